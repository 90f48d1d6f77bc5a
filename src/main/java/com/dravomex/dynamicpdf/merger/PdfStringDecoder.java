/*
 * Picks the charset from a leading byte order mark and drops the mark from the result.
 */
package com.dravomex.dynamicpdf.merger;

import java.nio.charset.StandardCharsets;

/**
 * Turns the bytes of a PDF text string or name into a Java string: UTF-16BE
 * when they begin with its byte order mark, UTF-8 when they begin with
 * its mark, else one character per byte.
 */
public class PdfStringDecoder
{
	private PdfStringDecoder()
	{
	}

	public static String decode(byte[] data)
	{
		return decode(data, 0, data.length);
	}

	public static String decode(byte[] data, int offset, int length)
	{
		// FE FF 00 41 gives "A". The length checks keep short input from reading past the range.
		if(length >= 2 && data[offset] == (byte)0xFE && data[offset + 1] == (byte)0xFF)
			return new String(data, offset + 2, length - 2, StandardCharsets.UTF_16BE);
		if(length >= 3 && data[offset] == (byte)0xEF && data[offset + 1] == (byte)0xBB && data[offset + 2] == (byte)0xBF)
			return new String(data, offset + 3, length - 3, StandardCharsets.UTF_8);
		// Without a mark, each byte maps to the character with the same value.
		return new String(data, offset, length, StandardCharsets.ISO_8859_1);
	}
}
