/*
 * Strokes vertical lines over the full plot area height. The first line starts at the page x of
 * the x axis origin, and the lines are spaced one interval apart, or half an interval for minor
 * lines. Every line takes the x axis line width, color and style, and nothing at all is written
 * when that style is none. All lines go into one path that a single stroke finishes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the vertical grid lines drawn across the plot area at the intervals of an x axis.
 */
public class XAxisGridLines {
	private boolean visible = true;

	/**
	 * Draws the lines. Major lines fall on each axis interval, minor lines halfway between, in
	 * the style of the axis line.
	 */
	void writeLines(PageWriter writer, PlotArea plotArea, XAxis xAxis, int intervalCount, TickMarkKind kind) {
		LineStyle style = xAxis.getLineStyle();
		if (style == LineStyle.getNone()) {
			return;
		}
		float step = kind == TickMarkKind.MINOR ? xAxis.getInterval() / 2.0f : xAxis.getInterval();
		// Converts the step to page units, so major lines sit one unit width apart and minor lines
		// half a unit width apart.
		float spacing = xAxis.getUnitWidth() * step / xAxis.getInterval();
		float originX = plotArea.getX() + xAxis.getUnitWidth() * (xAxis.getNegativeExtent() + xAxis.getCrossingOffset());
		// Example: intervalCount 5 gives count 4 and 5 major lines, or (4 * interval) / (interval
		// / 2) = 8 and 9 minor lines, both ending at the same x.
		int count = (int) ((intervalCount - 1) * xAxis.getInterval() / step);
		writer.setGraphicsMode();
		writer.setLineWidth(xAxis.getLineWidth());
		writer.setStrokeColor(xAxis.getLineColor());
		writer.setLineStyle(style);
		for (int i = 0; i <= count; i++) {
			writer.write_m_(originX + i * spacing, plotArea.getY());
			writer.write_l_(originX + i * spacing, plotArea.getY() + plotArea.getHeight());
		}
		writer.write_S();
	}

	public boolean getVisible() {
		return visible;
	}
}
