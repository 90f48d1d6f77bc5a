package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked100% area series, placed at the position of its date.
 */
public class DateTime100PercentStackedAreaValue extends Stacked100PercentAreaValue {
	private final Calendar date;

	public DateTime100PercentStackedAreaValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the date the value is placed at. */
	public Calendar getDate() {
		return date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getPositionIndex() {
		return getSeriesElement().getXSteps(date);
	}
}
