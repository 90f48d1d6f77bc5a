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
	private static final byte[] text_P = { 80 }; // P

	private final float left;
	private final float bottom;
	private final float right;
	private final float top;
	private final IAnnotation owner;
	private Tag tag;
	private int pageObject = -1;
	private int structParent = -1;

	public Annotation(float left, float bottom, float right, float top, IAnnotation owner) {
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
		this.owner = owner;
	}

	public Tag getTag() {
		return tag;
	}

	public void setTag(Tag tag) {
		this.tag = tag;
	}

	/** The object number of the page the annotation is on (written as /P), -1 if unknown. */
	public void setPageObject(int pageObject) {
		this.pageObject = pageObject;
	}

	/** The struct parent key of the annotation in a tagged document, -1 if none. */
	public void setStructParent(int structParent) {
		this.structParent = structParent;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(text_Annot);
		owner.drawAnnotation(writer);
		writer.writeName(text_Rect);
		writer.writeArrayOpen();
		writer.writeNumber(left);
		writer.writeNumber(bottom);
		writer.writeNumber(right);
		writer.writeNumber(top);
		writer.writeArrayClose();
		if (pageObject > 0) {
			writer.writeName(text_P);
			writer.writeReference(pageObject);
		}
		if (structParent >= 0 && tag instanceof StructureElement) {
			((StructureElement) tag).writeStructParent(writer, structParent);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
