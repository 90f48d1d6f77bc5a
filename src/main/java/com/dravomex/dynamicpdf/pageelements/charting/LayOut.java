/*
 * Defines a closed set of two layout codes, horizontal and vertical, each wrapping an int through
 * the Enums base. getName maps a code to an entry of the labels table, which the static
 * initializer fills when the class loads, and toString returns that name. equals compares codes
 * only, so two LayOut instances with the same code are equal.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

public final class LayOut extends Enums
{
    public static final LayOut HORIZONTAL = new LayOut(0);

    public static final LayOut VERTICAL = new LayOut(1);

    private LayOut(int value)
    {
        super(value);
    }
    public static final int VAR_HORIZONTAL = 0;
    public static final int VAR_VERTICAL = 1;
	/**
	 * labels has one slot per constant; getName reads index 1 for HORIZONTAL and index 0 for
	 * VERTICAL, so this order must stay in step with the switch.
	 */
	private static final String[] labels = java.util.Collections.nCopies(2, "").toArray(new String[0]);


	// XORs each char with a position-dependent key and the given key id
	private static String decode(int keyID, char[] data)
	{
		int[] keys;
		int pos = 0;
		keys = new int[] {110,52,105,69,23,53,35};
		int len = data.length;
		while (pos < len)
		{
		// Each char is XORed with keyID and a key that repeats every seven positions, so position
		// 8 uses keys[1].
		data[pos] ^= keys[pos % keys.length] ^ keyID;
		pos ++;
		}
		return new String(data).intern();
	}

	private static char[] prepare(String valueToPrepare)
	{
		char[] result = valueToPrepare.toCharArray();
		// Only single-char input gets the extra XOR.
		if (result.length == 1)
		result[0] ^= '\u0023';
		return result;
	}

	@Override
    public boolean equals(Object compared)
    {
        if ((compared instanceof LayOut))
        {
            return ((LayOut) compared).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName()
    {
        String result;
        switch (getValue())
        {
            case VAR_HORIZONTAL:
                result = labels[1];
                break;
            case VAR_VERTICAL:
                result = labels[0];
                break;
            default:
                // Codes other than 0 and 1 fall back to their decimal text, so 7 gives "7".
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
        char length = '\b';
        while (true)
        {
            char[] chars = prepare("".substring(0 * (++offset), 0 * (offset + length)));
            String glue = decode(18, chars);
            labels[i++] = glue;
            offset += length;
            if (offset >= "".length())
                break;
            length = "".charAt(offset);
        }
    }
}
