package com.dravomex.dynamicpdf;

/** Specifies the layout of the pages of a document.
 */
public class PageLayout extends Enums
{
    private static final String[] names;

    /** Decodes the enumerator names */
    static
    {
        int secondPosition = -1;
        String[] decoded = new String[6]; java.util.Arrays.fill(decoded, "");
        int length = "".length();
        char chunkLength = '\r';
        int position = -1;
        int index = 0;
        int nextIndex;
        while (true) {
            int start = position + 1;
            String s = decrypt(17, prepareChars(""));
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
        char secondChunkLength = '\u000e';
        while (true) {
            secondPosition++;
            String s = decrypt(41, prepareChars(""));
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

    public static final int VAR_SINGLE_PAGE = 0;
    public static final int VAR_ONE_COLUMN = 1;
    public static final int VAR_TWO_COLUMN_LEFT = 2;
    public static final int VAR_TWO_COLUMN_RIGHT = 3;
    public static final int VAR_TWO_PAGE_LEFT = 4;
    public static final int VAR_TWO_PAGE_RIGHT = 5;

    public static final PageLayout SINGLE_PAGE = new PageLayout(0);
    public static final PageLayout ONE_COLUMN = new PageLayout(1);
    public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(2);
    public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(3);
    public static final PageLayout TWO_PAGE_LEFT = new PageLayout(4);
    public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(5);

    private PageLayout(int value)
    {
        super(value);
    }

    /** Determines whether two PageLayouts are the same
     *@param obj The object to compare
     *@return True if the objects are the same; otherwise false.
     */
    @Override
    public boolean equals (Object obj)
    {
        return ((obj instanceof PageLayout) && ((PageLayout)obj).getValue() == getValue());
    }

    /** Gets the name of the enumerator
     *@return A string the contains the name of this PageLayout
     */
    @Override
    public String getName()
    {
        String result;
        switch (getValue()) {
            case VAR_TWO_COLUMN_LEFT:
                result = names[0];
                break;
            case VAR_TWO_PAGE_RIGHT:
                result = names[1];
                break;
            case VAR_SINGLE_PAGE:
                result = names[2];
                break;
            case VAR_TWO_COLUMN_RIGHT:
                result = names[4];
                break;
            case VAR_TWO_PAGE_LEFT:
                result = names[3];
                break;
            case VAR_ONE_COLUMN:
                result = names[5];
                break;
            default:
                result = String.valueOf(getValue());
                break;
        }
        return result;
    }

    /** Displays the name of the page layout
     *@return A string the contains the name of this PageLayout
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
            achr[0] = (char)(achr[0] ^ 48);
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
                k = 26;
                break;

            case 1:
                k = 69;
                break;

            case 2:
                k = 22;
                break;

            case 3:
                k = 119;
                break;

            case 4:
                k = 54;
                break;

            case 5:
                k = 116;
                break;

            default:
                k = 48;
                break;
            }
            achr[index] = (char)(k ^ key ^ c);
        }

        return (new String(achr)).intern();
    }
}
