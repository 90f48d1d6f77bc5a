package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelPosition extends Enums
{
    public static final DataLabelPosition LEFT = new DataLabelPosition(0);

    public static final DataLabelPosition RIGHT = new DataLabelPosition(1);

    public static final DataLabelPosition ABOVE = new DataLabelPosition(2);

    public static final DataLabelPosition BELOW = new DataLabelPosition(3);

    public static final DataLabelPosition CENTER = new DataLabelPosition(4);

    public static final DataLabelPosition AUTO = new DataLabelPosition(5);

    private DataLabelPosition(int value)
    {
        super(value);
    }
    public static final int VAR_LEFT = 0;
    public static final int VAR_RIGHT = 1;
    public static final int VAR_ABOVE = 2;
    public static final int VAR_BELOW = 3;
    public static final int VAR_CENTER = 4;
    public static final int VAR_AUTO = 5;
	private static final String[] labels = java.util.Collections.nCopies(6, "").toArray(new String[0]);


	// XORs each char with a position-dependent key and the given key id
	private static String decode(int keyID, char[] data)
	{
		int[] keys;
		int pos = 0;
		keys = new int[] {76,50,75,108,26,100,94};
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
		result[0] ^= '\u005e';
		return result;
	}

	@Override
    public boolean equals(Object compared)
    {
        if ((compared instanceof DataLabelPosition))
        {
            return ((DataLabelPosition) compared).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
            case VAR_LEFT:
                result = labels[2];
                break;
            case VAR_RIGHT:
                result = labels[4];
                break;
            case VAR_ABOVE:
                result = labels[1];
                break;
            case VAR_BELOW:
                result = labels[0];
                break;
            case VAR_CENTER:
                result = labels[5];
                break;
            case VAR_AUTO:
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
        char length = '\u0005';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(58, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
        offset = -1;
        length = '\u0005';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(13, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
    }
}
