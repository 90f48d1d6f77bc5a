/*
 * Holds three flags, set once in the constructor, that choose which parts of a scatter point the
 * label shows: the x value, the y value and the series name. setChart takes the chart's defaults
 * through an inherited helper, and draw hands finished text to the inherited rotated-text drawing
 * at the given page point.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of an XY scatter series, which can show the x value, the y value and
 * the series name of a point.
 */
public class XYScatterDataLabel extends XYDataLabel {
	private boolean showXValue;
	private boolean showYValue;
	private boolean showSeries;

	public XYScatterDataLabel(boolean showXValue, boolean showYValue, boolean showSeries) {
		this.showXValue = showXValue;
		this.showYValue = showYValue;
		this.showSeries = showSeries;
	}

	/**
	 * Only the chart's default label settings are applied here; the three show flags keep their
	 * constructor values.
	 */
	public void setChart(Chart chart) {
		applyChartDefaults(chart);
	}

	public void draw(PageWriter writer, float x, float y, String text) {
		drawRotatedText(writer, x, y, text);
	}

	public boolean getSeries() {
		return showSeries;
	}

	public boolean getShowXValue() {
		return showXValue;
	}

	public boolean getShowYValue() {
		return showYValue;
	}
}
