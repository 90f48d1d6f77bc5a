package com.dravomex.dynamicpdf.pageelements;

/**
 * An occupied range from start to end collected by a TextLineSplitter.
 */
class FontResources
{
	final TextLineSplitter owner;
	final float start;
	final float end;

	FontResources(TextLineSplitter owner, float start, float end)
	{
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
}
