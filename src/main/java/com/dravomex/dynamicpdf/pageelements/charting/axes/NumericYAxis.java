/*
 * Derives a y axis range from the series bound to it. bindSeries only widens minimum and maximum.
 * recalculate pads and rounds that range once, then builds one label per interval. Series must
 * therefore be bound before the first recalculate, because after it the scaled flag keeps later
 * binds from rescaling.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * Represents a y axis that shows numeric values.
 */
public class NumericYAxis extends YAxis {
	/**
	 * Set after the first computeScale so that repeated recalculate calls keep the range instead
	 * of padding and rounding it again.
	 */
	private boolean scaled;

	public NumericYAxis() {
		this(0.0f);
	}

	public NumericYAxis(float offset) {
		super(offset);
		labels = new NumericYAxisLabelList();
	}

	/** Widens the axis range to the values of the series. */
	@Override
	public void bindSeries(XYSeries series) {
		if (series instanceof StackedSeries) {
			((StackedSeries) series).calculateMinValue();
			((StackedSeries) series).calculateMaxValue();
		}
		minimum = Math.min(minimum, series.getMinObserved());
		maximum = Math.max(maximum, series.getMaxObserved());
	}

	/**
	 * Sets the range from the bound values with 5% room, starts it at
	 * zero when the values are all on one side of zero and far from it, and rounds it out to
	 * whole intervals.
	 */
	private void computeScale() {
		if (minimum == Float.MAX_VALUE && maximum == -Float.MAX_VALUE) {
			minimum = 0.0f;
			maximum = 90.0f;
		}
		// A single value has no span; stretching to zero gives it one, so 5..5 becomes 0..5 and
		// -3..-3 becomes -3..0.
		if (maximum == minimum) {
			minimum = Math.min(0.0f, minimum);
			maximum = Math.max(0.0f, maximum);
		}
		float room = 0.05f * (maximum - minimum);
		if (maximum != 0.0f) {
			// Example for all-negative data: -50..-10 gives room 2; since 10 < 0.8 * 50, the
			// maximum snaps to 0, while the minimum becomes -52.
			maximum = maximum < 0.0f && Math.abs(maximum) < Math.abs(minimum) * 0.8f ? 0.0f : maximum + room;
		}
		if (minimum != 0.0f) {
			// Example: 10..50 gives room 2, so the maximum becomes 52; 10 is below 0.8 * 52 =
			// 41.6, so the minimum snaps to 0.
			minimum = minimum > 0.0f && minimum < maximum * 0.8f ? 0.0f : minimum - room;
		}
		if (!changeInterval) {
			calculateInterval(maximum - minimum);
		}
		// Rounds outward to whole intervals: 0..52 with interval 10 becomes 0..60.
		maximum = (float) Math.ceil(maximum / interval) * interval;
		minimum = (float) Math.floor(minimum / interval) * interval;
	}

	/** Computes the range and, if the labels are automatic, a label at each interval. */
	@Override
	public void recalculate() {
		if (!scaled) {
			computeScale();
			scaled = true;
		}
		if (!labels.isVisible()) {
			return;
		}
		if (!labels.getAutoLabels()) {
			normalizeLabels();
			return;
		}
		DecimalFormat format = new DecimalFormat(labelListFormat != null ? labelListFormat : "#,##0.##########");
		NumericYAxisLabelList list = new NumericYAxisLabelList();
		// Rounding absorbs float drift in the division: 0..60 with interval 10 gives 6, so 7
		// labels run from both ends inclusive.
		int count = Math.round((maximum - minimum) / interval);
		for (int i = 0; i <= count; i++) {
			float value = minimum + i * interval;
			list.addLabel(new NumericYAxisLabel(format.format(value), value));
		}
		setLabels(list);
	}

	public NumericYAxisLabelList getLabels() {
		return (NumericYAxisLabelList) labels;
	}
}
