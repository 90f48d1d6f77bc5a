/*
 * Decodes LZW-compressed bytes in two ways: the two-argument constructor decodes at once, reading
 * codes most significant bit first with widths from 9 to 12 bits into a growing buffer read back
 * through getData and getLength, while the one-argument constructor stores GIF data for a later
 * decode call that reads codes least significant bit first from length-prefixed sub-blocks. The
 * constructor's loop and its helpers readCode and addEntry consult StreamFilter's static swap
 * flag, which decides how much of each step runs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * LzwDecoder provides functionality to decode LZW compressed data.
 */
public class LzwDecoder
{
	/**
	 * Only the first outLength bytes are decoded data; appendOutput may enlarge the array past the
	 * length the caller asked for.
	 */
	private byte[]	output;		
	private byte[] 	input;		
	private int 	outLength;	
	/**
	 * Current code width, from 9 up to 12; codeMask always holds codeBits low one bits.
	 */
	private int		codeBits;	
	private int 	codeMask;	
	private int 	inPos;		
	/**
	 * Holds input bits most significant first; bitCount is how many of its low bits are still
	 * unread.
	 */
	private int 	bitBuffer;	
	private int		bitCount;	
	/**
	 * Next free dictionary slot; 256 is the clear code and 257 the end code, so new strings start
	 * at 258.
	 */
	private int 	nextCode;	
	private byte[][] dictionary;
	
	public LzwDecoder(byte[] input,int outLength)
	{
		// True when the shared flag is clear, the opposite sense of the getSwapMode value read
		// inside readCode and addEntry; with the flag clear all 256 single-byte entries are set
		// and the loop keeps running until an end code or the length limit.
		boolean localSwapMode	= StreamFilter.isSwapModeClear();

		this.codeBits 	= 9;
		this.codeMask	= 511;
		this.inPos		= 0;
		this.bitBuffer 	= 0;
		this.bitCount	= 0;
		this.dictionary = new byte[4096][];
		this.nextCode	=258;
		this.output = new byte[outLength];
		this.input = input;
				
		for (int i = 0; i < 256; i++)
		{
			this.dictionary[i] = new byte[]{(byte)i};
			
			if (!localSwapMode)
			{
				break;
			}
		}
		
		int old	= 0;

		while(true)
		{
			int code = this.readCode();
			if (code == 257)
			{
				break;
			}
			
			// Stops once the expected number of bytes has been produced, even if more codes
			// remain.
			if (this.outLength >= outLength)
			{
				break;
			}
			
			int prev;
			// After a clear code the next code must be a literal below 256, which is emitted
			// without adding an entry.
			if (code == 256)
			{
				this.resetDictionary();
					
				if ((code = this.readCode()) == 257)
				{
					break;
				}
				
				if (code >= 256)
				{
					break;
				}
					
				this.appendOutput(this.getEntry(code));
				old = code;
				if (localSwapMode)
				{
					continue;
				}
				prev = code;
			}
			else
			{
				// A code may be at most nextCode; a code equal to nextCode is handled by the step
				// below.
				if (code > this.nextCode || this.getEntry(old) == null)
				{
					break;
				}
				prev = old;
				old = code;
			}
			
			// For a known code, its string is emitted and the previous string plus that string's
			// first byte becomes the next entry.
			if (this.isInDictionary(code))
			{
				this.appendOutput(this.getEntry(code));
				this.addEntry(this.appendByte(this.getEntry(prev), this.getEntry(code)[0]));
				if (localSwapMode)
				{
					continue;
				}
				prev = code;
			}

			// For code equal to nextCode, the string is the previous string plus its own first
			// byte, e.g. previous "AB" gives "ABA".
			byte[] temp = this.appendByte(this.getEntry(prev), this.getEntry(prev)[0]);
			this.appendOutput(temp);
			this.addEntry(temp);
			if (!localSwapMode)
			{
			    break;
			}
		}
		
		// localSwapMode is the negation of the flag on entry, so this sets the flag back to the
		// value it had when the constructor began.
		if (Resource.getMode() == 0)
		{
			StreamFilter.setSwapMode(!localSwapMode);
		}
	}

	private static int toUnsigned(byte b)
	{
		int i = b;
					
		if(i < 0)
		  i	+= 256;
			
		return i;
	}
	
	private void increaseCodeBits()
	{
		codeBits++;
		// Widens the mask by one bit, e.g. 511 becomes 1023.
		codeMask = codeMask<<1|1;
	}

	private void appendOutput(byte[] arr)
	{
		if(outLength+arr.length > output.length)
		{
			// Grows to twice the old size or to the size needed, whichever is larger.
			byte[] temp = new byte[Math.max(output.length*2, outLength+arr.length)];
			System.arraycopy(output,0,temp,0,output.length);
			output = temp;
		}
				
		System.arraycopy(arr,0,output,outLength,arr.length);
		outLength += arr.length;
	}

	private byte[] getEntry(int code)
	{
		return this.dictionary[code];
	}

	private byte[] appendByte(byte[] bytes, byte b)
	{
		byte[] ret = new byte[bytes.length+1];
				
		System.arraycopy(bytes,0,ret,0,bytes.length);
		ret[bytes.length] = b;
				
		return ret;
	}

