/*
 * Holds the length, width, interval, color, line style and visibility of an axis's tick marks,
 * with helpers that write them. applyLineStyle sets the writer up first. drawLine or addLine then
 * adds segments to the current path, and neither of them strokes it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for the tick marks of an axis.
 */
public abstract class TickMarks {
	/**
	 * Protected so subclasses can read and change it directly; it is 0 unless a constructor or
	 * setLength sets it.
	 */
	protected float length;
	private float width;
	private float interval;
	private Color color;
	private LineStyle lineStyle;
	private boolean visible = true;

	protected TickMarks() {
	}

	protected TickMarks(float length) {
		this.length = length;
	}

	/** Sets up the writer to stroke the tick lines. */
	protected void applyLineStyle(PageWriter writer) {
		// Width is 0 and color and line style are null until they are set, and they go to the
		// writer as they are.
		writer.setGraphicsMode();
		writer.setLineWidth(width);
		writer.setStrokeColor(color);
		writer.setLineStyle(lineStyle);
	}

	/** Adds one tick line to the current path. */
	protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
		writer.write_m_(x1, y1);
		writer.write_l_(x2, y2);
	}

	protected void addLine(PageWriter writer, float x1, float y1, float x2, float y2) {
		drawLine(writer, x1, y1, x2, y2);
	}

	public Color getColor() {
		return color;
	}

	public float getInterval() {
		return interval;
	}

	public float getLength() {
		return length;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public boolean getVisible() {
		return visible;
	}

	public float getWidth() {
		return width;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
