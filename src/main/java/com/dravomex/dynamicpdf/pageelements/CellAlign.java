package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class CellAlign extends Enums {
    public static final CellAlign CENTER;
    public static final int VAR_CENTER = 2;
    public static final CellAlign FULLJUSTIFY;
    public static final int VAR_FULLJUSTIFY = 5;
    public static final CellAlign INHERIT;
    public static final int VAR_INHERIT = 0;
    public static final CellAlign JUSTIFY;
    public static final int VAR_JUSTIFY = 4;
    public static final CellAlign LEFT;
    public static final int VAR_LEFT = 1;
    private static final String[] names;
    public static final CellAlign RIGHT;
    public static final int VAR_RIGHT = 3;

    // Decodes the name table from two length-prefixed encoded chunks
    static {
        int index = -1;
        String[] elements = new String[6]; java.util.Arrays.fill(elements, "");
        int length = "".length();
        int count = 0;
        char chunkLength = '\u0005';
        int position = -1;
        int next;
        while (true) {
            int start = position + 1;
            String name = decode(87, toChars(""));
            next = count + 1;
            elements[count] = name;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
            count = next;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0007';
        while (true) {
            index++;
            String name = decode(32, toChars(""));
            int following = next + 1;
            elements[next] = name;
            index += secondChunkLength;
            if (index >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(index);
            next = following;
        }
        names = elements;
        LEFT = new CellAlign(1);
        CENTER = new CellAlign(2);
        RIGHT = new CellAlign(3);
        JUSTIFY = new CellAlign(4);
        FULLJUSTIFY = new CellAlign(5);
        INHERIT = new CellAlign(0);
    }

    private CellAlign(int value) {
        super(value);
    }

    private static String decode(int salt, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 45;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 36;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (key ^ salt ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CellAlign) && ((CellAlign) o).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case 0:
                return names[5];
            case 1:
                return names[2];
            case 2:
                return names[3];
            case 3:
                return names[0];
            case 4:
                return names[4];
            case 5:
                return names[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
