/*
 * Draws one value of a bar series as a horizontal filled rectangle, then its border and its data
 * label. drawValue computes and stores barX, barY, barSize and barThickness. drawBorder and draw
 * only reuse those stored numbers, so they must follow drawValue for the same position, or they
 * outline and label the previous bar. setSeries must come before any drawing, because every step
 * reads the series for its plot area, axes, colour and label.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

/**
 * Represents a value of a bar series: a horizontal bar from the zero line of the x axis to the
 * value, at its position on the y axis. The bars of the series sharing a position stand side by
 * side within 80% of the position's height.
 */
public class BarValue {
	private final float value;
	private BarSeries series;
	private int mappedPosition;
	private float barX;
	private float barY;
	private float barSize;
	private float barThickness;

	public BarValue(float value) {
		this.value = value;
	}

	/** Fills the bar of the value at the position, as bar number seriesIndex of seriesCount. */
	void drawValue(PageWriter writer, int position, int seriesIndex, int seriesCount) {
		PlotArea plotArea = series.getPlotArea();
		XAxis xAxis = series.getXAxis();
		YAxis yAxis = series.getYAxis();
		// Example: a unit length of 50 and 4 series gives 50 * 0.8 / 4 = 10 per bar. Math.max
		// keeps a seriesCount of 0 from dividing by zero.
		barThickness = yAxis.getUnitLength() * 0.8f / Math.max(1, seriesCount);
		float center = plotArea.getY() + plotArea.getHeight() - yAxis.getSlotDistance(position);
		// Bars start 0.4 of a unit below the center line. With a center of 300, a unit of 50 and a
		// thickness of 10, series 0 to 3 fill 280 to 320 and leave 10 free on each side.
		barY = center - yAxis.getUnitLength() * 0.4f + seriesIndex * barThickness;
		// This is the axis value nearest to 0 within the x axis range, so bars grow from the zero
		// line, or from the axis end when 0 is off the axis.
		float zero = Math.max(xAxis.getMinimum(), Math.min(0.0f, xAxis.getMaximum()));
		barX = plotArea.getX() + xAxis.getDistance(zero);
		// The length is signed: it is negative when the value lies left of the zero line.
		barSize = xAxis.getDistance(value) - xAxis.getDistance(zero);
		writer.setFillColor(series.getColor());
		// min and abs turn a negative length into a rectangle with a positive width that starts at
		// the value end. For example, barX 200 with barSize -40 draws from 160, 40 wide.
		writer.write_re(Math.min(barX, barX + barSize), barY, Math.abs(barSize), barThickness);
		writer.write_f();
	}

	/** Strokes the outline of the bar as last drawn. */
	void drawBorder(PageWriter writer) {
		writer.write_re(Math.min(barX, barX + barSize), barY, Math.abs(barSize), barThickness);
		writer.write_S();
	}

	/** Draws the data label of the value at the end of its bar. */
	void draw(PageWriter writer, int position) {
		BarColumnValuePositionDataLabel label = series.getDataLabel();
		if (label != null) {
			label.setChart(series.getPlotArea().getChart());
			String text = label.getText(new DecimalFormat(series.getValueFormat()).format(value),
					series.getYAxis().getLabels().getLabelText(position), series.getName());
			// The label sits at the value end of the bar, level with the middle of its thickness.
			label.draw(writer, barX + barSize, barY + barThickness / 2.0f, text);
		}
	}

	/** Gets the signed length of the bar as last drawn. */
	float getBarSize() {
		return barSize;
	}

	int getMappedPosition() {
		return mappedPosition;
	}

	void setMappedPosition(int mappedPosition) {
		this.mappedPosition = mappedPosition;
	}

	BarSeries getSeries() {
		return series;
	}

	void setSeries(BarSeries series) {
		this.series = series;
	}

	public float getValue() {
		return value;
	}
}
