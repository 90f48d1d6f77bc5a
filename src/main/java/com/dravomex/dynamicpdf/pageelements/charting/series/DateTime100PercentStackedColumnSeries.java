package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100% stacked column series with its positions on a date time x axis.
 */
public class DateTime100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	public DateTime100PercentStackedColumnSeries() {
		this(null, null);
	}

	public DateTime100PercentStackedColumnSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
