package com.dravomex.dynamicpdf;

/** A pages bounding box
 */
public class PageBoundary extends Enums
{
    /** The media box - 0 */
    public static final int VAR_MEDIABOX = 0;
    /** The crop box - 1 */
    public static final int VAR_CROPBOX = 1;
    /** The bleed box - 2 */
    public static final int VAR_BLEEDBOX = 2;
    /** The trim box - 3 */
    public static final int VAR_TRIMBOX = 3;
    /** The art box - 4 */
    public static final int VAR_ARTBOX = 4;
    private static final String[] names;

    /** Decodes the enumerator names */
    static
    {
        int secondPosition = -1;
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int length = "".length();
        char chunkLength = '\b';
        int position = -1;
        int index = 0;
        int nextIndex;
        while (true) {
            int start = position + 1;
            String s = decrypt(74, prepareChars(""));
            nextIndex = index + 1;
            decoded[index] = s;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        int secondLength = "".length();
        char secondChunkLength = '\u0007';
        while (true) {
            secondPosition++;
            String s = decrypt(64, prepareChars(""));
            int following = nextIndex + 1;
            decoded[nextIndex] = s;
            secondPosition += secondChunkLength;
            if (secondPosition >= secondLength) {
                break;
            }
            secondChunkLength = "".charAt(secondPosition);
            nextIndex = following;
        }
        names = decoded;
    }

    /** The media box - 0 */
    public static final PageBoundary MEDIABOX = new PageBoundary(0);
    /** The crop box - 1 */
    public static final PageBoundary CROPBOX = new PageBoundary(1);
    /** The bleed box - 2 */
    public static final PageBoundary BLEEDBOX = new PageBoundary(2);
    /** The trim box - 3 */
    public static final PageBoundary TRIMBOX = new PageBoundary(3);
    /** The art box - 4 */
    public static final PageBoundary ARTBOX = new PageBoundary(4);

    private PageBoundary(int value)
    {
        super(value);
    }

    /** Determines whether two PageBoundaries are the same
    *@param o A PageBoundary object to compare
    *@return True if the objects are the same; otherwise, false.
    */
    @Override
    public boolean equals(final Object o)
    {
        return (o instanceof PageBoundary && ((PageBoundary)o).getValue() == getValue());
    }

    /** Gets the name of the enumerator
    *@return A string that contains the name of this PageBoundary object.
    */
    @Override
    public String getName()
    {
        String str;
        switch (getValue()) {
        case VAR_BLEEDBOX:
            str = names[0];
            break;

        case VAR_CROPBOX:
            str = names[3];
            break;

        case VAR_ARTBOX:
            str = names[2];
            break;

        case VAR_MEDIABOX:
            str = names[1];
            break;

        case VAR_TRIMBOX:
            str = names[4];
            break;

        default:
            str = String.valueOf(getValue());
            break;
        }
        return str;
    }

    /** Displays the name of the boundary
    *@return A string that contains the name of this PageBoundary object.
    */
    @Override
    public String toString()
    {
        return getName();
    }


    /** Prepares the characters of an encoded string for decoding
     */
    private static char[] prepareChars(String str)
    {
        char[] achr = str.toCharArray();
        if(achr.length == 1)
            achr[0] = (char)(achr[0] ^ 71);
        return achr;
    }

    /** Decodes an encoded string with the given key
     */
    private static String decrypt(int key, char[] achr)
    {
        int length = achr.length;
        for(int index = 0; length > index; index++)
        {
            char c = achr[index];
            int k = 0;
            switch(index % 7)
            {
            case 0:
                k = 67;
                break;

            case 1:
                k = 9;
                break;

            case 2:
                k = 8;
                break;

            case 3:
                k = 41;
                break;

            case 4:
                k = 71;
                break;

            case 5:
                k = 93;
                break;

            default:
                k = 71;
                break;
            }
            achr[index] = (char)(k ^ key ^ c);
        }

        return (new String(achr)).intern();
    }
}
