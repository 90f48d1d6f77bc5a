/*
 * Turns a stacked value into a vertical column rectangle built from its series' plot area and
 * axes. The base class then fills, labels and strokes that rectangle. The one-argument draw
 * strokes the rectangle left by the last fill, so it must follow the five-argument draw for the
 * same value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Represents a value of a stacked column series element: a segment of the column at its position.
 * The columns of the stacked series sharing a position stand side by side within 80% of its width.
 */
public class StackedColumnValue extends StackedSegmentValue {

	StackedColumnValue(float value) {
		super(value);
	}

	@Override
	void place(int position, float from, float to, int groupIndex, int groupCount) {
		PlotArea plotArea = getSeries().getPlotArea();
		XAxis xAxis = getSeries().getXAxis();
		YAxis yAxis = getSeries().getYAxis();
		// Columns at one position share 80% of a unit, and a group count of 0 counts as 1. With
		// unit length 50 and two groups, each column is 50 * 0.8 / 2 = 20 wide.
		rectWidth = xAxis.getUnitLength() * 0.8f / Math.max(1, groupCount);
		// The group starts 0.4 units left of the slot, and each group index moves one column
		// right. With slot distance 100, unit 50 and index 1, the column starts 100 - 20 + 20 =
		// 100 right of the plot area.
		rectX = plotArea.getX() + xAxis.getSlotDistance(position) - xAxis.getUnitLength() * 0.4f + groupIndex * rectWidth;
		float bottom = plotArea.getY() + plotArea.getHeight();
		// The larger end is taken as the top and the difference as the height. This keeps the
		// height non-negative when to is below from.
		rectY = bottom - yAxis.getDistance(Math.max(from, to));
		rectHeight = yAxis.getDistance(Math.max(from, to)) - yAxis.getDistance(Math.min(from, to));
	}

	@Override
	String getPositionText(int position) {
		return getSeries().getXAxis().getLabels().getLabelText(position);
	}

	/** Draws the segment of the value on top of the previous one of the stack. */
	void draw(PageWriter writer, StackedColumnValue previous, int position, int groupIndex, int groupCount, int elementIndex) {
		// The first segment of a stack starts at 0.
		float from = previous != null ? previous.getStackEnd() : 0.0f;
		drawSegment(writer, position, from, from + getValue(), groupIndex, groupCount);
	}

	/** Strokes the outline of the segment as last drawn. */
	void draw(PageWriter writer) {
		drawBorder(writer);
	}

	/** Gets the height of the segment as last drawn. */
	float getMagnitude() {
		return rectHeight;
	}
}
