package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'head' table of an OpenType font, written unchanged to embedded TrueType fonts.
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

	void write(ByteSink sink) {
		sink.align();
		sink.writeTag(0, getData().length);
		sink.write(getData());
	}
}
