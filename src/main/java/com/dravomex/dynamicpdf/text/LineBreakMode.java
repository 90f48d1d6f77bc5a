/*
 * Defines three line-break modes as shared instances built on the Enums base, each wrapping one of
 * the int constants that UniversalTextLineList.calculateLines switches on. A static initializer
 * fills a names table and creates the instances. getName and toString map a value to an entry of
 * that table, and equals compares by value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the number of paragraph lines to retrieve from a UniversalTextLineList instance.
 */
final class LineBreakMode extends Enums
{
	/**  
	 * Calculates one more line.
	 */	
    public static final int ZERO = 0;
    /**
     * Calculates the lines that fit the available height.
     */
    public static final int ONE = 1;

    /** 
     * Calculates all lines.
     */
    public static final int TWO = 2;

    /**
     * Display names, filled once by the static initializer and read by getName.
     */
    private static final String[] names;

    /**
     * Instances for ZERO, ONE and TWO. The constructor is private, so these three are the only
     * instances this class creates.
     */
    public static final LineBreakMode FIRST;
    public static final LineBreakMode SECOND;
    public static final LineBreakMode THIRD;

    static
    {
        // Each pass of the loop fills the next names slot; a pass ends once stringRunner reaches
        // the string length.
        String[] enumValues = new String[3]; java.util.Arrays.fill(enumValues, "");
        int length = "".length();
        int stringRunner = -1;
        char count = 3;
        int enumValueRunner = 0;
        // Each entry is preceded by its length, except the first
        while (true)
        {
            int begin = stringRunner + 1;
            enumValues[enumValueRunner++] = decode(22, toChars(""));
            stringRunner = count + begin;
            if (stringRunner >= length)
            {
                break;
            }
            count = "".charAt(stringRunner);
        }
        names = enumValues;
        FIRST = new LineBreakMode(LineBreakMode.ZERO);
        SECOND = new LineBreakMode(LineBreakMode.ONE);
        THIRD = new LineBreakMode(LineBreakMode.TWO);
    }

    private LineBreakMode(int index)
    {
        super(index);
    }

    /**
     * XORs each character in place with the key and with a value that cycles every seven
     * positions, then returns the interned string, so equal results share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        int decodeLength = chars.length;
        for (int decodeCtr = 0; decodeLength > decodeCtr; decodeCtr++)
        {
            char decodeChar = chars[decodeCtr];
            int newChar;
            switch (decodeCtr % 7)
            {
                case 0: newChar = 50; break;
                case 1: newChar = 111; break;
                case 2: newChar = 95; break;
                case 3: newChar = 95; break;
                case 4: newChar = 41; break;
                case 5: newChar = 123; break;
                default: newChar = 79; break;
            }
            chars[decodeCtr] = (char)(newChar ^ key ^ decodeChar);
        }
        return new String(chars).intern();
    }

    /**
     * Copies the text into a new array, and XORs the character with a constant when the text is
     * exactly one character long.
     */
    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 79;
        }
        return chars;
    }

    /**
     * Equality depends only on the wrapped value, so any two LineBreakMode objects with the same
     * value are equal.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof LineBreakMode && ((LineBreakMode)obj).getValue() == getValue())
        {
            return true;
        }
        return false;
    }

    /**
     * Values outside 0 through 2 fall back to their decimal text; for example, 5 gives "5".
     */
    public String getName()
    {
        String name;

        switch (getValue())
        {
        	case 1:
        		return names[2];
        	case 2:
        		return names[0];
        	case 0:
        		return names[1];
            default:
                name = String.valueOf(getValue());
                break;
                
        }
        return name;
    }
    /**
     * Returns the same text as getName.
     */
    public String toString(){
        return getName();
    }
}
