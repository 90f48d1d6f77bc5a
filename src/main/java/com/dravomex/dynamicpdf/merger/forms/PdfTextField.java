/*
 * A source text field whose value is its V string, and which becomes a MergerTextField in the
 * output.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * A text field of a source document.
 */
public class PdfTextField extends PdfFormField
{
	PdfTextField(DocumentContext loader, PdfForm form, int flags, PdfFormField parent, PdfDictionary dictionary)
	{
		super(loader, form, flags, parent, dictionary);
	}

	/** The text of the field (V entry), else the value of its parent. */
	@Override
	public String getValue()
	{
		// A V that is not a string, or no V at all, falls back to the base class value.
		if(getValueObject() instanceof PdfString)
			return ((PdfString)getValueObject()).getText();
		return super.getValue();
	}

	@Override
	public FormField createFormField(int pageNumber)
	{
		return new MergerTextField(this, pageNumber);
	}
}
