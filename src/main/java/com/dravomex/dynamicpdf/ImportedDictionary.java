package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/** A dictionary of an imported document written as an object of its own. */
class ImportedDictionary extends Resource {

	private final PdfDictionary dictionary;

	ImportedDictionary(PdfDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		dictionary.draw(writer);
		writer.writeEndObject();
	}
}
