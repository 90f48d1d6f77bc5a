/*
 * Holds a stacked area series value together with a fixed integer position chosen by the caller.
 * The position is stored as given, without a range check.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked area series, placed at the position with the given index.
 */
public class IndexedStackedAreaValue extends StackedAreaValue {
	private final int position;

	public IndexedStackedAreaValue(float value, int position) {
		super(value);
		this.position = position;
	}

	/** Gets the index of the position the value is placed at. */
	public int getPosition() {
		return position;
	}
}
