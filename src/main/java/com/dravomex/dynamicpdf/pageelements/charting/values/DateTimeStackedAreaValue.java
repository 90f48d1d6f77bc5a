/*
 * Places a stacked area value by a Calendar date. The series element turns the date into an x step
 * index when asked. Attaching the value widens the element's date range to include the date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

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

	/** Gets the index of the position of the date on the x axis. */
	int getDatePosition() {
		return getSeries().getXSteps(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setSeries(StackedAreaSeriesElement series) {
		// The base attachment runs first, and then the same date is offered to both range bounds.
		super.setSeries(series);
		series.updateMinPosition(date);
		series.updateMaxPosition(date);
	}
}
