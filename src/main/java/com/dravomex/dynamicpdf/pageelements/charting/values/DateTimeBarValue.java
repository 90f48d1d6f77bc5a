/*
 * Places a bar value by a Calendar date instead of a mapped position. getMappedPosition asks the
 * series for the y index of the date on every call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time bar series, placed at the position of its date.
 */
public class DateTimeBarValue extends BarValue {
	private final Calendar date;

	public DateTimeBarValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getPosition() {
		return date;
	}

	/** Gets the index of the position of the date on the y axis. */
	@Override
	int getMappedPosition() {
		// The inherited mappedPosition field is ignored; the date alone decides the position.
		return getSeries().yIndexOf(date);
	}
}
