/*
 * Places a stacked line value by a Calendar date. The series element maps the date to an x step
 * index on request. Attaching the value widens the element's date range to include the date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked line series, placed at the position of its date.
 */
public class DateTimeStackedLineValue extends StackedLineValue {
	private final Calendar date;

	public DateTimeStackedLineValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getPositionIndex() {
		return getSeries().getXSteps(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setSeries(StackedLineSeriesElement series) {
		// The base attachment runs first, and then the same date is offered to both range bounds.
		super.setSeries(series);
		series.updateMinPosition(date);
		series.updateMaxPosition(date);
	}
}
