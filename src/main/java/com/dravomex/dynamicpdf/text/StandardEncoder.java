/*
 * Maps printable ASCII to itself, except the two quote codes, and passes the highest Unicode value
 * the table holds.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Encodes text in the built-in encoding of the standard Latin fonts (StandardEncoding). Its
 * printable ASCII codes are covered; the codes above 126 are not mapped.
 */
public class StandardEncoder extends SingleByteEncoder {

	public StandardEncoder() {
		// 0x2019, the right quote at code 0x27, is the largest value in the table.
		super(asciiTable(), 0x2019, true);
	}

	private static int[] asciiTable() {
		int[] table = new int[256];
		for (int code = 32; code < 127; code++) {
			table[code] = code;
		}
		// StandardEncoding has typographic quotes at the ASCII quote positions
		table[0x27] = 0x2019;
		table[0x60] = 0x2018;
		return table;
	}
}
