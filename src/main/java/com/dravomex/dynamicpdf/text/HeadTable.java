/*
 * Exposes the bounding box and the loca offset format of the 'head' table under the names the
 * TrueType embedding code uses, delegating to HeadTable2, and copies the table into an embedded
 * font as table 0.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'head' table of an OpenType font, also written to embedded TrueType fonts.
 */
public class HeadTable extends HeadTable2 {

	HeadTable(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}

	short getXMin() {
		return getBoundingBoxLeft();
	}

	short getYMin() {
		return getBoundingBoxBottom();
	}

	short getXMax() {
		return getBoundingBoxRight();
	}

	short getYMax() {
		return getBoundingBoxTop();
	}

	/**
	 * Whether the 'loca' table holds 32 bit offsets.
	 */
	boolean usesLongLoca() {
		return getLongIndexOffsets();
	}

	/**
	 * Writes the table with its checksum adjustment counted as 0; the sink sets it as the font grows.
	 */
	void write(ByteSink sink) {
		// The data is cloned so that zeroing the checksum adjustment leaves the parsed table
		// untouched.
		byte[] head = getData().clone();
		// Bytes 8 to 11 hold checkSumAdjustment.
		head[8] = head[9] = head[10] = head[11] = 0;
		sink.writeTable(0, head);
	}
}
