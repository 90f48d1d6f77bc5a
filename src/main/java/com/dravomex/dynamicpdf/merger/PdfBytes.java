/*
 * Turns stream bytes into a string by handing them to PdfStringDecoder.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes the bytes of streams holding text, such as JavaScript.
 */
public class PdfBytes
{
	private PdfBytes()
	{
	}

	public static String decodeBytes(byte[] bytes)
	{
		return PdfStringDecoder.decode(bytes);
	}
}
