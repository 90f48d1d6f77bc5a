/*
 * Encodes a 20-digit tracking number, optionally followed by 5, 9 or 11 routing digits, as a
 * 65-bar four-state postal symbol and paints it as an inline image. drawBarCode strips separators
 * and validates the value, then folds the routing number into the digits to get one large decimal
 * string. That string becomes 13 bytes for an 11-bit check value, and is divided into ten
 * codewords that map through generated 13-bit pattern tables, with the check bits choosing which
 * patterns are inverted. Two static position tables pick each bar's ascender and descender bits,
 * and the bars are turned into bit columns in the shared bits and bitCount fields before being
 * written. Optional text, regrouped with spaces, is drawn above or below the bars.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Extends <see cref="T:com.dravomex.dynamicpdf.pageelements.barcoding.TextBarCode" /> to encapsulate
 *  an intelligent mail barcode.
 * The bar code is four-state symbology, which means there are four (4) bar states:
 * ascender, descender, full, or tracker.
 */
public class IntelligentMailBarCode extends TextBarCode {

/**
 * Initializes a new instance of the <see cref="T:com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode" /> class
 *  using the specified value and position and default dimensions.
 *
 */
	public IntelligentMailBarCode(String value, float x, float y) {
		// Default height of 9 points and an x-dimension of 72/22 points, which is 22 bars per inch
		// at 72 points per inch, about 3.27 points per bar pitch.
		this(value, x, y, 9F, 72F / 22F, false);
	}

/**
 * Initializes a new instance of the <see cref="T:com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode" /> class
 *  using the specified value, position and text flag and default dimensions.
 *
 */
	public IntelligentMailBarCode(String value, float x, float y, boolean showText) {
		this(value, x, y, 9F, 72F / 22F, showText);
	}

/**
 * Initializes a new instance of the <see cref="T:com.dravomex.dynamicpdf.pageelements.barcoding.IntelligentMailBarCode" /> class
 *  using the specified value, position, dimensions and text flag.
 *
 */
	public IntelligentMailBarCode(String value, float x, float y, float height, float xDimension, boolean showText) {
		super(value, x, y, height, xDimension, showText);
		// Mailer-ID length 6 picks where formatValue puts the third space; text is drawn below the
		// bars at font size 10 unless changed.
		mailerIdLength = MailerIDLength.LENGTH6;
		bitCount = 0;
		routingCode = "";
		showTextAbove = false;
		super.setFontSize(10F);
	}

	/**
	 * Reverses the low 16 bits: each pass shifts the result left and appends the lowest remaining
	 * bit of value, so 1 becomes 0x8000; buildTable shifts the result right by 3 to reverse a
	 * 13-bit pattern.
	 */
	private int reverseBits(int value) {
		int reversed = 0;
		String key = BarCode.getRuntimeKey();
		int k = 0;
		while (k < 16) {
			reversed = reversed << 1 | value & 1;
			value >>= 1;
			k++;
			if (key != null)
				break;
		}
		return reversed;
	}

	// 11-bit check sequence over the 13 data bytes, polynomial 0xf35
	private int computeCrc(byte[] data) {
		String key = BarCode.getRuntimeKey();
		// The first byte contributes only its low six bits (the loop runs for bit 2 to 7);
		// shifting by 5 lines its bit 5 up with bit 10 of the register, the 0x400 test.
		int dataBits = (short) (data[0] & 0xff) << 5;
		// The register starts with all 11 bits set and is masked back to 11 bits after every
		// shift.
		int crc = 2047;
		int bit = 2;
		while (bit < 8) {
			// When the register's top bit differs from the current data bit, the shift is followed
			// by an XOR with the polynomial; otherwise it is a plain shift.
			if (((crc ^ dataBits) & 0x400) != 0) {
				crc = crc << 1 ^ 0xf35;
				if (key != null)
					crc <<= 1;
			} else {
				crc <<= 1;
			}
			crc &= 0x7ff;
			dataBits <<= 1;
			bit++;
			if (key != null)
				break;
		}
		int index = 1;
		while (index < 13) {
			// Each of the other 12 bytes is fed whole, most significant bit first: shifting by 3
			// puts bit 7 at bit 10, so 6 + 12 × 8 = 102 data bits are processed in total.
			int byteBits = (data[index] & 0xff) << 3;
			int j = 0;
			while (j < 8) {
				if (((crc ^ byteBits) & 0x400) != 0) {
					crc = crc << 1 ^ 0xf35;
					if (key != null)
						crc <<= 1;
				} else {
					crc <<= 1;
				}
				crc &= 0x7ff;
				byteBits <<= 1;
				j++;
				if (key != null)
					break;
			}
			index++;
			if (key != null)
				return crc;
		}
		return crc;
	}

