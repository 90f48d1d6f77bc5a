/*
 * Represents one gray level for the DeviceGray color space and writes it as PDF arrays, fill and
 * stroke operators, or text for appearance strings. The byte and int constructors map 0..255 onto
 * 0..1, and the float constructor rejects levels outside 0..1. Static getters lazily create shared
 * named shades on first request and return the same instance afterwards.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class Grayscale extends DeviceColor
{
    /**
     * Exception text used when the float constructor rejects a level.
     */
    private static final String[] messages;
    private static Grayscale black = null;
    private static Grayscale lightGrey = null;
    private static Grayscale silver = null;
    private static Grayscale darkGray = null;
    private static Grayscale gray = null;
    private static Grayscale dimGray = null;
    private static Grayscale white = null;
    /**
     * The byte path yields values from 0 to 1; the float constructor rejects values below 0 or
     * above 1.
     */
    private float grayLevel;

    // Decodes the messages.
    static
    {
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = "".length();
        int pos = -1;
        char partLength = '(';
        while(true)
        {
            int start = pos + 1;
            String s = decodeString(62, toDecodeChars(""));
            int next = index + 1;
            decoded[index] = s;
            pos = partLength + start;
            if(pos >= length)
            {
                break;
            }
            partLength = "".charAt(pos);
            index = next;
        }
        messages = decoded;
    }

    public Grayscale(byte value)
    {
        // A negative byte equals its unsigned value minus 256, so adding 256 restores 0..255
        // before scaling. For example, (byte)211 is -45, and -45 + 256 = 211, giving 211 / 255 ≈
        // 0.827.
        grayLevel = (value < 0 ? (float)value + 256F : (float)value) / 255F;
    }

    public Grayscale(float grayLevel)
    {
        if(grayLevel < 0.0F || grayLevel > 1.0F)
        {
            throw new IllegalArgumentException(messages[0]);
        } else
        {
            this.grayLevel = grayLevel;
            return;
        }
    }

    public Grayscale(int value)
    {
        // The cast keeps only the low 8 bits, so out-of-range ints wrap instead of failing: 256
        // becomes 0, and 300 becomes 44.
        this((byte)value);
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException ex)
    {
        return ex;
    }

    private static String decodeString(int key, char chars[])
    {
        int length = chars.length;
        for(int index = 0; length > index; index++)
        {
            char c = chars[index];
            switch(index % 7)
            {
            case 0:
                c ^= 0x42 ^ key;
                break;

            case 1:
                c ^= 0x3b ^ key;
                break;

            case 2:
                c ^= 0x58 ^ key;
                break;

            case 3:
                c ^= 0x2e ^ key;
                break;

            case 4:
                c ^= 0x12 ^ key;
                break;

            case 5:
                c ^= 0x3c ^ key;
                break;

            default:
                c ^= 0x51 ^ key;
                break;
            }
            chars[index] = c;
        }

        return (new String(chars)).intern();
    }

    private static char[] toDecodeChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x51);
        return chars;
    }

    /**
     * Each ensure method builds its shade once through the int constructor and stores it in the
     * matching static field for later getters.
     */
    private static void ensureBlack()
    {
        try
        {
            if(black == null)
            {
                black = new Grayscale(0);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureLightGrey()
    {
        try
        {
            if(lightGrey == null)
            {
                lightGrey = new Grayscale(211);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureSilver()
    {
        try
        {
            if(silver == null)
            {
                silver = new Grayscale(192);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureDarkGray()
    {
        try
        {
            if(darkGray == null)
            {
                darkGray = new Grayscale(167);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureGray()
    {
        try
        {
            if(gray == null)
            {
                gray = new Grayscale(190);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureDimGray()
    {
        try
        {
            if(dimGray == null)
            {
                dimGray = new Grayscale(105);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    private static void ensureWhite()
    {
        try
        {
            if(white == null)
            {
                white = new Grayscale(255);
            }
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Every call after the first returns the same shared instance.
     */
    public static Grayscale getBlack()
    {
        ensureBlack();
        return black;
    }

    public static Grayscale getDarkGray()
    {
        ensureDarkGray();
        return darkGray;
    }

    public static Grayscale getDimGray()
    {
        ensureDimGray();
        return dimGray;
    }

    public static Grayscale getGray()
    {
        ensureGray();
        return gray;
    }

    public static Grayscale getLightGrey()
    {
        ensureLightGrey();
        return lightGrey;
    }

    public static Grayscale getSilver()
    {
        ensureSilver();
        return silver;
    }

    public static Grayscale getWhite()
    {
        ensureWhite();
        return white;
    }

    @Override
    public RgbColor toRgbColor()
    {
        // Equal channels reproduce the same neutral shade in RGB.
        return new RgbColor(grayLevel, grayLevel, grayLevel);
    }

    @Override
    public void drawArray(DocumentWriter documentWriter)
    {
        // A one-element array, matching getComponents() returning 1.
        documentWriter.writeArrayOpen();
        documentWriter.writeNumberColor(grayLevel);
        documentWriter.writeArrayClose();
    }

    @Override
    public void drawFill(OperatorWriter operatorWriter)
    {
        operatorWriter.write_g_(this);
    }

    @Override
    public void drawStroke(OperatorWriter operatorWriter)
    {
        operatorWriter.write_G(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        try
        {
            // Exact float comparison, so levels from different constructors can differ: new
            // Grayscale(0.5F) is not equal to new Grayscale(128), since 128 / 255 is about
            // 0.50196.
            return obj instanceof Grayscale && getGrayLevel() == ((Grayscale)obj).getGrayLevel();
        }
        catch (IllegalArgumentException ex)
        {
            throw rethrow(ex);
        }
    }

    @Override
    public ColorSpace getColorSpace()
    {
        return ColorSpace.getDeviceGray();
    }

    @Override
    public int getComponents()
    {
        return 1;
    }

    public float getGrayLevel()
    {
        return grayLevel;
    }

    @Override
    public int hashCode()
    {
        // Derived from the same float value that equals compares.
        return (new Float(grayLevel)).hashCode();
    }

    @Override
    public void toStringBuffer(StringBuffer buffer)
    {
        // Writes the level and then the operator, for example a level of 0.5 followed by " g";
        // appendNumber decides the exact digits.
        appendNumber(buffer, grayLevel);
        buffer.append(" g"); // the PDF gray fill operator (DA strings)
    }
}
