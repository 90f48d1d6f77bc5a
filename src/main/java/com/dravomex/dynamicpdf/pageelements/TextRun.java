/*
 * Measures one styled stretch of text as a character count and a width, each with its trailing
 * spaces, and can drop those spaces from both measures. Words add these measures up, and the last
 * run of a line is trimmed.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A stretch of characters of formatted text in one style: length characters from start in the
 * area's text, the last spaceCount of them spaces. The text is width wide and the spaces
 * spaceWidth.
 */
class TextRun
{
	private final FormattedTextAreaStyle style;
	private final int start;
	private final int charCount;
	private final float textWidth;
	private int spaceCount;
	private float spaceWidth;

	TextRun(FormattedTextArea area, FormattedTextAreaStyle style, int start, int charCount, float textWidth,
		int spaceCount, float spaceWidth)
	{
		this.style = style;
		this.start = start;
		this.charCount = charCount;
		this.textWidth = textWidth;
		this.spaceCount = spaceCount;
		this.spaceWidth = spaceWidth;
	}

	FormattedTextAreaStyle getRunStyle()
	{
		return style;
	}

	int getStart()
	{
		return start;
	}

	/**
	 * The number of characters written, the trailing spaces included.
	 */
	int getLength()
	{
		// For 5 letters and 2 spaces this is 7, and 5 after trimTrailing.
		return charCount + spaceCount;
	}

	int getSpaceCount()
	{
		return spaceCount;
	}

	/**
	 * The width of the trailing spaces.
	 */
	float getTrailingWidth()
	{
		return spaceWidth;
	}

	/**
	 * The width of the run, the trailing spaces included.
	 */
	float getWidth()
	{
		return textWidth + spaceWidth;
	}

	/**
	 * How far the run moves the drawing position.
	 */
	float getAdvance()
	{
		// Same sum as getWidth, so a run trimmed at a line end advances only by its text.
		return textWidth + spaceWidth;
	}

	/**
	 * Drops the trailing spaces from the measures, as at the end of a line, where they take no
	 * room and get no word spacing. The characters themselves stay in the run.
	 */
	void trimTrailing()
	{
		spaceWidth = 0.0f;
		spaceCount = 0;
	}
}
