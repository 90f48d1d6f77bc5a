/*
 * Turns a stacked series into a 100% stacked series. The low end of the value range becomes the
 * most negative share any stack reaches, in percent, or 0 when no value is negative. The share at
 * a position is the sum of its negative values divided by the sum of the sizes of all values
 * there.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class for 100% stacked series, which show each value as its share of the stack at its
 * position.
 */
public abstract class Stacked100PercentSeries extends StackedSeries {

	Stacked100PercentSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
	}

	/** Stores the lowest share of the negative values of a stack, in percent, as the minimum. */
	public void computePercentageMinimum() {
		// Example: a stack of 30, -10 and 60 has total 100 and negative sum -10, giving -10%, and
		// the minimum takes that value if it is lower.
		float[][] values = getStackValues();
		float[] totals = getStackTotals();
		for (int position = 0; position < totals.length; position++) {
			float negative = 0.0f;
			for (int i = 0; i < values.length; i++) {
				if (position < values[i].length && values[i][position] < 0.0f) {
					negative += values[i][position];
				}
			}
			// Totals are sums of absolute values, so they are never negative; a total of 0 means a
			// stack of zeros, which is skipped to avoid dividing by zero.
			if (totals[position] > 0.0f) {
				setMinimum(Math.min(getMinimum(), negative / totals[position] * 100.0f));
			}
		}
	}

	@Override
	boolean isPercentage() {
		return true;
	}

	/** Records the lowest percentage of the stacks, which is 0 unless values are negative. */
	public void calculateMinPercentValue() {
		// Resets the minimum to 0 first, so the result is never above 0 and no value sum from
		// computeMinimum is carried over.
		setMinimum(0.0f);
		computePercentageMinimum();
		// Records the percentage minimum into the inherited value range.
		recordMin(getMinimum());
	}

	/** Records the lowest percentage of the stacks, for a percentage x or y axis. */
	public void calculatePositions() {
		calculateMinPercentValue();
	}

	public void calculatePercentages() {
		calculateMinPercentValue();
	}
}
