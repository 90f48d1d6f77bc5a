/*
 * A mutable box holding one public flag, which anyone sharing the object may read or change.
 */
package com.dravomex.dynamicpdf;

/** A boolean passed by reference: callees update {@link #value} for the caller. */
public class BooleanHolder {

	public boolean value;

	public BooleanHolder(boolean value) {
		this.value = value;
	}
}
