/*
 * Gives embedded file names their own DocumentContext type, built from a string or from raw bytes.
 */
package com.dravomex.dynamicpdf;

/** The name of an embedded file in the document's embedded files name tree. */
class EmbeddedFileName extends DocumentContext {

	EmbeddedFileName(String name) {
		super(name);
	}

	EmbeddedFileName(byte[] bytes) {
		super(bytes);
	}
}
