/*
 * Pairs a merge item with the Resource made for it, which stays null until setResource is called.
 */
package com.dravomex.dynamicpdf;

/** A merge item that becomes a resource of the new document (e.g. an annotation) once its page is written. */
public abstract class MergeResourceItem extends MergeRefItem {

	private Resource resource;

	protected MergeResourceItem() {
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setAttached(boolean attached) {
	}

	/** Whether the item is on the page with the given index. */
	public boolean matchesPage(int pageIndex) {
		// Before setPageIndex runs, the page number is -1, so no index of 0 or above matches.
		return getPageNumber() == pageIndex;
	}
}
