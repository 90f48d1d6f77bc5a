/*
 * Holds a copy of the table's bytes, read by the FontTable constructor from the directory record;
 * it adds no parsing of its own.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'cvt' table of a TrueType font (control values), kept for the embedded font.
 */
public class CvtTable extends FontTable {

	CvtTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}
}
