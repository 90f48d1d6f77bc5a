/*
 * Places a line value by a Calendar date. The line series maps the date to an x index on request.
 * Attaching the value widens the series' date range to include this date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.util.Calendar;

/**
 * Represents a value of a date time line series, placed at the position of its date.
 */
public class DateTimeLineValue extends LineValue {
	private final Calendar date;

	public DateTimeLineValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getPositionIndex() {
		return getSeries().xIndexOf(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setSeries(LineSeries series) {
		// The base attachment runs first, and then the same date widens both the minimum and the
		// maximum of the range.
		super.setSeries(series);
		series.updateMinimum(date);
		series.updateMaximum(date);
	}
}
