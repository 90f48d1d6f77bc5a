/*
 * Holds a StructureElementList that callers fill through getElements; the kid count is that list's
 * size, which is 0 for a new target.
 */
package com.dravomex.dynamicpdf;

/**
 * The structure of one page of an imported document: its struct parents key and the elements of its marked
 * content.
 */
public class PageContentTarget {

	private final StructureElementList elements = new StructureElementList();

	public PageContentTarget(StructureTreeRoot root, int key) {
	}

	public PageContentTarget(StructureTreeRoot root, int key, boolean flagged) {
	}

	public StructureElementList getElements() {
		return elements;
	}

	/** Number of marked content kids of the page. */
	public int getKidCount() {
		return elements.size();
	}
}
