/*
 * Pairs a language tag with its text for one item of an XMP language alternative; both are fixed
 * at construction.
 */
package com.dravomex.dynamicpdf.xmp;

/** A text in one language of an XMP language alternative. */
class LangEntry {

	private final String language;
	private final String text;

	LangEntry(String language, String text) {
		this.language = language;
		this.text = text;
	}

	String language() {
		return language;
	}

	String text() {
		return text;
	}
}
