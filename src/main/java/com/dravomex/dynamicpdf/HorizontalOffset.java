/*
 * Names a FloatHolder used for horizontal positions; it adds no behavior of its own.
 */
package com.dravomex.dynamicpdf;

/** A horizontal position passed by reference: callees advance {@link #value}. */
public class HorizontalOffset extends FloatHolder {

	public HorizontalOffset(float value) {
		super(value);
	}
}
