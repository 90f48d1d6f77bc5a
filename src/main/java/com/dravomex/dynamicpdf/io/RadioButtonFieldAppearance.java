/*
 * Passes a radio button field of an imported form, with its size, style, writer and compressor,
 * unchanged to RadioButtonWriter, which does all the work.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.forms.PdfRadioButtonField;

/**
 * The appearance stream of a radio button of an imported form.
 */
public class RadioButtonFieldAppearance extends RadioButtonWriter {

	public RadioButtonFieldAppearance(PdfRadioButtonField field, float width, float height, int style,
			DocumentWriter documentWriter, Compressor compressor) {
		super(field, width, height, style, documentWriter, compressor);
	}
}
