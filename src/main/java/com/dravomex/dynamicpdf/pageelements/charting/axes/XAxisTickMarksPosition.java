package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
* Specifies the tick mark position of the x-axis item.
*/
public class XAxisTickMarksPosition extends Enums
{
	static final int VAR_ABOVE = 0;
	static final int VAR_BELOW = 1;
	static final int VAR_ACROSS = 2;
	static final int VAR_AUTOMATIC = 3;


	private static final String[] labels;
	
	/**
	* Returns the instance of the tick marks position for above the element.
	*/

	public static final XAxisTickMarksPosition ABOVE;
	/**
	* Returns the instance of the tick marks position for below the element.
	*/

	public static final XAxisTickMarksPosition BELOW;
	/**
	* Returns the instance of the tick marks position for across the element.
	*/

	public static final XAxisTickMarksPosition ACROSS;
	/**
	* Returns the instance of the tick marks position for automatic.
	*/

	public static final XAxisTickMarksPosition AUTOMATIC;

	/** @exclude */
private XAxisTickMarksPosition(int var)
	{
		super(var);
	}

	/** @exclude */
 public String getName()
 	{
 		switch(getValue())
 		{
 			case VAR_ABOVE:
				return labels[2];
			case VAR_AUTOMATIC:
				return labels[0];
			case VAR_BELOW:
				return labels[1];
			case VAR_ACROSS:
				return labels[3];
		
 			default:
 				return String.valueOf(getValue());
 		}
 	}

 	/** @exclude */
 public boolean equals(Object object)
 	{
 		if(object instanceof XAxisTickMarksPosition)
 		{
 			if(((XAxisTickMarksPosition)object).getValue() == getValue())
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
			case 0: mask = 89; break;
 			case 1: mask = 119; break;
 			case 2: mask = 58; break;
 			case 3: mask = 50; break;
 			case 4: mask = 95; break;
 			case 5: mask = 124; break;
 			default: mask = 51;
 		}
 			chars[index] = (char)(key ^ (int)mask ^ (int)ch);
 	}
 	return(new String(chars).intern());
 	}
 	
 	private static char[] toCharArrayFixed(String string)
 	{
 		char[] chars = string.toCharArray();
 			if(chars.length == 1)
 				chars[0] ^= 51;
 				
 		
 		return chars;
 	}


		static
		{
			String[] temporary=java.util.Collections.nCopies(4, "").toArray(new String[0]);
			int kk="".length();
			char ch='\t';
			int ii=-1;
			int jj=0;

			while (true)
				{
					ii++;
					String string3=decodeLabel(39,toCharArrayFixed(""));
					int jj2=jj;
					jj++;
					temporary[jj2]=string3;
					ii+=ch;
					if (ii>=kk) break;
					ch="".charAt(ii);
				}

			ii=-1;
			kk="".length();
			ch=5;
			while (true)
				{
					ii++;
					String string3=decodeLabel(100,toCharArrayFixed(""));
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
			ABOVE = new XAxisTickMarksPosition(VAR_ABOVE);
			BELOW = new XAxisTickMarksPosition(VAR_BELOW);
			ACROSS = new XAxisTickMarksPosition(VAR_ACROSS);
			AUTOMATIC = new XAxisTickMarksPosition(VAR_AUTOMATIC);
		}
}
