package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 *  Specifies compaction modes.
 *  
 */
public final class Compaction extends Enums {

	
	static final int byteMode = 0;
	static final int textMode = 1;
	static final int numericMode = 2;
	static final int automaticMode = 3;

	private static final String [] names;

	static {
		// The names are stored as two runs of length-prefixed encoded segments.
		String [] decoded = new String [4]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		char segmentLength = '\u0004';
		int position = -1;
		while (true) {
			int start = position + 1;
			decoded [count++] = decodeConstant(76, toPaddedChars(""));
			position = segmentLength + start;
			if (position >= length) break;
			segmentLength = "".charAt(position);
		}
		int secondLength = "".length();
		char secondSegmentLength = '\u0007';
		int secondPosition = -1;
		while (true) {
			secondPosition++;
			decoded [count++] = decodeConstant(20, toPaddedChars(""));
			secondPosition += secondSegmentLength;
			if (secondPosition >= secondLength) break;
			secondSegmentLength = "".charAt(secondPosition);
		}
		names = decoded;
	}
	
	/** Byte mode only. */
	public static final Compaction BYTE = new Compaction(byteMode);
	
	/** Text mode only. */
	public static final Compaction TEXT = new Compaction(textMode);
	
	/** Numeric mode only. */
	public static final Compaction NUMERIC = new Compaction(numericMode);
	
	/** Automatic. */
	public static final Compaction AUTOMATIC = new Compaction(automaticMode);
	
	private static String decodeConstant(int key, char [] encoded){int maskLength = encoded.length; for (int x = 0; maskLength>x; x++ ) { char ch = encoded [x]; int mask;switch (x % 7){case 0: mask = 103; break; case 1: mask = 61; break; case 2: mask = 40; break; case 3: mask = 63; break; case 4: mask = 99; break; case 5: mask = 12; break; default: mask = 53;}encoded [x] = (char)(mask ^ key ^ ch); } return new String(encoded).intern(); }
private static char [] toPaddedChars(String str){char [] ch = str.toCharArray(); if (ch.length == 1) ch[0] = (char)(ch[0] ^ '\u0035'); return ch; }

	
	Compaction(int value)
	{
		super(value);
	}	

	public boolean equals(Object obj){
		
	return obj instanceof Compaction && ((Compaction)obj).getValue() == getValue();
	}
	
	
	public String getName()
	{
		switch (this.getValue())
		{
			case byteMode:
				return names[1];
			case textMode:
				return names[0];
			case numericMode:
				return names[2];
			case automaticMode:
				return names[3];
			default:
				return String.valueOf(this.getValue());
		}
	}
	
	public String toString()
	{
		return this.getName();
	}
	
}
