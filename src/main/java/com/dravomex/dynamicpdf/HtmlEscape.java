package com.dravomex.dynamicpdf;

/**
 * Representa un método de escape para los caracteres que tiene problemas 
 * con HTML.
 */
public class HtmlEscape {
	
	private static final String[] replacements;

	static {
		String[] strings = new String[5]; java.util.Arrays.fill(strings, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char count = '\u0004';
		// Cada cadena va precedida por su longitud
		while (true)
		{
			int start = end + 1;
			strings[index++] = decode(77, toChars(""));
			end = start + count;
			if (end >= length)
			{
				break;
			}
			count = "".charAt(end);
		}
		int secondLength = "".length();
		end = -1;
		count = '\u0004';
		while (true)
		{
			int start = end + 1;
			strings[index++] = decode(92, toChars(""));
			end = start + count;
			if (end >= secondLength)
			{
				break;
			}
			count = "".charAt(end);
		}
		replacements = strings;
	}

	// Descifra una cadena constante de la clase.
	private static String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 50;
					break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x32;
		}
		return chars;
	}
	
	public static String htmlEncode(String text)
	{
		return escapeHtml(text);
	}

	public static String escapeHtml(String text)
	{
		StringBuffer buffer = new StringBuffer();
		int[] flags = com.dravomex.dynamicpdf.ReadCursor.getFlags();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Cuando flags es null, cada caso continúa con el siguiente
			switch (c)
			{
				case '<':
					buffer.append("&lt;"); // XML entities
					if (flags != null)
						break;
				
				case '>':
					buffer.append("&gt;");
					if (flags != null)
						break;

				case '"':
					buffer.append("&quot;");
					if (flags != null)
						break;

				case '&':
					buffer.append("&amp;");
					if (flags != null)
						break;
					
				default:
					if(c > 0x7e)
					{
						buffer.append("&#" + (int)c 
							+ ";"); // XML character reference
						if(flags == null)
							buffer.append(c);
					}
					else
						buffer.append(c);
			}
			if (flags == null)
				break;
		}
		return buffer.toString();
	}
}
