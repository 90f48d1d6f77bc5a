/*
 * Tracks the span of position indexes and the span of dates covered by the values of one layer of
 * a stacked series. StackedSeries merges these spans from all layers into its own range. Each
 * position update can only widen the span. Dates start null and widen the same way with each
 * update.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

import java.util.Calendar;

/**
 * Base class for the layers of stacked series: keeps the range of positions and of dates the
 * values of the layer take. The step computation of the base class counts the positions of a
 * date from getMaxDate, so getMaxDate gives the first date of the range and getMinDate the last.
 */
public abstract class RangedSeriesElement extends StackedSeriesElementBase {
	/**
	 * Starts above every float, and maxPosition below every float, so the first update sets each
	 * bound; until then the minimum exceeds the maximum.
	 */
	private float minPosition = Float.MAX_VALUE;
	private float maxPosition = -Float.MAX_VALUE;
	private Calendar firstDate;
	private Calendar lastDate;

	RangedSeriesElement(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	/** Gets the lowest position index a value of the element takes. */
	public float getMinPosition() {
		return minPosition;
	}

	/** Gets the highest position index a value of the element takes. */
	public float getMaxPosition() {
		return maxPosition;
	}

	public void updateMinPosition(float position) {
		minPosition = Math.min(minPosition, position);
	}

	public void updateMaxPosition(float position) {
		maxPosition = Math.max(maxPosition, position);
	}

	/** Widens the date range of the element to the date. */
	public void updateMinPosition(Calendar date) {
		// A null firstDate means no date is stored yet, so the first date is always taken; a date
		// equal to the stored one leaves the stored object in place.
		if (firstDate == null || date.before(firstDate)) {
			firstDate = date;
		}
	}

	public void updateMaxPosition(Calendar date) {
		if (lastDate == null || date.after(lastDate)) {
			lastDate = date;
		}
	}

	/**
	 * Returns the earliest date, or null when no date was ever given.
	 */
	@Override
	public Calendar getMaxDate() {
		return firstDate;
	}

	@Override
	public Calendar getMinDate() {
		return lastDate;
	}
}
