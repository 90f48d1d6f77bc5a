/*
 * Inflates a Flate cross-reference stream encoded with TIFF predictor 2 and undoes the horizontal
 * differencing. Each decodeData call inflates the next output.length bytes into one reused array,
 * then adds to every byte from index 2 onward the already-decoded byte before it, wrapping modulo
 * 256.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class TiffDecoder extends StreamDecoder
{
    private static final String message = decodeString(1, toChars(""));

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
                mask = 105;
                break;

            case 1:
                mask = 21;
                break;

            case 2:
                mask = 66;
                break;

            case 3:
                mask = 17;
                break;

            case 4:
                mask = 107;
                break;

            case 5:
                mask = 63;
                break;

            default:
                mask = 87;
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
            chars[0] ^= 0x57;
        return chars;
    }

    @Override
    protected byte[] decodeData()
    {
        int flags[] = ControlFlags.get();
        int index;
        try
        {
            inflater.inflate(output, 0, output.length);
            // Bytes 0 and 1 are returned as inflated and accumulation begins at index 2. Example:
            // inflated 5, 3, 1, 2 becomes 5, 3, 4, 6.
            index = 2;
        }
        catch(DataFormatException e)
        {
            // A malformed zlib stream becomes a GeneratorException that carries the fixed message
            // and the DataFormatException's text.
            throw new GeneratorException((new StringBuffer()).append(TiffDecoder.message).append(e).toString());
        }
        while(index < output.length)
        {
            output[index] += output[index - 1];
            index++;
            if(flags == null)
                break;
        }
        return output;
    }

    TiffDecoder(byte input[], int offset, int count, int size, PdfArray widths, PdfArray indexArray)
    {
        super(size, widths, indexArray, 0);
        output = new byte[getOutputSize()];
        inflater = new Inflater();
        inflater.setInput(input, offset, count);
    }
}
