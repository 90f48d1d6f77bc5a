/*
 * Describes a fixed CID-keyed font and writes it as three PDF objects: a Type0 font pointing to a
 * CIDFontType2 descendant, the descendant with its CIDSystemInfo and widths, and a font descriptor
 * with a fixed bounding box. All metrics are constants, not read from font data. The static
 * initializer fills cidStrings before any instance exists, which fontName depends on.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Type0Font extends Font
{
	private static final String[] cidStrings;
	private static byte[] emptyName;
	private static byte[] emptyEncoding;
	/**
	 * Slot 1 of the string table supplies the name, while slots 0 and 2 supply the Ordering and
	 * Registry entries written by draw.
	 */
	private String fontName = cidStrings[1];

	public Type0Font()
	{
		super(Encoder.getUnicode());
	}

	// Decodes an obfuscated string constant
	private static String decrypt(final int key, final char[] ca)
	{
		for (int w = 0, z = ca.length; z > w; w++)
		{
			int mask;
			switch (w % 7)
			{
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 42;
					break;
			}
			ca[w] = (char) (mask ^ key ^ ca[w]);
		}
		return (new String(ca).intern());
	}

	private static char[] toCharArray(String s)
	{
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= 0x2a;
		}
		return (ca);
	}

	// Unpacks the length-prefixed string table
	static
	{
		// The fill keeps every slot non-null. Each pass stores one string and moves offset by the
		// current step, and the loop ends once offset reaches the source length; any slot it never
		// reaches keeps the empty string.
		String[] strings = new String[3]; java.util.Arrays.fill(strings, "");
		int index = 0;
		{
			final int length = "".length();
			int offset = -1;
			char step = 6;
			while (true)
			{
				{
					final int temp1 = ++offset;
					strings[index++] = decrypt(36, toCharArray(""));
				}
				offset += step;
				if (offset >= length)
				{
					break;
				}
				step = ("").charAt(offset);
			}
		}
		cidStrings = strings;
		Type0Font.emptyName = new byte[] {};
		Type0Font.emptyEncoding = new byte[] {};
	}

	/**
	 * Writes three objects in order, the count given by getRequiredPdfObjects; both object
	 * references below use dw.getObjectNumber(1).
	 */
	@Override
	public void draw(DocumentWriter dw)
	{
		dw.writeBeginObject(); dw.writeDictionaryOpen();
		dw.writeName(Font.text_Type);
		dw.writeName(Font.text_Font);
		dw.writeName(Font.text_SubType);
		dw.writeName(Font.text_Type0);
		dw.writeName(Font.text_BaseFont);
		dw.writeName(Type0Font.emptyName);
		dw.writeName(Font.text_Encoding);
		dw.writeName(Type0Font.emptyEncoding);
		dw.writeName(Font.text_DescendantFonts);
		dw.writeArrayOpen();
		dw.writeReference(dw.getObjectNumber(1));
		dw.writeArrayClose();
		dw.writeDictionaryClose(); dw.writeEndObject();

		dw.writeBeginObject(); dw.writeDictionaryOpen();
		dw.writeName(Font.text_Type);
		dw.writeName(Font.text_Font);
		dw.writeName(Font.text_SubType);
		dw.writeName(Font.text_CIDFontType2);
		dw.writeName(Font.text_BaseFont);
		dw.writeName(Type0Font.emptyName);
		dw.writeName(Font.text_CIDSystemInfo);
		dw.writeDictionaryOpen();
		dw.writeName(Font.text_Registry);
		dw.writeText(Type0Font.cidStrings[2]);
		dw.writeName(Font.text_Ordering);
		dw.writeText(Type0Font.cidStrings[0]);
		dw.writeName(Font.text_Supplement);
		dw.writeNumber1();
		dw.writeDictionaryClose();
		dw.writeName(Font.text_FontDescriptor);
		dw.writeReference(dw.getObjectNumber(1));
		// The array that follows lists two ranges as first CID, last CID and width: 1 to 95 and
		// 8094 to 8190, both at 500 units, with the rest falling back to DW 1000.
		dw.writeName((byte) 87);
		dw.writeArrayOpen();
		dw.writeNumber1();
		dw.writeNumber(95);
		dw.writeNumber(500);
		dw.writeNumber(8094);
		dw.writeNumber(8190);
		dw.writeNumber(500);
		dw.writeArrayClose();
		dw.writeName(Font.text_DW);
		dw.writeNumber(1000); dw.writeDictionaryClose(); dw.writeEndObject();

		dw.writeBeginObject(); dw.writeDictionaryOpen();
		dw.writeName(Font.text_Type);
		dw.writeName(Font.text_FontDescriptor);
		dw.writeName(Font.text_FontBBox);
		dw.writeArrayOpen();
		// This bounding box is in 1000-unit glyph space, and its top equals getAscender.
		dw.writeNumber(-6);
		dw.writeNumber(-145);
		dw.writeNumber(1003);
		dw.writeNumber(880);
		dw.writeArrayClose();
		dw.writeDictionaryClose(); dw.writeEndObject();
	}

	@Override
	public short getAscender()
	{
		return 880;
	}

	@Override
	public short getDescender()
	{
		return -120;
	}

	/**
	 * For example, 'A' (65) gives 500, while a tab (9) or any code above 255 gives 1000, the same
	 * value as DW.
	 */
	@Override
	public int getGlyphWidth(char code)
	{
		if (code > 255 || code < ' ')
		{
			return (1000);
		}
		return (500);
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getUniversal();
	}

	@Override
	public String getName()
	{
		return fontName;
	}

	/**
	 * This count matches the three objects draw writes.
	 */
	@Override
	public int getRequiredPdfObjects()
	{
		return (3);
	}

	@Override
	public short getLineAscender()
	{
		return (getAscender());
	}

	@Override
	public short getLineDescender()
	{
		return (getDescender());
	}

	@Override
	public short getUnderlineThickness()
	{
		return (102);
	}

	@Override
	public short getStrikeoutPosition()
	{
		return (250);
	}

	@Override
	public short getItalicAngle()
	{
		return (0);
	}

	@Override
	public short getBaselineShift()
	{
		return (0);
	}

}
