/*
 * Keeps the calculated fields in insertion order without duplicates and writes them as the CO
 * array of references.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/** The order in which the form's calculated fields are calculated (the /CO entry). */
public class FormCalculationOrder {

	private static final byte[] text_CO = { 67, 79 }; // CO

	private final ArrayList fields = new ArrayList();

	public FormCalculationOrder() {
	}

	public void add(FormField field) {
		// A field already listed keeps its first position; contains compares with equals.
		if (!fields.contains(field)) {
			fields.add(field);
		}
	}

	public int size() {
		return fields.size();
	}

	public FormField get(int index) {
		return (FormField) fields.get(index);
	}

	public void writeTo(DocumentWriter writer) {
		writer.writeName(text_CO);
		writer.writeArrayOpen();
		for (int i = 0; i < fields.size(); i++) {
			writer.writeReference(get(i));
		}
		writer.writeArrayClose();
	}
}
