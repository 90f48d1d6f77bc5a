/*
 * Passes only the name and a zero float to the base constructor, then installs an anonymous
 * ColumnValueList bound to this series as its list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * Represents a column series with its positions on a date time x axis.
 */
public class DateTimeColumnSeries extends ColumnSeries {

	public DateTimeColumnSeries(String name) {
		super(name, null, null, null, 0.0f, null, null);
		setValueList(new ColumnValueList(this) { });
	}
}
