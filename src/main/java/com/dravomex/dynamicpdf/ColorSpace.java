package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An abstract base class for a PDF ColorSpace object.
 */
public abstract class ColorSpace extends Resource {
    private static final String unsupportedMessage;
    private static ColorSpace deviceGray;
    private static ColorSpace deviceRgb;
    private static ColorSpace deviceCmyk;
    private static ColorSpace pattern;

    static {
        unsupportedMessage = decode(91, toXorChars(""));
        deviceGray = new RawColorSpace(new byte[] { 68, 101, 118, 105, 99, 101, 71, 114, 97, 121 });
        deviceRgb = new RawColorSpace(new byte[] { 68, 101, 118, 105, 99, 101, 82, 71, 66 });
        deviceCmyk = new RawColorSpace(new byte[] { 68, 101, 118, 105, 99, 101, 67, 77, 89, 75 });
        pattern = null;
    }

    private static String decode(int key, char[] cs) {
        int length = cs.length;
        for (int k = 0; length > k; k++) {
            char ch = cs[k];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 28;
                    break;
            }
            cs[k] = (char) (mask ^ key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x1c;
        }
        return cs;
    }

    private static GeneratorException passThrough(GeneratorException t) {
        return t;
    }

    /**
     * The device specific CMYK color space.
     * @return ColorSpace object describing the device CMYK color space.
     */
    public static ColorSpace getDeviceCmyk() {
        return deviceCmyk;
    }

    /**
     * The device specific gray color space.
     * @return ColorSpace object describing the device gray color space.
     */
    public static ColorSpace getDeviceGray() {
        return deviceGray;
    }

    /**
     * The device specific RGB color space.
     * @return ColorSpace object describing the device RGB color space.
     */
    public static ColorSpace getDeviceRgb() {
        return deviceRgb;
    }

    /**
     * The pattern color space, created on first use.
     * @return ColorSpace object describing the pattern color space.
     */
    public static ColorSpace getPattern() {
        try {
            if (pattern == null) {
                pattern = new RawColorSpace(new byte[] { 80, 97, 116, 116, 101, 114, 110 });
            }
        } catch (GeneratorException ex) {
            throw passThrough(ex);
        }
        return pattern;
    }

    /**
     * Not supported for color spaces; always throws a GeneratorException.
     * @param writer The DocumentWriter used for drawing.
     */
    @Override
    public void draw(DocumentWriter writer) {
        throw new GeneratorException(unsupportedMessage);
    }

    /**
     * Draws the color space object to the specified DocumentWriter.
     * @param writer DocumentWriter used for drawing.
     */
    public abstract void drawColorSpace(DocumentWriter writer);

    /**
     * Draws the name of the color space object to the specified PageWriter.
     * @param pageWriter PageWriter used for drawing.
     */
    public abstract void drawName(PageWriter pageWriter);
}
