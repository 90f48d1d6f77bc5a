package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * The ImportedActionType class represents the type of an action on an ImportedPage.
 */ 
public final class ImportedActionType extends Enums
{
	/**
	 * Represents the GoTo action type.
	 */
	public static final ImportedActionType GO_TO = new ImportedActionType(ImportedActionType.VAR_GO_TO);
	
	public static final int VAR_GO_TO = 0;
	
	/**
	 * Represents the GoToR action type.
	 */
	public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType(ImportedActionType.VAR_GO_TO_REMOTE);
	
	public static final int VAR_GO_TO_REMOTE = 1;
	
	/**
	 * Represents the GoToE action type.
	 */
	public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType(ImportedActionType.VAR_GO_TO_EMBEDDED);
	
	public static final int VAR_GO_TO_EMBEDDED = 2;
	
	/**
	 * Represents the Launch action type.
	 */
	public static final ImportedActionType LAUNCH = new ImportedActionType(ImportedActionType.VAR_LAUNCH);
	
	public static final int VAR_LAUNCH = 3;
	
	/**
	 * Represents the Thread action type.
	 */
	public static final ImportedActionType THREAD = new ImportedActionType(ImportedActionType.VAR_THREAD);
	
	public static final int VAR_THREAD = 4;
	
	/**
	 * Represents the URI action type.
	 */
	public static final ImportedActionType URI = new ImportedActionType(ImportedActionType.VAR_URI);
	
	public static final int VAR_URI = 5;
	
	/**
	 * Represents the Sound action type.
	 */
	public static final ImportedActionType SOUND = new ImportedActionType(ImportedActionType.VAR_SOUND);
	
	public static final int VAR_SOUND = 6;
	
	/**
	 * Represents the Movie action type.
	 */
	public static final ImportedActionType MOVIE = new ImportedActionType(ImportedActionType.VAR_MOVIE);
	
	public static final int VAR_MOVIE = 7;
	
	/**
	 * Represents the Hide action type.
	 */
	public static final ImportedActionType HIDE = new ImportedActionType(ImportedActionType.VAR_HIDE);
	
	public static final int VAR_HIDE = 8;
	
	/**
	 * Represents the Named action type.
	 */
	public static final ImportedActionType NAMED = new ImportedActionType(ImportedActionType.VAR_NAMED);
	
	public static final int VAR_NAMED = 9;
	
	/**
	 * Represents the SubmitForm action type.
	 */
	public static final ImportedActionType SUBMIT_FORM = new ImportedActionType(ImportedActionType.VAR_SUBMIT_FORM);
	
	public static final int VAR_SUBMIT_FORM = 10;
	
	/**
	 * Represents the ResetForm action type.
	 */
	public static final ImportedActionType RESET_FORM = new ImportedActionType(ImportedActionType.VAR_RESET_FORM);
	
	public static final int VAR_RESET_FORM = 11;
	
	/**
	 * Represents the ImportData action type.
	 */
	public static final ImportedActionType IMPORT_DATA = new ImportedActionType(ImportedActionType.VAR_IMPORT_DATA);
	
	public static final int VAR_IMPORT_DATA = 12;
	
	/**
	 * Represents the JavaScript action type.
	 */
	public static final ImportedActionType JAVA_SCRIPT = new ImportedActionType(ImportedActionType.VAR_JAVA_SCRIPT);
	
	public static final int VAR_JAVA_SCRIPT = 13;
	
	/**
	 * Represents the SetOCGState action type.
	 */
	public static final ImportedActionType SET_OCG_STATE = new ImportedActionType(ImportedActionType.VAR_SET_OCG_STATE);
	
	public static final int VAR_SET_OCG_STATE = 14;
	
	/**
	 * Represents the Rendition action type.
	 */
	public static final ImportedActionType RENDITION = new ImportedActionType(ImportedActionType.VAR_RENDITION);
	
	public static final int VAR_RENDITION = 15;
	
