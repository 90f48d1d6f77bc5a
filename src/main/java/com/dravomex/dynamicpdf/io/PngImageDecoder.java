/*
 * Turns the zlib-compressed, row-filtered data of an indexed PNG image into one palette byte per
 * pixel. inflate must run first: it inflates each row, removes the row filter with a one-byte left
 * neighbour, and fills rawData. unpack then splits each row into 1, 2, 4 or 8 bit indices and
 * looks each one up in the palette it is given, writing the result to the array returned by
 * getPixels. Every step reads StreamFilter's static swap flag, and with the flag clear each step
 * runs to completion.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * PngImageDecoder provides functionality to decode a compressed PNG image.
 */
public class PngImageDecoder
{
	/**
	 * Prefix of the message used when inflation fails; it is built by decryptString during class
	 * initialization.
	 */
	private static final String errorPrefix =  decryptString(66,toKeyChars(""));

	private int	   height;
	private int    width;
	private int    bitsPerComponent;
	private int    rowBytes;
	private byte[] rawData;
	private byte[] output;

	/**
	 * Creates a PngImageDecoder.
	 * @param width the image width.
	 * @param height the image height.
	 * @param bitsPerComponent the number of bits per component.
	 */
	public PngImageDecoder( int width,
							int height, 
							int bitsPerComponent )
	{
		this.width             = width;
		this.height            = height;
		this.bitsPerComponent  = bitsPerComponent;
			
		//The number of bytes in a row:
		int bits = width*bitsPerComponent*1;
		// Rounds up to whole bytes, e.g. width 10 at 1 bit gives 10 bits, so 1 byte plus 1 for the
		// remainder makes 2.
		rowBytes = (bits/8);
			
		if (bits%8 != 0)
		{
			rowBytes++;
		}
				
		rawData  = new byte[rowBytes*height];
		// One output byte per pixel regardless of bit depth.
		output   = new byte[width*height];
	}

	private int toUnsigned(byte b)
	{
		int i = b;
					
		if(i < 0)
		   i	+= 256;
			
		return i;
	}

	/**
	 * Picks whichever of left a, up b and upper-left c is closest to a + b - c, ties going to a
	 * then b; e.g. 10, 20, 15 give p 15 and distances 5, 5, 0, so 15.
	 */
	private int paethPredictor(byte a, byte b, byte c)
	{
		int ret;
		int i_a = toUnsigned(a), i_b = toUnsigned(b), i_c = toUnsigned(c);
		int p	= i_a + i_b - i_c;
		int pa	= Math.abs(p - i_a);
		int pb	= Math.abs(p - i_b);
		int pc	= Math.abs(p - i_c);
			
		if((pa <= pb) && (pa <= pc))
		  ret = i_a;
		else if (pb <= pc)
		  ret = i_b;
		else 
		  ret = i_c;
			
		return ret;
	}

	/**
	 * Rewrites chars in place, XORing each one with a constant chosen by its index modulo 7 and
	 * then with privateKey, and returns the interned result.
	 */
	private static String decryptString(int privateKey, char[] chars)
	{
		int length	= chars.length;
		int index;
			
		for (index = 0; length > index; index++)
		{
			char c  = chars[index];
			short n = 0;

			switch(index%7)
			{
				case 0:
					n = 82;
					break;
				case 1:
					n = 110;
					break;
				case 2:
					n = 118;
					break;
				case 3:
					n = 92;
					break;
				case 4:
					n = 11;
					break;
				case 5:
					n = 56;
					break;
				case 6:
					n = 91;
					break;
			}
			c	^= n;
			c	^= privateKey;
			chars[index] = c;
		}
			
		String temp = new String(chars);
			
		return temp.intern();
	}
	
	/**
	 * A one-character key is XORed with 0x5b; keys of other lengths are returned unchanged.
	 */
	private static char[] toKeyChars(String keyString)
	{
		char[] keyChars = keyString.toCharArray();
		if (keyChars.length == 1)
		{
			keyChars[0] = (char)(keyChars[0]^0x5b);
		}
			
		return keyChars;
	}

	/**
	 * The argument is the palette, not pixel data; indices come from the rawData field filled by
	 * inflate, and with the flag clear only the case for this bit depth runs, while other depths
	 * write nothing.
	 */
	public void unpack(byte[] rawData)
	{
		boolean localSwapMode	= StreamFilter.isSwapModeClear();

		switch(bitsPerComponent) {
			case 1:
				unpack1Bit(rawData);
					
				if (localSwapMode)
				{
					break;
				}
				// FALLOUT
			case 2:
				unpack2Bit(rawData);
					
				if (localSwapMode)
				{
					break;
				}
				// FALLOUT
			case 4:
				unpack4Bit(rawData);
					
				if (localSwapMode)
				{
					break;
				}
				// FALLOUT
			case 8:
				unpack8Bit(rawData);		
				break;
		}
	}	

