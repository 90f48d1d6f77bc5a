/*
 * Describes one line as a character range of its list, with its measurements. All fields are fixed
 * at construction except hardReturn, which can be set afterwards.
 */
package com.dravomex.dynamicpdf.text;

/**
 * One laid-out line of a TextLineList: a run of the list's characters with its width in
 * thousandths of the font size.
 */
public class TextLine {

	private final int start;
	private final int length;
	/**
	 * Kept in thousandths of the font size, so the same line can be measured at any size.
	 */
	private final int width;
	private final float yOffset;
	private final int spaceCount;
	private final boolean newParagraph;
	private boolean hardReturn;
	private final boolean rightToLeft;

	TextLine(int start, int length, int width, float yOffset, int spaceCount, boolean newParagraph,
			boolean hardReturn, boolean rightToLeft) {
		this.start = start;
		this.length = length;
		this.width = width;
		this.yOffset = yOffset;
		this.spaceCount = spaceCount;
		this.newParagraph = newParagraph;
		this.hardReturn = hardReturn;
		this.rightToLeft = rightToLeft;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	/**
	 * The width of the line at the given font size.
	 */
	public float getWidth(float fontSize) {
		// A width of 5000 at 12 points gives 60.
		return width * fontSize / 1000f;
	}

	public float getYOffset() {
		return yOffset;
	}

	public int getSpaceCount() {
		return spaceCount;
	}

	public boolean getNewParagraph() {
		return newParagraph;
	}

	public boolean getHardReturn() {
		return hardReturn;
	}

	public void setHardReturn(boolean hardReturn) {
		this.hardReturn = hardReturn;
	}

}
