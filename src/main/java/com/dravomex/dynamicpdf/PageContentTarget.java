package com.dravomex.dynamicpdf;

/**
 * The structure of one page of an imported document: its struct parents key and the elements of its marked
 * content.
 */
public class PageContentTarget {

	private final StructureTreeRoot root;
	private final int key;
	private final boolean flagged;
	private final StructureElementList elements = new StructureElementList();

	public PageContentTarget(StructureTreeRoot root, int key) {
		this(root, key, false);
	}

	public PageContentTarget(StructureTreeRoot root, int key, boolean flagged) {
		this.root = root;
		this.key = key;
		this.flagged = flagged;
	}

	public StructureTreeRoot getRoot() {
		return root;
	}

	public int getKey() {
		return key;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public StructureElementList getElements() {
		return elements;
	}

	/** Number of marked content kids of the page. */
	public int getKidCount() {
		return elements.size();
	}
}
