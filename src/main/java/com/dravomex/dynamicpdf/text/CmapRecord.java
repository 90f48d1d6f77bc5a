/*
 * Reads one six byte kerning pair from a 'kern' table at a shared cursor and keeps the adjustment
 * already scaled to thousandths of the em.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;

/**
 * One kerning pair of a 'kern' subtable: left glyph, right glyph and the adjustment in
 * thousandths of the em.
 */
public class CmapRecord {

	private final int leftGlyph;
	private final int rightGlyph;
	private final short value;

	CmapRecord(KernTable table, int unitsPerEm, ReadCursor cursor) {
		leftGlyph = table.readUnsignedShort(cursor.value);
		rightGlyph = table.readUnsignedShort(cursor.value + 2);
		// The adjustment is signed and rounded: -100 units at 2048 per em becomes -49.
		value = FontTable.scale(table.readShort(cursor.value + 4), unitsPerEm);
		// Advancing the shared cursor lets the caller read consecutive pairs by constructing
		// records one after another.
		cursor.value += 6;
	}

	int getLeftGlyph() {
		return leftGlyph;
	}

	int getRightGlyph() {
		return rightGlyph;
	}

	short getValue() {
		return value;
	}
}
