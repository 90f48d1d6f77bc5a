package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100% stacked column series with its positions on an indexed x axis.
 */
public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	public Indexed100PercentStackedColumnSeries() {
		this(null, null);
	}

	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
