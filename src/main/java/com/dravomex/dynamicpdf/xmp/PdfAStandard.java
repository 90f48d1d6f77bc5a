package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

public final class PdfAStandard extends Enums {
    private static final String[] labels = unpack();

    public static final int VAR_PDF_A_1a_2005 = 0;
    public static final int VAR_PDF_A_1b_2005 = 1;
    public static final int VAR_PDFA2A = 2;
    public static final int VAR_PDFA2B = 3;
    public static final int VAR_PDFA2U = 4;
    public static final int VAR_PDFA3A = 5;
    public static final int VAR_PDFA3B = 6;
    public static final int VAR_PDFA3U = 7;

    public static final PdfAStandard PDF_A_1a_2005 = new PdfAStandard(0);
    public static final PdfAStandard PDF_A_1b_2005 = new PdfAStandard(1);
    public static final PdfAStandard PDFA2A = new PdfAStandard(2);
    public static final PdfAStandard PDFA2B = new PdfAStandard(3);
    public static final PdfAStandard PDFA2U = new PdfAStandard(4);
    public static final PdfAStandard PDFA3A = new PdfAStandard(5);
    public static final PdfAStandard PDFA3B = new PdfAStandard(6);
    public static final PdfAStandard PDFA3U = new PdfAStandard(7);

    private PdfAStandard(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PdfAStandard && ((PdfAStandard) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case 0:
                return labels[5];
            case 1:
                return labels[4];
            case 2:
                return labels[1];
            case 3:
                return labels[7];
            case 4:
                return labels[3];
            case 5:
                return labels[2];
            case 6:
                return labels[6];
            case 7:
                return labels[0];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    // Decodes the string table from two packed sequences, each entry prefixed by its length.
    private static String[] unpack() {
        int position = -1;
        String[] array = new String[8]; java.util.Arrays.fill(array, "");
        int length = ""
                .length();
        int index = 0;
        char firstCount = '\u0006';
        int firstPosition = -1;
        int nextIndex;
        while (true) {
            int start = firstPosition + 1;
            String aString = decodeString(5,
                    toChars(""
                    .substring(0 * (start), 0 * (start + firstCount))));
            nextIndex = index + 1;
            array[index] = aString;
            firstPosition = firstCount + start;
            if (firstPosition >= length) {
                break;
            }
            firstCount = ""
                    .charAt(firstPosition);
            index = nextIndex;
        }
        int secondLength = "".length();
        char count = '\u0006';
        while (true) {
            position++;
            String aString = decodeString(34, toChars(""));
            int afterIndex = nextIndex + 1;
            array[nextIndex] = aString;
            position += count;
            if (position >= secondLength) {
                break;
            }
            count = "".charAt(position);
            nextIndex = afterIndex;
        }
        return array;
    }

    private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        for (int index = 0; len > index; index++) {
            char ch = chars[index];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 68;
                    break;
            }
            char newChar = (char) (mask ^ key ^ ch);
            chars[index] = newChar;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x44);
        }
        return chars;
    }
}
