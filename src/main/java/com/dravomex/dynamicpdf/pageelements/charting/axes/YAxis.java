/*
 * Turns the y axis range into layout state. updateLocation runs recalculate, then updateScale
 * derives the height of one interval, the number of interval marks and the intervals below zero.
 * Tick marks, labels and value code then read that state through many getters, several of them
 * aliases of one field. The room beside the plot area is the longest tick plus the label width,
 * less what the axis offset already provides. Tick mark objects are created only on request, and
 * every use skips them while they are null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Abstract base class that represents a Y axis. It mirrors the X axis: the scale maps the axis
 * values onto the height of the plot area, and the labels and tick marks take room to the
 * left or the right of the plot area.
 */
public abstract class YAxis extends Axis {
	private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
	private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
	private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
	/**
	 * Null until ensureMajorTickMarks runs; getTickMarkLength and drawAxis skip null tick marks.
	 */
	private YAxisTickMarks majorTickMarks;
	private YAxisTickMarks minorTickMarks;
	/**
	 * Page units per interval; holds its default until updateScale runs.
	 */
	private float unitHeight;
	/**
	 * Intervals from the axis minimum up to zero; 0 when the minimum is not negative.
	 */
	private float negativeExtent;
	/**
	 * Number of interval marks from minimum to maximum inclusive; tick marks are drawn at this
	 * many positions.
	 */
	private int intervalCount;

	YAxis(float offset) {
		super(offset);
	}

	/** Computes the height of one interval and the number of intervals from the axis range. */
	void updateScale() {
		float height = getPlotArea().getHeight();
		negativeExtent = 0.0f;
		// An empty or inverted range, or a zero interval, would divide by zero, so the whole
		// height counts as one interval with one mark.
		if (maximum > minimum && interval > 0.0f) {
			// Example: height 300, range 0..60, interval 10 and crossing offset 0 give 300 / 6 =
			// 50 per interval and 7 marks; a crossing offset of 0.5 adds half an interval at each
			// end, giving 300 / 7.
			unitHeight = height / ((maximum - minimum) / interval + getCrossingOffset() * 2.0f);
			intervalCount = (int) ((maximum - minimum) / interval) + 1;
			if (minimum < 0.0f) {
				// Example: -20..40 with interval 10 gives 2, so zero lies two intervals above the
				// bottom of the axis.
				negativeExtent = Math.abs(minimum) / interval;
			}
		} else {
			unitHeight = height;
			intervalCount = 1;
		}
	}

	/** Recomputes the range and the labels, then the scale. */
	public void updateLocation() {
		// Order matters: updateScale reads the minimum, maximum and interval that recalculate
		// settles.
		recalculate();
		updateScale();
	}

	/** Gives the labels the font, size and color of the chart they do not set themselves. */
	public void updateLabelOffset() {
		normalizeLabels();
	}

	/** Gets whether the labels stand to the right of the axis. */
	boolean hasLabelsOnRight() {
		// Automatic places the labels on the anchor side, so only a right anchor puts them on the
		// right.
		if (labelPosition == YAxisLabelPosition.AUTOMATIC) {
			return anchorType == YAxisAnchorType.RIGHT;
		}
		return labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS || labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA;
	}

	/** Gets the longest tick mark beyond the axis line for the anchor. */
	public float getTickMarkLength(YAxisAnchorType anchor) {
		float length = 0.0f;
		if (majorTickMarks != null && majorTickMarks.getVisible()) {
			// Takes the longer of the visible major and minor ticks, so the labels clear both; the
			// result is 0 when neither is visible.
			length = majorTickMarks.getTickOffset(anchor);
		}
		if (minorTickMarks != null && minorTickMarks.getVisible()) {
			length = Math.max(length, minorTickMarks.getTickOffset(anchor));
		}
		return length;
	}

	/** Gets the width the labels take beside the axis, including the label offset. */
	float getLabelsWidth() {
		if (labels == null || !labels.isVisible() || labels.size() == 0) {
			return 0.0f;
		}
		// The label offset is added only when at least one visible label exists, so an empty list
		// takes no room at all.
		return ((YAxisLabelList) labels).getMaxWidth() + getLabelOffset();
	}

