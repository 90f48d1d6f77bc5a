/*
 * Marks used glyph ids in a boolean array sized to the font's glyph count. Ids at or past that
 * size are ignored, and getGlyphsUsed returns the array itself, not a copy.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Records which glyphs of an embedded font the document's text uses, so that only those are
 * written to the font subset.
 */
public class FontSubsetter {

	private final boolean[] glyphsUsed;

	/**
	 * @param glyphCount the number of glyphs in the font; glyph 0 (.notdef) is always kept.
	 */
	public FontSubsetter(int glyphCount) {
		glyphsUsed = new boolean[Math.max(glyphCount, 1)];
		glyphsUsed[0] = true;
	}

	public void glyphUsed(char glyph) {
		if (glyph < glyphsUsed.length) {
			glyphsUsed[glyph] = true;
		}
	}

	public boolean[] getGlyphsUsed() {
		return glyphsUsed;
	}
}
