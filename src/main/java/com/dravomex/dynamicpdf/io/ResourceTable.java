/*
 * Extends DocumentResourceList with a growing record of the list's size after each page. Each slot
 * holds the running total of resources up to that page.
 */
package com.dravomex.dynamicpdf.io;

import java.util.Hashtable;

/**
 * A resource list that also records, page by page, how many resources the pages have added.
 */
public class ResourceTable extends DocumentResourceList {

	private int[] pageResourceCounts;
	private int pageCount;

	public ResourceTable(int nextReference) {
		this(nextReference, 1);
	}

	public ResourceTable(int nextReference, int pageCapacity) {
		super(nextReference);
		// At least one slot, so that doubling in finalizePage never starts from zero.
		pageResourceCounts = new int[Math.max(pageCapacity, 1)];
	}

	Hashtable getObjectNumbers() {
		return getIndexMap();
	}

	/**
	 * Marks the end of the resources added by the page just written.
	 */
	public void finalizePage() {
		if (pageCount == pageResourceCounts.length) {
			int[] grown = new int[pageCount * 2];
			System.arraycopy(pageResourceCounts, 0, grown, 0, pageCount);
			pageResourceCounts = grown;
		}
		// The total is recorded after each page, not that page's own count; a page's own count is
		// the difference from the previous slot.
		pageResourceCounts[pageCount++] = size();
	}
}
