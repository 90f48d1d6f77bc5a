/*
 * Encodes with the ISO 8859-9 table and its largest Unicode value, but writes plain
 * WinAnsiEncoding as the PDF encoding, with no Differences array.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in ISO 8859-9 (Turkish).
 * The PDF output uses WinAnsiEncoding, which shows the codes this encoding shares with it.
 */
public class TurkishEncoder extends SingleByteEncoder {

	public TurkishEncoder() {
		super(Latin1Encoder.tableOf("ISO-8859-9"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("ISO-8859-9")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsi(writer);
	}
}
