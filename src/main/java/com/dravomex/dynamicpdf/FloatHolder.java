/*
 * A mutable box that lets a callee hand a float back to its caller.
 */
package com.dravomex.dynamicpdf;

/** A float passed by reference: callees update {@link #value} for the caller. */
public class FloatHolder {

	public float value;

	public FloatHolder(float value) {
		this.value = value;
	}
}
