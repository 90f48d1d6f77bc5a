/*
 * One layer of a stacked area series that owns the value list holding its values. Its marker stays
 * null, as nothing here assigns it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

/**
 * Represents one layer of a stacked area series.
 */
public class StackedAreaSeriesElement extends RangedSeriesElement {
	private final StackedAreaValueList valueList = new StackedAreaValueList(this);
	private Marker marker;

	public StackedAreaSeriesElement(String name) {
		super(name, null, null);
	}

	public Marker getMarker() {
		return marker;
	}

	public StackedAreaValueList getValueList() {
		return valueList;
	}
}
