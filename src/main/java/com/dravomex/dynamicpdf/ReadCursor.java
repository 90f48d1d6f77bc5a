/*
 * A callee moves the public value and the caller reads it back. flags is static and shared;
 * setFlags ignores null, and getFlags and getState return the same array.
 */
package com.dravomex.dynamicpdf;

/**
 * An int position passed by reference (callees update {@link #value}); also holds the library's shared state
 * array, which the formatting helpers expect to be present.
 */
public class ReadCursor {

	private static int[] flags = new int[3];

	public int value;

	public ReadCursor(int value) {
		this.value = value;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		if (value != null) {
			flags = value;
		}
	}

	public static int[] getState() {
		return flags;
	}
}
