/*
 * One layer of a stacked bar series. It owns the layer's value list and exposes the inherited
 * range updates under the Maximum and Minimum position names.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

import java.util.Calendar;

/**
 * Represents one layer of a stacked bar series.
 */
public class StackedBarSeriesElement extends RangedSeriesElement {
	/**
	 * An empty anonymous subclass of the list, bound to this element when it is built.
	 */
	private final StackedBarValueList valueList = new StackedBarValueList(this) { };

	public StackedBarSeriesElement(String name) {
		super(name, null, null);
	}

	/** Gets the axis the positions of the bars run along, the y axis. */
	public YAxis getAxis() {
		return getYAxis();
	}

	/** The range of the positions and dates of the values, as the value list names it. */
	public float getMaximumPosition() {
		return getMaxPosition();
	}

	/**
	 * Only widens: a position below the stored maximum is ignored; the Calendar overloads behave
	 * the same for dates.
	 */
	public void updateMaximumPosition(float position) {
		updateMaxPosition(position);
	}

	public void updateMinimumPosition(float position) {
		updateMinPosition(position);
	}

	public void updateMaximumPosition(Calendar date) {
		updateMaxPosition(date);
	}

	public void updateMinimumPosition(Calendar date) {
		updateMinPosition(date);
	}

	public StackedBarValueList getValueList() {
		return valueList;
	}
}
