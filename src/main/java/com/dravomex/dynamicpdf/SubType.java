/*
 * Closed set of four page-element subtypes, HEADER, FOOTER, WATERMARK and NONE, each backed by an
 * int value from 0 to 3. Display names come from a static table filled at class load by decoding
 * packed strings. getName maps each value to a table slot in a fixed order that is not the
 * identity, and toString returns the same text. equals compares only the int values.
 */
package com.dravomex.dynamicpdf;

public final class SubType extends Enums {
	
	private static final String[]names;
	
	static {
		// Unpacks the two length-prefixed parts of the name table
		int offset = -1;
		String tempArray[] = new String[4];
		int length = "".length();
		char partLength = '\006';
		int end = -1;
		int index = 0;
		int next;
		while (true)
		{
			// The first loop fills slots from index 0, decoding each part with symbol 24.
			int start = end + 1;
			String part = decodeString(24, toXorChars(""));
			next = index + 1;
			tempArray[index] = part;
			end = partLength + start;
			if (end >= length) {
				break;
			}
			partLength = "".charAt(end);
			index = next;
		}
		
		// The second loop continues at the slot after the last one the first loop filled, decoding
		// with symbol 3 and tracking its own offset.
		int length2 = "".length();
		char partLength2 = '\t';
		while (true)
		{
			offset++;
			String part = decodeString(3, toXorChars(""));
			int following = next + 1;
			tempArray[next] = part;
			offset += partLength2;
			if (offset >= length2) {
				break;
			}
			partLength2 = "".charAt(offset);
			next = following;
		}
		
		names = tempArray;
	}

	public static final int VAR_HEADER = 0;
	public static final int VAR_FOOTER = 1;
	public static final int VAR_WATERMARK = 2;
	public static final int VAR_NONE = 3;

	public static final SubType HEADER = new SubType(0);
	public static final SubType FOOTER = new SubType(1);
	public static final SubType WATERMARK = new SubType(2);
	public static final SubType NONE = new SubType(3);

	private SubType(int value) {
		super(value);
	}
	
	private static String decodeString(int i,
	 char xorChars[])
	{
		// XORs each char in place with i and a key cycled by index mod 7, with 17 in the default
		// slot, and returns the interned string.
		int j = xorChars.length;
		for(int k = 0; j > k; k++)
		{
			char c = xorChars[k];
			byte key;
			switch(k % 7)
			{
			case 0: // '\0'
				key = 6;
				break;

			case 1: // '\001'
				key = 125;
				break;

			case 2: // '\002'
				key = 91;
				break;

			case 3: // '\003'
				key = 104;
				break;

			case 4: // '\004'
				key = 114;
				break;

			case 5: // '\005'
				key = 43;
				break;

			default:
				key = 17;
				break;
			}
			xorChars[k] = (char)(key ^ i ^ c);
		}
		return (new String(xorChars)).intern();
	}
	
	private static char[] toXorChars(String s)
	{
		char stringChars[] = s.toCharArray();
		// Only one-char strings are pre-XORed, with 17, the default-slot key of decodeString.
		if(stringChars.length == 1)
		{
			stringChars[0] ^= 17;
		}
		return stringChars;
	}

	public boolean equals(Object o) {
		return ((o instanceof SubType) && (((SubType) o).getValue() == getValue()));
	}

	public String getName() {
		String name;
		// Table slots do not follow the values: FOOTER (1) reads names[3] and NONE (3) reads
		// names[1]. Any other value falls back to its digits, so 7 gives "7".
		switch (getValue()) {
		case 0:
			name = names[0];
			break;
		case 1:
			name = names[3];
			break;
		case 2:
			name = names[2];
			break;
		case 3:
			name = names[1];
			break;
		default:
			name = String.valueOf(getValue());
		}
		return name;
	}

	public String toString() {
		return getName();
	}

}
