package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * The 'cmap' table of an embedded TrueType font.
 */
public class CmapTable2 extends CmapFormat4Table {

	private boolean[] glyphsUsed;

	CmapTable2(int glyphCount, HmtxTable metrics, ByteSource source, byte[] directory, int recordOffset) {
		super(glyphCount, metrics, source, directory, recordOffset);
	}

	/**
	 * Keeps the table's bytes, which are written to the embedded font.
	 */
	@Override
	void releaseData() {
	}

	/**
	 * Records the glyphs the document uses.
	 */
	void markGlyphsUsed(boolean[] glyphsUsed) {
		this.glyphsUsed = glyphsUsed;
	}

	/**
	 * Writes the table; as a subset, only when some glyph is used.
	 */
	void write(ByteSink sink, boolean subset) {
		if (subset && glyphsUsed != null && !anyUsed()) {
			return;
		}
		sink.align();
		sink.writeTag(7, getData().length);
		sink.write(getData());
	}

	private boolean anyUsed() {
		for (int i = 1; i < glyphsUsed.length; i++) {
			if (glyphsUsed[i]) {
				return true;
			}
		}
		return false;
	}
}