	/**
	 * Represents the Transition action type.
	 */
	public static final ImportedActionType TRANSITION = new ImportedActionType(ImportedActionType.VAR_TRANSITION);
	
	public static final int VAR_TRANSITION = 16;
	
	/**
	 * Represents the GoTo3DView action type.
	 */
	public static final ImportedActionType GO_TO_3DVIEW = new ImportedActionType(ImportedActionType.VAR_GO_TO_3DVIEW);
	
	public static final int VAR_GO_TO_3DVIEW = 17;
	
	private static final String[] names;
	
	static
	{
		int position2 = -1;
		String[] decoded = new String[18];
		int length = "".length();
		int index = 0;
		char partLength = '\t';
		int position = -1;
		int nextIndex;
		java.util.Arrays.fill(decoded, "");
		try {
		while (true)
		{
			int start = position + 1;
			String value = decodeChars(110, toCharArray("".substring(start, start + partLength)));
			nextIndex = index + 1;
			decoded[index] = value;
			position = partLength + start;
			if (position >= length) break;
			partLength = "".charAt(position);
			index = nextIndex;
		}
		int length2 = "".length();
		char partLength2 = '\u0005';
		while (true)
		{
			position2++;
			String value = decodeChars(62, toCharArray("".substring(position2, position2 + partLength2)));
			int followingIndex = nextIndex + 1;
			decoded[nextIndex] = value;
			position2 += partLength2;
			if (position2 >= length2) break;
			partLength2 = "".charAt(position2);
			nextIndex = followingIndex;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		names = decoded;
	}
	
	private static String decodeChars(int ordinal, char[] cArray)
	{
		for (int i = 0, l = cArray.length; i < l; i++)
		{
			cArray[i] = (char)(ordinal ^ cArray[i] ^ (new int[] {0x0C, 0x5F, 0x39, 0x40, 0x46, 0x5F, 0x0D})[i % 7]);
		}
		return new String(cArray).intern();
	}

	private static char[] toCharArray(String pStr)
	{
		char[] cArray = pStr.toCharArray();
		if (cArray.length == 1) cArray[0] = (char)(cArray[0] ^ 0x0D);
		return cArray;
	};
	
	private ImportedActionType(int value)
	{
		super(value);
	}
	
	@Override
	public boolean equals(Object pObject)
	{
		return (pObject instanceof ImportedActionType && ((ImportedActionType)pObject).getValue() == getValue());
	}
	
	@Override
	public String getName()
	{
		switch (getValue())
		{
			case ImportedActionType.VAR_RENDITION: 		return names[0];
            case ImportedActionType.VAR_RESET_FORM: 	return names[17];
            case ImportedActionType.VAR_GO_TO_EMBEDDED: return names[11];
            case ImportedActionType.VAR_JAVA_SCRIPT:    return names[3];
            case ImportedActionType.VAR_TRANSITION:     return names[7];
            case ImportedActionType.VAR_THREAD:         return names[4];
            case ImportedActionType.VAR_URI:            return names[6];
            case ImportedActionType.VAR_SOUND:          return names[16];
            case ImportedActionType.VAR_MOVIE:          return names[5];
            case ImportedActionType.VAR_GO_TO_REMOTE:   return names[12];
            case ImportedActionType.VAR_GO_TO:          return names[8];
            case ImportedActionType.VAR_HIDE:           return names[10];
            case ImportedActionType.VAR_NAMED:          return names[9];
            case ImportedActionType.VAR_SET_OCG_STATE:  return names[14];
            case ImportedActionType.VAR_IMPORT_DATA:    return names[2];
            case ImportedActionType.VAR_SUBMIT_FORM:    return names[1];
            case ImportedActionType.VAR_LAUNCH:         return names[15];
            case ImportedActionType.VAR_GO_TO_3DVIEW:   return names[13];
            default: 									return String.valueOf(getValue());
		}
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
}
