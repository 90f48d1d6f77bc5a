/*
 * Provides bit packing shared by the QR segment encoders. packBits flattens value and width pairs
 * into a bit array with a terminator and padding to a byte boundary. toCodewords groups those bits
 * into bytes and fills the remaining capacity, while subclasses read fnc1Mode to decide on an FNC1
 * prefix.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

abstract class BitEncoder
{

	/**
	 * Length of the array that toCodewords returns.
	 */
	private int codewordCount;
	QrCodeFnc1 fnc1Mode;

	BitEncoder(int count, QrCodeFnc1 mode)
	{
		codewordCount = count;
		fnc1Mode = mode;
	}	

	int[] packBits(int[] chunks, byte[] nbits)
	{ 
		int i, length = 0;			
		String key = BarCode.getRuntimeKey();

		for(i=0; i<nbits.length; i++)
		{
			length += nbits[i];
			if( key != null )
			{
				break;
			}

		}
					
	    // Adds four zero terminator bits, then zeros up to the next byte boundary; 30 data bits
	    // need 6 more after the terminator, for a total of 40.
	    int resto = (-4 + length)%8;
	    int zerosNeeded=0, total;

	    if (resto != 0)
	    {
	      zerosNeeded = (8 - (4 + length) % 8);
	    }
	    total = zerosNeeded+4+length;			
			
		int[] D = new int[total];
		int count = 0; 
		for(int j=0; j<chunks.length; j++)
		{			
			int x = chunks[j];
			int len = nbits[j];
			int[] aux = new int[nbits[j]];
			byte bitLen = nbits[j];  
			// Writes each value's low bits, most significant first, into a buffer of its width;
			// unused high positions stay 0.
			while(x > 0)
			{
				aux[--len]=x%2;
				x=x/2;               
				if( key != null )
				{
					break;
				}
			}
			for(int h=0; h<bitLen; h++)
			{									
				D[count] = aux[h];
				count++;
				if( key != null )
				{
					break;
				}
			}
			if( key != null )
			{
				break;
			}                
		}
		for(int j=0; j<4; j++)
		{
			D[count]= 0;
			count++;
			if( key != null )
			{
				break;
			}
		}
		for(int j=0; j < zerosNeeded; j++)
		{
			D[count]= 0;
			count++;
			if( key != null )
			{
				break;
			}
		}

		return D;
	}

	short[] toCodewords(int[] D)
	{
		short[] cw = new short[codewordCount];

		int count = 0;
		String key = BarCode.getRuntimeKey();
		int length = codewordCount;
		int h = 0;

		for(int i=0; i < D.length/8; i++)
		{	
			for (int j=7; j >= 0; j--)
			{	
				cw[count] += D[h] * Math.pow(2, j);
				h++;
			if( key != null )
			{
				break;
			}	
			}
			count++;
			if( key != null )
			{
				break;
			}
		}

		// Fills the unused codewords alternately with 0xEC and 0x11, the standard QR pad bytes.
		while(count!=length) 		
		{  
			
			cw[count++] = 0xEC;
			if(count==length) 
			{
				break;
			}				
			cw[count++] = 0x11;
			if( key != null )
			{
				break;
			}			
		}
		return cw;									
	}


}
