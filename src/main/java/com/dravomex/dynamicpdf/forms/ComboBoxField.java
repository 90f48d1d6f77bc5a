/*
 * Base for combo box fields: it reports a value, has no default selection and no items until a
 * subclass overrides getDefault or getItemNames, and writes the Ch field type after the inherited
 * entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Base class of combo box fields. */
public abstract class ComboBoxField extends FormField {

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected ComboBoxField(String name, int flags) {
		super(name);
		setFlag(flags);
	}

	/** The field has a value (V); a kid without a name of its own shares its parent's. */
	@Override
	public boolean hasValue() {
		return true;
	}

	/** The item selected by default ("" for none). */
	public String getDefault() {
		return "";
	}

	/** The texts of the items: getItemTexts -> getItemNames. */
	public String[] getItemTexts() {
		return getItemNames();
	}

	public String[] getItemNames() {
		// Returns a new empty array on each call.
		return new String[0];
	}

	private static final byte[] fieldType = { 67, 104 }; // Ch

	/** Writes the field's entries and its field type (FT). */
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);
		// Inherited entries come first, then FT.
		drawFieldType(writer, fieldType);
	}
}
