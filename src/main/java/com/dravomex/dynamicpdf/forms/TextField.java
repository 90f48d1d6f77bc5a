/*
 * Text field base that holds an alignment defaulting to left and reports its flag bits through
 * getFlagBits, getEffectiveFlags and getFlags. It works out the shown text from the value, falling
 * back on the default value. Its drawDictionary adds the text field type after the base entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Base class of text fields. */
public abstract class TextField extends FormField {

	private final FormFieldAlign align;

	protected TextField(String name, FormFieldAlign align, int flags) {
		super(name);
		// A null alignment becomes LEFT, so getTextAlignment never returns null.
		this.align = align == null ? FormFieldAlign.LEFT : align;
		setFlag(flags);
	}

	/** The field has a value (V); a kid without a name of its own shares its parent's. */
	@Override
	public boolean hasValue() {
		return true;
	}

	/** Horizontal alignment of the text (the field's quadding). */
	public FormFieldAlign getTextAlignment() {
		return align;
	}

	/** The maximum number of characters (0 for no limit). */
	public int getMaximumLength() {
		return 0;
	}

	/** The default value, or null. */
	public String getFieldDefaultValue() {
		return null;
	}

	/** The flag bits written for the field: getFlagBits -> getEffectiveFlags. */
	public int getFlagBits() {
		return getEffectiveFlags();
	}

	/**
	 * Overriding this changes what getFlagBits reports without touching the stored flags.
	 */
	public int getEffectiveFlags() {
		return getFlags().getValue();
	}

	/** The text shown in the field: its value, else its default value, else "". */
	public String getTextValue() {
		// An empty value counts as missing: value "" with default "abc" gives "abc", and with both
		// null the result is "".
		if (getValue() != null && getValue().length() > 0) {
			return getValue();
		}
		return getFieldDefaultValue() == null ? "" : getFieldDefaultValue();
	}

	private static final byte[] fieldType = { 84, 120 }; // Tx

	/** Writes the field's entries and its field type (FT). */
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);
		drawFieldType(writer, fieldType);
	}
}
