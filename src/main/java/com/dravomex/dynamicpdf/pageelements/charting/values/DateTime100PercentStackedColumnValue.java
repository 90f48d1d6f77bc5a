/*
 * Places a stacked 100% column value by a Calendar date. getIndex asks the series to turn the date
 * into a step on the x axis, where columns are spread.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked100% column series, placed at the position of its date.
 */
public class DateTime100PercentStackedColumnValue extends Stacked100PercentColumnValue {
	private final Calendar date;

	public DateTime100PercentStackedColumnValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getPosition() {
		return date;
	}

	/** Gets the index of the position of the date on the x axis. */
	@Override
	int getIndex() {
		// The index is computed from the date on every call and is never stored.
		return getSeries().getXSteps(date);
	}
}
