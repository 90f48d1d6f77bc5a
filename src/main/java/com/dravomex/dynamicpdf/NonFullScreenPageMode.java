package com.dravomex.dynamicpdf;

/** 
 * Specifies which panel is shown when the document is not displayed
 * in full-screen mode.
 */
public class NonFullScreenPageMode
extends com.dravomex.dynamicpdf.Enums
{
    public static final int VAR_SHOW_NONE = 0;
	public static final int VAR_SHOW_OUTLINES = 0x01;
	public static final int VAR_SHOW_THUMBNAILS = 0x02;
	public static final int VAR_SHOW_OPTIONALCONTENT = 0x03;

	private static final String[] names;

	// Decodes the name table from two packed, length-prefixed chunks.
	static
	{
		int secondPos = -1;
		String[] decoded = new String[4]; java.util.Arrays.fill(decoded, "");
		int packedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		int slot = 0;
		int nextSlot;
		while (true)
		{
			int start = pos + 1;
			String s = xorDecode(120,
					toCharArray(""));
			nextSlot = slot + 1;
			decoded[slot] = s;
			pos = chunkLength + start;
			if (pos >= packedLength)
			{
				break;
			}
			chunkLength = "".charAt(pos);
			slot = nextSlot;
		}
		int secondLength = "".length();
		char secondChunkLength = '\u0013';
		while (true)
		{
			secondPos++;
			String s = xorDecode(54, toCharArray(""));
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
	 * Document does not display any panel.
	 */
	public static final NonFullScreenPageMode SHOW_NONE = 
		new NonFullScreenPageMode(VAR_SHOW_NONE);

	/** 
	 * Show the document outline panel when displayed.
	 */
	public static final NonFullScreenPageMode SHOW_OUTLINES = 
		new NonFullScreenPageMode(VAR_SHOW_OUTLINES);

	/** 
	 * Show the document thumbnails panel when displayed.
	 */
	public static final NonFullScreenPageMode SHOW_THUMBNAILS = 
		new NonFullScreenPageMode(VAR_SHOW_THUMBNAILS);

	/** 
	 * Show the optional content panel when displayed.
	 */
	public static final NonFullScreenPageMode SHOW_OPTIONALCONTENT = 
		new NonFullScreenPageMode(VAR_SHOW_OPTIONALCONTENT);


	private NonFullScreenPageMode(int value)
	{
		super(value);
	}

	private static String xorDecode(int key, char[] array)
	{
		int length = array.length;
		for (int i = 0; length > i; i++)
		{
			char c = array[i];
			int mask;

			int xv = i % 7;
			switch (xv)
			{
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 101;
					break;
			}

			array[i] = (char)(mask ^ key ^ c);
		}
		
		return new String(array).intern();

	}

	private static char[] toCharArray(String str)
	{
		char[] a = str.toCharArray();
		if (a.length == 1) a[0] ^= 0x65;
		return a;
	}



	/** 
	 * Sees if the object is equal to the current one.
	 * @param obj object to compare
	 * @return success if equal
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof NonFullScreenPageMode && 
			((NonFullScreenPageMode)obj).getValue() == getValue());
	}

	/** 
	 * Gets the name.
	 * @return the name as a string
	 */
	public String getName()
	{
		switch (getValue())
		{
			case VAR_SHOW_NONE:
				return names[0];
			case VAR_SHOW_OUTLINES:
				return names[3];
			case VAR_SHOW_THUMBNAILS:
				return names[1];
			case VAR_SHOW_OPTIONALCONTENT:
				return names[2];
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
