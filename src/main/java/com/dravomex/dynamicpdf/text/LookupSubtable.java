package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;

/**
 * One record of a lookup table: a glyph pair and its adjustment, in thousandths of the em.
 */
public class LookupSubtable {

	private final int firstGlyph;
	private final int secondGlyph;
	private final short value;

	LookupSubtable(LookupList list, int unitsPerEm, ReadCursor cursor) {
		firstGlyph = list.readUShort(cursor.value);
		secondGlyph = list.readUShort(cursor.value + 2);
		value = FontTable.scale(list.readShort(cursor.value + 4), unitsPerEm == 0 ? 1000 : unitsPerEm);
		cursor.value += 6;
	}

	int getFirstGlyph() {
		return firstGlyph;
	}

	int getSecondGlyph() {
		return secondGlyph;
	}

	short getValue() {
		return value;
	}
}
