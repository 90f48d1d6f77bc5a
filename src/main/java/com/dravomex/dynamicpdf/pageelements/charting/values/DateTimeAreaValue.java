/*
 * Places an area value by a Calendar date. The area series maps the date to an x index each time
 * getDatePosition is called. Attaching the value widens both the series' value range and its date
 * range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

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

	/** Gets the index of the position of the date on the x axis. */
	int getDatePosition() {
		return getAreaSeries().xIndexOf(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setAreaSeries(AreaSeries series) {
		// The base call records the numeric value in the value range before the date bounds are
		// updated.
		super.setAreaSeries(series);
		series.updateMinimum(date);
		series.updateMaximum(date);
	}
}
