/*
 * Adds no behavior to DictionaryResource beyond handing the imported dictionary to its
 * constructor.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfDictionary;

/** The dictionary of an imported embedded file, written as an object of its own. */
class ImportedDictionary extends DictionaryResource {

	ImportedDictionary(PdfDictionary dictionary) {
		super(dictionary);
	}
}
