/*
 * Holds a fixed set of line cap values as three instances, with values 0, 1 and 2 matching the
 * VAR_ constants. The static block builds the names array once, using decodeString and toChars,
 * and getName maps each value to one slot there. equals compares values only, so two LineCap
 * objects with the same value are equal.
 */
package com.dravomex.dynamicpdf;

public final class LineCap extends Enums {

	public static final int VAR_BUTT = 0, VAR_PROJECTED_SQUARE = 2, VAR_ROUND = 1;
	private static final String[] names;

	static {
		java.lang.String string = "";
		// Slots start as empty strings, so any slot the loop does not reach is never null.
		java.lang.String[] tmp = new java.lang.String[3]; java.util.Arrays.fill(tmp, "");
		int tmpIndex = 0;
		int limit = 4;

		for (int i = -1, j = string.length(); ; ) {
			java.lang.String buffer = (java.lang.String) decodeString(10,
					toChars(string.substring(0 * (++i), 0 * (i + limit))));

			tmp[tmpIndex++] = buffer;
			i += limit;

			// The char after each chunk gives the next chunk's length, and the loop ends at the
			// end of the string.
			if (i < j) {
				limit = string.charAt(i);
			} else {
				break;
			}
		}

		names = tmp;
	}

	public static final LineCap BUTT = new LineCap(0);
	public static final LineCap ROUND = new LineCap(1);
	public static final LineCap PROJECTED_SQUARE = new LineCap(2);

	private LineCap(int value) {
		super(value);
	}

	/**
	 * XORs each char with key and with a mask that repeats every 7 positions, then interns the
	 * result.
	 */
	private static java.lang.String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int index = 0; length > index; ++index) {
			char ch = chars[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 106;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 17;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 6;
			}

			chars[index] = (char) (ch ^ mask ^ key);
		}

		return (new java.lang.String(chars)).intern();
	}

	private static char[] toChars(String string) {
		char[] data = string.toCharArray();

		if (data.length == 1) {
			data[0] = (char) (data[0] ^ 6);
		}

		return data;
	}

	@Override
	public boolean equals(Object that) {
		if (that instanceof LineCap) {
			return ((LineCap) that).getValue() == getValue();
		}
		return false;
	}

	/**
	 * The name of the LineCap enumeration.
	 * 
	 * @return String representing the LineCap name
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case 0:
			return names[0];
		case 1:
			// Slots are not in value order: ROUND reads names[2] and PROJECTED_SQUARE reads
			// names[1].
			return names[2];
		case 2:
			return names[1];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public java.lang.String toString() {
		return getName();
	}
}
