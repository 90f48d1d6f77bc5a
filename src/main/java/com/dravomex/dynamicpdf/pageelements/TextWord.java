/*
 * Groups the runs of one word and tracks the largest leading, ascender, descender and line gap
 * among their fonts as runs are added, so a line can size itself from its words. The word's width
 * leaves out the spaces after its last run, and trimming drops those spaces at a line end.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * A word of formatted text: the runs that make it up, possibly in different styles, and the
 * largest vertical metrics of their fonts.
 */
class TextWord
{
	private final FormattedTextArea area;
	private FormattedTextAreaStyle style;
	private final TextElementList runs;
	private float leading;
	private float ascender;
	private float descender;
	private float lineGap;

	TextWord(FormattedTextArea area, FormattedTextAreaStyle style)
	{
		this.area = area;
		this.style = style;
		this.runs = new TextElementList(area, null);
	}

	/**
	 * Adds a run; the word's metrics grow to those of the run's font where they are larger.
	 */
	void addRun(TextRun run)
	{
		runs.add(run);
		FormattedTextAreaStyle runStyle = run.getRunStyle();
		Font font = runStyle.getFont();
		float size = runStyle.font.size;
		// The metrics start at zero and only grow; the descender is negated, so a font descender
		// of -3 is kept as 3.
		leading = Math.max(leading, font.getDefaultLeading(size));
		ascender = Math.max(ascender, font.getAscender(size));
		descender = Math.max(descender, -font.getDescender(size));
		lineGap = Math.max(lineGap, font.getLineGap(size));
	}

	TextElementList getRuns()
	{
		return runs;
	}

	int getRunCount()
	{
		return runs.getCount();
	}

	FormattedTextAreaStyle getStyle()
	{
		return style;
	}

	void setStyle(FormattedTextAreaStyle style)
	{
		this.style = style;
	}

	/**
	 * The width of the word without the spaces after it.
	 */
	float getWidth()
	{
		float width = 0.0f;
		for (int i = 0; i < runs.getCount(); i++)
		{
			width += runs.getRun(i).getWidth();
		}
		// Only the last run's trailing spaces come off: for runs 30 wide and 25 wide, 5 of them
		// spaces, this gives 50.
		return width - getSpacing();
	}

	/**
	 * The width of the spaces after the word.
	 */
	float getSpacing()
	{
		return runs.getCount() == 0 ? 0.0f : runs.getRun(runs.getCount() - 1).getTrailingWidth();
	}

	void trimTrailing()
	{
		// An empty word has nothing to trim.
		if (runs.getCount() > 0)
		{
			runs.getRun(runs.getCount() - 1).trimTrailing();
		}
	}

	float getLeading()
	{
		return leading;
	}

	float getAscender()
	{
		return ascender;
	}

	float getDescender()
	{
		return descender;
	}

	float getLineGap()
	{
		return lineGap;
	}
}
