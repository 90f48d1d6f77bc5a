/*
 * Builds and writes a CFF charset in one of two forms. A format 0 charset keeps one id per glyph
 * in codes. A format 1 or 2 charset collects CodeRange entries and sums the glyphs they cover as
 * each is added. getCount and getSize read whichever form applies, and write emits exactly the
 * bytes that getSize counts, so size and output stay in step.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

/**
 * A CFF charset: the string id of each glyph after .notdef, as a list of ids (format 0) or as
 * ranges with a one byte (format 1) or two byte (format 2) count.
 */
public class CharMapping {

	/**
	 * Format 0 uses codes only when codes is set; with codes null, every format falls back to the
	 * ranges and mappedCount.
	 */
	private byte format;
	private int[] codes;
	private final ArrayList ranges = new ArrayList();
	private int mappedCount;

	CharMapping(byte format) {
		this.format = format;
	}

	void setFormat(byte format) {
		this.format = format;
	}

	int[] getCodes() {
		return codes;
	}

	void setCodes(int[] codes) {
		this.codes = codes;
	}

	void addRange(CodeRange range) {
		ranges.add(range);
		// A range stores the number of ids after its first, so it covers length plus one glyphs:
		// start 34 with length 9 adds 10 to the count.
		mappedCount += range.getLength() + 1;
	}

	CodeRange[] getRanges() {
		return (CodeRange[]) ranges.toArray(new CodeRange[ranges.size()]);
	}

	/**
	 * The number of glyphs the ranges cover.
	 */
	int getMappedCount() {
		return mappedCount;
	}

	/**
	 * The number of glyphs the charset names.
	 */
	int getCount() {
		return format == 0 && codes != null ? codes.length : mappedCount;
	}

	/**
	 * The number of bytes the charset takes when written.
	 */
	int getSize() {
		if (format == 0 && codes != null) {
			return 1 + 2 * codes.length;
		}
		// The size is the format byte plus, per range, a two byte start and a one byte count, or a
		// two byte count in format 2: format 1 with two ranges takes 1 + 2 * 3 = 7 bytes.
		return 1 + ranges.size() * (format == 2 ? 4 : 3);
	}

	void write(PdfStreamBuffer out) {
		out.writeByte(format);
		if (format == 0 && codes != null) {
			for (int i = 0; i < codes.length; i++) {
				out.writeShort(codes[i]);
			}
			return;
		}
		for (int i = 0; i < ranges.size(); i++) {
			CodeRange range = (CodeRange) ranges.get(i);
			out.writeShort(range.getStart());
			if (format == 2) {
				out.writeShort(range.getLength());
			} else {
				// Format 1 keeps only the low eight bits of the length, so its ranges need lengths
				// of 255 or less.
				out.writeByte((byte) range.getLength());
			}
		}
	}
}
