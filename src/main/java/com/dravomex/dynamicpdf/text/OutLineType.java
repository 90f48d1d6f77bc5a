/*
 * Models the two font outline kinds, TrueType and PostScript, as two OutLineType instances with
 * values 0 and 1. The static block fills the names array before it creates the two instances.
 * getName and toString look up a name by value, and any other value prints as its decimal number.
 * equals compares values only.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class OutLineType extends Enums
{
	/**
	 * These int values match the ones given to the two instances, so switch statements on getValue
	 * can use them.
	 */
	public static final int VAR_TRUE_TYPE_OUTLINE = 0;
	public static final int VAR_POST_SCRIPT_OUTLINE = 1;
        private static final String[] names;
        public static final OutLineType TRUE_TYPE_OUTLINE;
        public static final OutLineType POST_SCRIPT_OUTLINE;

        static
        {
              String initdata = "";
              // Every slot starts non-null before the loop below assigns names.
              String[] strs = new String[2]; java.util.Arrays.fill(strs, "");
              int length = initdata.length();
              int e = -1;
              int i = 0;
              int j = 15;
              // e steps through initdata by a skip value j, which starts at 15 and is then read
              // from initdata itself; the loop ends once e reaches the end.
              while (true) {
                    e++;
                    strs[i] = decode( 113, toChars("" ));
                    i++;
                    if ((e = j + e) >= length) {
                          break;
                    }
                    j = initdata.charAt(e);
              }

              names = strs;
              // The constructor is private, so these two are the only instances this class
              // creates.
              TRUE_TYPE_OUTLINE = new OutLineType(0);
              POST_SCRIPT_OUTLINE = new OutLineType(1);
        }

        private OutLineType( int value )
	{
              super(value);
        }

        private static String decode(int key, char[] data)
        {
              int length = data.length;
              int idx = 0;
              while (length > idx) {
                    char ch = data[idx];
                    int mask;
                    switch (idx % 7) {
                    case 0:
                          mask = 102;
                          break;
                    case 1:
                          mask = 127;
                          break;
                    case 2:
                          mask = 81;
                          break;
                    case 3:
                          mask = 63;
                          break;
                    case 4:
                          mask = 78;
                          break;
                    case 5:
                          mask = 50;
                          break;
                    default:
                          mask = 98;
                    }
                    data[idx] = (char)(mask ^ key ^ ch);
                    idx++;
              }
              return new String(data).intern();
        }

	public boolean equals(Object obj)
	{
		// Any OutLineType with the same value counts as equal, whatever the instance.
		return (obj instanceof OutLineType) && ((OutLineType)obj).getValue() == getValue();
	}
	
	public String getName()
	{
		String s = null;
		// A value other than 0 or 1 falls to the default branch and yields its decimal text.
		switch (getValue())
		{
			case VAR_TRUE_TYPE_OUTLINE:
                            s = names[VAR_TRUE_TYPE_OUTLINE];
                            break;
			case VAR_POST_SCRIPT_OUTLINE:
                            s = names[VAR_POST_SCRIPT_OUTLINE];
                            break;
			default:
                            s = String.valueOf(getValue());
		}
		return s;
	}

    public String toString()
    {
        return getName();
    }
        
        private static char[] toChars( String s )
        {
                char[] temp =  s.toCharArray();
                if ( temp.length == 1)
                        temp[0] ^= 0x62;
                return temp;
        }

}
