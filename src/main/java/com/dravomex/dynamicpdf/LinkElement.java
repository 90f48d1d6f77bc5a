/*
 * A deferred merge item for imported link annotations: subclasses say which page holds it through
 * isOnPage, and a destination decides whether it is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.NameObject;

/** A link annotation of an imported page that belongs to a structure element. */
public abstract class LinkElement extends MergeResourceItem {

	protected LinkElement(int sourcePage, int annotationIndex) {
	}

	/** The named destination of the link: none is kept. */
	public NameObject getDestination() {
		return null;
	}

	/** The /Obj of the link's object reference is written from its destination: without one it is left out. */
	@Override
	public boolean needsOutput() {
		// This replaces MergeItem's enabled check, so setEnabled has no effect here; with the base
		// getDestination it is always false.
		return getDestination() != null;
	}

	/** The link's annotation is written with its page (and enters the parent tree there). */
	@Override
	public boolean isDeferred() {
		return true;
	}

	/** Whether the link is on the page with the given index. */
	public abstract boolean isOnPage(int pageIndex);
}
