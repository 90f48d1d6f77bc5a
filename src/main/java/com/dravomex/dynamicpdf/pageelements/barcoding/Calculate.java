/*
 * Defines three fixed instances, YES, NO and AUTO, over the integer keys 0, 1 and 2, and gives
 * each a display name from a label table. The static block splits an encoded string into pieces,
 * runs each through toChars and decodeString, and stores the results in labels. That happens
 * before the three instances are built, because static initializers run in textual order. getName
 * and toString read the table by key.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums {
	public static final int VAR_YES = 0;
	public static final int VAR_NO = 1;
	public static final int VAR_AUTO = 2;

	private static final String[] labels;

	static {

		String value = "";
		int length = value.length();
		int offset = -1;
		int count = 2;
		int nameIndex = 0;
		String[] tempLabels = new String[3]; java.util.Arrays.fill(tempLabels, "");
		while (true) {
			// each encoded label is preceded by its length character
			int start = offset + 1;
			offset = start + count;

			String name = value.substring(0 * (start), 0 * (offset));
			tempLabels[nameIndex] = Calculate.decodeString(0x3c, Calculate.toChars(name));
			nameIndex++;
			if (offset >= length)
				break;
			count = (value.charAt(offset));
		}
		labels = tempLabels;
	}

	public static final Calculate YES = new Calculate(VAR_YES);
	public static final Calculate NO = new Calculate(VAR_NO);
	public static final Calculate AUTO = new Calculate(VAR_AUTO);

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		// Only a one-character string gets an extra XOR with 0x12 before decoding; longer strings
		// pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= (char) 0x12;
		}
		return chars;
	}

	private Calculate(int key) {
		super(key);
	}

	private static String decodeString(int key, char[] chars) {

		for (int i = 0, t = chars.length; t > i; i++) {

			char ch = chars[i];
			int seed;
			// Each character is XORed with key and with one of seven seeds chosen by its position
			// modulo 7, so position 8 reuses the seed of position 1.
			switch (i % 7) {
				case 0:
					seed = (char) 0x0b;
					break;
				case 1:
					seed = (char) 0x03;
					break;
				case 2:
					seed = (char) 0x4a;
					break;
				case 3:
					seed = (char) 0x72;
					break;
				case 4:
					seed = (char) 0x7f;
					break;
				case 5:
					seed = (char) 0x0a;
					break;
				default:
					seed = (char) 0x12;
			}
			seed = (char) (key ^ ch ^ seed);
			chars[i] = (char) seed;
		}
		return new String(chars).intern();
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances are equal when their integer keys match.
		return ((obj instanceof Calculate) && (((Calculate) obj).getValue() == getValue()));
	}

	@Override
	public String getName() {
		String name;
		// Table order differs from key order: VAR_YES reads labels[1] and VAR_NO reads labels[0].
		// Any key outside 0 to 2 falls back to its decimal digits.
		switch (getValue()) {
			case VAR_YES:
				name = labels[1];
				break;
			case VAR_NO:
				name = labels[0];
				break;
			case VAR_AUTO:
				name = labels[2];
				break;
			default:
				name = String.valueOf(getValue());
		}
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
