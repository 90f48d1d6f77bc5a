/*
 * Enum-style constant type for how a signature panel is laid out, with three shared instances
 * carrying codes 0, 1 and 2 and matching int constants for use in switch statements. Equality and
 * names both come from the stored code. Names are read from a label table decoded once when the
 * class loads.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

public final class SignaturePanelLayout extends com.dravomex.dynamicpdf.Enums {

    public static final SignaturePanelLayout AUTO = new SignaturePanelLayout(0);

    public static final SignaturePanelLayout LEFTANDRIGHT = new SignaturePanelLayout(1);

    public static final SignaturePanelLayout TOPANDBOTTOM = new SignaturePanelLayout(2);

    /**
     * These numbers match the instances above, so AUTO.getValue() equals VAR_AUTO, and so on for
     * the other two.
     */
    public static final int VAR_AUTO = 0;

    public static final int VAR_LEFTANDRIGHT = 1;

    public static final int VAR_TOPANDBOTTOM = 2;

    private static final String[] labels;

    static {
        // Pre-filled with "" so unreached slots read as empty rather than null; each pass decodes
        // one entry into slot i and the loop stops once the advanced index is no longer below j.
        String[] tempLabels = new String[3]; java.util.Arrays.fill(tempLabels, "");
        int i = 0;
        int j = "".length();
        int index = -1;
        char importCode = 12;
        while (true) {
            String dValue = decode(0x6b, toCharsXor(""));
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
     * Position-keyed XOR over a seven-entry key cycle with this class's own keys; it overwrites
     * the given array and interns the result.
     */
    private static String decode(int decoder, char[] charArray) {
        int arrayLength = charArray.length;
        for (int i = 0; i < arrayLength; i++) {
            char currentChar = charArray[i];
            int keyDecMod = i % 7;
            int key;
            switch (keyDecMod) {
            default:
                key = 0x40;
                break;
            case 1:
                key = 0x4C;
                break;
            case 2:
                key = 0x63;
                break;
            case 3:
                key = 0x33;
                break;
            case 4:
                key = 0x48;
                break;
            case 5:
                key = 0x7a;
                break;
            case 6:
                key = 0x74;
                break;
            }
            currentChar = (char) (currentChar ^ decoder ^ key);
            charArray[i] = currentChar;
        }
        String str = (new String(charArray)).intern();
        return str;
    }

    private static char[] toCharsXor(String str) {
        char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 0x74);
        }
        return array;
    }

    /**
     * Private, so AUTO, LEFTANDRIGHT and TOPANDBOTTOM are the only instances.
     */
    private SignaturePanelLayout(int code) {
        super(code);
    }

    /**
     * Compares codes rather than identity, so any two layouts with the same value are equal.
     */
    @Override
    public boolean equals(Object obj) {

        if ((obj instanceof SignaturePanelLayout)) {
            SignaturePanelLayout point = (SignaturePanelLayout) obj;
            return point.getValue() == this.getValue();
        } else {
            return false;
        }

    }

    /**
     * Codes map to label slots out of order: 0 reads slot 1, 1 reads slot 0 and 2 reads slot 2;
     * any other code, such as 5, yields its decimal text "5".
     */
    @Override
    public String getName() {
        String returnValue;
        switch (getValue()) {
        case 0:
            returnValue = labels[1];
            break;
        case 1:
            returnValue = labels[0];
            break;
        case 2:
            returnValue = labels[2];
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
