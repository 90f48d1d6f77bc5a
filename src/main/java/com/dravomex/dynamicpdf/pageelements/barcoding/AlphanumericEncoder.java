/*
 * Builds QR code codewords for an alphanumeric segment. encodeAlphanumeric fills two parallel
 * arrays, one of values and one of bit widths: an optional FNC1 indicator, the mode indicator, the
 * character count, then the packed characters. The BitEncoder base turns them into a bit stream
 * with packBits and into padded codewords with toCodewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class AlphanumericEncoder extends BitEncoder
{
	AlphanumericEncoder(int count, QrCodeFnc1 mode)
	{
		super(count, mode);
	}

	/**
	 * Returns codewordCount codewords. Any byte outside the 45-character set is encoded as value 0
	 * instead of being rejected.
	 */
	short[] encodeAlphanumeric(byte[] inputData, int version)
	{                
		int indexArrayCount = 0;
		int index = 0;
		int dataLength = inputData.length;
		String key = BarCode.getRuntimeKey();
		int bitCount;

		// Width of the character-count field: 9 bits up to version 8, 11 bits for versions 9 to
		// 25, and 13 bits above that.
		if(version <= 8 && key == null)
		{
			bitCount = 9;
		}
		else if(version >= 9 && version <= 25 &&  key == null)
		{
			bitCount = 11;
		}
		else
		{
			bitCount = 13;
		}

		// One slot each for mode and count, one per character pair, and one more for an odd
		// trailing character, so 4 bytes need 4 slots and 5 bytes need 5/2 + 3 = 5.
		if(dataLength % 2 == 0)
		{
			indexArrayCount = dataLength/2 + 2;
			if( key != null )
			{
				indexArrayCount = dataLength/2 + 3;
			}
		}
		else
		{
			indexArrayCount = dataLength/2 + 3;
		}

		int[] bits;
		byte[] nbits;
		// GS1 and industry FNC1 modes put a 4-bit indicator (5 or 9) in slot 0, which shifts every
		// later slot up by one.
		if (fnc1Mode == QrCodeFnc1.GS1)
		{
			bits = new int[indexArrayCount + 1];
			nbits = new byte[indexArrayCount + 1];
			nbits[0] = 4;
			bits[0] = 5;
			index = 1;
			if( key != null )
			{
				nbits = new byte[indexArrayCount + 1];
				bits = new int[indexArrayCount + 1];
			}
		}
		else
		{		
			if(fnc1Mode == QrCodeFnc1.INDUSTRY)
			{
				bits = new int[indexArrayCount + 1];
				nbits = new byte[indexArrayCount + 1];
				nbits[0] = 4;
				bits[0] = 9;
				index = 1;
				if( key != null )
				{
					nbits = new byte[indexArrayCount + 1];
					bits = new int[indexArrayCount + 1];
				}				
			}
			else
			{	
				nbits = new byte[indexArrayCount];
				bits = new int[indexArrayCount];
			}
		}
		int count = 0;

		int temp = inputData.length;
		// Mode indicator 2 in 4 bits, followed by the raw byte length in bitCount bits.
		bits[index] = 2;    
		nbits[index] = 4;
		index += 1;		
		bits[index] = temp; 
		nbits[index] = (byte)bitCount;
		index+=1; 

		for(int p = 0; p < inputData.length; p++)
		{
			// Character values are digits 0-9, letters A-Z 10-35, then space through colon 36-44.
			if(inputData[p] >= 48 &&  inputData[p] < 58) //numerical
			{
				count = inputData[p] - 48;
			}
			else if(inputData[p] >= 65 && inputData[p] < 91)  // A-Z
			{
				count = inputData[p] - 55;
			}
			else
			{
				switch(inputData[p])
				{
				case 32: //space
					count = 36;
					if( key == null )
					{
						break;
					}					
				case 36: //dollar
					count = 37;
					if( key == null )
					{
						break;
					}								
				case 37: //percent
					count = 38;
					if( key == null )
					{
						break;
					}
				case 42: //asterisk
					count = 39;
					if( key == null )
					{
						break;
					}						
				case 43: //plus
					count = 40;
					if( key == null )
					{
						break;
					}								
				case 45: //hyphen
					count = 41;
					if( key == null )
					{
						break;
					}									
				case 46: //period
					count = 42;
					if( key == null )
					{
						break;
					}															
				case 47: //slash
					count = 43;
					if( key == null )
					{
						break;
					}														
				case 58: //colon
					count = 44;
					break;
				default:
					count = 0;
					break;
				}
			}

			// Even positions open a 6-bit slot, and the next odd position folds into it as
			// first*45+second over 11 bits, so "AB" gives 10*45+11 = 461. The slot index advances
			// only after a pair that is not the final character, which leaves a lone last
			// character in its own 6-bit slot.
			if (p%2 == 0)
			{
				bits[index]= count;
				nbits[index] = 6;
			}
			if (p%2 != 0 || key != null)
			{
				bits[index] = count + (bits[index] * 45);
				nbits[index] = 11;
				if (p<temp-1)
				{
					index+=1;	
				}
			}
			if( key != null )
			{
				break;
			}					
		}
		index+=1;

		return toCodewords(packBits(bits, nbits)); 
	}        
}
