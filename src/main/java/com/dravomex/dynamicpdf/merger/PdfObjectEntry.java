/*
 * Implemented by what an annotations array can hold, so the merger can ask each entry for its
 * source number and for the resource to put in the output.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * An entry of a page's annotations array.
 */
public interface PdfObjectEntry
{
	/** The object number in the source document, or -1 for a direct object. */
	int getOriginalObjectNumber();

	/**
	 * May return null; PdfFormFieldEntry does so whenever currentOfDocument is false.
	 */
	Resource createResource(Document document, FormFieldList formFields, boolean currentOfDocument,
		boolean includeDictionaries, int fieldID, boolean duplicateName);
}
