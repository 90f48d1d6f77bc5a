package com.dravomex.dynamicpdf;

public class PdfFormat extends Enums {
    public static final int VAR_LINEARIZED = 2;
    public static final int VAR_SINGLEPASS = 1;
    private static final String[] names;

    // The table holds length-prefixed encoded chunks; the first chunk length is given inline.
    static {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int start = -1;
        int length = "".length();
        char chunkLength = '\n';
        while (true) {
            int offset = start + 1;
            decoded[index++] = decrypt(91,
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
     * A standard PDF file.
     */
    public static final PdfFormat SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
    /**
     * A linearized PDF file.
     */
    public static final PdfFormat LINEARIZED = new PdfFormat(
            VAR_LINEARIZED);

    /**
     * Initializes a new instance of <code>PdfFormat</code>.
     */
    private PdfFormat(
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
            int mask = 73;
            switch (i % 7) {
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 97;
                    break;
                case 0:
                    mask = 73;
                    break;
                default:
                    mask = 90;
            }
            chars[i] = (char) (mask
                    ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * Determines whether two instances of <code>Enums</code> are equal.
     * <p>
     * If the specified object is an instance of <code>PdfFormat</code> and
     * has the same value as this instance, <code>true</code> is returned;
     * otherwise <code>false</code> is returned.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof PdfFormat
                && ((PdfFormat) obj).getValue() == getValue();
    }

    /**
     * Gets the name.
     */
    @Override
    public String getName() {
        String string;
        int i = getValue();
        switch (i) {
            case 1:
                string = names[0];
                break;
            case 2:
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
