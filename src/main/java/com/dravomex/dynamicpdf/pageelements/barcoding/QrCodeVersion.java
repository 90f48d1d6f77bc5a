package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
* 
* This class identifies different versions of a QR Code (from version 1 to version 40).
*
*
*/

public class QrCodeVersion extends Enums {
	private final static String[] names;

	// Decodes the enumeration names.
	static
	{
		String[] decoded = new String[41]; java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = "".length();
		char partLength = '\t';
		int position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = _getString(53, _getString(""));
			position = start + partLength;
			if (position >= length)
			{
				break;
			}
			partLength = "".charAt(position);
		}
		int secondLength = "".length();
		partLength = '\t';
		position = -1;
		while (true)
		{
			int start = position + 1;
			decoded[count++] = _getString(96, _getString(""));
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
	 * Enumeration value: VERSION1.
	 */
	public final static int VAR_VERSION1 = 0;
	/**
	 * Enumeration instance: VERSION1.
	 */
	public final static QrCodeVersion VERSION1 = new QrCodeVersion(VAR_VERSION1);
	/**
	 * Enumeration value: VERSION2.
	 */
	public final static int VAR_VERSION2 = 1;
	/**
	 * Enumeration instance: VERSION2.
	 */
	public final static QrCodeVersion VERSION2 = new QrCodeVersion(VAR_VERSION2);
	/**
	 * Enumeration value: VERSION3.
	 */
	public final static int VAR_VERSION3 = 2;
	/**
	 * Enumeration instance: VERSION3.
	 */
	public final static QrCodeVersion VERSION3 = new QrCodeVersion(VAR_VERSION3);
	/**
	 * Enumeration value: VERSION4.
	 */
	public final static int VAR_VERSION4 = 3;
	/**
	 * Enumeration instance: VERSION4.
	 */
	public final static QrCodeVersion VERSION4 = new QrCodeVersion(VAR_VERSION4);
	/**
	 * Enumeration value: VERSION5.
	 */
	public final static int VAR_VERSION5 = 4;
	/**
	 * Enumeration instance: VERSION5.
	 */
	public final static QrCodeVersion VERSION5 = new QrCodeVersion(VAR_VERSION5);
	/**
	 * Enumeration value: VERSION6.
	 */
	public final static int VAR_VERSION6 = 5;
	/**
	 * Enumeration instance: VERSION6.
	 */
	public final static QrCodeVersion VERSION6 = new QrCodeVersion(VAR_VERSION6);
	/**
	 * Enumeration value: VERSION7.
	 */
	public final static int VAR_VERSION7 = 6;
	/**
	 * Enumeration instance: VERSION7.
	 */
	public final static QrCodeVersion VERSION7 = new QrCodeVersion(VAR_VERSION7);
	/**
	 * Enumeration value: VERSION8.
	 */
	public final static int VAR_VERSION8 = 7;
	/**
	 * Enumeration instance: VERSION8.
	 */
	public final static QrCodeVersion VERSION8 = new QrCodeVersion(VAR_VERSION8);
	/**
	 * Enumeration value: VERSION9.
	 */
	public final static int VAR_VERSION9 = 8;
	/**
	 * Enumeration instance: VERSION9.
	 */
	public final static QrCodeVersion VERSION9 = new QrCodeVersion(VAR_VERSION9);
	/**
	 * Enumeration value: VERSION10.
	 */
	public final static int VAR_VERSION10 = 9;
	/**
	 * Enumeration instance: VERSION10.
	 */
	public final static QrCodeVersion VERSION10 = new QrCodeVersion(VAR_VERSION10);
	/**
	 * Enumeration value: VERSION11.
	 */
	public final static int VAR_VERSION11 = 10;
	/**
	 * Enumeration instance: VERSION11.
	 */
	public final static QrCodeVersion VERSION11 = new QrCodeVersion(VAR_VERSION11);
	/**
	 * Enumeration value: VERSION12.
	 */
	public final static int VAR_VERSION12 = 11;
	/**
	 * Enumeration instance: VERSION12.
	 */
	public final static QrCodeVersion VERSION12 = new QrCodeVersion(VAR_VERSION12);
	/**
	 * Enumeration value: VERSION13.
	 */
	public final static int VAR_VERSION13 = 12;
	/**
	 * Enumeration instance: VERSION13.
	 */
	public final static QrCodeVersion VERSION13 = new QrCodeVersion(VAR_VERSION13);
	/**
	 * Enumeration value: VERSION14.
	 */
	public final static int VAR_VERSION14 = 13;
	/**
	 * Enumeration instance: VERSION14.
	 */
	public final static QrCodeVersion VERSION14 = new QrCodeVersion(VAR_VERSION14);
	/**
	 * Enumeration value: VERSION15.
	 */
	public final static int VAR_VERSION15 = 14;
	/**
	 * Enumeration instance: VERSION15.
	 */
	public final static QrCodeVersion VERSION15 = new QrCodeVersion(VAR_VERSION15);
	/**
	 * Enumeration value: VERSION16.
	 */
	public final static int VAR_VERSION16 = 15;
	/**
	 * Enumeration instance: VERSION16.
	 */
	public final static QrCodeVersion VERSION16 = new QrCodeVersion(VAR_VERSION16);
	/**
	 * Enumeration value: VERSION17.
	 */
	public final static int VAR_VERSION17 = 16;
	/**
	 * Enumeration instance: VERSION17.
	 */
	public final static QrCodeVersion VERSION17 = new QrCodeVersion(VAR_VERSION17);
	/**
	 * Enumeration value: VERSION18.
	 */
	public final static int VAR_VERSION18 = 17;
	/**
	 * Enumeration instance: VERSION18.
	 */
	public final static QrCodeVersion VERSION18 = new QrCodeVersion(VAR_VERSION18);
	/**
	 * Enumeration value: VERSION19.
	 */
	public final static int VAR_VERSION19 = 18;
	/**
	 * Enumeration instance: VERSION19.
	 */
	public final static QrCodeVersion VERSION19 = new QrCodeVersion(VAR_VERSION19);
	/**
	 * Enumeration value: VERSION20.
	 */
	public final static int VAR_VERSION20 = 19;
	/**
	 * Enumeration instance: VERSION20.
	 */
	public final static QrCodeVersion VERSION20 = new QrCodeVersion(VAR_VERSION20);
	/**
	 * Enumeration value: VERSION21.
	 */
	public final static int VAR_VERSION21 = 20;
	/**
	 * Enumeration instance: VERSION21.
	 */
	public final static QrCodeVersion VERSION21 = new QrCodeVersion(VAR_VERSION21);
	/**
	 * Enumeration value: VERSION22.
	 */
	public final static int VAR_VERSION22 = 21;
	/**
	 * Enumeration instance: VERSION22.
	 */
	public final static QrCodeVersion VERSION22 = new QrCodeVersion(VAR_VERSION22);
	/**
	 * Enumeration value: VERSION23.
	 */
	public final static int VAR_VERSION23 = 22;
	/**
	 * Enumeration instance: VERSION23.
	 */
	public final static QrCodeVersion VERSION23 = new QrCodeVersion(VAR_VERSION23);
	/**
	 * Enumeration value: VERSION24.
	 */
	public final static int VAR_VERSION24 = 23;
	/**
	 * Enumeration instance: VERSION24.
	 */
	public final static QrCodeVersion VERSION24 = new QrCodeVersion(VAR_VERSION24);
	/**
	 * Enumeration value: VERSION25.
	 */
	public final static int VAR_VERSION25 = 24;
	/**
	 * Enumeration instance: VERSION25.
	 */
	public final static QrCodeVersion VERSION25 = new QrCodeVersion(VAR_VERSION25);
	/**
	 * Enumeration value: VERSION26.
	 */
	public final static int VAR_VERSION26 = 25;
	/**
	 * Enumeration instance: VERSION26.
	 */
	public final static QrCodeVersion VERSION26 = new QrCodeVersion(VAR_VERSION26);
	/**
	 * Enumeration value: VERSION27.
	 */
	public final static int VAR_VERSION27 = 26;
	/**
	 * Enumeration instance: VERSION27.
	 */
	public final static QrCodeVersion VERSION27 = new QrCodeVersion(VAR_VERSION27);
	/**
	 * Enumeration value: VERSION28.
	 */
	public final static int VAR_VERSION28 = 27;
	/**
	 * Enumeration instance: VERSION28.
	 */
	public final static QrCodeVersion VERSION28 = new QrCodeVersion(VAR_VERSION28);
	/**
	 * Enumeration value: VERSION29.
	 */
	public final static int VAR_VERSION29 = 28;
	/**
	 * Enumeration instance: VERSION29.
	 */
	public final static QrCodeVersion VERSION29 = new QrCodeVersion(VAR_VERSION29);
	/**
	 * Enumeration value: VERSION30.
	 */
	public final static int VAR_VERSION30 = 29;
	/**
	 * Enumeration instance: VERSION30.
	 */
	public final static QrCodeVersion VERSION30 = new QrCodeVersion(VAR_VERSION30);
	/**
	 * Enumeration value: VERSION31.
	 */
	public final static int VAR_VERSION31 = 30;
	/**
	 * Enumeration instance: VERSION31.
	 */
	public final static QrCodeVersion VERSION31 = new QrCodeVersion(VAR_VERSION31);
	/**
	 * Enumeration value: VERSION32.
	 */
	public final static int VAR_VERSION32 = 31;
	/**
	 * Enumeration instance: VERSION32.
	 */
	public final static QrCodeVersion VERSION32 = new QrCodeVersion(VAR_VERSION32);
	/**
	 * Enumeration value: VERSION33.
	 */
	public final static int VAR_VERSION33 = 32;
	/**
	 * Enumeration instance: VERSION33.
	 */
	public final static QrCodeVersion VERSION33 = new QrCodeVersion(VAR_VERSION33);
	/**
	 * Enumeration value: VERSION34.
	 */
	public final static int VAR_VERSION34 = 33;
	/**
	 * Enumeration instance: VERSION34.
	 */
	public final static QrCodeVersion VERSION34 = new QrCodeVersion(VAR_VERSION34);
	/**
	 * Enumeration value: VERSION35.
	 */
	public final static int VAR_VERSION35 = 34;
	/**
	 * Enumeration instance: VERSION35.
	 */
	public final static QrCodeVersion VERSION35 = new QrCodeVersion(VAR_VERSION35);
	/**
	 * Enumeration value: VERSION36.
	 */
	public final static int VAR_VERSION36 = 35;
	/**
	 * Enumeration instance: VERSION36.
	 */
	public final static QrCodeVersion VERSION36 = new QrCodeVersion(VAR_VERSION36);
	/**
	 * Enumeration value: VERSION37.
	 */
	public final static int VAR_VERSION37 = 36;
	/**
	 * Enumeration instance: VERSION37.
	 */
	public final static QrCodeVersion VERSION37 = new QrCodeVersion(VAR_VERSION37);
	/**
	 * Enumeration value: VERSION38.
	 */
	public final static int VAR_VERSION38 = 37;
	/**
	 * Enumeration instance: VERSION38.
	 */
	public final static QrCodeVersion VERSION38 = new QrCodeVersion(VAR_VERSION38);
	/**
	 * Enumeration value: VERSION39.
	 */
	public final static int VAR_VERSION39 = 38;
	/**
	 * Enumeration instance: VERSION39.
	 */
	public final static QrCodeVersion VERSION39 = new QrCodeVersion(VAR_VERSION39);
	/**
	 * Enumeration value: VERSION40.
	 */
	public final static int VAR_VERSION40 = 39;
	/**
	 * Enumeration instance: VERSION40.
	 */
	public final static QrCodeVersion VERSION40 = new QrCodeVersion(VAR_VERSION40);
	/**
	 * Enumeration value: AUTO.
	 */
	public final static int VAR_AUTO = 40;
	/**
	 * Enumeration instance: AUTO.
	 */
	public final static QrCodeVersion AUTO = new QrCodeVersion(VAR_AUTO);

	/**
	 * This constructor allows you to instantiate this class to be used as an enumeration.
	 * @param value The value to use to represent this enumeration instance.
	 */
	private QrCodeVersion(int value)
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
		return (object instanceof QrCodeVersion) && (((QrCodeVersion)object).getValue() == getValue());
	}

