/*
 * Pairs the label text with a Calendar value and an integer position on the axis. The position
 * reads 0 until setPosition stores it and sets the flag. Callers must check isPositionSet to tell
 * an unplaced label from one at position 0, because getFloatValue only widens the same integer.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a label of a date time y axis. Its position counts the axis intervals from the
 * axis minimum date and is set once the axis lays the label out.
 */
public class DateTimeYAxisLabel extends YAxisLabel {
	private final Calendar value;
	private int position;
	private boolean positioned;

	public DateTimeYAxisLabel(String text, Calendar value) {
		super(text);
		this.value = value;
	}

	public Calendar getValue() {
		return value;
	}

	public int getPosition() {
		return position;
	}

	/** Gets the position as a value on the axis scale. */
	public float getFloatValue() {
		return position;
	}

	public boolean isPositionSet() {
		return positioned;
	}

	public void setPosition(int position) {
		this.position = position;
		this.positioned = true;
	}
}
