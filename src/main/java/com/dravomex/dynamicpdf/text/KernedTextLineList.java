/*
 * Wraps a TextLineList as a TextFlow and makes the flow's kerning computation public, passing the
 * text direction straight through to getKerningValues.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Text lines laid out with the kerning between adjacent characters applied.
 */
public class KernedTextLineList extends TextFlow {

	public KernedTextLineList(TextLineList source) {
		super(source);
	}

	/**
	 * The kerning adjustments between each pair of adjacent characters.
	 * @param rightToLeft whether the text runs right to left.
	 */
	public KerningValues computeKerningValues(boolean rightToLeft) {
		return getKerningValues(rightToLeft);
	}
}
