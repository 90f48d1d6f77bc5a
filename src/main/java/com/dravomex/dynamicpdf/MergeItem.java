package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PageReference;

/**
 * A kid of an imported structure element: content or an annotation of an imported page, written in the order of
 * its sort key.
 */
public abstract class MergeItem extends ElementEntry {

	private int pageIndex = -1;
	private int sortKey;
	private int level;
	private boolean enabled = true;
	private boolean resolved;
	private boolean deferred;

	private StructureElement owner;

	protected MergeItem() {
		super(0, 0);
	}

	/** The structure element the item is a kid of. */
	public StructureElement getOwner() {
		return owner;
	}

	public void setOwner(StructureElement owner) {
		this.owner = owner;
	}

	/** Whether the item still waits to be resolved (its page is not written yet). */
	public boolean hasPending() {
		return !isResolved() && !isDeferred();
	}

	@Override
	public void write(DocumentWriter writer, int parentNumber) {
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
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	/** Whether the item is written later (with the page it is on). */
	public boolean isDeferred() {
		return deferred;
	}

	public void setDeferred(boolean deferred) {
		this.deferred = deferred;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
