package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * Represents a bar series with its positions on a date time y axis.
 */
public class DateTimeBarSeries extends BarSeries {

	public DateTimeBarSeries(String name) {
		this(name, null, null, null, 0.0f, null, null);
	}

	public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		setValueList(new BarValueList(this) { });
	}
}
