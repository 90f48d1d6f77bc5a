/*
 * Wraps a configuration dictionary read from an imported document so that it is written out as it
 * was read.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * A configuration taken from an imported document (viewer preferences or an optional content configuration):
 * its dictionary is written as it is.
 */
public class ViewerConfig extends OptionalContentConfig {

	public ViewerConfig() {
	}

	/** Takes the configuration object of the given document (a direct object: no context is needed). */
	public void load(Document document, PdfObject source) {
		// Delegates to the inherited two-argument load, passing null as its context.
		load(source, null);
	}
}
