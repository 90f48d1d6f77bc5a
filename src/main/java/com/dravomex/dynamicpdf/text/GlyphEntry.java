/*
 * Holds one FDSelect range for GlyphTable: the first glyph id, fixed at construction, and the font
 * dict index, which setValue may change later.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF FDSelect: from its first glyph on, the glyphs use the given font dict.
 */
public class GlyphEntry {

	private final int start;
	private byte value;

	GlyphEntry(int start, byte value) {
		this.start = start;
		this.value = value;
	}

	int getStart() {
		return start;
	}

	byte getValue() {
		return value;
	}

	void setValue(byte value) {
		this.value = value;
	}
}
