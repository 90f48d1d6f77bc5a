package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * The annotations of a source page, set on the writer while one of them is written.
 */
public interface MergerContext
{
	/** Whether the form field is one of the annotations. */
	boolean containsField(PdfFormField field);
}
