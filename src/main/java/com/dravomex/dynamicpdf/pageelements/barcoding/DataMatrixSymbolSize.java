package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Value indicating the size of the symbol for a data matrix barcode. Symbol size determines how much data can be represented. The larger the symbol, the more data it can encode.
 */
public final class DataMatrixSymbolSize extends Enums
{

	private static final String[] names;

	/**
	 * Indicates that SymbolSize will be automatically selected based on the content of Value.
	 */
	public static final int VAR_AUTO = 0;

	/**
	 * Represents symbol size R10xC10.
	 */
	public static final int VAR_R10XC10 = 1;

	/**
	 * Represents symbol size R12xC12.
	 */
	public static final int VAR_R12XC12 = 2;

	/**
	 * Represents symbol size R14xC14.
	 */
	public static final int VAR_R14XC14 = 3;

	/**
	 * Represents symbol size R16xC16.
	 */
	public static final int VAR_R16XC16 = 4;

	/**
	 * Represents symbol size R18xC18.
	 */
	public static final int VAR_R18XC18 = 5;

	/**
	 * Represents symbol size R20xC20.
	 */
	public static final int VAR_R20XC20 = 6;

	/**
	 * Represents symbol size R22xC22.
	 */
	public static final int VAR_R22XC22 = 7;

	/**
	 * Represents symbol size R24xC24.
	 */
	public static final int VAR_R24XC24 = 8;

	/**
	 * Represents symbol size R26xC26.
	 */
	public static final int VAR_R26XC26 = 9;

	/**
	 * Represents symbol size R32xC32.
	 */
	public static final int VAR_R32XC32 = 10;

	/**
	 * Represents symbol size R36xC36.
	 */
	public static final int VAR_R36XC36 = 11;

	/**
	 * Represents symbol size R40xC40.
	 */
	public static final int VAR_R40XC40 = 12;

	/**
	 * Represents symbol size R44xC44.
	 */
	public static final int VAR_R44XC44 = 13;

	/**
	 * Represents symbol size R48xC48.
	 */
	public static final int VAR_R48XC48 = 14;

	/**
	 * Represents symbol size R52xC52.
	 */
	public static final int VAR_R52XC52 = 15;

	/**
	 * Represents symbol size R64xC64.
	 */
	public static final int VAR_R64XC64 = 16;

	/**
	 * Represents symbol size R72xC72.
	 */
	public static final int VAR_R72XC72 = 17;

	/**
	 * Represents symbol size R80xC80.
	 */
	public static final int VAR_R80XC80 = 18;

	/**
	 * Represents symbol size R88xC88.
	 */
	public static final int VAR_R88XC88 = 19;

	/**
	 * Represents symbol size R96xC96.
	 */
	public static final int VAR_R96XC96 = 20;

	/**
	 * Represents symbol size R104xC104.
	 */
	public static final int VAR_R104XC104 = 21;

	/**
	 * Represents symbol size R120xC120.
	 */
	public static final int VAR_R120XC120 = 22;

	/**
	 * Represents symbol size R132xC132.
	 */
	public static final int VAR_R132XC132 = 23;

	/**
	 * Represents symbol size R144xC144.
	 */
	public static final int VAR_R144XC144 = 24;

	/**
	 * Represents symbol size R8xC18.
	 */
	public static final int VAR_R8XC18 = 25;

	/**
	 * Represents symbol size R8xC32.
	 */
	public static final int VAR_R8XC32 = 26;

	/**
	 * Represents symbol size R12xC26.
	 */
	public static final int VAR_R12XC26 = 27;

	/**
	 * Represents symbol size R12xC36.
	 */
	public static final int VAR_R12XC36 = 28;

	/**
	 * Represents symbol size R16xC36.
	 */
	public static final int VAR_R16XC36 = 29;

	/**
	 * Represents symbol size R16xC48.
	 */
	public static final int VAR_R16XC48 = 30;

	/**
	 * Indicates that SymbolSize will be automatically selected based on the content of Value.
	 */
	public static final DataMatrixSymbolSize AUTO;

	/**
	 * Represents symbol size R10xC10.
	 */
	public static final DataMatrixSymbolSize R10xC10;

	/**
	 * Represents symbol size R12xC12.
	 */
	public static final DataMatrixSymbolSize R12xC12;

