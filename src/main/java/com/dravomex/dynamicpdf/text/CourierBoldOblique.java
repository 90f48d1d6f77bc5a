package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

public class CourierBoldOblique extends CoreLatinFont {
	
	private final static String[] fontNames;
	
	static {
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = "".length();
		int start = -1;
		char count = '\u0004';
		while (true) {
			int from = start + 1;
			String value = decode(127, toChars(""));
			int next = index + 1;
			decoded[index] = value;
			start = count + from;
			if (start >= length) {
				break;
			}
			count = "".charAt(start);
			index = next;
		}
		fontNames = decoded;
	}
	
	// Decodes one entry of the obfuscated font name table
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char ch = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 125;
					break;
			}
			chars[i] = (char) (mask ^ key ^ ch);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}
	
	private static Hashtable uidCache;
	
	static {
		uidCache = new Hashtable();
	}
	
	private static long uidFor(SingleByteEncoder encoder) {
		if (CourierBoldOblique.uidCache.containsKey(encoder)) {
			return ((Long) CourierBoldOblique.uidCache.get(encoder)).longValue();
		}
		
		long uid = Resource.newUid();
		CourierBoldOblique.uidCache.put(encoder, new Long(uid));
		return uid;
    }
    
    public CourierBoldOblique(SingleByteEncoder encoder) {
    	super(600,encoder, uidFor(encoder), CourierBoldOblique.fontNames[1], (short)833, (short)-300, (short)17);
    }	
	
	@Override
	public String getFormFontName() {
		return CourierBoldOblique.fontNames[0];
	}

	@Override
	public short getBoundsLeft() {
		return -197;
	}

	@Override
	public short getBoundsBottom() {
		return 52;
	}	
}
