/*
 * Copies the rows of a Modified Huffman fax strip into a bit stream. The constructor reverses the
 * strip's bit order if asked and detects whether rows begin with end-of-line codes or are byte
 * aligned. For each row it skips that prefix, parses the row's runs to find where the row ends,
 * then copies just those bits through a BitWriter. The code tables feed lookup maps built once in
 * a static block; readRun, writeRun and the bit classes also serve ImageStripDecoder. The output
 * position after the last row is kept for the caller.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.util.HashMap;

/**
 * Reads the rows of a strip of one-dimensionally coded (Modified Huffman, ITU-T T.4) fax data
 * and appends their codes to an output bit stream without the fill bits and end-of-line codes
 * between rows, as PDF's CCITTFaxDecode filter (K 0) reads them.
 */
public class FaxStripDecoder {

	// ITU-T T.4 run-length codes: terminating codes for 0 to 63, make-up codes for 64 to 1728
	static final String[] WHITE_TERMINATING = { "00110101", "000111", "0111", "1000", "1011", "1100", "1110",
			"1111", "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010",
			"101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011",
			"0010011", "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010",
			"00010011", "00010100", "00010101", "00010110", "00010111", "00101000", "00101001", "00101010",
			"00101011", "00101100", "00101101", "00000100", "00000101", "00001010", "00001011", "01010010",
			"01010011", "01010100", "01010101", "00100100", "00100101", "01011000", "01011001", "01011010",
			"01011011", "01001010", "01001011", "00110010", "00110011", "00110100" };
	/**
	 * Entry i codes a run of (i + 1) * 64, from 64 to 1728.
	 */
	static final String[] WHITE_MAKEUP = { "11011", "10010", "010111", "0110111", "00110110", "00110111",
			"01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010",
			"011010011", "011010100", "011010101", "011010110", "011010111", "011011000", "011011001",
			"011011010", "011011011", "010011000", "010011001", "010011010", "011000", "010011011" };
	static final String[] BLACK_TERMINATING = { "0000110111", "010", "11", "10", "011", "0011", "0010",
			"00011", "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111",
			"000011000", "0000010111", "0000011000", "0000001000", "00001100111", "00001101000",
			"00001101100", "00000110111", "00000101000", "00000010111", "00000011000", "000011001010",
			"000011001011", "000011001100", "000011001101", "000001101000", "000001101001", "000001101010",
			"000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110",
			"000011010111", "000001101100", "000001101101", "000011011010", "000011011011", "000001010100",
			"000001010101", "000001010110", "000001010111", "000001100100", "000001100101", "000001010010",
			"000001010011", "000000100100", "000000110111", "000000111000", "000000100111", "000000101000",
			"000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110",
			"000001100111" };
	static final String[] BLACK_MAKEUP = { "0000001111", "000011001000", "000011001001", "000001011011",
			"000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101",
			"0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010",
			"0000001110011", "0000001110100", "0000001110101", "0000001110110", "0000001110111",
			"0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
			"0000001011011", "0000001100100", "0000001100101" };
	// make-up codes for 1792 to 2560, the same for both colours
	static final String[] EXTENDED_MAKEUP = { "00000001000", "00000001100", "00000001101", "000000010010",
			"000000010011", "000000010100", "000000010101", "000000010110", "000000010111", "000000011100",
			"000000011101", "000000011110", "000000011111" };

	/**
	 * Keys combine a code's length and value as built by key, and the values are run lengths.
	 */
	private static final HashMap whiteCodes = new HashMap();
	private static final HashMap blackCodes = new HashMap();

	static {
		// Each map also receives the extended make-up codes through addCodes.
		addCodes(whiteCodes, WHITE_TERMINATING, WHITE_MAKEUP);
		addCodes(blackCodes, BLACK_TERMINATING, BLACK_MAKEUP);
	}

	private static void addCodes(HashMap codes, String[] terminating, String[] makeup) {
		for (int i = 0; i < terminating.length; i++) {
			codes.put(key(terminating[i]), new Integer(i));
		}
		for (int i = 0; i < makeup.length; i++) {
			codes.put(key(makeup[i]), new Integer((i + 1) * 64));
		}
		for (int i = 0; i < EXTENDED_MAKEUP.length; i++) {
			codes.put(key(EXTENDED_MAKEUP[i]), new Integer(1792 + i * 64));
		}
	}

