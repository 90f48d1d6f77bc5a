/*
 * Base for button fields: it returns null for the label text and the pushed behaviour until a
 * subclass overrides them, and it adds the Btn field type after the inherited dictionary entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** Base class of push button fields. */
public abstract class ButtonField extends FormField {

	protected ButtonField(String name) {
		super(name);
	}

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected ButtonField(String name, int flags) {
		super(name);
		setFlag(flags);
	}

	/** The text shown on the button, or null. */
	public String getLabelText() {
		return null;
	}

	/** How the button looks when pushed (e.g. a PushBehavior with its down and rollover labels). */
	public Object getButtonBehavior() {
		return null;
	}

	private static final byte[] fieldType = { 66, 116, 110 }; // Btn

	/** Writes the field's entries and its field type (FT). */
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		// Inherited entries come first and FT after them, so a subclass that overrides this and
		// calls super gets both.
		super.drawDictionary(writer);
		drawFieldType(writer, fieldType);
	}
}
