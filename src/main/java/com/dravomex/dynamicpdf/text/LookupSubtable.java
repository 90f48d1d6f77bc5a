/*
 * The constructor reads nothing; it only moves the shared cursor six bytes on, past one record.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;

/**
 * One record of a lookup table: a glyph pair and its adjustment, which the reader steps over.
 */
public class LookupSubtable {

	LookupSubtable(LookupList list, int unitsPerEm, ReadCursor cursor) {
		cursor.value += 6;
	}
}
