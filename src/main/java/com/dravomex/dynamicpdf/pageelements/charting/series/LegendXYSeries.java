/*
 * Adds a legend name and color to an XY series, on top of the position and date ranges it inherits
 * from RangedXYSeries. The float overloads of updateMinimum and updateMaximum widen the value
 * range through recordMin and recordMax. The Calendar overloads, which are inherited, widen the
 * date range instead. writeLines and writeMarkers only forward to draw and drawDataLabels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class for XY series that have a name, a color and a label of their own in the legend.
 */
public abstract class LegendXYSeries extends RangedXYSeries {
	private String name;
	private Color color;

	/**
	 * The name is fixed here, since the class has no setter for it; the color can still change
	 * through setColor.
	 */
	LegendXYSeries(String name, XAxis xAxis, YAxis yAxis, Color color) {
		super(xAxis, yAxis);
		this.name = name;
		this.color = color;
	}

	/** Widens the value range of the series to the value. */
	public void updateMinimum(float value) {
		recordMin(value);
	}

	/**
	 * Counterpart of updateMinimum: it widens the value range upward through recordMax and never
	 * narrows it.
	 */
	public void updateMaximum(float value) {
		recordMax(value);
	}

	/** Draws the lines of the series, as the scatter series names it. */
	public void writeLines(PageWriter writer) {
		draw(writer);
	}

	/** Draws the data labels of the series, as the scatter series names it. */
	public void writeMarkers(PageWriter writer) {
		drawDataLabels(writer);
	}

	public Color getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** The legend keeps the label and draws it; the series needs no reference to it. */
	void setLegendLabel(LegendLabel legendLabel) {
	}
}
