package com.dravomex.dynamicpdf.io;

/**
 * One page of the page offset hint table: the page object's entry, its length in the file
 * (x), the number of its objects (y) and of the shared objects it refers to (height).
 */
class PageOffsetHintEntry {

	private final ObjectEntry entry;
	private int x;
	private int y;
	private int height;
	private final java.util.List shared = new java.util.ArrayList();

	PageOffsetHintEntry(ObjectEntry entry) {
		this.entry = entry;
	}

	ObjectEntry getEntry() {
		return entry;
	}

	int getX() {
		return x;
	}

	/**
	 * Sets the offset where the next page starts; the page's length follows from it.
	 */
	void setX(int nextOffset) {
		y = nextOffset - entry.getRecordedIndex(); // the page length (PageOffsetHintTable writes y as the page length)
	}

	void adjustX(int value) {
		x = value;
	}

	int getY() {
		return y;
	}

	int getHeight() {
		return height;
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
		x = 1 + entry.getChildLength(); // the number of the page's objects (PageOffsetHintTable writes x as the object count)
		y = entry.getTotalLength();
		height = 0;
	}

	void measureNext() {
		shared.clear();
		x = 1 + entry.getChildLength(shared);
		y = entry.getTotalLength();
		height = shared.size(); // the objects of earlier pages this page refers to
	}

	/**
	 * Makes the objects the first page refers to part of the first page.
	 */
	void reset() {
		height = 0;
		entry.getChildren().updateOffset(Integer.MAX_VALUE);
	}

	/**
	 * Writes the identifiers of the shared objects the page refers to.
	 */
	void writeRecord(HintBitWriter out, int bits, SharedObjectHintTable range) {
		for (int i = 0; i < height; i++) {
			out.writeValue(range.mapIndex(((ObjectEntry) shared.get(i)).getObjectIndex()), bits);
		}
	}

	/**
	 * Writes the numerators of the shared object references' positions (none are given).
	 */
	void writeTail(HintBitWriter out) {
		for (int i = 0; i < height; i++) {
			out.writeValue(0, 2); // 2 bits each, as PageOffsetHintTable's header gives
		}
	}
}
