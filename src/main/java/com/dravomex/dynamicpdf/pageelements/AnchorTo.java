package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/** The anchor position of the group as the document margins or the physical page edges. */
public class AnchorTo extends Enums {
    /** Value of the EDGES anchor position. */
    public static final int VAR_EDGES = 1;
    /** Value of the MARGINS anchor position. */
    public static final int VAR_MARGINS = 0;
    private static final String[] names = new String[2]; static { java.util.Arrays.fill(names, ""); }

    // Decodes the enumeration names.
    static {
        int length = "".length();
        int start = -1;
        char partLength = '\u0007';
        int index = 0;
        while (true) {
            int from = start + 1;
            String name = decodeAnchorChars(78, toAnchorKeyChars(""));
            int next = index + 1;
            names[index] = name;
            start = partLength + from;
            if (start >= length) {
                break;
            }
            partLength = "".charAt(start);
            index = next;
        }
    }

    /** The horizontal and vertical extents of the document margins. */
    public static final AnchorTo MARGINS = new AnchorTo(0);

    /** The physical edges of the page. */
    public static final AnchorTo EDGES = new AnchorTo(1);

    /** Initializes a new instance of the AnchorTo class. 
        @param value The enumeration value.
    */
    private AnchorTo(int value) {
        super(value);
    }

    private static String decodeAnchorChars(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            switch (index % 7) {
                case 0:
                    chars[index] = (char) (27 ^ key ^ chars[index]);
                    break;
                case 1:
                    chars[index] = (char) (88 ^ key ^ chars[index]);
                    break;
                case 2:
                    chars[index] = (char) (16 ^ key ^ chars[index]);
                    break;
                case 3:
                    chars[index] = (char) (36 ^ key ^ chars[index]);
                    break;
                case 4:
                    chars[index] = (char) (31 ^ key ^ chars[index]);
                    break;
                case 5:
                    chars[index] = (char) (86 ^ key ^ chars[index]);
                    break;
                default:
                    chars[index] = (char) (54 ^ key ^ chars[index]);
            }
        }

        return ((new String(chars))).intern();
    }

    private static char[] toAnchorKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 54;
        }

        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AnchorTo) {
            AnchorTo theobj = (AnchorTo) obj;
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
        switch (value) {
            case 0:
                enumName = names[0];
                break;
            case 1:
                enumName = names[1];
                break;
            default:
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
