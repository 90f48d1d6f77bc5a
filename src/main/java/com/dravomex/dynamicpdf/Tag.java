/*
 * Gives page content its tagged PDF markers. Subclasses implement beginMarkedContent and copy.
 * Every element-specific begin name in this class forwards to beginMarkedContent, and every end
 * name forwards to the writer's endMarkedContent, so the pairs match however a caller names them.
 * writeBmc and writeBdc write the begin operators and tell the writer a sequence has begun, which
 * is how the writer counts open sequences. Static factories hand out new tags for common kinds of
 * element.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the tags that page content is marked with: structure elements (tagged PDF) and artifacts.
 * A tag begins a marked content sequence (BMC/BDC) before an element draws and the sequence is ended (EMC) after it.
 */
public abstract class Tag extends Resource {

	static final byte[] text_BMC = { 32, 66, 77, 67, 10 }; // " BMC\n"
	static final byte[] text_BDC = { 62, 62, 32, 66, 68, 67, 10 }; // ">> BDC\n"
	static final byte[] text_MCID = { 60, 60, 47, 77, 67, 73, 68, 32 }; // "<</MCID "

	protected Tag() {
	}

	/** Whether the tag is a structure element (else it is an artifact). */
	public boolean isStructureElement() {
		return false;
	}

	/** Whether the tag has no content yet. */
	public boolean isEmpty() {
		// The base answer, for tags with no content of their own; structure elements answer from
		// their kids.
		return true;
	}

	/** Whether the tag waits for content to be placed. */
	public boolean isPending() {
		// Only structure elements can be pending, so the base answer is false.
		return false;
	}

	public TagType getTagType() {
		return null;
	}

	/** A copy of the tag that can be given to another element. */
	public abstract Tag copy();

	/** Begins the tag's marked content for the content of an element. */
	public abstract void beginMarkedContent(PageWriter writer, Object element);

	// The element specific ways to begin a tag all begin its marked content.

	public void writeBegin(PageWriter writer, Object element) {
		beginMarkedContent(writer, element);
	}

	public void beginTag(PageWriter writer, Object element) {
		beginMarkedContent(writer, element);
	}

	public void beginTag(PageWriter writer, Object element, float x, float y) {
		beginMarkedContent(writer, element);
	}

	public void beginContent(PageWriter writer, Object element, float x, float y) {
		beginMarkedContent(writer, element);
	}

	public void attachTo(PageWriter writer, Object element, StructureTreeRoot root) {
		beginMarkedContent(writer, element);
	}

	public void apply(PageWriter writer, Object element) {
		beginMarkedContent(writer, element);
	}

	public void begin(PageWriter writer, Object element) {
		beginMarkedContent(writer, element);
	}

	/** Begins the tag for a table cell (the other arguments describe the cell's context). */
	public void begin(PageWriter writer, Object row, Object column, Object cell, Object area) {
		// Row, column and area are ignored, and the cell is passed on as the element.
		beginMarkedContent(writer, cell);
	}

	public void begin(PageWriter writer, Object row, Object column, Object cell, Object context, boolean header) {
		beginMarkedContent(writer, cell);
	}

	public void attachTo(PageWriter writer, Object element) {
		beginMarkedContent(writer, element);
	}

	// Ending a tag: every name writes the end of the marked content sequence (EMC), unless the
	// content drawn has ended it already (the writer counts the sequences begun).

	public static void end(OperatorWriter writer) {
		// Static, so callers need only the operator writer and not the tag that began the
		// sequence.
		writer.endMarkedContent();
	}

	public static void endTag(OperatorWriter writer) {
		end(writer);
	}

	public static void writeEnd(OperatorWriter writer) {
		end(writer);
	}

	public static void writeEndTag(OperatorWriter writer) {
		end(writer);
	}

	public static void endContent(OperatorWriter writer) {
		end(writer);
	}

	public static void endMarkedContent(OperatorWriter writer) {
		end(writer);
	}

	public static void endTaggedContent(OperatorWriter writer) {
		end(writer);
	}

	public static void writeClosing(OperatorWriter writer) {
		end(writer);
	}

	public static void writeEndPath(OperatorWriter writer) {
		end(writer);
	}

	// Tags for the kinds of page elements.

	public static Artifact getArtifact() {
		// Each factory call creates a new tag, so no two elements share one.
		return new Artifact();
	}

	public static StructureElement getFigure() {
		// Created with default attributes included, so applyAttributes never prunes the attributes
		// of these elements.
		return new StructureElement(TagType.getFigure(), true);
	}

	public static StructureElement getTable() {
		return new StructureElement(TagType.getTable(), true);
	}

	public static StructureElement getParagraph() {
		return new StructureElement(TagType.getParagraph(), true);
	}

	public static StructureElement getForm() {
		return new StructureElement(TagType.getForm(), true);
	}

	public static StructureElement getLink() {
		return new StructureElement(TagType.getLink(), true);
	}

	public static StructureElement getNote() {
		return new StructureElement(TagType.getNote(), true);
	}

	// A sequence begins where the content stands: inside the text object that an element has
	// begun, so the sequence nests within it and the text keeps its position.

	/** Writes "/name BMC" (marked content without properties). */
	static void writeBmc(OperatorWriter writer, byte[] name) {
		writer.writeName(name);
		// The writer is told after the operator is written, and each begin here must be matched by
		// one end call.
		writer.write(text_BMC);
		writer.markedContentBegun();
	}

	/** Writes "/name <</MCID n>> BDC" (marked content of a structure element). */
	static void writeBdc(OperatorWriter writer, byte[] name, int mcid) {
		// Writes the name, a space, then the properties dictionary holding the id and the BDC
		// operator: for mcid 5, the number 5 sits between the two byte texts.
		writer.writeName(name);
		writer.writeSpace();
		writer.write(text_MCID);
		writer.write(mcid);
		writer.write(text_BDC);
		writer.markedContentBegun();
	}

	static byte[] nameBytes(String name) {
		// Each char is cast to a byte, keeping its low eight bits, so there is one byte per char;
		// an empty name gives an empty array.
		byte[] bytes = new byte[name.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) name.charAt(i);
		}
		return bytes;
	}
}
