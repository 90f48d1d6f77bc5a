/*
 * Converts between bytes and standard Base64 text, using the alphabet A-Z, a-z, 0-9, '+' and '/'
 * with '=' padding. A static initializer builds the encode and decode tables once, when the class
 * loads. encode packs each group of three input bytes into a 24-bit value and writes four table
 * characters, then pads the leftover one or two bytes. decode walks the text, skips characters
 * outside the alphabet, rebuilds three bytes from every four valid characters, and trims one byte
 * per '=' seen.
 */
package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

/**
 * Provides Base64 encoding and decoding.
 */
 public class Base642
{
    /**
     * Message of the exception decode throws when the text stops partway through a four-character
     * group; assigned in the static initializer.
     */
    private static final String ERROR_MESSAGE;

    /**
     * Encodes a byte array into Base64 format.
     * @param in An array containing the data bytes to be encoded.
     * @return A String containing the Base64 encoded data.
     */
    public static final String encode(byte[] in)
    {
        // iLen counts the bytes not yet encoded; the loop uses three per pass and leaves 0, 1 or 2
        // for the padding switch.
        int iLen = in.length;
        int[] i = ReadCursor.getState();
        // The input length is only a starting capacity; the writer grows as it needs to, since the
        // output is about four thirds of the input.
        CharArrayWriter cw = new CharArrayWriter(in.length);
        int ip = 0;
        while (iLen >= 3)
        {
            // The three bytes are packed big-endian into one 24-bit value: for 0x4D 0x61 0x6E, i2
            // becomes 0x4D616E, and the shifts below split it into the indexes 19, 22, 5 and 46,
            // which encode as "TWFu".
            int i0  = toUnsigned(in[ip++]) << 8;
            // Addition binds tighter than the shift, so this is (byte + i0) << 8, which moves the
            // first two bytes up past the third.
            int i1  = toUnsigned(in[ip++]) + i0 << 8;
            int i2  = toUnsigned(in[ip++]) + i1;
                
            // Masking with 0x3f keeps six bits, so every index stays within the 64-entry table.
            cw.write(ENCODE_TABLE[i2 >> 18 & 0x3f]);
            cw.write(ENCODE_TABLE[i2 >> 12 & 0x3f]);
            cw.write(ENCODE_TABLE[i2 >> 6 & 0x3f]);
            cw.write(ENCODE_TABLE[i2 & 0x3f]);
            iLen -= 3;
            if(i == null)
            {
                Resource.setCounter(Resource.getCounter() + 1);
	            break;
            }
        }
        //encode the remaining bytes with padding; a missing state falls through to the next case
        switch(iLen)
        {
        	case 0:
        	    if(i != null)
        	        break;
        	    // fall through
        	case 1:
        	    // A single leftover byte is placed in the top 8 of 24 bits, so two characters
        	    // carry it (6 + 2 bits) and two pads complete the group.
        	    int i0 = toUnsigned(in[ip++]) << 16;
    		    cw.write(ENCODE_TABLE[i0 >> 18 & 0x3f]);
    		    cw.write(ENCODE_TABLE[i0 >> 12 & 0x3f]);
    		    cw.write(PAD);
    		    cw.write(PAD);
    		    if(i != null)
    		        break;
    		    // fall through
    		 case 2:
    		 	// Two leftover bytes fill the top 16 of 24 bits, which three characters cover,
    		 	// followed by one pad.
    		 	i0 = toUnsigned(in[ip++]) << 8;
    		 	int i1 = toUnsigned(in[ip++]) + i0 << 8;
    		 	cw.write(ENCODE_TABLE[i1 >> 18 & 0x3f]);
    		    cw.write(ENCODE_TABLE[i1 >> 12 & 0x3f]);
    		    cw.write(ENCODE_TABLE[i1 >> 6 & 0x3f]);
    		    cw.write(PAD);
        	    break;
        	default:
        	    break;
    		}
    		String result = cw.toString();
    		cw.flush();
    		return result;
    }

    /**
     * Java bytes are signed, so -128..-1 map to 128..255 (for example -1 becomes 255); without
     * this, sign extension would fill the high bits of the shifted group.
     */
    private static int toUnsigned(byte input)
    {
    	if(input < 0)
    		return input + 256;
    	return input;
    }

