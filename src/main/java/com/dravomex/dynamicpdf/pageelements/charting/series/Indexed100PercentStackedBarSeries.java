package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a 100% stacked bar series with its positions on an indexed y axis.
 */
public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public Indexed100PercentStackedBarSeries() {
		this(null, null);
	}

	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
