package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileNotFoundException;

/**
 * This is the base class used for supported image format types.
 */

@SuppressWarnings("JavaDoc")
public abstract class ImageData extends Resource {

    private static boolean fallbackMode;
    private boolean interpolate = false;

    // PDF names of the image dictionary entries
    protected static final byte[] text_Width = { 'W', 'i', 'd', 't', 'h' };
    protected static final byte[] text_Height = { 'H', 'e', 'i', 'g', 'h', 't' };
    protected static final byte[] text_BitsPerComponent = { 'B', 'i', 't', 's', 'P', 'e', 'r', 'C', 'o', 'm', 'p', 'o', 'n', 'e', 'n', 't' };
    protected static final byte[] text_ColorSpace = { 'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e' };
    protected static final byte[] text_DeviceGray = { 'D', 'e', 'v', 'i', 'c', 'e', 'G', 'r', 'a', 'y' };
    protected static final byte[] text_DeviceRGB = { 'D', 'e', 'v', 'i', 'c', 'e', 'R', 'G', 'B' };
    protected static final byte[] text_DeviceCMYK = { 'D', 'e', 'v', 'i', 'c', 'e', 'C', 'M', 'Y', 'K' };
    protected static final byte[] text_Interpolate = { 'I', 'n', 't', 'e', 'r', 'p', 'o', 'l', 'a', 't', 'e' };
    protected static final byte[] widthKey = text_Width;
    protected static final byte[] heightKey = text_Height;
    protected static final byte[] bitsPerComponentKey = text_BitsPerComponent;
    protected static final byte[] colorSpaceKey = text_ColorSpace;
    protected static final byte[] deviceGrayKey = text_DeviceGray;
    protected static final byte[] deviceRgbKey = text_DeviceRGB;
    protected static final byte[] interpolateKey = text_Interpolate;
    protected static final byte[] decodeParmsKey = { 'D', 'e', 'c', 'o', 'd', 'e', 'P', 'a', 'r', 'm', 's' };
    protected static final byte[] indexedKey = { 'I', 'n', 'd', 'e', 'x', 'e', 'd' };
    protected static final byte[] maskKey = { 'M', 'a', 's', 'k' };

    protected ImageData() {
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; index++) {
            char characterByte = chars[index];
            int cryptoKey;
            switch (index % 7) {
                case 0: {
                    cryptoKey = 0x33;
                    break;
                }
                case 1: {
                    cryptoKey = 0x16;
                    break;
                }
                case 2: {
                    cryptoKey = 0x4;
                    break;
                }
                case 3: {
                    cryptoKey = 0x41;
                    break;
                }
                case 4: {
                    cryptoKey = 0x16;
                    break;
                }
                case 5: {
                    cryptoKey = 0x75;
                    break;
                }
                default: {
                    cryptoKey = 0x63;
                    break;
                }
            }
            characterByte = (char) (characterByte ^ (cryptoKey ^ key));

            chars[index] = characterByte;
        }

