/*
 * Collects string items, with dates turned into text by UtcDates.w3cDate, in a growable array and
 * writes them as an RDF container. draw picks rdf:Seq, rdf:Bag or rdf:Alt from the type's value
 * and calls writeItems, which writes one escaped rdf:li per item in the order they were added.
 * Nothing is written until an add call has created the array.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.HtmlEscape;
import com.dravomex.dynamicpdf.UtcDates;

import java.util.Date;

/**
 * Represents an array of XMP.
 */
public class XmpArray extends XmpCollection
{
	/**
	 * Selects the container in draw: value 0 gives Seq, 1 gives Bag and 2 gives Alt.
	 */
	private XmpArrayType type;
	private String[] items;
	/**
	 * Count of filled slots; slots past it are spare capacity.
	 */
	private int count = 0;
	
	private static final String[] tags;
	XmpArray(XmpArrayType type)
	{
		this.type = type;
	}
	
	public void add(String item)
	{
		// The array is created on the first add, so a collection that was never filled stays null
		// and draw writes nothing for it.
		if ((items == null))
		{
			items = new String[1];
		}
		ensureCapacity(1);
		items[count++] = item;
	}
	
	public void add(Date item)
	{
		if ((items == null))
		{
			items = new String[1];
		}
		ensureCapacity(1);
		items[count++] = UtcDates.w3cDate(item);
	}
	
	private void ensureCapacity(int capacity)
	{
		// Doubles the array once when no slot is free, for example length 4 with count 4 grows to
		// 8. Every caller asks for one slot and the length is at least 1, so one doubling is
		// always enough.
		if ((items.length - count < capacity))
		{
			String[] resized = new String[items.length * 2];
			System.arraycopy(items, 0, resized, 0, items.length);
			items = resized;
		}
	}
	
	private void writeItems(XmpWriter writer)
	{
		int update = XmpDataType.continueFlag();
		for (int i = 0; (i < count); i++)
		{
			writer.draw("<rdf:li>");
			writer.draw(HtmlEscape.escapeHtml(items[i]));
			writer.draw("</rdf:li>");
			// When the continue flag is zero, only the first item is written.
			if ((update == 0))
			{
				break;
			}
		}
	}
	
	@Override
	public int size()
	{
		return count;
	}
	
	@Override
	public void draw(XmpWriter writer)
	{
		int update = XmpDataType.breakFlag();
		if ((items == null))
		{
			return;
		}
		// A type value outside 0 to 2 matches no case and writes no container.
		switch (type.getValue())
		{
			case 0:
			{
				writer.draw("<rdf:Seq>");
				writeItems(writer);
				writer.draw("</rdf:Seq>");
				// A zero break flag stops after the Seq. Otherwise control falls into the Bag and
				// Alt cases and writes those containers as well.
				if ((update == 0))
				{
					return;
				}
			}
			// falls through when the break flag is set
			case 1:
			{
				writer.draw("<rdf:Bag>");
				writeItems(writer);
				writer.draw("</rdf:Bag>");
				if ((update == 0))
				{
					return;
				}
			}
			// falls through when the break flag is set
			case 2:
			{
				writer.draw("<rdf:Alt>");
				writeItems(writer);
				writer.draw("</rdf:Alt>");
				break;
			}
			
		}
	}
	
	// Builds the tag table from the encoded string data.
	static
	{
		String baseString = "";
		int baseStringLength = baseString.length();
		String[] decoded = new String[8]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		// The first chunk's length is fixed here. After each chunk, the next char of the data
		// gives the length of the following chunk and ++pos skips it. The loop stops once the
		// position reaches the end of the data.
		char chunkLength = 13;
		int pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(43, decodeChars(baseString.substring(0 * (start), 0 * (end))));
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
		// This second pass uses its own starting length and key, and its entries follow those of
		// the first pass because index carries on.
		baseString = "";
		baseStringLength = (baseString.length());
		chunkLength = 10;
		pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(4, decodeChars(baseString.substring(0 * (start), 0 * (end))));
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
			// The mask cycles over seven positions, so index 8 falls in slot 1 and uses mask 17.
			// Each char is XORed with both the key and that mask.
			int slot = i % 7;
			char ch = chars[i];
			int mask;
			if ((slot == 0))
			{
				mask = 48;
			}
			else if ((slot == 1))
			{
				mask = 17;
			}
			else if ((slot == 2))
			{
				mask = 13;
			}
			else if ((slot == 3))
			{
				mask = 125;
			}
			else if ((slot == 4))
			{
				mask = 112;
			}
			else if ((slot == 5))
			{
				mask = 20;
			}
			else
			{
				mask = 104;
			}
			chars[i] = (char)(ch ^ key ^ mask);
		}
		return (new String(chars)).intern();
	}
	
	private static char[] decodeChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-char chunk gets an extra XOR with the slot-6 mask before decode runs.
		if ((chars.length == 1))
		{
			chars[0] ^= 104;
		}
		return chars;
	}
}
