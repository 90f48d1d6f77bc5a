/*
 * One layer of a 100% stacked column series. It owns the layer's value list and exposes the
 * inherited range methods under the names updateMinimum, updateMaximum and getMaximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

import java.util.Calendar;

/**
 * Represents one layer of a 100% stacked column series.
 */
public class Stacked100PercentColumnSeriesElement extends RangedSeriesElement {
	private final Stacked100PercentColumnValueList valueList = new Stacked100PercentColumnValueList(this);

	public Stacked100PercentColumnSeriesElement(String name) {
		super(name, null, null);
	}

	/** The range of the positions and dates of the values, as the value list names it. */
	public float getMaximum() {
		return getMaxPosition();
	}

	/**
	 * Only widens: a position below the stored maximum leaves it unchanged; the Calendar overloads
	 * do the same for dates.
	 */
	public void updateMaximum(float position) {
		updateMaxPosition(position);
	}

	public void updateMinimum(float position) {
		updateMinPosition(position);
	}

	public void updateMaximum(Calendar date) {
		updateMaxPosition(date);
	}

	public void updateMinimum(Calendar date) {
		updateMinPosition(date);
	}

	public Stacked100PercentColumnValueList getValueList() {
		return valueList;
	}
}
