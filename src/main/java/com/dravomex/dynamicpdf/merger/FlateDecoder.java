/*
 * Inflates a zlib (Flate) compressed cross-reference stream that has no predictor. The constructor
 * sizes one output buffer from the StreamDecoder base through getOutputSize and gives the
 * compressed slice to a java.util.zip.Inflater. Each decodeData call continues inflating from
 * where the inflater last stopped and writes over that same buffer.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class FlateDecoder extends StreamDecoder
{
    private static final String message = decodeString(104, toChars(""));

    private byte output[];
    private Inflater inflater;

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(int key, char chars[])
    {
        int count = chars.length;
        for(int index = 0; count > index; index++)
        {
            char c = chars[index];
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 30;
                break;

            case 1:
                mask = 115;
                break;

            case 2:
                mask = 12;
                break;

            case 3:
                mask = 25;
                break;

            case 4:
                mask = 86;
                break;

            case 5:
                mask = 77;
                break;

            default:
                mask = 40;
                break;
            }
            chars[index] = (char)(mask ^ key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x28;
        return chars;
    }

    @Override
    protected byte[] decodeData()
    {
        try
        {
            // Each call inflates at most output.length bytes and returns the same array, so a
            // caller must use its contents before calling again.
            inflater.inflate(output, 0, output.length);
        }
        catch(DataFormatException e)
        {
            // A malformed zlib stream becomes a GeneratorException whose text is the fixed message
            // followed by the DataFormatException's own string.
            throw new GeneratorException((new StringBuffer()).append(FlateDecoder.message).append(e).toString());
        }
        return output;
    }

    FlateDecoder(byte input[], int offset, int count, int size, PdfArray widths, PdfArray indexArray)
    {
        super(size, widths, indexArray, 0);
        output = new byte[getOutputSize()];
        inflater = new Inflater();
        // Only the count bytes starting at offset are inflated; the rest of the input array is not
        // read.
        inflater.setInput(input, offset, count);
    }
}