        return new String(chars).intern();
    }

    private static char[] prepareChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 0x63);
        }
        return charArray;
    }

    //region [ Static Fields ]
    private static final String[] messages;

    static byte[] spareBufferOne;
    static byte[] spareBufferTwo;
    static byte[] spareBufferThree;
    static byte[] spareBufferFour;
    static byte[] spareBufferFive;
    static byte[] spareBufferSix;
    static byte[] spareBufferSeven;
    static byte[] spareBufferEight;
    static byte[] spareBufferNine;
    static byte[] spareBufferTen;
    static byte[] spareBufferEleven;

    // Decodes the message table from length-prefixed encoded chunks.
    static {
        int index = 0;
        String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
        int length = ""
                .length();
        setFallbackMode(false);
        int position = -1;
        char chunkLength = '\u0012';
        while (true) {
            int start = position + 1;
            String message = decodeString(121,
                    prepareChars(""));
            int nextIndex = index + 1;
            decoded[index] = message;
            position = chunkLength + start;
            if (position >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            index = nextIndex;
        }
        messages = decoded;
        spareBufferOne = new byte[]{73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101};
        spareBufferTwo = new byte[]{87, 105, 100, 116, 104};
        spareBufferThree = new byte[]{72, 101, 105, 103, 104, 116};
        spareBufferFour = new byte[]{66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116};
        spareBufferFive = new byte[]{67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
        spareBufferSix = new byte[]{};
        spareBufferSeven = new byte[]{68, 101, 118, 105, 99, 101, 82, 71, 66};
        spareBufferEight = new byte[]{77, 97, 115, 107};
        spareBufferNine = new byte[]{73, 110, 100, 101, 120, 101, 100};
        spareBufferTen = new byte[]{};
        spareBufferEleven = new byte[]{};
    }

    public static void setFallbackMode(boolean fallback) {
        fallbackMode = fallback;
    }
    //endregion

    /**
     * This method returns an object of a class that inherits from {@link ImageData}.  It detects the Graphical Format type
     * and returns an object that represents the file.  It supports Gif, Jpeg, Png, Tiff and Jpeg 2000.
     *
     * @param fileName Specifies the file path of the image file.
     * @return An object of a class that inherits from {@link ImageData}, or null if the extension is not recognized.
     * @throws FileNotFoundException If an input file is not found.
     */
    public static ImageData getImage(String fileName) throws FileNotFoundException {
        int dotIndex = fileName.lastIndexOf('.') + 1;
        if (dotIndex <= 0) {
            throw new GeneratorException(messages[1]);
        }
        String suffix = fileName.substring(dotIndex).toLowerCase();
        if (PngImageData.isValid(suffix)) {
            return new PngImageData(fileName);
        } else if (JpegImageData.isValid(suffix)) {
            return new JpegImageData(fileName);
        } else if (GifImageData.isValid(suffix)) {
            return new GifImageData(fileName);
        } else if (TiffFile.isValid(suffix)) {
            return new TiffFile(fileName).getFirstImage();
        } else if (Jpeg2000ImageData.isValid(suffix)) {
            return new Jpeg2000ImageData(fileName);
        }

        return null;
    }

    /**
     * This method returns an object of a class that inherits from {@link ImageData}.  It detects the Graphical Format type
     * from the byte array provided and returns an object that represents it.  It supports Gif, Jpeg, Png, Tiff and Jpeg 2000.
     *
     * @param data The byte array that represents the image data.
     * @return An object of a class that inherits from {@link ImageData}, or null if the format is not recognized.
     * @throws GeneratorException If the data is null.
     */
    public static ImageData getImage(byte[] data) {
        byte[] buffer = new byte[16];

        if (data == null) {
            throw new GeneratorException(messages[0]);
        }

        ByteArrayRandomAccess raFile = new ByteArrayRandomAccess(data);

        raFile.read(buffer, 0, 16);
        raFile.seek(0);
        if (PngImageData.isValid(buffer)) {
            return new PngImageData(raFile);
        } else if (JpegImageData.isValid(buffer)) {
            return new JpegImageData(raFile);
        } else if (GifImageData.isValid(buffer)) {
            return new GifImageData(raFile);
        } else if (TiffFile.isValid(buffer)) {
            return new TiffFile(raFile).getFirstImage();
        } else if (Jpeg2000ImageData.isValid(buffer)) {
            return new Jpeg2000ImageData(raFile);
        }

        return null;
    }

    //region [ Properties ]
    public static boolean isFallbackMode() {
        return fallbackMode;
    }

    /**
     * The parsers' normal path runs while this is true (no fallback mode).
     */
    public static boolean isStandardMode() {
        return !fallbackMode;
    }

    public static boolean isStandardFlow() {
        return !fallbackMode;
    }

    public static boolean isAlternateMode() {
        return fallbackMode;
    }

    public static boolean isEnabled() {
        return fallbackMode;
    }

    public static void setEnabled(boolean enabled) {
        fallbackMode = enabled;
    }

    /**
     * The image data as written to the image XObject's stream; the image classes override the one of these
     * that their getData returns (it finds identical images).
     */
    public byte[] getEncodedBytes() {
        return null;
    }

    public byte[] getRawData() {
        return null;
    }

    public byte[] getImageBytes() {
        return null;
    }

    public static boolean isNotFallbackMode() {
        return !ImageData.isFallbackMode();
    }
    //endregion

    /**
     * This method uses the specific scale properties for the particular graphical type.
     *
     * @param writer   The OperationWriter class used to write the operation.
     * @param xOffset  The X coordinate to place the image at.
     * @param yOffset  the Y coordinate to place the image at.
     * @param width    The width to be used to stretch the image horizontally.
     * @param height   The height to be used to stretch the image vertically.
     */
    public void draw(OperatorWriter writer, float xOffset, float yOffset, float width, float height) {
        writer.setGraphicsMode();
        writer.write_q_(false);
        writer.write_cm(width, 0f, 0f, height, xOffset, yOffset);
        writer.write_Do(this);
        writer.write_Q(false);
    }

    /**
     * This property specifies the height of the graphic in pixels.
     *
     * @return Specifies the height of the graphic in pixels.
     */
    public abstract int getHeight();

    /**
     * This property specifies the horizontal DPI of the image.  It is calculated from the horizontal scale property.
     *
     * @return Specifies the horizontal DPI of the image.
     */
    public float getHorizontalDpi() {
        return 72.0f / this.getScaleX();
    }

    /**
     * This property gets the Interpolate entry of the Image
     * Dictionary.  A value of true indicates to perform image interpolation.
     * Default is initialized to false to turn off Interpolation.
     *
     * @return True to perform image interpolation. False by default.
     */
    public boolean getInterpolate() {
        return this.interpolate;
    }

    /**
     * This property returns a {@link Page} object with the same dimensions as the image file with no margins.
     *
     * @return {@link Page} object with the same dimensions as the image file with no margins.
     */
    public Page getPage() {
        Page page = new Page(this.getPointWidth(), this.getPointHeight(), 0f);
        page.getElements().add(new BackgroundImage(this));
        return page;
    }

    /**
     * This property returns a {@link Page} object with the same dimensions as the image file plus the margin requested.
     *
     * @param margin The margin size in points to create around the edge of the image.
     * @return {@link Page} object with the same dimensions as the image file plus the margin requested.
     */
    public Page getPage(float margin) {
        Page page = new Page(this.getPointWidth() + 2.0f * margin, this.getPointHeight() + 2.0f * margin, margin);
        page.getElements().add(new BackgroundImage(this));
        return page;
    }

    /**
     * This property returns the height of the image at the current resolution specified by ScaleY.
     *
     * @return The height of the image at the current resolution specified by ScaleY.
     */
    public float getPointHeight() {
        return this.getHeight() * this.getScaleY();
    }

    /**
     * This property returns the width of the image at the current resolution specified by ScaleX.
     *
     * @return The width of the image at the current resolution specified by ScaleX.
     */
    public float getPointWidth() {
        return this.getWidth() * this.getScaleX();

    }

    /**
     * This property returns the type of resource (Always ResourceType.XObject for this class).
     *
     * @return The type of resource (Always ResourceType.XObject for this class).
     */
    @Override
    public ResourceType getResourceType() {
        return ResourceType.XOBJECT;
    }

    /**
     * This property specifies the default horizontal scale value used by the graphic.
     *
     * @return The default horizontal scale value used by the graphic.
     */
    public abstract float getScaleX();

    /**
     * This property specifies the default vertical scale value used by the graphic.
     *
     * @return The default vertical scale value used by the graphic.
     */
    public abstract float getScaleY();

    /**
     * This property specifies the vertical DPI of the image.  It is calculated from the vertical scale property.
     *
     * @return The vertical DPI of the image.
     */
    public float getVerticalDpi() {
        return 72.0f / this.getScaleY();
    }

    /**
     * This property specifies the width of the graphic in pixels.
     *
     * @return The width of the graphic in pixels.
     */
    public abstract int getWidth();

    /**
     * This property returns the byte array of the image where a subclass provides one; the base class returns null.
     *
     * @return The byte array of the image, or null.
     */
    public byte[] getData() {
        return null;
    }

    /**
     * This method is used to set the Interpolate entry of the Image Dictionary.
     * Set a value of true to indicate to perform image interpolation.
     * Default is initialized to false to turn off Interpolation.
     *
     * @param value True to perform image interpolation.
     */
    public void setInterpolate(boolean value) {
        interpolate = value;
    }
}
