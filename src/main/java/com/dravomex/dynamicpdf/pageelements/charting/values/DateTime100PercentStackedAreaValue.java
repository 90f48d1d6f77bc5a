/*
 * Places a stacked 100% area value by a Calendar date instead of a fixed index. The series element
 * turns the date into a step index on the x axis each time it is asked. Attaching the value to an
 * element also widens that element's date range to include the date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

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

	/** Gets the index of the position of the date on the x axis. */
	int getPositionIndex() {
		return getSeriesElement().getXSteps(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setSeriesElement(Stacked100PercentAreaSeriesElement series) {
		super.setSeriesElement(series);
		// The same date goes to both calls, so a single value can extend either end of the range.
		series.updateMinPosition(date);
		series.updateMaxPosition(date);
	}
}
