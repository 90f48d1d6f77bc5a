/*
 * Base for list box fields. Item lookups run through getItemIndex over getItemTexts, which by
 * default returns getItemNames' empty array, so a subclass supplies items by overriding either
 * method. Several selected values are stored as one string, and the Ch field type follows the
 * inherited dictionary entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import com.dravomex.dynamicpdf.StructureElement;

/** Base class of list box fields. */
public abstract class ListBoxField extends FormField {

	/** A field with the given flag bits (e.g. read from an imported field). */
	protected ListBoxField(String name, int flags) {
		super(name);
		setFlag(flags);
	}

	/** The field has a value (V); a kid without a name of its own shares its parent's. */
	@Override
	public boolean hasValue() {
		return true;
	}

	/** The structure element of the field's widget (tagged documents). */
	public StructureElement getPageRef() {
		return getStructureElement();
	}

	/** The field's struct parent key (the same as getStructParentIndex()). */
	public int getPageNumber() {
		return getStructParentIndex();
	}

	/** The item selected by default ("" for none). */
	public abstract String getDefault();

	/** The texts of the items: getItemTexts -> getItemNames. */
	public String[] getItemTexts() {
		return getItemNames();
	}

	public String[] getItemNames() {
		return new String[0];
	}

	public int getItemCount() {
		// Counts getItemTexts, so it follows whichever method a subclass overrides.
		return getItemTexts().length;
	}

	/** Index of the item with the given text, or -1: indexOf -> indexOfValue -> getItemIndex. */
	public int indexOf(String value) {
		return indexOfValue(value);
	}

	public int indexOfValue(String value) {
		return getItemIndex(value);
	}

	public int getItemIndex(String value) {
		String[] items = getItemTexts();
		for (int i = 0; i < items.length; i++) {
			// With duplicate texts the first match wins, and a null value matches nothing and
			// yields -1.
			if (items[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** Selects the given items (a multi select list box). */
	public void setValues(String[] values) {
		StringBuffer value = new StringBuffer();
		// A null array gives an empty value. The items are joined with no separator, so {"a", "b"}
		// gives "ab".
		for (int i = 0; values != null && i < values.length; i++) {
			value.append(values[i]);
		}
		setValue(value.toString());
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
