package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.NameObject;

/** A link annotation of an imported page that belongs to a structure element. */
public abstract class LinkElement extends MergeResourceItem {

	private final int sourcePage;
	private final int annotationIndex;
	private NameObject destination;

	protected LinkElement(int sourcePage, int annotationIndex) {
		this.sourcePage = sourcePage;
		this.annotationIndex = annotationIndex;
	}

	public int getSourcePage() {
		return sourcePage;
	}

	public int getAnnotationIndex() {
		return annotationIndex;
	}

	/** The named destination of the link, or null. */
	public NameObject getDestination() {
		return destination;
	}

	public void setDestination(NameObject destination) {
		this.destination = destination;
	}

	/** Whether the link is on the page with the given index. */
	public boolean isOnPage(int pageIndex) {
		return getPageNumber() == pageIndex;
	}
}
