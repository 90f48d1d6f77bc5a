package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'glyf' table of a TrueType font.
 */
public class GlyfTable extends GlyfTable2 {

	GlyfTable(int[] locaOffsets, char[] unicodes, ByteSource source, byte[] directory, int recordOffset) {
		super(locaOffsets, unicodes, source, directory, recordOffset);
	}

	void write(ByteSink sink) {
		sink.align();
		sink.writeTag(6, getData().length);
		sink.write(getData());
	}
}
