/*
 * Reads the italic angle and the underline position and thickness, the latter two scaled by units
 * per em, then releases the raw data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'post' table: italic angle and underline metrics.
 */
public class PostTable extends FontTable {

	private final short italicAngle;
	private final short underlinePosition;
	private final short underlineThickness;

	PostTable(ByteSource source, byte[] directory, int recordOffset, short unitsPerEm) {
		super(source, directory, recordOffset);
		// a 16.16 fixed number of degrees
		italicAngle = (short) Math.round(readInt(4) / 65536f);
		// Offsets 8 and 10 hold underlinePosition and underlineThickness.
		underlinePosition = scale(readShort(8), unitsPerEm);
		underlineThickness = scale(readShort(10), unitsPerEm);
		releaseData();
	}

	short getItalicAngle() {
		return italicAngle;
	}

	short getUnderlinePosition() {
		return underlinePosition;
	}

	short getUnderlineThickness() {
		return underlineThickness;
	}
}
