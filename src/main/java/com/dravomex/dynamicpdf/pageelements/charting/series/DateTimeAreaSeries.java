package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * Represents a area series with its positions on a date time x axis.
 */
public class DateTimeAreaSeries extends AreaSeries {

	public DateTimeAreaSeries(String name) {
		this(name, null, null, null, null, null);
	}

	public DateTimeAreaSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color, marker, legend);
		setValueList(new AreaValueList(this) { });
	}
}
