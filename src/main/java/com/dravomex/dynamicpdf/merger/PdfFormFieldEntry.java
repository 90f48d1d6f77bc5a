/*
 * Lets a form field's widget stand in a page's annotations array. The entry is its own contents,
 * its object is the field's dictionary, and its reported number is the field's index rather than a
 * source object number. When asked for a resource, it adds the field to the output form only for
 * the current document. The dictionary and duplicate-name flags are ignored.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * An annotation that is the widget of a form field.
 */
class PdfFormFieldEntry extends ObjectState implements PdfObjectEntry
{
	private PdfFormField field;

	PdfFormFieldEntry(PdfFormField field)
	{
		this.field = field;
	}

	PdfFormField getField()
	{
		return field;
	}

	@Override
	public PdfObjectEntry getContents()
	{
		return this;
	}

	@Override
	public PdfObject getObject()
	{
		return field.getDictionary();
	}

	@Override
	public int getOriginalObjectNumber()
	{
		return field.getFieldIndex();
	}

	/** Adds the field to the form of the output document, when form fields are merged. */
	@Override
	public Resource createResource(Document document, FormFieldList formFields, boolean currentOfDocument,
		boolean includeDictionaries, int fieldID, boolean duplicateName)
	{
		if(!currentOfDocument)
			return null;
		return field.addFormField(formFields, document, fieldID);
	}
}
