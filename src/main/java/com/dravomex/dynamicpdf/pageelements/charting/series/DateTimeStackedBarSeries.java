package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Represents a stacked bar series with its positions on a date time y axis.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {

	public DateTimeStackedBarSeries() {
		this(null, null);
	}

	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
