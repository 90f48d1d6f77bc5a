package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

/**
 * Represents one layer of a stacked area series.
 */
public class StackedAreaSeriesElement extends RangedSeriesElement {
	private final StackedAreaValueList valueList = new StackedAreaValueList(this);
	private Marker marker;

	public StackedAreaSeriesElement(String name) {
		this(name, null, null);
	}

	public StackedAreaSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public Marker getMarker() {
		return marker;
	}

	public StackedAreaValueList getValueList() {
		return valueList;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
