/*
 * Defines the three y-axis anchor choices as singleton instances, each with an int code from 0 to
 * 2 that the y-axis label code switches on. The first static block fills the labels table before
 * the second builds the instances. getName, which toString returns, maps each code to one entry of
 * that table.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
* Specifies the y-axis item anchor type.
*/
public class YAxisAnchorType extends Enums
{
	public static final int VAR_LEFT = 0;
	public static final int VAR_RIGHT = 1;
	public static final int VAR_FLOATING = 2;


	/**
	 * Filled once by the first static block. getName indexes it with 0 to 2, so it must keep at
	 * least three entries.
	 */
	private static final String[] labels;
	
	/**
	* Returns the instance of the anchor type for left.
	*/

	public static final YAxisAnchorType LEFT;
	/**
	* Returns the instance of the anchor type for right.
	*/

	public static final YAxisAnchorType RIGHT;
	/**
	* Returns the instance of the anchor type for float.
	*/

	public static final YAxisAnchorType FLOATING;

	/** @exclude */
private YAxisAnchorType(int var)
	{
		super(var);
	}

	/** @exclude */
 public String getName()
 	{
 		// The constructor is private and only three constants are built, so the default branch
 		// runs only for some other code and then yields that code as text.
 		switch(getValue())
 		{
 			case VAR_LEFT:
				return labels[2];
			case VAR_RIGHT:
				return labels[1];
			case VAR_FLOATING:
				return labels[0];
		
 			default:
 				return String.valueOf(getValue());
 		}
 	}

 	/** @exclude */
 public boolean equals(Object object)
 	{
 		if(object instanceof YAxisAnchorType)
 		{
 			if(((YAxisAnchorType)object).getValue() == getValue())
 				return true;
 		}

 		return false;
 	}
 	
 	/** @exclude */
 public String toString()
 	{
 		return getName();
 	}

 	/**
 	 * XORs each character in place with the key and a mask that repeats every seven positions,
 	 * then returns the interned string.
 	 */
 	private static String decodeLabel(int key,char[] chars)
	{
	int length = chars.length;
	for(int index=0;length>index;index++)
	{
		char ch = (chars[index]);
		char mask;
		switch(index % 7) {
			case 0: mask = 112; break;
 			case 1: mask = 58; break;
 			case 2: mask = 15; break;
 			case 3: mask = 17; break;
 			case 4: mask = 103; break;
 			case 5: mask = 53; break;
 			default: mask = 76;
 		}
 			chars[index] = (char)(key ^ (int)mask ^ (int)ch);
 	}
 	return(new String(chars).intern());
 	}
 	
 	private static char[] toCharArrayFixed(String string)
 	{
 		char[] chars = string.toCharArray();
 			if(chars.length == 1)
 				chars[0] ^= 76;
 				
 		
 		return chars;
 	}


		static
		{
			String[] temporary=java.util.Collections.nCopies(3, "").toArray(new String[0]);
			int kk="".length();
			char ch='\b';
			int ii=-1;
			int jj=0;

			// Each pass stores one decoded entry in the next slot of temporary and advances ii by
			// the step in ch. It stops once ii reaches kk; otherwise it reads the next step for ch
			// from the source.
			while (true)
				{
					ii++;
					String string3=decodeLabel(81,toCharArrayFixed(""));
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
			LEFT = new YAxisAnchorType(VAR_LEFT);
			RIGHT = new YAxisAnchorType(VAR_RIGHT);
			FLOATING = new YAxisAnchorType(VAR_FLOATING);
		}
}
