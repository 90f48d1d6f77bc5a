/*
 * draw writes one PDF object: a dictionary with /Type /Annot, then whatever the owner writes, then
 * /Rect with the four stored coordinates.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

/**
 * An annotation of a page (a link, a note ...): its rectangle in PDF coordinates; the element it belongs to writes
 * the annotation's own entries.
 */
public class Annotation extends Resource {

	private static final byte[] text_Annot = { 65, 110, 110, 111, 116 }; // Annot
	private static final byte[] text_Rect = { 82, 101, 99, 116 }; // Rect

	private final float left;
	private final float bottom;
	private final float right;
	private final float top;
	private final IAnnotation owner;

	public Annotation(float left, float bottom, float right, float top, IAnnotation owner) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
		this.owner = owner;
	}

	/** The tag of the element the annotation belongs to: nothing here writes it. */
	public void setTag(Tag tag) {
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(text_Annot);
		// The owner writes inside the same dictionary, so it must write whole key/value entries,
		// and it must not be null.
		owner.drawAnnotation(writer);
		writer.writeName(text_Rect);
		writer.writeArrayOpen();
		// Written left, bottom, right, top, the PDF rectangle order, exactly as given to the
		// constructor; nothing reorders them.
		writer.writeNumber(left);
		writer.writeNumber(bottom);
		writer.writeNumber(right);
		writer.writeNumber(top);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
