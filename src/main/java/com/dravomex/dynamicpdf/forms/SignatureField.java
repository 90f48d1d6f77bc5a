package com.dravomex.dynamicpdf.forms;

/** Base class of signature fields. */
public abstract class SignatureField extends FormField {

	protected SignatureField(String name) {
		super(name);
	}

	protected SignatureField(String name, FormFieldFlags flags) {
		super(name, flags);
	}

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected SignatureField(String name, int flags) {
		super(name);
		setFlag(flags);
	}
}