	/** Gets the width the tick marks and labels take beside the axis. */
	public float z() {
		return getTickMarkLength(anchorType) + getLabelsWidth();
	}

	/** Gets the room the ticks and labels take left of the plot area. */
	public float getLeadingSpanA() {
		// The offset moves the axis line away from the plot edge, and the ticks and labels use
		// that gap first. For example, z of 30 with an offset of 10 needs 20 more; the result is
		// never negative.
		return anchorType != YAxisAnchorType.RIGHT && !hasLabelsOnRight() ? Math.max(0.0f, z() - Math.abs(getOffset())) : 0.0f;
	}

	/** Gets the room the titles take left of the plot area: the y axis has none. */
	public float getLeadingSpanB() {
		return 0.0f;
	}

	/** Gets the room the ticks and labels take right of the plot area. */
	public float getTrailingSpanA() {
		// Mirrors getLeadingSpanA: the room is needed on the right when the axis is anchored right
		// or its labels stand on the right.
		return anchorType == YAxisAnchorType.RIGHT || hasLabelsOnRight() ? Math.max(0.0f, z() - Math.abs(getOffset())) : 0.0f;
	}

	/** Gets the room the titles take right of the plot area: the y axis has none. */
	public float getTrailingSpanB() {
		return 0.0f;
	}

	/** Gets the x coordinate of the axis line. */
	float getLineX() {
		PlotArea plotArea = getPlotArea();
		if (anchorType == YAxisAnchorType.RIGHT) {
			// A right anchor measures the offset from the right edge of the plot area.
			return plotArea.getX() + plotArea.getWidth() + getOffset();
		}
		if (anchorType == YAxisAnchorType.FLOATING) {
			XAxis xAxis = plotArea.getXAxis();
			// A floating axis stands at the x axis origin, with its offset converted from x axis
			// values to page units. Example: unit width 40, interval 10, negative extent 2,
			// crossing offset 0 and offset 5 give plot x + 80 + 20.
			return plotArea.getX() + xAxis.getUnitWidth() * (xAxis.getNegativeExtent() + xAxis.getCrossingOffset())
					+ getOffset() * xAxis.getUnitWidth() / xAxis.getInterval();
		}
		// A left anchor, the default, measures the offset from the left edge of the plot area.
		return plotArea.getX() + getOffset();
	}

	/** Draws what lies under the series: the grid lines. */
	public void writeAxis(PageWriter writer) {
		writeGridLines(writer);
	}

	/** Draws the axis line and its tick marks. */
	public void drawAxis(PageWriter writer) {
		PlotArea plotArea = getPlotArea();
		// Only the line depends on the axis visibility and style; the tick marks below are
		// governed by their own visible flags.
		if (isVisible() && getLineStyle() != LineStyle.getNone()) {
			writer.setGraphicsMode();
			writer.setLineWidth(getLineWidth());
			writer.setStrokeColor(getLineColor());
			writer.setLineStyle(getLineStyle());
			// A butt cap ends the stroke exactly at the bottom and top of the plot area, without
			// extending past them.
			writer.setLineCap(LineCap.BUTT);
			writer.write_m_(getLineX(), plotArea.getY());
			writer.write_l_(getLineX(), plotArea.getY() + plotArea.getHeight());
			writer.write_S();
		}
		if (majorTickMarks != null && majorTickMarks.getVisible()) {
			majorTickMarks.drawTicks(writer, plotArea, this, intervalCount, TickMarkKind.MAJOR);
		}
		if (minorTickMarks != null && minorTickMarks.getVisible()) {
			minorTickMarks.drawTicks(writer, plotArea, this, intervalCount, TickMarkKind.MINOR);
		}
	}

	/** Draws the grid lines: the y axis has none. */
	public void writeGridLines(PageWriter writer) {
	}

	/** Draws the labels of the axis. */
	public void writeLabels(PageWriter writer) {
		if (labels.isVisible()) {
			((YAxisLabelList) labels).drawLabels(writer, getPlotArea(), this);
		}
	}

