package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/** A dictionary of an imported document (e.g. a JavaScript action) written as an object of its own. */
class CatalogReference extends Resource {

	private final PdfDictionary dictionary;

	CatalogReference(PdfDictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		dictionary.draw(writer);
		writer.writeEndObject();
	}
}
