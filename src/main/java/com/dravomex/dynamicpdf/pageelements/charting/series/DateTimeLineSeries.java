package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Represents a line series with its positions on a date time x axis.
 */
public class DateTimeLineSeries extends LineSeries {

	public DateTimeLineSeries(String name) {
		this(name, null, null, null, getDefaultLineStyle(), getDefaultWidth(), null, null);
	}

	public DateTimeLineSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color, lineStyle, width, marker, legend);
		setValueList(new LineValueList(this));
	}
}
