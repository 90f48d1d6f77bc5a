/*
 * Defines twelve fixed BlendMode instances with integer values 0 to 11, and the public VAR_
 * constants give the same numbers. A static block fills a names table by decoding text with
 * decodeBlendChars. getName looks a value up in that table, and toString returns that name. equals
 * compares instances by value. The names block sits above the instance constants, and static
 * initializers run in textual order, so the table is filled before any BlendMode object exists.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/** The blend mode algorithm that is used to draw text, graphic, images, or form XObject images.
    Normal
    Multiply
    Screen
    Overlay
    Darken
    Lighten
    ColorDodge
    ColorBurn
    HardLight
    SoftLight
    Difference
    Exclusion
*/
public final class BlendMode extends Enums {
    /**
     * These are plain int forms of the same values the BlendMode constants below pass to their
     * constructors, for example VAR_COLORBURN and COLORBURN both hold 7.
     */
    public static final int VAR_COLORBURN = 7;
    public static final int VAR_COLORDODGE = 6;
    public static final int VAR_DARKEN = 4;
    public static final int VAR_DIFFERENCE = 10;
    public static final int VAR_EXCLUSION = 11;
    public static final int VAR_HARDLIGHT = 8;
    public static final int VAR_LIGHTEN = 5;
    public static final int VAR_MULTIPLY = 1;
    public static final int VAR_NORMAL = 0;
    public static final int VAR_OVERLAY = 3;
    public static final int VAR_SCREEN = 2;
    public static final int VAR_SOFTLIGHT = 9;
    /**
     * Holds twelve slots, one for each blend mode, pre-filled with empty strings before the
     * decoding block overwrites them. The slot order is not the value order; getName holds the
     * mapping.
     */
    private static final String[] names = new String[12]; static { java.util.Arrays.fill(names, ""); }

    // Decodes the enumeration names.
    static {
        int secondStart = -1;
        int length = ""
                .length();
        int index = 0;
        char partLength = '\t';
        int start = -1;
        int next;
        // Each pass decodes one part into the next slot, then moves start past that part by its
        // length plus one. The next length is read as a char at that position, and the loop stops
        // once start reaches the end of the text.
        while (true) {
            int from = start + 1;
            String name = decodeBlendChars(100,
                    toBlendKeyChars(""));
            next = index + 1;
            names[index] = name;
            start = partLength + from;
            if (start >= length) {
                break;
            }
            partLength = ""
                    .charAt(start);
            index = next;
        }

        // The second loop keeps filling the table from slot next, the slot just after the last one
        // the first loop wrote, using its own key and part lengths.
        int secondLength = "".length();
        char secondPartLength = '\t';
        while (true) {
            secondStart++;
            String name = decodeBlendChars(86, toBlendKeyChars(""));
            int after = next + 1;
            names[next] = name;
            secondStart += secondPartLength;
            if (secondStart >= secondLength) {
                break;
            }
            secondPartLength = "".charAt(secondStart);
            next = after;
        }
    }

    /** Specifies normal blend mode. */
    public static final BlendMode NORMAL = new BlendMode(0);

    /** Specifies multiply blend mode. */
    public static final BlendMode MULTIPLY = new BlendMode(1);

    /** Specifies screen blend mode. */
    public static final BlendMode SCREEN = new BlendMode(2);

    /** Specifies overlay blend mode. */
    public static final BlendMode OVERLAY = new BlendMode(3);

    /** Specifies darken blend mode. */
    public static final BlendMode DARKEN = new BlendMode(4);

    /** Specifies lighten blend mode. */
    public static final BlendMode LIGHTEN = new BlendMode(5);

    /** Specifies color dodge blend mode. */
    public static final BlendMode COLORDODGE = new BlendMode(6);

    /** Specifies color burn blend mode. */
    public static final BlendMode COLORBURN = new BlendMode(7);

    /** Specifies hard light blend mode. */
    public static final BlendMode HARDLIGHT = new BlendMode(8);

    /** Specifies soft light blend mode. */
    public static final BlendMode SOFTLIGHT = new BlendMode(9);

    /** Specifies difference blend mode. */
    public static final BlendMode DIFFERENCE = new BlendMode(10);

    /** Specifies exclusion blend mode. */
    public static final BlendMode EXCLUSION = new BlendMode(11);

    /** Initializes a new instance of the BlendMode class. 
        @param value The enumeration value.
    */
    private BlendMode(int value) {
        super(value);
    }

    private static String decodeBlendChars(int key, char[] chars) {
        int length = chars.length;

        // Each char is XORed with the key and with one of seven constants chosen by its index
        // modulo 7, so the pattern repeats every seven characters. The chars array is changed in
        // place.
        for (int index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] = (char) (123 ^ key ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) (15 ^ key ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) (118 ^ key ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) (108 ^ key ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) (114 ^ key ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) (18 ^ key ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) (32 ^ key ^ chars[index]);
            }
        }

        // Interning makes equal decoded names share one String instance.
        return ((new String(chars))).intern();
    }

    private static char[] toBlendKeyChars(String text) {
        char[] chars = text.toCharArray();
        // Only an input of exactly one character is pre-XORed with 32 before decoding; longer or
        // empty inputs are returned unchanged.
        if (chars.length == 1) {
            chars[0] ^= 32;
        }

        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        // Two BlendMode objects are equal when their values match, whether or not they are the
        // same instance; any other type gives false.
        if (obj instanceof BlendMode) {
            BlendMode theobj = (BlendMode) obj;
            int enumEquality = theobj.getValue();
            return enumEquality == getValue() ? true : false;
        } else {
            return false;
        }

    }

    /** Specifies the name of the enumeration field. */
    @Override
    public String getName() {
        String enumName = "";
        int value = getValue();
        // Each value reads a fixed table slot, for example value 0 reads names[5] and value 8
        // reads names[0].
        switch (value) {
            case 0:
                enumName = names[5];
                break;
            case 1:
                enumName = names[7];
                break;
            case 2:
                enumName = names[8];
                break;
            case 3:
                enumName = names[3];
                break;
            case 4:
                enumName = names[2];
                break;
            case 5:
                enumName = names[6];
                break;
            case 6:
                enumName = names[11];
                break;
            case 7:
                enumName = names[4];
                break;
            case 8:
                enumName = names[0];
                break;
            case 9:
                enumName = names[1];
                break;
            case 10:
                enumName = names[9];
                break;
            case 11:
                enumName = names[10];
                break;
            default:
                // Any value outside 0 to 11 gets its decimal digits as its name, so a value of 12
                // would give "12".
                enumName = String.valueOf(getValue());
                break;
        }

        return enumName;
    }

    @Override
    public String toString() {
        return getName();
    }
}
