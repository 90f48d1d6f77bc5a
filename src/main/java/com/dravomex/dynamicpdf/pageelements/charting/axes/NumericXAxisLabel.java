/*
 * Pairs the label text with a fixed float axis value that is set in the constructor and never
 * changed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of an x axis that stands for a float value.
 */
public class NumericXAxisLabel extends XAxisLabel {
	private final float value;

	public NumericXAxisLabel(String text, float value) {
		super(text);
		this.value = value;
	}

	/** Gets the axis value this label stands for. */
	public float getValue() {
		return value;
	}
}
