/*
 * Builds the DA text from its font list on every call: the first font added decides the text, and
 * with no fonts the text is empty.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.ArrayList;

/**
 * The default appearance (DA) string of a form: its font (the first font added, at automatic size 0) in black.
 * The fonts are those the form's default resources list.
 */
public class FormAppearance extends PdfString {

	private static final byte[] emptyString = { 40, 41 }; // ()

	private final ArrayList fonts = new ArrayList();

	public FormAppearance() {
		// The parent gets "()" as its encoded bytes, while draw writes the computed text instead.
		super(null, emptyString, 0);
	}

	public void addFont(Font font) {
		if (font != null && !fonts.contains(font)) {
			fonts.add(font);
		}
	}

	@Override
	public String getText() {
		if (fonts.isEmpty()) {
			return "";
		}
		// For a font whose form name is F1 the text is "/F1 0 Tf 0 g", meaning automatic size 0
		// and a black fill.
		return "/" + ((Font) fonts.get(0)).getFormFontName() + " 0 Tf 0 g";
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeText(getText());
	}
}
