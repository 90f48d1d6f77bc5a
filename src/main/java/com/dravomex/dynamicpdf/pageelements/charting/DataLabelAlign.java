package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class DataLabelAlign extends Enums
{
	public static final DataLabelAlign LEFT = new DataLabelAlign(1);
    public static final DataLabelAlign CENTER = new DataLabelAlign(2);
    public static final DataLabelAlign RIGHT = new DataLabelAlign(3);
    public static final DataLabelAlign JUSTIFY = new DataLabelAlign(4);
    public static final DataLabelAlign AUTO = new DataLabelAlign(5);



	private DataLabelAlign (int value)
	{
		super(value);
	}
	public static final int VAR_LEFT = 1;
    public static final int VAR_CENTER = 2;
    public static final int VAR_RIGHT = 3;
    public static final int VAR_JUSTIFY = 4;
    public static final int VAR_AUTO = 5;
	private static final String[] labels = java.util.Collections.nCopies(5, "").toArray(new String[0]);


	// XORs each char with a position-dependent key and the given key id
	private static String decode(int keyID, char[] data)
	{
		int[] keys;
		int pos = 0;
		keys = new int[] {6,52,29,110,43,100,106};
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
		result[0] ^= '\u006a';
		return result;
	}

	@Override
    public boolean equals(Object compared)
    {
        if ((compared instanceof DataLabelAlign))
        {
            return ((DataLabelAlign) compared).getValue() == getValue();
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
                result = labels[0];
                break;
            case VAR_CENTER:
                result = labels[4];
                break;
            case VAR_RIGHT:
                result = labels[2];
                break;
            case VAR_JUSTIFY:
                result = labels[3];
                break;
            case VAR_AUTO:
                result = labels[1];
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
            String glue = decode(75, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
        offset = -1;
        length = '\u0007';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(66, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
    }
}
