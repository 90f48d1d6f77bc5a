/*
 * Gives a check box's appearance stream a public constructor that passes every argument unchanged
 * to CheckBoxFieldAppearance and adds no behavior of its own.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.pageelements.forms.CheckBoxFormField;

/**
 * The appearance stream of a check box placed on a page.
 */
public class CheckBoxAppearance extends CheckBoxFieldAppearance {

	public CheckBoxAppearance(CheckBoxFormField field, float width, float height, int style,
			DocumentWriter documentWriter, Compressor compressor) {
		super(field, width, height, style, documentWriter, compressor);
	}
}
