package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

/**
 * Represents one layer of a 100% stacked bar series.
 */
public class Stacked100PercentBarSeriesElement extends StackedSeriesElementBase {
	private final Stacked100PercentBarValueList valueList = new Stacked100PercentBarValueList(this);

	public Stacked100PercentBarSeriesElement(String name) {
		this(name, null, null);
	}

	public Stacked100PercentBarSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public Stacked100PercentBarValueList getValueList() {
		return valueList;
	}
}
