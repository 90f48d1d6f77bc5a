/*
 * Turns one number of an area series into plot coordinates and drawing operators on a PageWriter.
 * setAreaSeries has to run first, since locate, getBaseY and both draw methods read the series for
 * its plot area and axes. The outline form of draw expects one call per slot, in order from 0 to
 * count-1. The first call opens the path on the zero line and the last call closes and fills it.
 * The segment form fills one quadrilateral between this value and the next. plotX and plotY keep
 * the point from the latest locate, so they hold nothing useful until a locate or draw has run.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

/**
 * Represents a value of an area series. The area is filled between the line through the values
 * and the zero line of the y axis.
 */
public class AreaValue {
	private final float value;
	private ValuePositionDataLabel dataLabel;
	private AreaSeries areaSeries;
	private int index;
	private float plotX;
	private float plotY;

	public AreaValue(float value) {
		this.value = value;
	}

	/** Works out the point of the value at the slot, kept within the plot area. */
	void locate(int slot) {
		PlotArea plotArea = areaSeries.getPlotArea();
		plotX = plotArea.getX() + areaSeries.getXAxis().getSlotDistance(slot);
		// The axis distance counts up from the bottom edge, which is plot y plus height, so it is
		// subtracted from that edge. clip then pins any value beyond the axis range to the top or
		// bottom edge of the plot area.
		plotY = clip(plotArea, plotArea.getY() + plotArea.getHeight() - areaSeries.getYAxis().getDistance(value));
	}

	/** Gets the y coordinate of the zero line, or of the axis end nearest to it. */
	float getBaseY() {
		PlotArea plotArea = areaSeries.getPlotArea();
		YAxis yAxis = areaSeries.getYAxis();
		// This clamps 0 into the axis range. With an axis from 10 to 50, min(0, 50) is 0 and
		// max(10, 0) is 10, so the base is the 10 line. With an axis from -20 to -5, the result is
		// -5.
		float zero = Math.max(yAxis.getMinimum(), Math.min(0.0f, yAxis.getMaximum()));
		return plotArea.getY() + plotArea.getHeight() - yAxis.getDistance(zero);
	}

	static float clip(PlotArea plotArea, float y) {
		// Example: a plot area at y 100 with height 200 allows 100 to 300, so 350 becomes 300 and
		// 50 becomes 100.
		return Math.max(plotArea.getY(), Math.min(plotArea.getY() + plotArea.getHeight(), y));
	}

	/**
	 * Adds the value at the slot to the outline of the whole area; the first value starts the
	 * outline at the zero line and the last one closes and fills it.
	 */
	void draw(PageWriter writer, int slot, int count) {
		locate(slot);
		if (slot == 0) {
			// Only slot 0 moves to the base, so the outline rises from the zero line to the first
			// point instead of starting in mid-air.
			writer.write_m_(plotX, getBaseY());
		}
		writer.write_l_(plotX, plotY);
		if (slot == count - 1) {
			// This drops from the last point back to the base. Filling then closes the path to the
			// start point on the base of slot 0.
			writer.write_l_(plotX, getBaseY());
			writer.write_f();
		}
	}

	/** Fills the part of the area between this value and the next one. */
	void draw(PageWriter writer, int slot, int count, AreaValue next) {
		locate(slot);
		// This overwrites the next value's plotX and plotY with the point for slot + 1.
		next.locate(slot + 1);
		float baseY = getBaseY();
		writer.write_m_(plotX, baseY);
		writer.write_l_(plotX, plotY);
		writer.write_l_(next.plotX, next.plotY);
		writer.write_l_(next.plotX, baseY);
		writer.write_f();
	}

	AreaSeries getAreaSeries() {
		return areaSeries;
	}

	/** Attaches the value to the series, which widens its value range to the value. */
	void setAreaSeries(AreaSeries areaSeries) {
		this.areaSeries = areaSeries;
		// Both bounds get the same value, so a single value can widen either end of the series'
		// value range.
		areaSeries.recordMax(value);
		areaSeries.recordMin(value);
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	float getPlotX() {
		return plotX;
	}

	float getPlotY() {
		return plotY;
	}

	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	public float getValue() {
		return value;
	}
}
