package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the values for the border thickness property
 */
public final class BorderThickness extends Enums
{
	private static String decode(final int i, final char[] cArray)
	{
		final int l=cArray.length;
		for (int j=0;l>j;j++)
		{
			final char c=cArray[j];
			char d0;
			switch (j%7) 
			{
			case 0:
				d0=82;break;
			case 1:
				d0=11;break;
			case 2:
				d0=43;break;
			case 3:
				d0=83;break;
			case 4:
				d0=36;break;
			case 5:
				d0=35;break;
			default:
				d0=98;break;
			}
			cArray[j]=(char)(d0^i^c);
		}
		return new String(cArray).intern();
	}

	private static char[] toCharsXor(String s)
	{
		char[] ca=s.toCharArray();
		if (ca.length == 1)
		{
			ca[0]^=98;
		}
		return ca;
	}

	/**
	 * Indicates the thin border.
	 */
	public static final int VAR_THIN = 1;
	/**
	 * Indicates the medium border.
	 */
	public static final int VAR_MEDIUM = 2;
	/**
	 * Indicates the thick border.
	 */
	public static final int VAR_THICK = 3;

	private static final String[] names;

	// Decodes the string table
	static
	{
		String[] decoded=new String[3]; java.util.Arrays.fill(decoded, "");
		int index=0;
		int length="".length();
		int position=-1;
		char partLength='\u0006';
		while (true)
		{
			int start=position+1;
			String s=decode(107, toCharsXor(""));
			decoded[index++]=s;
			position=partLength+start;
			if (position>=length)
			{
				break;
			}
			partLength="".charAt(position);
		}
		names=decoded;
	}

    /**
     * @see com.dravomex.dynamicpdf.Enums#getName()
     */
	@Override
	public String getName()
	{
		String n="";
		switch (this.getValue())
		{
			case VAR_THIN:
				n=names[1];
				break;
			case VAR_MEDIUM:
				n=names[0];
				break;
			case VAR_THICK:
				n=names[2];
				break;
			default:
				n=""+this.getValue();
				break;
		}
		return n;
	}


    /**
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString()
	{
		return getName();
	}

    /**
     * The thin border.
     */
    public static final BorderThickness THIN = new BorderThickness(VAR_THIN);
    /**
     * The medium border.
     */
    public static final BorderThickness MEDIUM = new BorderThickness(VAR_MEDIUM);
    /**
     * The thick border.
     */
    public static final BorderThickness THICK = new BorderThickness(VAR_THICK);
	
	
	
	/**
	 * Creates a new BorderThickness instance
	 * @param value The border thickness value
	 */
	private BorderThickness(int value)
	{
		super(value);
	}


	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		return (obj instanceof BorderThickness) && (((BorderThickness) obj).getValue()==this.getValue());
	}
	
}
