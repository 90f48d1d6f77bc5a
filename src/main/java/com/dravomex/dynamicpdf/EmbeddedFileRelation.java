package com.dravomex.dynamicpdf;

public class EmbeddedFileRelation extends Enums
{
	public static final int VAR_ALTERNATIVE = 2;

	public static final int VAR_UNSPECIFIED = 4;

	public static final int VAR_SOURCE = 0;

	public static final int VAR_DATA = 1;

	public static final int VAR_SUPPLEMENT = 3;

	private static final String[] names;
	
	
	public static final EmbeddedFileRelation SOURCE = new EmbeddedFileRelation(VAR_SOURCE);

	public static final EmbeddedFileRelation DATA = new EmbeddedFileRelation(VAR_DATA);

	public static final EmbeddedFileRelation ALTERNATIVE = new EmbeddedFileRelation(VAR_ALTERNATIVE);

	public static final EmbeddedFileRelation SUPPLEMENT  = new EmbeddedFileRelation(VAR_SUPPLEMENT);

	public static final EmbeddedFileRelation UNSPECIFIED = new EmbeddedFileRelation(VAR_UNSPECIFIED);

	private EmbeddedFileRelation(int value)
	{
		super(value);
	}

	@Override
	public boolean equals(Object object)
	{
		return object instanceof EmbeddedFileRelation && ((EmbeddedFileRelation) object).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		String value;
		switch (getValue())
		{
		case VAR_SOURCE:
			value = names[1];
			break;
		case VAR_DATA:
			value = names[0];
			break;
		case VAR_ALTERNATIVE:
			value = names[2];
			break;
		case VAR_SUPPLEMENT:
			value = names[3];
			break;
		case VAR_UNSPECIFIED:
			value = names[4];
			break;
		default:
			value = String.valueOf(getValue());
		}
		return value;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	static
	{
		// Decodes the name table; each chunk's length is stored in the character after it
		final String source = "";
		String[] poolStrings = new String[5]; java.util.Arrays.fill(poolStrings, "");
		int n = 0;
		char key = '\u0004';
		int y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFileRelation.decodeString(13, EmbeddedFileRelation.toCharKey(source.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source.length())
				break;
			key = source.charAt(y);
		}
		final String source2 = "";
		key = '\n';
		y = -1;
		while (true)
		{
			int start = y + 1;
			poolStrings[n++] = EmbeddedFileRelation.decodeString(69, EmbeddedFileRelation.toCharKey(source2.substring(0 * (start), 0 * (start + key))));
			y = start + key;
			if (y >= source2.length())
				break;
			key = source2.charAt(y);
		}
		names = poolStrings;
	}

	private static String decodeString(int offset, char[] mask)
	{
		int c;
		int length = mask.length;
		int i = 0;
		while (length > i)
		{
			int j = mask[i];
			switch (i % 7)
			{
			case 0:
				c = 2;
				break;
			case 1:
				c = 47;
				break;
			case 2:
				c = 52;
				break;
			case 3:
				c = 7;
				break;
			case 4:
				c = 75;
				break;
			case 5:
				c = 82;
				break;
			default:
				c = 119;
			}
			mask[i] = (char)(offset ^ c ^ j);
			i = i + 1;
		}
		return new String(mask).intern();
	}
	private static char[] toCharKey(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 119);
		}
		return chars;
	}
}
