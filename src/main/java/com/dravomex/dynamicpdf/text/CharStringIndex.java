/*
 * Encodes text as single bytes through the windows-1250 table, passing the table's highest mapping
 * to SingleByteEncoder. The font's encoding is written as differences from WinAnsi, built from the
 * same table.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Central European code page 1250.
 */
public class CharStringIndex extends SingleByteEncoder {

	public CharStringIndex() {
		super(Latin1Encoder.tableOf("windows-1250"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("windows-1250")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsiDifferences(writer, Latin1Encoder.tableOf("windows-1250"));
	}
}
