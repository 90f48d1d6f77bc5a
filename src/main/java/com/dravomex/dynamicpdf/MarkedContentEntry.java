/*
 * Holds the page and marked content id of one structure kid and writes them as a /Type /MCR
 * dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A kid that is a marked content sequence of a page: written as a marked content reference. */
class MarkedContentEntry extends ElementEntry {

	private static final byte[] text_MCR = { 77, 67, 82 }; // MCR
	private static final byte[] text_Pg = { 80, 103 }; // Pg
	private static final byte[] text_MCID = { 77, 67, 73, 68 }; // MCID

	private final Page page;
	private final int mcid;

	MarkedContentEntry(int order, int index, Page page, int mcid) {
		super(order, index);
		this.page = page;
		this.mcid = mcid;
	}

	@Override
	public boolean isMarkedContent() {
		return true;
	}

	@Override
	public void write(DocumentWriter writer, int parentNumber) {
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(text_MCR);
		// /Pg is written only when the page exists and already has an object number above 0;
		// otherwise the dictionary carries /MCID alone.
		if (page != null && page.getObjectNumber() > 0) {
			writer.writeName(text_Pg);
			writer.writeReference(page.getObjectNumber());
		}
		writer.writeName(text_MCID);
		writer.writeNumber(mcid);
		writer.writeDictionaryClose();
	}
}
