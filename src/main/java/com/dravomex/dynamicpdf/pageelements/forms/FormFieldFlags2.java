package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags2 extends Enums
{


    public FormFieldFlags2(int value)
    {
        super(value);
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof FormFieldFlags2 && ((FormFieldFlags2) o).getValue() == this.getValue());
    }

    @Override
    public String getName()
    {
        switch (this.getValue())
        {
            case VAR_INVISIBLE:
                return names[1];

            case VAR_HIDDEN:
                return names[4];

            case VAR_PRINT:
                return names[2];

            case VAR_NO_ZOOM:
                return names[5];

            case VAR_NO_ROTATE:
                return names[7];

            case VAR_NO_VIEW:
                return names[0];

            case VAR_READ_ONLY:
                return names[3];

            case VAR_NONE:
                return names[6];

            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString()
    {
        return this.getName();
    }

    public static final int VAR_NONE = 0;

    public static final FormFieldFlags2 NONE = new FormFieldFlags2(VAR_NONE);

    public static final int VAR_INVISIBLE = 1;

    public static final FormFieldFlags2 INVISIBLE = new FormFieldFlags2(VAR_INVISIBLE);

    public static final int VAR_HIDDEN = 2;

    public static final FormFieldFlags2 HIDDEN = new FormFieldFlags2(VAR_HIDDEN);

    public static final int VAR_PRINT = 4;

    public static final FormFieldFlags2 PRINT = new FormFieldFlags2(VAR_PRINT);

    public static final int VAR_NO_ZOOM = 8;

    public static final FormFieldFlags2 NO_ZOOM = new FormFieldFlags2(VAR_NO_ZOOM);

    public static final int VAR_NO_ROTATE = 16;

    public static final FormFieldFlags2 NO_ROTATE = new FormFieldFlags2(VAR_NO_ROTATE);

    public static final int VAR_NO_VIEW = 32;

    public static final FormFieldFlags2 NO_VIEW = new FormFieldFlags2(VAR_NO_VIEW);

    public static final int VAR_READ_ONLY = 64;

    public static final FormFieldFlags2 READ_ONLY = new FormFieldFlags2(VAR_READ_ONLY);

    // Decodes one entry of the encoded string table.
    private static String decode(int seed, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (key ^ seed ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static final String[] names;

    // Builds the string table from length-prefixed encoded chunks.
    static
    {
        String[] charstarstrs = new String[8]; java.util.Arrays.fill(charstarstrs, "");
        int count = 0;
        int length = "".length();
        char ch = '\u0006';
        int offset = -1;
        int next;
        while (true)
        {
            int start = offset + 1;
            String s = decode(19, toChars(""));
            next = count + 1;
            charstarstrs[count] = s;
            offset = ch + start;
            if (offset >= length)
            {
                break;
            }
            ch = "".charAt(offset);
            count = next;
        }
        int secondLength = "".length();
        char secondCh = '\u0004';
        int secondOffset = -1;
        while (true)
        {
            secondOffset++;
            String s = decode(22, toChars(""));
            int after = next + 1;
            charstarstrs[next] = s;
            secondOffset += secondCh;
            if (secondOffset >= secondLength)
            {
                break;
            }
            secondCh = "".charAt(secondOffset);
            next = after;
        }
        names = charstarstrs;
    }
}
