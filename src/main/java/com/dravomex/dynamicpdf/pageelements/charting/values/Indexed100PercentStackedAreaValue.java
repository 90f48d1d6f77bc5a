/*
 * Holds a value of a stacked 100% area series together with a fixed integer position chosen by the
 * caller. The position is stored as given, without a range check.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked100% area series, placed at the position with the given index.
 */
public class Indexed100PercentStackedAreaValue extends Stacked100PercentAreaValue {
	private final int position;

	public Indexed100PercentStackedAreaValue(float value, int position) {
		super(value);
		this.position = position;
	}

	/** Gets the index of the position the value is placed at. */
	public int getPosition() {
		return position;
	}
}
