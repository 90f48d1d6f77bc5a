/*
 * Writes one annotation entry of a source page as an indirect object. When the annotation takes
 * part in the logical structure, it also writes its StructParent entry. getOwnerEntry tells
 * callers whether to ask for that entry, and getStructIndex returns -1 here.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An annotation of a source page written to the output document as an
 * indirect object, with its place in the logical structure.
 */
class ObjectResource extends Resource
{
	private static final byte[] STRUCT_PARENT = {'S', 't', 'r', 'u', 'c', 't', 'P', 'a', 'r', 'e', 'n', 't'};
	private PdfDictionaryEntry entry;
	private boolean enabled;
	private StructureElement structureElement;

	ObjectResource(PdfDictionaryEntry entry, int pageNumber)
	{
		this.entry = entry;
	}

	/** Sets whether the annotation takes part in the logical structure. */
	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	void setStructureElement(StructureElement element)
	{
		this.structureElement = element;
	}

	/** The key of the annotation in the parent tree, or -1. */
	int getStructIndex()
	{
		return -1;
	}

	/** The owner writing the structure entry of the annotation, or null when it takes no part in the structure. */
	ObjectResource getOwnerEntry()
	{
		// Needs both setEnabled(true) and a structure element; if either is missing, the
		// annotation stays out of the structure.
		return enabled && structureElement != null ? this : null;
	}

	/** Writes the StructParent entry of the annotation. */
	void writeEntry(DocumentWriter writer, int structIndex)
	{
		// Writes only the key and the number into a dictionary the caller has opened, so
		// structIndex 5 gives the pair StructParent 5.
		writer.writeName(STRUCT_PARENT);
		writer.writeNumber(structIndex);
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		entry.draw(writer);
		writer.writeEndObject();
	}
}
