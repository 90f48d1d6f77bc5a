package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class CellVAlign extends Enums {
    public static final CellVAlign BOTTOM;
    public static final int VAR_BOTTOM = 3;
    public static final CellVAlign CENTER;
    public static final int VAR_CENTER = 2;
    public static final CellVAlign INHERIT;
    public static final int VAR_INHERIT = 0;
    public static final CellVAlign TOP;
    public static final int VAR_TOP = 1;
    private static final String[] names;

    // Decodes the name table from two length-prefixed encoded chunks
    static {
        char secondChunkLength = '\u0006';
        int index = -1;
        String[] elements = new String[4]; java.util.Arrays.fill(elements, "");
        int length = "".length();
        int count = 0;
        char chunkLength = '\u0006';
        int position = -1;
        int next;
        while (true) {
            int start = position + 1;
            String name = decode(107, toChars(""));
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
        while (true) {
            index++;
            String name = decode(80, toChars(""));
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
        TOP = new CellVAlign(1);
        CENTER = new CellVAlign(2);
        BOTTOM = new CellVAlign(3);
        INHERIT = new CellVAlign(0);
    }

    private CellVAlign(int value) {
        super(value);
    }

    private static String decode(int salt, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 74;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (key ^ salt ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CellVAlign) && ((CellVAlign) o).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case 0:
                return names[1];
            case 1:
                return names[3];
            case 2:
                return names[2];
            case 3:
                return names[0];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
