/*
 * Holds one page's figures for the page offset hint table. The table calls measureFirst on the
 * first page and measureNext on the others, then setNextOffset from the last page backward, so
 * each length is the gap between the page's recorded index and the start of the next page.
 * writeRecord and writeTail then write the shared-object part of the page's rows.
 */
package com.dravomex.dynamicpdf.io;

/**
 * One page of the page offset hint table: the page object's entry, the number of its objects,
 * its length in the file and the number of the shared objects it refers to.
 */
class PageOffsetHintEntry {

	private final ObjectEntry entry;
	private int objectCount;
	private int pageLength;
	private int sharedCount;
	/**
	 * measureNext fills this through getChildLength with the ObjectEntry items the page shares.
	 * Only the first sharedCount items are ever read.
	 */
	private final java.util.List shared = new java.util.ArrayList();

	PageOffsetHintEntry(ObjectEntry entry) {
		this.entry = entry;
	}

	ObjectEntry getEntry() {
		return entry;
	}

	int getObjectCount() {
		return objectCount;
	}

	/**
	 * Sets the offset where the next page starts; the page's length follows from it.
	 */
	void setNextOffset(int nextOffset) {
		// Example: a page recorded at 1200 with the next page at 1500 gives a length of 300.
		pageLength = nextOffset - entry.getRecordedIndex();
	}

	void setObjectCount(int value) {
		objectCount = value;
	}

	int getPageLength() {
		return pageLength;
	}

	int getSharedCount() {
		return sharedCount;
	}

	/**
	 * Sets the page's group number and gives it to the objects the page refers to; objects of
	 * more than one page become shared.
	 */
	void setIndex(int index) {
		entry.getChildren().updateOffset(index);
	}

	/**
	 * Counts the first page's objects and bytes.
	 */
	void measureFirst() {
		// The 1 counts the page object itself, and the first page records no shared references.
		objectCount = 1 + entry.getChildLength();
		pageLength = entry.getTotalLength();
		sharedCount = 0;
	}

	void measureNext() {
		shared.clear();
		objectCount = 1 + entry.getChildLength(shared);
		pageLength = entry.getTotalLength();
		sharedCount = shared.size(); // the objects of earlier pages this page refers to
	}

	/**
	 * Makes the objects the first page refers to part of the first page.
	 */
	void reset() {
		sharedCount = 0;
		entry.getChildren().updateOffset(Integer.MAX_VALUE);
	}

	/**
	 * Writes the identifiers of the shared objects the page refers to.
	 */
	void writeRecord(HintBitWriter out, int bits, SharedObjectHintTable range) {
		for (int i = 0; i < sharedCount; i++) {
			// mapIndex turns each shared object's number into its position in the shared object
			// table, written in the given number of bits.
			out.writeValue(range.mapIndex(((ObjectEntry) shared.get(i)).getObjectIndex()), bits);
		}
	}

	/**
	 * Writes the numerators of the shared object references' positions (none are given).
	 */
	void writeTail(HintBitWriter out) {
		for (int i = 0; i < sharedCount; i++) {
			out.writeValue(0, 2); // 2 bits each, as PageOffsetHintTable's header gives
		}
	}
}
