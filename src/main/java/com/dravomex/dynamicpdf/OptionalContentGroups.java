/*
 * Holds the imported groups as loaded, and write emits them unchanged.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** The optional content groups (layers) of a document: those of an imported document. */
public class OptionalContentGroups {

	OptionalContentGroups() {
	}

	private com.dravomex.dynamicpdf.merger.PdfObject imported;

	/** Takes the groups of an imported document (written as they are). */
	public void load(com.dravomex.dynamicpdf.merger.PdfObject source, com.dravomex.dynamicpdf.merger.DocumentContext context) {
		// A null source clears earlier groups; otherwise the object is first resolved against the
		// source document's context.
		this.imported = source == null ? null : source.resolve(context);
	}

	/** Writes references to the groups (the contents of the /OCGs array). */
	void write(DocumentWriter writer) {
		// Only an array is written, element by element in order; the caller opens and closes the
		// /OCGs array around this call, and any other type writes nothing.
		if (imported instanceof com.dravomex.dynamicpdf.merger.PdfArray) {
			com.dravomex.dynamicpdf.merger.PdfArray array = (com.dravomex.dynamicpdf.merger.PdfArray) imported;
			for (int i = 0; i < array.size(); i++) {
				array.get(i).draw(writer);
			}
		}
	}
}
