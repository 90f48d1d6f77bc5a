package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'loca' table: the offset of each glyph in the 'glyf' table.
 */
public abstract class LocaTable extends FontTable {

	private final int[] glyphLocations;

	protected LocaTable(int glyphCount, ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
		glyphLocations = new int[glyphCount];
	}

	int[] getGlyphLocations() {
		return glyphLocations;
	}

	int[] getOffsets() {
		return glyphLocations;
	}

	/**
	 * Writes the table to a font subset.
	 */
	public abstract void draw(GlyphContext context);

	/**
	 * Writes the table unchanged to a font file.
	 */
	void write(ByteSink sink) {
		sink.align();
		sink.writeTag(3, getData().length);
		sink.write(getData());
	}
}
