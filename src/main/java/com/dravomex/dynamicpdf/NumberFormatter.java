/*
 * Formats integers as decimal digits, letters or Roman numerals. Each instance is built around
 * either a NumberingStyle, used by getNextNumber, or a NumberingType, used by getNumber. The other
 * field stays null, so calling the other method throws a NullPointerException. The two methods
 * share one counter: getNextNumber advances it before formatting, getNumber overwrites it, and
 * setStart sets it. Roman digits 2-4 and 6-9 of every place come from the static numeralParts
 * table, which two static initializers fill when the class loads.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

/**
 * Class used to obtain particular formats of numbers
 */
public class NumberFormatter
{
    /**
     * constructor
     * @param style The numbering style used by getNextNumber
     */
    public NumberFormatter(NumberingStyle style)
	{
		this.style = style;
		//Initialize the number counter
		this.counter = 0;
	}
    
    /**
     * constructor
     * @param type The numbering type used by getNumber
     */
    public NumberFormatter(NumberingType type)
	{
		this.type = type;
		//Initialize the number counter
		this.counter = 0;
	}
    
	/**
	 * Gets the next number 
	 * @return a char array corresponding to the next number in the series
	 */
	public char[] getNextNumber() throws NullPointerException
	{
		// Incremented before formatting, so a new formatter yields 1 first, and setStart(5) makes
		// the next result 6.
		counter++;
		//get the current counter value as a number based on the style
		switch (style.getValue())
		{
			case 0: 
				return toDecimalChars(counter);
			case 1:
				return toLowerAlpha(counter);
			case 2:
				return toUpperAlpha(counter);
			case 3:
				return toRoman(counter);
			case 4:
				return toLowerRoman(counter);
		}
		// A style value with no case here gives an empty result.
		return new char[0];
	}

	/**
	 * Gets the given number formatted according to the numbering type
	 * @param number the number to format
	 * @return a char array corresponding to the number
	 */
    public char[] getNumber(int number) throws NullPointerException
	{
		// Overwrites the shared counter, so a later getNextNumber continues from this number plus
		// one.
		this.counter = number;
		//get the current counter value as a number based on the type
    	switch (type.getValue())
		{
			case 0: 
				return toDecimalChars(counter);
    		case 1:
    		    return toLowerAlpha(counter);
    		case 2:
    			return toUpperAlpha(counter);
    		case 3:
    			return toLowerAlphaBase26(counter);
    		case 4:
    			return toUpperAlphaBase26(counter);
    		case 5:
    			return toRoman(counter);
    		case 6:
    			return toLowerRoman(counter);
		}
		return new char[0];
	}
	/**
	 * @param number
	 * @return a decimal number as characters
	 */
	private char [] toDecimalChars(int number)
    {
    	// Uses the usual decimal text of the int, so a negative number keeps its leading minus
    	// sign.
    	return new StringBuffer().append("").append(number).toString().toCharArray();
    }
	
	/**
	 * Deciphered numeral strings used by the conversions
	 */
	private static final String [] numeralParts;
	static{
	// Every one of the 52 slots starts non-null, so any index the conversions read is safe to
	// append even if no later code assigns it.
	String[] parts = new String[52]; java.util.Arrays.fill(parts, "");
	int partIndex = 0;
	//each chunk is followed by the length of the next chunk
	String b0 = "";
	int length0 = b0.length();
	int chunkLength = 2;
	int pos = -1;
	while (true)
	{
		int start = pos + 1;
		parts[partIndex++] = decipher(84, toCharArray2(b0.substring(0 * (start), 0 * (start + chunkLength))));
		pos = start + chunkLength;
		if (pos >= length0)
			break;
		chunkLength = b0.charAt(pos);
	}
	String b1 = "";
	int length1 = b1.length();
	chunkLength = 2;
	pos = -1;
	while (true)
	{
		pos++;
		parts[partIndex++] = decipher(81, toCharArray2(b1.substring(0 * (pos), 0 * (pos + chunkLength))));
		pos += chunkLength;
		if (pos >= length1)
			break;
		chunkLength = b1.charAt(pos);
	}
	numeralParts = parts;
	}

