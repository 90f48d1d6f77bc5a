/*
 * One layer of a stacked column series. It owns the layer's value list and exposes its parent
 * series and inherited range updates under the names that list uses.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

import java.util.Calendar;

/**
 * Represents one layer of a stacked column series.
 */
public class StackedColumnSeriesElement extends RangedSeriesElement {
	private final StackedColumnValueList valueList = new StackedColumnValueList(this) { };

	public StackedColumnSeriesElement(String name) {
		super(name, null, null);
	}

	/** Gets the stacked series the element is a layer of. */
	public StackedSeries getChart() {
		// Returns the series that StackedSeries.add recorded as the parent.
		return getParentSeries();
	}

	/** The range of the positions and dates of the values, as the value list names it. */
	public float getMaximum() {
		return getMaxPosition();
	}

	/**
	 * Despite the name, this only widens: a position below the stored maximum leaves it unchanged;
	 * the same holds for dates.
	 */
	public void setMaximum(float position) {
		updateMaxPosition(position);
	}

	public void setMinimum(float position) {
		updateMinPosition(position);
	}

	public void setMaximum(Calendar date) {
		updateMaxPosition(date);
	}

	public void setMinimum(Calendar date) {
		updateMinPosition(date);
	}

	public StackedColumnValueList getValueList() {
		return valueList;
	}
}
