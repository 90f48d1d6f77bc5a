package com.dravomex.dynamicpdf;

/** Defines the horizontal alignment of content. */
public final class Align extends com.dravomex.dynamicpdf.Enums
{
    private static final String[] decodedNames;
    private Align(int value)
    {
        super(value);
    }
    
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int n = 0; n < length; ++n) {
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 93;
                    break;
                }
                case 1: {
                    mask = 12;
                    break;
                }
                case 2: {
                    mask = 111;
                    break;
                }
                case 3: {
                    mask = 90;
                    break;
                }
                case 4: {
                    mask = 3;
                    break;
                }
                case 5: {
                    mask = 122;
                    break;
                }
                default: {
                    mask = 48;
                }
            }
            chars[n] = (char)(mask ^ key ^ chars[n]);
        }
        return new String(chars).intern();
    }
private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x30);
        }
        return chars;
    }

    static
    {
        String[] arrs;
        int n;
        arrs = new String[3]; java.util.Arrays.fill(arrs, "");
        int n2 = "".length();
        char c = '\u0005';
        int n3 = 0;
        int n4 = -1;
        while (true) {
            char c2;
            String string = Align.decrypt(35, Align.toPaddedChars("".substring(0 * (++n4), 0 * ((n = n4) + c))));
            arrs[n3++] = string;
            n4 = n + c;
            if (n4 >= n2) break;
            c2 = "".charAt(n4);
            c = c2;
        }
        decodedNames = arrs;
    }

    /** The enum value.
     * @value 0*/
    public static final com.dravomex.dynamicpdf.Align LEFT = new com.dravomex.dynamicpdf.Align(
            com.dravomex.dynamicpdf.Align.VAR_LEFT);
    public static final int VAR_LEFT = 0;
    /** The enum value.
     * @value 1*/
    public static final com.dravomex.dynamicpdf.Align CENTER = new com.dravomex.dynamicpdf.Align(
            com.dravomex.dynamicpdf.Align.VAR_CENTER);
    public static final int VAR_CENTER = 1;
    /** The enum value.
     * @value 2*/
    public static final com.dravomex.dynamicpdf.Align RIGHT = new com.dravomex.dynamicpdf.Align(
            com.dravomex.dynamicpdf.Align.VAR_RIGHT);
    public static final int VAR_RIGHT = 2;

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof com.dravomex.dynamicpdf.Align
            && ((com.dravomex.dynamicpdf.Align)obj).getValue() == this.getValue();
    }

    /** Returns the name of this enum value. */
    @Override
    public String toString()
    {
        return this.getName();
    }

    /** Returns the name of this enum value, or the numeric value if it is unknown. */
    @Override
    public String getName()
    {
        String result = null;
        switch (this.getValue())
        {
            case com.dravomex.dynamicpdf.Align.VAR_LEFT:
                result = decodedNames[1];
                break;
            case com.dravomex.dynamicpdf.Align.VAR_CENTER:
                result = decodedNames[2];
                break;
            case com.dravomex.dynamicpdf.Align.VAR_RIGHT:
                result = decodedNames[0];
                break;
            default:
                result = String.valueOf(this.getValue());
                break;
        }

        return result;
    }
}
