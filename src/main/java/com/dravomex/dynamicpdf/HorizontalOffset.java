package com.dravomex.dynamicpdf;

/** A horizontal position passed by reference: callees advance {@link #value}. */
public class HorizontalOffset {

	public float value;

	public HorizontalOffset(float value) {
		this.value = value;
	}
}