	/**
	 * Represents symbol size R14xC14.
	 */
	public static final DataMatrixSymbolSize R14xC14;

	/**
	 * Represents symbol size R16xC16.
	 */
	public static final DataMatrixSymbolSize R16xC16;

	/**
	 * Represents symbol size R18xC18.
	 */
	public static final DataMatrixSymbolSize R18xC18;

	/**
	 * Represents symbol size R20xC20.
	 */
	public static final DataMatrixSymbolSize R20xC20;

	/**
	 * Represents symbol size R22xC22.
	 */
	public static final DataMatrixSymbolSize R22xC22;

	/**
	 * Represents symbol size R24xC24.
	 */
	public static final DataMatrixSymbolSize R24xC24;

	/**
	 * Represents symbol size R26xC26.
	 */
	public static final DataMatrixSymbolSize R26xC26;

	/**
	 * Represents symbol size R32xC32.
	 */
	public static final DataMatrixSymbolSize R32xC32;

	/**
	 * Represents symbol size R36xC36.
	 */
	public static final DataMatrixSymbolSize R36xC36;

	/**
	 * Represents symbol size R40xC40.
	 */
	public static final DataMatrixSymbolSize R40xC40;

	/**
	 * Represents symbol size R44xC44.
	 */
	public static final DataMatrixSymbolSize R44xC44;

	/**
	 * Represents symbol size R48xC48.
	 */
	public static final DataMatrixSymbolSize R48xC48;

	/**
	 * Represents symbol size R52xC52.
	 */
	public static final DataMatrixSymbolSize R52xC52;

	/**
	 * Represents symbol size R64xC64.
	 */
	public static final DataMatrixSymbolSize R64xC64;

	/**
	 * Represents symbol size R72xC72.
	 */
	public static final DataMatrixSymbolSize R72xC72;

	/**
	 * Represents symbol size R80xC80.
	 */
	public static final DataMatrixSymbolSize R80xC80;

	/**
	 * Represents symbol size R88xC88.
	 */
	public static final DataMatrixSymbolSize R88xC88;

	/**
	 * Represents symbol size R96xC96.
	 */
	public static final DataMatrixSymbolSize R96xC96;

	/**
	 * Represents symbol size R104xC104.
	 */
	public static final DataMatrixSymbolSize R104xC104;

	/**
	 * Represents symbol size R120xC120.
	 */
	public static final DataMatrixSymbolSize R120xC120;

	/**
	 * Represents symbol size R132xC132.
	 */
	public static final DataMatrixSymbolSize R132xC132;

	/**
	 * Represents symbol size R144xC144.
	 */
	public static final DataMatrixSymbolSize R144xC144;

	/**
	 * Represents symbol size R8xC18.
	 */
	public static final DataMatrixSymbolSize R8xC18;

	/**
	 * Represents symbol size R8xC32.
	 */
	public static final DataMatrixSymbolSize R8xC32;

	/**
	 * Represents symbol size R12xC26.
	 */
	public static final DataMatrixSymbolSize R12xC26;

	/**
	 * Represents symbol size R12xC36.
	 */
	public static final DataMatrixSymbolSize R12xC36;

	/**
	 * Represents symbol size R16xC36.
	 */
	public static final DataMatrixSymbolSize R16xC36;

	/**
	 * Represents symbol size R16xC48.
	 */
	public static final DataMatrixSymbolSize R16xC48;

	static
	{
		String[] list = new String[31]; java.util.Arrays.fill(list, "");
		int n = 0;
		int l = "".length();
		int step = 7;
		for (int i = -1;;)
		{
			int start = i + 1;
			list[n++] = decode(26, toCharArrayPadded(""));
			i = start + step;
			if (i >= l) break;
			step = "".charAt(i);
		}
		l = "".length();
		step = 9;
		for (int i = -1;;)
		{
			i++;
			list[n++] = decode(48, toCharArrayPadded(""));
			i += step;
			if (i >= l) break;
			step = "".charAt(i);
		}
		names = list;
	}

