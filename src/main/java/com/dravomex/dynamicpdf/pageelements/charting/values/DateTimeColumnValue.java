/*
 * Places a column value by a Calendar date instead of an index. getIndex asks the series for the x
 * index of the date on every call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time column series, placed at the position of its date.
 */
public class DateTimeColumnValue extends ColumnValue {
	private final Calendar date;

	public DateTimeColumnValue(float value, Calendar date) {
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
		// The inherited index field is ignored; the date alone decides the position.
		return getSeries().xIndexOf(date);
	}
}