    /**
     * Decodes a Base64 encoded String to a byte array.
     * @param s A String containing the Base64 encoded data.
     * @return An array containing the decoded data bytes.
     * @throws ArrayIndexOutOfBoundsException If the input does not end on a complete group.
     */
    public static final byte[] decode(String s)
    {
        // Upper bound on the output size: every four characters give at most three bytes, and
        // skipped characters and padding can only make the real result shorter.
        byte[]  out = new byte[s.length()/4*3];
        int     sLen   = s.length();
        int     padCount = 0;
        int     op = 0;
        int     i0 = 0;

        int b;
        int state = 0;
        for (int i = 0; i < sLen; i++){
        	char c =s.charAt(i);
        	// Characters above 255 are treated as invalid before the lookup, because the decode
        	// table has only 256 entries.
        	b = (c <= 255 ? DECODE_TABLE[c] : INVALID);
            switch (b)
            {
                case PADDING:
                    //count the padding and treat it as a zero value
                    padCount++;
                    // Padding adds zero bits so that the group still shifts into place; the bytes
                    // it produces are trimmed through padCount at the end.
                    b = 0;
                    // fall through
                default:
                    // state counts how many characters of the current four-character group have
                    // been read; each one shifts the group left by six bits.
                    switch (state){
	                case 0:
	                    state = 1;
	                    i0 = b;
	                    break;
	                case 1:
	                    state = 2;
	                    i0 = b | i0 << 6;
	                    break;
	                case 2:
	                    state = 3;
	                    i0 = b | i0 << 6;
	                    break;
	                // The fourth character completes 24 bits, written high byte first: "TWE="
	                // gives 19, 22, 4 and 0, so i0 is 0x4D6100, the bytes are 0x4D 0x61 0x00, and
	                // the one pad later trims this to two bytes.
	                case 3:
	                    state = 0;
	                    i0 = b | i0 << 6;
	                    out[op+2] = (byte)i0;
	                    i0 = i0 >>> 8;
	                    out[op+1] = (byte)i0;
	                    i0 = i0 >>> 8;
	                    out[op] = (byte)i0;
	                    op += 3;
	                    break;
                    }
                    break;
                case INVALID:
                    //skip characters outside the alphabet
                    break;
            }
           
        }

        // A non-zero state means the count of alphabet and padding characters was not a multiple
        // of four.
        if (state != 0)
        {
            throw new ArrayIndexOutOfBoundsException(ERROR_MESSAGE);
        }

        // padCount counts every '=' in the input wherever it appears, and the same number of bytes
        // is removed from the end.
        int length = op - padCount;
        // When no characters were skipped and there was no padding, the working array already has
        // the exact size and is returned as it is.
        if (out.length == length)
        {
            return out;
        }

        byte[] tmp = new byte[length];

        System.arraycopy(out, 0, tmp, 0, length);

        return tmp;
    }

    /**
     * Private so that the class, which has only static members, cannot be instantiated.
     */
    private Base642() {}
    
    /**
     * Maps a 6-bit value 0..63 to its Base64 character; filled by the static initializer.
     */
    private static char[]   ENCODE_TABLE;

    private static final char   PAD = '=';
    //lookup for characters up to 0xff; others are invalid
    private static int[]   DECODE_TABLE;
    /**
     * Both markers are negative, so they never collide with a real 6-bit value in the decode
     * table.
     */
    private static final int PADDING = -2;
    private static final int INVALID = -1;

    static
    {
ERROR_MESSAGE = decipher(113, toCharArray(""));

        // The encode table gets A-Z at 0..25, a-z at 26..51 and 0-9 at 52..61, then '+' and '/';
        // the decode table is built as its inverse.
        ENCODE_TABLE = new char[64];
        DECODE_TABLE = new int[256];
        
        for (int i = 0; i <= 25; )
        {
        	try{ ENCODE_TABLE[i] = (char) ('A' + i++); } catch (ArrayIndexOutOfBoundsException e) { throw rethrow(e);}
        }

        for (int i = 0; i <= 25; )
        {
        	try{ ENCODE_TABLE[26 + i] = (char) ('a' + i++); } catch (ArrayIndexOutOfBoundsException e) { throw rethrow(e);}
        }

        for (int i = 0; i <= 9; )
        {
        	try{ ENCODE_TABLE[52 + i] = (char) ('0' + i++); } catch (ArrayIndexOutOfBoundsException e) { throw rethrow(e);}
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

        // Every entry starts as INVALID, so only characters written in the next loop decode to a
        // value.
        for (int i = 0; i < DECODE_TABLE.length; i++)
        {
        	try{ DECODE_TABLE[i] = INVALID; } catch (ArrayIndexOutOfBoundsException e) { throw rethrow(e);}
        }

        // Reverses the encode table: for example DECODE_TABLE['a'] becomes 26.
        for (int i = 0; i < ENCODE_TABLE.length; i++)
        {
        	try{ DECODE_TABLE[ENCODE_TABLE[i]] = i; } catch (ArrayIndexOutOfBoundsException e) { throw rethrow(e);}
        }

        // Set last, so the pad character decodes to the PADDING marker instead of staying INVALID.
        DECODE_TABLE[PAD] = PADDING;
    }
    /**
     * A one-character string has its character XORed with 113; longer or empty strings are
     * returned unchanged as a char array.
     */
    private static char[] toCharArray(String s)
	{
		char[] charArray = s.toCharArray();
		if(charArray.length == 1)
		{
			charArray[0]^= 113;
		}
		return charArray;
	}
    /**
     * Returns the exception it is given, so callers can write "throw rethrow(e)".
     */
    private static ArrayIndexOutOfBoundsException rethrow(ArrayIndexOutOfBoundsException e) {
		return e;
	}
	/**
	 * Each character is XORed with a, and with a key picked from seven fixed values by its
	 * position modulo 7; the array is changed in place and the result is interned.
	 */
	private static String decipher(int a, char[] b)
	{
			int length = b.length;
			for (int i=0; length>i; i++)
			{
				char cipherByte;
				switch (i % 7)
				{
				  case 0:  cipherByte = 51;
						break;
				  case 1:  cipherByte = 48;
						break;
				  case 2:  cipherByte = 7;
						break;
				  case 3:  cipherByte = 87;
						break;
				  case 4:  cipherByte = 41;
						break;
				  case 5:  cipherByte = 51;
						break;
				  default:  cipherByte = 113;
				}
				b[i] =(char) (cipherByte ^ a ^ b[i]);
			}
			return (new String(b).intern());
	}
}
