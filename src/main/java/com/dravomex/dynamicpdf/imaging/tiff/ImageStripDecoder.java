/*
 * Builds one Group 4 stream from a TIFF's fax strips. Each strip is read and bit-reversed if
 * required. Its rows are decoded against a reference that restarts as an all-white row for each
 * strip, then coded again against the previous output row, which carries across strips. Rows are
 * arrays of change positions ending with two copies of the width. The stream ends with two EOL
 * codes and zero padding to a byte, and getLength gives how many bytes of getData are used.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Joins the strips of a Group 4 (ITU-T T.6) fax image into one Group 4 stream: each strip is
 * coded on its own (its first row refers to a white row), so the rows are decoded and coded
 * again, each referring to the row above it.
 */
public class ImageStripDecoder {

	private static final String PASS = "0001";
	private static final String HORIZONTAL = "001";
	// vertical modes for a1 - b1 = -3 .. 3
	private static final String[] VERTICAL = { "0000010", "000010", "010", "1", "011", "000011", "0000011" };
	private static final String EOL = "000000000001";

	private final byte[] data;
	private final int length;

	public ImageStripDecoder(TiffInputStream reader, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder,
			int width, int height, int rowsPerStrip) {
		FaxStripDecoder.BitWriter out = new FaxStripDecoder.BitWriter(new byte[1024], 0, 0);
		// {width, width} is a row with no changes, that is, all white.
		int[] reference = new int[] { width, width };
		// Scratch buffer for decodeRow, reused for every row.
		int[] coding = new int[width + 2];
		int rowsLeft = height;
		for (int strip = 0; strip < stripOffsets.length && rowsLeft > 0; strip++) {
			byte[] bytes = new byte[stripByteCounts[strip]];
			reader.readBytes(stripOffsets[strip], bytes, 0, bytes.length);
			if (reverseBitOrder) {
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = TiffCodec.reverseBitOrderTable[bytes[i] & 0xff];
				}
			}
			FaxStripDecoder.BitReader in = new FaxStripDecoder.BitReader(bytes);
			// Each strip's first row is decoded against an all-white row, so this restarts per
			// strip while reference carries on from the previous strip.
			int[] stripReference = new int[] { width, width };
			// A rowsPerStrip of 0 or less means the whole height is one strip; the last strip gets
			// only the rows left.
			int rows = Math.min(rowsPerStrip <= 0 ? height : rowsPerStrip, rowsLeft);
			for (int row = 0; row < rows; row++) {
				int count = decodeRow(in, stripReference, coding, width);
				int[] changes = new int[count + 2];
				System.arraycopy(coding, 0, changes, 0, count);
				// Two width sentinels let lookups of b1, b2, a1 and a2 run past the last real
				// change without leaving the array.
				changes[count] = width;
				changes[count + 1] = width;
				encodeRow(out, reference, changes, width);
				reference = changes;
				stripReference = changes;
				rowsLeft--;
			}
		}
		// end of facsimile block: two end-of-line codes
		out.write(EOL);
		out.write(EOL);
		// Pads the last byte with zeros so that getLength covers every written bit.
		if (out.getBitPosition() != 0) {
			for (int i = out.getBitPosition(); i < 8; i++) {
				out.bit(0);
			}
		}
		this.data = out.getData();
		this.length = out.getBytePosition();
	}

	/**
	 * The first changing element of the reference row right of a0 whose colour is opposite to
	 * the current colour (even elements change to black), and the one after it.
	 */
	private static int findB1(int[] reference, int a0, boolean white) {
		int i = 0;
		// Stops at the last element (the width sentinel) or at the first change right of a0 with
		// the right parity; while white, only even indices qualify. With reference {3, 7, 10, 10},
		// width 10 and a0 = -1 white, the result is index 0 (b1 = 3); with a0 = 3 black it is
		// index 1 (b1 = 7).
		while (reference[i] < reference[reference.length - 1] && (reference[i] <= a0 || (i % 2 == 0) != white)) {
			i++;
		}
		return i;
	}

	/**
	 * Decodes a row into the positions of its colour changes; returns their number.
	 */
	private static int decodeRow(FaxStripDecoder.BitReader in, int[] reference, int[] coding, int width) {
		int count = 0;
		// a0 starts at -1, the imaginary element before the first pixel.
		int a0 = -1;
		boolean white = true;
		while (a0 < width) {
			int i = findB1(reference, a0, white);
			int b1 = reference[i];
			int b2 = reference[Math.min(i + 1, reference.length - 1)];
			int mode = readMode(in);
			if (mode == 4) {
				// Pass mode moves a0 to b2 with no change recorded and no colour switch.
				a0 = b2;
			} else if (mode == 5) {
				// At the row start the first run counts from 0, not from -1.
				int start = a0 < 0 ? 0 : a0;
				int run1 = FaxStripDecoder.readRun(in, white);
				int run2 = FaxStripDecoder.readRun(in, !white);
				if (run1 < 0 || run2 < 0) {
					throw new ImageParsingException("Invalid Group 4 fax data.");
				}
				int a1 = Math.min(start + run1, width);
				// Both runs are clamped to the width, and after them the colour is the same as
				// before.
				int a2 = Math.min(a1 + run2, width);
				coding[count++] = a1;
				coding[count++] = a2;
				a0 = a2;
			} else {
				// Vertical mode places a1 at b1 plus -3 to 3, clamped to 0..width, and switches
				// colour: b1 = 5 with mode -2 gives 3.
				int a1 = Math.max(0, Math.min(b1 + mode, width));
				coding[count++] = a1;
				a0 = a1;
				white = !white;
			}
		}
		// Drops trailing changes at the width, which only mark the row's end.
		while (count > 0 && coding[count - 1] >= width) {
			count--;
		}
		return count;
	}

	/**
	 * Reads a mode code: -3 to 3 for a vertical mode, 4 for pass, 5 for horizontal.
	 */
	private static int readMode(FaxStripDecoder.BitReader in) {
		StringBuffer code = new StringBuffer();
		// The mode codes are prefix-free and at most 7 bits, so bits are appended until one
		// matches. Running out of data, or reaching 7 bits without a match, throws.
		while (code.length() < 7) {
			int bit = in.bit();
			if (bit < 0) {
				break;
			}
			code.append((char) ('0' + bit));
			String c = code.toString();
			if (c.equals(PASS)) {
				return 4;
			}
			if (c.equals(HORIZONTAL)) {
				return 5;
			}
			for (int v = 0; v < VERTICAL.length; v++) {
				if (c.equals(VERTICAL[v])) {
					// Index 3 is the one-bit code for a1 = b1, giving 0.
					return v - 3;
				}
			}
		}
		throw new ImageParsingException("Invalid Group 4 fax data.");
	}

	private static void encodeRow(FaxStripDecoder.BitWriter out, int[] reference, int[] changes, int width) {
		int a0 = -1;
		boolean white = true;
		int next = 0;
		// The loop ends once a0 reaches the width, which the sentinels ensure since a1 is at most
		// the width.
		while (a0 < width) {
			// a1 becomes the first change right of a0, or the width sentinel.
			while (changes[next] <= a0 && changes[next] < width) {
				next++;
			}
			int a1 = changes[next];
			int a2 = changes[Math.min(next + 1, changes.length - 1)];
			int i = findB1(reference, a0, white);
			int b1 = reference[i];
			int b2 = reference[Math.min(i + 1, reference.length - 1)];
			// Pass mode is used when b2 lies left of a1.
			if (b2 < a1) {
				out.write(PASS);
				a0 = b2;
			} else if (Math.abs(a1 - b1) <= 3) {
				out.write(VERTICAL[a1 - b1 + 3]);
				a0 = a1;
				white = !white;
			} else {
				// Otherwise horizontal mode codes the runs a0 to a1 and a1 to a2, counting an a0
				// of -1 as 0.
				int start = a0 < 0 ? 0 : a0;
				out.write(HORIZONTAL);
				FaxStripDecoder.writeRun(out, a1 - start, white);
				FaxStripDecoder.writeRun(out, a2 - a1, !white);
				a0 = a2;
			}
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
}
