/*
 * Collects the leaf text fields of a form or field list, walking kid fields depth first in list
 * order. A field with kids is never added itself, only its descendants.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

/** The text fields of a form or field list (the fields that are no buttons, choices or signatures). */
public class TextFieldList {

	private final ArrayList fields = new ArrayList();

	public TextFieldList(Form form) {
		this(form.getFields());
	}

	public TextFieldList(FormFieldList list) {
		collect(list);
	}

	private void collect(FormFieldList list) {
		for (Iterator it = list.getIterator(); it.hasNext();) {
			FormField field = (FormField) it.next();
			if (field.hasChildFields()) {
				collect(field.getChildFields());
			} else if (isTextField(field)) {
				fields.add(field);
			}
		}
	}

	private static boolean isTextField(FormField field) {
		// Any field that is none of these types counts as text, so a new field type lands here
		// unless it is added to this test.
		return !(field instanceof ButtonField || field instanceof CheckBoxField || field instanceof RadioButtonField
				|| field instanceof ComboBoxField || field instanceof ListBoxField || field instanceof SignatureField);
	}
}
