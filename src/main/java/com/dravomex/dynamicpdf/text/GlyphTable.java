/*
 * Holds an FDSelect in either layout: format 0 uses the per-glyph byte array, any other format
 * uses the range entries, the range count and the sentinel length. getSize counts exactly the
 * bytes write emits. Several accessor pairs share one field: getBytes and getGlyphFds, getRanges
 * and getEntries, setRangeCount and setCount, setLength and setSentinel.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A CFF FDSelect: which font dict each glyph uses, as one byte per glyph (format 0) or as
 * ranges (format 3). Format 10 stands for a font without font dicts.
 */
public class GlyphTable {

	private byte format;
	private byte[] glyphFds;
	private GlyphEntry[] entries;
	private int count;
	private int length;

	GlyphTable(byte format) {
		this.format = format;
	}

	byte getFormat() {
		return format;
	}

	byte[] getGlyphFds() {
		return glyphFds;
	}

	void setGlyphFds(byte[] glyphFds) {
		this.glyphFds = glyphFds;
	}

	byte[] getBytes() {
		return glyphFds;
	}

	GlyphEntry[] getRanges() {
		return entries;
	}

	void setRanges(GlyphEntry[] ranges) {
		this.entries = ranges;
	}

	GlyphEntry[] getEntries() {
		return entries;
	}

	void setEntries(GlyphEntry[] entries) {
		this.entries = entries;
	}

	int getRangeCount() {
		return count;
	}

	void setRangeCount(int count) {
		this.count = count;
	}

	void setCount(int count) {
		this.count = count;
	}

	/**
	 * The number of glyphs (the sentinel after the last range).
	 */
	int getLength() {
		return length;
	}

	void setLength(int length) {
		this.length = length;
	}

	void setSentinel(int sentinel) {
		this.length = sentinel;
	}

	/**
	 * The number of bytes the table takes when written.
	 */
	int getSize() {
		// Format 0 takes the format byte plus one byte per glyph.
		if (format == 0) {
			return 1 + glyphFds.length;
		}
		// Other formats take the format byte, a two-byte range count, three bytes per range and
		// the two-byte sentinel; two ranges give 5 + 6 = 11 bytes.
		return 5 + 3 * count;
	}

	void write(PdfStreamBuffer out) {
		out.writeByte(format);
		if (format == 0) {
			out.writeBytes(glyphFds);
			return;
		}
		// Only the first count entries are written, so the entries array may be longer than the
		// range count.
		out.writeShort(count);
		for (int i = 0; i < count; i++) {
			out.writeShort(entries[i].getStart());
			out.writeByte(entries[i].getValue());
		}
		out.writeShort(length);
	}
}
