/*
 * Builds a 256-entry table that maps each byte to a character and uses it to turn byte strings
 * into text. The table starts as Latin-1 below 0xA1 and is then patched from DIFFERENCES.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes bytes in the StandardEncoding of PDF (ISO 32000, Annex D), which
 * differs from ISO Latin-1 in the quotes and in the codes above 160.
 */
class StandardEncoding
{
	// pairs of code and character where the encoding differs from Latin-1
	private static final char[] DIFFERENCES = {
		0x27, '\u2019', 0x60, '\u2018',
		0xA1, '\u00A1', 0xA2, '\u00A2', 0xA3, '\u00A3', 0xA4, '\u2044', 0xA5, '\u00A5', 0xA6, '\u0192',
		0xA7, '\u00A7', 0xA8, '\u00A4', 0xA9, '\'', 0xAA, '\u201C', 0xAB, '\u00AB', 0xAC, '\u2039',
		0xAD, '\u203A', 0xAE, '\uFB01', 0xAF, '\uFB02', 0xB1, '\u2013', 0xB2, '\u2020', 0xB3, '\u2021',
		0xB4, '\u00B7', 0xB6, '\u00B6', 0xB7, '\u2022', 0xB8, '\u201A', 0xB9, '\u201E', 0xBA, '\u201D',
		0xBB, '\u00BB', 0xBC, '\u2026', 0xBD, '\u2030', 0xBF, '\u00BF', 0xC1, '\u0060', 0xC2, '\u00B4',
		0xC3, '\u02C6', 0xC4, '\u02DC', 0xC5, '\u00AF', 0xC6, '\u02D8', 0xC7, '\u02D9', 0xC8, '\u00A8',
		0xCA, '\u02DA', 0xCB, '\u00B8', 0xCD, '\u02DD', 0xCE, '\u02DB', 0xCF, '\u02C7', 0xD0, '\u2014',
		0xE1, '\u00C6', 0xE3, '\u00AA', 0xE8, '\u0141', 0xE9, '\u00D8', 0xEA, '\u0152', 0xEB, '\u00BA',
		0xF1, '\u00E6', 0xF5, '\u0131', 0xF8, '\u0142', 0xF9, '\u00F8', 0xFA, '\u0153', 0xFB, '\u00DF'};
	/**
	 * A zero entry marks a code with no character, and decodeBytes skips those codes.
	 */
	private char[] table = new char[256];

	StandardEncoding(String fontName)
	{
		// Codes 0xA1 and above start unassigned, and only those listed in DIFFERENCES get a
		// character. For example, 0xA4 becomes U+2044, while 0xA0 keeps its own value.
		for(int i = 0; i < 256; i++)
			table[i] = i < 0xA1 ? (char)i : 0;
		for(int i = 0; i < DIFFERENCES.length; i += 2)
			table[DIFFERENCES[i]] = DIFFERENCES[i + 1];
	}

	/** Decodes the bytes; codes the encoding leaves unassigned are dropped. */
	String decodeBytes(byte[] bytes)
	{
		StringBuffer buffer = new StringBuffer(bytes.length);
		for(int i = 0; i < bytes.length; i++)
		{
			// Masking with 0xff turns a signed byte such as -1 into index 255.
			char c = table[bytes[i] & 0xff];
			if(c != 0)
				buffer.append(c);
		}
		return buffer.toString();
	}
}
