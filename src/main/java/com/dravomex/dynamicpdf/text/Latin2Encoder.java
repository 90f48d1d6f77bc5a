package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in ISO 8859-2 (Central and Eastern European).
 * The PDF output uses WinAnsiEncoding, which shows the codes this encoding shares with it.
 */
public class Latin2Encoder extends SingleByteEncoder {

	public Latin2Encoder() {
		super(Latin1Encoder.tableOf("ISO-8859-2"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("ISO-8859-2")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsi(writer);
	}
}
