/*
 * Reads the glyph count from offset 4, after the version, and copies the whole table unchanged
 * into an embedded font as table 6.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'maxp' table: the number of glyphs in the font.
 */
public class MaxpTable extends FontTable {

	private final int numGlyphs;

	MaxpTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
		numGlyphs = readUShort(4);
	}

	int getNumGlyphs() {
		return numGlyphs;
	}

	void write(ByteSink sink) {
		sink.writeTable(6, getData());
	}
}