	@Override
	public String getName()
	{
		String name = null;
		switch (getValue())
		{
			case VAR_VERSION1: name = QrCodeVersion.names[23]; break;
			case VAR_VERSION2: name = QrCodeVersion.names[8]; break;
			case VAR_VERSION3: name = QrCodeVersion.names[19]; break;
			case VAR_VERSION4: name = QrCodeVersion.names[6]; break;
			case VAR_VERSION5: name = QrCodeVersion.names[36]; break;
			case VAR_VERSION6: name = QrCodeVersion.names[9]; break;
			case VAR_VERSION7: name = QrCodeVersion.names[37]; break;
			case VAR_VERSION8: name = QrCodeVersion.names[17]; break;
			case VAR_VERSION9: name = QrCodeVersion.names[13]; break;
			case VAR_VERSION10: name = QrCodeVersion.names[3]; break;
			case VAR_VERSION11: name = QrCodeVersion.names[38]; break;
			case VAR_VERSION12: name = QrCodeVersion.names[27]; break;
			case VAR_VERSION13: name = QrCodeVersion.names[2]; break;
			case VAR_VERSION14: name = QrCodeVersion.names[11]; break;
			case VAR_VERSION15: name = QrCodeVersion.names[24]; break;
			case VAR_VERSION16: name = QrCodeVersion.names[40]; break;
			case VAR_VERSION17: name = QrCodeVersion.names[26]; break;
			case VAR_VERSION18: name = QrCodeVersion.names[5]; break;
			case VAR_VERSION19: name = QrCodeVersion.names[30]; break;
			case VAR_VERSION20: name = QrCodeVersion.names[0]; break;
			case VAR_VERSION21: name = QrCodeVersion.names[21]; break;
			case VAR_VERSION22: name = QrCodeVersion.names[10]; break;
			case VAR_VERSION23: name = QrCodeVersion.names[35]; break;
			case VAR_VERSION24: name = QrCodeVersion.names[34]; break;
			case VAR_VERSION25: name = QrCodeVersion.names[12]; break;
			case VAR_VERSION26: name = QrCodeVersion.names[29]; break;
			case VAR_VERSION27: name = QrCodeVersion.names[32]; break;
			case VAR_VERSION28: name = QrCodeVersion.names[15]; break;
			case VAR_VERSION29: name = QrCodeVersion.names[20]; break;
			case VAR_VERSION30: name = QrCodeVersion.names[1]; break;
			case VAR_VERSION31: name = QrCodeVersion.names[4]; break;
			case VAR_VERSION32: name = QrCodeVersion.names[25]; break;
			case VAR_VERSION33: name = QrCodeVersion.names[39]; break;
			case VAR_VERSION34: name = QrCodeVersion.names[7]; break;
			case VAR_VERSION35: name = QrCodeVersion.names[28]; break;
			case VAR_VERSION36: name = QrCodeVersion.names[33]; break;
			case VAR_VERSION37: name = QrCodeVersion.names[22]; break;
			case VAR_VERSION38: name = QrCodeVersion.names[14]; break;
			case VAR_VERSION39: name = QrCodeVersion.names[31]; break;
			case VAR_VERSION40: name = QrCodeVersion.names[16]; break;
			case VAR_AUTO: name = QrCodeVersion.names[18]; break;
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
				c3 = 53; break;
			case 1:
				c3 = 24; break;
			case 2:
				c3 = 1; break;
			case 3:
				c3 = 71; break;
			case 4:
				c3 = 47; break;
			case 5:
				c3 = 43; break;
			default:
				c3 = 69; break;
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
			characters[0] ^= 69;
		}
		return characters;
	}}
