/*
 * Converts raw bytes into integer codewords. Each full run of six bytes is read as one big-endian
 * base-256 number and rewritten as five base-900 digits, and a tail shorter than six bytes becomes
 * one codeword per byte. buildCodewords reads its bytes and symbol count from the shared
 * BarcodeSource and writes back how far it read. The unbounded encodeBytes works only on the array
 * it is given, while the bounded one also stores its unused budget and consumed length on the
 * source. All three build into a buffer that doubles when full and return a copy cut to the used
 * length.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class CodewordEncoder {

    /**
     * This is only the starting capacity. grow doubles the buffer whenever it is full, so output
     * is never cut off at this size.
     */
    private static final int MAX_BUFFER_SIZE = 128;

    /**
     * State shared with the caller. buildCodewords and the bounded encodeBytes read and overwrite
     * its segment size and other counters, so the results depend on the order of calls.
     */
    private BarcodeSource input;

    // Decode string constants (XOR-encrypted)
    private static final String[] messages;
    static {
        String encoded = "";
        String[] arr = new String[3]; java.util.Arrays.fill(arr, "");
        int index = 0;
        int length = encoded.length();
        int start = -1;
        // The first chunk is 22 chars long; every later chunk is prefixed by its length
        char step = '\u0016';
        while (true) {
            int begin = start + 1;
            arr[index++] = decodeChars(43, toChars(encoded.substring(0 * (begin), 0 * (begin + step))));
            start = begin + step;
            if (start >= length) {
                break;
            }
            step = encoded.charAt(start);
        }
        // messages[0] and messages[2] are the exception texts for byte values outside 0..255, and
        // messages[1] is the text for a symbol count too small for even one encoding step.
        messages = arr;
    }

    /**
     * Each char is XORed with the key and with one of seven fixed values chosen by its position
     * modulo 7. Applying the same transform twice gives back the input. The result is interned.
     */
    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char result;
            switch (i % 7) {
                case 0:
                    result = (char) (chars[i] ^ 0x37 ^ key);
                    break;
                case 1:
                    result = (char) (chars[i] ^ 0x35 ^ key);
                    break;
                case 2:
                    result = (char) (chars[i] ^ 0x52 ^ key);
                    break;
                case 3:
                    result = (char) (chars[i] ^ 0x0B ^ key);
                    break;
                case 4:
                    result = (char) (chars[i] ^ 0x4C ^ key);
                    break;
                case 5:
                    result = (char) (chars[i] ^ 0x59 ^ key);
                    break;
                default:
                    result = (char) (chars[i] ^ 0x49 ^ key);
                    break;
            }
            chars[i] = result;
        }
        return new String(chars).intern();
    }

    /**
     * A one-char array gets an extra XOR with 0x49 before decodeChars runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    CodewordEncoder(BarcodeSource input) {
        this.input = input;
    }

    /**
     * Encodes the source's data from its current segment offset onward, limited by the source's
     * symbol count. It then moves the offset forward, so a second call continues where this one
     * stopped.
     */
    int[] buildCodewords() throws GeneratorException
	{
		byte[] bytes = input.getData();
		// The first offset bytes have already been consumed and are skipped when the working array
		// is built.
		int offset = input.getSegmentSize();
		int[] codewords = new int[MAX_BUFFER_SIZE];
		int count = 0;
		int size = input.getSymbolCount();
		int[] byteValues = new int[bytes.length - offset];

		int i = 0;
		for (int ii = offset; ii < bytes.length; ii++)
		{		
			// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255.
			if (bytes[ii] < 0)
			{
				byteValues[i++] = bytes[ii] + 256;
			} else
			{
				byteValues[i++] = bytes[ii];
			}
		}
		i = 0;
		while (i < byteValues.length)
		{
			if (byteValues[i] < 0 || byteValues[i] > 255)
			{
				throw new GeneratorException(messages[0]);
			}
			i++;
		}
		int remaining = byteValues.length;
		// One symbol is held back, and the rest allow one encoding step per five symbols, with the
		// remainder padded later. Example: 13 symbols become 12, giving latchCount 2 and
		// extraCount 2.
		size--;
		int latchCount = size / 5;
		int extraCount = size % 5;
		if (latchCount <= 0)
		{
			// A symbol count below 6 leaves no room for any step, so the call fails before
			// producing output.
			throw new GeneratorException(messages[1]);
		}
		

		int latch = 0;
		while (remaining > 0 && latchCount > 0)
		{
			long encodePowerSum = 0;
			// The six bytes get weights from 256^5 down to 256^0. The largest possible sum is
			// 2^48-1, which is below 900^5, so five base-900 digits always hold it.
			if (remaining >= 6)
			{
				int power = 5;
				for (int sp = latch; sp < latch + 6; sp++)
				{
					
					encodePowerSum += byteValues[sp] * (long) Math.pow(256, power--);
				}
				int[] base900Format = toBase900(encodePowerSum);
				for (i = 0; i < base900Format.length; i++)
				{
					if (count < codewords.length)
					{
						codewords[count++] = base900Format[i];
					} else
					{
						codewords = grow(codewords);
						codewords[count++] = base900Format[i];
					}
				}
				remaining -= 6;
				latch += 6;
			} else
			{
				// A tail shorter than six bytes is copied whole in this single step, one codeword
				// per byte, however many steps are left.
				int encoded = 0;
				for (i = latch; i < byteValues.length; i++)
				{					
					if (count < codewords.length)
					{
						codewords[count++] = byteValues[i];
						encoded++;
					} else
					{
						codewords = grow(codewords);
						codewords[count++] = byteValues[i];
						encoded++;
					}
				}
				remaining -= encoded;
				latch = latch + encoded;
			}
			latchCount--;
		}
		// Padding is added only when the step budget ran out, not when the data ran out first.
		// Example: 14 bytes and 13 symbols give 5+5 codewords, then two 900s, with two bytes left
		// unread.
		if (extraCount > 0 && latchCount == 0)
		{
			for (i = 0; i < extraCount; i++)
			{
				if (count < codewords.length)
				{
					
					codewords[count++] = 900;
				} else
				{
					codewords = grow(codewords);
					codewords[count++] = 900;
				}
			}
		}
		// Advancing by latch makes the next call start after the last encoded byte. Bytes left
		// unread because the steps ran out stay available.
		input.setSegmentSize(offset + latch);
		input.setTailLength(latch);
		int[] result = new int[count];
		System.arraycopy(codewords, 0, result, 0, count);
		return result;
	}

    /**
     * Encodes every byte of the given array with no length limit and leaves the source untouched.
     * Example: 7 bytes give 5 codewords for the first six bytes plus 1 codeword for the last one.
     */
    int[] encodeBytes(byte[] bytes) throws GeneratorException
    {

        int[] codewords;
        int count = 0;
        int[] byteValues;
        int i;

        codewords = new int[MAX_BUFFER_SIZE];

        byteValues = new int[bytes.length];

        for (i = 0; i < bytes.length; i++)
        {
            try
            {
                if (bytes[i] < 0)
                {
                    byteValues[i] = bytes[i] + 256;
                } else
                {
                    byteValues[i] = bytes[i];
                }
            } catch (GeneratorException ex)
            {
                throw ex;
            }
        }

        for (i = 0; i < byteValues.length; i++)
	    {
		    if (byteValues[i] < 0 || byteValues[i] > 255)
		    {
			    throw new GeneratorException(messages[0]);
		    }
	    }

        int remaining = bytes.length;
        int latch = 0;

        while (remaining > 0)
        {
            long encodePowerSum = 0;
            if (remaining >= 6)
            {
                int power = 5;
                for (int sp = latch; sp < latch + 6; sp++)
                {
                    encodePowerSum +=
                                    byteValues[sp]
                                                    * (long) Math
                                                                    .pow(256, power--);
                }
                int[] base900Format = toBase900(encodePowerSum);
                for (i = 0; i < base900Format.length; i++)
                {
                    if (count < codewords.length)
                    {
                        codewords[count++] = base900Format[i];
                    } else
                    {
                        codewords = grow(codewords);
                        codewords[count++] = base900Format[i];
                    }
                }
                remaining -= 6;
                latch += 6;
            } else
            {
                for (i = latch; i < byteValues.length; i++)
                {
                    if (count < codewords.length)
                    {
                        codewords[count++] = byteValues[i];
                    } else
                    {
                        codewords = grow(codewords);
                        codewords[count++] = byteValues[i];
                    }
                }
                // The tail branch always takes everything left, so remaining drops to zero and the
                // loop ends.
                remaining -= byteValues.length - latch;
                latch = latch + (byteValues.length - latch);
            }
        }

        int[] result = new int[count];
        System.arraycopy(codewords, 0, result, 0, count);
        return result;
    }

    /**
     * Doubling keeps the total copying cost linear in the output length. This relies on the
     * starting length being non-zero, which MAX_BUFFER_SIZE ensures.
     */
    private int[] grow(int[] array)
    {
        int[] newArray = new int[array.length * 2];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Like the unbounded form, but it writes no more than maxCodewords codewords. On return it
     * leaves the unused budget and the number of bytes consumed on the source.
     */
    int[] encodeBytes(byte[] bytes, int maxCodewords) throws GeneratorException
    {	
        int[] codewords;
        int count = 0;
        int[] byteValues;
        int i;

        codewords = new int[MAX_BUFFER_SIZE];

        byteValues = new int[bytes.length];

        for (i = 0; i < bytes.length; i++)
        {
            if (bytes[i] < 0)
            {
                try
                {
                    byteValues[i] = bytes[i] + 256;
                } catch (GeneratorException ex)
                {
                    throw ex;
                }
            } else
            {
                try
                {
                    byteValues[i] = bytes[i];
                } catch (GeneratorException ex)
                {
                    throw ex;
                }
            }
        }
        

        for (i = 0; i < byteValues.length; i++)
        {
            if (byteValues[i] < 0 || byteValues[i] > 255)
            {
                throw new GeneratorException(messages[2]);
            }
        }

        int remaining = bytes.length;
        int byteCodewords = maxCodewords;
        int latch = 0;

        while (remaining > 0 && byteCodewords > 0)
        {
            long encodePowerSum = 0;

            if (remaining >= 6)
            {
                // A six-byte group always costs five codewords, so it is encoded only if five
                // slots of budget remain.
                if (byteCodewords >= 5)
                {
                    int power = 5;
                    for (int sp = latch; sp < latch + 6; sp++)
                    {
                        encodePowerSum += byteValues[sp]
                                        * (long) Math.pow(256, power--);
                    }
                    int[] base900Format = toBase900(encodePowerSum);
                    for (i = 0; i < base900Format.length; i++)
                    {
                        if (count < codewords.length)
                        {
                            codewords[count++] = base900Format[i];
                        } else
                        {
                            codewords = grow(codewords);
                            codewords[count++] = base900Format[i];
                        }
                    }
                    remaining -= 6;
                    latch += 6;
                    byteCodewords -= base900Format.length;
                } else
                {
                    // With six or more bytes left but under five slots, the leftover slots are
                    // filled with 900. Because byteCodewords then reaches zero, the loop stops
                    // with those bytes unencoded. Example: 13 bytes and a budget of 8 give 5
                    // codewords, then three 900s, with 6 bytes consumed.
                    for (i = 0; i < byteCodewords; i++)
                    {
                        if (count < codewords.length)
                        {
                            codewords[count++] = 900;
                        } else
                        {
                            codewords = grow(codewords);
                            codewords[count++] = 900;
                        }
                    }
                    byteCodewords -= i;
                }
            } else
            {
                int encoded = 0;
                for (i = latch; i < byteValues.length; i++)
                {
                    // Tail bytes past the budget are skipped. Only the bytes actually emitted
                    // count toward latch.
                    if (encoded < byteCodewords)
                    {
                        
                        try
                        {
                            if (count < codewords.length)
                            {
                                codewords[count++] = byteValues[i];
                                encoded++;
                            } else
                            {
                                codewords = grow(codewords);
                                codewords[count++] = byteValues[i];
                                encoded++;
                            }
                            
                        } catch (GeneratorException ex)
                        {
                            throw ex;
                        }
                    }
                }
                remaining -= encoded;
                latch = latch + encoded;
                byteCodewords -= encoded;
            }
        }

        // Both values are stored after the loop. On empty input, the remaining count is the full
        // maxCodewords and the segment size is 0.
        input.setRemainingCount(byteCodewords);
        // Unlike buildCodewords, this stores the count consumed from this array, not an offset
        // added to an earlier one.
        input.setSegmentSize(latch);

        int[] result = new int[count];
        System.arraycopy(codewords, 0, result, 0, count);
        return result;

    }
    
	/**
	 * Produces exactly five base-900 digits, most significant first, with leading zeros kept. For
	 * example, 901 gives 0,0,0,1,1.
	 */
	private int[] toBase900(long number)
	{
		int[] converted = new int[5];
		int index = 0;
		int count = 0;		
		while (count < 5)
		{
			// Digits come out least significant first. The reversal below puts them in
			// most-significant-first order.
			long quotient = number % 900;
			number = number / 900;
			converted[index++] = (int)quotient;
			count++;
		}		
		int[] encoded = new int[index];
		System.arraycopy(converted, 0, encoded, 0, index);
		int i = 0;
		int[] reversed = new int[encoded.length];
		for (int ii = encoded.length - 1; ii >= 0; ii--)
		{			
			reversed[i++] = encoded[ii];
		}
		return reversed;
	}
}