	/**
	 * The length is part of the key because leading zeros matter: 0111 and 111 both have value 7,
	 * but their keys are (4 << 16) | 7 and (3 << 16) | 7.
	 */
	private static Integer key(String code) {
		return new Integer((code.length() << 16) | Integer.parseInt(code, 2));
	}

	/**
	 * Reads bits most significant first.
	 */
	static final class BitReader {
		private final byte[] data;
		private int position;

		BitReader(byte[] data) {
			this.data = data;
		}

		int bit() {
			// Returns -1 once all bytes are read rather than throwing.
			if ((position >> 3) >= data.length) {
				return -1;
			}
			// Stream bit 0 is the top bit of byte 0: position 10 shifts byte 1 right by 7 - 2 = 5.
			int b = (data[position >> 3] >> (7 - (position & 7))) & 1;
			position++;
			return b;
		}

		int getPosition() {
			return position;
		}

		void setPosition(int position) {
			this.position = position;
		}

		boolean atEnd() {
			return (position >> 3) >= data.length;
		}
	}

	/**
	 * Reads one run (make-up codes and the terminating code) of the colour; -1 for invalid data.
	 */
	static int readRun(BitReader in, boolean white) {
		HashMap codes = white ? whiteCodes : blackCodes;
		int run = 0;
		while (true) {
			int code = 0;
			int length = 0;
			Integer value = null;
			// Adds one bit at a time until the length and value match a code; the codes are
			// prefix-free, so the first match is the only one.
			while (value == null) {
				int bit = in.bit();
				// No code is longer than 13 bits, so 13 bits without a match yields -1, as running
				// out of data does.
				if (bit < 0 || length == 13) {
					return -1;
				}
				code = (code << 1) | bit;
				length++;
				value = (Integer) codes.get(new Integer((length << 16) | code));
			}
			run += value.intValue();
			// Make-up values are 64 or more and continue the run, and a terminating value below 64
			// ends it: make-up 128 then terminating 5 gives 133.
			if (value.intValue() < 64) {
				return run;
			}
		}
	}

	/**
	 * Appends the codes of a run of the colour.
	 */
	static void writeRun(BitWriter out, int run, boolean white) {
		// Longer runs are split: 2600 writes the 2560 code and leaves 40 for the terminating code.
		while (run >= 2560) {
			out.write(EXTENDED_MAKEUP[12]);
			run -= 2560;
		}
		if (run >= 1792) {
			// A run of 2000 picks EXTENDED_MAKEUP[3] for 1984, and 2000 % 64 = 16 goes to the
			// terminating code.
			out.write(EXTENDED_MAKEUP[(run - 1792) / 64]);
			run %= 64;
		} else if (run >= 64) {
			// A run of 200 picks make-up index 2 for 192 and leaves 8.
			out.write((white ? WHITE_MAKEUP : BLACK_MAKEUP)[run / 64 - 1]);
			run %= 64;
		}
		out.write((white ? WHITE_TERMINATING : BLACK_TERMINATING)[run]);
	}

	/**
	 * Writes bits most significant first into an array.
	 */
	static final class BitWriter {
		private byte[] data;
		private int bytePosition;
		private int bitPosition;

		BitWriter(byte[] data, int bytePosition, int bitPosition) {
			this.data = data;
			this.bytePosition = bytePosition;
			this.bitPosition = bitPosition;
		}

		void bit(int bit) {
			if (bytePosition >= data.length) {
				// Grows the array when it is full, so getData may return a different array than
				// the one passed in.
				byte[] grown = new byte[data.length * 2 + 16];
				System.arraycopy(data, 0, grown, 0, data.length);
				data = grown;
			}
			if (bit != 0) {
				// Each bit is set or cleared explicitly, so bits earlier in a partly written byte
				// keep their values.
				data[bytePosition] |= (byte) (0x80 >> bitPosition);
			} else {
				data[bytePosition] &= (byte) ~(0x80 >> bitPosition);
			}
			if (++bitPosition == 8) {
				bitPosition = 0;
				bytePosition++;
			}
		}

