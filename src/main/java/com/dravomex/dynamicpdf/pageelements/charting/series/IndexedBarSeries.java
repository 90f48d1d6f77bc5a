/*
 * Passes only the name and a zero float to the base constructor, then installs an anonymous
 * BarValueList bound to this series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * Represents a bar series with its positions on an indexed y axis.
 */
public class IndexedBarSeries extends BarSeries {

	public IndexedBarSeries(String name) {
		super(name, null, null, null, 0.0f, null, null);
		setValueList(new BarValueList(this) { });
	}
}
