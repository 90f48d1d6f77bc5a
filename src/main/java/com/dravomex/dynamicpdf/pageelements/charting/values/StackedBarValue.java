/*
 * Lays out one segment of a stacked bar. place turns a span of stacked sums into the inherited
 * rectangle fields, and drawStacked picks that span from where the previous segment of the stack
 * ended. Segments of one stack follow each other along the x axis. Separate stack groups at the
 * same y position are offset by groupIndex.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Represents a value of a stacked bar series element: a segment of the bar at its position. The
 * bars of the stacked series sharing a position lie one above the other within 80% of its height.
 */
public class StackedBarValue extends StackedSegmentValue {

	StackedBarValue(float value) {
		super(value);
	}

	@Override
	void place(int position, float from, float to, int groupIndex, int groupCount) {
		PlotArea plotArea = getSeries().getPlotArea();
		XAxis xAxis = getSeries().getXAxis();
		YAxis yAxis = getSeries().getYAxis();
		// Example: a unit length of 50 and 2 groups gives 20 per bar. Math.max guards a groupCount
		// of 0.
		rectHeight = yAxis.getUnitLength() * 0.8f / Math.max(1, groupCount);
		rectY = plotArea.getY() + plotArea.getHeight() - yAxis.getSlotDistance(position) - yAxis.getUnitLength() * 0.4f
				+ groupIndex * rectHeight;
		// Ordering from and to keeps the rectangle's left edge and width non-negative when a
		// segment runs leftward, for example from 30 down to 10.
		rectX = plotArea.getX() + xAxis.getDistance(Math.min(from, to));
		rectWidth = xAxis.getDistance(Math.max(from, to)) - xAxis.getDistance(Math.min(from, to));
	}

	@Override
	String getPositionText(int position) {
		return getSeries().getYAxis().getLabels().getLabelText(position);
	}

	/** Draws the segment of the value after the previous one of the stack. */
	void drawStacked(PageWriter writer, StackedBarValue previous, int position, int groupIndex, int groupCount, int elementIndex) {
		// A null previous marks the first segment, which starts at 0. Any other segment continues
		// from the end of the previous one.
		float from = previous != null ? previous.getStackEnd() : 0.0f;
		drawSegment(writer, position, from, from + getValue(), groupIndex, groupCount);
	}

	/** Gets the length of the segment as last drawn. */
	float getBarSize() {
		return rectWidth;
	}
}
