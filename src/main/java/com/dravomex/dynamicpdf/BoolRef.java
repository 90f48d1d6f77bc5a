/*
 * Adds nothing to BooleanHolder; it only gives the same mutable holder another type name.
 */
package com.dravomex.dynamicpdf;

/** A boolean passed by reference: callees update {@link #value} for the caller. */
public class BoolRef extends BooleanHolder {

	public BoolRef(boolean value) {
		super(value);
	}
}
