package com.dravomex.dynamicpdf;

/**
 * Specifies the orientation of a page.
 */
public final class PageOrientation extends Enums {
    public static final int VAR_PORTRAIT = 0;
    public static final int VAR_LANDSCAPE = 1;
    private static final String[] names;

    // The table holds length-prefixed encoded chunks; the first chunk length is given inline.
    static {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int start = -1;
        int length = "".length();
        char chunkLength = '\b';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(52,
                    toMaskedChars(""));
            start = offset + chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
        }
        names = decoded;
    }

    /**
     * Vertical orientation.
     */
    public static final PageOrientation PORTRAIT = new PageOrientation(VAR_PORTRAIT);
    /**
     * Horizontal orientation.
     */
    public static final PageOrientation LANDSCAPE = new PageOrientation(VAR_LANDSCAPE);

    /**
     * Initializes a new instance of <code>PageOrientation</code>.
     */
    private PageOrientation(
            int value) {
        super(value);
    }

    private static String decrypt(
            int key,
            char[] chars) {
        int length = chars.length;
        int i = 0;
        for (; length > i; i++) {
            char c = chars[i];
            int mask = 75;
            switch (i % 7) {
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 26;
                    break;
                case 0:
                    mask = 75;
                    break;
                default:
                    mask = 6;
            }
            chars[i] = (char) (mask
                    ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6;
        }
        return chars;
    }

    /**
     * Determines whether two instances of <code>Enums</code> are equal.
     * <p>
     * If the specified object is an instance of
     * <code>PageOrientation</code> and has the same value as this instance,
     * <code>true</code> is returned; otherwise <code>false</code> is
     * returned.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageOrientation
                && ((PageOrientation) obj).getValue()
                == getValue();
    }

    /**
     * Gets the name.
     */
    @Override
    public String getName() {
        String string;
        int i = getValue();
        switch (i) {
            case 0:
                string = names[0];
                break;
            case 1:
                string = names[1];
                break;
            default:
                string = String.valueOf(i);
        }
        return string;
    }

    /**
     * Returns the name of the enumerated constant represented
     * by the enum.
     *
     * @return String
     */
    @Override
    public String toString() {
        return getName();
    }
}
