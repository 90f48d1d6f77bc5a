/*
 * Records which parts a pie label shows and draws text lines laid out elsewhere, taking the
 * chart's defaults through setChart.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a data label of a pie series element, which can show the value, the percentage and
 * the element name.
 */
public class ScalarDataLabel extends XYDataLabel {
	private boolean showValue;
	private boolean showPercentage;
	private boolean showElement;

	public ScalarDataLabel(boolean showValue, boolean showPercentage, boolean showElement) {
		this.showValue = showValue;
		this.showPercentage = showPercentage;
		this.showElement = showElement;
	}

	public void setChart(Chart chart) {
		// Uses the same chart defaults step as the value labels.
		applyChartDefaults(chart);
	}

	/** Draws the laid out text lines with their top left corner at the point. */
	public void draw(PageWriter writer, float x, float y, String text, TextLineList lines) {
		// Whatever the label's own settings, the lines are drawn left aligned in getColor().
		lines.draw(writer, x, y, com.dravomex.dynamicpdf.TextAlign.LEFT, getColor(), null, 0, false, false, false);
	}

	public boolean getShowElement() {
		return showElement;
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public boolean getShowValue() {
		return showValue;
	}
}
