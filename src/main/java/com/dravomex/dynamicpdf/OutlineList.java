/*
 * Holds outlines either for the document or under a parent outline, added in order through add,
 * which calls init with each outline's index. The document's list is written by draw. It takes the
 * writer's current object number for the root and numbers all outlines depth first from there. It
 * then writes the root with /First, /Last and /Count, followed by every outline.
 * getRequiredPdfObjects must agree with that numbering.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;

import java.util.ArrayList;

/**
 * A list of outlines (bookmarks): the document's top level outlines or the children of an outline.
 * The document's list is written as the outline root object followed by all its outlines.
 */
public class OutlineList extends Resource {

	private static final byte[] outlinesName = { 79, 117, 116, 108, 105, 110, 101, 115 }; // Outlines
	private static final byte[] firstName = { 70, 105, 114, 115, 116 }; // First
	private static final byte[] lastName = { 76, 97, 115, 116 }; // Last
	private static final byte[] countName = { 67, 111, 117, 110, 116 }; // Count

	/**
	 * Insertion order is the writing order; the index an outline gets from init always equals its
	 * position here.
	 */
	private final ArrayList outlines = new ArrayList();
	/**
	 * Null for the document's list, which makes getObjectNumber fall back to the objectNumber set
	 * by draw.
	 */
	private final Outline owner;
	/**
	 * Set only by draw, so it reads 0 before the list is drawn.
	 */
	private int objectNumber;

	/** The document's (top level) outlines. */
	public OutlineList(Document document) {
		this.owner = null;
	}

	/** The child outlines of an outline. */
	public OutlineList(Outline owner) {
		this.owner = owner;
	}

	public Outline add(String text) {
		return add(text, null);
	}

	public Outline add(String text, Action action) {
		return add(new Outline(text, action));
	}

	public Outline add(String text, Action action, TextStyle style) {
		Outline outline = new Outline(text, action);
		outline.setStyle(style);
		return add(outline);
	}

	public Outline add(Outline outline) {
		// init runs before the append, so the index it receives is the position the outline is
		// about to take.
		outline.init(this, outlines.size());
		outlines.add(outline);
		return outline;
	}

	public Outline getOutline(int index) {
		return (Outline) outlines.get(index);
	}

	public int size() {
		return outlines.size();
	}

	/** Object number of the list's owner: the outline root, or the parent outline. */
	public int getObjectNumber() {
		return owner != null ? owner.getNumber() : objectNumber;
	}

	/** Number of outlines below this list (all levels). */
	public int getDescendantCount() {
		int count = 0;
		for (int i = 0; i < outlines.size(); i++) {
			count += getOutline(i).getDescendantCount();
		}
		return count;
	}

	/** Gives each outline (depth first, in writing order) the next object number. */
	public void assignNumbers(ReadCursor cursor) {
		for (int i = 0; i < outlines.size(); i++) {
			getOutline(i).assignNumber(cursor);
		}
	}

	/** Writes the outlines of this list (and their children). */
	public void write(DocumentWriter writer) {
		for (int i = 0; i < outlines.size(); i++) {
			getOutline(i).write(writer);
		}
	}

	public void releaseObjects(PdfDocumentWriter writer) {
		for (int i = 0; i < outlines.size(); i++) {
			getOutline(i).releaseObject(writer);
		}
	}

	@Override
	public int getRequiredPdfObjects() {
		// One object for the root and one per outline: size() 2 and getDescendantCount() 3 give 1
		// + 2 + 3 = 6.
		return 1 + size() + getDescendantCount();
	}

	/** Writes the outline root (at the writer's current object number) and then all outlines. */
	@Override
	public void draw(DocumentWriter writer) {
		// Numbers are fixed before anything is written, so /First and /Last can refer to outlines
		// that are written after the root.
		objectNumber = writer.getObjectNumber();
		assignNumbers(new ReadCursor(objectNumber));
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(outlinesName);
		// An empty list leaves out /First and /Last but still writes /Count, as 0.
		if (size() > 0) {
			writer.writeName(firstName);
			writer.writeReference(getOutline(0).getNumber());
			writer.writeName(lastName);
			writer.writeReference(getOutline(size() - 1).getNumber());
		}
		writer.writeName(countName);
		// E.g. size() 2 and getDescendantCount() 3 give /Count 5.
		writer.writeNumber(size() + getDescendantCount());
		writer.writeDictionaryClose();
		writer.writeEndObject();
		// Outlines are written after the root, in the same depth-first order in which
		// assignNumbers gave them their numbers.
		write(writer);
	}
}
