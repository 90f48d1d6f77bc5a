/*
 * Holds a TrueType font's glyph data and writes the subset the sink selects, copying each kept
 * glyph's bytes from between its 'loca' offsets.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'glyf' table of a TrueType font.
 */
public class GlyfTable extends GlyfTable2 {

	/**
	 * Has one more entry than there are glyphs: the bytes of glyph i run from locaOffsets[i] up to
	 * locaOffsets[i + 1].
	 */
	private final int[] locaOffsets;

	GlyfTable(int[] locaOffsets, char[] unicodes, ByteSource source, byte[] directory, int recordOffset) {
		super(locaOffsets, unicodes, source, directory, recordOffset);
		this.locaOffsets = locaOffsets;
	}

	/**
	 * Writes the data of the glyphs the 'loca' table placed (those with a glyph index in the sink).
	 */
	void write(ByteSink sink) {
		sink.align();
		sink.writeTag(7, sink.getCount());
		int[] glyphIndex = sink.getGlyphIndex();
		for (int i = 0; i < glyphIndex.length; i++) {
			if (glyphIndex[i] >= 0) {
				// Glyphs are copied in index order, so the bytes must not have been released
				// before writing; offsets 120 and 184 copy 64 bytes.
				sink.appendRange(getData(), locaOffsets[i], locaOffsets[i + 1] - locaOffsets[i]);
			}
		}
		sink.endTable();
	}
}
