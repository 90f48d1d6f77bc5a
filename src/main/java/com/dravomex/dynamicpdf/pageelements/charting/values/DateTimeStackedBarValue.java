/*
 * Places a stacked bar value by a Calendar date. getIndex computes the y step of the date from the
 * series on every call, so nothing is stored.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked bar series, placed at the position of its date.
 */
public class DateTimeStackedBarValue extends StackedBarValue {
	private final Calendar date;

	public DateTimeStackedBarValue(float value, Calendar date) {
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
		return getSeries().getYSteps(date);
	}
}
