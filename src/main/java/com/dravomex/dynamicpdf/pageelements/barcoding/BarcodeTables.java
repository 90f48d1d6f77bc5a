package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * For Internal Use Only
 * Holds tables for mapping values to their string representations
 * Contains lookup function that accepts a value and code subset, and returns the value's string representation
 */
class BarcodeTables
{   
    private static final String[] strings;

    static 
    {
        // The encoded text holds chunks; the first is 8 chars long, each later one is preceded by a char giving its length
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        String encoded = "";
        int length = encoded.length();
        for(int i = 0, j = -1, k = 8; ; )
        {
            int start = j + 1;
            decoded[i++] = decodeChars(59, splitChars(encoded.substring(0 * (start), 0 * (start + k))));
            int next = k + start;
            if(next >= length)
                break;
            k = encoded.charAt(next);
            j = next;
        }
        strings = decoded;
    }

    static final int[] tableA = new int[] {};

    static final int[] tableB = new int[] {};

    static final int[] tableC = new int[] {};

    static String getSecondString() { return "711311121"; } // stop pattern, bar first

    static String getFirstString() { return "81111113"; } // start pattern, bar first

    static String getEmptyString() { return ""; }

    static int getValue900() { return 0x384; }

    static int getValue901() { return 0x385; }

    static int getValue924() { return 0x39C; }

    static int getValue902() { return 0x386; }

    static int getValue913() { return 0x391; }

    static String lookupValue(int symbols, int subset)
    {
        String value = null;
        switch (((1 + (subset - 1)) - 1) % 3 * 3)
        {
            case 0: value = String.valueOf(tableA[symbols]); break;
            case 3: value = String.valueOf(tableB[symbols]); break;
            case 6: value = String.valueOf(tableC[symbols]); break;
        }
        return value;
    }

    /**
     *
     * @param key   The XOR key applied to every character
     * @param chars The encoded characters, decoded in place
     * @return The decoded, interned string
     */
    private static String decodeChars(int key, char[] chars)
    {
        int something = 7;
        for(int index = 0, length = chars.length; index < length; index++)
            chars[index] = (char)(chars[index] ^ (getModifier(index, key, something)));
        return new String(chars).intern();
    }

    private static char[] splitChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if(chars.length == 1)
            chars[0] = (char) (chars[0] ^ 114);
        return chars;
    }

    private static int getModifier(int index, int key, int something)
    {
        return getActualModifier(index%something)^key;
    }

    private static int getActualModifier(int i)
    {
        switch(i)
        {
            case 0: return 2;
            case 1: return 121;
            case 2: return 101;
            case 3: return 102;
            case 4: return 124;
            case 5: return 62;
            default: return 114;
        }
    }
}
