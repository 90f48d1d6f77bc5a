package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time area series, placed at the position of its date.
 */
public class DateTimeAreaValue extends AreaValue {
	private final Calendar date;

	public DateTimeAreaValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getDate() {
		return date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getDatePosition() {
		return getAreaSeries().xIndexOf(date);
	}
}
