/*
 * Holds a length-prefixed index of variable-length byte entries: a 16-bit count, an offset width
 * of one to four bytes, count + 1 big-endian offsets, and the entry bytes those offsets delimit.
 * Offsets are stored 1-based, so getIndex subtracts one to give a position within data, while
 * setIndex stores its value unchanged. A table is filled either by reading a ByteSource or through
 * the setters, as TableWriter.build does. size and write follow the same layout, so size reports
 * exactly the bytes write produces.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

public class IndexTable
{
	/**
	 * Number of entries; the offset array holds one more offset than this, marking the end of the
	 * last entry.
	 */
	private int count;
	private byte offsetSize;
	private byte[] offsets;
	private byte[] data;
	
	IndexTable() {}
	
	IndexTable(ByteSource source)
	{
		// Count is a big-endian 16-bit value; with a zero count nothing more is read and offsets
		// and data stay null.
		this.count = ((source.read() << 8) | source.read());
		if(count > 0)
		{
			offsetSize = (byte)source.read();
			// Holds count + 1 offsets of offsetSize bytes each, e.g. count 3 with 2-byte offsets
			// needs 8 bytes.
			offsets = new byte[count * (offsetSize & 0xFF) + (offsetSize & 0xFF)];
			source.read(offsets, 0, count * (offsetSize & 0xFF) + (offsetSize & 0xFF));
			// Data length is the last offset minus the first, so the one subtracted by getIndex
			// cancels out.
			data = new byte[getIndex(count) - getIndex(0)];
			source.read(data, 0, getIndex(count) - getIndex(0));
		}
	}
	
	/**
	 * Both arrays are duplicated, so changes to the copy leave this table unchanged; a null or
	 * empty array stays null in the copy.
	 */
	IndexTable copy()
	{
		IndexTable idxTable = new IndexTable();
		idxTable.count = count;
		idxTable.offsetSize = offsetSize;
		if (data != null && data.length > 0)
		{
			idxTable.data = new byte[data.length];
			System.arraycopy(data, 0, idxTable.data, 0, data.length);
		}
		if (offsets != null && offsets.length > 0)
		{
			idxTable.offsets = new byte[offsets.length];
			System.arraycopy(offsets, 0, idxTable.offsets, 0, offsets.length);
		}
		return idxTable;
	}
	
	void setOffsetSize(byte offsetSize)
	{
		this.offsetSize = offsetSize;
	}
	
	void setIndex(int index, int offset)
	{
		String marker = OpenTypeFontData.getMarker();
		// setOffsets must have been called first with room for count + 1 offsets.
		if ((offsetSize & 0xFF) * index >= offsets.length)
		{
			throw new GeneratorException(messages[0]);
		}
		// Offsets are stored big-endian using offsetSize bytes each
		switch (offsetSize)
		{
			case 1:
				offsets[index] = (byte)offset;
				if (marker == null)
				break;
			case 2:
				offsets[(offsetSize & 0xFF) * index] = (byte)(offset >> 8);
				offsets[(offsetSize & 0xFF) * index + 1] = (byte)offset;
				if (marker == null)
				break;
			case 3:
				offsets[(offsetSize & 0xFF) * index] = (byte)(offset >> 16);
				offsets[(offsetSize & 0xFF) * index + 1] = (byte)(offset >> 8);
				offsets[(offsetSize & 0xFF) * index + 2] = (byte)offset;
				if (marker == null)
				break;
			case 4:
				offsets[(offsetSize & 0xFF) * index] = (byte)(offset >> 24);
				offsets[(offsetSize & 0xFF) * index + 1] = (byte)(offset >> 16);
				offsets[(offsetSize & 0xFF) * index + 2] = (byte)(offset >> 8);
				offsets[(offsetSize & 0xFF) * index + 3] = (byte)offset;
		}
	}
	
	/**
	 * Returns the stored offset minus one, read as offsetSize big-endian bytes; e.g. with 2-byte
	 * offsets, index 3 reads bytes 6 and 7, and 0x01 0x2C gives 300 - 1 = 299. An offsetSize other
	 * than 1 to 4 yields 0.
	 */
	int getIndex(int index)
	{
		if ((offsetSize & 0xFF) * index >= offsets.length)
		{
			throw new GeneratorException(messages[1]);
		}
		switch (offsetSize)
        {
            case 4:
				return (((offsets[(offsetSize & 0xFF) * index] << 24) | 
					(offsets[(offsetSize & 0xFF) * index + 1] & 0xFF) << 16 | 
					(offsets[(offsetSize & 0xFF) * index + 2] & 0xFF) << 8 | 
					(offsets[(offsetSize & 0xFF) * index + 3] & 0xFF)) - 1);
            case 3:
				return ((((offsets[(offsetSize & 0xFF) * index] & 0xFF) << 16) | 
					(offsets[(offsetSize & 0xFF) * index + 1] & 0xFF) << 8 | 
					(offsets[(offsetSize & 0xFF) * index + 2] & 0xFF)) - 1);
            case 2:
				return ((((offsets[(offsetSize & 0xFF) * index] & 0xFF) << 8) | 
					(offsets[(offsetSize & 0xFF) * index + 1] & 0xFF)) - 1);
            case 1:
				return ((offsets[index] & 0xFF) - 1);
        }
		return 0;
	}
	
	int size()
	{
		// Two bytes for the count, then one for offsetSize plus both arrays only when entries
		// exist; an empty table is 2 bytes.
		return count > 0?2 + 1 + offsets.length + data.length:2; 
	}
	
	void write(PdfStreamBuffer dest)
	{
		// Same order the reading constructor expects.
		dest.writeShort(count);
		if (count > 0)
		{
			dest.writeByte(offsetSize);
			dest.writeBytes(offsets);
			dest.writeBytes(data);
		}			
	}
	
	int getCount()
	{
		return count;
	}

	void setCount(int count)
	{
		this.count = count;
	}

	void setOffsets(byte[] offsets)
	{
		this.offsets = offsets;
	}
	
	void setData(byte[] data)
	{
		this.data = data;
	}
	
	/**
	 * Returns the internal array itself, so writes by the caller change this table.
	 */
	byte[] getOffsets()
	{
		return offsets;
	}
	
	byte getOffsetSize()
	{
		return this.offsetSize;
	}

	byte[] getData()
	{
		return this.data;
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
					mask = 119;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 63;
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
			chars[0] ^= 0x3f;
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
			decoded[index++] = decode(93, toChars(""));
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
	 * The offset of entry <code>index</code> in the data.
	 */
	int getOffset(int index)
	{
		// Positions are zero-based: an entry starting at data[0] has stored offset 1.
		return getIndex(index);
	}

	void setOffset(int index, int offset)
	{
		// Stores the value unchanged, so the caller passes the 1-based form that getOffset reads
		// back minus one.
		setIndex(index, offset);
	}

	byte[] getOffsetBytes()
	{
		return offsets;
	}

	void setOffsetBytes(byte[] offsets)
	{
		setOffsets(offsets);
	}
}
