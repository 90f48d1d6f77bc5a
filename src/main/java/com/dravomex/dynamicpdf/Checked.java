package com.dravomex.dynamicpdf;

/**
 * Specifies the checked state of a radio button or check box in a form field.
 */
public class Checked extends Enums {
    /**
     * The check box is checked or radio button is selected.
     */
    public static final int VAR_ON = 0;
    /**
     * The check box is unchecked or radio button is unselected.
     */
    public static final int VAR_OFF = 1;
    /**
     * The neutral state of the check box or radio button.
     */
    public static final int VAR_NEUTRAL = 2;
    private static final String[] names;
    /**
     * The check box is checked or radio button is selected.
     */
    public static final Checked ON;
    /**
     * The check box is unchecked or radio button is unselected.
     */
    public static final Checked OFF;
    /**
     * The neutral state of the check box or radio button.
     */
    public static final Checked NEUTRAL;

    static {
        String[] arr = new String[3]; java.util.Arrays.fill(arr, "");
        int totalLength = "".length();
        int pos = -1;
        char chunk = '\u0007';
        int idx = 0;
        while (true) {
            int start = pos + 1;
            String decoded = decode(48, toXorChars(""));
            int next = idx + 1;
            arr[idx] = decoded;
            pos = chunk + start;
            if (pos >= totalLength) {
                break;
            }
            chunk = "".charAt(pos);
            idx = next;
        }
        names = arr;
        ON = new Checked(0);
        OFF = new Checked(1);
        NEUTRAL = new Checked(2);
    }

    private Checked(int value) {
        super(value);
    }

    private static String decode(int key, char[] cs) {
        int length = cs.length;
        for (int k = 0; length > k; k++) {
            char ch = cs[k];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 90;
                    break;
            }
            cs[k] = (char) (mask ^ key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x5a;
        }
        return cs;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Checked && ((Checked) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case 0:
                return names[1];
            case 1:
                return names[2];
            case 2:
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
