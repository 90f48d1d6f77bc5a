/*
 * Radio button field base: it takes its flag bits at construction and always reports a value. Its
 * check symbol resolves through getSymbol to a circle unless a subclass overrides getSymbol.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/** Base class of radio button fields. */
public abstract class RadioButtonField extends ButtonField {

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected RadioButtonField(String name, int flags) {
		super(name);
		setFlag(flags);
	}

	/** The field has a value (V); a kid without a name of its own shares its parent's. */
	@Override
	public boolean hasValue() {
		return true;
	}

	/** The symbol drawn when the button is selected: getCheckSymbol -> getSymbol. */
	public Symbol getCheckSymbol() {
		return getSymbol();
	}

	/**
	 * Overriding this also changes getCheckSymbol, which only delegates here.
	 */
	public Symbol getSymbol() {
		return Symbol.CIRCLE;
	}
}
