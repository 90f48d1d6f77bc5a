/*
 * Keeps one instance for each distinct EncodedString, as judged by its equals and hashCode, so a
 * later equal value can be looked up and shared.
 */
package com.dravomex.dynamicpdf.io;

import java.util.HashMap;

/**
 * The encoded streams a document has written, so that identical data can be shared.
 */
public class ObjectTable {

	private final HashMap strings = new HashMap();

	public void add(EncodedString value) {
		// The first instance added stays; later equal values do not replace it.
		if (!strings.containsKey(value)) {
			strings.put(value, value);
		}
	}

	/**
	 * Returns the stored instance equal to value, or null when none was added.
	 */
	EncodedString find(EncodedString value) {
		return (EncodedString) strings.get(value);
	}
}
