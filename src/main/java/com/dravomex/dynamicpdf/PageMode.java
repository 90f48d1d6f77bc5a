package com.dravomex.dynamicpdf;

/**
 * Specifies the page mode.
 */
public final class PageMode extends Enums {
    public static final int VAR_AUTO = 0;
    public static final int VAR_SHOW_NONE = 1;
    public static final int VAR_SHOW_OUTLINES = 2;
    public static final int VAR_SHOW_THUMBNAILS = 3;
    public static final int VAR_SHOW_OPTIONALCONTENT = 4;
    public static final int VAR_SHOW_ATTACHMENTS = 5;
    public static final int VAR_FULLSCREEN = 6;
    private static final String[] names;

    // Each table holds length-prefixed encoded chunks; the first chunk length is given inline.
    static {
        String[] decoded = new String[7]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int start = -1;
        int length = "".length();
        char chunkLength = '\f';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(13,
                    toMaskedChars(""));
            start = offset + chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
        }
        start = -1;
        length = "".length();
        chunkLength = '\u000e';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(93,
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
     * Automatically select the appropriate page mode.
     */
    public static final PageMode AUTO = new PageMode(VAR_AUTO);
    /**
     * Neither outline nor thumbnail images are displayed.
     */
    public static final PageMode SHOW_NONE = new PageMode(VAR_SHOW_NONE);
    /**
     * Outline visible.
     */
    public static final PageMode SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);
    /**
     * Thumbnail images visible.
     */
    public static final PageMode SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);
    /**
     * Optional content group panel visible.
     */
    public static final PageMode SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);
    /**
     * Attachments panel visible.
     */
    public static final PageMode SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);
    /**
     * Full screen mode.
     */
    public static final PageMode FULLSCREEN = new PageMode(VAR_FULLSCREEN);

    /**
     * Initializes a new instance of <code>PageMode</code>.
     */
    private PageMode(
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
            int mask = 76;
            switch (i % 7) {
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 103;
                    break;
                case 0:
                    mask = 76;
                    break;
                default:
                    mask = 75;
            }
            chars[i] = (char) (mask
                    ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * Determines whether two instances of <code>Enums</code> are equal.
     * <p>
     * If the specified object is an instance of <code>PageMode</code> and
     * has the same value as this instance, <code>true</code> is returned;
     * otherwise <code>false</code> is returned.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageMode
                && ((PageMode) obj).getValue() == getValue();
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
                string = names[6];
                break;
            case 1:
                string = names[1];
                break;
            case 2:
                string = names[0];
                break;
            case 3:
                string = names[5];
                break;
            case 4:
                string = names[4];
                break;
            case 5:
                string = names[2];
                break;
            case 6:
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
