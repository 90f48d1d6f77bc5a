/*
 * Holds three leading types, AUTO as 0, ATLEAST as 1 and EXACTLY as 2, matching the VAR_
 * constants. The static block fills the names array once, decoding each chunk of a string through
 * toChars and decodeString. getName maps each value to a names slot, but not in value order, and
 * toString returns the same text. equals compares values only, so any two instances with the same
 * value are equal.
 */
package com.dravomex.dynamicpdf;

public final class LineLeadingType extends Enums {

	public static final int VAR_ATLEAST = 1, VAR_AUTO = 0, VAR_EXACTLY = 2;
	private static final String[] names;

	static {
		java.lang.String string = "";
		// Slots start as empty strings, so a slot the loop never reaches is not null.
		java.lang.String[] tmp = new java.lang.String[3]; java.util.Arrays.fill(tmp, "");
		int tmpIndex = 0;
		int limit = 7;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(12,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			// The char after each chunk gives the next chunk's length, and the loop stops at the
			// end of the string.
			if (i < j) {
				limit = (int) string.charAt(i);
			} else {
				break;
			}
		}

		names = tmp;
	}

	public static final LineLeadingType AUTO = new LineLeadingType(0);
	public static final LineLeadingType ATLEAST = new LineLeadingType(1);
	public static final LineLeadingType EXACTLY = new LineLeadingType(2);

	private LineLeadingType(int value) {
		super(value);
	}

	/**
	 * XORs each char with key and with a mask that cycles every 7 positions, then interns the
	 * result.
	 */
	private static java.lang.String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 60;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 55;
			}

			chars[index] = (char) (ch ^ mask ^ key);
		}

		return (new java.lang.String(chars)).intern();
	}

	private static char[] toChars(String string) {
		char[] data = string.toCharArray();

		if (data.length == 1) {
			data[0] = (char) (data[0] ^ 55);
		}

		return data;
	}

	@Override
	public boolean equals(Object that) {
		if (that instanceof LineLeadingType) {
			return ((LineLeadingType) that).getValue() == getValue();
		}

		return false;
	}

	/**
	 * The name of the LineLeadingType enumeration.
	 * 
	 * @return String representing the LineLeadingType name
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case 0:
			// AUTO reads names[1], ATLEAST reads names[2] and EXACTLY reads names[0]. A value
			// outside 0 to 2 returns its number as text.
			return names[1];
		case 1:
			return names[2];
		case 2:
			return names[0];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}
}
