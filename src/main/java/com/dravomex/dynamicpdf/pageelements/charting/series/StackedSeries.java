/*
 * Holds the layers of a stacked series and turns their values into the ranges the axes need.
 * Subclasses supply getStackValues, which refreshes each layer's values and returns them by
 * position. From those values the class sums positives and negatives per position for the value
 * range, sums sizes for the 100% totals, and counts positions. Elements passed to add get this
 * series as their parent. Once a plot area exists they also get its axes, its legend and the
 * series list defaults; initialize does the same for elements added earlier. The calculate and
 * compute methods copy the value range, position range and date range into the range inherited
 * from RangedXYSeries.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Base class for stacked series. A stacked series is made of series elements, drawn one on top of
 * the other at each position. The series takes its range from the stacked values of its elements
 * and passes its plot area, axes and legend on to them.
 */
public abstract class StackedSeries extends RangedXYSeries {
	/**
	 * Layers in the order they were added, so index 0 is the bottom of the stack; the list is raw,
	 * so readers cast to StackedSeriesElementBase or a subtype.
	 */
	private final ArrayList seriesElements = new ArrayList();
	/**
	 * Both start at an empty range; computeMinimum and computeMaximum replace them, and
	 * calculateStackBounds records whatever is stored at the time.
	 */
	private float minimum = Float.MAX_VALUE;
	private float maximum = -Float.MAX_VALUE;
	/**
	 * Place of this series among the stacked series that share a position; the draw methods pass
	 * it on together with getGroupCount.
	 */
	private int seriesIndex;

	StackedSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
	}

	/** Gets the values of each element, by position. */
	abstract float[][] getStackValues();

	/** Stores the lowest sum of the negative values at a position as the minimum. */
	public void computeMinimum() {
		setMinimum(extremeSum(false));
	}

	/** Stores the highest sum of the positive values at a position as the maximum. */
	public void computeMaximum() {
		setMaximum(extremeSum(true));
	}

	/**
	 * Sums the values of the requested sign at each position and keeps the extreme sum. It starts
	 * from 0, so the minimum is never above 0 and the maximum never below it. Example: layers {5,
	 * -3} and {2, -4} give positive sums 7 and 0 and negative sums 0 and -7. The maximum is then 7
	 * and the minimum -7.
	 */
	private float extremeSum(boolean positive) {
		float[][] values = getStackValues();
		float extreme = 0.0f;
		for (int position = 0; position < longest(values); position++) {
			float sum = 0.0f;
			for (int i = 0; i < values.length; i++) {
				// A value of exactly 0 counts as not positive and adds nothing; a layer shorter
				// than the longest adds nothing past its end.
				if (position < values[i].length && (values[i][position] > 0.0f) == positive) {
					sum += values[i][position];
				}
			}
			extreme = positive ? Math.max(extreme, sum) : Math.min(extreme, sum);
		}
		return extreme;
	}

	/** Gets the sum of the sizes of the values at each position, the whole of each stack. */
	float[] getStackTotals() {
		// Adds absolute values, so a stack of 30, -10 and 60 totals 100; positions that no layer
		// reaches stay 0.
		float[][] values = getStackValues();
		float[] totals = new float[longest(values)];
		for (int i = 0; i < values.length; i++) {
			for (int position = 0; position < values[i].length; position++) {
				totals[position] += Math.abs(values[i][position]);
			}
		}
		return totals;
	}

	/** Gets the largest number of positions an element has values for. */
	public float getLargestPointCount() {
		// Refreshes every layer through getStackValues and returns the longest length, as a float.
		return longest(getStackValues());
	}

	private static int longest(float[][] values) {
		int largest = 0;
		for (int i = 0; i < values.length; i++) {
			largest = Math.max(largest, values[i].length);
		}
		return largest;
	}

	/** Gets the number of stacked series of the same kind the series stands beside. */
	int getGroupCount() {
		// Needs a plot area; it picks the count that matches the orientation and whether the
		// series is date-time, so bars, columns, dated series and indexed series are counted
		// apart.
		SeriesList list = getPlotArea().getSeries();
		boolean dateTime = list.isDateTimeSeries(this);
		if (isHorizontal()) {
			return dateTime ? list.getDateTimeStackedBarIndex() : list.getIndexedStackedBarIndex();
		}
		return dateTime ? list.getDateTimeStackedColumnIndex() : list.getIndexedStackedColumnIndex();
	}

	int getSeriesIndex() {
		return seriesIndex;
	}

	void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/** Tells whether the positions run along the y axis, as for bars. */
	boolean isHorizontal() {
		return false;
	}

	/** Tells whether the values are shown as percentages of the stack. */
	boolean isPercentage() {
		return false;
	}

	/** Adds an element as the next layer of the stack. */
	public void add(StackedSeriesElementBase element) {
		// A duplicate element is ignored, so it is neither added twice nor given its parent and
		// set-up again.
		if (!seriesElements.contains(element)) {
			seriesElements.add(element);
			element.setParentSeries(this);
			// Without a plot area the element waits for initialize, which runs the same set-up for
			// every element.
			if (getPlotArea() != null) {
				initializeElement(element);
			}
		}
	}

	/** Passes the plot area, legend and axes on to the elements and puts them in the legend. */
	void initialize() {
		for (int i = 0; i < seriesElements.size(); i++) {
			initializeElement((StackedSeriesElementBase) seriesElements.get(i));
		}
	}

	private void initializeElement(StackedSeriesElementBase element) {
		// Needs a plot area, since the series list comes from it; the axes passed here may change
		// later, which finishAxisConfiguration handles.
		element.setPlotArea(getPlotArea());
		element.setXAxis(getXAxis());
		element.setYAxis(getYAxis());
		// An element that already has its own legend keeps it; only elements without one get the
		// legend of the series.
		if (element.getLegend() == null) {
			element.setLegend(getLegend());
		}
		SeriesList list = getPlotArea().getSeries();
		list.applyDefaults(element);
		list.initLegend(element);
	}

	/** Sets the default x axis: the position axis, or the value axis of horizontal stacks. */
	void configureXAxis() {
		PlotArea plotArea = getPlotArea();
		if (isHorizontal()) {
			// A 100% stacked bar gets the default percentage x axis and a plain stacked bar the
			// numeric one; vertical date-time series get the date-time axis and the others the
			// indexed axis.
			setXAxis(isPercentage() ? plotArea.getXAxes().getDefaultPercentageAxis() : plotArea.getXAxes().getDefaultNumericAxis());
		} else if (plotArea.getSeries().isDateTimeSeries(this)) {
			setXAxis(plotArea.getXAxes().getDefaultDateTimeAxis());
		} else {
			setXAxis(plotArea.getXAxes().getDefaultIndexedAxis());
		}
	}

	/** Sets the default y axis: the value axis, or the position axis of horizontal stacks. */
	void configureYAxis() {
		PlotArea plotArea = getPlotArea();
		if (!isHorizontal()) {
			// A 100% stacked column gets the default percentage y axis; horizontal date-time
			// series get the date-time y axis and the others the indexed one.
			setYAxis(isPercentage() ? plotArea.getYAxes().getDefaultPercentageAxis() : plotArea.getYAxes().getDefaultNumericAxis());
		} else if (plotArea.getSeries().isDateTimeSeries(this)) {
			setYAxis(plotArea.getYAxes().getDefaultDateTimeAxis());
		} else {
			setYAxis(plotArea.getYAxes().getDefaultIndexedAxis());
		}
	}

	/** Gives the elements the axes the series ended up with. */
	void finishAxisConfiguration() {
		// Elements copy the axes when they are set up, so without this they keep the axes the
		// series had before configuration.
		for (int i = 0; i < seriesElements.size(); i++) {
			StackedSeriesElementBase element = (StackedSeriesElementBase) seriesElements.get(i);
			element.setXAxis(getXAxis());
			element.setYAxis(getYAxis());
		}
	}

	public void calculateMinValue() {
		// computeMinimum refreshes the values and stores the lowest negative sum before it is
		// recorded into the inherited value range.
		computeMinimum();
		recordMin(minimum);
	}

	public void calculateMaxValue() {
		computeMaximum();
		recordMax(maximum);
	}

	/** Takes the lowest position index of the elements. */
	public void calculateMinPosition() {
		for (int i = 0; i < seriesElements.size(); i++) {
			// An element with no positions holds Float.MAX_VALUE, which never lowers the series
			// minimum.
			updateMinPosition(((RangedSeriesElement) seriesElements.get(i)).getMinPosition());
		}
	}

	/** Takes the highest position index of the elements. */
	public void calculateMaxPosition() {
		for (int i = 0; i < seriesElements.size(); i++) {
			// An element with no positions holds -Float.MAX_VALUE, which never raises the series
			// maximum.
			updateMaxPosition(((RangedSeriesElement) seriesElements.get(i)).getMaxPosition());
		}
	}

	/** Takes the earliest date of the elements, the first of the range of each. */
	public void calculateEarliestDate() {
		for (int i = 0; i < seriesElements.size(); i++) {
			Calendar date = ((StackedSeriesElementBase) seriesElements.get(i)).getMaxDate();
			// Elements with no dates give null and are skipped.
			if (date != null) {
				updateMinimum(date);
			}
		}
	}

	/** Takes the latest date of the elements, the last of the range of each. */
	public void calculateLatestDate() {
		for (int i = 0; i < seriesElements.size(); i++) {
			Calendar date = ((StackedSeriesElementBase) seriesElements.get(i)).getMinDate();
			// Elements with no dates give null and are skipped.
			if (date != null) {
				updateMaximum(date);
			}
		}
	}

	/** Takes the date range of the elements, for a date-time x axis. */
	public void computeStack() {
		// Takes only the earliest date; computeStackLimits takes the latest, so both are needed
		// for the full range.
		calculateEarliestDate();
	}

	public void computeStackLimits() {
		calculateLatestDate();
	}

	/** Takes the date range of the elements, for a date-time y axis. */
	public void calculateStackedMinimum() {
		calculateEarliestDate();
	}

	public void calculateStackedMaximum() {
		calculateLatestDate();
	}

	/** Sums the stack at each position and takes the lowest and highest sum, for a numeric x axis. */
	public void prepareStack() {
		// Each sum refreshes the values through getStackValues on its own, so the layers are
		// rebuilt twice.
		computeMinimum();
		computeMaximum();
	}

	public void calculateStackBounds() {
		// Records whatever prepareStack last stored, so it must run after prepareStack; before
		// that it passes the start values Float.MAX_VALUE and -Float.MAX_VALUE.
		recordMin(minimum);
		recordMax(maximum);
	}

	/** Gets the axis the positions of the stack run along, whose labels name the positions. */
	public Axis getPositionLabels() {
		// Bars have their positions on y and columns on x, so the axis follows isHorizontal.
		return isHorizontal() ? getYAxis() : getXAxis();
	}

	/** Gets the most positions an element has values for, as the column values clip to it. */
	public int getMaxSeries() {
		return getPositionCount();
	}

	/** Gets the number of positions the stack takes. */
	public int getPositionCount() {
		// The count is a whole number held as a float, so the cast loses nothing.
		return (int) getLargestPointCount();
	}

	public ArrayList getSeriesElements() {
		// Returns the live list, so elements a caller adds through it skip the parent and set-up
		// that add gives.
		return seriesElements;
	}

	public float getMinimum() {
		return minimum;
	}

	public void setMinimum(float minimum) {
		// Stacked100PercentSeries uses this to replace the value minimum with a percentage.
		this.minimum = minimum;
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
	}
}
