/*
 * Passes the name and the default line style and width from static getters to the base
 * constructor, then installs a LineValueList for this series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Represents a line series with its positions on a date time x axis.
 */
public class DateTimeLineSeries extends LineSeries {

	public DateTimeLineSeries(String name) {
		super(name, null, null, null, getDefaultLineStyle(), getDefaultWidth(), null, null);
		setValueList(new LineValueList(this));
	}
}
