/*
 * Holds two line height values, NORMAL as 0 and AUTO as 1, matching the VAR_ constants. The static
 * block fills the names array through decodeString and toChars, and getName returns the slot with
 * the same index as the value. equals treats any two LineHeight objects with equal values as
 * equal. Unlike the other value sets here, this class is not final.
 */
package com.dravomex.dynamicpdf;

public class LineHeight extends Enums {

	public static final int VAR_AUTO = 1, VAR_NORMAL = 0;
	private static final String[] names;

	static {
		java.lang.String string = "";
		// Prefilling with empty strings keeps unreached slots from being null.
		java.lang.String[] tmp = new java.lang.String[2]; java.util.Arrays.fill(tmp, "");
		int tmpIndex = 0;
		int limit = 6;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(18,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			// Each chunk is followed by a char that gives the next chunk's length; the loop stops
			// at the end of the string.
			if (i < j) {
				limit = (int) string.charAt(i);
			} else {
				break;
			}
		}

		names = tmp;
	}

	public static final LineHeight NORMAL = new LineHeight(0);
	public static final LineHeight AUTO = new LineHeight(1);

	private LineHeight(int value) {
		super(value);
	}

	/**
	 * Each char is XORed with key and with one of seven masks chosen by index % 7, and the result
	 * is interned.
	 */
	private static java.lang.String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 42;
				break;
			case 3:
				mask = 79;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 25;
				break;
			default:
				mask = 95;
			}

			chars[index] = (char) (ch ^ mask ^ key);
		}

		return (new java.lang.String(chars)).intern();
	}

	private static char[] toChars(String string) {
		char[] data = string.toCharArray();

		if (data.length == 1) {
			data[0] = (char) (data[0] ^ 95);
		}

		return data;
	}

	@Override
	public boolean equals(Object that) {
		if (that instanceof LineHeight) {
			return ((LineHeight) that).getValue() == getValue();
		}

		return false;
	}

	/**
	 * The name of the LineHeight enumeration.
	 * 
	 * @return String representing the LineHeight name
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[0];
		case 1:
			return names[1];
		default:
			// A value other than 0 or 1 falls back to its number as text, so 7 gives "7".
			return String.valueOf(getValue());
		}
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}
}
