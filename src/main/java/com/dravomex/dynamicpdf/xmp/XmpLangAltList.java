/*
 * Holds alternative texts keyed by language and writes them as an rdf:Alt. draw first writes an
 * x-default item, taking the writer's title when no default text was set. It then writes one
 * escaped item for each added entry in insertion order. setDefault and addLang may be called in
 * any order before draw, and size counts only the added entries, not the default.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;

import java.util.ArrayList;

/**
 * Represents a list of languages in XMP. 
 */
public class XmpLangAltList extends XmpCollection
{
	/**
	 * Holds LangEntry objects and is created on the first addLang; null means no entries.
	 */
	private ArrayList entries;
	/**
	 * Empty means unset; draw then fills it from the writer's title if one exists.
	 */
	private String defaultText = "";
	
	private static final String[] tags;
	XmpLangAltList()
	{
	}
	
	public void addLang(String lang, String text)
	{
		if ((entries == null))
		{
			entries = new ArrayList();
		}
		entries.add(new LangEntry(lang, text));
	}
	
	public void setDefault(String text)
	{
		defaultText = text;
	}
	
	@Override
	public int size()
	{
		return entries == null ? 0 : entries.size();
	}
	
	@Override
	public void draw(XmpWriter writer)
	{
		int update = XmpDataType.continueFlag();
		LangEntry entry;
		writer.draw("<rdf:Alt>");
		// The title is stored in defaultText, so once a draw has found a title, later draws reuse
		// it even if the writer's title changes.
		if ((defaultText.equals("") && (writer.getTitle() != null)))
		{
			defaultText = writer.getTitle();
		}
		// The x-default item is written on every draw, even with empty text.
		writer.draw("<rdf:li xml:lang=\"x-default\">" + HtmlEscape.escapeHtml(defaultText) + "</rdf:li>");
		if ((entries != null))
		{
			for (int i = 0; (i < entries.size()); i++)
			{
				entry = ((LangEntry)(entries.get(i)));
				writer.draw("<rdf:li xml:lang=\"" + entry.language() + "\">" + HtmlEscape.escapeHtml(entry.text()) + "</rdf:li>");
				// A zero continue flag writes only the first language entry.
				if ((update == 0))
				{
					break;
				}
			}
		}
		writer.draw("</rdf:Alt>");
	}
	
	// Builds the tag table from the encoded string data.
	static
	{
		String baseString = "";
		int baseStringLength = baseString.length();
		String[] decoded = new String[7]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		// The first chunk length is fixed here. After each chunk, the next char sets the following
		// length and is skipped, until the data is used up.
		char chunkLength = 22;
		int pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(122, decodeChars(baseString.substring(0 * (start), 0 * (end))));
			decoded[index++] = value;
			pos += chunkLength;
			if ((pos < baseStringLength))
			{
				chunkLength = baseString.charAt(pos);
			}
			else
			{
				break;
			}
		}
		while (true);
		// The second pass uses its own key and appends after the first pass's entries.
		baseString = "";
		baseStringLength = (baseString.length());
		chunkLength = 13;
		pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(19, decodeChars(baseString.substring(0 * (start), 0 * (end))));
			decoded[index++] = value;
			pos += chunkLength;
			if ((pos < baseStringLength))
			{
				chunkLength = (baseString.charAt(pos));
			}
			else
			{
				break;
			}
		}
		while (true);
		tags = decoded;
	}
	
	// XOR-decodes one chunk of the encoded string data.
	private static String decode(int key, char[] chars)
	{
		int base = chars.length;
		for (int i = 0; (i < base); i++)
		{
			// Index mod 7 selects one of seven masks; for example, index 7 uses slot 0 and mask
			// 96. Each char is XORed with that mask and the key.
			int slot = i % 7;
			char ch = chars[i];
			int mask;
			if ((slot == 0))
			{
				mask = 96;
			}
			else if ((slot == 1))
			{
				mask = 60;
			}
			else if ((slot == 2))
			{
				mask = 37;
			}
			else if ((slot == 3))
			{
				mask = 125;
			}
			else if ((slot == 4))
			{
				mask = 69;
			}
			else if ((slot == 5))
			{
				mask = 5;
			}
			else
			{
				mask = 109;
			}
			chars[i] = (char)(ch ^ key ^ mask);
		}
		return (new String(chars)).intern();
	}
	
	private static char[] decodeChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-char chunk gets an extra XOR with the slot-6 mask.
		if ((chars.length == 1))
		{
			chars[0] ^= 109;
		}
		return chars;
	}
}
