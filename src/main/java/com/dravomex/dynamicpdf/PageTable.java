/*
 * Maps page indexes to PageContentTarget entries, with null for pages that have none.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/** The page structure entries of a document, by page index. */
public class PageTable {

	private final ArrayList pages;

	public PageTable(int capacity) {
		pages = new ArrayList(capacity);
	}

	public void add(PageContentTarget target, int pageIndex) {
		// Pads with nulls up to pageIndex: adding index 3 to an empty table gives [null, null,
		// null, target], and a later add at 3 overwrites.
		while (pages.size() <= pageIndex) {
			pages.add(null);
		}
		pages.set(pageIndex, target);
	}

	public PageContentTarget get(int pageIndex) {
		// An index past the end gives null rather than throwing; a negative index still throws.
		return pageIndex < pages.size() ? (PageContentTarget) pages.get(pageIndex) : null;
	}
}
