/*
 * Signature field base that takes its flag bits at construction and adds its field type to the
 * dictionary the base class writes.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Base class of signature fields. */
public abstract class SignatureField extends FormField {

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected SignatureField(String name, int flags) {
		super(name);
		setFlag(flags);
	}

	private static final byte[] fieldType = { 83, 105, 103 }; // Sig

	/** Writes the field's entries and its field type (FT). */
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);
		// The field type is written after the base entries, so FT follows whatever
		// super.drawDictionary emits.
		drawFieldType(writer, fieldType);
	}
}
