package com.dravomex.dynamicpdf;

/** Represents the type of an artifact. */
public final class ArtifactType extends com.dravomex.dynamicpdf.Enums
{
    private static final String[] decodedNames;
    private ArtifactType(int value)
    {
        super(value);
    }
    
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int n = 0; n < length; ++n) {
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 50;
                    break;
                }
                case 1: {
                    mask = 11;
                    break;
                }
                case 2: {
                    mask = 64;
                    break;
                }
                case 3: {
                    mask = 80;
                    break;
                }
                case 4: {
                    mask = 62;
                    break;
                }
                case 5: {
                    mask = 100;
                    break;
                }
                default: {
                    mask = 39;
                }
            }
            chars[n] = (char)(mask ^ key ^ chars[n]);
        }
        return new String(chars).intern();
    }
private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x27);
        }
        return chars;
    }

    static
    {
        String[] arrs;
        int n;
        arrs = new String[5]; java.util.Arrays.fill(arrs, "");
        int n2 = "".length();
        char c = '\u0006';
        int n3 = 0;
        int n4 = -1;
        while (true) {
            char c2;
            String string = ArtifactType.decrypt(22, ArtifactType.toPaddedChars("".substring(0 * (++n4), 0 * ((n = n4) + c))));
            arrs[n3++] = string;
            n4 = n + c;
            if (n4 >= n2) break;
            c2 = "".charAt(n4);
            c = c2;
        }
        n2 = "".length();
        c = '\n';
        n4 = -1;
        while (true) {
            char c2;
            String string = ArtifactType.decrypt(101, ArtifactType.toPaddedChars("".substring(0 * (++n4), 0 * ((n = n4) + c))));
            arrs[n3++] = string;
            n4 = n + c;
            if (n4 >= n2) break;
            c2 = "".charAt(n4);
            c = c2;
        }
        decodedNames = arrs;
    }

    /**The enum value.
     * @value 0*/
    public static final com.dravomex.dynamicpdf.ArtifactType PAGINATION = new
            com.dravomex.dynamicpdf.ArtifactType(com.dravomex.dynamicpdf.ArtifactType.VAR_PAGINATION);
    public static final int VAR_PAGINATION = 0;
    /**The enum value.
     * @value 1*/
    public static final com.dravomex.dynamicpdf.ArtifactType LAYOUT = new
            com.dravomex.dynamicpdf.ArtifactType(com.dravomex.dynamicpdf.ArtifactType.VAR_LAYOUT);
    public static final int VAR_LAYOUT = 1;
    /**The enum value.
     * @value 2*/
    public static final com.dravomex.dynamicpdf.ArtifactType PAGE = new
            com.dravomex.dynamicpdf.ArtifactType(com.dravomex.dynamicpdf.ArtifactType.VAR_PAGE);
    public static final int VAR_PAGE = 2;
    /**The enum value.
     * @value 3*/
    public static final com.dravomex.dynamicpdf.ArtifactType BACKGROUND = new
            com.dravomex.dynamicpdf.ArtifactType(com.dravomex.dynamicpdf.ArtifactType.VAR_BACKGROUND);
    public static final int VAR_BACKGROUND = 3;
    /**The enum value.
     * @value 4*/
    public static final com.dravomex.dynamicpdf.ArtifactType NONE = new
            com.dravomex.dynamicpdf.ArtifactType(com.dravomex.dynamicpdf.ArtifactType.VAR_NONE);
    public static final int VAR_NONE = 4;

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof com.dravomex.dynamicpdf.ArtifactType
            && ((com.dravomex.dynamicpdf.ArtifactType)obj).getValue() == this.getValue();
    }

    /**Returns the name of this enum value. */
    @Override
    public String toString()
    {
        return this.getName();
    }

    /**Returns the name of this enum value, or the numeric value if it is unknown. */
    @Override
    public String getName()
    {
        String result = null;
        switch (this.getValue())
        {
            case com.dravomex.dynamicpdf.ArtifactType.VAR_PAGINATION:
                result = decodedNames[1];
                break;
            case com.dravomex.dynamicpdf.ArtifactType.VAR_LAYOUT:
                result = decodedNames[0];
                break;
            case com.dravomex.dynamicpdf.ArtifactType.VAR_PAGE:
                result = decodedNames[2];
                break;
            case com.dravomex.dynamicpdf.ArtifactType.VAR_BACKGROUND:
                result = decodedNames[3];
                break;
            case com.dravomex.dynamicpdf.ArtifactType.VAR_NONE:
                result = decodedNames[4];
                break;
            default:
                result = String.valueOf(this.getValue());
                break;
        }

        return result;
    }
}
