package com.dravomex.dynamicpdf;

/**
 * Specifies the alignment of inline objects.
 */

public class InlineAlign extends Enums
{
    private static final String[] names;
    
    static
    {
        // Decodes the packed string table.
        String[] decoded = new String[3]; java.util.Arrays.fill(decoded, "");
        int length = "".length();
        int position = -1;
        char chunkLength = '\u0006';
        int index = 0;
        while (true)
        {
            int start = position + 1;
            String value = decode(108, toChars(""));
            int nextIndex = index + 1;
            decoded[index] = value;
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = "".charAt(position);
            index = nextIndex;
        }
        
        names = decoded;

        START = new InlineAlign(0);
        
        CENTER = new InlineAlign(1);
        
        END = new InlineAlign(2);
    }
    
    /**
     * Indicates that the alignment applies to the start of the inline object. 
     */
    public static final int VAR_START = 0;
    
    /**
     * Indicates that the alignment applies to the center of the inline object. 
     */
    public static final int VAR_CENTER = 1;
    
    /**
     * Indicates that the alignment applies to the end of the inline object. 
     */
    public static final int VAR_END = 2;

    private InlineAlign(int numVal)
    {
        super(numVal);
    }
    /**
     * Indicates that the alignment applies to the start of the inline object. 
     */
    public static final InlineAlign START;
    /**
     * Indicates that the alignment applies to the center of the inline object. 
     */
    public static final InlineAlign CENTER;
    /**
     * Indicates that the alignment applies to the end of the inline object. 
     */
    public static final InlineAlign END;

    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) 
    {
        return  (obj instanceof InlineAlign) && ((InlineAlign)obj).getValue() == this.getValue();
    }

    @Override
    public String getName()
    {
        String str;
        switch(this.getValue())
        {
            case VAR_START:
                str = names[1];
                break;
            case VAR_CENTER:
                str = names[0];
                break;
            case VAR_END:
                str = names[2];
                break;
            default:
                str = String.valueOf(this.getValue());
                break;
        }
        return str;
    }

    @Override
    public String toString() 
    {
        return this.getName();
    }
	
}