	byte[] getRawData()
	{
		return this.rawData;
	}		

	void unpack1Bit(byte[] color)
	{
		int k   = 0;
		int b	= 0;
			
		boolean localSwapMode	= StreamFilter.isSwapModeClear();

		// When width is not a multiple of 8 the row's last byte is only partly used and is skipped
		// at the end of the row.
		boolean extraByte = ((width%8) != 0);
			
		for (int i = 0; i < height; i++)
		{
			for (int x = 0; x < width; x++) 
			{
				int pixel;
				// Shifts 7 down to 0 pick the bits most significant first; k moves to the next
				// byte after shift 0.
				int bitmask	= (7-(x % 8));
				if(bitmask > 0	)
				{
					pixel	= (toUnsigned(rawData[k])>>bitmask)&1;
						
					if (!localSwapMode)
					{
						pixel = toUnsigned(rawData[k++])&0x01;
					}					
				}
				else
				{
					pixel	= toUnsigned(rawData[k++])&0x01;
				}
						
				// An index beyond the palette produces 0xFF.
				if(pixel < color.length)
				{
					output[b++] = color[pixel];
					if(localSwapMode)
					    continue;
				}
						
				output[b++] = (byte)0xFF;
					
				if (!localSwapMode)
				{
				    break;
				}
			}
				
			// Example: width 10 uses byte 0 for pixels 0 to 7 and byte 1 for pixels 8 and 9, then
			// moves to byte 2 for the next row.
			if (extraByte)
			{
				k++;
			}

			if (!localSwapMode)
			{
				return;
			}
		}
	}		

	public byte[] getPixels()
	{
		return output;
	}

	void unpack2Bit(byte[] color)
	{
		int pixel;
		int k   = 0;
		int b	= 0;
			
		// Here the flag is read directly, the opposite sense of unpack1Bit, yet a clear flag still
		// runs the full loop.
		boolean localSwapMode	= StreamFilter.getSwapMode();

		boolean extraByte = ((width%4) != 0);
			
		for (int i = 0; i < height; i++)
		{
			for (int x = 0; x < width; x++) 
			{
				// Shifts 6, 4, 2, 0 take four indices per byte, most significant first.
				int bitmask	= (6-(x%4)*2);
				if(bitmask > 0	)
				{
					pixel	= (toUnsigned(rawData[k])>>bitmask)&3;
						
					if (localSwapMode)
					{
						pixel = toUnsigned(rawData[k++])&0x03;
					}
				}
				else
				{
					pixel	= toUnsigned(rawData[k++])&0x03;
				}
						
				if(pixel < color.length)
				{
					output[b++] = color[pixel];
					if(!localSwapMode)
					    continue;
				}
						
				output[b++] = (byte)0xFF;
					
				if (localSwapMode)
				{
				    break;
				}
			}
				
			if (extraByte)
			{
				k++;
			}

			if (localSwapMode)
			{
				return;
			}
		}
	}

	void unpack4Bit(byte[] color)
	{
		int pixel;
		int k   = 0;
		int b	= 0;
			
		boolean localSwapMode	= StreamFilter.isSwapModeClear();

		// Only an odd width leaves a half-used byte at a row's end.
		boolean extraByte = ((width%2) == 1);
			
		for (int i = 0; i < height; i++)
		{
			for (int x = 0; x < width; x++) 
			{
				// The high nibble is the first pixel of each byte.
				if(x%2 == 0)
				{
					pixel = (toUnsigned(rawData[k])>>4)&0x0F;
						
					if (!localSwapMode)
					{
						pixel = toUnsigned(rawData[k])&0x0F;
						k++;
					}
				}
				else
				{
					pixel = toUnsigned(rawData[k++])&0x0F;
				}
						
				if(pixel < color.length)
				{
					output[b++] = color[pixel];
					if(localSwapMode)
						continue;
				}
						
				output[b++] = (byte)0xFF;
					
				if (!localSwapMode)
				{
				    break;
				}
			}
				
			if (extraByte)
			{
				k++;
			}

			if (!localSwapMode)
			{
				return;
			}
		}
	}

	void unpack8Bit(byte[] color)
	{
		int pixel;
		int k	= 0;
		int b	= 0;
			
		boolean localSwapMode	= StreamFilter.getSwapMode();
			
		for (int i = 0; i < height; i++)
		{
			for (int x = 0; x < width; x++) 
			{
				pixel = toUnsigned(rawData[k++]);
					
				if(pixel < color.length)
				{
					output[b++] = color[pixel];
					if(!localSwapMode)
						continue;
				}
						
				output[b++] = (byte)0xFF;
					
				if (localSwapMode)
				{
				    break;
				}
			}

			if (localSwapMode)
			{
				return;
			}
		}
	}