	static
	{
		AUTO = new DataMatrixSymbolSize(VAR_AUTO);
		R10xC10 = new DataMatrixSymbolSize(VAR_R10XC10);
		R12xC12 = new DataMatrixSymbolSize(VAR_R12XC12);
		R14xC14 = new DataMatrixSymbolSize(VAR_R14XC14);
		R16xC16 = new DataMatrixSymbolSize(VAR_R16XC16);
		R18xC18 = new DataMatrixSymbolSize(VAR_R18XC18);
		R20xC20 = new DataMatrixSymbolSize(VAR_R20XC20);
		R22xC22 = new DataMatrixSymbolSize(VAR_R22XC22);
		R24xC24 = new DataMatrixSymbolSize(VAR_R24XC24);
		R26xC26 = new DataMatrixSymbolSize(VAR_R26XC26);
		R32xC32 = new DataMatrixSymbolSize(VAR_R32XC32);
		R36xC36 = new DataMatrixSymbolSize(VAR_R36XC36);
		R40xC40 = new DataMatrixSymbolSize(VAR_R40XC40);
		R44xC44 = new DataMatrixSymbolSize(VAR_R44XC44);
		R48xC48 = new DataMatrixSymbolSize(VAR_R48XC48);
		R52xC52 = new DataMatrixSymbolSize(VAR_R52XC52);
		R64xC64 = new DataMatrixSymbolSize(VAR_R64XC64);
		R72xC72 = new DataMatrixSymbolSize(VAR_R72XC72);
		R80xC80 = new DataMatrixSymbolSize(VAR_R80XC80);
		R88xC88 = new DataMatrixSymbolSize(VAR_R88XC88);
		R96xC96 = new DataMatrixSymbolSize(VAR_R96XC96);
		R104xC104 = new DataMatrixSymbolSize(VAR_R104XC104);
		R120xC120 = new DataMatrixSymbolSize(VAR_R120XC120);
		R132xC132 = new DataMatrixSymbolSize(VAR_R132XC132);
		R144xC144 = new DataMatrixSymbolSize(VAR_R144XC144);
		R8xC18 = new DataMatrixSymbolSize(VAR_R8XC18);
		R8xC32 = new DataMatrixSymbolSize(VAR_R8XC32);
		R12xC26 = new DataMatrixSymbolSize(VAR_R12XC26);
		R12xC36 = new DataMatrixSymbolSize(VAR_R12XC36);
		R16xC36 = new DataMatrixSymbolSize(VAR_R16XC36);
		R16xC48 = new DataMatrixSymbolSize(VAR_R16XC48);
	}

	/**
	 * Initializes SymbolSize enum with a value.
	 * 
	 * @param value
	 */
	private DataMatrixSymbolSize(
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
				mask = 24;
				break;
			case 1:
				mask = 82;
				break;
			case 2:
				mask = 64;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 107;
				break;
			default: // case 6:
				mask = 68;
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
			chars[0] ^= 'D';
		return chars;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DataMatrixSymbolSize
				&& ((DataMatrixSymbolSize) o).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		switch ((int) getValue())
		{
		case VAR_AUTO:
			return names[14];
		case VAR_R10XC10:
			return names[30];
		case VAR_R12XC12:
			return names[7];
		case VAR_R14XC14:
			return names[18];
		case VAR_R16XC16:
			return names[12];
		case VAR_R18XC18:
			return names[1];
		case VAR_R20XC20:
			return names[3];
		case VAR_R22XC22:
			return names[28];
		case VAR_R24XC24:
			return names[10];
		case VAR_R26XC26:
			return names[19];
		case VAR_R32XC32:
			return names[17];
		case VAR_R36XC36:
			return names[27];
		case VAR_R40XC40:
			return names[2];
		case VAR_R44XC44:
			return names[20];
		case VAR_R48XC48:
			return names[25];
		case VAR_R52XC52:
			return names[4];
		case VAR_R64XC64:
			return names[0];
		case VAR_R72XC72:
			return names[8];
		case VAR_R80XC80:
			return names[11];
		case VAR_R88XC88:
			return names[24];
		case VAR_R96XC96:
			return names[15];
		case VAR_R104XC104:
			return names[26];
		case VAR_R120XC120:
			return names[21];
		case VAR_R132XC132:
			return names[29];
		case VAR_R144XC144:
			return names[9];
		case VAR_R8XC18:
			return names[16];
		case VAR_R8XC32:
			return names[23];
		case VAR_R12XC26:
			return names[5];
		case VAR_R12XC36:
			return names[22];
		case VAR_R16XC36:
			return names[13];
		case VAR_R16XC48:
			return names[6];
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
