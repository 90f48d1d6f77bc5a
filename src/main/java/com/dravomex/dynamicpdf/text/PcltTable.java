/*
 * Reads the cap height as an unsigned value at offset 16, scales it by units per em, and releases
 * the raw data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'PCLT' table: the cap height.
 */
public class PcltTable extends FontTable {

	private final short capHeight;

	PcltTable(short unitsPerEm, ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
		capHeight = scale(readUShort(16), unitsPerEm);
		releaseData();
	}

	short getCapHeight() {
		return capHeight;
	}
}
