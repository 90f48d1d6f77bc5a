/*
 * Tracks the span of position indexes and the span of dates covered by the values of an XY series.
 * StackedSeries fills these spans from its layers. getUpperLimit, getLowerLimit, getMinDate and
 * getMaxDate report them.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * Base class for the XY series that keep the range of positions and of dates their values take.
 * The series list reads the lowest position as the upper limit and the highest as the lower limit.
 */
public abstract class RangedXYSeries extends XYSeries {
	/**
	 * Starts at the int extremes held as float, so the first update replaces each bound; with no
	 * update, getUpperLimit gives about 2.1e9 and getLowerLimit about -2.1e9.
	 */
	private float minPosition = Integer.MAX_VALUE;
	private float maxPosition = Integer.MIN_VALUE;
	private Calendar minDate;
	private Calendar maxDate;

	RangedXYSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
	}

	/** Widens the range of position indexes the values take to the position. */
	public void updateMinPosition(float position) {
		minPosition = Math.min(minPosition, position);
	}

	public void updateMaxPosition(float position) {
		maxPosition = Math.max(maxPosition, position);
	}

	public float getMaxPosition() {
		return maxPosition;
	}

	/** Widens the date range of the values to the date. */
	public void updateMinimum(Calendar date) {
		// A null minDate means no date is stored yet, so the first date given is always taken.
		if (minDate == null || date.before(minDate)) {
			minDate = date;
		}
	}

	public void updateMaximum(Calendar date) {
		// Only a strictly later date replaces the stored one, so an equal date keeps the first
		// object.
		if (maxDate == null || date.after(maxDate)) {
			maxDate = date;
		}
	}

	@Override
	public float getUpperLimit() {
		return minPosition;
	}

	@Override
	public float getLowerLimit() {
		return maxPosition;
	}

	@Override
	public Calendar getMinDate() {
		return minDate;
	}

	@Override
	public Calendar getMaxDate() {
		return maxDate;
	}
}
