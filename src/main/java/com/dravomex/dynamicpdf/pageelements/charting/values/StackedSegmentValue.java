/*
 * Stores one value of a stacked series and the rectangle of its segment; the subclass's place
 * computes the rectangle and the drawing methods reuse it. drawSegment or drawShare must run
 * first, because they set the rectangle and stackEnd, and drawShare also sets percentage. The next
 * segment of the stack, the label and the outline all read those results afterwards. drawShare
 * stacks percentages instead of raw values, and the alias methods forward to the plain ones.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeriesElementBase;

import java.text.DecimalFormat;

/**
 * Base class for the values of stacked column and bar series elements. Each value is a segment of
 * the stack at its position, running from the end of the segment of the same sign below it.
 */
public abstract class StackedSegmentValue {
	private final float value;
	private StackedSeriesElementBase series;
	private int index;
	/**
	 * The stacked value where this segment last ended. It is 0 until the segment is drawn, and the
	 * next segment of the stack reads it as its start.
	 */
	private float stackEnd;
	/**
	 * Set only by drawShare, so it stays 0 for values drawn with drawSegment alone.
	 */
	private float percentage;
	/**
	 * Set by place in page coordinates and kept until the next draw.
	 */
	float rectX;
	float rectY;
	float rectWidth;
	float rectHeight;

	StackedSegmentValue(float value) {
		this.value = value;
	}

	/** Sets the rectangle of the segment between two stacked values at the position. */
	abstract void place(int position, float from, float to, int groupIndex, int groupCount);

	/** Gets the label text of the position on the position axis. */
	abstract String getPositionText(int position);

	/** Fills the segment from one stacked value to another at the position. */
	void drawSegment(PageWriter writer, int position, float from, float to, int groupIndex, int groupCount) {
		place(position, from, to, groupIndex, groupCount);
		// Stored before filling so the next segment of the stack can start here.
		stackEnd = to;
		writer.setFillColor(series.getColor());
		writer.write_re(rectX, rectY, rectWidth, rectHeight);
		writer.write_f();
	}

	/**
	 * Draws the share of the value in the total of its stack, in percent, after the adjacent
	 * segment of the same sign.
	 */
	void drawShare(PageWriter writer, StackedSegmentValue adjacent, int position, int groupIndex, int groupCount, float total) {
		// A zero total gives 0 rather than dividing by zero. A value of 30 in a total of 120 gives
		// 30 / 120 * 100 = 25.
		percentage = total == 0.0f ? 0.0f : value / total * 100.0f;
		// The adjacent segment's end is itself a percentage when it was drawn through drawShare,
		// so the shares stack up to 100.
		float from = adjacent != null ? adjacent.stackEnd : 0.0f;
		drawSegment(writer, position, from, from + percentage, groupIndex, groupCount);
	}

	/** Strokes the outline of the segment as last drawn. */
	void drawBorder(PageWriter writer) {
		writer.write_re(rectX, rectY, rectWidth, rectHeight);
		writer.write_S();
	}

	/** Draws the data label of the value at the middle of its segment. */
	void draw(PageWriter writer, int position) {
		ValuePositionDataLabel label = series.getDataLabel();
		if (label != null) {
			label.setChart(series.getPlotArea().getChart());
			// The label is centred on the rectangle: a segment at x 40 with width 20 puts it at x
			// 50.
			label.draw(writer, rectX + rectWidth / 2.0f, rectY + rectHeight / 2.0f, getLabelText(label, position));
		}
	}

	/** Builds the label text; a percentage data label also shows the share of the value. */
	String getLabelText(ValuePositionDataLabel label, int position) {
		if (label instanceof PercentageDataLabel) {
			// The share shown is the percentage from the last drawShare, or 0 if none ran.
			return ((PercentageDataLabel) label).getText(format(value), getPositionText(position), series.getName(),
					format(percentage));
		}
		return label.getText(format(value), getPositionText(position), series.getName());
	}

	String format(float number) {
		// A new formatter is built on every call from the series' pattern.
		return new DecimalFormat(series.getValueFormat()).format(number);
	}

	/** Gets the share of the value in its stack, in percent, as last drawn. */
	float getPercentage() {
		return percentage;
	}

	/** Gets the stacked value at the far end of the segment. */
	float getStackEnd() {
		return stackEnd;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	/** The position index and the drawing, under the names the 100% value lists use. */
	int getPositionIndex() {
		return getIndex();
	}

	void setPositionIndex(int index) {
		setIndex(index);
	}

	void drawLabel(PageWriter writer, int position) {
		draw(writer, position);
	}

	void drawOutline(PageWriter writer) {
		drawBorder(writer);
	}

	void setSeriesElement(StackedSeriesElementBase series) {
		setSeries(series);
	}

	StackedSeriesElementBase getSeries() {
		return series;
	}

	void setSeries(StackedSeriesElementBase series) {
		this.series = series;
	}

	public float getValue() {
		return value;
	}
}