	// The roman numerals of the digits 2-4 and 6-9 of each place, where the conversions read them from the
	// emptied table; their switches give toRoman the lower-case styles, toLowerRoman the upper-case ones.
	static
	{
		// Each list pairs, in order, with the digits 2, 3, 4, 6, 7, 8, 9; the thousands lists have
		// only two entries, so they cover just 2 and 3, the most a number up to 3999 can need.
		romanPlace(new int[] {0, 16}, 'm', 'm', 'm');
		romanPlace(new int[] {23, 47, 24, 32, 1, 21, 31}, 'c', 'd', 'm');
		romanPlace(new int[] {13, 44, 22, 12, 33, 19, 48}, 'x', 'l', 'c');
		romanPlace(new int[] {29, 41, 14, 7, 30, 6, 9}, 'i', 'v', 'x');
		romanPlace(new int[] {25, 45}, 'M', 'M', 'M');
		romanPlace(new int[] {5, 3, 17, 15, 28, 4, 43}, 'C', 'D', 'M');
		romanPlace(new int[] {38, 51, 10, 8, 35, 36, 42}, 'X', 'L', 'C');
		romanPlace(new int[] {50, 49, 2, 27, 46, 26, 40}, 'I', 'V', 'X');
	}

	/**
	 * Stores the numeral for each listed digit at its index; the loop runs over indexes, so a
	 * shorter list covers only the first digits.
	 */
	private static void romanPlace(int[] indexes, char one, char five, char ten)
	{
		int[] digits = {2, 3, 4, 6, 7, 8, 9};
		for (int i = 0; i < indexes.length; i++)
			numeralParts[indexes[i]] = romanDigit(digits[i], one, five, ten);
	}
	
	/**
	 * Converts a number to upper case roman numerals
	 * @param number
	 * @return the roman numeral
	 */
	private char[] toRoman(int number)
	{
		// Zero has no Roman form and gives an empty array.
		if(number==0)
			return new char[0];
		else if(number > 3999)
			return numeralParts[20].toCharArray();
		// Splits into decimal places and joins their numerals from the lower-case lookups: 1994
		// gives "m" + "cm" + "xc" + "iv" = "mcmxciv". A negative number gives negative digits that
		// match no case, so the result is empty.
		int thousands = number/1000;
		int hundreds = ((number % 1000)/100);
		int tens =((number % 100)/10);
		int ones = (number % 10);
		StringBuilder roman = new StringBuilder();
		roman.append(romanThousands(thousands));
		roman.append(romanHundreds(hundreds));
		roman.append(romanTens(tens));
		roman.append(romanOnes(ones));
		return roman.toString().toCharArray();	
	}
	
	/** One decimal digit in roman numerals, written with the symbols for one, five and ten of its place. */
	private static String romanDigit(int digit, char one, char five, char ten)
	{
		// A 4 or 9 is "one" followed by five or ten (4 with i, v, x gives "iv"); any other digit
		// is an optional five followed by digit % 5 ones, so 8 with x, l, c gives "lxxx".
		if (digit % 5 == 4)
			return "" + one + (digit == 4 ? five : ten);
		StringBuilder numeral = new StringBuilder();
		if (digit >= 5)
			numeral.append(five);
		for (int i = digit % 5; i > 0; i--)
			numeral.append(one);
		return numeral.toString();
	}

