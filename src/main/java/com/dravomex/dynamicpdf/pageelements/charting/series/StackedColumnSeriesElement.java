package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * Represents one layer of a stacked column series.
 */
public class StackedColumnSeriesElement extends StackedSeriesElementBase {
	private final StackedColumnValueList valueList = new StackedColumnValueList(this) { };

	public StackedColumnSeriesElement(String name) {
		this(name, null, null);
	}

	public StackedColumnSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public StackedColumnValueList getValueList() {
		return valueList;
	}
}
