package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class ObjectType extends Enums
{	
	/**
	 * The VAR_ARRAYOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */	
	public static final int VAR_ARRAYOBJECT = 0;
	
	/**
	 * The VAR_BOOLEANOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	
	public static final int VAR_BOOLEANOBJECT = 1;
	
	/**
	 * The VAR_DICTIONARYOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	
	public static final int VAR_DICTIONARYOBJECT = 2;
	
	/**
	 * The VAR_NAMEOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	
	public static final int VAR_NAMEOBJECT = 3;
	
	/**
	 * The VAR_NULLOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	
	public static final int VAR_NULLOBJECT = 4;
	
	/**
	 * The VAR_NUMBEROBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	
	public static final int VAR_NUMBEROBJECT = 5;
	
	/**
	 * The VAR_REFERENCEOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	public static final int VAR_REFERENCEOBJECT = 6;
	
	/**
	 * The VAR_STRINGOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */
	public static final int VAR_STRINGOBJECT = 7;
	
	/**
	 * The VAR_DATETIMEOBJECT static field specifies a unique identifier for an ObjectType
	 * enumeration instance.
	 */	
	public static final int VAR_DATETIMEOBJECT = 8;	
	
	private static final String[] NAMES;
	
	/**
     * The ARRAYOBJECT static field represents an array.
     */
    public static final ObjectType ARRAYOBJECT;

    /**
     * The BOOLEANOBJECT static field represents a boolean.
     */
    public static final ObjectType BOOLEANOBJECT;
    
    /**
     * The DICTIONARYOBJECT static field represents a dictionary.
     */
    public static final ObjectType DICTIONARYOBJECT;

    /**
     * The NAMEOBJECT static field represents a name.
     */
    public static final ObjectType NAMEOBJECT;

    /**
     * The NULLOBJECT static field represents Null.
     */
    public static final ObjectType NULLOBJECT;

    /**
     * The NUMBEROBJECT static field represents a number.
     */
    public static final ObjectType NUMBEROBJECT;

    /**
     * The REFERENCEOBJECT static field represents a reference.
     */
    public static final ObjectType REFERENCEOBJECT;

    /**
     * The STRINGOBJECT static field represents a string.
     */
    public static final ObjectType STRINGOBJECT;


    public static final ObjectType DATETIMEOBJECT;
	

	static{
    	// Decodes the value names in two parts.
    	int secondPosition = -1;
    	String[] names = new String[9];
    	int length = "".length();
    	char partLength = '\f';
    	int position = -1;
    	int index = 0;
    	int next;
    	java.util.Arrays.fill(names, "");
    	try {
    	while(true)
    	{
    		int start = position + 1;
    		String name = decrypt(34, toChars("".substring(start, start + partLength)));
    		next = index + 1;
    		names[index] = name;
    		position = partLength + start;
    		if(position >= length)
    			break;
    		partLength = "".charAt(position);
    		index = next;
    	}
    	int secondLength = "".length();
    	char secondPartLength = '\r';
    	while(true)
    	{
    		secondPosition++;
    		String name = decrypt(40, toChars("".substring(secondPosition, secondPosition + secondPartLength)));
    		int following = next + 1;
    		names[next] = name;
    		secondPosition += secondPartLength;
    		if(secondPosition >= secondLength)
    			break;
    		secondPartLength = "".charAt(secondPosition);
    		next = following;
    	}
    	} catch(IndexOutOfBoundsException emptyTable) { }
    	NAMES = names;
    	ARRAYOBJECT = new ObjectType(0);
    	BOOLEANOBJECT = new ObjectType(1);
    	DICTIONARYOBJECT = new ObjectType(2);
    	NAMEOBJECT = new ObjectType(3);
    	NULLOBJECT = new ObjectType(4);
    	NUMBEROBJECT = new ObjectType(5);
    	REFERENCEOBJECT = new ObjectType(6);
    	STRINGOBJECT = new ObjectType(7);
    	DATETIMEOBJECT = new ObjectType(8);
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
                mask = 'a';
                break;

            case 1: // '\001'
                mask = '\013';
                break;

            case 2: // '\002'
                mask = '\025';
                break;

            case 3: // '\003'
                mask = ')';
                break;

            case 4: // '\004'
                mask = '"';
                break;

            case 5: // '\005'
                mask = '\004';
                break;

            default:
                mask = '\037';
                break;
            }
            chars[k] = (char)(value ^ mask ^ key);
        }

        return (new String(chars)).intern();
    }
    
	private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 31);
        return chars;
    }
	
	private ObjectType(int i)
    {
        super(i);
    }

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof ObjectType) && ((ObjectType)obj).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		String s;
		switch(getValue())
		{
		case VAR_ARRAYOBJECT:
			s = NAMES[0];
			break;

		case VAR_BOOLEANOBJECT:
			s = NAMES[3];
			break;

		case VAR_DICTIONARYOBJECT:
			s = NAMES[1];
			break;

		case VAR_DATETIMEOBJECT: 
			s = NAMES[6];
			break;
			
		case VAR_NAMEOBJECT:
			s = NAMES[8];
			break;	
			
		case VAR_STRINGOBJECT:
			s = NAMES[5];
			break;	
			
		case VAR_REFERENCEOBJECT:
			s = NAMES[2];
			break;	
			
		case VAR_NUMBEROBJECT:
			s = NAMES[7];
			break;	
			
		case VAR_NULLOBJECT:
			s = NAMES[4];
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
