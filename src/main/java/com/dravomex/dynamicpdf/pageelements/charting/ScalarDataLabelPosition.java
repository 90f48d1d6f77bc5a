package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class ScalarDataLabelPosition extends Enums {
	static final int insideValue = 0;
	static final int outsideValue = 1;
	static final int outsideWithConnectorsValue = 2;
	private static final String[] names;

	static {
		// The names are packed into one string, each part preceded by its length
		String[] decoded = java.util.Collections.nCopies(3, "").toArray(new String[0]);
		int length = "".length();
		int end = -1;
		char partLength = '\u0007';
		int index = 0;
		while (true) {
			int start = end + 1;
			decoded[index++] = decryptString(11, toCharArrayFixed(""));
			end = start + partLength;
			if (end >= length) {
				break;
			}
			partLength = "".charAt(end);
		}
		names = decoded;
	}

	public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(0);
	public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(1);
	public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(2);

	private ScalarDataLabelPosition(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ScalarDataLabelPosition && ((ScalarDataLabelPosition)object).getValue() == this.getValue();
	}

	@Override
	public String getName() {
		String retval;
		switch (this.getValue()) {
			case 0:
				retval = names[1];
				break;
			case 1:
				retval = names[0];
				break;
			case 2:
				retval = names[2];
				break;
			default:
				retval = String.valueOf(this.getValue());
		}

		return retval;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	private static String decryptString(int key, char[] data) {
		int l = data.length;
		int x = 0;

		int keyByte;
		for(; l > x; ++x) {
			char currentChar = data[x];
			switch (x % 7) {
				case 0:
					keyByte = 57;
					break;
				case 1:
					keyByte = 53;
					break;
				case 2:
					keyByte = 21;
					break;
				case 3:
					keyByte = 106;
					break;
				case 4:
					keyByte = 125;
					break;
				case 5:
					keyByte = 74;
					break;
				default:
					keyByte = 10;
			}

			data[x] = (char)(currentChar ^ keyByte ^ key);
		}

		return (new String(data)).intern();
	}

	private static char[] toCharArrayFixed(String s) {
		char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char)(charArray[0] ^ 10);
		}

		return charArray;
	}
}
