package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'name' table, written unchanged to an embedded TrueType font.
 */
public class NameTable2 extends FontNameTable {

	NameTable2(ByteSource source, byte[] directory, int recordOffset) throws Exception {
		super(source, directory, recordOffset);
	}

	void write(ByteSink sink) {
		sink.align();
		sink.writeTag(4, getData().length);
		sink.write(getData());
	}

	/**
	 * Keeps the table's bytes, which are written to the embedded font.
	 */
	@Override
	void releaseData() {
	}
}
