/*
 * Adapts ListBoxAppearance for list boxes of merged forms. The constructor forwards its arguments
 * unchanged, and setStream loads annotation fonts for the imported stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.MergeSettings;
import com.dravomex.dynamicpdf.merger.PdfStream;
import com.dravomex.dynamicpdf.merger.forms.MergerListBoxField;

/**
 * The appearance stream of a list box of an imported form.
 */
public class FormAppearance extends ListBoxAppearance {

	public FormAppearance(MergerListBoxField field, float height, float width, DocumentWriter documentWriter,
			Compressor compressor) {
		super(field, height, width, documentWriter, compressor);
	}

	/**
	 * Sets the imported appearance stream whose content was copied into this one; its text
	 * is shown with the field's fonts.
	 */
	public void setStream(PdfStream stream) {
		// A stream that is not a MergeSettings passes null to loadAnnotationFonts.
		loadAnnotationFonts(stream instanceof MergeSettings ? (MergeSettings) stream : null);
	}
}
