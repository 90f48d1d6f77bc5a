package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public class DateTimeType extends Enums
{

    public static final DateTimeType YEAR = new DateTimeType(0);

    public static final DateTimeType MONTH = new DateTimeType(1);

    public static final DateTimeType DAY = new DateTimeType(2);

    public static final DateTimeType HOUR = new DateTimeType(3);

    public static final DateTimeType MINUTE = new DateTimeType(4);

    public static final DateTimeType SECOND = new DateTimeType(5);

    public static final DateTimeType UNDEFINED = new DateTimeType(6);

    private DateTimeType(int value)
    {
        super(value);
    }
    public static final int VAR_YEAR = 0;
    public static final int VAR_MONTH = 1;
    public static final int VAR_DAY = 2;
    public static final int VAR_HOUR = 3;
    public static final int VAR_MINUTE = 4;
    public static final int VAR_SECOND = 5;
    public static final int VAR_UNDEFINED = 6;
	private static final String[] labels = java.util.Collections.nCopies(7, "").toArray(new String[0]);


	// XORs each char with a position-dependent key and the given key id
	private static String decode(int keyID, char[] data)
	{
		int[] keys;
		int pos = 0;
		keys = new int[] {46,14,72,101,28,10,107};
		int len = data.length;
		while (pos < len)
		{
		data[pos] ^= keys[pos % keys.length] ^ keyID;
		pos ++;
		}
		return new String(data).intern();
	}

	private static char[] prepare(String valueToPrepare)
	{
		char[] result = valueToPrepare.toCharArray();
		if (result.length == 1)
		result[0] ^= '\u006b';
		return result;
	}

	@Override
    public boolean equals(Object compared)
    {
        if ((compared instanceof DateTimeType))
        {
            return ((DateTimeType) compared).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
            case VAR_YEAR:
                result = labels[1];
                break;
            case VAR_MONTH:
                result = labels[0];
                break;
            case VAR_DAY:
                result = labels[4];
                break;
            case VAR_HOUR:
                result = labels[2];
                break;
            case VAR_MINUTE:
                result = labels[6];
                break;
            case VAR_SECOND:
                result = labels[3];
                break;
            case VAR_UNDEFINED:
                result = labels[5];
                break;
            default:
                result = String.valueOf(getValue());
        }
        return result;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    // Decodes the packed names; every chunk after the first is preceded by its length
    static
    {
        int offset = -1;
        int i = 0;
        char length = '\u0005';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(79, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
        offset = -1;
        length = '\t';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(69, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
    }
}
