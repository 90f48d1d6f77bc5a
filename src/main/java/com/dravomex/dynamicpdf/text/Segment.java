/*
 * Marks a glyph's byte range in a glyph table and, for a composite glyph, records the component
 * glyph ids it needs. setEnd must run before markUsedGlyphs, which stops at the end offset.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The data of one glyph in a glyph table: from its start to the next glyph's start.
 */
public class Segment {

	private static final int ARG_1_AND_2_ARE_WORDS = 0x1;
	private static final int WE_HAVE_A_SCALE = 0x8;
	private static final int MORE_COMPONENTS = 0x20;
	private static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x40;
	private static final int WE_HAVE_A_TWO_BY_TWO = 0x80;

	private final FontTable table;
	private final char glyphIndex;
	private final int start;
	private int end;

	Segment(FontTable table, char glyphIndex, int start) {
		this.table = table;
		this.glyphIndex = glyphIndex;
		this.start = start;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}

	void setEnd(int end) {
		this.end = end;
	}

	char getGlyphIndex() {
		return glyphIndex;
	}

	/**
	 * Whether the glyph is a composite, made of other glyphs (a negative contour count).
	 */
	boolean needsGlyph() {
		// The length check keeps the read within the data; a numberOfContours below 0 marks a
		// composite.
		return start + 2 <= table.getData().length && table.readShort(start) < 0;
	}

	/**
	 * Marks the glyphs a composite glyph is made of as used.
	 */
	void markUsedGlyphs(boolean[] used) {
		// Ten bytes skip numberOfContours and the four bounding box values.
		int position = start + 10;
		int flags;
		do {
			flags = table.readUShort(position);
			int component = table.readUShort(position + 2);
			// Component ids beyond the array are skipped rather than stored.
			if (component < used.length) {
				used[component] = true;
			}
			// Each component takes flags and a glyph id (4 bytes), two arguments of 2 or 4 bytes
			// in all, then 0, 2, 4 or 8 bytes of scale. Flags 0x21 with no scale move 8 bytes to
			// the next component.
			position += 4 + ((flags & ARG_1_AND_2_ARE_WORDS) != 0 ? 4 : 2);
			if ((flags & WE_HAVE_A_SCALE) != 0) {
				position += 2;
			} else if ((flags & WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
				position += 4;
			} else if ((flags & WE_HAVE_A_TWO_BY_TWO) != 0) {
				position += 8;
			}
		} while ((flags & MORE_COMPONENTS) != 0 && position + 4 <= end);
	}
}
