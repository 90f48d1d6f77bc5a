package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * Represents one layer of a stacked bar series.
 */
public class StackedBarSeriesElement extends StackedSeriesElementBase {
	private final StackedBarValueList valueList = new StackedBarValueList(this) { };

	public StackedBarSeriesElement(String name) {
		this(name, null, null);
	}

	public StackedBarSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public StackedBarValueList getValueList() {
		return valueList;
	}
}
