package com.dravomex.dynamicpdf;

/**
 * Defines how a page number is displayed.
 */
public final class NumberingStyle extends Enums {

    /** Page numbers will be Arabic numbers. */
    public static final int VAR_NUMERIC = 0;
    /** Page numbers will be lower-case characters. */
    public static final int VAR_ALPHABETIC_LOWERCASE = 1;
    /** Page numbers will be upper-case characters. */
    public static final int VAR_ALPHABETIC_UPPERCASE = 2;
    /** Page numbers will be lower-case Roman numerals. */
    public static final int VAR_ROMAN_LOWERCASE = 3;
    /** Page numbers will be upper-case Roman numerals. */
    public static final int VAR_ROMAN_UPPERCASE = 4;
    /** Page numbers will not be displayed. */
    public static final int VAR_NONE = 5;
    private static final String[] names;

    // Decodes the name table from two packed, length-prefixed chunks.
    static {
        int secondPos = -1;
        String[] decoded = new String[6]; java.util.Arrays.fill(decoded, "");
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        int slot = 0;
        int nextSlot;
        while (true) {
            int start = pos + 1;
            String s = decodeXor(88,
                    toCharArray(""
                    .substring(0 * (start), 0 * (start + chunkLength))));
            nextSlot = slot + 1;
            decoded[slot] = s;
            pos = chunkLength + start;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = ""
                    .charAt(pos);
            slot = nextSlot;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0004';
        while (true) {
            secondPos++;
            String s = decodeXor(32, toCharArray(""));
            int following = nextSlot + 1;
            decoded[nextSlot] = s;
            secondPos += secondChunkLength;
            if (secondPos >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPos);
            nextSlot = following;
        }
        names = decoded;
    }

    /** Page numbers will be Arabic numbers. */
    public static final NumberingStyle NUMERIC = new NumberingStyle(VAR_NUMERIC);
    /** Page numbers will be lower-case characters. */
    public static final NumberingStyle ALPHABETIC_LOWERCASE = new NumberingStyle(
            VAR_ALPHABETIC_LOWERCASE);
    /** Page numbers will be upper-case characters. */
    public static final NumberingStyle ALPHABETIC_UPPERCASE = new NumberingStyle(
            VAR_ALPHABETIC_UPPERCASE);
    /** Page numbers will be lower-case Roman numerals. */
    public static final NumberingStyle ROMAN_LOWERCASE = new NumberingStyle(
            VAR_ROMAN_LOWERCASE);
    /** Page numbers will be upper-case Roman numerals. */
    public static final NumberingStyle ROMAN_UPPERCASE = new NumberingStyle(
            VAR_ROMAN_UPPERCASE);
    /** Page numbers will not be displayed. */
    public static final NumberingStyle NONE = new NumberingStyle(VAR_NONE);

    private NumberingStyle(int value) {
        super(value);
    }

    private static String decodeXor(int a, char[] array) {
        int length = array.length;
        for (int i = 0; length > i; i++) {
            char c = array[i];
            int mask;

            int xv = i % 7;
            switch (xv) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 87;
                    break;
            }

            array[i] = (char) (mask ^ a ^ c);
        }

        return new String(array).intern();

    }

    private static char[] toCharArray(String str) {
        char[] a = str.toCharArray();
        if (a.length == 1) a[0] ^= 87;
        return a;
    }

    /**
     * Sees if the object is equal to the current one.
     * 
     * @param obj
     *            object to compare
     * @return success if equal
     */
    public boolean equals(Object obj) {
        return (obj instanceof NumberingStyle && ((NumberingStyle) obj).getValue() == getValue());
    }

    /**
     * Gets the name.
     * 
     * @return the name as a string
     */
    public String getName() {
        switch (getValue()) {
            case VAR_NUMERIC:
                return names[5];
            case VAR_ALPHABETIC_LOWERCASE:
                return names[2];
            case VAR_ALPHABETIC_UPPERCASE:
                return names[1];
            case VAR_ROMAN_LOWERCASE:
                return names[3];
            case VAR_ROMAN_UPPERCASE:
                return names[0];
            case VAR_NONE:
                return names[4];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * Converts the object to a string.
     * 
     * @return the name as a string
     */
    public String toString() {
        return getName();
    }
}
