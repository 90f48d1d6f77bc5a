/*
 * Text field appearance stream that adds nothing to TextFieldPainter and passes the field, size,
 * writer and compressor through.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.pageelements.forms.TextFieldWidget;

/**
 * The appearance stream of a text field placed on a page.
 */
public class AppearanceStream extends TextFieldPainter {

	public AppearanceStream(TextFieldWidget field, float width, float height, DocumentWriter documentWriter,
			Compressor compressor) {
		super(field, width, height, documentWriter, compressor);
	}
}
