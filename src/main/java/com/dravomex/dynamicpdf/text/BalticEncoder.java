/*
 * Builds a single-byte encoder from the ISO-8859-13 table that Latin1Encoder supplies, taking the
 * maximum from that same table. The encoding is written as differences from WinAnsi.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in ISO 8859-13 (Estonian, Latvian and Lithuanian).
 */
public class BalticEncoder extends SingleByteEncoder {

	public BalticEncoder() {
		super(Latin1Encoder.tableOf("ISO-8859-13"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("ISO-8859-13")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsiDifferences(writer, Latin1Encoder.tableOf("ISO-8859-13"));
	}
}