	public void ensureMajorTickMarks() {
		if (majorTickMarks == null) {
			// Created on the first request only; the new ticks are visible exactly when the axis
			// is at that moment.
			majorTickMarks = new YAxisTickMarks(4.0f);
			majorTickMarks.setVisible(isVisible());
		}
	}

	public void ensureMinorTickMarks() {
		if (minorTickMarks == null) {
			minorTickMarks = new YAxisTickMarks(2.0f);
			minorTickMarks.setVisible(isVisible());
		}
	}

	/** Gets the number of intervals from the bottom of the plot area to the axis origin. */
	float getOriginSteps() {
		return negativeExtent + getCrossingOffset();
	}

	/** Gets the height of one interval of the axis. */
	public float getUnitLength() {
		return unitHeight;
	}

	public float getNegativeExtent() {
		return negativeExtent;
	}

	public int getIntervalCount() {
		return intervalCount;
	}

	/** Gets the number of positions the axis shows, as the bar values read it. */
	public int getVisiblePositionCount() {
		return intervalCount;
	}

	/** The height of one interval, under the names the value code uses. */
	public float getUnitHeight() {
		return unitHeight;
	}

	/** The number of intervals below zero, under the names the value code uses. */
	public float getLabelExtent() {
		return negativeExtent;
	}

	/**
	 * getMinimumOffset, m and getLabelExtent all return the same negative extent as
	 * getNegativeExtent.
	 */
	public float getMinimumOffset() {
		return negativeExtent;
	}

	public float m() {
		return negativeExtent;
	}

	/** The offset of the values from the bottom of the axis, in intervals. */
	public float getValueOffset() {
		return getCrossingOffset();
	}

	/** The range of the axis, under the names the value code uses. */
	public float getMinValue() {
		return minimum;
	}

	public float getMaxValue() {
		return maximum;
	}

	public float getMinimumValue() {
		return minimum;
	}

	/**
	 * getScaleMin and getScaleMax repeat getMinValue and getMaxValue; the interval accessors below
	 * forward to Axis.
	 */
	public float getScaleMin() {
		return minimum;
	}

	public float getScaleMax() {
		return maximum;
	}

	public float getScaleInterval() {
		return super.getInterval();
	}

	public void setScaleInterval(float interval) {
		super.setInterval(interval);
	}

	/** The room the axis takes left of the plot area (ticks and labels). */
	public float v() {
		// v and x forward to the leading and trailing spans, so they share the offset rule of
		// those methods.
		return getLeadingSpanA();
	}

	/** The room the axis takes right of the plot area (ticks and labels). */
	public float x() {
		return getTrailingSpanA();
	}

	/** Gets the length of the axis, the height of the plot area. */
	public float getLength() {
		return getSize();
	}

	/** Takes the range of the series into the axis range; some axes do it under these names. */
	public void includeSeries(XYSeries series) {
		// includeSeries and updateFromSeries both forward to bindSeries, so a subclass override of
		// bindSeries changes all three.
		bindSeries(series);
	}

	public void updateFromSeries(XYSeries series) {
		bindSeries(series);
	}

	/** Computes the range and the labels; the date-time axis does it under this name. */
	public void updateRange() {
		recalculate();
	}

	/** Gets the length of the axis, the height of the plot area. */
	public float getSize() {
		// Reads the plot area height on every call, so it tracks layout changes without needing
		// updateScale.
		return getPlotArea().getHeight();
	}

	public YAxisLabelList getLabelList() {
		return (YAxisLabelList) labels;
	}

	public YAxisAnchorType getAnchorType() {
		return anchorType;
	}

	public YAxisLabelPosition getLabelPosition() {
		return labelPosition;
	}

	public YAxisTickMarks getMajorTickMarks() {
		return majorTickMarks;
	}

	public YAxisTitlePosition getTitlePosition() {
		return titlePosition;
	}

	/**
	 * hasLabelsOnRight reads this field on every call, so the spans and the label side follow the
	 * change without a recompute.
	 */
	public void setLabelPosition(YAxisLabelPosition labelPosition) {
		this.labelPosition = labelPosition;
	}
}
