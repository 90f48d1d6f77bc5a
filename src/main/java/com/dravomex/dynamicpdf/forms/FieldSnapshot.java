/*
 * Copies the signature fields of a FormFieldList at construction, keeping their order, so later
 * changes to the list do not show in size() and get().
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

/** The signature fields of a field list at the time the snapshot is taken. */
class FieldSnapshot {

	private final ArrayList fields = new ArrayList();

	FieldSnapshot(FormFieldList list) {
		for (Iterator it = list.getIterator(); it.hasNext();) {
			Object field = it.next();
			if (field instanceof SignatureField) {
				fields.add(field);
			}
		}
	}

	int size() {
		return fields.size();
	}

	SignatureField get(int index) {
		return (SignatureField) fields.get(index);
	}
}
