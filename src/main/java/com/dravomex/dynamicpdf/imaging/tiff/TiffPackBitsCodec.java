/*
 * Builds a PDF image XObject from a TIFF image, copying its strip data into the stream undecoded.
 * The constructor reads the fill order, strip offsets, strip byte counts and optional colour map
 * from the TiffInputStream. It then concatenates the strips into pixelData and hands that buffer
 * to the inherited bit-order reversal when the fill order asks for it. draw later writes the image
 * dictionary, with the colour space picked from the photometric interpretation and filterName as
 * the stream filter, then writes pixelData. When a colour map was read, draw follows the image
 * with a second stream object holding it. draw relies on the fields set by the constructor.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffPackBitsCodec extends RuntimeFlags {

    /**
     * Messages for the photometric interpretations that draw rejects, filled in by the static
     * block.
     */
    private static final String[] errorMessages;

    /**
     * Name bytes written as the single entry of the stream's Filter array.
     */
    private static byte[] filterName;

    /**
     * Strip data in the order of the strip offsets, written as the image stream.
     */
    private byte[] pixelData = null;

    /**
     * Interleaved RGB colour map bytes, or null when tag 320 is absent; draw writes it as a second
     * object.
     */
    private byte[] colorMap = null;

    private TiffImageData tiffImage;

    public TiffPackBitsCodec(TiffImageData image, TiffInputStream tiff) {
        int flag = RuntimeFlags.primaryFlag();
        this.tiffImage = image;
        try {
            // draw writes value 3 as an Indexed colour space that references a separate colour map
            // stream, so two PDF objects are requested.
            if (image.getPhotometricInterpretation() == 3) {
                image.setRequiredPdfObjects(2);
            }
            boolean reverseOrder = false;
            try {
                // Tags are visited in ascending order (266, 273, 279, 320) because
                // TiffInputStream's linear lookup only moves forward.
                if (tiff.moveTo(266) && tiff.readShort() == 2) {
                    reverseOrder = true;
                }
                int[] stripOffsets = null;
                if (tiff.moveTo(273)) {
                    // readIntValues takes 16- or 32-bit values according to the entry's field
                    // type.
                    stripOffsets = tiff.readIntValues();
                }
                int[] stripByteCounts = null;
                if (tiff.moveTo(279)) {
                    stripByteCounts = tiff.readIntValues();
                }
                try {
                    if (tiff.moveTo(320)) {
                        this.colorMap = tiff.readColorMap();
                    }
                    // Each offset needs a matching byte count; extra byte counts are allowed and
                    // only enlarge the buffer.
                    if (stripOffsets.length > stripByteCounts.length) {
                        throw new ImageParsingException("Invalid TIFF strip count.");
                    }
                    int intCount = 0;
                    for (int j : stripByteCounts) {
                        // Testing j against MAX_VALUE - intCount keeps the running sum from
                        // overflowing, and negative counts are rejected.
                        if (j < 0 || j > Integer.MAX_VALUE - intCount) {
                            throw new ImageParsingException("Invalid TIFF strip byte count.");
                        }
                        intCount += j;
                        if (flag != 0) {
                            break;
                        }
                    }
                    // Example: byte counts 1000 and 500 give a 1500-byte buffer, with strip 0
                    // filling bytes 0-999 and strip 1 filling bytes 1000-1499.
                    this.pixelData = new byte[intCount];
                    int intCount2 = 0;
                    for (int i = 0; i < stripOffsets.length; i++) {
                        tiff.readBytes(stripOffsets[i], this.pixelData, intCount2, stripByteCounts[i]);
                        intCount2 += stripByteCounts[i];
                        if (flag != 0) {
                            break;
                        }
                    }
                    // A value of 2 for tag 266 sends pixelData through the inherited
                    // reverseBitOrder, only after all strips are copied in.
                    if (reverseOrder) {
                        try {
                            super.reverseBitOrder(this.pixelData);
                        } catch (ImageParsingException e) {
                            throw passThrough(e);
                        }
                    }
                } catch (ImageParsingException e2) {
                    throw passThrough(e2);
                }
            } catch (ImageParsingException e3) {
                throw passThrough(e3);
            }
        } catch (ImageParsingException e4) {
            throw passThrough(e4);
        }
    }

    /**
     * Returns its argument unchanged, so each throw passThrough(e) rethrows the same exception
     * object.
     */
    private static ImageParsingException passThrough(ImageParsingException imageParsingException) {
        return imageParsingException;
    }

    // Decodes the error message table from length-prefixed chunks.
    static {
        String[] messages = new String[3]; java.util.Arrays.fill(messages, "");
        int index = 0;
        int length = ""
                .length();
        int start = -1;
        char chunkLength = '(';
        while (true) {
            int from = start + 1;
            String s = decode(37,
                    toChars(""));
            int next = index + 1;
            messages[index] = s;
            start = chunkLength + from;
            if (start >= length) {
                break;
            }
            chunkLength = ""
                    .charAt(start);
            index = next;
        }
        errorMessages = messages;
        filterName = new byte[]{82, 117, 110, 76, 101, 110, 103, 116, 104, 68, 101, 99, 111, 100, 101};
    }

    private static String decode(int key, char[] chars) {
        // Each character is XORed with key and with one of seven masks picked by its position
        // modulo 7; the passed array is overwritten and the resulting string interned.
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        // Only one-character input is XORed with 0x41 here; longer input is returned as its plain
        // characters.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    @Override
    public byte[] getPixelData() {
        return this.pixelData;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // Dictionary entries go out as Type, Subtype, optional Interpolate, Width, Height,
        // BitsPerComponent, ColorSpace, Filter and Length, and the stream follows them.
        writer.writeBeginObject();
        // Decides whether a colour space case ends or falls through to the next one.
        boolean branchFlag = RuntimeFlags.secondaryFlag() != 0;
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        try {
            writer.writeName(text_Subtype);
            writer.writeName(text_Image);
            if (this.tiffImage.getInterpolate()) {
                writer.writeName(text_Interpolate);
                writer.writeBoolean(true);
            }
            try {
                writer.writeName(text_Width);
                writer.writeNumber(this.tiffImage.getWidth());
                writer.writeName(text_Height);
                writer.writeNumber(this.tiffImage.getHeight());
                writer.writeName(text_BitsPerComponent);
                // Only the first sample's bit depth is used as BitsPerComponent.
                writer.writeNumber(this.tiffImage.getBitsPerSample()[0]);
                try {
                    switch (this.tiffImage.getPhotometricInterpretation()) {
                        case 0:
                            // Value 0 gets a Decode array of 1 0, which inverts the samples, and
                            // then continues into the gray colour space below.
                            writer.writeName(text_Decode);
                            writer.writeArrayOpen();
                            writer.writeNumber1();
                            writer.writeNumber0();
                            writer.writeArrayClose();
                        case 1:
                            try {
                                writer.writeName(text_ColorSpace);
                                writer.writeName(text_DeviceGray);
                                if (branchFlag) {
                                    break;
                                }
                            } catch (ImageParsingException e) {
                                throw passThrough(e);
                            }
                        case 2:
                            try {
                                writer.writeName(text_ColorSpace);
                                writer.writeName(text_DeviceRGB);
                                if (branchFlag) {
                                    break;
                                }
                            } catch (ImageParsingException e2) {
                                throw passThrough(e2);
                            }
                        case 3:
                            try {
                                writer.writeName(text_ColorSpace);
                                writer.writeArrayOpen();
                                writer.writeName(text_Indexed);
                                writer.writeName(text_DeviceRGB);
                                // The highest index is the entry count minus one; e.g. a 768-byte
                                // map holds 256 RGB triples and gives 255.
                                writer.writeNumber((this.colorMap.length / 3) - 1);
                                // Refers to writer.getObjectNumber(1); the colour map stream is
                                // the second object this method writes.
                                writer.writeReference(writer.getObjectNumber(1));
                                writer.writeArrayClose();
                            } catch (ImageParsingException e3) {
                                throw passThrough(e3);
                            }
                            if (branchFlag) {
                                break;
                            }
                        case 4:
                            // Values 4 and 6, and any value without a case, are rejected with
                            // messages from errorMessages.
                            throw new ImageParsingException(errorMessages[0]);
                        case 5:
                            try {
                                writer.writeName(text_ColorSpace);
                                writer.writeName(text_DeviceCMYK);
                                if (branchFlag) {
                                    break;
                                }
                            } catch (ImageParsingException e4) {
                                throw passThrough(e4);
                            }
                        case 6:
                            throw new ImageParsingException(errorMessages[1]);
                        case 8:
                            try {
                                writer.writeName(text_ColorSpace);
                                writer.writeName(text_Lab);
                                if (branchFlag) {
                                    break;
                                }
                            } catch (ImageParsingException e5) {
                                throw passThrough(e5);
                            }
                        default:
                            throw new ImageParsingException(errorMessages[2]);
                    }
                    writer.writeName(text_Filter);
                    writer.writeArrayOpen();
                    // The strip data is passed through undecoded, so the stream is labelled with
                    // filterName.
                    writer.writeName(filterName);
                    writer.writeArrayClose();
                    writer.writeName(text_Length);
                    // onObjectStart receives the stream's byte count for the Length entry.
                    writer.onObjectStart(this.pixelData.length);
                    writer.writeDictionaryClose();
                    writer.writeStream(this.pixelData, this.pixelData.length);
                    writer.writeEndObject();
                    // The colour map goes out as its own stream object, with no filter and its
                    // byte length as Length.
                    if (this.colorMap != null) {
                        writer.writeBeginObject();
                        writer.writeDictionaryOpen();
                        writer.writeName(text_Length);
                        writer.onObjectStart(this.colorMap.length);
                        writer.writeDictionaryClose();
                        writer.writeStream(this.colorMap, this.colorMap.length);
                        writer.writeEndObject();
                    }
                } catch (ImageParsingException e6) {
                    throw passThrough(e6);
                }
            } catch (ImageParsingException e7) {
                throw passThrough(e7);
            }
        } catch (ImageParsingException e8) {
            throw passThrough(e8);
        }
    }
}
