package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
* Specifies the y-axis item label position.
*/
public class YAxisLabelPosition extends Enums
{
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	public static final int VAR_LEFT_OF_YAXIS = 2;
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	public static final int VAR_AUTOMATIC = 4;


	private static final String[] labels;
	
	/**
	* Returns the instance of the label position for left the plot area.
	*/

	public static final YAxisLabelPosition LEFT_OF_PLOTAREA;
	/**
	* Returns the instance of the label position for right the plot area.
	*/

	public static final YAxisLabelPosition RIGHT_OF_PLOTAREA;
	/**
	* Returns the instance of the label position for left the y-axis.
	*/

	public static final YAxisLabelPosition LEFT_OF_YAXIS;
	/**
	* Returns the instance of the label position for right the y-axis.
	*/

	public static final YAxisLabelPosition RIGHT_OF_YAXIS;
	/**
	* Returns the instance of the label position for auto.
	*/

	public static final YAxisLabelPosition AUTOMATIC;

	/** @exclude */
private YAxisLabelPosition(int var)
	{
		super(var);
	}

	/** @exclude */
 public String getName()
 	{
 		switch(getValue())
 		{
 			case VAR_LEFT_OF_PLOTAREA:
				return labels[4];
			case VAR_RIGHT_OF_PLOTAREA:
				return labels[0];
			case VAR_LEFT_OF_YAXIS:
				return labels[3];
			case VAR_RIGHT_OF_YAXIS:
				return labels[1];
			case VAR_AUTOMATIC:
				return labels[2];
		
 			default:
 				return String.valueOf(getValue());
 		}
 	}

 	/** @exclude */
 public boolean equals(Object object)
 	{
 		if(object instanceof YAxisLabelPosition)
 		{
 			if(((YAxisLabelPosition)object).getValue() == getValue())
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
			case 0: mask = 53; break;
 			case 1: mask = 56; break;
 			case 2: mask = 125; break;
 			case 3: mask = 31; break;
 			case 4: mask = 89; break;
 			case 5: mask = 13; break;
 			default: mask = 56;
 		}
 			chars[index] = (char)(key ^ (int)mask ^ (int)ch);
 	}
 	return(new String(chars).intern());
 	}
 	
 	private static char[] toCharArrayFixed(String string)
 	{
 		char[] chars = string.toCharArray();
 			if(chars.length == 1)
 				chars[0] ^= 56;
 				
 		
 		return chars;
 	}


		static
		{
			String[] temporary=java.util.Collections.nCopies(5, "").toArray(new String[0]);
			int kk="".length();
			char ch='\u000f';
			int ii=-1;
			int jj=0;

			while (true)
				{
					ii++;
					String string3=decodeLabel(30,toCharArrayFixed(""));
					int jj2=jj;
					jj++;
					temporary[jj2]=string3;
					ii+=ch;
					if (ii>=kk) break;
					ch="".charAt(ii);
				}

			ii=-1;
			kk="".length();
			ch=11;
			while (true)
				{
					ii++;
					String string3=decodeLabel(4,toCharArrayFixed(""));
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
			LEFT_OF_PLOTAREA = new YAxisLabelPosition(VAR_LEFT_OF_PLOTAREA);
			RIGHT_OF_PLOTAREA = new YAxisLabelPosition(VAR_RIGHT_OF_PLOTAREA);
			LEFT_OF_YAXIS = new YAxisLabelPosition(VAR_LEFT_OF_YAXIS);
			RIGHT_OF_YAXIS = new YAxisLabelPosition(VAR_RIGHT_OF_YAXIS);
			AUTOMATIC = new YAxisLabelPosition(VAR_AUTOMATIC);
		}
}
