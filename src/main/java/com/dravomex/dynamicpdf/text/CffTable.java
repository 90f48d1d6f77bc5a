/*
 * Holds the bytes of an OpenType font's CFF table. All reading and state come from CffFdTable; the
 * constructor only passes the table's directory record on.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'CFF ' table of an OpenType font with PostScript outlines.
 */
public class CffTable extends CffFdTable {

	CffTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}
}
