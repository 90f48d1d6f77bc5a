/*
 * Encodes text as two-byte glyph ids for a subsetted font. Each char indexes glyphMap, the glyph
 * id is written high byte first, and the subsetter is told about each glyph used. setGlyphMap must
 * be called before encode or writeEncoded, and setUnicodeMap before getUnicodeValue, because those
 * methods read the maps directly. Unlike the single-byte encoders, this encoder drops no
 * character.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

public class TwoByteGlyphEncoder extends Encoder
{
	
	/**
	 * Initializes a new instance of the TwoByteGlyphEncoder class.
	 */
	TwoByteGlyphEncoder()
	{
		super(false);
	}
	
	@Override
	public void writeEncoded(PdfByteBuffer buffer, FontSubsetter subsetter,
			char[] chars, int start, int count, boolean rtl)
	{
		int[] guard = TextLineList.getLoopGuard();
		buffer.writeOpenParen();
		if (rtl)
		{
			int c = start + count - 1;
			while (true)
			{
				if (!(c >= start)) break;
				char glyph = glyphMap[chars[c]];
				subsetter.glyphUsed(glyph);
				// The high byte comes before the low byte, so glyph 0x0123 gives 0x01, 0x23.
				buffer.writeEscapedByte((byte) (glyph >> 8));
				buffer.writeEscapedByte((byte) glyph);
				--c;
				if (guard != null) break;
			}
			if (guard == null)
			{
				buffer.writeCloseParen();
				return;
			}
		}
		int c = start;
		while (true)
		{
			if (!(c < start + count)) break;
			char glyph = glyphMap[chars[c]];
			subsetter.glyphUsed(glyph);
			buffer.writeEscapedByte((byte) (glyph >> 8));
			buffer.writeEscapedByte((byte) glyph);
			++c;
			if (guard != null) break;
		}
		buffer.writeCloseParen();
	}
	
	@Override
	public int getBytesPerCharacter()
	{
		return 2;
	}

	@Override
	public int getCodeSize()
	{
		return getBytesPerCharacter();
	}
	
	@Override
	public byte[] encode(FontSubsetter subsetter, char[] chars, int start,
			int count, boolean rtl)
	{
		int ei = 0;
		int[] guard = TextLineList.getLoopGuard();
		// Each character yields exactly two bytes, so the array never needs trimming.
		byte[] ba = new byte[count * 2];
		
		if (rtl)
		{
			// In rtl mode, ei reads chars from the last one backward while i fills ba from the
			// front, which reverses the order.
			ei = start + count - 1;
			int i = 0;
			while (true)
			{
				if (i >= count)
				{
					break;
				}
				char glyph = glyphMap[chars[ei]];
				subsetter.glyphUsed(glyph);
				ba[i * 2] = ((byte) (glyph >> 8));
				ba[i * 2 + 1] = (byte) glyph;
				++i;
				if (guard != null)
				{
					break;
				}
				--ei;
			}
			if (guard == null)
			{
				return ba;
			}
			ei = 0;
		}
		int i = start;
		while (true)
		{
			if (!(ei < count))
			{
				break;
			}
			char glyph = glyphMap[chars[i]];
			subsetter.glyphUsed(glyph);
			ba[ei * 2] = ((byte) (glyph >> 8));
			ba[ei * 2 + 1] = (byte) glyph;
			++ei;
			if (guard != null)
			{
				break;
			}
			++i;
		}
		
		return ba;
	}
	
	void setGlyphMap(char[] glyphMap)
	{
		this.glyphMap = glyphMap;
	}
	
	@Override
	public void drawEncoding(DocumentWriter writer)
	{
		// Writes the encoding entry as a key name followed by the encoding name.
		writer.writeName(encodingKeyName);
		writer.writeName(encodingNameBytes);
	}
	
	public char getUnicodeValue(int index)
	{
		char unicode = '\0';
		// An index past the end of unicodeMap gives '\0' instead of reading out of bounds.
		if (index < unicodeMap.length)
		{
			unicode = unicodeMap[index];
		}
		
		return unicode;
	}
	
	void setUnicodeMap(char[] unicodeMap)
	{
		this.unicodeMap = unicodeMap;
	}
	
	// Begin Initialized Data
	private char[] unicodeMap = null;
	private char[] glyphMap = null;
	private static byte[] encodingNameBytes = new byte[0];
	// End Initialized Data
}
