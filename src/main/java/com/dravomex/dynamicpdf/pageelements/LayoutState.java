package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * The text settings in effect while page elements are arranged in a content area.
 */
public class LayoutState
{
	private final Font font;
	private final float fontSize;

	public LayoutState(Font font, float fontSize)
	{
		this.font = font;
		this.fontSize = fontSize;
	}

	public Font getFont()
	{
		return font;
	}

	public float getFontSize()
	{
		return fontSize;
	}
}
