/*
 * Reads the strips of an uncompressed TIFF image into one buffer and writes them out as a PDF
 * image XObject, optionally followed by a soft-mask image for an extra alpha sample and a palette
 * stream. The constructor does all the parsing. It checks bit depths, reads the fill order, strip
 * offsets, strip byte counts and color map through the TiffInputStream, joins the strips, and
 * splits any interleaved alpha out of RGB or CMYK pixels. draw then emits the image dictionary and
 * stream from the fields the constructor filled, then the mask object, then the palette object.
 * The constructor must finish successfully before getPixelData or draw is used.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffUncompressedCodec extends RuntimeFlags {

    /**
     * Messages for the ImageParsingException calls in the constructor and draw, looked up by
     * index; filled once by the static block.
     */
    private static final String[] strings;
    /**
     * Byte names written by draw: smaskKey labels the mask reference in the main dictionary, and
     * the other three are chosen by photometric interpretation when interpolateAlpha is set.
     */
    private static byte[] invert_key;
    private static byte[] decodeKey;
    private static byte[] predictorKey;
    private static byte[] smaskKey;

    /**
     * Set only when the short read after the ExtraSamples check equals 1.
     */
    private boolean interpolateAlpha = false;
    /**
     * Alpha bytes split out of the pixel data; non-null makes draw add an SMask entry and a second
     * image object.
     */
    private byte[] alphaData = null;
    private TiffImageData imageData;
    /**
     * Color channels implied by the photometric interpretation; compared with samples per pixel to
     * detect one extra alpha sample.
     */
    private int components;
    private byte[] pixelData = null;
    /**
     * Color map from tag 320; non-null makes draw append a palette stream object.
     */
    private byte[] palette = null;

    static {
        String encoded1 = "";
        int len1 = encoded1.length();
        int key1 = -1;
        char kch = ':';
        int keyIdx = -1;
        int arrIdx = 0;
        int nextIdx;
        // All 11 slots start as empty strings, so every index used by the exception calls holds a
        // string even if the loops below fill fewer slots.
        String[] arr = new String[11]; java.util.Arrays.fill(arr, "");
        // Each pass stores one decoded entry in the next slot, then advances the key index by the
        // current key character; the loop ends once that index reaches the encoded string's
        // length.
        while (true) {
            int start = keyIdx + 1;
            String decoded = TiffUncompressedCodec.decode(42, TiffUncompressedCodec.toDecodeChars(""));
            nextIdx = arrIdx + 1;
            arr[arrIdx] = decoded;
            keyIdx = kch + start;
            if (keyIdx >= len1) {
                break;
            }
            kch = encoded1.charAt(keyIdx);
            arrIdx = nextIdx;
        }
        String encoded2 = "";
        int len2 = encoded2.length();
        char kch2 = '\'';
        // Continues filling from the slot after the first loop's last one, stepping key1 by the
        // current character in the same way.
        while (true) {
            key1++;
            String decoded = TiffUncompressedCodec.decode(57, TiffUncompressedCodec.toDecodeChars(""));
            int following = nextIdx + 1;
            arr[nextIdx] = decoded;
            key1 += kch2;
            if (key1 >= len2) {
                break;
            }
            kch2 = encoded2.charAt(key1);
            nextIdx = following;
        }

        strings = arr;
        invert_key = new byte[]{};
        decodeKey = new byte[]{};
        predictorKey = new byte[]{};
        smaskKey = new byte[]{};
    }

    /**
     * Parses everything at construction, so a malformed image fails here rather than during draw.
     */
    public TiffUncompressedCodec(TiffImageData imageData, TiffInputStream tiffStream) {
        int i;
        this.imageData = imageData;
        // 32-bit samples are rejected before any tags are read.
        if (imageData.getBitsPerSample()[0] == 32) {
            throw new ImageParsingException(strings[4]);
        }
        int bitsPerComponent = imageData.getBitsPerSample()[0];
        i = 1;
        // Every sample must share the first one's depth, because draw writes a single
        // BitsPerComponent taken from index 0.
        while (i < imageData.getBitsPerSample().length) {
            if (imageData.getBitsPerSample()[i] != bitsPerComponent) {
                throw new ImageParsingException(strings[6]);
            }
            ++i;
        }

        // i is reused from here on as the fill-order flag.
        i = 0;
        // Palette images need two PDF objects, the image and its palette stream.
        if (imageData.getPhotometricInterpretation() == 3) {
            imageData.setRequiredPdfObjects(2);
        }

        // tag 266 (fill order): 2 means the bit order of each byte is reversed
        if (tiffStream.moveTo(266)) {
            i = (tiffStream.readShort() == 2) ? 1 : 0;
        }

        int[] stripOffsets = null;
        // Tag 273 holds the strip offsets and tag 279 the matching byte counts; both are required
        // by the check below.
        if (tiffStream.moveTo(273)) {
            stripOffsets = tiffStream.readIntValues();
        }

        int[] stripByteCounts = null;
        if (tiffStream.moveTo(279)) {
            stripByteCounts = tiffStream.readIntValues();
        }

        if (tiffStream.moveTo(320)) {
            palette = tiffStream.readColorMap();
        }

        // 0 and 1 map to one gray channel, 2 to RGB, 3 to a single palette index, 5 to CMYK and 8
        // to Lab; 4, 6 and any other value are rejected.
        switch (imageData.getPhotometricInterpretation()) {
            case 0: {
                components = 1;
                break;
            }
            case 1: {
                components = 1;
                break;
            }
            case 2: {
                components = 3;
                break;
            }
            case 3: {
                components = 1;
                imageData.setRequiredPdfObjects(2);
                break;
            }
            case 5: {
                components = 4;
                break;
            }
            case 4: {
                throw new ImageParsingException(strings[2]);
            }
            case 6: {
                throw new ImageParsingException(strings[8]);
            }
            case 8: {
                components = 3;
                break;
            }
            default: {
                throw new ImageParsingException(strings[5]);
            }
        }

        // Offsets and counts must pair one to one, or a strip would have no length.
        if (stripOffsets == null || stripByteCounts == null || stripOffsets.length != stripByteCounts.length) {
            throw new ImageParsingException("Invalid strip information in TIFF image.");
        }

        // Summed as a long so that overflow is caught. For example, two strips of 1,500,000,000
        // bytes total 3,000,000,000, which exceeds Integer.MAX_VALUE and is rejected instead of
        // wrapping to a negative array size.
        long totalBytes = 0;
        int countIdx = 0;
        while (countIdx < stripByteCounts.length) {
            if (stripByteCounts[countIdx] < 0) {
                throw new ImageParsingException("Invalid strip byte count in TIFF image.");
            }
            totalBytes += stripByteCounts[countIdx];
            if (totalBytes > Integer.MAX_VALUE) {
                throw new ImageParsingException("Invalid strip byte count in TIFF image.");
            }
            ++countIdx;
        }
        int cb = (int) totalBytes;

        byte[] data = new byte[cb];

        int stripIdx = 0;
        int off = 0;
        // Strips are copied back to back in tag order, with off advanced by each strip's count.
        while (stripIdx < stripOffsets.length) {
            tiffStream.readBytes(stripOffsets[stripIdx], data, off, stripByteCounts[stripIdx]);
            off += stripByteCounts[stripIdx];
            ++stripIdx;
        }

        // Fill order 2 reverses the bits of every byte in the joined buffer before any splitting.
        if (i != 0) {
            super.reverseBitOrder(data);
        }
        int srcPos;
        // More samples than color channels means an extra sample treated as alpha; only RGB and
        // CMYK may have one, and exactly one.
        if (components < imageData.getSamplesPerPixel()) {
            if (imageData.getPhotometricInterpretation() != 2 && imageData.getPhotometricInterpretation() != 5) {
                throw new ImageParsingException(strings[7]);
            }

            if (imageData.getSamplesPerPixel() - components != 1) {
                throw new ImageParsingException(strings[0]);
            }

            // The ExtraSamples tag (338) must exist and its first short must be non-zero; the
            // following short decides interpolateAlpha.
            if (!tiffStream.moveTo(338) || tiffStream.readShort() == 0) {
                throw new ImageParsingException(strings[1]);
            }
            if (tiffStream.readShort() == 1) {
                interpolateAlpha = true;
            }

            // The mask adds a second PDF object.
            imageData.setRequiredPdfObjects(2);
            if (imageData.getPhotometricInterpretation() == 2) {
                // RGB pixels are read as four bytes each, three color and one alpha. srcIdx + 3 <
                // data.length keeps all four in range, and the loop stops when either the source
                // or the mask runs out. A 2×1 image with 8 bytes yields 6 pixel bytes and 2 alpha
                // bytes.
                alphaData = new byte[imageData.getWidth() * imageData.getHeight()];
                pixelData = new byte[alphaData.length * (3)];
                int srcIdx = 0;
                int dstIdx = 0;
                int alphaIdx = 0;
                while ((srcIdx + 3 < data.length) && (alphaIdx < alphaData.length)) {
                    pixelData[dstIdx++] = data[srcIdx++];
                    pixelData[dstIdx++] = data[srcIdx++];
                    pixelData[dstIdx++] = data[srcIdx++];
                    alphaData[alphaIdx++] = data[srcIdx++];
                }
            } else {
                srcPos = 0;
                int j = 0;
                int k = 0;
                // 16-bit CMYK takes 10 bytes per pixel: eight color bytes and two alpha bytes.
                // alphaData holds 2 bytes per pixel and pixelData four times that, which is 8
                // bytes per pixel.
                if (bitsPerComponent == 16) {
                    alphaData = new byte[imageData.getWidth() * imageData.getHeight() * 2];
                    pixelData = new byte[alphaData.length * (4)];
                    // srcPos + 9 < data.length ensures all ten bytes of the pixel exist.
                    while ((srcPos + 9 < data.length) && (j + 1 < alphaData.length)) {
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        alphaData[j++] = data[srcPos++];
                        alphaData[j++] = data[srcPos++];
                    }
                } else {
                    // 8-bit CMYK takes 5 bytes per pixel: four color bytes and one alpha byte.
                    // srcPos + 4 < data.length guards all five.
                    alphaData = new byte[imageData.getWidth() * imageData.getHeight()];
                    pixelData = new byte[alphaData.length * (4)];
                    while ((srcPos + 4 < data.length) && (j < alphaData.length)) {
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        pixelData[k++] = data[srcPos++];
                        alphaData[j++] = data[srcPos++];
                    }
                }
            }
        } else {
            // When isInSequence is true and samples are 16-bit, each byte pair is swapped, so 0x34
            // 0x12 becomes 0x12 0x34; PDF reads 16-bit samples high byte first. An odd trailing
            // byte is left as zero.
            if (imageData.isInSequence() && bitsPerComponent == 16) {
                pixelData = new byte[data.length];
                srcPos = 0;
                while (srcPos + 1 < data.length) {
                    pixelData[srcPos] = data[srcPos + 1];
                    pixelData[srcPos + 1] = data[srcPos];
                    srcPos += 2;
                }
            } else {
                // Otherwise the joined buffer becomes the pixel data without copying.
                pixelData = data;
            }
        }
    }

    /**
     * XORs each character in place with both the key argument and a value that cycles every seven
     * positions, then returns the interned result; the passed array is overwritten.
     */
    private static String decode(int key, char[] chars) {
        int len;
        int i;
        char xi;
        int xk;
        len = chars.length;
        i = 0;
        while (len > i) {
            xi = chars[i];
            switch (i % 7) {
                case 0:
                    xk = 19;
                    break;
                case 1:
                    xk = 127;
                    break;
                case 2:
                    xk = 112;
                    break;
                case 3:
                    xk = 87;
                    break;
                case 4:
                    xk = 57;
                    break;
                case 5:
                    xk = 33;
                    break;
                default:
                    xk = 89;
            }

            chars[i++] = (char) (xi ^ key ^ xk);
        }

        String decoded = new String(chars);
        return decoded.intern();
    }

    /**
     * A one-character array gets an extra XOR with 89 before it reaches decode; longer arrays pass
     * through unchanged.
     */
    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 89);
        }

        return chars;
    }

    @Override
    public byte[] getPixelData() {
        return pixelData;
    }

    @Override
    public void draw(DocumentWriter writer) {

        writer.writeBeginObject();
        writer.writeDictionaryOpen();

        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        // The Interpolate entry is written only when requested; it is never written as false.
        if (imageData.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(imageData.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(imageData.getHeight());
        writer.writeName(text_BitsPerComponent);
        // Taking index 0 is valid because the constructor rejected mixed bit depths.
        writer.writeNumber(imageData.getBitsPerSample()[0]);
        switch (imageData.getPhotometricInterpretation()) {
            case 0:
                // Photometric 0 stores white as zero, so Decode [1 0] inverts the gray values.
                writer.writeName(text_Decode);
                writer.writeArrayOpen();
                writer.writeNumber1();
                writer.writeNumber0();
                writer.writeArrayClose();
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceGray);
                break;
            case 1:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceGray);
                break;
            case 2:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceRGB);
                break;
            case 3:
                writer.writeName(text_ColorSpace);
                writer.writeArrayOpen();
                writer.writeName(text_Indexed);
                writer.writeName(text_DeviceRGB);
                // The Indexed high value is the number of entries minus 1, at three bytes per
                // entry; a 768-byte palette gives 256 entries and writes 255.
                writer.writeNumber(palette.length / 3 - 1);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeArrayClose();
                break;
            case 4:
                // The constructor already throws for 4 and 6, so these branches are reached only
                // if the photometric value changes after construction.
                throw new ImageParsingException(strings[3]);
            case 5:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceCMYK);
                break;
            case 6:
                throw new ImageParsingException(strings[10]);
            case 8:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_Lab);
                break;
            default:
                throw new ImageParsingException(strings[9]);
        }
        writer.writeName(text_Length);
        // With alpha split out, this length covers only the color bytes.
        writer.writeNumber(pixelData.length);
        if (alphaData != null) {
            // The mask is referenced through getObjectNumber(1), as is the palette in the Indexed
            // case.
            writer.writeName(smaskKey);
            writer.writeReference(writer.getObjectNumber(1));
        }
        writer.writeDictionaryClose();
        writer.writeStream(pixelData, pixelData.length);
        writer.writeEndObject();
        if (alphaData != null) {
            // The mask is a gray image with the same width and height as the color image.
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Type);
            writer.writeName(text_XObject);
            writer.writeName(text_Subtype);
            writer.writeName(text_Image);
            writer.writeName(text_Width);
            writer.writeNumber(imageData.getWidth());
            writer.writeName(text_Height);
            writer.writeNumber(imageData.getHeight());
            writer.writeName(text_BitsPerComponent);
            writer.writeNumber(8);
            // Any photometric value not listed writes no extra name.
            if (interpolateAlpha) {
                switch (imageData.getPhotometricInterpretation()) {
                    case 0:
                    case 1:
                        writer.writeName(invert_key);
                        break;
                    case 2:
                    case 3:
                    case 8:
                        writer.writeName(decodeKey);
                        break;
                    case 5:
                        writer.writeName(predictorKey);
                        break;
                }
            }

            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);
            writer.writeName(text_Length);
            writer.writeNumber(alphaData.length);
            writer.writeDictionaryClose();
            writer.writeStream(alphaData, alphaData.length);
            writer.writeEndObject();
        }
        if (palette != null) {
            // The palette stream carries only a Length entry, followed by the raw color map bytes.
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Length);
            writer.writeNumber(palette.length);
            writer.writeDictionaryClose();
            writer.writeStream(palette, palette.length);
            writer.writeEndObject();
        }
    }
}
