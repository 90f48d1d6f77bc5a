/*
 * Stacks several area elements so that, at every point index, they share the full height of the
 * plot as percentages of that point's total. draw first measures the longest value list and builds
 * per-point totals with computeTotals. It then draws the area of each element on top of the
 * nearest earlier element that has values, and draws the markers last. computeMinimum,
 * computeMaximum and computePercentageMinimum read running sums across the elements through
 * getMaxPointCount. That method also rebuilds the numeric and point values, so those sums are read
 * from refreshed lists.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents the base, abstract implementation of a stacked 100% area series.
 */
public abstract class Stacked100PercentAreaSeries extends
		Stacked100PercentSeries {
	// instance data
	private float[] cumulativeSums;

	// constructor
	/**
	 * Initializes a new instance of the Stacked100PercentAreaSeries class.
	 *
	 * @param xAxis
	 *            the x-axis with which the series will be associated.
	 * @param yAxis
	 *            the y-axis with which the series will be associated.
	 */
	Stacked100PercentAreaSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
		super.setDrawBehindAxis(true);
	}

	// instance methods
	@Override
	public void draw(PageWriter writer) {
		float[] totals = null;
		int[] flags = XYSeries.getFlags();
		int i = 0;
		Stacked100PercentAreaSeriesElement previous = null;

		// get the maximum point count out of these series elements
		for (int j = 0; j < getSeriesElements().size(); j++) {
			Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(j);
			if (ie.getValueList().size() > 0) {
				ie.getValueList().updateNumericValues();
				ie.getValueList().buildPointValues();
			}
			if (ie.getValueList().getCount() > i)
				i = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(j))
						.getValueList().getCount();
			if (flags == null)
				break;
		}

		// Totals are sized to the longest list, so shorter elements are still asked for values at
		// indices past their own count.
		totals = this.computeTotals(i);

		for (int j = 0; j < getSeriesElements().size(); j++) {
			Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(j);
			previous = null;
			// From j - 1 it walks back past empty lists. With j = 3 and elements 2 and 1 empty, k
			// = 2 selects element 1 and k = 3 selects element 0. If element 0 is also empty, the
			// loop ends there and still hands that empty element over as previous.
			if (j != 0) {
				// find the nearest earlier element that has values
				previous = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(
						j - 1);
				int k = 2;
				while (previous.getValueList().size() <= 0 && j - k >= 0) {
					previous = (Stacked100PercentAreaSeriesElement) getSeriesElements().get(j - k);
					k++;
					if (flags == null)
						break;
				}
			}
			// The element receives its own index and the whole element list along with the stack
			// base and totals.
			ie.drawArea(writer, previous, totals, j, getSeriesElements());

			if (flags == null)
				break;
		}
		// write out the elements for this stacked area series.
		drawElements(writer);
	}

	/**
	 * Returns one total per point index by adding the value of every non-empty element at that
	 * index. Negative values count by their magnitude, so values 2 and -3 give a total of 5.
	 */
	public float[] computeTotals(int numberPoints) {
		float[] points = new float[numberPoints];
		int[] flags = XYSeries.getFlags();
		float total = 0.0F;
		for (int i = 0; i < numberPoints; i++) {
			total = 0.0F;
			for (int j = 0; j < getSeriesElements().size(); j++) {

				Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
						.get(j);
				if (ie.getValueList().size() > 0) {
					float value;
					if (ie.getValueList().getValueAt(i) < 0.0F) {
						value = ie.getValueList().getValueAt(i) * -1.0F;
						if (flags == null)
							value = ie.getValueList().getValueAt(i);
					} else {
						value = ie.getValueList().getValueAt(i);
					}
					total += value;
				}
				if (flags == null)
					break;
			}
			points[i] = total;
			if (flags == null)
				break;
		}
		return points;
	}

	@Override
	public void drawLabels(PageWriter writer) {
		float[] totals = null;
		int[] flags = XYSeries.getFlags();
		int k = 0;
		for (int j = 0; j < getSeriesElements().size(); j++) {
			Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(j);
			if (ie.getValueList().getCount() > k)
				k = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(j))
						.getValueList().getCount();
			if (flags == null)
				break;
		}
		// The label pass rebuilds the same totals, so data labels are measured against the figures
		// the areas were drawn with.
		totals = this.computeTotals(k);
		for (int j = 0; j < getSeriesElements().size(); j++) {
			Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(j);
			if (ie != null && ie.getValueList().size() > 0)
				ie.drawDataLabels(writer, totals);
			if (flags == null)
				break;
		}
	}

	/**
	 * Called after every area is drawn in draw, so the markers are painted over the fills.
	 */
	public void drawElements(PageWriter writer) {
		int[] flags = XYSeries.getFlags();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			Stacked100PercentAreaSeriesElement ie = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(i);
			if (ie.getValueList().size() > 0)
				ie.getValueList().drawMarkers(ie.getPlotArea(), writer);
			if (flags == null)
				break;
		}
	}

	/**
	 * Returns the count as a float. Unlike getMaxPointCount, it refreshes only the numeric values
	 * and does not rebuild the point values.
	 */
	@Override
	public float getLargestPointCount() {
		int[] flags = XYSeries.getFlags();
		float largest = 0.0F;
		for (int i = 0; i < getSeriesElements().size(); i++) {
			if (getSeriesElements().get(i) instanceof Stacked100PercentAreaSeriesElement) {
				((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValueList()
						.updateNumericValues();
				if (largest < ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i))
						.getValueList().getCount()) {
					largest = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i))
							.getValueList().getCount();
				}
			}
			if (flags == null)
				break;
		}
		return largest;
	}

	@Override
	public void computeMinimum() {
		// This call also rebuilds the value lists that the getValueAt calls below depend on.
		int numberMaxPoints = getMaxPointCount();
		float[] newcumulativeSums = new float[numberMaxPoints];
		float sum = 0.0f;
		float minimum = 0f;
		int[] flags = XYSeries.getFlags();
		for (int j = 0; j < numberMaxPoints; j++) {
			sum = 0.0F;
			minimum = 0.0F;
			for (int k = 0; k < getSeriesElements().size(); k++) {
				sum += ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(k)).getValueList()
						.getValueAt(j);
				// The lowest running sum starts at 0, so a point's minimum is never positive.
				// Values 3, -5 and 1 give sums 3, -2 and -1, and the minimum is -2.
				if (sum < minimum)
					minimum = sum;
				if (flags == null)
					break;
			}
			newcumulativeSums[j] = minimum;
			if (flags == null)
				break;
		}
		// With no points the array is empty, so the guard keeps the existing minimum. Otherwise
		// sorting ascending puts the lowest point minimum at index 0.
		if (numberMaxPoints > 0) {
			Arrays.sort(newcumulativeSums);
			super.setMinimum(newcumulativeSums[0]);
		}
	}

	@Override
	public void computeMaximum() {
		int j = getMaxPointCount();
		int[] flags = XYSeries.getFlags();
		float sum = 0.0F;
		float maximum = 0.0F;
		float[] maximums = new float[j];
		for (int i = 0; i < j; i++) {
			sum = 0.0F;
			maximum = 0.0F;
			for (int k = 0; k < getSeriesElements().size(); k++) {
				sum += ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(k)).getValueList()
						.getValueAt(i);
				// The same running sum as computeMinimum, but it keeps the peak. Values 3, -5 and
				// 4 give sums 3, -2 and 2, and the maximum is 3.
				if (sum > maximum)
					maximum = sum;
				if (flags == null)
					break;
			}
			maximums[i] = maximum;
			if (flags == null)
				break;
		}
		if (j > 0) {
			Arrays.sort(maximums);
			// After the ascending sort, the last slot, j - 1, holds the largest point maximum.
			super.setMaximum(maximums[j - 1]);
		}
	}

	@Override
	public void computePercentageMinimum() {
		int numberMaxPoints = getMaxPointCount();
		int[] flags = XYSeries.getFlags();
		float[] minimums = new float[numberMaxPoints];
		float[] maximums = new float[numberMaxPoints];
		float minimum;
		float sum;
		float maximum;
		for (int i = 0; i < numberMaxPoints; i++) {
			sum = 0.0F;
			maximum = 0.0F;
			minimum = 0.0F;
			for (int k = 0; k < getSeriesElements().size(); k++) {
				Stacked100PercentAreaSeriesElement it = (Stacked100PercentAreaSeriesElement) getSeriesElements()
						.get(k);
				// A negative value is added as its magnitude.
				if (it.getValueList().getValueAt(i) < 0.0F) {
					sum += it.getValueList().getValueAt(i) * -1.0F;
					if (flags == null)
						sum += it.getValueList().getValueAt(i);
				} else {
					sum += it.getValueList().getValueAt(i);
				}
				if (sum < minimum)
					minimum = sum;
				if (sum > maximum)
					maximum = sum;
				if (flags == null)
					break;
			}
			minimums[i] = minimum;
			maximums[i] = maximum;
			// The point's minimum is turned into a percentage of its maximum. The base minimum is
			// replaced only when the result is lower, so this method can only lower the minimum,
			// never raise it.
			if (minimums[i] / maximums[i] * 100.0F < super.getMinimum()) {
				super.setMinimum(minimums[i] / maximums[i] * 100.0F);
			}
			if (flags == null)
				return;
		}
	}

	/**
	 * Gets the maximum point count out of these elements.
	 */
	public int getMaxPointCount() {
		int[] flags = XYSeries.getFlags();
		int maxPoints = 0;
		for (int i = 0; i < getSeriesElements().size(); i++) {
			Stacked100PercentAreaSeriesElement isse = (Stacked100PercentAreaSeriesElement) getSeriesElements()
					.get(i);
			if (isse.getValueList().size() > 0) {
				isse.getValueList().updateNumericValues();
				isse.getValueList().buildPointValues();
			}
			if (isse.getValueList().getCount() > maxPoints)
				maxPoints = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i))
						.getValueList().getCount();

			if (flags == null)
				break;
		}

		return maxPoints;
	}
}
