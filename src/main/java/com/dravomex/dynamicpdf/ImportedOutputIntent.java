/*
 * Holds an imported dictionary and, when the output intent is written, hands the writer straight
 * to that dictionary's draw, so no entries are rebuilt or checked.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/** An output intent of an imported document: its dictionary is written as it is. */
class ImportedOutputIntent extends OutputIntent {

	private final PdfDictionary dictionary;

	ImportedOutputIntent(PdfDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	void write(DocumentWriter writer) {
		dictionary.draw(writer);
	}
}
