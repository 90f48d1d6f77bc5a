/*
 * Builds two lookup arrays from a TrueType cmap table: one from each 16-bit code point to a glyph
 * index, and one from glyph index back to the first code point that reached it. The constructor
 * picks a Windows subtable from the encoding records. readSegments walks that subtable's format 4
 * segments and passes every code point to mapGlyph, which fills both arrays. All reads happen
 * inside the constructor, before releaseData is called.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

public class CmapFormat4Table extends FontTable2
{
	private static final String errorMessage = decrypt(56, toCharArray(""));
	private HmtxTable horizontalMetrics;
	private char[] unicodeToGlyph;
	private char[] glyphToUnicode;

	public CmapFormat4Table(int nGlyphs, HmtxTable horizontalMetrics, ByteSource file, byte[] fsType, int i)
	{
		super(file, fsType, i);

		int platformOffset = -1;
		int unicodeOffset = -1;
		// Sized to cover every 16-bit code point so any char indexes it directly, while
		// glyphToUnicode has one slot per glyph of the font.
		unicodeToGlyph = new char[65536];
		glyphToUnicode = new char[nGlyphs];
		this.horizontalMetrics = horizontalMetrics;

		// Prefer the Windows Unicode subtable, fall back to the Windows symbol subtable
		int encodingRecords = readUShort(2);
		// Each encoding record is 8 bytes from offset 4: platform ID, encoding ID, then a 32-bit
		// subtable offset. Platform 3 with encoding 1 ends the scan; an encoding 0 offset is kept,
		// and a later one replaces an earlier one.
		for (int record_i = 0; record_i < encodingRecords; ++record_i)
		{
			int platformID = readUShort(4 + record_i * 8);
			if (platformID == 3)
			{
				int encodingID = readUShort(6 + record_i * 8);
				if (encodingID == 1)
				{
					unicodeOffset = readInt(8 + record_i * 8);
					break;
				}
				if (encodingID == 0)
				{
					platformOffset = readInt(8 + record_i * 8);
				}
			}
		}

		// An encoding 1 offset wins when positive; otherwise the encoding 0 offset is used, and -1
		// means neither was found.
		if (unicodeOffset > 0)
		{
			i = unicodeOffset;
		}
		else
		{
			i = platformOffset;
		}
		if (i < 0)
		{
			throw rethrow(new GeneratorException(errorMessage));
		}

		readSegments(i);

		releaseData();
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
					mask = 88;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 127;
					break;
			}
			ca[w] = (char) (mask ^ key ^ ca[w]);
		}
		return (new String(ca).intern());
	}

	/**
	 * The forward entry is always written, but the reverse entry keeps only the first code point
	 * seen for a glyph and skips glyph 0 and indexes past the glyph count. For example, if 0x41
	 * and later 0x391 both map to glyph 36, glyphToUnicode[36] stays 0x41.
	 */
	private void mapGlyph(char unicode, char glyph)
	{
		unicodeToGlyph[unicode] = glyph;
		if (glyph > 0)
		{
			if (glyph < '\uffff' && glyph < glyphToUnicode.length)
			{
				if (glyphToUnicode[glyph] == 0)
				{
					glyphToUnicode[glyph] = unicode;
				}
			}
		}
	}

	private static char[] toCharArray(String s)
	{
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= 0x7f;
		}
		return (ca);
	}

	private static GeneratorException rethrow(GeneratorException instance)
	{
		return instance;
	}

	/**
	 * The subtable stores segCountX2 at +6 and end codes at +14, then a 2-byte pad, start codes,
	 * deltas and range offsets, each segCountX2 bytes long. For example, segCountX2 = 8 at offset
	 * 100 puts end codes at 114, start codes at 124, deltas at 132 and range offsets at 140.
	 */
	private void readSegments(int tOffset)
	{
		int segCountX2 = readUShort(tOffset + 6);

		tOffset += 14;
		int endCounts = tOffset;

		// skip the reserved pad that follows the end codes
		tOffset += 2 + segCountX2;
		int startCounts = tOffset;
		tOffset += segCountX2;

		int idDeltas = tOffset;
		tOffset += segCountX2;

		int idRangeOffsets = tOffset;

		int dataLength = super.getData().length;

		for (int segment_i = 0; segment_i < segCountX2
				&& idRangeOffsets + segment_i + 2 <= dataLength; segment_i += 2)
		{
			int startCount = readUShort(startCounts + segment_i);
			int endCount = readUShort(endCounts + segment_i);
			int idDelta = readUShort(idDeltas + segment_i);
			// Storing 65536 - delta makes c - idDelta equal c + delta modulo 65536 after the char
			// cast; for example, delta 29 with c = 65 gives 65 - 65507, which wraps to glyph 94.
			idDelta = 65536 - idDelta;
			int idRangeOffset = readUShort(idRangeOffsets + segment_i);

			if (idRangeOffset == 0)
			{
				for (int c = startCount; c <= endCount; ++c)
				{
					mapGlyph((char) c, (char) (c - idDelta));
				}
			}
			else
			{
				// In a segment that uses the glyph index array, a start code of 0xFFFF stops all
				// further reading.
				if (startCount > 65534)
				{
					break;
				}
				for (int c = startCount; c <= endCount; ++c)
				{
					// The offset counts from this segment's own range-offset entry, plus 2 bytes
					// per code past startCount; a position outside the data ends only this
					// segment.
					int offset = idRangeOffset + 2 * (c - startCount);
					int glyphIndexPosition = idRangeOffsets + segment_i + offset;
					if (glyphIndexPosition < 0 || glyphIndexPosition + 2 > dataLength)
					{
						break;
					}
					char glyphIndex = (char) readUShort(glyphIndexPosition);
					mapGlyph((char) c, glyphIndex);
				}
			}
		}

		releaseData();
	}

	public char[] getGlyphIndexToUnicodes()
	{
		return (glyphToUnicode);
	}

	public char[] getUnicodeToGlyphIndexs()
	{
		return (unicodeToGlyph);
	}
}
