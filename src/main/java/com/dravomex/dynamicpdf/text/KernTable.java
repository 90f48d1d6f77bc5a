/*
 * Parses the subtables of a 'kern' table up front and then releases the raw table data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'kern' table: its subtables of kerning pairs.
 */
public class KernTable extends FontTable {

	private final KernSubtable[] subtables;

	KernTable(ByteSource source, byte[] directory, int recordOffset, short unitsPerEm) {
		super(source, directory, recordOffset);
		// Offset 2 holds the number of subtables; the first subtable starts after the four-byte
		// header.
		int count = readUShort(2);
		subtables = new KernSubtable[count];
		ReadCursor cursor = new ReadCursor(4);
		for (int i = 0; i < count; i++) {
			// The same cursor, starting at byte 4, is passed to every subtable.
			subtables[i] = new KernSubtable(this, unitsPerEm, cursor);
		}
		// Every subtable is built before this point, so all reading of the table data has to
		// happen in their constructors.
		releaseData();
	}

	KernSubtable[] getSubtables() {
		return subtables;
	}
}
