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

	/** Whether the link is on the page with the given index. */
	public abstract boolean isOnPage(int pageIndex);
}
