package com.dravomex.dynamicpdf;

/**
 * Specifies the zoom level, in terms of page elements displayed.
 */
public final class PageZoom extends Enums {
    public static final int VAR_RETAIN = 0;
    public static final int VAR_FIT_PAGE = 1;
    public static final int VAR_FIT_WIDTH = 2;
    public static final int VAR_FIT_HEIGHT = 3;
    public static final int VAR_FIT_BOX = 4;
    public static final int VAR_NONE = 5;
    private static final String[] names;

    // Each table holds length-prefixed encoded chunks; the first chunk length is given inline.
    static {
        String[] decoded = new String[6]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int start = -1;
        int length = "".length();
        char chunkLength = '\b';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(6,
                    toMaskedChars(""));
            start = offset + chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
        }
        start = -1;
        length = "".length();
        chunkLength = '\u0006';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(9,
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
     * Retain the current zoom level.
     */
    public static final PageZoom RETAIN = new PageZoom(VAR_RETAIN);
    /**
     * Fit entire page within the window.
     */
    public static final PageZoom FIT_PAGE = new PageZoom(VAR_FIT_PAGE);
    /**
     * Fit page width within the window.
     */
    public static final PageZoom FIT_WIDTH = new PageZoom(VAR_FIT_WIDTH);
    /**
     * Fit page height within the window.
     */
    public static final PageZoom FIT_HEIGHT = new PageZoom(VAR_FIT_HEIGHT);
    /**
     * Fit content to window width.
     */
    public static final PageZoom FIT_BOX = new PageZoom(VAR_FIT_BOX);
    /**
     * No zoom setting.
     */
    public static final PageZoom NONE = new PageZoom(VAR_NONE);

    /**
     * Initializes a new instance of <code>PageZoom</code>.
     */
    private PageZoom(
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
            int mask = 106;
            switch (i % 7) {
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 70;
                    break;
                case 0:
                    mask = 106;
                    break;
                default:
                    mask = 73;
            }
            chars[i] = (char) (mask
                    ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    /**
     * Determines whether two instances of <code>Enums</code> are equal.
     * <p>
     * If the specified object is an instance of <code>PageZoom</code> and
     * has the same value as this instance, <code>true</code> is returned;
     * otherwise <code>false</code> is returned.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageZoom
                && ((PageZoom) obj).getValue() == getValue();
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
                string = names[4];
                break;
            case 1:
                string = names[5];
                break;
            case 2:
                string = names[0];
                break;
            case 3:
                string = names[1];
                break;
            case 4:
                string = names[2];
                break;
            case 5:
                string = names[3];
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
