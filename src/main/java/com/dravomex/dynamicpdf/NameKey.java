/*
 * Builds name tree keys on DocumentContext; withSuffix creates a new NameKey from the bytes of
 * appendNumber's result.
 */
package com.dravomex.dynamicpdf;

/** The name of an entry of a name tree (e.g. a document level JavaScript). */
class NameKey extends DocumentContext {

	NameKey(String name) {
		super(name);
	}

	NameKey(byte[] bytes) {
		super(bytes);
	}

	/** The name with a number appended (to make it unique). */
	NameKey withSuffix(int number) {
		return new NameKey(appendNumber(number).getBytes());
	}
}
