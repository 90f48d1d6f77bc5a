/*
 * Encodes with the ISO 8859-2 table, and writes WinAnsiEncoding with a Differences array that
 * names, by Unicode value, each upper-half code where ISO 8859-2 differs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in ISO 8859-2 (Central and Eastern European).
 */
public class Latin2Encoder extends SingleByteEncoder {

	public Latin2Encoder() {
		super(Latin1Encoder.tableOf("ISO-8859-2"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("ISO-8859-2")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsiDifferences(writer, Latin1Encoder.tableOf("ISO-8859-2"));
	}
}