		void write(String code) {
			for (int i = 0; i < code.length(); i++) {
				bit(code.charAt(i) - '0');
			}
		}

		byte[] getData() {
			return data;
		}

		int getBytePosition() {
			return bytePosition;
		}

		int getBitPosition() {
			return bitPosition;
		}
	}

	private final int bytePosition;
	private final int bitPosition;

	/**
	 * Decodes the rows of the strip and appends them to <code>output</code> from the given
	 * byte and bit position on.
	 *
	 * @param reverseBits whether the strip's bytes hold their bits in reverse order.
	 */
	public FaxStripDecoder(byte[] strip, int width, int rows, boolean reverseBits, byte[] output, int outputByte,
			int outputBit) {
		if (reverseBits) {
			byte[] reversed = new byte[strip.length];
			for (int i = 0; i < strip.length; i++) {
				reversed[i] = TiffCodec.reverseBitOrderTable[strip[i] & 0xff];
			}
			strip = reversed;
		}
		BitReader in = new BitReader(strip);
		BitWriter out = new BitWriter(output, outputByte, outputBit);
		// The first row decides for the whole strip whether rows start with end-of-line codes.
		boolean endOfLineCodes = startsWithEndOfLine(in);
		// Stops at the row count or at the end of the strip, whichever comes first.
		for (int row = 0; row < rows && !in.atEnd(); row++) {
			skipRowStart(in, endOfLineCodes);
			int start = in.getPosition();
			// A row whose runs are invalid or overshoot the width ends the copying; rows already
			// copied stay in the output.
			if (!skipRow(in, width)) {
				break;
			}
			int end = in.getPosition();
			// Rewinds to copy exactly the row's code bits, leaving out the EOL or padding skipped
			// before it.
			in.setPosition(start);
			for (int i = start; i < end; i++) {
				out.bit(in.bit());
			}
		}
		// Records where the next append would start.
		this.bytePosition = out.getBytePosition();
		this.bitPosition = out.getBitPosition();
	}

	/**
	 * Whether the rows start with end-of-line codes (T.4); otherwise each row starts on a byte
	 * boundary (Modified Huffman).
	 */
	private static boolean startsWithEndOfLine(BitReader in) {
		int start = in.getPosition();
		int zeros = 0;
		int bit;
		// Reading -1 at the end of the data also ends the loop, and the result is then false.
		while ((bit = in.bit()) == 0) {
			zeros++;
		}
		in.setPosition(start);
		// An end-of-line code is at least 11 zeros followed by a 1.
		return bit == 1 && zeros >= 11;
	}

	/**
	 * Skips the end-of-line code (with its fill zeros) or the padding to the byte boundary
	 * before a row.
	 */
	private static void skipRowStart(BitReader in, boolean endOfLineCodes) {
		if (!endOfLineCodes) {
			// Rounds up to a byte boundary: 13 becomes 16, and 16 stays 16.
			in.setPosition((in.getPosition() + 7) & ~7);
			return;
		}
		int start = in.getPosition();
		int zeros = 0;
		int bit;
		while ((bit = in.bit()) == 0) {
			zeros++;
		}
		if (bit != 1 || zeros < 11) {
			// This is not an end-of-line code, so the method rewinds and the bits are read as the
			// row's runs.
			in.setPosition(start);
		}
	}

	/**
	 * Reads the runs of a row of <code>width</code> pixels.
	 */
	private static boolean skipRow(BitReader in, int width) {
		int pixels = 0;
		// Rows start white, so a row beginning with black has a white run of 0.
		boolean white = true;
		while (pixels < width) {
			int run = readRun(in, white);
			if (run < 0) {
				return false;
			}
			pixels += run;
			white = !white;
		}
		// A run total past the width fails the row, for example 1730 for a width of 1728.
		return pixels == width;
	}

	public int getBytePosition() {
		return bytePosition;
	}

	public int getBitPosition() {
		return bitPosition;
	}
}
