package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

final class LabelStyle extends Enums {
	private LabelStyle(int value){
		super(value);
	}

	public final static int VALUE_0 = 0;
	public final static int VALUE_1 = 1;
	public final static int VALUE_2 = 2;
	public final static int VALUE_3 = 3;
	public final static int VALUE_4 = 4;
	public final static int VALUE_5 = 5;

	private static final String[] names;

	public final static LabelStyle KIND_0 = new LabelStyle(VALUE_0);
	public final static LabelStyle KIND_1 = new LabelStyle(VALUE_1);
	public final static LabelStyle KIND_2 = new LabelStyle(VALUE_2);
	public final static LabelStyle KIND_3 = new LabelStyle(VALUE_3);
	public final static LabelStyle KIND_4 = new LabelStyle(VALUE_4);
	public final static LabelStyle KIND_5 = new LabelStyle(VALUE_5);

	// the page numbering labels name the kinds by what they print
	final static LabelStyle CURRENT_PAGE = KIND_0;
	final static LabelStyle TOTAL_PAGES = KIND_1;
	final static LabelStyle SECTION_PAGE = KIND_2;
	final static LabelStyle SECTION_TOTAL = KIND_3;
	final static LabelStyle PREFIX = KIND_4;
	final static LabelStyle DEFAULT = KIND_5;

	static {
		// the names are stored as length-prefixed parts of two encoded strings
		char nextLength = '\u000b';
		int offset = -1;
		String[] decoded = new String[6]; java.util.Arrays.fill(decoded, "");
		int length = "".length();
		int index = 0;
		char partLength = '\u000b';
		int start = -1;
		int nextIndex;
		while (true) {
			int begin = start + 1;
			String part = decodeString(85, decodeChars(""));
			nextIndex = index + 1;
			decoded[index] = part;
			start = partLength + begin;
			if (start >= length) {
				break;
			}
			partLength = "".charAt(start);
			index = nextIndex;
		}
		int secondLength = "".length();
		while (true) {
			offset++;
			String part = decodeString(32, decodeChars(""));
			int following = nextIndex + 1;
			decoded[nextIndex] = part;
			offset += nextLength;
			if (offset >= secondLength) {
				break;
			}
			nextLength = "".charAt(offset);
			nextIndex = following;
		}
		names = decoded;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof LabelStyle && ((LabelStyle)obj).getValue() == getValue();
	}

	/**
	* Returns the name of this value.
	*/
	@Override
	public String getName() {
		String string2;
		int value = getValue();
		switch(value) {
		case VALUE_5:
			string2 = names[1];
			break;
		case VALUE_2:
			string2 = names[4];
			break;
		case VALUE_3:
			string2 = names[2];
			break;
		case VALUE_4:
			string2 = names[3];
			break;
		case VALUE_1:
			string2 = names[5];
			break;
		case VALUE_0:
			string2 = names[0];
			break;
		default:
			string2 = String.valueOf(getValue());
		}
		return string2;
	}

	@Override
	public String toString() {
		return getName();
	}

	private static String decodeString(int key, char[] buf) {
		int mask;
		int len = buf.length;

		for (int i = 0; len > i; i++) {
			switch (i % 7) {
			case 0:
				mask = 120;
			break;
			case 1:
				mask = 5;
			break;
			case 2:
				mask = 23;
			break;
			case 3:
				mask = 107;
			break;
			case 4:
				mask = 90;
			break;
			case 5:
				mask = 126;
			break;
			default:
				mask = 102;
			}
			buf[i] = (char) (mask ^ key ^ buf[i]);
		}
		return new String(buf).intern();
	}

	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x66;
		}
		return chars;
	}
}
