/*
 * A source signature field that becomes a FormFieldWrapper in the output, writing FT Sig only when
 * its parent is not itself a signature field.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * A signature field of a source document.
 */
public class PdfSignatureField extends PdfFormField
{
	private static final byte[] SIGNATURE_TYPE = {'S', 'i', 'g'};

	PdfSignatureField(DocumentContext loader, PdfForm form, int flags, PdfFormField parent, PdfDictionary dictionary)
	{
		super(loader, form, flags, parent, dictionary);
	}

	@Override
	public FormField createFormField(int pageNumber)
	{
		// A kid of a signature field gets no FT and takes it from its parent, since field types
		// are inheritable in PDF.
		return new FormFieldWrapper(this, getParent() instanceof PdfSignatureField ? null : SIGNATURE_TYPE, pageNumber);
	}
}
