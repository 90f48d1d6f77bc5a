/*
 * Holds one occupied range as two final floats fixed at construction, which the package reads
 * directly.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * An occupied range from start to end collected by a TextLineSplitter.
 */
class FontResources
{
	final float start;
	final float end;

	// owner: the splitter that collects the range, as its callers pass it
	FontResources(TextLineSplitter owner, float start, float end)
	{
		this.start = start;
		this.end = end;
	}
}
