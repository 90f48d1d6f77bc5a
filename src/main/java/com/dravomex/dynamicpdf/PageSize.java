package com.dravomex.dynamicpdf;

/**
 * Specifies the paper size.
 */
public final class PageSize extends Enums {
    public static final int VAR_A3 = 0;
    public static final int VAR_A4 = 1;
    public static final int VAR_A5 = 2;
    public static final int VAR_A6 = 3;
    public static final int VAR_B3 = 4;
    public static final int VAR_B4 = 5;
    public static final int VAR_B5 = 6;
    public static final int VAR_B5JIS = 7;
    public static final int VAR_DOUBLE_POSTCARD = 8;
    public static final int VAR_ENVELOPE_10 = 9;
    public static final int VAR_ENVELOPE_DL = 10;
    public static final int VAR_ENVELOPE_C5 = 11;
    public static final int VAR_ENVELOPE_B5 = 12;
    public static final int VAR_ENVELOPE_MONARCH = 13;
    public static final int VAR_EXECUTIVE = 14;
    public static final int VAR_LEGAL = 15;
    public static final int VAR_FOLIO = 16;
    public static final int VAR_LETTER = 17;
    public static final int VAR_POSTCARD = 18;
    public static final int VAR_PRC16K = 19;
    public static final int VAR_PRC32K = 20;
    public static final int VAR_QUATRO = 21;
    public static final int VAR_STATEMENT = 22;
    public static final int VAR_TABLOID = 23;
    private static final String[] names;

    // Each table holds length-prefixed encoded chunks; the first chunk length is given inline.
    static {
        String[] decoded = new String[24]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int start = -1;
        int length = "".length();
        char chunkLength = '\b';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(126,
                    toMaskedChars(""));
            start = offset + chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = "".charAt(start);
        }
        start = -1;
        length = "".length();
        chunkLength = '\u0005';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(92,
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
     * A3 page size.
     */
    public static final PageSize A3 = new PageSize(VAR_A3);
    /**
     * A4 page size.
     */
    public static final PageSize A4 = new PageSize(VAR_A4);
    /**
     * A5 page size.
     */
    public static final PageSize A5 = new PageSize(VAR_A5);
    /**
     * A6 page size.
     */
    public static final PageSize A6 = new PageSize(VAR_A6);
    /**
     * B3 page size.
     */
    public static final PageSize B3 = new PageSize(VAR_B3);
    /**
     * B4 page size.
     */
    public static final PageSize B4 = new PageSize(VAR_B4);
    /**
     * B5 page size.
     */
    public static final PageSize B5 = new PageSize(VAR_B5);
    /**
     * The B5 page size, defined by JIS (Japanese Industrial
     * Standard).
     */
    public static final PageSize B5JIS = new PageSize(VAR_B5JIS);
    /**
     * Double postcard page size.
     */
    public static final PageSize DOUBLE_POSTCARD = new PageSize(VAR_DOUBLE_POSTCARD);
    /**
     * Envelope #10 page size.
     */
    public static final PageSize ENVELOPE_10 = new PageSize(VAR_ENVELOPE_10);
    /**
     * Envelope DL page size.
     */
    public static final PageSize ENVELOPE_DL = new PageSize(VAR_ENVELOPE_DL);
    /**
     * Envelope C5 page size.
     */
    public static final PageSize ENVELOPE_C5 = new PageSize(VAR_ENVELOPE_C5);
    /**
     * Envelope B5 page size.
     */
    public static final PageSize ENVELOPE_B5 = new PageSize(VAR_ENVELOPE_B5);
    /**
     * Monarch envelope page size.
     */
    public static final PageSize ENVELOPE_MONARCH = new PageSize(VAR_ENVELOPE_MONARCH);
    /**
     * Executive page size.
     */
    public static final PageSize EXECUTIVE = new PageSize(VAR_EXECUTIVE);
    /**
     * Legal page size.
     */
    public static final PageSize LEGAL = new PageSize(VAR_LEGAL);
    /**
     * Folio page size.
     */
    public static final PageSize FOLIO = new PageSize(VAR_FOLIO);
    /**
     * Letter page size.
     */
    public static final PageSize LETTER = new PageSize(VAR_LETTER);
    /**
     * Postcard page size.
     */
    public static final PageSize POSTCARD = new PageSize(VAR_POSTCARD);
    /**
     * A standard size PRC book binding.
     */
    public static final PageSize PRC16K = new PageSize(VAR_PRC16K);
    /**
     * A standard size PRC book binding.
     */
    public static final PageSize PRC32K = new PageSize(VAR_PRC32K);
    /**
     * Quatro page size.
     */
    public static final PageSize QUATRO = new PageSize(VAR_QUATRO);
    /**
     * Statement page size.
     */
    public static final PageSize STATEMENT = new PageSize(VAR_STATEMENT);
    /**
     * Tabloid page size.
     */
    public static final PageSize TABLOID = new PageSize(VAR_TABLOID);

    /**
     * Initializes a new instance of <code>PageSize</code>.
     */
    private PageSize(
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
            int mask = 78;
            switch (i % 7) {
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 106;
                    break;
                case 0:
                    mask = 78;
                    break;
                default:
                    mask = 113;
            }
            chars[i] = (char) (mask
                    ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    /**
     * Determines whether two instances of <code>Enums</code> are equal.
     * <p>
     * If the specified object is an instance of <code>PageSize</code> and
     * has the same value as this instance, <code>true</code> is returned;
     * otherwise <code>false</code> is returned.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PageSize
                && ((PageSize) obj).getValue() == getValue();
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
                string = names[16];
                break;
            case 1:
                string = names[19];
                break;
            case 2:
                string = names[1];
                break;
            case 3:
                string = names[11];
                break;
            case 4:
                string = names[15];
                break;
            case 5:
                string = names[18];
                break;
            case 6:
                string = names[2];
                break;
            case 7:
                string = names[13];
                break;
            case 8:
                string = names[23];
                break;
            case 9:
                string = names[17];
                break;
            case 10:
                string = names[14];
                break;
            case 11:
                string = names[3];
                break;
            case 12:
                string = names[10];
                break;
            case 13:
                string = names[9];
                break;
            case 14:
                string = names[5];
                break;
            case 15:
                string = names[22];
                break;
            case 16:
                string = names[7];
                break;
            case 17:
                string = names[20];
                break;
            case 18:
                string = names[0];
                break;
            case 19:
                string = names[12];
                break;
            case 20:
                string = names[6];
                break;
            case 21:
                string = names[8];
                break;
            case 22:
                string = names[21];
                break;
            case 23:
                string = names[4];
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
