package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/** The optional content groups (layers) of a document. */
public class OptionalContentGroups {

	private final ArrayList groups = new ArrayList();

	OptionalContentGroups() {
	}

	public void add(Resource group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
	}

	public int size() {
		return groups.size();
	}

	public Resource get(int index) {
		return (Resource) groups.get(index);
	}

	private com.dravomex.dynamicpdf.merger.PdfObject imported;

	/** Takes the groups of an imported document (written as they are, before the new ones). */
	public void load(com.dravomex.dynamicpdf.merger.PdfObject source, com.dravomex.dynamicpdf.merger.DocumentContext context) {
		this.imported = source == null ? null : source.resolve(context);
	}

	/** Writes references to the groups (the contents of the /OCGs array). */
	void write(DocumentWriter writer) {
		if (imported instanceof com.dravomex.dynamicpdf.merger.PdfArray) {
			com.dravomex.dynamicpdf.merger.PdfArray array = (com.dravomex.dynamicpdf.merger.PdfArray) imported;
			for (int i = 0; i < array.size(); i++) {
				array.get(i).draw(writer);
			}
		}
		for (int i = 0; i < groups.size(); i++) {
			writer.writeReference(get(i));
		}
	}
}
