/*
 * Builds a ToUnicode CMap for an embedded CID font from two arrays indexed by glyph id, then
 * writes it as a Flate-compressed stream. write needs two objects in a row: the stream, whose
 * Length refers to the next object, and that next object, which carries the compressed length once
 * it is known. build makes the CMap text with bfchar entries only for glyphs that are used and
 * have a nonzero Unicode value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;

/**
 * Writes the ToUnicode CMap of an embedded CID font: the Unicode value of each glyph used.
 */
public class GlyphMapWriter {

	private static final byte[] text_Length = { 'L', 'e', 'n', 'g', 't', 'h' };
	private static final byte[] text_Filter = { 'F', 'i', 'l', 't', 'e', 'r' };
	private static final byte[] text_FlateDecode = { 'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e' };

	private final boolean[] glyphsUsed;
	private final char[] glyphToUnicode;

	GlyphMapWriter(boolean[] glyphsUsed, char[] glyphToUnicode) {
		this.glyphsUsed = glyphsUsed;
		this.glyphToUnicode = glyphToUnicode;
	}

	/**
	 * Writes the CMap stream and the object holding its length.
	 */
	void write(DocumentWriter writer) {
		// The CMap text is built in full before any object is opened, since the stream needs the
		// whole byte array.
		byte[] cmap = build();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Length);
		// The length is written as a reference to the following object because the compressed size
		// is known only after the stream has been written.
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(text_Filter);
		writer.writeName(text_FlateDecode);
		writer.writeDictionaryClose();
		int length = writer.writeStreamWithCompression(cmap, cmap.length);
		writer.writeEndObject();
		writer.writeBeginObject();
		// The value returned by writeStreamWithCompression goes into the second object, the one
		// the Length entry refers to.
		writer.onObjectStart(length);
		writer.writeEndObject();
	}

	private byte[] build() {
		StringBuffer entries = new StringBuffer();
		StringBuffer text = new StringBuffer();
		text.append("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n");
		text.append("/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n");
		text.append("/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n");
		text.append("1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
		int count = 0;
		// Only ids within both arrays are read, so arrays of different lengths never index out of
		// range.
		int limit = Math.min(glyphsUsed.length, glyphToUnicode.length);
		// Glyph 0 is skipped from the start.
		for (int glyph = 1; glyph < limit; glyph++) {
			if (glyphsUsed[glyph] && glyphToUnicode[glyph] != 0) {
				entries.append('<').append(hex(glyph)).append("> <").append(hex(glyphToUnicode[glyph])).append(">\n");
				// Entries go out in blocks of at most 100 per beginbfchar; for 250 mapped glyphs,
				// two blocks of 100 are flushed here and the last 50 follow the loop.
				if (++count == 100) {
					text.append("100 beginbfchar\n").append(entries).append("endbfchar\n");
					entries.setLength(0);
					count = 0;
				}
			}
		}
		if (count > 0) {
			text.append(count).append(" beginbfchar\n").append(entries).append("endbfchar\n");
		}
		text.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
		// Every character of the CMap text is ASCII, so writing each char as one byte keeps it
		// unchanged.
		for (int i = 0; i < text.length(); i++) {
			out.write(text.charAt(i));
		}
		return out.toByteArray();
	}

	/**
	 * Formats a value as four uppercase hex digits: OR-ing 0x10000 forces at least five digits, so
	 * 0x41 gives "10041" and the last four are "0041".
	 */
	private static String hex(int value) {
		String digits = Integer.toHexString(0x10000 | value).toUpperCase();
		return digits.substring(digits.length() - 4);
	}
}
