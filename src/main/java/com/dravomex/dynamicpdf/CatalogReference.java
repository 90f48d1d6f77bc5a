/*
 * Adds nothing to DictionaryResource: the wrapped dictionary is written between begin and end
 * object markers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfDictionary;

/** A dictionary of an imported document (e.g. a JavaScript action) written as an object of its own. */
class CatalogReference extends DictionaryResource {

	CatalogReference(PdfDictionary dictionary) {
		super(dictionary);
	}
}
