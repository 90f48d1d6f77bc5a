package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

class CodepageEncoder extends Encoder
{
	
	/**
	 * Initializes a new instance of the CodepageEncoder class.
	 */
	public CodepageEncoder()
	{
		super(true);
	}
	
	public byte encodeChar(char c)
	{
		byte code = 0;
		if (c >= 0x20)
		{
			if (c < 0xff)
			{
				code = (byte) c;
			}
			else if (c <= 0x3d6)
			{
				code = (byte) latinByteTable[c];
			}
			else
			{
				if (c >= 0x2022)
				{
					if (c <= 0x2666)
					{
						code = (byte) punctuationByteTable[c - 0x2022];
					}
					else
					{
						if (c >= 0xf6d9)
						{
							if (c <= 0xf8fe)
							{
								code = (byte) privateUseByteTable[c - 0xf6d9];
							}
						}
					}
				}
			}
		}
		
		return code;
	}
	
	static void fillLatinTable(int index)
	{
		latinByteTable[codeTable[index][0]] = (byte) (codeTable[index][1]);
	}
	
	static void fillPunctuationTable(int index)
	{
		punctuationByteTable[codeTable[index][0] - 0x2022] = (byte) (codeTable[index][1]);
	}
	
	static void fillPrivateUseTable(int index)
	{
		privateUseByteTable[codeTable[index][0] - 0xf6d9] = (byte) (codeTable[index][1]);
	}
	
	/**
	 * Writes a char array as a string using the appropriate code page values.
	 * 
	 * @param buffer
	 *            the buffer to write to.
	 * @param subsetter
	 *            not used.
	 * @param chars
	 *            the character array to write.
	 * @param start
	 *            the first item to write in chars.
	 * @param count
	 *            the number of items to write.
	 * @param rtl
	 *            indicating whether the characters are written in reverse
	 *            order.
	 */
	@Override
	public void writeEncoded(PdfByteBuffer buffer, FontSubsetter subsetter,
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
	public int getBytesPerCharacter()
	{
		return 1;
	}

	@Override
	public int getCodeSize()
	{
		return getBytesPerCharacter();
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
	
	// Begin Initialized Data
	private static int[][] codeTable = {};
	private static byte[] latinByteTable = new byte[983];
	private static byte[] punctuationByteTable = new byte[1605];
	private static byte[] privateUseByteTable = new byte[550];
	// End Initialized Data
	
	// Begin Initialized Constructor
	static
	{
		int i = 0;
		while (i < codeTable.length && codeTable[i][0] < 0x2022)
		{
			fillLatinTable(i);
			++i;
		}
		while (i < codeTable.length && codeTable[i][0] < 0xf6d9)
		{
			fillPunctuationTable(i);
			++i;
		}
		while (i < codeTable.length && i < 194)
		{
			fillPrivateUseTable(i);
			++i;
		}
	}
	// End Initialized Constructor
	
}
