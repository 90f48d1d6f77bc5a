/*
 * Enum-style constant type for the mark drawn in a form field, with six shared instances, each
 * wrapping a fixed integer code. The codes are package-visible compile-time constants so the
 * switch in getName can use them as case labels. Names come from a six-slot label table decoded
 * once when the class loads, and equality compares codes rather than identity.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

public final class Symbol extends Enums {

    /**
     * Must stay compile-time constants because getName uses them as case labels; changing one
     * changes both the value its instance carries and the code that selects its name.
     */
    final static int checkCode = 52;

    final static int circleCode = 108;

    final static int crossCode = 56;

    final static int diamondCode = 117;

    final static int squareCode = 110;

    final static int starCode = 72;

    public static final Symbol CHECK = new Symbol(checkCode);

    public static final Symbol CIRCLE = new Symbol(circleCode);

    public static final Symbol CROSS = new Symbol(crossCode);

    public static final Symbol DIAMOND = new Symbol(diamondCode);

    public static final Symbol SQUARE = new Symbol(squareCode);

    public static final Symbol STAR = new Symbol(starCode);

    private static final String[] labels;

    static {
        // Pre-filled with "" so unreached slots read as empty rather than null; each pass decodes
        // one entry into slot i, advances index by importCode plus one, and stops once index is no
        // longer below j.
        String[] tempLabels = new String[6]; java.util.Arrays.fill(tempLabels, "");
        int i = 0;
        int j = "".length();
        int index = -1;
        char importCode = 6;
        while (true) {
            String dValue = decode(0x32, toCharsXor(""));
            tempLabels[i++] = dValue;
            if ((index = index + 1 + importCode) < j) {
                importCode = "".charAt(index);
            } else {
                break;
            }
        }
        // the second block of labels continues after the first one
        j = "".length();
        index = -1;
        // The second block starts with its own step value and passes its own constant to decode,
        // while i keeps counting from the first block.
        importCode = 7;
        while (true) {
            String dValue = decode(0x27, toCharsXor(""));
            tempLabels[i++] = dValue;
            if ((index = index + 1 + importCode) < j) {
                importCode = "".charAt(index);
            } else {
                break;
            }
        }
        labels = tempLabels;
    }

    /**
     * XORs each character with the caller's constant and one of seven keys picked by position
     * modulo 7; the given array is overwritten in place and the result is interned.
     */
    private static String decode(int decoder, char[] charArray) {
        int arrayLength = charArray.length;
        for (int i = 0; i < arrayLength; i++) {
            char currentChar = charArray[i];
            int keyDecMod = i % 7;
            int key;
            switch (keyDecMod) {
            default:
                key = 0x63;
                break;
            case 1:
                key = 0x02;
                break;
            case 2:
                key = 0x72;
                break;
            case 3:
                key = 0x4C;
                break;
            case 4:
                key = 0x67;
                break;
            case 5:
                key = 0x62;
                break;
            case 6:
                key = 0x04;
                break;
            }
            currentChar = (char) (currentChar ^ decoder ^ key);
            charArray[i] = currentChar;
        }
        String str = (new String(charArray)).intern();
        return str;
    }

    /**
     * Only a one-character input gets an extra XOR with a fixed value; empty or longer input is
     * returned unchanged as a character array.
     */
    private static char[] toCharsXor(String str) {
        char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 0x04);
        }
        return array;
    }

    /**
     * Private, so CHECK, CIRCLE, CROSS, DIAMOND, SQUARE and STAR are the only instances.
     */
    private Symbol(int id) {
        super(id);
    }

    /**
     * Two symbols are equal exactly when their codes match.
     */
    @Override
    public boolean equals(Object obj) {

        if ((obj instanceof Symbol)) {
            Symbol point = (Symbol) obj;
            return point.getValue() == this.getValue();
        } else {
            return false;
        }

    }

    /**
     * Slots are not in declaration order: check reads slot 1, circle slot 0, cross slot 2, star
     * slot 3, diamond slot 4 and square slot 5. Any other value returns its decimal text, so 99
     * gives "99".
     */
    @Override
    public String getName() {
        String returnValue;
        switch (getValue()) {
        case checkCode:
            returnValue = labels[1];
            break;
        case circleCode:
            returnValue = labels[0];
            break;
        case crossCode:
            returnValue = labels[2];
            break;
        case diamondCode:
            returnValue = labels[4];
            break;
        case squareCode:
            returnValue = labels[5];
            break;
        case starCode:
            returnValue = labels[3];
            break;
        default:
            returnValue = String.valueOf(getValue());
        }

        return returnValue;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
