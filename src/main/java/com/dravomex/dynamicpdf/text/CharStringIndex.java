package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes text in the Windows Central European code page 1250.
 * The PDF output uses WinAnsiEncoding, which shows the codes this encoding shares with it.
 */
public class CharStringIndex extends SingleByteEncoder {

	public CharStringIndex() {
		super(Latin1Encoder.tableOf("windows-1250"), Latin1Encoder.maxOf(Latin1Encoder.tableOf("windows-1250")), false);
	}

	@Override
	public void drawEncoding(DocumentWriter writer) {
		Latin1Encoder.writeWinAnsi(writer);
	}
}
