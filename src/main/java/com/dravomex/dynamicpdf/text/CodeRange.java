/*
 * An immutable pair of a first string id and the count of ids that follow it, as CharMapping
 * stores and writes charset ranges.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF charset: a first string id and the number of ids that follow it.
 */
public class CodeRange {

	private final int start;
	private final int length;

	CodeRange(int start, int length) {
		this.start = start;
		this.length = length;
	}

	int getStart() {
		return start;
	}

	/**
	 * The number of ids after the first.
	 */
	int getLength() {
		return length;
	}
}
