package com.dravomex.dynamicpdf.forms;

/** Base class of push button fields. */
public abstract class ButtonField extends FormField {

	protected ButtonField(String name) {
		super(name);
	}

	protected ButtonField(String name, FormFieldFlags flags) {
		super(name, flags);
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
}
