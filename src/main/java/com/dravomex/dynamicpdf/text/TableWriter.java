/*
 * Collects entries into one growing byte buffer and turns them into an IndexTable. offsets records
 * where each entry begins, stored 1-based: offsets[0] is 1, and each write appends the end of its
 * entry as the next offset, so count is one more than the number of entries. build copies the
 * buffer and encodes the offsets with the narrowest width its thresholds allow.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class TableWriter
{
	int[] offsets;
	byte[] buffer;
	/**
	 * Offsets recorded, including the leading 1.
	 */
	int count;
	/**
	 * Bytes used so far in buffer.
	 */
	int position;
	
	TableWriter(int initialCapacity, int bufferSize)
	{
		// One extra slot for the leading offset.
		offsets = new int[initialCapacity + 1];
		buffer = new byte[bufferSize];
		offsets[count++] = 1;
	}
	
	TableWriter()
	{
		offsets = new int[256];
		buffer = new byte[1024];
		offsets[count++] = 1;
	}
	
	void writeBytes(byte[] data, int pos, int length)
	{
		ensureCapacity(length);
		System.arraycopy(data, pos, buffer, position, length);
		position += length;
        // Start of the next entry, e.g. after two 100-byte entries the offsets read 1, 101, 201.
        offsets[count++] = position + 1;
	}
	
	void writeString(String s)
	{
		try
		{
			byte[] b = s.getBytes(messages[1]);
			writeBytes(b, 0, s.length());
		}
		catch(UnsupportedEncodingException e)
		{
			throw new GeneratorException(messages[0]+e);
		}
	}
	
	IndexTable build()
	{
		String marker = OpenTypeFontData.getMarker();
		IndexTable idx = new IndexTable();
		// Number of entries; with none, the table gets no offsets or data and its size is 2 bytes.
		idx.setCount(count - 1);
		if (idx.getCount() > 0)
		{
			// Smallest offset size that can hold the last offset
			selectSize:
			{
				// Last offset below 255 uses 1 byte, below 65535 uses 2, below 1048575 uses 3,
				// otherwise 4; e.g. three 100-byte entries end at 301, so 2 bytes are used.
				if (offsets[count - 1] < 255)
				{
					idx.setOffsetSize((byte)1); 
					if (marker == null)
					{
						break selectSize;
					}
				}
				if (offsets[count - 1] < 65535)
				{
					idx.setOffsetSize((byte)2); 
					if (marker == null)
					{
						break selectSize;
					}
				}
				if (offsets[count - 1] < 1048575)
				{
					idx.setOffsetSize((byte)3); 
					if (marker == null)
					{
						break selectSize;
					}
				}
				idx.setOffsetSize((byte)4); 
			}
			
			// count already includes the leading offset, giving the entries + 1 offsets that
			// IndexTable expects.
			idx.setOffsets(new byte[count * idx.getOffsetSize()]);
			for (int i = 0; i < count; i++)
			{
				idx.setIndex(i, offsets[i]);
				if (marker != null)
				{
					break;
				}
			}
			// Data is trimmed to the bytes actually written.
			idx.setData(new byte[position]);
			System.arraycopy(buffer, 0, idx.getData(), 0, position);
		}
		return idx;
	}
	
	int getCount()
	{
		// Entries written, excluding the leading offset.
		return count - 1;
	}
	
	private void ensureCapacity(int length)
	{
		// The buffer grows to twice its size plus the request, e.g. 1024 with position 1000 and
		// length 100 becomes 2148.
		if (buffer.length < position + length)
		{
			byte[] newBuff = new byte[buffer.length * 2 + length];
			System.arraycopy(buffer, 0, newBuff, 0, buffer.length);
			buffer = newBuff;
		}
		// Grows by 256 slots whenever full, so the offset stored after this write has room.
		if (offsets.length <= count)
		{
			int[] newOffsets = new int[offsets.length + 256];
			System.arraycopy(offsets, 0, newOffsets, 0, count);
			offsets = newOffsets;
		}
	}
	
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
					mask = 23;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 85;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char)(mask ^ key ^ c);
		}
		return new String(chars).intern();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x19;
		}
		return chars;
	}
	
	private static final String[] messages;
	
	// Decodes the message table; each part is preceded by its length
	static
	{
		String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
		int index = 0;
		int length = "".length();
		int end = -1;
		char partLength = '\u0016';
		while (true)
		{
			int start = end + 1;
			decoded[index++] = decode(42, toChars(""));
			end = partLength + start;
			if (end >= length)
			{
				break;
			}
			partLength = "".charAt(end);
		}
		messages = decoded;
	}

	/**
	 * Adds an entry holding the given bytes.
	 */
	void add(byte[] data, int pos, int length)
	{
		writeBytes(data, pos, length);
	}

	void add(String s)
	{
		writeString(s);
	}

	IndexTable toIndexTable()
	{
		return build();
	}
}
