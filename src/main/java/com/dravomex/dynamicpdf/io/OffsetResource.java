package com.dravomex.dynamicpdf.io;

/**
 * A part of an object whose position in the output is recorded: the object's number, the
 * length of the part and its start and end offsets.
 */
public class OffsetResource {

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
	public int getLength() {
		return endOffset - startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
}
