/*
 * Places a stacked 100% line value by a Calendar date on the x axis. The series converts the date
 * to a step index on request, and attaching the value widens the series' date range to the date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

import java.util.Calendar;

/**
 * Represents a value of a date time stacked100% line series, placed at the position of its date.
 */
public class DateTime100PercentStackedLineValue extends Stacked100PercentLineValue {
	private final Calendar date;

	public DateTime100PercentStackedLineValue(float value, Calendar date) {
		super(value);
		this.date = date;
	}

	/** Gets the index of the position of the date on the x axis. */
	int getPositionIndex() {
		return getSeries().getXSteps(date);
	}

	/** Attaches the value and widens the date range of the series to its date. */
	@Override
	void setSeries(Stacked100PercentLineSeriesElement series) {
		// The base attachment runs before the range update, so the element is linked before its
		// bounds change.
		super.setSeries(series);
		// The same date goes to both bounds, so one value can extend either end.
		series.updateMinPosition(date);
		series.updateMaxPosition(date);
	}
}
