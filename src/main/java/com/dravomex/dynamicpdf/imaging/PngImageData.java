/*
 * Converts PNG bytes into the pieces of a PDF image XObject and writes them out. The constructors
 * load the whole file into memory and hand it to parse. parse reads the header, then the palette,
 * resolution and transparency chunks before the first IDAT chunk, then joins the compressed IDAT
 * data. Depending on colour type and bit depth, it either keeps that zlib stream for the PDF
 * FlateDecode filter with PNG predictors, or decodes and re-deflates it, splitting off a soft
 * mask. draw then writes the main image object, an optional palette object and an optional
 * soft-mask object in that order, and getRequiredPdfObjects reports how many objects that will be.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteArrayBuffer;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccess;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FlateImageDecoder;
import com.dravomex.dynamicpdf.io.PngImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData
{
    /**
     * Seven-entry message table filled by the static initializer; parse and the file constructor
     * index into it for exception text, and isValid(String) reads entry 2.
     */
    private static final String[] strings;

    /**
     * Name tokens that draw writes as dictionary keys: smaskKey links the soft-mask object, and
     * the other three go into DecodeParms dictionaries.
     */
    private static byte[] smaskKey = new byte[] { 83, 77, 97, 115, 107 };
    private static byte[] predictorKey = new byte[] { 80, 114, 101, 100, 105, 99, 116, 111, 114 };
    private static byte[] columnsKey = new byte[] { 67, 111, 108, 117, 109, 110, 115 };
    private static byte[] colorsKey = new byte[] { 67, 111, 108, 111, 114, 115 };

    private int width;
    private int height;
    private int bitDepth;
    private byte[] imageBytes;
    private byte[] softMaskBytes;
    /**
     * Number of PDF objects draw emits: 1 for the image alone, 2 with a palette or a soft mask, 3
     * with both.
     */
    private int requiredPdfObjects = 1;
    private int colorType = 0;
    /**
     * Holds the raw PLTE chunk data, which draw writes as the lookup stream of an Indexed colour
     * space; null when the file has no such chunk.
     */
    private byte[] transparencyBytes = null;
    /**
     * Values for the Mask array built from tRNS data: colour-key ranges for colour types 1 and 2,
     * or palette run boundaries for type 3.
     */
    private int[] decodeArray = null;
    /**
     * Points per pixel on each axis. The default of 0.24 is 72/300, so a 300-pixel-wide image is
     * 72 points (one inch) wide until a pHYs chunk overrides it.
     */
    private float scaleX = 0.24f;
    private float scaleY = 0.24f;
    /**
     * Whole file as read from disk; set only by the path constructor, so images built from a
     * ByteArrayRandomAccess return null from getRawData and getData.
     */
    private byte[] fileBytes;

    PngImageData(ByteArrayRandomAccess source)
    {
        // Copies the entire source into one array, because parse works on absolute offsets into a
        // single buffer.
        final byte[] buffer = new byte[source.length()];

        source.read(buffer, 0, buffer.length);
        this.parse(buffer);
    }

    public PngImageData(String fileName) throws FileNotFoundException
    {
        try
        {
            final File file = new File(fileName);
            final FileInputStream inputStream = new FileInputStream(file);

            // Sizes the buffer from the file length and fills it with a single read before
            // parsing.
            this.fileBytes = new byte[(int)file.length()];

            inputStream.read(this.fileBytes, 0, this.fileBytes.length);
            inputStream.close();

            this.parse(this.fileBytes);
        }
        catch(final FileNotFoundException e)
        {
            // File-not-found is rethrown unchanged so callers can tell a missing file apart from
            // other I/O errors, which are wrapped in GeneratorException below.
            throw e;
        }
        catch(final IOException e)
        {
            throw new GeneratorException(strings[3] + e);
        }
    }

    /**
     * Widens a byte to 0..255 instead of Java's signed -128..127; for example, byte -1 becomes 255
     * and byte 0x50 stays 80.
     */
    private static int toUnsigned(byte signed)
    {
        int unsigned = signed;
        if(0 > unsigned)
            unsigned += 256;

        return unsigned;
    }

    /**
     * Reads the IHDR fields in PNG order (width, height, bit depth, colour type, compression,
     * filter, interlace) and rejects anything parse cannot pass on. Nonzero compression or filter
     * methods and any interlaced image throw ImageParsingException. A width or height of zero or
     * less throws, as does an area above Integer.MAX_VALUE; for example, 50000 by 50000 is
     * 2,500,000,000 and is refused, which is why the product is taken in long. Only the bit depths
     * 1, 2, 4, 8 and 16 pass.
     */
    private void readHeader(ChunkReader r)
    {
        this.width = r.readInt();
        this.height = r.readInt();

        this.bitDepth = toUnsigned(r.readByte());

        this.colorType = toUnsigned(r.readByte());

        final int compressionMethod = toUnsigned(r.readByte());
        final int filterMethod = toUnsigned(r.readByte());
        final int interlaceMethod = toUnsigned(r.readByte());

        if(0 != compressionMethod)
            throw new ImageParsingException(strings[0]);

        if(0 != filterMethod)
            throw new ImageParsingException(strings[4]);

        if(0 != interlaceMethod)
            throw new ImageParsingException(strings[1]);

        if(0 >= this.width || 0 >= this.height
            || (long)this.width * (long)this.height > Integer.MAX_VALUE)
            throw new ImageParsingException(strings[5]);

        switch(this.bitDepth)
        {
        case 1:
        case 2:
        case 4:
        case 8:
        case 16:
            break;
        default:
            throw new ImageParsingException(strings[5]);
        }
    }

    private void parse(byte[] s)
    {
        // When this mode flag is set, parse throws right after reading the header.
        boolean generic = ImageData.isAlternateMode();

        final ChunkReader r = new ChunkReader(s);
        // 0x49484452 is the "IHDR" chunk type
        if(0x49484452 == r.readFirstChunkType())
            readHeader(r);
        else
            throw new ImageParsingException(strings[5]);

        if(generic)
            throw new ImageParsingException(strings[5]);

        // Receives the tRNS chunk data when one appears before the first IDAT; it stays null
        // otherwise and no Mask array is built.
        byte[] decodeBytes = null;

        int chunkType;

        // read the chunks in front of the first "IDAT" (0x49444154) chunk
        for(;;)
        {
            chunkType = r.readNextChunkType();
            if(0x49444154 == chunkType) break;

            // Chunk types not listed here are passed over without being read.
            switch(chunkType)
            {
            case 0x504C5445: // "PLTE"
                this.readTransparency(r);
                break;

            case 0x70485973: // "pHYs"
                this.readPhysicalSize(r);
                break;

            case 0x74524E53: // "tRNS"
                decodeBytes = this.readChunkBytes(r);
                break;
            }

            if(generic) break;
        }

        // Moves forward until the current chunk is IDAT; when the loop above already stopped on
        // IDAT this does nothing.
        for(;;)
        {
            if(0x49444154 == chunkType) break;

            chunkType = r.readNextChunkType();
            if(generic) break;
        }
        
        // Initial capacity for the joined image data, estimated from the bytes left in the file
        // after the current position.
        final int dataBufferSize = s.length - r.getPosition() - 16;
        ByteArrayBuffer dataBuffer = new ByteArrayBuffer(dataBufferSize);
        
        // PNG may split one zlib stream over several consecutive IDAT chunks, so their data are
        // appended in order until the first chunk of another type.
        for(;;)
        {
            if(chunkType != 0x49444154) break;
            dataBuffer.write(s, r.getPosition(), r.getChunkLength());
            
            chunkType = r.readNextChunkType();
            if(generic) break;
        }
        
        if(dataBuffer == null)
            throw new ImageParsingException(strings[6]);

        // color types 6 (truecolor with alpha) and 4 (grayscale with alpha)
        if(this.colorType == 6 || this.colorType == 4)
        {
            // Alpha colour types are inflated and split into colour samples and a separate alpha
            // plane, since a PDF image carries alpha as its own soft-mask object. bytesPerChannel
            // is bitDepth / 8, so 8-bit input gives 1 and 16-bit input gives 2.
            final byte[] rawBytes = dataBuffer.getBuffer();

            final int rawWidth = this.width;
            final int rawHeight = this.height;
            final boolean hasAlpha = this.colorType == 4;
            final int bytesPerChannel = this.bitDepth / 8;

            final FlateImageDecoder decoder = new FlateImageDecoder(rawBytes, rawWidth, rawHeight, hasAlpha, bytesPerChannel);

            this.imageBytes = decoder.getData();
            this.softMaskBytes = decoder.getSoftMask();

            // Both planes are re-compressed so draw can declare FlateDecode without predictor
            // parameters for them.
            deflateImageBytes();
            deflateSoftMaskBytes();

            this.requiredPdfObjects = 2;

            if(!generic) return;
        }

        // 16-bit data of colour type 2 is decoded and re-deflated here, and draw writes no
        // DecodeParms for it.
        if(this.bitDepth == 16 && this.colorType == 2) // 16-bit gray keeps its PNG rows (predictor 15 in draw)
        {
            final FlateImageDecoder decoder = new FlateImageDecoder();
            this.imageBytes = decoder.decodeSixteenBit(dataBuffer.getBuffer(), this.width, this.height);

            deflateImageBytes();

            if(decodeBytes != null)
                computeDecodeRuns(decodeBytes);

            if(!generic) return;
        }

        // Remaining images keep the original zlib stream with its PNG row filter bytes, which the
        // FlateDecode filter plus predictor 15 in draw undo. Exactly getLength bytes are copied
        // out of the buffer.
        this.imageBytes = new byte[dataBuffer.getLength()];
        System.arraycopy(dataBuffer.getBuffer(), 0, this.imageBytes, 0, this.imageBytes.length);

        if(decodeBytes == null) return;

        computeDecodeRuns(decodeBytes);
    }

    /**
     * Stores the PLTE chunk's data and reserves a second PDF object, because draw writes the
     * palette as a separate stream.
     */
    private void readTransparency(ChunkReader r)
    {
        this.transparencyBytes = r.readChunkData();
        this.requiredPdfObjects = 2;
    }

    /**
     * Reads the pHYs fields in file order: pixels per unit on X, pixels per unit on Y, then the
     * unit byte.
     */
    private void readPhysicalSize(ChunkReader r)
    {
        final int pixelsPerUnitX = r.readInt();
        boolean generic = ImageData.isStandardMode();
        final int pixelsPerUnitY = r.readInt();

        // unit 1 is the metre; 2834.6458 is the number of points in a metre
        if(toUnsigned(r.readByte()) == 1)
        {
            // With metre units, points per pixel equals points per metre divided by pixels per
            // metre; for example, 3780 pixels per metre (about 96 dpi) gives about 0.75 points per
            // pixel.
            this.scaleX = 2834.6458f / pixelsPerUnitX;
            this.scaleY = 2834.6458f / pixelsPerUnitY;

            if(generic) return;
        }

        // Without metre units, only the aspect ratio counts: the two scales sum to 0.48 and keep
        // the X:Y ratio. For example, X=1 and Y=2 give total 6.25, so scaleX is 0.16 and scaleY is
        // 0.32, while equal values give 0.24 each.
        final float total = (pixelsPerUnitX + pixelsPerUnitY) / 0.48f;
        this.scaleX = pixelsPerUnitX / total;
        this.scaleY = pixelsPerUnitY / total;
    }

    /**
     * Turns tRNS data into either a Mask array or a soft mask, depending on colour type. Each key
     * sample is a 16-bit big-endian value built from two bytes, and each sample is repeated as
     * both ends of a min/max range.
     */
    private void computeDecodeRuns(byte[] bytes)
    {
        boolean generic = ImageData.isAlternateMode();

        switch(this.colorType)
        {
            case 1:
                this.decodeArray = new int[2];
                this.decodeArray[0] = toUnsigned(bytes[0]) << 8 | toUnsigned(bytes[1]);
                this.decodeArray[1] = this.decodeArray[0];
                if(!generic) break;
            case 2:
                this.decodeArray = new int[6];
                this.decodeArray[0] = toUnsigned(bytes[0]) << 8 | toUnsigned(bytes[1]);
                this.decodeArray[1] = this.decodeArray[0];
                this.decodeArray[2] = toUnsigned(bytes[2]) << 8 | toUnsigned(bytes[3]);
                this.decodeArray[3] = this.decodeArray[2];
                this.decodeArray[4] = toUnsigned(bytes[4]) << 8 | toUnsigned(bytes[5]);
                this.decodeArray[5] = this.decodeArray[4];
                if(!generic) break;
            // For palette images, the tRNS bytes are alpha values per palette entry. Any value
            // other than 0 or 255 needs a real soft mask. Otherwise the array of alternating 0/255
            // runs becomes Mask ranges of palette indices.
            case 3:
                boolean usesAlpha = false;
                int decodeRunCount = 0;
                // Starts at 255 so that a leading 0 counts as a new run. For example, alphas
                // [0,0,255,255] count two runs, one starting at index 0 and one at index 2.
                byte previousRunByte = (byte)255;

                for(int i = 0; i < bytes.length; i++)
                {
                    if(bytes[i] != 0 & toUnsigned(bytes[i]) != 255)
                    {
                        usesAlpha = true;
                        if(!generic) break;
                    }
                    if(previousRunByte != bytes[i])
                    {
                        decodeRunCount++;
                        previousRunByte = bytes[i];
                    }
                    if(generic) break;
                }

                if(usesAlpha)
                {
                    // Partial alpha: the image data is inflated and each pixel's palette index is
                    // mapped through the tRNS alphas, giving a soft-mask plane that is deflated
                    // and counted as a third PDF object.
                    final PngImageDecoder imageDecoder = new PngImageDecoder(this.width, this.height, this.bitDepth);
                    imageDecoder.inflate(this.imageBytes);
                    imageDecoder.unpack(bytes);
                    this.softMaskBytes = imageDecoder.getPixels();
                    deflateSoftMaskBytes();
                    this.requiredPdfObjects = 3;
                }
                else
                {
                    // The Mask array needs pairs, so an odd run count is rounded up. For example,
                    // alphas [0,0,255,0] give runs starting at 0, 2 and 3, a count of 4, and after
                    // the fill below the array is [0,2,3,3].
                    if(0 != decodeRunCount % 2) decodeRunCount++;
                    this.decodeArray = new int[decodeRunCount];
                    byte previousByte = (byte)255;

                    int runCount = 0;
                    for(int i = 0; i < bytes.length; i++)
                    {
                        if(previousByte != bytes[i])
                        {
                            previousByte = bytes[i];
                            this.decodeArray[runCount] = i;
                            runCount++;
                        }

                        if(generic) break;
                    }
                    // Pads the last pair with the final palette index when the run starts alone do
                    // not fill the array.
                    if(runCount < this.decodeArray.length)
                        this.decodeArray[runCount] = bytes.length - 1;
                }
        }
    }

    /**
     * Only a one-character string is XORed with 57; longer strings come back as unchanged
     * characters.
     */
    private static char[] xorChars(String s)
    {
        int decodeKey0 = 57;
        char[] chars = s.toCharArray();
        if(chars.length == 1) chars[0] ^= decodeKey0;

        return chars;
    }    
    
    /**
     * XORs each character in place with a mask that cycles every seven positions, combined with
     * chunkOffset, and returns the interned result.
     */
    private static String decodeString(int chunkOffset, char[] c)
    {
        int length = c.length;
        for(int i = 0; length > i; i += 1)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 36;
                break;
            case 1:
                mask = 114;
                break;
            case 2:
                mask = 27;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 57;
                break;
            case 5:
                mask = 15;
                break;
            default:
                mask = 57;
            }
            c[i] ^= mask ^ chunkOffset;
        }

        return new String(c).intern();
    }

    /**
     * Fills the message table by decoding packed pieces in two passes with different offsets. Each
     * piece's length is taken from the character before it, and each pass stops when the position
     * runs past the end. Slots that are not filled keep the empty string from Arrays.fill.
     */
    static
    {
        String[] s = new String[7]; java.util.Arrays.fill(s, "");
        int stringArrayIndex = 0;

        // each packed piece is preceded by its length character
        int chunkLength = '2';
        int position = -1;
        for(;;)
        {
            final int start = position + 1;
            s[stringArrayIndex++] = decodeString(66, xorChars(""));
            position = start + chunkLength;
            if(position >= "".length()) break;
            chunkLength = "".charAt(position);
        }

        chunkLength = '\'';
        position = -1;
        for(;;)
        {
            position++;
            s[stringArrayIndex++] = decodeString(107, xorChars(""));
            position += chunkLength;
            if(position >= "".length()) break;
            chunkLength = "".charAt(position);
        }

        strings = s;
        s[2] = "png"; // the file extension of PNG images, read by isValid(String)
    }

    private byte[] readChunkBytes(ChunkReader r)
    {
        return r.readChunkData();
    }

    /**
     * True only when the whole argument equals "png" exactly, case-sensitive; a full name such as
     * "a.png" returns false.
     */
    public static boolean isValid(String fileName)
    {
        return fileName.equals(strings[2]);
    }

    /**
     * Compares the first eight bytes with the standard PNG signature; the array must hold at least
     * eight bytes.
     */
    public static boolean isValid(byte[] s)
    {
        if(toUnsigned(s[0]) != 0x89) return false;
        if(toUnsigned(s[1]) != 0x50) return false;
        if(toUnsigned(s[2]) != 0x4e) return false;
        if(toUnsigned(s[3]) != 0x47) return false;
        if(toUnsigned(s[4]) != 0x0d) return false;
        if(toUnsigned(s[5]) != 0x0a) return false;
        if(toUnsigned(s[6]) != 0x1a) return false;
        if(toUnsigned(s[7]) != 0x0a) return false;

        return true;
    }

    private void deflateImageBytes()
    {
        Deflater compressor = new Deflater();
        compressor.setInput(this.imageBytes, 0, this.imageBytes.length);
        compressor.finish();

        // The output buffer is 0.2 percent plus 12 bytes larger than the input, leaving room for
        // data that does not shrink; 1000 input bytes get a 1014-byte buffer. One deflate call
        // fills it and the result is trimmed to the returned length.
        byte[] buffer = new byte[((int)(this.imageBytes.length * 1.002f + 12))];
        final int length = compressor.deflate(buffer);

        this.imageBytes = new byte[length];
        System.arraycopy(buffer, 0, this.imageBytes, 0, length);
    }

    private void deflateSoftMaskBytes()
    {
        Deflater compressor = new Deflater();
        compressor.setInput(this.softMaskBytes, 0, this.softMaskBytes.length);
        compressor.finish();

        // Uses the same buffer sizing and single deflate call as deflateImageBytes, applied to the
        // soft-mask plane.
        byte[] buffer = new byte[((int)(this.softMaskBytes.length * 1.002f + 12))];
        final int length = compressor.deflate(buffer);

        this.softMaskBytes = new byte[length];
        System.arraycopy(buffer, 0, this.softMaskBytes, 0, length);
    }

    @Override
    public void draw(final DocumentWriter writer)
    {
        writer.writeBeginObject();
        boolean generic = ImageData.isStandardMode();
        writer.writeDictionaryOpen();
        {
            writer.writeName(text_Type);
            writer.writeName(text_XObject);

            writer.writeName(text_SubType);
            writer.writeName(text_Image);
            if(super.getInterpolate())
            {
                writer.writeName(interpolateKey);
                writer.writeBoolean(true);
            }

            writer.writeName(widthKey);
            writer.writeNumber(this.width);

            writer.writeName(heightKey);
            writer.writeNumber(this.height);

            writer.writeName(bitsPerComponentKey);
            writer.writeNumber(this.bitDepth);

            // Predictor 15 tells the PDF reader to undo PNG row filters, and Columns gives the
            // pixels per row so each row's filter byte can be found.
            switch(this.colorType)
            {
            case 0:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceGrayKey);

                if(this.bitDepth == 8)
                {
                    writer.writeName(decodeParmsKey);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
                    {
                        writer.writeName(predictorKey);
                        writer.writeNumber(15);
                        writer.writeName(columnsKey);
                        writer.writeNumber(this.width);

                        writer.writeDictionaryClose();
                        writer.writeArrayClose();
                    }
                    if(generic) break;
                }

                writer.writeName(decodeParmsKey);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();
                {
                    writer.writeName(predictorKey);
                    writer.writeNumber(15);
                    writer.writeName(columnsKey);
                    writer.writeNumber(this.width);
                    writer.writeName(bitsPerComponentKey);
                    writer.writeNumber(this.bitDepth);

                    writer.writeDictionaryClose();
                    writer.writeArrayClose();
                }

                if(generic) break;
            case 2:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceRgbKey);

                // 16-bit data of this type was re-deflated by parse without row filters, so no
                // predictor parameters are written.
                if(this.bitDepth == 16) break;

                writer.writeName(decodeParmsKey);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();
                {
                    writer.writeName(predictorKey);
                    writer.writeNumber(15);
                    writer.writeName(columnsKey);
                    writer.writeNumber(this.width);
                    writer.writeName(colorsKey);
                    writer.writeNumber(3);

                    writer.writeDictionaryClose();
                    writer.writeArrayClose();
                }

                if(generic) break;
            case 3:
                writer.writeName(colorSpaceKey);
                writer.writeArrayOpen();
                writer.writeName(indexedKey);
                writer.writeName(deviceRgbKey);
                // Indexed colour spaces take the highest palette index, three RGB bytes per entry;
                // a full 768-byte palette gives 255.
                writer.writeNumber((this.transparencyBytes.length / 3) - 1);
                // The palette stream is the object written directly after this one.
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeArrayClose();

                if(this.bitDepth == 8)
                {
                    writer.writeName(decodeParmsKey);
                    writer.writeArrayOpen();
                    writer.writeDictionaryOpen();
                    {
                        writer.writeName(predictorKey);
                        writer.writeNumber(15);
                        writer.writeName(columnsKey);
                        writer.writeNumber(this.width);

                        writer.writeDictionaryClose();
                        writer.writeArrayClose();
                    }
                    if(this.softMaskBytes == null) break;

                    writer.writeName(smaskKey);
                    // With a palette present, the soft mask is the third object, after the
                    // palette.
                    writer.writeReference(writer.getObjectNumber(2));

                    if(generic) break;
                }

                writer.writeName(decodeParmsKey);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();
                {
                    writer.writeName(predictorKey);
                    writer.writeNumber(15);
                    writer.writeName(columnsKey);
                    writer.writeNumber(this.width);
                    writer.writeName(bitsPerComponentKey);
                    writer.writeNumber(this.bitDepth);

                    writer.writeDictionaryClose();
                    writer.writeArrayClose();
                }

                if(this.softMaskBytes == null) break;

                writer.writeName(smaskKey);
                writer.writeReference(writer.getObjectNumber(2));

                if(generic) break;
            case 4:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceGrayKey);

                writer.writeName(smaskKey);
                // Without a palette, the soft mask comes directly after the image object.
                writer.writeReference(writer.getObjectNumber(1));

                if(generic) break;
            case 6:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceRgbKey);

                writer.writeName(smaskKey);
                writer.writeReference(writer.getObjectNumber(1));
                break;
            }
        }

        // Emits decodeArray as the Mask array, holding either colour-key ranges or palette index
        // ranges from computeDecodeRuns.
        if(this.decodeArray != null)
        {
            writer.writeName(maskKey);

            writer.writeArrayOpen();
            for(int i = 0; i < this.decodeArray.length; i++)
            {
                writer.writeNumber(this.decodeArray[i]);
                if(!generic) break;
            }
            writer.writeArrayClose();
        }

        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(text_FlateDecode);
        writer.writeArrayClose();

        writer.writeName(text_Length);
        // onObjectStart receives the stream length before the dictionary closes, so the Length
        // entry matches the bytes written by writeStream.
        writer.onObjectStart(this.imageBytes.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.imageBytes, this.imageBytes.length);
        writer.writeEndObject();

        // The palette is written as an uncompressed stream holding the PLTE bytes as read from the
        // file.
        if(transparencyBytes != null)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            {
                writer.writeName(text_Length);
                writer.onObjectStart(this.transparencyBytes.length);
                writer.writeDictionaryClose();
                writer.writeStream(this.transparencyBytes, this.transparencyBytes.length);
            }
            writer.writeEndObject();
        }

        if(this.softMaskBytes == null) return;

        // The soft mask is an 8-bit DeviceGray image of the same size as the main image and is
        // always Flate-compressed.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        {
            writer.writeName(text_Type);
            writer.writeName(text_XObject);

            writer.writeName(text_SubType);
            writer.writeName(text_Image);
            if(super.getInterpolate())
            {
                writer.writeName(interpolateKey);
                writer.writeBoolean(true);
            }

            writer.writeName(widthKey);
            writer.writeNumber(this.width);

            writer.writeName(heightKey);
            writer.writeNumber(this.height);

            writer.writeName(bitsPerComponentKey);
            writer.writeNumber(8);

            writer.writeName(colorSpaceKey);
            writer.writeName(deviceGrayKey);

            writer.writeName(text_Filter);
            writer.writeArrayOpen();
            writer.writeName(text_FlateDecode);
            writer.writeArrayClose();

            writer.writeName(text_Length);
            writer.onObjectStart(this.softMaskBytes.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.softMaskBytes, this.softMaskBytes.length);
        }
        writer.writeEndObject();
    }

    @Override
    public int getHeight()
    {
        return this.height;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // Callers must read this only after construction, because parse and computeDecodeRuns
        // raise the count as they find a palette or alpha.
        return this.requiredPdfObjects;
    }

    @Override
    public float getScaleX()
    {
        return this.scaleX;
    }

    @Override
    public float getScaleY()
    {
        return this.scaleY;
    }

    @Override
    public int getWidth()
    {
        return this.width;
    }

    @Override
    public byte[] getRawData() {
        // Returns the unparsed file bytes kept by the path constructor, not the converted image
        // data.
        return this.fileBytes;
    }

    @Override
    public byte[] getData() {
        return getRawData();
    }
}
