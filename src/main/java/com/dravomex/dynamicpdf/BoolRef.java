package com.dravomex.dynamicpdf;

/** A boolean passed by reference: callees update {@link #value} for the caller. */
public class BoolRef {

	public boolean value;

	public BoolRef(boolean value) {
		this.value = value;
	}
}
