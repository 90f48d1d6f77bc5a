/*
 * Holds the glyph offsets of a 'loca' table and rewrites them for an embedded font. write must run
 * after setGlyfTable. It fills the sink's glyph index and glyph data count, from which the 'glyf'
 * table is then written.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'loca' table: the offset of each glyph in the 'glyf' table.
 */
public abstract class LocaTable extends FontTable {

	/**
	 * One slot per glyph; the length of glyph i is glyphLocations[i + 1] minus glyphLocations[i].
	 */
	private final int[] glyphLocations;
	private GlyfTable glyfTable;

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
	 * The 'glyf' table whose glyphs the offsets locate.
	 */
	void setGlyfTable(GlyfTable glyfTable) {
		this.glyfTable = glyfTable;
	}

	/**
	 * Writes the table to a font subset.
	 */
	public abstract void draw(GlyphContext context);

	/**
	 * Writes the offsets of the glyphs an embedded font keeps: the glyphs used and the parts of
	 * the composite ones among them. A glyph left out keeps its id but has no data. The new
	 * offset of each glyph kept goes to the sink's glyph index and the length of the glyph data
	 * to its count, for the 'glyf' table.
	 */
	void write(ByteSink sink) {
		boolean[] used = sink.getGlyphsUsed();
		// Composite glyphs mark their components in the used array first, so the components also
		// get offsets and data.
		glyfTable.setCompositeGlyphUsage(used);
		// Two bytes per entry means the short format, which stores each offset divided by 2.
		int entrySize = getData().length / glyphLocations.length;
		sink.align();
		sink.writeTag(8, getData().length);
		// The table's bytes are reserved first and then filled in by absolute position.
		int position = sink.getLength();
		sink.skip(getData().length);
		int offset = 0;
		for (int i = 0; i < glyphLocations.length; i++) {
			if (entrySize == 2) {
				sink.putShort(position + 2 * i, offset >> 1);
			} else {
				sink.putInt(position + 4 * i, offset);
			}
			// Every glyph gets an entry, but only used glyphs advance the offset. With glyphs 0
			// and 2 used, 40 and 60 bytes long, the offsets are 0, 40, 40 and 100, so glyph 1 is
			// empty; the short format stores 0, 20, 20 and 50.
			if (i < used.length && used[i]) {
				sink.getGlyphIndex()[i] = offset;
				offset += glyphLocations[i + 1] - glyphLocations[i];
			}
		}
		// The count is the total glyph data kept, which is the length the new 'glyf' table will
		// have.
		sink.setCount(offset);
		sink.endTable();
	}
}
