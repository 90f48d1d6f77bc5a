/*
 * Places a stacked 100% bar value by a Calendar date. getIndex asks the series to turn the date
 * into a step on the y axis, where bars are spread.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked100% bar series, placed at the position of its date.
 */
public class DateTime100PercentStackedBarValue extends Stacked100PercentBarValue {
	private final Calendar date;

	public DateTime100PercentStackedBarValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getPosition() {
		return date;
	}

	/** Gets the index of the position of the date on the y axis. */
	@Override
	int getIndex() {
		// The index is computed from the date on every call and is never stored.
		return getSeries().getYSteps(date);
	}
}
