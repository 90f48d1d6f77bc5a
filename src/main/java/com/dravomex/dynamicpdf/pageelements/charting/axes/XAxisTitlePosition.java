package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
* Specifies the title position of the x-axis item.
*/
public final class XAxisTitlePosition extends Enums
{
	/** @exclude */
public static final int VAR_BELOW_PLOTAREA = 0;
	/** @exclude */
public static final int VAR_ABOVE_PLOTAREA = 1;
	/** @exclude */
public static final int VAR_BELOW_XAXIS = 2;
	/** @exclude */
public static final int VAR_ABOVE_XAXIS = 3;
	/** @exclude */
public static final int VAR_AUTOMATIC = 4;

private static final String[] labels;

	/**
	* Returns the instance of the title position for below the element.
	*/
	public static final XAxisTitlePosition BELOW_PLOTAREA;
	/**
	* Returns the instance of the title position for above the element.
	*/

	public static final XAxisTitlePosition ABOVE_PLOTAREA;
	/**
	* Returns the instance of the title position for below the x-axis element.
	*/

	public static final XAxisTitlePosition BELOW_XAXIS;
	/**
	* Returns the instance of the title position for above the x-axis element.
	*/

	public static final XAxisTitlePosition ABOVE_XAXIS;
	/**
	* Returns the instance of the title position for automatic.
	*/

	public static final XAxisTitlePosition AUTOMATIC;

	/** @exclude */
private XAxisTitlePosition(int var)
	{
		super(var);
	}

	/** @exclude */
 public String getName()
 	{
 		switch(getValue())
 		{
 			case VAR_BELOW_PLOTAREA:
				return labels[2];
			case VAR_ABOVE_PLOTAREA:
				return labels[0];
			case VAR_BELOW_XAXIS:
				return labels[3];
			case VAR_ABOVE_XAXIS:
				return labels[1];
			case VAR_AUTOMATIC:
				return labels[4];
		
 			default:
 				return String.valueOf(getValue());
 		}
 	}

 	/** @exclude */
 public boolean equals(Object object)
 	{
 		if(object instanceof XAxisTitlePosition)
 		{
 			if(((XAxisTitlePosition)object).getValue() == getValue())
 				return true;
 		}

 		return false;
 	}
 	
 	/** @exclude */
 public String toString()
 	{
 		return getName();
 	}

 	private static String decodeLabel(int key,char[] chars)
	{
	int length = chars.length;
	for(int index=0;length>index;index++)
	{
		char ch = (chars[index]);
		char mask;
		switch(index % 7) {
			case 0: mask = 18; break;
 			case 1: mask = 86; break;
 			case 2: mask = 11; break;
 			case 3: mask = 5; break;
 			case 4: mask = 16; break;
 			case 5: mask = 106; break;
 			default: mask = 75;
 		}
 			chars[index] = (char)(key ^ (int)mask ^ (int)ch);
 	}
 	return(new String(chars).intern());
 	}
 	
 	private static char[] toCharArrayFixed(String string)
 	{
 		char[] chars = string.toCharArray();
 			if(chars.length == 1)
 				chars[0] ^= 75;
 				
 		
 		return chars;
 	}


		static
		{
			String[] temporary=java.util.Collections.nCopies(5, "").toArray(new String[0]);
			int kk="".length();
			char ch='\r';
			int ii=-1;
			int jj=0;

			while (true)
				{
					ii++;
					String string3=decodeLabel(86,toCharArrayFixed(""));
					int jj2=jj;
					jj++;
					temporary[jj2]=string3;
					ii+=ch;
					if (ii>=kk) break;
					ch="".charAt(ii);
				}

			ii=-1;
			kk="".length();
			ch=10;
			while (true)
				{
					ii++;
					String string3=decodeLabel(67,toCharArrayFixed(""));
					int jj2=jj;
					jj++;
					temporary[jj2]=string3;
					ii+=ch;
					if (ii>=kk) break;
					ch="".charAt(ii);
				}
			labels=temporary;
		}

		
		static
		{
			BELOW_PLOTAREA = new XAxisTitlePosition(VAR_BELOW_PLOTAREA);
			ABOVE_PLOTAREA = new XAxisTitlePosition(VAR_ABOVE_PLOTAREA);
			BELOW_XAXIS = new XAxisTitlePosition(VAR_BELOW_XAXIS);
			ABOVE_XAXIS = new XAxisTitlePosition(VAR_ABOVE_XAXIS);
			AUTOMATIC = new XAxisTitlePosition(VAR_AUTOMATIC);
		}
}
