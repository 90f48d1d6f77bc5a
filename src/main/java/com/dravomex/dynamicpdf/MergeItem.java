/*
 * Base class for kids taken from an imported structure tree. ElementEntry.write is routed to the
 * abstract draw, page placement comes from setPageIndex, ordering from setIndex and output from
 * the enabled flag. Resolution state comes from isResolved and isDeferred, which subclasses
 * override and hasPending combines.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PageReference;

/**
 * A kid of an imported structure element: content or an annotation of an imported page, written in the order of
 * its sort key.
 */
public abstract class MergeItem extends ElementEntry {

	/**
	 * -1 means no page has been assigned yet; MergeResourceItem.matchesPage compares against this
	 * value.
	 */
	private int pageIndex = -1;
	private int sortKey;
	/**
	 * Read by needsOutput; subclasses that override needsOutput, such as LinkElement, bypass it.
	 */
	private boolean enabled = true;

	protected MergeItem() {
		// ElementEntry's order and index are fixed at 0; the item's position among the kids lives
		// in sortKey instead.
		super(0, 0);
	}

	/** The structure element the item is a kid of: none is recorded. */
	public StructureElement getOwner() {
		return null;
	}

	/** Whether the item still waits to be resolved (its page is not written yet). */
	public boolean hasPending() {
		// With both base answers false this is true; a deferred item never counts as pending,
		// whether it is resolved or not.
		return !isResolved() && !isDeferred();
	}

	@Override
	public void write(DocumentWriter writer, int parentNumber) {
		// parentNumber is handed to draw unchanged, as its objectNumber argument.
		draw(writer, parentNumber);
	}

	/** Writes the item (e.g. a marked content reference); objectNumber: the page's object number if known. */
	public abstract void draw(DocumentWriter writer, int objectNumber);

	/** The page of the source document the item is on. */
	public abstract PageReference getReference();

	/** The item the reference leads to (the item itself). */
	public MergeItem getTarget() {
		return this;
	}

	/** Where the item is: its page reference. */
	public PageReference getLocation() {
		return getReference();
	}

	/** Whether the item is written (disabled items are left out). */
	public boolean needsOutput() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isResolved() {
		return false;
	}

	/** Whether the item is written later (with the page it is on). */
	public boolean isDeferred() {
		return false;
	}

	/** The index of the page (in the new document) the item is on. */
	public int getPageNumber() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/** Position of the item among the element's kids. */
	public int getSortKey() {
		return sortKey;
	}

	public void setIndex(int index) {
		this.sortKey = index;
	}

	public void setLevel(int level) {
	}
}
