package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Represents a 100% stacked bar series with its positions on a date time y axis.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public DateTime100PercentStackedBarSeries() {
		this(null, null);
	}

	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
