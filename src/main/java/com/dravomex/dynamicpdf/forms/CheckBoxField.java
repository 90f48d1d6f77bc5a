/*
 * Base for check box fields, which always report a value and draw the check symbol unless a
 * subclass overrides a link of the symbol chain.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/** Base class of check box fields. */
public abstract class CheckBoxField extends ButtonField {

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected CheckBoxField(String name, int flags) {
		// Calls the one-argument super constructor and then sets the flags itself.
		super(name);
		setFlag(flags);
	}

	/** The field has a value (V); a kid without a name of its own shares its parent's. */
	@Override
	public boolean hasValue() {
		return true;
	}

	/** The symbol drawn when the box is checked: getCheckSymbol -> getSymbol -> getAppearanceSymbol. */
	public Symbol getCheckSymbol() {
		return getSymbol();
	}

	public Symbol getSymbol() {
		return getAppearanceSymbol();
	}

	public Symbol getAppearanceSymbol() {
		return Symbol.CHECK;
	}
}
