package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class MergeType extends Enums
{
    public final static int FIRST_VALUE = 0;
    
    public final static int SECOND_VALUE = 1;

    public final static int THIRD_VALUE = 2;    
	
	private static final String[] NAMES;

    public static final MergeType FIRST;
    
    public static final MergeType SECOND;

    public static final MergeType THIRD;

    
    
    static
    {
        // Decodes the value names.
        String[] names = new String[3];
        int length = "".length();
        int position = -1;
        char partLength = '\u0006';
        int index = 0;
        java.util.Arrays.fill(names, "");
        try {
        while(true)
        {
            int start = position + 1;
            String name = decrypt(112, toChars("".substring(start, start + partLength)));
            int next = index + 1;
            names[index] = name;
            position = partLength + start;
            if(position >= length)
                break;
            partLength = "".charAt(position);
            index = next;
        }
       
        } catch(IndexOutOfBoundsException emptyTable) { }
        NAMES = names;
        FIRST =  new MergeType(FIRST_VALUE);
        SECOND = new MergeType(1);
        THIRD = new MergeType(2);
    }


    private static String decrypt(int key, char chars[])
    {
        int length = chars.length;
        for(int k = 0; length > k; k++)
        {
            char value = chars[k];
            char mask;
            switch(k % 7)
            {
            case 0: // '\0'
                mask = 'I';
                break;

            case 1: // '\001'
                mask = 'a';
                break;

            case 2: // '\002'
                mask = 'd';
                break;

            case 3: // '\003'
                mask = 'U';
                break;

            case 4: // '\004'
                mask = 'K';
                break;

            case 5: // '\005'
                mask = 'A';
                break;

            default:
                mask = ' ';
                break;
            }
            chars[k] = (char)(value ^ mask ^ key);
        }

        return (new String(chars)).intern();
    }

    
    
    private MergeType(int i)
    {
        super(i);
    }

    
    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 32);
        return chars;
    }

    
	public boolean equals(Object obj)
	{
		return (obj instanceof MergeType) && ((MergeType)obj).getValue() == getValue();
	}

	public String getName()
	{
		String s;
		switch(getValue())
		{
		case 0:
			s = NAMES[1];
			break;

		case 1:
			s = NAMES[0];
			break;

		case 2:
			s = NAMES[2];
			break;

		default:
			s = String.valueOf(getValue());
			break;
		}
		return s;
	}
	public String toString()
	{
		return getName();
	}

}