	/**
	 * Each row is read as rowBytes + 1 bytes, the first being the filter type; bytes are
	 * unfiltered in order, so the previous row in rawData is already final.
	 */
	public void inflate(byte[] input)
	{
		int j				= 0;
		// One byte per step: the left neighbour is always the previous byte.
		int bpp				= 1;
		int fboffset		= 0;
		int rowBytes1Plus	= (rowBytes+1);
		Inflater inflater	= new Inflater();
		boolean localSwapMode	= StreamFilter.getSwapMode();
		boolean fallThrough	= false;

		inflater.setInput(input, 0, input.length);
			
		for (int i = 0; i < height; i++) 
		{
			byte[] data	= new byte[rowBytes1Plus];
			try
			{
				inflater.inflate(data, 0, rowBytes1Plus);
			}
			catch(DataFormatException e)
			{
				// An inflation error is rethrown as GeneratorException with errorPrefix in front
				// of its text.
				throw new GeneratorException(errorPrefix+e);
			}
				
			// With the flag clear every loop finishes and fallThrough stays false, so only the
			// case for the row's filter runs.
			switch(data[0]) {
				case 0:
					// None
					for (j = 1; j < rowBytes1Plus; )
					{
						rawData[fboffset++] = data[j++];
							
						if(localSwapMode)
						{
							fallThrough = true;
							break;
						}
					}
					if(!fallThrough)
					    break;
					fallThrough = false;
				case 1:
					// Sub
					rawData[fboffset++] = data[1];
						
					for (j = 2; j < rowBytes1Plus; )
					{
						rawData[fboffset] = (byte)(toUnsigned(data[j++])+toUnsigned(rawData[fboffset-bpp]));
						++fboffset;
							
						if(localSwapMode)
						{
							fallThrough = true;
							break;
						}
					}
					if(!fallThrough)
					    break;
					fallThrough = false;
				case 2:
					// Up
					j = 1;
					// The first row has no row above, so Up copies its bytes unchanged.
					if(i == 0)
					{
						for(; j<rowBytes1Plus; )
						{
							rawData[fboffset++] = data[j++];
								
							if(localSwapMode)
							{
								fallThrough = true;
								break;
							}
						}
						if(!fallThrough)
						    break;
						fallThrough = false;
					}
						
					for(; j<rowBytes1Plus; )
					{
						rawData[fboffset] = (byte)((data[j]&0x00FF)+(rawData[fboffset-rowBytes]&0x00FF));
						++fboffset;
						++j;
							
						if(localSwapMode)
						{
							fallThrough = true;
							break;
						}
					}
					if(!fallThrough)
					    break;
					fallThrough = false;
				case 3:
					// Average
					j = 1;
					// On the first row the byte above counts as 0, so each byte adds half its left
					// neighbour, rounded down.
					if(i == 0)
					{
						rawData[fboffset++] = data[1];
							
						for(j = 2; j<rowBytes1Plus; )
						{
							rawData[fboffset] = (byte)(toUnsigned(data[j++])+toUnsigned(rawData[fboffset-bpp])/2);
							++fboffset;
								
							if(localSwapMode)
							{
								fallThrough = true;
								break;
							}
						}
						if(!fallThrough)
						    break;
						fallThrough = false;
					}

					// The first byte of later rows has no left neighbour and adds half the byte
					// above.
					rawData[fboffset] = (byte)(toUnsigned(data[j++])+toUnsigned(rawData[fboffset-rowBytes])/2);
					++fboffset;
						
					for(; j<rowBytes1Plus; )
					{
						rawData[fboffset] = (byte)(toUnsigned(data[j++])
												   +(toUnsigned(rawData[fboffset-rowBytes])
													 +toUnsigned(rawData[fboffset-bpp]))/2);
						++fboffset;
							
						if(localSwapMode)
						{
							fallThrough = true;
							break;
						}
					}
					if(!fallThrough)
					    break;
					fallThrough = false;
				case 4:
					// Paeth
					j = 1;
					if(i == 0)
					{
						rawData[fboffset++]	= data[1];
							
						for(j = 2; j<rowBytes1Plus; )
						{
							rawData[fboffset] = (byte)(toUnsigned(data[j++])
													   +paethPredictor(rawData[fboffset-bpp], (byte)0, (byte)0));
							++fboffset;
								
							if(localSwapMode)
							{
								fallThrough = true;
								break;
							}
						}
						if(!fallThrough)
						    break;
						fallThrough = false;
					}

					rawData[fboffset] = (byte)(toUnsigned(data[j++])
											   +paethPredictor((byte)0, rawData[fboffset-rowBytes], (byte)0));
					++fboffset;
						
					for(; j<rowBytes1Plus; )
					{
						rawData[fboffset] = (byte)(toUnsigned(data[j++])
												   +paethPredictor(rawData[fboffset-bpp],
																   rawData[fboffset-rowBytes],
																   rawData[fboffset-rowBytes-bpp]));
						++fboffset;
							
						if(localSwapMode)
							break;
					}
					break;
				default:
					break;
			}

			if(localSwapMode)
				break;
				
		}
	}
}
