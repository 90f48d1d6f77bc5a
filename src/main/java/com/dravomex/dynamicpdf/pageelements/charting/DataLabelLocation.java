package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelLocation extends Enums
{
	public static final DataLabelLocation END = new DataLabelLocation(0);
	public static final DataLabelLocation MIDDLE = new DataLabelLocation(1);
	public static final DataLabelLocation BASE = new DataLabelLocation(2);
	public static final DataLabelLocation DEFAULT = new DataLabelLocation(3);

	private DataLabelLocation (int value)
	{
		super(value);
	}
	public static final int VAR_END = 0;
    public static final int VAR_MIDDLE = 1;
    public static final int VAR_BASE = 2;
    public static final int VAR_DEFAULT = 3;
	private static final String[] labels = java.util.Collections.nCopies(4, "").toArray(new String[0]);


	// XORs each char with a position-dependent key and the given key id
	private static String decode(int keyID, char[] data)
	{
		int[] keys;
		int pos = 0;
		keys = new int[] {56,119,27,19,50,120,54};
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
		result[0] ^= '\u0036';
		return result;
	}

	@Override
    public boolean equals(Object compared)
    {
        if ((compared instanceof DataLabelLocation))
        {
            return ((DataLabelLocation) compared).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
            case VAR_END:
                result = labels[2];
                break;
            case VAR_MIDDLE:
                result = labels[1];
                break;
            case VAR_BASE:
                result = labels[0];
                break;
            case VAR_DEFAULT:
                result = labels[3];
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
        char length = '\u0004';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(59, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
        offset = -1;
        length = '\u0003';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(81, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
    }
}
