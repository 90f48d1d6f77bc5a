/*
 * Holds the bytes of one string operand from a content stream, together with the font name and
 * size, vertical position, text matrix and line-break flag attached to it. While the operand is
 * hex and no decoded bytes have been set, data holds hex digits. setData replaces them with real
 * bytes and marks the operand decoded, which flips isBinary. That flag decides how getHexString
 * and ByteMapper.decodeText read the bytes. append concatenates more operand bytes onto the
 * current ones.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.nio.charset.StandardCharsets;

/**
 * A string shown by a text operator of a content stream, with the font and
 * position it is shown with. The bytes are those of the string operand: the
 * hexadecimal digits of a hex string, or the unescaped bytes of a literal
 * string, until decoded bytes are set.
 */
class EncodedStream
{
	private byte[] data;
	private boolean hex;
	private boolean decoded;
	private String fontName;
	private float fontSize;
	/**
	 * Float.MIN_VALUE is the smallest positive float, not the most negative one; y keeps that
	 * value until setY is called.
	 */
	private float y = Float.MIN_VALUE;
	private boolean relative;
	private float[] textMatrix;
	/**
	 * Stays INHERIT until setLineBreak sets it.
	 */
	private InheritableBoolean lineBreak = InheritableBoolean.INHERIT;

	EncodedStream(byte[] data, boolean hex, String fontName, float fontSize)
	{
		this.data = data;
		this.hex = hex;
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	/** Sets the vertical position, absolute or relative to the previous line. */
	void setY(float y, boolean relative)
	{
		this.y = y;
		this.relative = relative;
	}

	void setTextMatrix(float[] textMatrix)
	{
		this.textMatrix = textMatrix;
	}

	/** TRUE: the text starts a new line; FALSE: it is a new word on the line. */
	void setLineBreak(InheritableBoolean lineBreak)
	{
		this.lineBreak = lineBreak;
	}

	void append(byte[] more)
	{
		// A new array is built on each call, so arrays returned earlier by getData keep the old
		// bytes.
		byte[] joined = new byte[data.length + more.length];
		System.arraycopy(data, 0, joined, 0, data.length);
		System.arraycopy(more, 0, joined, data.length, more.length);
		data = joined;
	}

	byte[] getData()
	{
		return data;
	}

	byte[] getBytes()
	{
		return data;
	}

	byte[] getRaw()
	{
		return data;
	}

	/**
	 * From here on the bytes count as real bytes for isBinary and getHexString, even when the
	 * operand was hex.
	 */
	void setData(byte[] data)
	{
		this.data = data;
		this.decoded = true;
	}

	void setBytes(byte[] data)
	{
		setData(data);
	}

	/** The operand as text, one character per byte. */
	String getText()
	{
		// ISO-8859-1 maps each byte to the character of equal value, so the string has exactly one
		// character per byte.
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	String getContent()
	{
		return getText();
	}

	String getRawContent()
	{
		return getText();
	}

	String getRawValue()
	{
		return getText();
	}

	/** The bytes as hexadecimal digits. */
	String getHexString()
	{
		// An undecoded hex operand already holds its digits, which are returned as written.
		// Otherwise each byte becomes two lowercase digits; for example, bytes 0x0A 0xFF give
		// "0aff".
		if(hex && !decoded)
			return getText();
		StringBuffer buffer = new StringBuffer(data.length * 2);
		for(int i = 0; i < data.length; i++)
		{
			String digits = Integer.toHexString(data[i] & 0xff);
			if(digits.length() < 2)
				buffer.append('0');
			buffer.append(digits);
		}
		return buffer.toString();
	}

	/** Whether the operand was a hex string. */
	boolean isHex()
	{
		return hex;
	}

	boolean isEncrypted()
	{
		return hex;
	}

	boolean isCompressed()
	{
		return hex;
	}

	/** Whether the bytes are the string's bytes, read code by code (else hex digits, read in groups). */
	boolean isFixedWidth()
	{
		return isBinary();
	}

	/** Whether the bytes are the string's bytes rather than hex digits. */
	boolean isBinary()
	{
		// A literal operand is always binary; a hex operand becomes binary only after setData.
		return !hex || decoded;
	}

	String getFontName()
	{
		return fontName;
	}

	float getFontSize()
	{
		return fontSize;
	}

	float getY()
	{
		return y;
	}

	boolean isRelative()
	{
		return relative;
	}

	/** No vertical offset is set on a line. */
	boolean hasOffset()
	{
		return false;
	}

	float getOffset()
	{
		return Float.MIN_VALUE;
	}

	float[] getTextMatrix()
	{
		return textMatrix;
	}

	InheritableBoolean getLineBreak()
	{
		return lineBreak;
	}
}
