package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the positioning of the name of the series.
 */
public class SeriesNameDisplay extends Enums {
	// instance fields
	/**
	 * Represents the name of the series displayed below.
	 */
	public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(0);
	/**
	 * Represents the name of the series displayed above.
	 */
	public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(1);

	private SeriesNameDisplay(int value) {
		super(value);
	}

	/**
	 * Determines whether another object is equal to the current enumeration
	 *
	 * @param obj
	 *            an object to compare with the current enumeration.
	 * @return true if obj is an instance of the <b> SeriesNameDisplay </b>
	 *         class and is equal to the value of the current enumeration. false
	 *         if obj is an instance of the SeriesNameDisplay class and is not
	 *         equal to the value of the current enumeration. false if obj is
	 *         not an instance of the SeriesNameDisplay class.
	 */
	@Override
	public boolean equals(java.lang.Object obj) {
		if (!(obj instanceof SeriesNameDisplay))
			return false;

		return ((SeriesNameDisplay) obj).getValue() == this.getValue();
	}

	/**
	 * Retrieves the name of the current enumeration value.
	 */
	@Override
	public String getName() {
		String string;
		switch ((int) getValue()) {
		case 0:
			string = decodedNames[1];
			break;
		case 1:
			string = decodedNames[0];
			break;
		default:
			string = String.valueOf(getValue());
			break;
		}
		return string;
	}

	/**
	 * Returns a string representation for the current enumeration.
	 *
	 * @return the string representation for a SeriesNameDisplay object.
	 */
	@Override
	public String toString() {
		return getName();
	}

	// series name display positions
	static final int BELOW_VALUE = 0;
	static final int ABOVE_VALUE = 1;

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, j = chars.length; i < j; i++)
			switch (i % 7) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x2A ^ key);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x36 ^ key);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x2E ^ key);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x3A ^ key);
				break;
			case 4:
				chars[i] = (char) (chars[i] ^ 0x67 ^ key);
				break;
			case 5:
				chars[i] = (char) (chars[i] ^ 0x38 ^ key);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x7 ^ key);
				break;
			}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x7);
		return chars;
	}

	// the decoded string table used by getName
	private static final String[] decodedNames;
	static {
		String[] names = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int length = "".length();
		int position = -1;
		char chunkLength = '\u0005';
		int index = 0;
		while (true) {
			int start = position + 1;
			String decoded = decodeString(20, toKeyChars(""));
			int next = index + 1;
			names[index] = decoded;
			position = chunkLength + start;
			if (position >= length)
				break;
			chunkLength = "".charAt(position);
			index = next;
		}
		decodedNames = names;
	}
}
