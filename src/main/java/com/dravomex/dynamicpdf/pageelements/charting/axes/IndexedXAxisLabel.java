/*
 * Pairs the label text with a fixed int axis value that is set in the constructor and never
 * changed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of an x axis that stands for a int value.
 */
public class IndexedXAxisLabel extends XAxisLabel {
	private final int value;

	public IndexedXAxisLabel(String text, int value) {
		super(text);
		this.value = value;
	}

	/** Gets the axis value this label stands for. */
	public int getValue() {
		return value;
	}
}
