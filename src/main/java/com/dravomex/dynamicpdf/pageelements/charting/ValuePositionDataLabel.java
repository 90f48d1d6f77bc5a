/*
 * Chooses which of a point's value, position and series name the label shows, joins them into text
 * and draws that text through drawRotatedText. setChart, applyChart and initialize all do the same
 * thing: take the chart's defaults.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label that can show the value, the position and the series name of a point.
 */
public class ValuePositionDataLabel extends XYDataLabel {
	private boolean showValue;
	private boolean showPosition;
	private boolean showSeries;

	public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		this.showValue = showValue;
		this.showPosition = showPosition;
		this.showSeries = showSeries;
	}

	/** Takes the font, size and color the label does not set from the chart. */
	public void setChart(Chart chart) {
		applyChartDefaults(chart);
	}

	public void applyChart(Chart chart) {
		setChart(chart);
	}

	public void initialize(Chart chart) {
		setChart(chart);
	}

	/** Draws the text of the label at the point. */
	public void draw(PageWriter writer, float x, float y, String text) {
		drawRotatedText(writer, x, y, text);
	}

	/**
	 * Builds the text of the label from the value, the position and the series name it shows,
	 * between its prefix and suffix.
	 */
	public String getText(String value, String position, String series) {
		// With nothing shown, the result is just the prefix and suffix.
		StringBuilder text = new StringBuilder();
		appendPart(text, showValue, value);
		appendPart(text, showPosition, position);
		appendPart(text, showSeries, series);
		return getPrefix() + text + getSuffix();
	}

	void appendPart(StringBuilder text, boolean show, String part) {
		if (show) {
			// The separator goes only between shown parts: value 10 and series Sales, with the
			// position hidden, give 10, the separator, Sales.
			if (text.length() > 0) {
				text.append(getSeperator());
			}
			text.append(part);
		}
	}

	public boolean getShowPosition() {
		return showPosition;
	}

	public boolean getShowSeries() {
		return showSeries;
	}

	public boolean getShowValue() {
		return showValue;
	}
}
