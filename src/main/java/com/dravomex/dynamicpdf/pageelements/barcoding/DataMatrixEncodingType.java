package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
  *  Specifies the encoding types of a Data Matrix barcode.
  */
public final class DataMatrixEncodingType extends Enums {

	private static final String [] names;

	static {
		// The names are stored as two runs of length-prefixed encoded segments.
		String [] decoded = new String [10]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		char segmentLength = '\u0004';
		int position = -1;
		while (true) {
			int start = position + 1;
			decoded [count++] = decodeConstant(9, toPaddedChars(""));
			position = segmentLength + start;
			if (position >= length) break;
			segmentLength = "".charAt(position);
		}
		int secondLength = "".length();
		char secondSegmentLength = '\r';
		int secondPosition = -1;
		while (true) {
			secondPosition++;
			decoded [count++] = decodeConstant(25, toPaddedChars(""));
			secondPosition += secondSegmentLength;
			if (secondPosition >= secondLength) break;
			secondSegmentLength = "".charAt(secondPosition);
		}
		names = decoded;
	}
	public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(0);
	public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(1);
	public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(2);
	public static final DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(3);
	public static final DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(4);
	public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(5);
	public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(6);
	public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(7);
	public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(8);
	public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(9);
	
	private static String decodeConstant(int key, char [] encoded){int maskLength = encoded.length; for (int x = 0; maskLength>x; x++ ) { char ch = encoded [x]; int mask;switch (x % 7){case 0: mask = 38; break; case 1: mask = 87; break; case 2: mask = 105; break; case 3: mask = 123; break; case 4: mask = 95; break; case 5: mask = 26; break; default: mask = 91;} encoded [x] = (char)(mask ^ key ^ ch); } return new String(encoded).intern(); }
private static char [] toPaddedChars(String str){ char [] ch = str.toCharArray(); if (ch.length == 1) ch[0] = (char)(ch[0] ^ '\u005b');return ch; }


	public static final int  VAR_AUTO  = 0;
	public static final int  VAR_AUTOASCII  = 1;
	public static final int  VAR_ASCII  = 2;
	
	public static final int  VAR_EXTENDEDASCII  = 3;
	
	public static final int  VAR_DOUBLEDIGIT  = 4;
	
	public static final int  VAR_C40  = 5;
	
	public static final int  VAR_TEXT  = 6;
	
	public static final int  VAR_ANSIX12  = 7;
	
	public static final int  VAR_EDIFACT  = 8;
	
	public static final int  VAR_BASE256  = 9;
	
	private DataMatrixEncodingType(int value)
	{
		super(value);
	}	
	
	public boolean equals(Object obj){
		
	return obj instanceof DataMatrixEncodingType && ((DataMatrixEncodingType)obj).getValue() == getValue();
	}
	
	
	public String getName()
	{
		String v;
		switch (this.getValue())
		{
			case VAR_AUTO:
				v = names[0];
				break;
			case VAR_AUTOASCII:
				v = names[1];
				break;
			case VAR_ASCII:
				v = names[5];
				break;
			case VAR_EXTENDEDASCII:
				v = names[8];
				break;
			case VAR_DOUBLEDIGIT:
				v = names[4];
				break;
			case VAR_C40:
				v = names[6];
				break;
			case VAR_TEXT:
				v = names[7];
				break;
			case VAR_ANSIX12:
				v = names[3];
				break;
			case VAR_EDIFACT:
				v = names[9];
				break;
			case VAR_BASE256:
				v = names[2];
				break;
			default:
				v = String.valueOf(this.getValue());
		}
		
		return v;
	}
	
	public String toString()
	{
		return this.getName();
	}
}
