package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Value indicating which, if any, Function Character is active in the data matrix barcode.
 */
public final class DataMatrixFunctionCharacter extends Enums
{
	
	private static final String[] names;
	
	/**
	 * Represents macro05 format.
	 */
	public static final int VAR_MACRO05 = 0;
	
	/**
	 * Represents macro06 format.
	 */
	public static final int VAR_MACRO06 = 1;

	/**
	 * Indicates that the data being encoded contains Reader Programming.
	 */
	public static final int VAR_READERPROGRAMMING = 2;
	
	/**
	 * Represents the FNC1 Function Character.
	 */
	public static final int VAR_FNC1 = 3;
	
	/**
	 * The data being encoded has no Function Character.
	 */
	public static final int VAR_NONE = 4;
	
	/**
	 * Represents macro05 format.
	 */
	public static final DataMatrixFunctionCharacter MACRO05;

	/**
	 * Represents macro06 format.
	 */
	public static final DataMatrixFunctionCharacter MACRO06;

	/**
	 * Indicates that the data being encoded contains Reader Programming.
	 */
	public static final DataMatrixFunctionCharacter READERPROGRAMMING;

	/**
	 * Represents the FNC1 Function Character.
	 */
	public static final DataMatrixFunctionCharacter FNC1;

	/**
	 * The data being encoded has no Function Character.
	 */
	public static final DataMatrixFunctionCharacter NONE;
	
	static
	{
		String[] list = new String[5]; java.util.Arrays.fill(list, "");
		int n = 0;
		int l = "".length();
		int step = 7;
		for (int i = -1;;)
		{
			int start = i + 1;
			list[n++] = decode(75, toCharArrayPadded(""));
			i = start + step;
			if (i >= l) break;
			step = "".charAt(i);
		}
		l = "".length();
		step = 17;
		for (int i = -1;;)
		{
			i++;
			list[n++] = decode(78, toCharArrayPadded(""));
			i += step;
			if (i >= l) break;
			step = "".charAt(i);
		}
		names = list;
	}
	
	static
	{
		MACRO05 = new DataMatrixFunctionCharacter(VAR_MACRO05);
		MACRO06 = new DataMatrixFunctionCharacter(VAR_MACRO06);
		READERPROGRAMMING = new DataMatrixFunctionCharacter(
				VAR_READERPROGRAMMING);
		FNC1 = new DataMatrixFunctionCharacter(VAR_FNC1);
		NONE = new DataMatrixFunctionCharacter(VAR_NONE);
	}

	/**
	 * Initializes Function Character.
	 * 
	 * @param value
	 */
	private DataMatrixFunctionCharacter(
			int value)
	{
		super(value);
	}

	private static String decode(int arg, char[] chars)
	{
		int l = chars.length;
		for (int i = 0; l > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 117;
				break;
			case 5:
				mask = 126;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] = (char) (mask ^ arg ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArrayPadded(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'J';
		return chars;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DataMatrixFunctionCharacter
				&& ((DataMatrixFunctionCharacter) o).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		switch ((int) getValue())
		{
		case VAR_MACRO05:
			return names[0];
		case VAR_MACRO06:
			return names[2];
		case VAR_READERPROGRAMMING:
			return names[3];
		case VAR_FNC1:
			return names[1];
		case VAR_NONE:
			return names[4];
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
