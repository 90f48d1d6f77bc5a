package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
* 
* This class identifies modes of Function Character 1 - a special character used for data formatting purposes.
*
*
*/

public class QrCodeFnc1 extends Enums {
	private final static String[] names;

	// Decodes the enumeration names.
	static
	{
		String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		char partLength = '\b';
		int position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = _getString(18, _getString(""));
			position = start + partLength;
			if (position >= length)
			{
				break;
			}
			partLength = "".charAt(position);
		}
		names = decoded;
	}

	/**
	 * Enumeration value: GS1.
	 */
	public final static int VAR_GS1 = 0;
	/**
	 * Enumeration instance: GS1.
	 */
	public final static QrCodeFnc1 GS1 = new QrCodeFnc1(VAR_GS1);
	/**
	 * Enumeration value: INDUSTRY.
	 */
	public final static int VAR_INDUSTRY = 1;
	/**
	 * Enumeration instance: INDUSTRY.
	 */
	public final static QrCodeFnc1 INDUSTRY = new QrCodeFnc1(VAR_INDUSTRY);
	/**
	 * Enumeration value: NONE.
	 */
	public final static int VAR_NONE = 2;
	/**
	 * Enumeration instance: NONE.
	 */
	public final static QrCodeFnc1 NONE = new QrCodeFnc1(VAR_NONE);

	/**
	 * This constructor allows you to instantiate this class to be used as an enumeration.
	 * @param value The value to use to represent this enumeration instance.
	 */
	private QrCodeFnc1(int value)
	{
		super(value);
	}

	/**
	 * Compares this object to the specified object. It returns true if the passed object has the same value as this object.
	 * @param object The object that this object will compare against.
	 * @return True if they are equal, false otherwise.
	 */
	@Override
	public boolean equals(Object object)
	{
		return (object instanceof QrCodeFnc1) && (((QrCodeFnc1)object).getValue() == getValue());
	}

	@Override
	public String getName()
	{
		String name = null;
		switch(getValue())
		{
			case VAR_GS1: name = QrCodeFnc1.names[1]; break;
			case VAR_INDUSTRY: name = QrCodeFnc1.names[0]; break;
			case VAR_NONE: name = QrCodeFnc1.names[2]; break;
			default: name = Integer.toString(getValue()); break;
		}
		return name;
	}
	/**
	 * Gets the name of the enumeration instance.
	 */
	@Override
	public String toString()
	{
		return getName();
	}

	// Applies the character key to the given characters.
	private static String _getString(int c1, char[] string)
	{
		int length = string.length;
		for(int i = 0; i < length; ++i)
		{
			int c2 = string[i];
			int c3;
			switch(i % 7)
			{
			case 0:
				c3 = 22; break;
			case 1:
				c3 = 73; break;
			case 2:
				c3 = 110; break;
			case 3:
				c3 = 126; break;
			case 4:
				c3 = 85; break;
			case 5:
				c3 = 1; break;
			default:
				c3 = 68; break;
			}
			string[i] = (char)(c1 ^ c2 ^ c3);
		}
		return new String(string).intern();
	}

	private static char[] _getString(String initialValue)
	{
		char[] characters = initialValue.toCharArray();
		if(characters.length == 1)
		{
			characters[0] ^= 68;
		}
		return characters;
	}}
