/*
 * One layer of a stacked line series. It owns the layer's value list and exposes the inherited
 * axes under the names getXScale and getYScale.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

/**
 * Represents one layer of a stacked line series.
 */
public class StackedLineSeriesElement extends LineSeriesElementBase {
	private final StackedLineValueList valueList = new StackedLineValueList(this);

	public StackedLineSeriesElement(String name) {
		super(name, null, null);
	}

	/** The axes of the element, as the value list names them. */
	public XAxis getXScale() {
		// Returns the axis that the owning series last passed on, or null before that.
		return getXAxis();
	}

	public YAxis getYScale() {
		return getYAxis();
	}

	public StackedLineValueList getValueList() {
		return valueList;
	}
}
