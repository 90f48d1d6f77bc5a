/*
 * Encodes text into single-byte codes that keep only the characters 'a' through 'd', each as its
 * own char value, and drop every other character. Both encode and writeEncodedChars go through
 * encodeChar and skip a zero code, so the output can be shorter than count. Right-to-left input
 * comes out in reverse order.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

class LowercaseRangeEncoder extends Encoder
{
	
	/**
	 * Initializes a new instance of the LowercaseRangeEncoder class.
	 */
	LowercaseRangeEncoder()
	{
		super(true);
	}
	
	public byte encodeChar(char c)
	{
		// Zero also serves as the no-code marker that callers test for, so a character outside
		// this range is left out of the output.
		if (c >= 'a' && c <= 'd') return (byte) c;
		return 0;
	}
	
	@Override
	public int getBytesPerCharacter()
	{
		return 1;
	}

	@Override
	public int getCodeSize()
	{
		return getBytesPerCharacter();
	}
	
	/**
	 * Writes the kept codes as an escaped PDF string between parentheses. When rtl is set, it
	 * walks backward from start + count - 1.
	 */
	public void writeEncodedChars(PdfByteBuffer buffer, FontSubsetter subsetter,
			char[] chars, int start, int count, boolean rtl)
	{
		int[] guard = TextLineList.getLoopGuard();
		buffer.writeOpenParen();
		if (rtl)
		{
			int c = start + count - 1;
			while (true)
			{
				if (!(c >= start)) break;
				byte code = encodeChar(chars[c]);
				if (code != 0) buffer.writeEscapedByte(code);
				--c;
				if (guard != null) break;
			}
			if (guard == null)
			{
				buffer.writeCloseParen();
				return;
			}
		}
		int c = start;
		while (true)
		{
			if (!(c < start + count)) break;
			byte code = encodeChar(chars[c]);
			if (code != 0) buffer.writeEscapedByte(code);
			++c;
			if (guard != null) break;
		}
		buffer.writeCloseParen();
	}
	
	@Override
	public byte[] encode(FontSubsetter subsetter, char[] chars, int start,
			int count, boolean rtl)
	{
		int[] guard = TextLineList.getLoopGuard();
		byte[] ba = new byte[count];
		
		byte[] ee;
		int ei;
		if (rtl)
		{
			ei = count - 1;
			int i = start;
			while (true)
			{
				if (!(i < start + count)) break;
				byte code = encodeChar(chars[i]);
				if (code != 0)
				{
					ba[ei] = code;
					--ei;
				}
				++i;
				if (guard != null) break;
			}
			// Trims the unused front of ba. For example, "axb" fills ba[2] = 'a', skips 'x' and
			// fills ba[1] = 'b', which leaves ei = 0, so the copy from index 1 yields "ba".
			if (ei >= 0)
			{
				++ei;
				ee = new byte[count - ei];
				System.arraycopy(ba, ei, ee, 0, ee.length);
				return ee;
			}
			if (guard == null) return ba;
		}
		ei = 0;
		int i = start;
		while (true)
		{
			if (!(i < start + count)) break;
			byte code = encodeChar(chars[i]);
			if (code != 0)
			{
				ba[ei] = code;
				++ei;
			}
			++i;
			if (guard != null) break;
		}
		if (ei < ba.length)
		{
			ee = new byte[ei];
			System.arraycopy(ba, 0, ee, 0, ei);
			return ee;
		}
		
		return ba;
	}
}
