package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'hmtx' table of an embedded TrueType font.
 */
public class HmtxTable2 extends HmtxTable {

	HmtxTable2(int glyphCount, short unitsPerEm, int metricCount, ByteSource source, byte[] directory, int recordOffset) {
		super(glyphCount, unitsPerEm, metricCount, source, directory, recordOffset);
	}

	/**
	 * Writes the table; a subset keeps the metrics of every glyph, as glyph ids do not change.
	 */
	void write(ByteSink sink, boolean subset) {
		sink.align();
		sink.writeTag(2, getData().length);
		sink.write(getData());
	}
}