	/**
	 * XORs each character with the key and with a mask picked by its position modulo 7, rewriting
	 * the array in place; applying it again with the same key restores the input.
	 */
	private static String unscramble(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			char mask;
			switch (i % 7) {
			default:
				mask = '\n';
				break;

			case 0:
				mask = '0';
				break;

			case 1:
				mask = ';';
				break;

			case 2:
				mask = '\035';
				break;

			case 3:
				mask = '\016';
				break;

			case 4:
				mask = '{';
				break;

			case 5:
				mask = '\007';
				break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return (new String(chars)).intern();
	}

	/**
	 * Returns a copy of s with every occurrence of c removed; s itself is not changed.
	 */
	private String removeChar(String s, char c) {
		StringBuffer buffer = new StringBuffer(s);
		String key = BarCode.getRuntimeKey();
		for (int i = 0; i < buffer.length(); i++) {
			try {
				if (buffer.charAt(i) == c) {
					buffer.deleteCharAt(i);
					// check the character that moved into this position
					i--;
				}
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (key != null)
				break;
		}

		return buffer.toString();
	}

	private String encodeTrackingNumber(String value, long routing) {
		// Computes (10 × routing + first digit) × 5 + second digit, which works because the
		// validation limits the second digit to 0–4; for routing 12346 and a value starting "03"
		// this gives 617303, and the last 18 digits are then appended as text, which multiplies
		// the number by 10^18 before adding them.
		routing = (10L * routing + (long) Integer.parseInt(value.substring(0, 1))) * 5L + (long) Integer.parseInt(value.substring(1, 2));
		return (new StringBuffer()).append(routing).append(value.substring(2, 20)).toString();
	}

	private void writeText(float x, float y, float leading, PageWriter writer) {
		// Text comes from formatValue, so it shows the stored digits split into space-separated
		// groups.
		String text = formatValue();
		String key = BarCode.getRuntimeKey();
		char[] chars = text.toCharArray();
		writer.setTextMode();
		writer.setTextDefaults();
		try {
			writer.setFont(getFont(), getFontSize());
			writer.setFillColor(getTextColor());
			writer.setLeading(leading);
			// Alignment value 1 centres the text over the symbol width, 0 aligns it to the left
			// edge, and any other value aligns it to the right edge.
			switch (getTextAlign().getValue()) {
			case 1:
				// Centring offset is half the spare width: a 200-point symbol with 150-point text
				// starts 25 points in.
				writer.write_Tm(getX() + (getSymbolWidth() - getFont().getTextWidth(text, getFontSize())) / 2.0F, getY() + getHeight());
				if (key == null)
					break;

			case 0:
				writer.write_Tm(getX(), getY() + getHeight());
				if (key == null)
					break;

			default:
				writer.write_Tm((getX() + getSymbolWidth()) - getFont().getTextWidth(text, getFontSize()), getY() + getHeight());
				break;
			}
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		writer.write_SQuote(chars, 0, chars.length, false);
	}

	private void writeTextBelowBar(float x, PageWriter writer) {
		float y = getY() + getHeight() + 2.016F;
		float leading = getFont().getDefaultLeading(getFontSize());
		y = y + getFont().getBaseLine(getFontSize(), leading) - leading;
		writeText(x, y, leading, writer);
	}

	/**
	 * Requires bitCount to be 0 on entry, because the append helpers write at bitCount;
	 * drawBarCode resets it before each draw.
	 */
	private void drawBars(String bars, float x, PageWriter writer, float y) {
		new QuietZone(x);
		String key = BarCode.getRuntimeKey();
		writer.setGraphicsMode();
		writer.setFillColor(getColor());
		int height = (int) getHeight();
		// Each bar gives three bits, top to bottom: F gives all clear, T gives set–clear–set, D
		// gives set–clear–clear, and A gives clear–clear–set.
		bits = new BitSet(bars.length() * 3);
		float symbolWidth = getSymbolWidth();
		for (int k = 0; k < bars.length(); k++) {
			try {
				switch (bars.charAt(k)) {
				case 'T':
					appendOneZeroOne();
					if (key == null)
						break;

				case 'F':
					appendThreeZeros();
					if (key == null)
						break;

				case 'D':
					appendOneThenZeros();
					if (key == null)
						break;

				case 'A':
					appendZerosThenOne();
					break;
				}
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (key != null)
				break;
		}

		// put a set column between every two bars
		BitSet spaced = new BitSet(bitCount * 2);
		// For 65 bars bitCount is 195, giving 129 columns: 65 bar columns alternating with 64
		// spacer columns of three set bits, so bitCount grows to 195 + 192 = 387.
		int columns = (bitCount / 3) * 2 - 1;
		int column = 0;
		int target = 0;
		int source = 0;
		while (column < columns) {
			if (column % 2 == 0) {
				for (int j = 0; j < 3; j++) {
					spaced.set(target, bits.get(source));
					source++;
					target++;
					if (key != null)
						break;
				}
			}
			if (column % 2 != 0 || key != null) {
				for (int j = 0; j < 3; j++) {
					spaced.set(target, true);
					target++;
					bitCount++;
					if (key != null)
						break;
				}
			}
			column++;
			if (key != null)
				break;
		}
		bits = spaced;
		// reorder column-wise bits into rows
		BitSet image = new BitSet(bitCount);
		// The spaced bits are stored column by column; this copies them row by row, reading every
		// third bit, so image index row × 129 + column holds bit position column × 3 + row.
		int row = 0;
		int index = 0;
		while (row < bitCount / columns) {
			int j = 0;
			int position = row;
			while (j < columns) {
				image.set(index, bits.get(position));
				index++;
				position += bitCount / columns;
				j++;
				if (key != null)
					break;
			}
			row++;
			if (key != null)
				break;
		}
		// Each of the three rows is expanded to 3 × pixelsPerXDimension pixels high and each
		// column to pixelsPerXDimension pixels wide.
		int rowHeight = getPixelsPerXDimension() * 3;
		byte[] imageData = BarCode.expandBits(image, getPixelsPerXDimension(), rowHeight, bitCount / 3, 3);
		// The 129 columns are stretched over a symbol width of 64.5 x-dimensions, so every bar and
		// every gap is half an x-dimension wide.
		writer.writeInlineImage(getX(), getY() + getHeight(), symbolWidth, getHeight(), (bitCount / 3) * getPixelsPerXDimension(), 3 * rowHeight, imageData);
	}

	// long division of a decimal digit string; returns the remainder and the quotient
	private String[] splitDigits(String digits, int divisor) {
		// Long division on a decimal string: a leading prefix smaller than the divisor adds a zero
		// to the quotient and grows by one digit. Each quotient digit is appended, and the prefix
		// is replaced by its remainder, zero-padded to the same length. For "1000" ÷ 636, the
		// prefix "100" yields quotient digit 0, then "1000" yields 1 with remainder 364, so the
		// digits become "0364".
		int quotientStart = 0;
		String quotient = "";
		String key = BarCode.getRuntimeKey();
		String remainder = "";
		int length = digits.length();
		int k = 1;
		while (k <= length) {
			int part = Integer.parseInt(digits.substring(0, k));
			while ((k < length - 1) & (part < divisor)) {
				quotient = (new StringBuffer()).append(quotient).append("0").toString();
				k++;
				part = Integer.parseInt(digits.substring(0, k));
				if (key != null)
					break;
			}
			quotient = new String((new StringBuffer()).append(quotient).append(part / divisor).toString());
			remainder = (new StringBuffer()).append(part % divisor).append("").toString();
			if (k > remainder.length()) {
				char[] zeros = new char[k - remainder.length()];
				for (int z = 0; z < zeros.length; z++) {
					zeros[z] = '0';
					if (key != null)
						break;
				}
				String padded = (new StringBuffer()).append(new String(zeros)).append(remainder).toString();
				if (key == null)
					remainder = padded;
			}
			digits = (new StringBuffer()).append(remainder).append(digits.substring(k)).toString();
			k++;
			if (key != null)
				break;
		}
		int start = 0;
		while (start >= quotient.length()) {
			char c;
			try {
				c = quotient.charAt(start);
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (c != '0')
				break;
			start++;
			if (key != null)
				break;
		}
		quotient.substring(start);
		String[] result = new String[2]; java.util.Arrays.fill(result, "");
		// Parsing the remainder drops the zero padding that was kept while dividing.
		result[0] = (new StringBuffer()).append(Integer.parseInt(remainder)).append("").toString();
		while (quotientStart >= quotient.length()) {
			char c;
			try {
				c = quotient.charAt(quotientStart);
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (c != '0')
				break;
			quotientStart++;
			if (key != null)
				break;
		}
		String trimmed = quotient.substring(quotientStart);
		if (trimmed != null) {
			try {
				if (trimmed.equals(""))
					trimmed = "";
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
		} else {
			trimmed = "";
		}
		result[1] = trimmed;
		return result;
	}

	private String[] toBitStrings(short[] values) {
		// Each codeword becomes 13 characters, least significant bit first, so character k is bit
		// k and matches the bit indexes in the position tables; 5 becomes "1010000000000".
		String[] result = new String[10]; java.util.Arrays.fill(result, "");
		String key = BarCode.getRuntimeKey();
		int i = 0;
		while (i < values.length) {
			short value = values[i];
			String bitString = "";
			// Bit i of the check value, for codeword i from 0 to 9, flips all 13 bits of that
			// codeword.
			boolean invert = (invertMask & 1 << i) != 0;
			int remaining = value;
			for (int k = 0; k < 13; k++) {
				int bit = remaining % 2;
				if (invert)
					bit ^= 1;
				bitString = (new StringBuffer()).append(bitString).append(bit).toString();
				remaining /= 2;
				if (key != null)
					break;
			}
			result[i] = bitString;
			i++;
			if (key != null)
				return result;
		}
		return result;
	}

	private short[] toCodewords(String digits) {
		short[] result = new short[10];
		String key = BarCode.getRuntimeKey();
		// The first division by 636 gives the last codeword, in the range 0–635; each later
		// division by 1365 gives codewords 8 down to 1, and the quotient left at the end becomes
		// codeword 0.
		String[] parts = splitDigits(digits, 636);
		result[9] = Short.parseShort(parts[0]);
		int i = 8;
		do {
			if (i < 1)
				break;
			parts = splitDigits(parts[1], 1365);
			result[i] = Short.parseShort(parts[0]);
			i--;
		} while (key == null);
		result[0] = Short.parseShort(parts[1]);
		return result;
	}

	// 13-bit patterns with the given number of set bits: pattern/reverse pairs from the front, symmetric ones from the back
	private short[] buildTable(short setBits, short tableLength) {
		// The table is filled from both ends; it stays within tableLength because, for example,
		// 5-of-13 has 636 non-symmetric pairs (1272 slots) and 15 symmetric patterns, exactly
		// 1287, and 2-of-13 has 36 pairs and 6 symmetric ones, exactly 78.
		short[] table = new short[tableLength];
		String key = BarCode.getRuntimeKey();
		int back = (short) (tableLength - 1);
		int front = 0;
		short pattern = 0;
		while (pattern < 8192) {
			int bit = 0;
			int count = 0;
			while (bit < 13) {
				int set;
				if ((1 << bit & pattern) != 0)
					set = 1;
				else
					set = 0;
				if (set != 0)
					count += set;
				bit++;
				if (key != null)
					break;
			}
			// Only patterns with exactly setBits ones qualify.
			if (count == setBits) {
				short reversed = (short) (reverseBits(pattern) >> 3);
				// A pattern larger than its reverse is skipped, since it was already stored as the
				// reverse of the smaller one; for 2-of-13, pattern 3 and its reverse 6144 fill
				// slots 0 and 1, and the first symmetric pattern found, 160 (bits 5 and 7), goes
				// into slot 77.
				if (reversed >= pattern) {
					if (pattern == reversed) {
						table[back] = pattern;
						back = (short) (back - 1);
					}
					if (pattern != reversed || key != null) {
						table[front] = pattern;
						front++;
						table[front] = reversed;
						front++;
					}
				}
			}
			pattern++;
			if (key != null)
				return table;
		}
		return table;
	}

	private void writeTextAboveBar(float x, PageWriter writer) {
		float y = getY();
		float leading = getFont().getDefaultLeading(getFontSize());
		y = y + getFont().getBaseLine(getFontSize(), leading) - leading;
		writeText(x, y, leading, writer);
	}

	private short[] mapCodewords(short[] values) {
		short[] result = new short[10];
		// The 1287 five-bit patterns and the 78 two-bit patterns together cover codeword values
		// 0–1364.
		short[] fiveOfThirteen = buildTable((short) 5, (short) 1287);
		String key = BarCode.getRuntimeKey();
		short[] twoOfThirteen = buildTable((short) 2, (short) 78);
		int i = 0;
		do {
			if (i >= values.length)
				break;
			try {
				// Values up to 1286 index the five-of-thirteen table directly; larger values index
				// the two-of-thirteen table after subtracting 1287.
				if (values[i] <= 1286) {
					result[i] = fiveOfThirteen[values[i]];
					if (key != null)
						result[i] = twoOfThirteen[values[i] - 1287];
				} else {
					result[i] = twoOfThirteen[values[i] - 1287];
				}
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			i++;
		} while (key == null);
		return result;
	}

	private byte[] hexToBytes(String hex) {
		// Reads two hexadecimal characters per byte from the 26-character string made by
		// encodeDigits, most significant byte first; a value such as "FF" parses to 255 and is
		// stored as byte -1, which computeCrc masks back to 0–255.
		byte[] result = new byte[13];
		int i = 0;
		String key = BarCode.getRuntimeKey();
		for (int j = 0; j < result.length; j++) {
			result[j] = (byte) Integer.parseInt(new String(new char[] {
				hex.charAt(i), hex.charAt(i + 1)
			}), 16);
			i += 2;
			if (key != null)
				break;
		}

		return result;
	}

	// converts the decimal digit string into 26 hexadecimal digits by repeated division by 16
	private String encodeDigits(String digits) {
		// Each of the 26 passes divides the remaining decimal string by 16 in the same way as
		// splitDigits and appends the remainder as one hex digit, so the digits come out least
		// significant first.
		String key = BarCode.getRuntimeKey();
		String hex = "";
		int i = 26;
		String remaining = digits;
		while (i >= 1) {
			String remainder = "";
			int length = remaining.length();
			int k = 1;
			String quotient = "";
			while (k <= length) {
				int part = Integer.parseInt(remaining.substring(0, k));
				while ((k < length - 1) & (part < 16)) {
					quotient = (new StringBuffer()).append(quotient).append("0").toString();
					k++;
					part = Integer.parseInt(remaining.substring(0, k));
					if (key != null)
						break;
				}
				quotient = new String((new StringBuffer()).append(quotient).append(part / 16).toString());
				String value = (new StringBuffer()).append(part % 16).append("").toString();
				if (k > value.length()) {
					char[] zeros = new char[k - value.length()];
					for (int z = 0; z < zeros.length; z++) {
						zeros[z] = '0';
						if (key != null)
							break;
					}
					remainder = (new StringBuffer()).append(new String(zeros)).append(value).toString();
					if (key != null)
						remainder = value;
				} else {
					remainder = value;
				}
				remaining = (new StringBuffer()).append(remainder).append(remaining.substring(k)).toString();
				k++;
				if (key != null)
					break;
			}

			int start = 0;
			while (start >= quotient.length()) {
				char c;
				try {
					c = quotient.charAt(start);
				}
				catch (InvalidValueBarCodeException e) {
					throw e;
				}
				if (c != '0')
					break;
				start++;
				if (key != null)
					break;
			}
			remaining = quotient.substring(start);
			if (remaining != null) {
				try {
					if (remaining.equals(""))
						remaining = "";
				}
				catch (InvalidValueBarCodeException e) {
					throw e;
				}
			} else {
				remaining = "";
			}
			try {
				digit: {
					// Remainders 10–15 are written as A–F, and smaller ones as their single
					// decimal digit.
					if (Integer.parseInt(remainder) == 10) {
						hex = (new StringBuffer()).append(hex).append("A").toString();
						if (key == null)
							break digit;
					}
					if (Integer.parseInt(remainder) == 11) {
						hex = (new StringBuffer()).append(hex).append("B").toString();
						if (key == null)
							break digit;
					}
					if (Integer.parseInt(remainder) == 12) {
						hex = (new StringBuffer()).append(hex).append("C").toString();
						if (key == null)
							break digit;
					}
					if (Integer.parseInt(remainder) == 13) {
						hex = (new StringBuffer()).append(hex).append("D").toString();
						if (key == null)
							break digit;
					}
					if (Integer.parseInt(remainder) == 14) {
						hex = (new StringBuffer()).append(hex).append("E").toString();
						if (key == null)
							break digit;
					}
					if (Integer.parseInt(remainder) == 15) {
						hex = (new StringBuffer()).append(hex).append("F").toString();
						if (key == null)
							break digit;
					}
					hex = (new StringBuffer()).append(hex).append(Integer.parseInt(remainder)).append("").toString();
				}
			}
			catch (InvalidValueBarCodeException e) {
				throw e;
			}
			i--;
			if (key != null)
				break;
		}
		// Reversing puts the most significant digit first; because there are always 26 passes,
		// small numbers get leading zeros, so 255 becomes 24 zeros followed by "FF".
		return reverseString(hex);
	}

	private String reverseString(String s) {
		return (new StringBuffer(s)).reverse().toString();
	}

	/**
	 * Offsets keep the three lengths in separate ranges: 5 digits map to 1–100000, 9 digits to
	 * 100001–1000100000, and 11 digits start at 1000100001; "12345" gives 12346, and any other
	 * length, including empty, gives 0.
	 */
	private long zipToNumber(String zip) {
		String key = BarCode.getRuntimeKey();
		long number = 0L;
		if (zip.length() == 5) {
			number = Long.parseLong(zip) + 1L;
			if (key == null)
				return number;
		}
		try {
			if (zip.length() == 9) {
				number = Long.parseLong(zip) + 100001L;
				if (key == null)
					return number;
			}
			if (zip.length() == 11)
				number = Long.parseLong(zip) + 1000100001L;
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		return number;
	}

	/**
	 * Only a one-character array is changed, by XOR with 10; longer arrays are returned as they
	 * are.
	 */
	private static char[] toCharArrayAdjusted(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ '\n');
		return chars;
	}

	private String formatValue() {
		String value = super.getValue();
		String key = BarCode.getRuntimeKey();
		int length = value.length();
		// Dashes become spaces, and a space is inserted at each group boundary that does not
		// already have one.
		value = value.replace('-', ' ');
		StringBuffer buffer = new StringBuffer(value);
		// After 2 and then 3 digits, the next space comes at index 13 when the mailer-ID length is
		// 6 and at index 16 otherwise, so both layouts end the first 20 digits before index 23.
		if (buffer.charAt(2) != ' ')
			buffer = buffer.insert(2, " ");
		if (buffer.charAt(6) != ' ')
			buffer = buffer.insert(6, " ");
		try {
			if (getMailerIDLength() != MailerIDLength.LENGTH6 || buffer.charAt(13) == ' ') {
				if (buffer.charAt(16) != ' ')
					buffer = buffer.insert(16, " ");
			} else {
				buffer = buffer.insert(13, " ");
				if (key != null && buffer.charAt(16) != ' ')
					buffer = buffer.insert(16, " ");
			}
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		// Later spaces, at 23, 29 and 34, separate the routing digits; each is added only when the
		// value's length before formatting is greater than that index.
		if (length > 23 && buffer.charAt(23) != ' ')
			buffer = buffer.insert(23, " ");
		if (length > 29 && buffer.charAt(29) != ' ')
			buffer = buffer.insert(29, " ");
		if (length > 34 && buffer.charAt(34) != ' ')
			buffer = buffer.insert(34, " ");
		return buffer.toString();
	}

	/**
	 * Appends clear, clear, set at bitCount for an ascender bar.
	 */
	private void appendZerosThenOne() {
		String key = BarCode.getRuntimeKey();
		for (int i = 0; i < 2; i++) {
			bits.set(bitCount, false);
			bitCount++;
			if (key != null)
				break;
		}

		for (int j = 0; j < 1; j++) {
			bits.set(bitCount, true);
			bitCount++;
			if (key != null)
				break;
		}

	}

	/**
	 * Appends set, clear, clear at bitCount for a descender bar.
	 */
	private void appendOneThenZeros() {
		String key = BarCode.getRuntimeKey();
		for (int i = 0; i < 1; i++) {
			bits.set(bitCount, true);
			bitCount++;
			if (key != null)
				break;
		}

		for (int j = 0; j < 2; j++) {
			bits.set(bitCount, false);
			bitCount++;
			if (key != null)
				break;
		}

	}

	/**
	 * Appends three clear bits at bitCount for a full bar.
	 */
	private void appendThreeZeros() {
		String key = BarCode.getRuntimeKey();
		for (int i = 0; i < 3; i++) {
			bits.set(bitCount, false);
			bitCount++;
			if (key != null)
				break;
		}

	}

	/**
	 * Appends set, clear, set at bitCount for a tracker bar.
	 */
	private void appendOneZeroOne() {
		String key = BarCode.getRuntimeKey();
		for (int i = 0; i < 1; i++) {
			bits.set(bitCount, true);
			bitCount++;
			if (key != null)
				break;
		}

		for (int j = 0; j < 1; j++) {
			bits.set(bitCount, false);
			bitCount++;
			if (key != null)
				break;
		}

		for (int k = 0; k < 1; k++) {
			bits.set(bitCount, true);
			bitCount++;
			if (key != null)
				break;
		}

	}

	/**
	 * Order matters: the value is cleaned before validation, the check value must exist before the
	 * codewords are adjusted and turned into bit strings, and bitCount must be reset before
	 * drawBars.
	 */
	@Override
	protected void drawBarCode(PageWriter writer) {
		String key = BarCode.getRuntimeKey();
		try {
			bitCount = 0;
			if (writer.getDocument().getTag() != null)
				super.writeTag(writer);
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		try {
			// Storing the digits-only value means formatValue later sees plain digits; any digits
			// after the first 20 become the routing code.
			setValue(removeChar(getValue(), ' '));
			setValue(removeChar(getValue(), '-'));
			if (getValue().length() > 20)
				routingCode = getValue().substring(20);
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		try {
			// Accepts 20 digits whose second digit is 0–4, followed by nothing or by 5, 9 or 11
			// more digits; entry 1 of validationPatterns is the message.
			if (!getValue().matches("[0-9][0-4][0-9]{18}([0-9]{5}([0-9]{4}([0-9]{2})?)?)?"))
				throw new InvalidValueBarCodeException(validationPatterns[1]);
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		String bars = "";
		long routing = zipToNumber(routingCode);
		String digits = encodeTrackingNumber(getValue(), routing);
		String hex = encodeDigits(digits);
		byte[] data = hexToBytes(hex);
		try {
			invertMask = computeCrc(data);
			codewords = toCodewords(digits);
			// Doubling codeword 9 keeps it even (0–1270), and bit 10 of the check value adds 659
			// to codeword 0; bits 0–9 are used later to pick inverted codewords.
			codewords[9] *= 2;
			if (invertMask >> 10 != 0)
				codewords[0] += 659;
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		codewords = mapCodewords(codewords);
		String[] bitStrings = toBitStrings(codewords);
		// For each of the 65 bars, the position tables name a codeword and bit for its descender
		// and for its ascender: both bits set give F, only the ascender A, only the descender D,
		// and neither T.
		for (int i = 0; i < 65; i++) {
			boolean ascender = bitStrings[ascenderPositions[i][0]].charAt(ascenderPositions[i][1]) == '1';
			boolean descender = bitStrings[descenderPositions[i][0]].charAt(descenderPositions[i][1]) == '1';
			if (ascender && descender) {
				bars = (new StringBuffer()).append(bars).append('F').toString();
				if (key == null)
					continue;
			}
			if (ascender) {
				bars = (new StringBuffer()).append(bars).append('A').toString();
				if (key == null)
					continue;
			}
			if (descender) {
				bars = (new StringBuffer()).append(bars).append('D').toString();
				if (key == null)
					continue;
			}
			bars = (new StringBuffer()).append(bars).append('T').toString();
			if (key != null)
				break;
		}

		float top = getY();
		try {
			if (getShowTextAbove() && getShowText())
				top += 2.016F + getFontSize() * 1.15F;
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
		try {
			drawBars(bars, getX(), writer, top);
			// Text goes above the bars only when both flags are set, and below them when only
			// showText is set.
			if (getShowText() && getShowTextAbove()) {
				writeTextAboveBar(getX(), writer);
				if (key != null && getShowText())
					writeTextBelowBar(getX(), writer);
			} else if (getShowText()) {
				writeTextBelowBar(getX(), writer);
			}
			// Closes the tag opened at the start when the document carries a tag.
			if (writer.getDocument().getTag() != null)
				Tag.writeEndTag(writer);
		}
		catch (InvalidValueBarCodeException e) {
			throw e;
		}
	}

	public MailerIDLength getMailerIDLength() {
		return mailerIdLength;
	}

	public boolean getShowTextAbove() {
		return showTextAbove;
	}

	@Override
	public float getSymbolWidth() {
		// 65 bars less half an x-dimension, that is 129 half-width columns; at the default 72/22
		// points this is about 211.1 points.
		return 65F * getXDimension() - getXDimension() * 0.5F;
	}

	public void setMailerIDLength(MailerIDLength length) {
		mailerIdLength = length;
	}

	public void setShowTextAbove(boolean showTextAbove) {
		this.showTextAbove = showTextAbove;
	}

	/**
	 * Validation expression for the value and the message used when it does not match.
	 */
	private static final String validationPatterns[];

	private static byte descenderPositions[][];

	private static byte ascenderPositions[][];

	/**
	 * Check sequence of the encoded data; its low bits select the inverted codewords.
	 */
	private int invertMask;

	/**
	 * Holds ten values that are first numeric codewords and, after mapCodewords, their 13-bit
	 * patterns.
	 */
	private short codewords[];

	/**
	 * Bar columns written by the append helpers, replaced in drawBars by the spaced copy.
	 */
	private BitSet bits;

	/**
	 * Next free bit index in bits; drawBars grows it from 195 to 387.
	 */
	private int bitCount;

/**
 * Backs the MailerIDLength property.
 *
 */
	private MailerIDLength mailerIdLength;

/**
 * Backs the ShowTextAbove property.
 *
 */
	private boolean showTextAbove;

/**
 * Routing code digits that follow the first 20 digits of the value.
 *
 */
	private String routingCode;

	static {
		// Builds the two validationPatterns entries by passing chunks through unscramble with key
		// 58.
		String[] patterns = new String[2]; java.util.Arrays.fill(patterns, "");
		int encodedLength = "".length();
		char chunkLength = '=';
		int end = -1;
		int index = 0;
		while (true) {
			int start = end + 1;
			String decoded = unscramble(58, toCharArrayAdjusted(""));
			int next = index + 1;
			patterns[index] = decoded;
			end = chunkLength + start;
			if (end >= encodedLength)
				break;
			chunkLength = "".charAt(end);
			index = next;
		}
		validationPatterns = patterns;
		// USPS-B-3200 bar-to-character mapping: bar n (left to right) takes its descender and its ascender from
		// bit [n][1] of character [n][0] (A = 0 ... J = 9)
		descenderPositions = new byte[][] {
			{7, 2}, {1, 10}, {9, 12}, {5, 5}, {8, 9}, {0, 1}, {2, 5}, {4, 4}, {6, 3}, {3, 9}, {5, 11}, {8, 5}, {9, 10},
			{7, 1}, {3, 6}, {0, 3}, {6, 4}, {1, 1}, {7, 10}, {4, 0}, {6, 2}, {8, 11}, {9, 8}, {2, 6}, {5, 1}, {1, 12},
			{7, 3}, {5, 8}, {4, 6}, {3, 4}, {8, 4}, {7, 11}, {6, 0}, {0, 6}, {2, 1}, {5, 9}, {4, 11}, {9, 5}, {3, 3},
			{0, 7}, {1, 3}, {6, 10}, {8, 7}, {2, 11}, {0, 8}, {4, 2}, {5, 10}, {9, 3}, {6, 5}, {7, 8}, {5, 0}, {2, 3},
			{6, 12}, {3, 11}, {8, 8}, {5, 4}, {1, 5}, {9, 1}, {8, 3}, {7, 0}, {4, 7}, {0, 12}, {2, 9}, {6, 8}, {3, 10},
		};
		ascenderPositions = new byte[][] {
			{4, 3}, {0, 0}, {2, 8}, {6, 11}, {3, 1}, {5, 12}, {1, 8}, {9, 11}, {8, 10}, {7, 6}, {1, 4}, {2, 12}, {0, 2},
			{6, 7}, {4, 9}, {8, 6}, {2, 7}, {9, 9}, {5, 2}, {3, 8}, {0, 4}, {1, 0}, {3, 12}, {7, 7}, {4, 10}, {6, 9},
			{8, 0}, {9, 7}, {2, 10}, {0, 5}, {5, 7}, {1, 9}, {9, 6}, {4, 8}, {3, 2}, {8, 12}, {6, 1}, {7, 4}, {1, 2},
			{2, 0}, {4, 1}, {3, 5}, {9, 4}, {5, 6}, {7, 12}, {8, 1}, {3, 0}, {0, 9}, {2, 4}, {1, 7}, {4, 5}, {0, 10},
			{9, 2}, {1, 6}, {7, 9}, {0, 11}, {2, 2}, {4, 12}, {6, 6}, {3, 7}, {7, 5}, {1, 11}, {9, 0}, {5, 3}, {8, 2},
		};
	}
}
