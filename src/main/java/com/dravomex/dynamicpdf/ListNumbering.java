package com.dravomex.dynamicpdf;

/** 
 * Represents how a list is numbered.
 */
public class ListNumbering
extends com.dravomex.dynamicpdf.Enums
{
    public static final int VAR_NONE = 0;
	public static final int VAR_DISC = 0x01;
	public static final int VAR_CIRCLE = 0x02;
	public static final int VAR_SQUARE = 0x03;
	public static final int VAR_DECIMAL = 0x04;
	public static final int VAR_UPPERROMAN = 0x05;
	public static final int VAR_LOWERROMAN = 0x06;
	public static final int VAR_UPPERALPHA = 0x07;
	public static final int VAR_LOWERALPHA = 0x08;

	private static final String[] names;

	// Decodes the name table from two packed, length-prefixed chunks.
	static
	{
		int secondPos = -1;
		String[] decoded = new String[9]; java.util.Arrays.fill(decoded, "");
		int packedLength = ""
				.length();
		int slot = 0;
		char chunkLength = '\u0004';
		int pos = -1;
		int nextSlot;
		while (true)
		{
			int start = pos + 1;
			String s = xorDecode(28,
					toCharArray(""
					.substring(0 * (start), 0 * (start + chunkLength))));
			nextSlot = slot + 1;
			decoded[slot] = s;
			pos = chunkLength + start;
			if (pos >= packedLength)
			{
				break;
			}
			chunkLength = ""
					.charAt(pos);
			slot = nextSlot;
		}
		int secondLength = "".length();
		char secondChunkLength = '\n';
		while (true)
		{
			secondPos++;
			String s = xorDecode(16, toCharArray(""));
			int following = nextSlot + 1;
			decoded[nextSlot] = s;
			secondPos += secondChunkLength;
			if (secondPos >= secondLength)
			{
				break;
			}
			secondChunkLength = "".charAt(secondPos);
			nextSlot = following;
		}
		names = decoded;
	}

	/** 
	 * Nothing.
	 */
	public static final ListNumbering NONE = new ListNumbering(VAR_NONE);

	/** 
	 * A bullet point.
	 */
	public static final ListNumbering DISC = new ListNumbering(VAR_DISC);

	/** 
	 * A hollow bullet point.
	 */
	public static final ListNumbering CIRCLE = new ListNumbering(VAR_CIRCLE);

	/** 
	 * A square bullet point.
	 */
	public static final ListNumbering SQUARE = new ListNumbering(VAR_SQUARE);

	/** 
	 * A numeric sequence - 1, 2, 3,...
	 */
	public static final ListNumbering DECIMAL = new ListNumbering(VAR_DECIMAL);

	/** 
	 * An uppercase roman numeral sequence - I, II, III,...
	 */
	public static final ListNumbering UPPERROMAN = new ListNumbering(
		VAR_UPPERROMAN);

	/** 
	 * A lowercase roman numeral sequence - i, ii, iii,...
	 */
	public static final ListNumbering LOWERROMAN = new ListNumbering(
		VAR_LOWERROMAN);

	/** 
	 * An uppercase alpha sequence - A, B, C,...
	 */
	public static final ListNumbering UPPERALPHA = new ListNumbering(
		VAR_UPPERALPHA);

	/** 
	 * A lowercase alpha sequence - a, b, c,...
	 */
	public static final ListNumbering LOWERALPHA = new ListNumbering(
		VAR_LOWERALPHA);


	private ListNumbering(int value)
	{
		super(value);
	}
	
	private static String xorDecode(int key, char[] array)
	{
		int length = array.length;
		for (int index = 0; length > index; index++)
		{
			char c = array[index];
			int mask;
            switch(index % 7)
            {
            case 0:
            	mask = 110;
                break;

            case 1:
            	mask = 6;
                break;

            case 2:
            	mask = 49;
                break;

            case 3:
            	mask = 77;
                break;

            case 4:
            	mask = 120;
                break;

            case 5:
            	mask = 120;
                break;

            default:
            	mask = 87;
                break;
             
            }		
            array[index] = (char)(mask ^ key ^ c);
		}
		return (new String(array)).intern();				
	
	}
	
	private static char[] toCharArray(String str)
	{
		char[] a = str.toCharArray();
        if(a.length == 1)
        {
        	a[0] ^= 87;   
        }
        return a;	    
    }	

	/** 
	 * Sees if the object is equal to the current one.
	 * @param obj object to compare
	 * @return success if equal
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof ListNumbering && 
			((ListNumbering)obj).getValue() == getValue());
	}

	/** 
	 * Gets the name.
	 * @return the name as a string
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_NONE:
				return names[0];
			case VAR_DISC:
				return names[3];
			case VAR_CIRCLE:
				return names[4];
			case VAR_SQUARE:
				return names[1];
			case VAR_DECIMAL:
				return names[2];
			case VAR_UPPERROMAN:
				return names[8];
			case VAR_LOWERROMAN:
				return names[7];
			case VAR_UPPERALPHA:
				return names[6];
			case VAR_LOWERALPHA:
				return names[5];
			default:
				return String.valueOf(getValue());
		}
	}

	/** 
	 * Converts the object to a string.
	 * @return the name as a string
	 */
	public String toString()
	{
		return getName();
	}
}
