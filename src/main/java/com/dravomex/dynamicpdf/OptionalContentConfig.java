/*
 * Holds one imported optional content configuration, set by load and written by write.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A configuration of the optional content: that of an imported document. */
public class OptionalContentConfig {

	public OptionalContentConfig() {
	}

	private com.dravomex.dynamicpdf.merger.PdfObject imported;

	/** Takes the configuration of an imported document (its dictionary's entries are written as they are). */
	public void load(com.dravomex.dynamicpdf.merger.PdfObject source, com.dravomex.dynamicpdf.merger.DocumentContext context) {
		// A null source clears any configuration loaded before; otherwise the object is resolved
		// against the source document's context.
		this.imported = source == null ? null : source.resolve(context);
	}

	/** Writes the configuration's entries (inside its dictionary). */
	void write(DocumentWriter writer) {
		// Only a dictionary writes anything; null or any other resolved type leaves the enclosing
		// dictionary without these entries.
		if (imported instanceof com.dravomex.dynamicpdf.merger.PdfDictionary) {
			((com.dravomex.dynamicpdf.merger.PdfDictionary) imported).drawEntries(writer);
		}
	}
}
