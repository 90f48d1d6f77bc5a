package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series with its positions on a date time x axis.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {

	public DateTimeStackedColumnSeries() {
		this(null, null);
	}

	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
