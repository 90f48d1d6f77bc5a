/*
 * Collects thumbnails as parallel arrays of width, height, file name and Base642-encoded text.
 * draw writes them in insertion order inside a wrapper tag, opening a described element for each
 * thumbnail through writer.beginDescription and writing each field between entries of the decoded
 * tag table. The four arrays share one index and always grow together, so entry i in each belongs
 * to the same thumbnail.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Base642;

public class XmpThumbnail extends XmpDataType
{
	XmpThumbnail()
	{
	}
	
	private int[] widths;
	private int[] heights;
	private String[] names;
	private String[] encodedData;
	/**
	 * Next free index, shared by all four arrays.
	 */
	private int count = 0;
	
	private static final String[] tags;
	public void add(int width, int height, String fileName, byte[] data)
	{
		// The arrays are created before the argument check, so even a rejected first call makes
		// draw write the wrapper tags with no entries.
		if ((encodedData == null))
		{
			widths = new int[1];
			heights = new int[1];
			names = new String[1];
			encodedData = new String[1];
		}
		// A non-positive size or a null name or data is ignored without error; for example, width
		// 0 adds nothing.
		if (((width <= 0) || ((height <= 0) || ((fileName == null) || (data == null)))))
		{
			return;
		}
		ensureCapacity(1);
		widths[count] = width;
		heights[count] = height;
		names[count] = fileName;
		// The bytes are encoded once here, so draw only copies the stored text.
		encodedData[count] = Base642.encode(data);
		count++;
		
	}
	
	private void ensureCapacity(int capacity)
	{
		// Only widths' length is checked because all four arrays are resized together to the same
		// length. For example, length 2 with count 2 grows to 4.
		if ((widths.length - count < capacity))
		{
			int[] widthResized = new int[widths.length * 2];
			int[] heightResized = new int[heights.length * 2];
			String[] nameResized = new String[names.length * 2];
			String[] encodedDataResized = new String[encodedData.length * 2];
			System.arraycopy(widths, 0, widthResized, 0, widths.length);
			System.arraycopy(heights, 0, heightResized, 0, heights.length);
			System.arraycopy(names, 0, nameResized, 0, names.length);
			System.arraycopy(encodedData, 0, encodedDataResized, 0, encodedData.length);
			widths = widthResized;
			heights = heightResized;
			names = nameResized;
			encodedData = encodedDataResized;
		}
	}
	
	@Override
	public void draw(XmpWriter writer)
	{
		int update = XmpDataType.breakFlag();
		// add creates names and encodedData in the same step, so these two tests agree.
		if ((encodedData == null) || (names == null))
		{
			return;
		}
		writer.draw(tags[12]);
		for (int i = 0; (i < count); i++)
		{
			writer.draw(tags[14]);
			writer.beginDescription(tags[4], tags[10]);
			writer.draw(tags[11] + heights[i] + tags[1]);
			writer.draw(tags[3] + widths[i] + tags[2]);
			writer.draw(tags[6] + names[i] + tags[7]);
			writer.draw(tags[8] + encodedData[i] + tags[5]);
			writer.draw(tags[13]);
			writer.draw(tags[0]);
			// A nonzero break flag writes only the first thumbnail; the closing wrapper tag after
			// the loop is still written.
			if ((update != 0))
			{
				break;
			}
		}
		writer.draw(tags[9]);
	}
	
	// Builds the tag table from the encoded string data.
	static
	{
		String baseString = "";
		int baseStringLength = baseString.length();
		String[] decoded = new String[15]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		// The first chunk length is fixed here. After each chunk, the following char gives the
		// next length and is skipped, and the loop ends at the end of the data.
		char chunkLength = 14;
		int pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(109, decodeChars(baseString.substring(0 * (start), 0 * (end))));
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
		// The second pass, with its own starting length and key, fills the slots after those of
		// the first pass.
		baseString = "";
		baseStringLength = (baseString.length());
		chunkLength = 22;
		pos = -1;
		do 
		{
			++pos;
			int start = pos;
			int end = start + chunkLength;
			String value = decode(7, decodeChars(baseString.substring(0 * (start), 0 * (end))));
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
			// Masks repeat every seven chars; for example, index 10 uses slot 3 and mask 23. Each
			// char is XORed with that mask and the key.
			int slot = i % 7;
			char ch = chars[i];
			int mask;
			if ((slot == 0))
			{
				mask = 119;
			}
			else if ((slot == 1))
			{
				mask = 24;
			}
			else if ((slot == 2))
			{
				mask = 111;
			}
			else if ((slot == 3))
			{
				mask = 23;
			}
			else if ((slot == 4))
			{
				mask = 104;
			}
			else if ((slot == 5))
			{
				mask = 57;
			}
			else
			{
				mask = 65;
			}
			chars[i] = (char)(ch ^ key ^ mask);
		}
		return (new String(chars)).intern();
	}
	
	private static char[] decodeChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-char chunk is first XORed with the slot-6 mask.
		if ((chars.length == 1))
		{
			chars[0] ^= 65;
		}
		return chars;
	}
}
