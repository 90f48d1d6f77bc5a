/*
 * Adds no parsing and keeps the raw data, which an embedded TrueType font can carry as its 'prep'
 * table.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'prep' table of a TrueType font (control value program), kept for the embedded font.
 */
public class PrepTable extends FontTable {

	PrepTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}
}
