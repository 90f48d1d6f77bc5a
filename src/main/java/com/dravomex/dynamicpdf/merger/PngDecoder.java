/*
 * Inflates a Flate cross-reference stream that uses PNG row predictors and returns one unfiltered
 * row per decodeData call. Two row buffers of getOutputSize bytes take turns: the freshly inflated
 * row is unfiltered against the previous row, then the arrays swap so the returned row becomes the
 * "up" row for the next call. Both buffers start zeroed, so the first row is unfiltered against a
 * row of zeros.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PngDecoder extends StreamDecoder
{
    private static final String message = decodeString(82, toChars(""));

    private byte currentRow[];
    private byte previousRow[];
    private Inflater inflater;

    /**
     * Applies the PNG Paeth rule to unsigned values: estimate = left + up - upLeft, and the
     * neighbour closest to the estimate wins, with ties going to left and then to up. Example:
     * left=10, up=20, upLeft=15 gives estimate 15 and distances 5, 5 and 0, so upLeft is returned.
     */
    private byte paethPredictor(byte left, byte up, byte upLeft)
    {
        int estimate = toUnsigned(left) + toUnsigned(up) - toUnsigned(upLeft);
        int leftDistance = Math.abs(estimate - toUnsigned(left));
        int upDistance = Math.abs(estimate - toUnsigned(up));
        int upLeftDistance = Math.abs(estimate - toUnsigned(upLeft));
        if(leftDistance > upDistance || leftDistance > upLeftDistance)
        {
            if(upDistance <= upLeftDistance)
                left = up;
            else
                left = upLeft;
        }
        return left;
    }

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
                mask = 107;
                break;

            case 1:
                mask = 25;
                break;

            case 2:
                mask = 31;
                break;

            case 3:
                mask = 70;
                break;

            case 4:
                mask = 113;
                break;

            case 5:
                mask = 64;
                break;

            default:
                mask = 124;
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
            chars[0] ^= 0x7c;
        return chars;
    }

    /**
     * Java bytes are signed, so -1 maps to 255; the predictors need values from 0 to 255.
     */
    private static int toUnsigned(byte value)
    {
        int i = value;
        return i < 0 ? i + 256 : i;
    }

    private static GeneratorException wrap(GeneratorException e)
    {
        return e;
    }

    @Override
    protected byte[] decodeData()
    {
        // Byte 0 of a row is the filter type, and byte 1 has no left neighbour, so left-dependent
        // filtering starts at index 2.
        int index = 2;
        int flags[] = ControlFlags.get();
        try
        {
            inflater.inflate(currentRow, 0, currentRow.length);
        }
        catch(DataFormatException e)
        {
            throw new GeneratorException((new StringBuffer()).append(PngDecoder.message).append(e).toString());
        }
        // the first byte of each row selects the PNG filter type
        switch(currentRow[0])
        {
        case 1:
        {
            // Sub filter: each byte adds the already-decoded byte to its left, wrapping modulo
            // 256. Byte 1 stays as inflated because its left neighbour counts as 0.
            int i = 2;
            do
            {
                if(i >= currentRow.length)
                {
                    byte swap[] = previousRow;
                    previousRow = currentRow;
                    currentRow = swap;
                    return previousRow;
                }
                currentRow[i] += currentRow[i - 1];
                i++;
            } while(flags != null);
        }
        // fall through

        case 2:
        {
            // Up filter: each data byte adds the byte at the same position in the previous row.
            int i = 1;
            do
            {
                if(i >= currentRow.length)
                {
                    byte swap[] = previousRow;
                    previousRow = currentRow;
                    currentRow = swap;
                    return previousRow;
                }
                currentRow[i] += previousRow[i];
                i++;
            } while(flags != null);
        }
        // fall through

        case 3:
        {
            // Average filter: each byte adds floor((up + left) / 2), with left taken as 0 for byte
            // 1. Example: up=200 and left=101 add 150.
            currentRow[1] += (byte)(toUnsigned(previousRow[1]) / 2);
            int i = 2;
            do
            {
                if(i >= currentRow.length)
                {
                    byte swap[] = previousRow;
                    previousRow = currentRow;
                    currentRow = swap;
                    return previousRow;
                }
                currentRow[i] += (byte)((toUnsigned(previousRow[i]) + toUnsigned(currentRow[i - 1])) / 2);
                i++;
            } while(flags != null);
        }
        // fall through

        case 4:
            // Paeth with left and upLeft both 0 always picks up, so byte 1 simply adds the byte
            // above it.
            currentRow[1] += paethPredictor((byte)0, previousRow[1], (byte)0);
            while(index < currentRow.length)
            {
                currentRow[index] += paethPredictor(currentRow[index - 1], previousRow[index], previousRow[index - 1]);
                index++;
                if(flags == null)
                    break;
            }
            break;

        default:
            // Filter type 0, or any unknown value, leaves the inflated row unchanged.
            break;
        }
        // After the swap the returned array is read as the previous row by the next call and
        // refilled by the call after that, so a caller keeps a row for only one more call.
        byte swap[] = previousRow;
        previousRow = currentRow;
        currentRow = swap;
        return previousRow;
    }

    PngDecoder(byte input[], int offset, int count, int size, PdfArray widths, PdfArray indexArray)
    {
        super(size, widths, indexArray, 1);
        currentRow = new byte[getOutputSize()];
        previousRow = new byte[getOutputSize()];
        inflater = new Inflater();
        inflater.setInput(input, offset, count);
    }
}
