package com.dravomex.dynamicpdf.forms;

/** Base class of combo box fields. */
public abstract class ComboBoxField extends FormField {

	protected ComboBoxField(String name) {
		super(name);
	}

	protected ComboBoxField(String name, FormFieldFlags flags) {
		super(name, flags);
	}

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected ComboBoxField(String name, int flags) {
		super(name);
		setFlag(flags);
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
		return new String[0];
	}
}
