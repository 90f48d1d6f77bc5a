/*
 * Records where a part of an object lies in the output: its object number, its start and end
 * offsets, and, from the subclass, its length.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A part of an object whose position in the output is recorded: the object's number, the
 * offset where the part starts, its length and the offset of the value that follows it.
 */
public abstract class OffsetResource {

	private int objectNumber;
	private int startOffset;
	private int endOffset;

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}

	/**
	 * The length of the recorded part.
	 */
	public abstract int getLength();

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	/**
	 * Set separately; it is not derived from the start offset and the length.
	 */
	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
}
