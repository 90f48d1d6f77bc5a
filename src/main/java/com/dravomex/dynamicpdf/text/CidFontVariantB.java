package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CidFontVariantB extends Font
{
	private static String decodeString(int key, char[] content)
	{
		int i = 0;
		int length = content.length;
		while (length > i)
		{
			int mask;
			int value = content[i];
			switch (i % 7)
			{
				case 0:
				{
					mask = 0x3b;
					break;
				}
				case 1:
				{
					mask = 0x3a;
					break;
				}
				case 2:
				{
					mask = 60;
					break;
				}
				case 3:
				{
					mask = 0x20;
					break;
				}
				case 4:
				{
					mask = 0x39;
					break;
				}
				case 5:
				{
					mask = 0x18;
					break;
				}
				default:
				{
					mask = 12;
					break;
				}
			}
			int keyMask = key ^ mask;
			value = value ^ keyMask;
			int decoded = value;
			int position = i;
			content[position] = (char) decoded;
			i++;
		}
		return new String(content).intern();
	}
	
	private static char[] toDecodableChars(String value)
	{
		char[] charArray = value.toCharArray();
		int mask = 12;
		if (charArray.length == 1)
		{
			charArray[0] = (char) (((char) mask) ^ charArray[0]);
		}
		return charArray;
	}
	
	/**
	 * Initializes a new instance of this class.
	 */
	public CidFontVariantB()
	{
		super(Encoder.getUnicode());
	}
	
	/**
	 * Draws the PDF object.
	 * 
	 * @param writer
	 *            the document writer.
	 * 
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type0);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontNameBytes);
		writer.writeName(text_Encoding);
		writer.writeName(encodingNameBytes);
		writer.writeName(text_DescendantFonts);
		writer.writeArrayOpen();
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_CIDFontType2);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontNameBytes);
		writer.writeName(text_CIDSystemInfo);
		writer.writeDictionaryOpen();
		writer.writeName(text_Registry);
		writer.writeText(cidInfoStrings[2]);
		writer.writeName(text_Ordering);
		writer.writeText(cidInfoStrings[0]);
		writer.writeName(text_Supplement);
		writer.writeNumber(2);
		writer.writeDictionaryClose();
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName((byte) 'W');
		writer.writeArrayOpen();
		writer.writeNumber1();
		writer.writeNumber(0x5f);
		writer.writeNumber(500);
		writer.writeNumber(814);
		writer.writeNumber(939);
		writer.writeNumber(500);
		writer.writeNumber(0x1e20);
		writer.writeArrayOpen();
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeNumber(0x1e24);
		writer.writeArrayOpen();
		writer.writeNumber(500);
		writer.writeArrayClose();
		writer.writeArrayClose();
		writer.writeName(text_DW);
		writer.writeNumber(1000);
		writer.writeDictionaryClose();
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_FontDescriptor);
		writer.writeName(text_FontBBox);
		writer.writeArrayOpen();
		writer.writeNumber(-25);
		writer.writeNumber(-254);
		writer.writeNumber(1000);
		writer.writeNumber(880);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	/**
	 * Gets a value indicating the ascender of this font.
	 * 
	 * @return the ascender for this font.
	 */
	@Override
	public short getAscender()
	{
		return 880;
	}
	
	/**
	 * Gets a value indicating the descender of this font.
	 * 
	 * @return the descender for this font.
	 */
	@Override
	public short getDescender()
	{
		return -120;
	}
	
	/**
	 * Gets a value indicating the width of the specified character in glyph
	 * units (1/1000th the size of the font).
	 * 
	 * @param c
	 *            a <code>char</code> indicating which character to get the width
	 *            of.
	 * @return the width of character <code>c</code> in glyph units (1/1000th
	 *         the size of the font).
	 */
	@Override
	public int getGlyphWidth(char c)
	{
		return ((c > 'ÿ') || (c < ' ')) ? 1000 : 500;
	}
	
	/**
	 * Gets the line breaker used for this font.
	 * 
	 * @return the universal line breaker.
	 */
	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getUniversal();
	}
	
	/**
	 * Gets the object name.
	 * 
	 * @return the name of the object.
	 */
	@Override
	public String getName()
	{
		return this.fontName;
	}
	
	/**
	 * Gets the number of objects which must exist in the pdf file before this
	 * object is drawn.
	 * 
	 * @return the number of objects that must be added before this object is
	 *         drawn.
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return 3;
	}
	
	/**
	 * Gets the ascender for this font.
	 * 
	 * @return the ascender for this font.
	 */
	@Override
	public short getDescriptorAscender()
	{
		return this.getAscender();
	}
	
	/**
	 * Gets the descender for this font.
	 * 
	 * @return the descender for this font.
	 */
	@Override
	public short getDescriptorDescender()
	{
		return this.getDescender();
	}
	
	@Override
	public short getLineGap()
	{
		return 0x66;
	}
	
	@Override
	public short getStemV()
	{
		return 250;
	}
	
	@Override
	public short getItalicAngle()
	{
		return 0;
	}
	
	@Override
	public short getCapHeight()
	{
		return 0;
	}
	
	// Begin Initialized Data
	private static final String[] cidInfoStrings;
	private static byte[] baseFontNameBytes;
	private static byte[] encodingNameBytes;
	private String fontName = cidInfoStrings[1];
	// End Initialized Data
	
	// Splits the packed literal into length-prefixed parts and decodes each one.
	static
	{
		String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int packedLength = "".length();
		int offset = -1;
		char partLength = '\u0003';
		while (true)
		{
			int start = offset + 1;
			String part = decodeString(0x77, toDecodableChars(""));
			int next = index + 1;
			decoded[index] = part;
			offset = partLength + start;
			if (offset >= packedLength)
			{
				break;
			}
			partLength = "".charAt(offset);
			index = next;
		}
		cidInfoStrings = decoded;
		baseFontNameBytes = new byte[0];
		encodingNameBytes = new byte[0];
	}
}
