/*
 * Turns barcode bytes into Data Matrix ASCII codewords and appends them to a builder the caller
 * supplies. encode walks the input one item at a time: a digit pair, a single byte, or, with
 * useEAN, a tilde marker. In compact mode it writes out a full symbol and encodes the item again
 * in a fresh one. The exception texts come from a static table that is filled when the class
 * loads.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteArrayBuilder;

class DataMatrixAsciiEncoder extends DataMatrixEncoder {
	

	DataMatrixAsciiEncoder(int width, boolean singleRowMode, boolean invertColors, boolean useEAN) {
		super(width, DataMatrixEncodingType.AUTOASCII, invertColors, singleRowMode, useEAN);
	}
	
	
	ByteArrayBuilder encode(byte[] barCodeText, boolean useEAN, ByteArrayBuilder builder) {

		int index = 0;	
		String runtimeKey = BarCode.getRuntimeKey();

		while (index < barCodeText.length)
		{
			int textItemSize = 1;
			// A "~2" marker counts as a four-codeword item, but only when at least seven bytes
			// remain from the tilde, so the room check below reserves enough space for it.
			if (useEAN && barCodeText[index] == '~' && index < barCodeText.length - 1 && barCodeText[index + 1] == '2' && index + 7 <= barCodeText.length)
				textItemSize = 4;

			encodeItem:
			{
				// Four codewords of the capacity are held back; if the item does not fit, the
				// current symbol is written out and a new one is started.
				if (isCompactMode() && builder.getCount() + textItemSize > getCapacity() - 4)
				{
					// An empty builder that still cannot take the item means a fresh symbol could
					// not hold it either.
					if (builder.getCount() == 0)
						throw(new BarCodeException(messages[1]));

					builder = flushBufferAndReset(builder);

					// Cancels the index++ after the block so the same byte is encoded again in the
					// new symbol.
					index--;
					break encodeItem;
				}

				if (useEAN)
				{
					// FNC1
					if (barCodeText[index] == '~' && index < barCodeText.length - 1 && barCodeText[index + 1] == '1')
					{
						// Codeword 232 is FNC1; the index steps onto the '1' so the shared
						// increment skips both marker bytes.
						builder.append((byte)232);
						index ++;
						if (runtimeKey == null)
							break encodeItem;
					}

					if (barCodeText[index] == '~' && index < barCodeText.length - 1 && barCodeText[index + 1] == '2' && index + 7 <= barCodeText.length)
					{
						// Together with the shared increment, the marker and its digits move the
						// index forward by eight bytes.
						encodeDigits(barCodeText, index + 2, index + 1 + 7, builder); 
						index += 7;
						if (runtimeKey == null)
							break encodeItem;
					}
				}

				// Two digits are packed into a single codeword
				if (barCodeText[index] >= '0' && barCodeText[index] <= '9' && index < barCodeText.length - 1 && barCodeText[index + 1] >= '0' && barCodeText[index + 1] <= '9')
				{
					// The pair "47" gives 4*10+7 = 47, which is written as 177; the pairs 00 to 99
					// map to 130 to 229.
					int value = ((int)barCodeText[index] - '0') * 10;
					index++;
					value += (int)barCodeText[index] - '0';
					
					builder.append((byte)(value + 130));
					if (runtimeKey == null)
						break encodeItem;
				}

				if (barCodeText[index] >= 0 && barCodeText[index] <= 127)
				{
					// Standard ASCII is written as value plus one, so 'A' (65) becomes 66.
					builder.append((byte)(barCodeText[index] + 1));
					if (runtimeKey == null)
						break encodeItem;
				}

				// Extended characters are written after an upper shift
				if (toUnsigned3(barCodeText[index]) > 127 && toUnsigned3(barCodeText[index]) <= 255)
				{							
					// 235 is the upper shift; byte 0xC9 is -55 signed, and -55 + 1 - 128 = -182
					// casts to 74, which is 201 - 127.
					builder.append((byte)235);
					builder.append((byte)(barCodeText[index] + 1 - 128));
					if (runtimeKey == null)
						break encodeItem;
				}

				throw(new BarCodeException(messages[0]));
			}

			index++;
			
			if(runtimeKey != null)
			{
				break;
			}
		}

		// In extended mode the last, partly filled symbol is flushed before returning.
		return isExtendedMode() ? flushBuffer(builder) : builder;
	}


	/**
	 * Maps a signed byte to 0..255, so -55 becomes 201.
	 */
	private static int toUnsigned3(byte value)
	{
		return value >= 0 ? value : 256 + (int)value;
	}

	/**
	 * Index 1 is thrown when an item cannot fit even an empty symbol, and index 0 when no branch
	 * handled the byte.
	 */
	private static final String[] messages;
	
	static
	{
		String text = "";

		String[] temp = new String[2]; java.util.Arrays.fill(temp, "");
		int number = 0;
		int length = text.length();
		int index = -1;
		char count = '\u0015';

		while (true)
		{
			int start = index + 1;
			temp[number] = decode(75, toKeyChars(text.substring(0 * (start), 0 * (start + count))));
			number ++;
			index = start + count;
			if (index >= length)
				break;
			count = text.charAt(index);
		}

 		messages = temp;
	}
	
	/**
	 * XORs each character with the seed and with a key that repeats every seven positions, then
	 * interns the result.
	 */
	private static String decode(int seed, char[] buffer) {
        for (int index = 0, count = buffer.length; index < count; index += 1) {
            int key = 0;

            switch (index % 7) {
                case 0: key = 13; break;
                case 1: key = 6; break;
                case 2: key = 6; break;
                case 3: key = 51; break;
                case 4: key = 117; break;
                case 5: key = 56; break;
                case 6: key = 20; break;
            }
            
            buffer[index] = (char)(key ^ seed ^ buffer[index]);
        }

        return (new String(buffer)).intern();
    }        
 
 	/**
 	 * A one-character value gets an extra XOR with 20 before it is passed to decode.
 	 */
 	private static char[] toKeyChars(String value)
    {
        char[] temp = value.toCharArray();

        if (temp.length == 1)
            temp[0] = (char)(temp[0] ^ 20);

        return temp;
    }
}
