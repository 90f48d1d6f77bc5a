/*
 * Keeps the Resource of one annotation kid and writes a /Type /OBJR dictionary whose /Obj entry
 * references it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A kid that is a PDF object (an annotation): written as an object reference dictionary. */
class ObjectReferenceEntry extends ElementEntry {

	private static final byte[] text_OBJR = { 79, 66, 74, 82 }; // OBJR
	private static final byte[] text_Obj = { 79, 98, 106 }; // Obj

	private final Resource object;

	ObjectReferenceEntry(int order, int index, Resource object) {
		super(order, index);
		this.object = object;
	}

	@Override
	public void write(DocumentWriter writer, int parentNumber) {
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(text_OBJR);
		writer.writeName(text_Obj);
		// The reference is built from the Resource object; unlike MarkedContentEntry, no /Pg entry
		// is written.
		writer.writeReference(object);
		writer.writeDictionaryClose();
	}
}
