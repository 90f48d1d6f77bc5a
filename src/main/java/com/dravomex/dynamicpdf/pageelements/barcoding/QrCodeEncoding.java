package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * This class identifies different character sets supported by encodation.
 */

public class QrCodeEncoding extends Enums {
	private final static String[] names;

	// Decodes the enumeration names.
	static
	{
		String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		char partLength = '\u0004';
		int position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = _getString(99, _getString(""));
			position = start + partLength;
			if (position >= length)
			{
				break;
			}
			partLength = "".charAt(position);
		}
		int secondLength = "".length();
		partLength = '\f';
		position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = _getString(92, _getString(""));
			position = start + partLength;
			if (position >= secondLength)
			{
				break;
			}
			partLength = "".charAt(position);
		}
		names = decoded;
	}

	/**
	 * Enumeration value: NUMERIC.
	 */
	public final static int VAR_NUMERIC = 0;
	/**
	 * Enumeration instance: NUMERIC.
	 */
	public final static QrCodeEncoding NUMERIC = new QrCodeEncoding(VAR_NUMERIC);
	/**
	 * Enumeration value: ALPHANUMERIC.
	 */
	public final static int VAR_ALPHANUMERIC = 1;
	/**
	 * Enumeration instance: ALPHANUMERIC.
	 */
	public final static QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding(VAR_ALPHANUMERIC);
	/**
	 * Enumeration value: BYTE.
	 */
	public final static int VAR_BYTE = 2;
	/**
	 * Enumeration instance: BYTE.
	 */
	public final static QrCodeEncoding BYTE = new QrCodeEncoding(VAR_BYTE);
	/**
	 * Enumeration value: KANJI.
	 */
	public final static int VAR_KANJI = 3;
	/**
	 * Enumeration instance: KANJI.
	 */
	public final static QrCodeEncoding KANJI = new QrCodeEncoding(VAR_KANJI);
	/**
	 * Enumeration value: AUTO.
	 */
	public final static int VAR_AUTO = 4;
	/**
	 * Enumeration instance: AUTO.
	 */
	public final static QrCodeEncoding AUTO = new QrCodeEncoding(VAR_AUTO);

	/**
	 * This constructor allows you to instantiate this class to be used as an enumeration.
	 * @param value The value to use to represent this enumeration instance.
	 */
	private QrCodeEncoding(int value)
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
		return (object instanceof QrCodeEncoding) && (((QrCodeEncoding)object).getValue() == getValue());
	}

	@Override
	public String getName()
	{
		String name = null;
		switch (getValue())
		{
			case VAR_NUMERIC: name = QrCodeEncoding.names[2]; break;
			case VAR_ALPHANUMERIC: name = QrCodeEncoding.names[3]; break;
			case VAR_BYTE: name = QrCodeEncoding.names[0]; break;
			case VAR_KANJI: name = QrCodeEncoding.names[4]; break;
			case VAR_AUTO: name = QrCodeEncoding.names[1]; break;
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
				c3 = 29; break;
			case 1:
				c3 = 121; break;
			case 2:
				c3 = 117; break;
			case 3:
				c3 = 78; break;
			case 4:
				c3 = 17; break;
			case 5:
				c3 = 81; break;
			default:
				c3 = 34; break;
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
			characters[0] ^= 34;
		}
		return characters;
	}}