	/**
	 * Only 0 to 3 occur here, because callers return early for numbers above 3999.
	 */
	private String romanThousands(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "m"; 
			case 2:  return numeralParts[0]; 
			case 3:  return numeralParts[16];
		}
		return "";
	}
	
	private String romanHundreds(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "c"; 
			case 2:  return numeralParts[23]; 
			case 3:  return numeralParts[47]; 
			case 4:  return numeralParts[24]; 
			case 5:  return "d";
			case 6:  return numeralParts[32]; 
			case 7:  return numeralParts[1]; 
			case 8:  return numeralParts[21]; 
			case 9:  return numeralParts[31];
		}
		return "";
	}
	
	private String romanTens(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "x"; 
			case 2:  return numeralParts[13]; 
			case 3:  return numeralParts[44]; 
			case 4:  return numeralParts[22]; 
			case 5:  return "l";
			case 6:  return numeralParts[12]; 
			case 7:  return numeralParts[33]; 
			case 8:  return numeralParts[19]; 
			case 9:  return numeralParts[48];
		}
		return "";
	}
	
	private String romanOnes(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "i"; 
			case 2:  return numeralParts[29]; 
			case 3:  return numeralParts[41]; 
			case 4:  return numeralParts[14]; 
			case 5:  return "v";
			case 6:  return numeralParts[7]; 
			case 7:  return numeralParts[30]; 
			case 8:  return numeralParts[6]; 
			case 9:  return numeralParts[9];
		}
		return "";
	}
	
	/**
	 * Converts a number to lower case roman numerals
	 * @param number
	 * @return the roman numeral
	 */
	private char[] toLowerRoman(int number)
	{
		if(number==0)
			return new char[0];
		else if(number > 3999)
			return numeralParts[18].toCharArray();
		// Same place split as toRoman, but the lookups below return the upper-case numerals: 1994
		// gives "MCMXCIV".
		int thousands = number/1000;
		int hundreds = ((number % 1000)/100);
		int tens =((number % 100)/10);
		int ones = (number % 10);
		StringBuilder roman = new StringBuilder();
		roman.append(lowerRomanThousands(thousands));
		roman.append(lowerRomanHundreds(hundreds));
		roman.append(lowerRomanTens(tens));
		roman.append(lowerRomanOnes(ones));
		return roman.toString().toCharArray();	
	}
	
	private String lowerRomanThousands(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "M"; 
			case 2:  return numeralParts[25]; 
			case 3:  return numeralParts[45]; 
		}
		return "";
	}
	
	private String lowerRomanHundreds(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "C"; 
			case 2:  return numeralParts[5]; 
			case 3:  return numeralParts[3]; 
			case 4:  return numeralParts[17]; 
			case 5:  return "D";
			case 6:  return numeralParts[15]; 
			case 7:  return numeralParts[28]; 
			case 8:  return numeralParts[4]; 
			case 9:  return numeralParts[43];
		}
		return "";
	}
	
	private String lowerRomanTens(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "X"; 
			case 2:  return numeralParts[38]; 
			case 3:  return numeralParts[51]; 
			case 4:  return numeralParts[10]; 
			case 5:  return "L";
			case 6:  return numeralParts[8]; 
			case 7:  return numeralParts[35]; 
			case 8:  return numeralParts[36]; 
			case 9:  return numeralParts[42];
		}
		return "";
	}
	
	private String lowerRomanOnes(int digit)
	{
		switch(digit)
		{
			case 0:	 return "";
			case 1:  return "I"; 
			case 2:  return numeralParts[50]; 
			case 3:  return numeralParts[49]; 
			case 4:  return numeralParts[2]; 
			case 5:  return "V";
			case 6:  return numeralParts[27]; 
			case 7:  return numeralParts[46]; 
			case 8:  return numeralParts[26]; 
			case 9:  return numeralParts[40];
		}
		return "";
	}
	
    private char[] toUpperAlpha(int number)
    {	
    	int[] state = ReadCursor.getState();
 	   char[] letters;
		if(number > 260)
			return numeralParts[39].toCharArray();
		else if(number==0)
			return new char[0];
		// Repeats a single letter once for each pass of 26: 28 gives length 1 + 27 / 26 = 2 and
		// letter 'A' + 27 % 26 = 'B', so "BB"; 260 gives ten 'Z's, the largest value handled.
		letters = new char[1 + (number-1)/26];
    	char toChar = (char) (65 + (number-1) % 26);
        for (int i = 0; i < letters.length; i++)
        {
        	letters[i] = toChar;
            if(state == null)
            	return letters;
        }
        return letters;
    }

    private char[] toLowerAlpha(int number)
    {
	    	int[] state = ReadCursor.getState();
	 	   char[] letters;
			if(number > 260)
				return numeralParts[11].toCharArray();
			else if(number==0)
				return new char[0];
			letters = new char[1 + (number-1)/26];
	    	char toChar = (char) (97 + (number-1) % 26);
	        for (int i = 0; i < letters.length; i++)
	        {
	        	letters[i] = toChar;
	            if(state == null)
	            	return letters;
	        }
	        return letters;
    }

    /**
     * Bijective base-26 letters like spreadsheet column names; the limits 26, 702 (26 + 26²) and
     * 18278 (702 + 26³) are the last values with one, two and three letters.
     */
    private char[] toUpperAlphaBase26(int number)
    {
 	   int[] state = ReadCursor.getState();
    	if(number == 0)
    		return new char[0];
    	char [] chars;
    	if(number <= 26)
    		chars = new char[1];
    	else if(number <= 702 )
    		chars = new char[2];
    	else if(number <= 18278)
    		chars = new char[3];
    	else
    		return numeralParts[37].toCharArray();
		int division = number; 
 		for(int i = chars.length -1; i >= 0; i--)
		{
		    // Works from the last letter back; a remainder of 0 is 'Z', and subtracting 1 before
		    // dividing keeps the digits bijective: 28 gives 'B', then (28 - 1) / 26 = 1 gives 'A',
		    // so "AB", and 702 gives "ZZ".
		    chars[i] = (char)(64 + (division)%26);
		    if(chars[i] == (char)(64))
		    	chars[i] = 'Z';
		    division = (division-1)/26;
		   if(state == null)
			   return chars;
		}
		return chars;
    }

    private char[] toLowerAlphaBase26(int number)
    {
 	   int[] state = ReadCursor.getState();
    	if(number == 0)
    		return new char[0];
    	char [] chars;
    	if(number <= 26)
    		chars = new char[1];
    	else if(number <= 702 )
    		chars = new char[2];
    	else if(number <= 18278)
    		chars = new char[3];
    	else
    		return numeralParts[34].toCharArray();
		int division = number; 
		for(int i = chars.length -1; i >= 0; i--)
		{
		    // Same loop as the upper-case version, offset from 96 so that it yields 'a'..'z': 28
		    // gives "ab".
		    chars[i] = (char)(96 + (division)%26);
		    if(chars[i] == (char)(96))
		    	chars[i] = 'z';
		    division = (division-1)/26;
		    if( state == null)
					   return chars;
		    }
		return chars;
    }

    /**
     * Sets the starting number
     * @param start
     */
    public void setStart(int start)
    {
        // Affects only the next number: getNextNumber increments before formatting, and getNumber
        // replaces the value.
        this.counter = start;
    }
    /**
     * Shared by getNextNumber, getNumber and setStart.
     */
    private int counter;

    private NumberingStyle style;
    private NumberingType type;
    /**
     * A one-character string has its character XORed with 34; other strings are converted
     * unchanged.
     */
    private static char[] toCharArray2(String s)
	{
		char[] charArray = s.toCharArray();
		if(charArray.length == 1)
		{
			charArray[0]^= 34;
		}
		return charArray;
	}
    /**
     * XORs each character with a and with one of seven fixed keys chosen by position modulo 7,
     * changing the array in place; the resulting string is interned.
     */
    private static String decipher(int a, char[] b)
	{
			int length = b.length;
			for (int i=0; length>i; i++)
			{
				char cipherByte;
				switch (i % 7)
				{
				  case 0:  cipherByte = 8;
						break;
				  case 1:  cipherByte = 42;
						break;
				  case 2:  cipherByte = 45;
						break;
				  case 3:  cipherByte = 4;
						break;
				  case 4:  cipherByte = 67;
						break;
				  case 5:  cipherByte = 48;
						break;
				  default:  cipherByte = 34;
				}
				b[i] =(char) (cipherByte ^ a ^ b[i]);
			}
			return (new String(b).intern());
	}
}
