package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked area series, placed at the position of its date.
 */
public class DateTimeStackedAreaValue extends StackedAreaValue {
	private final Calendar date;

	public DateTimeStackedAreaValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getDate() {
		return date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getDatePosition() {
		return getSeries().getXSteps(date);
	}
}
