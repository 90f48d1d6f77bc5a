/*
 * Holds a copy of the table's bytes as FontTable reads them from the directory record, with no
 * parsing of its own.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'fpgm' table of a TrueType font (font program), kept for the embedded font.
 */
public class FpgmTable extends FontTable {

	FpgmTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}
}
