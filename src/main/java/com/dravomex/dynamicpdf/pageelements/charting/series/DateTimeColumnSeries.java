package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * Represents a column series with its positions on a date time x axis.
 */
public class DateTimeColumnSeries extends ColumnSeries {

	public DateTimeColumnSeries(String name) {
		this(name, null, null, null, 0.0f, null, null);
	}

	public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		setValueList(new ColumnValueList(this) { });
	}
}
