/*
 * Passes a radio button form field of a generated page, with its size, style, writer and
 * compressor, unchanged to RadioButtonWriter, which does all the work.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.pageelements.forms.RadioButtonFormField;

/**
 * The appearance stream of a radio button placed on a page.
 */
public class RadioButtonAppearance extends RadioButtonWriter {

	public RadioButtonAppearance(RadioButtonFormField field, float width, float height, int style,
			DocumentWriter documentWriter, Compressor compressor) {
		super(field, width, height, style, documentWriter, compressor);
	}
}
