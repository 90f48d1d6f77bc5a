package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * The text settings in effect while page elements are arranged in a content area.
 */
public class LayoutState
{
	private final Font font;

	public LayoutState(Font font)
	{
		this.font = font;
	}

	public Font getFont()
	{
		return font;
	}
}
