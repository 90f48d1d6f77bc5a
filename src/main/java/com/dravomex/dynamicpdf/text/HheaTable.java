/*
 * Reads the vertical metrics of the 'hhea' table once, scaled by units per em, and keeps the raw
 * data so that write can copy it unchanged into an embedded font as table 1.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'hhea' table: the font's ascender, descender and line gap (in thousandths of the em)
 * and the number of horizontal metrics.
 */
public class HheaTable extends FontTable {

	private final short ascender;
	private final short descender;
	private final short lineGap;
	private final int numberOfHMetrics;

	HheaTable(short unitsPerEm, ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
		// Offsets 4, 6 and 8 are the ascender, descender and line gap; the descender is normally
		// negative.
		ascender = scale(readShort(4), unitsPerEm);
		descender = scale(readShort(6), unitsPerEm);
		lineGap = scale(readShort(8), unitsPerEm);
		// Offset 34 holds numberOfHMetrics, read unsigned.
		numberOfHMetrics = readUShort(34);
	}

	short getAscender() {
		return ascender;
	}

	short getDescender() {
		return descender;
	}

	short getLineGap() {
		return lineGap;
	}

	int getNumberOfHMetrics() {
		return numberOfHMetrics;
	}

	void write(ByteSink sink) {
		sink.writeTable(1, getData());
	}
}