	/**
	 * Old entries are not erased; later addEntry calls overwrite slots from 258 upward.
	 */
	private void resetDictionary()
	{
		nextCode	= 258;
		codeBits = 9;
		codeMask = 511;
	}

	private void addEntry(byte[] entry)
	{
		boolean localSwapMode	= StreamFilter.getSwapMode();
			
		// Once all 4096 slots are used, new strings are dropped and the width stays at 12 bits.
		if (nextCode >= dictionary.length)
		{
			return;
		}
			
		dictionary[nextCode++] = entry;
			
		// The width grows when nextCode reaches 511, 1023 or 2047, one code before 512, 1024 or
		// 2048; with the flag clear each case returns after a single increase.
		switch(nextCode)
		{
			case 511:
				this.increaseCodeBits();
				if (localSwapMode)
				{
					// FALLOUT
				}
				else
				{
					return;
				}
			case 1023:
				this.increaseCodeBits();
				if (localSwapMode)
				{
					// FALLOUT
				}
				else
				{
					return;
				}
			case 2047:
				this.increaseCodeBits();
				break;
			default:
				break;
		}
	}

	private boolean isInDictionary(int code)
	{
		if(code < this.nextCode)					
           return true;
		else
           return false;
	}

	private int readCode()
	{
		boolean localSwapMode	= StreamFilter.getSwapMode();

		// Example: width 9 and bytes 0x80 0x40 give bitBuffer 0x8040 with 16 bits; 7 remain after
		// the subtraction, and 0x8040 >> 7 masked with 511 is 256, the clear code.
		while ((this.bitCount < this.codeBits)&&(inPos < input.length))
		{
			this.bitBuffer <<= 8;
			this.bitBuffer |= toUnsigned(input[inPos++]);
			this.bitCount += 8;
			if (localSwapMode)
			{
			    break;
			}
		}
				
		this.bitCount -= this.codeBits;
				
		// A negative count means the input ran out before a full code, which is reported as the
		// end code 257.
		return this.bitCount < 0 ? 257 : this.bitBuffer>> this.bitCount&this.codeMask;
	}
 
	public byte[] getData()
	{
		return this.output;
	}

	public int getLength()
	{
		return this.outLength;
	}

	/**
	 * Creates a decoder for GIF image data: the minimum code size byte followed by data
	 * sub-blocks, each preceded by its length.
	 */
	public LzwDecoder(byte[] gifData)
	{
		// Only the input is stored; the fields used by the two-argument constructor stay unset.
		this.input = gifData;
	}

	/**
	 * Decodes GIF image data (codes packed least significant bit first) into
	 * <code>pixels</code>, starting at <code>offset</code>; returns the number of pixels decoded.
	 */
	public int decode(byte[] pixels, int offset)
	{
		// Example: a minimum code size of 2 gives clear 4, end 5, first free code 6 and a starting
		// width of 3 bits.
		int minCodeSize = toUnsigned(input[0]);
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		// Holds a code's string in reverse; 4097 leaves room for the longest chain plus the extra
		// byte of an undefined code.
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++)
		{
			suffix[i] = (byte)i;
		}
		int size = minCodeSize + 1;
		int mask = (1 << size) - 1;
		int available = clear + 2;
		int old = -1;
		int first = 0;
		int bits = 0;
		int datum = 0;
		int pos = 1;
		int blockLeft = 0;
		int out = offset;
		while (out < pixels.length)
		{
			while (bits < size)
			{
				if (blockLeft == 0)
				{
					// Each sub-block starts with its length byte; a zero length or the end of
					// input stops decoding and returns the count written so far.
					if (pos >= input.length || (blockLeft = toUnsigned(input[pos++])) == 0)
					{
						return out - offset;
					}
				}
				if (pos >= input.length)
				{
					return out - offset;
				}
				// New bytes go above the bits already held, so codes are taken from the low end.
				datum |= toUnsigned(input[pos++]) << bits;
				bits += 8;
				blockLeft--;
			}
			int code = datum & mask;
			datum >>= size;
			bits -= size;
			if (code == clear)
			{
				size = minCodeSize + 1;
				mask = (1 << size) - 1;
				available = clear + 2;
				old = -1;
				continue;
			}
			if (code == end)
			{
				break;
			}
			// The first code after a clear is a single pixel and adds no entry.
			if (old == -1)
			{
				pixels[out++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int in = code;
			int top = 0;
			// A code not yet defined stands for the old string followed by that string's first
			// byte.
			if (code >= available)
			{
				stack[top++] = (byte)first;
				code = old;
			}
			while (code >= clear)
			{
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = toUnsigned(suffix[code]);
			stack[top++] = (byte)first;
			if (available < 4096)
			{
				prefix[available] = (short)old;
				suffix[available] = (byte)first;
				available++;
				// Widens when available reaches a power of two, e.g. size 3 with mask 7 and
				// available 8 becomes size 4 with mask 15; no widening happens past 4096 codes.
				if ((available & mask) == 0 && available < 4096)
				{
					size++;
					mask += available;
				}
			}
			old = in;
			// Pops the reversed string into pixels; bytes beyond the end of pixels are dropped.
			while (top > 0 && out < pixels.length)
			{
				pixels[out++] = stack[--top];
			}
		}
		return out - offset;
	}
}
