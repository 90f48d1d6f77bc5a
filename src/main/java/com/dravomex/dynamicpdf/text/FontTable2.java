/*
 * Adds no state or behavior to FontTable; it only groups the tables written into an embedded
 * subset and passes the directory record through.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

/**
 * A font table that is written to an embedded font subset through a GlyphContext.
 */
public abstract class FontTable2 extends FontTable {

	protected FontTable2(ByteSource source, byte[] directory, int recordOffset) {
		super(source, directory, recordOffset);
	}
}
