package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

/**
 * Represents one layer of a 100% stacked column series.
 */
public class Stacked100PercentColumnSeriesElement extends StackedSeriesElementBase {
	private final Stacked100PercentColumnValueList valueList = new Stacked100PercentColumnValueList(this);

	public Stacked100PercentColumnSeriesElement(String name) {
		this(name, null, null);
	}

	public Stacked100PercentColumnSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public Stacked100PercentColumnValueList getValueList() {
		return valueList;
	}
}
