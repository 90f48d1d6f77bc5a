/*
 * Draws one value of a column series as a vertical filled rectangle, then its border and its data
 * label. drawColumn computes and stores columnX, columnY, columnHeight and columnWidth. drawBorder
 * and drawValue reuse those stored numbers, so they must follow drawColumn for the same position,
 * or they outline and label the previous column. setSeries must be called before any drawing,
 * because each step reads the series for its plot area, axes, colour, format and label.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.text.DecimalFormat;

/**
 * Represents a value of a column series: a vertical column from the zero line of the y axis to
 * the value, at its position on the x axis. The columns of the series sharing a position stand
 * side by side within 80% of the position's width.
 */
public class ColumnValue {
	private final float value;
	private ColumnSeries series;
	private int index;
	private float columnX;
	private float columnY;
	private float columnHeight;
	private float columnWidth;

	public ColumnValue(float value) {
		this.value = value;
	}

	/** Fills the column of the value at the position, as column seriesIndex of seriesCount. */
	void drawColumn(PageWriter writer, int position, int seriesIndex, int seriesCount) {
		PlotArea plotArea = series.getPlotArea();
		XAxis xAxis = series.getXAxis();
		YAxis yAxis = series.getYAxis();
		// Example: a unit length of 60 and 3 series gives 60 * 0.8 / 3 = 16 per column. Math.max
		// keeps a seriesCount of 0 from dividing by zero.
		columnWidth = xAxis.getUnitLength() * 0.8f / Math.max(1, seriesCount);
		float center = plotArea.getX() + xAxis.getSlotDistance(position);
		// Columns start 0.4 of a unit left of the position center, so a group of seriesCount
		// columns fills the middle 80% of the slot.
		columnX = center - xAxis.getUnitLength() * 0.4f + seriesIndex * columnWidth;
		float zero = Math.max(yAxis.getMinimum(), Math.min(0.0f, yAxis.getMaximum()));
		// columnY is the y of the base line: 0, or the y axis end nearest to 0 when 0 lies outside
		// the range.
		columnY = plotArea.getY() + plotArea.getHeight() - yAxis.getDistance(zero);
		// The height is signed: it is positive above the base line and negative below it.
		columnHeight = yAxis.getDistance(value) - yAxis.getDistance(zero);
		writer.setFillColor(series.getColor());
		// Here y grows downward, so the top of the column is columnY - columnHeight. For a base of
		// 300, a height of 40 draws from y 260, 40 tall; a height of -40 draws from y 300.
		writer.write_re(columnX, Math.min(columnY, columnY - columnHeight), columnWidth, Math.abs(columnHeight));
		writer.write_f();
	}

	/** Strokes the outline of the column as last drawn. */
	void drawBorder(PageWriter writer) {
		writer.write_re(columnX, Math.min(columnY, columnY - columnHeight), columnWidth, Math.abs(columnHeight));
		writer.write_S();
	}

	/** Draws the data label of the value at the top of its column. */
	void drawValue(PageWriter writer, int position) {
		BarColumnValuePositionDataLabel label = series.getDataLabel();
		if (label != null) {
			label.setChart(series.getPlotArea().getChart());
			String text = label.getText(new DecimalFormat(series.getValueFormat()).format(value),
					series.getXAxis().getLabels().getLabelText(position), series.getName());
			// The label is centered on the column and placed at the value end, which is above the
			// base for positive values and below it for negative ones.
			label.draw(writer, columnX + columnWidth / 2.0f, columnY - columnHeight, text);
		}
	}

	/** Gets the signed height of the column as last drawn. */
	float getColumnHeight() {
		return columnHeight;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	ColumnSeries getSeries() {
		return series;
	}

	void setSeries(ColumnSeries series) {
		this.series = series;
	}

	public float getValue() {
		return value;
	}
}
