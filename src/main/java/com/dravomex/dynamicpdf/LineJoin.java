/*
 * Holds three line join values, MITER as 0, ROUND as 1 and BEVEL as 2, matching the VAR_
 * constants. The static block fills the names array by running chunks of a string through toChars
 * and then decodeString. getName reads the slot whose index equals the value, and toString returns
 * the same text. equals compares values only.
 */
package com.dravomex.dynamicpdf;

public final class LineJoin extends Enums {

	public static final int VAR_BEVEL = 2, VAR_MITER = 0, VAR_ROUND = 1;
	private static final String[] names;

	static {
		java.lang.String string = "";
		// Empty-string defaults mean getName never returns null for a slot the loop skipped.
		java.lang.String[] tmp = new java.lang.String[3]; java.util.Arrays.fill(tmp, "");
		int tmpIndex = 0;
		int limit = 5;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(110,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			// The char after each chunk holds the next chunk's length, and the loop ends once the
			// string is used up.
			if (i < j) {
				limit = string.charAt(i);
			} else {
				break;
			}
		}

		names = tmp;
	}

	public static final LineJoin MITER = new LineJoin(0);
	public static final LineJoin ROUND = new LineJoin(1);
	public static final LineJoin BEVEL = new LineJoin(2);

	private LineJoin(int value) {
		super(value);
	}

	/**
	 * Each char is XORed with key and with a mask picked by index % 7, and the result is interned
	 * so equal names share one instance.
	 */
	private static java.lang.String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 38;
				break;
			case 1:
				mask = 61;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 126;
				break;
			case 5:
				mask = 126;
				break;
			default:
				mask = 117;
			}

			chars[index] = (char) (ch ^ mask ^ key);
		}

		return (new java.lang.String(chars)).intern();
	}

	private static char[] toChars(String string) {
		char[] data = string.toCharArray();

		if (data.length == 1) {
			// A one-char string gets an extra XOR with 117 before decodeString runs.
			data[0] = (char) (data[0] ^ 117);
		}

		return data;
	}

	@Override
	public boolean equals(Object that) {
		if (that instanceof LineJoin) {
			return ((LineJoin) that).getValue() == getValue();
		}

		return false;
	}

	/**
	 * The name of the LineJoin enumeration.
	 * 
	 * @return String representing the LineJoin name
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[0];
		case 1:
			return names[1];
		case 2:
			return names[2];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}
}
