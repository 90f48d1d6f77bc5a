/*
 * Passes only the name to the base constructor, then installs an anonymous AreaValueList bound to
 * this series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

/**
 * Represents a area series with its positions on a date time x axis.
 */
public class DateTimeAreaSeries extends AreaSeries {

	public DateTimeAreaSeries(String name) {
		super(name, null, null, null, null, null);
		setValueList(new AreaValueList(this) { });
	}
}
