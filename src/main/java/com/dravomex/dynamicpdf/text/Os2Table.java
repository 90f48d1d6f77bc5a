/*
 * Reads the typographic ascender and descender at offsets 68 and 70, scaled by units per em, and
 * fsType at offset 8. It then releases the raw data, as only these values are kept.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'OS/2' table: the typographic ascender and descender.
 */
public class Os2Table extends FontTable {

	private final short typoAscender;
	private final short typoDescender;
	private final int fsType;

	Os2Table(ByteSource source, byte[] directory, int recordOffset, short unitsPerEm) {
		super(source, directory, recordOffset);
		typoAscender = scale(readShort(68), unitsPerEm);
		typoDescender = scale(readShort(70), unitsPerEm);
		fsType = readUShort(8);
		releaseData();
	}

	short getTypoAscender() {
		return typoAscender;
	}

	short getTypoDescender() {
		return typoDescender;
	}

	/**
	 * The embedding licensing flags.
	 */
	int getFsType() {
		return fsType;
	}
}
