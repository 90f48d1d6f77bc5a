package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

/**
 * Represents one layer of a stacked line series.
 */
public class StackedLineSeriesElement extends LineSeriesElementBase {
	private final StackedLineValueList valueList = new StackedLineValueList(this);

	public StackedLineSeriesElement(String name) {
		this(name, null, null);
	}

	public StackedLineSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public StackedLineValueList getValueList() {
		return valueList;
	}
}
