/*
 * Wraps a structure element as a kid of another element, keeping the order and index passed to its
 * base class. It writes the kid as a reference to that element's object.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A kid that is a structure element. */
public class StructureElementEntry extends ElementEntry {

	private final StructureElement element;

	public StructureElementEntry(int order, int index, StructureElement element) {
		super(order, index);
		this.element = element;
	}

	public StructureElement getElement() {
		return element;
	}

	@Override
	public void write(DocumentWriter writer, int parentNumber) {
		writer.writeReference(element);
	}
}
