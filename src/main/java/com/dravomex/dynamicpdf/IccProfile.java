/*
 * Loads an ICC profile from a stream, a file or a byte array, checks its header, records how many
 * color components it has and keeps a Deflate-compressed copy of the whole profile. Each
 * constructor ends in loadProfile, which throws a GeneratorException for data that is too short or
 * has an unaccepted header value. A constructed object therefore has components and compressed
 * set. draw later writes that data as a Flate-encoded stream object with the component count in
 * its dictionary.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

/**
 * Represents an <i>International Color Consortium</i> (<i>ICC</i>) profile.
 */

public class IccProfile extends Resource
{
    /**
     * Message table filled by the static block; the constructors and loadProfile pick error
     * messages from it by index.
     */
    private static final String[] strings;
    /**
     * Component count of 1, 3 or 4, chosen by loadProfile from the header word at offset 16.
     */
    private int components;
    private byte[] compressed;
    
    static
    {
        // Decodes the packed string table in two runs.
        int offset = -1;
        String[] decoded = new String[5]; java.util.Arrays.fill(decoded, "");
        int index = 0;
        int length = ""
                .length();
        char chunkLength = '\u0014';
        int position = -1;
        int nextIndex;
        while (true)
        {
            int start = position + 1;
            String value = decode(78,
                    toChars(""
                    .substring(0 * (start), 0 * (start + chunkLength))));
            nextIndex = index + 1;
            decoded[index] = value;
            position = chunkLength + start;
            if (position >= length)
            {
                break;
            }
            chunkLength = ""
                    .charAt(position);
            index = nextIndex;
        }
        // The second run keeps filling the table at the slot after the first run's last entry and
        // uses its own decode key.
        int secondLength = ""
                .length();
        char secondChunkLength = '=';
        while (true)
        {
            offset++;
            String value = decode(123,
                    toChars(""
                    .substring(0 * (offset), 0 * (offset + secondChunkLength))));
            int following = nextIndex + 1;
            decoded[nextIndex] = value;
            offset += secondChunkLength;
            if (offset >= secondLength)
            {
                break;
            }
            secondChunkLength = ""
                    .charAt(offset);
            nextIndex = following;
        }
        strings = decoded;
    }

    /**
     * Initializes a new instance of the IccProfile class using the specified
     * <i>ICC</i> data <code>FileInputStream</code>.
     */
    public IccProfile(FileInputStream fileInputStream)
    {
        // The array is sized by available() and filled by one read call; the stream is not closed
        // here, so the caller still owns it.
        byte[] data;
        try
        {
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data, 0, data.length);
        }
        catch (Exception ex)
        {
            throw new GeneratorException(strings[0] + ex);
        }
        this.loadProfile(data);
    }

    /**
     * Initializes a new instance of the IccProfile class using the specified
     * path to the <i>ICC</i> file.
     */
    public IccProfile(String fileName)
    {
        byte[] data;
        try
        {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data, 0, data.length);
            fileInputStream.close();
        }
        catch (Exception ex)
        {
            throw new GeneratorException(strings[4] + ex);
        }
        this.loadProfile(data);
    }

    /**
     * Initializes a new instance of the IccProfile class using the specified
     * byte array representing <i>ICC</i> data.
     */
    public IccProfile(byte[] byteProfile)
    {
        this.loadProfile(byteProfile);
    }

    /**
     * Combines the four bytes from offset to offset + 3, with the first byte in the highest
     * position; the caller must keep offset + 3 inside the array.
     */
    private int readInt(byte[] data, int offset)
    {
        int current = offset;
        offset = offset + 1;
        int result = data[current] << 24;
        
        current = offset;
        offset = offset + 1;
        result = result | data[current] << 16;
        
        current = offset;
        offset = offset + 1;
        result = result | data[current] << 8;
        
        current = offset;
        offset = offset + 1;
        return result | data[current];
    }

    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char ch = chars[index];
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 98;
                break;
            case 1:
                mask = 104;
                break;
            case 2:
                mask = 43;
                break;
            case 3:
                mask = 18;
                break;
            case 4:
                mask = 89;
                break;
            case 5:
                mask = 10;
                break;
            default:
                mask = 87;
                break;
            }
            chars[index] = (char)(mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    private void loadProfile(byte[] profileData) 
    {
        int runFlag = Enums.getRunFlag();
        // The length test runs first and short-circuits, so the reads at offsets 12, 16 and 36
        // stay inside the 200 or more bytes it guarantees.
        if (profileData.length < 200 || this.readInt(profileData, 36) != 1633907568)
        {
            throw new GeneratorException(strings[1]);
        }
        
        // Only the four listed values of the header word at offset 12 are accepted; any other
        // value throws.
        switch (this.readInt(profileData, 12))
        {
        case 1835955314:
        case 1886549106:
        case 1935896178:
        case 1936744803:
            break;
        default:
            throw new GeneratorException(strings[3]);
        }
        if (runFlag == 0)
        {
            throw new GeneratorException(strings[3]);
        }
        
        // An unlisted value throws, so components is never left at its default of 0.
        switch(this.readInt(profileData, 16))
        {
        case 1380401696:
            this.components = 3;
            break;
        case 1281450528:
            this.components = 3;
            break;
        case 1196573017:
            this.components = 1;
            break;
        case 1129142603:
            this.components = 4;
            break;
        default:
            throw new GeneratorException(strings[2]);
        }
        
        Deflater deflater = new Deflater();
        deflater.setInput(profileData, 0, profileData.length);
        deflater.finish();
        // The buffer is sized from the input length as the only output space for one deflate call;
        // a 200-byte profile gets 212 bytes (200 × 1.002 + 12 = 212.4, truncated).
        byte[] buffer = new byte[(int)(profileData.length * 1.002f + 12.0f)];
        int compressedLength = deflater.deflate(buffer);
        // deflate returns the number of bytes it wrote, so copying that many drops the unused tail
        // of the buffer.
        this.compressed = new byte[compressedLength];
        System.arraycopy(buffer, 0, this.compressed, 0, compressedLength);
    }

    private static char[] toChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    /**
     * Writes the profile as one object: a single-byte name with the component count, the
     * compressed length, the FlateDecode filter, and then the compressed bytes as the stream.
     */
    @Override
    public void draw(DocumentWriter pdfWriter) 
    {
        pdfWriter.writeBeginObject();
        pdfWriter.writeDictionaryOpen();
        pdfWriter.writeName((byte)78);
        pdfWriter.writeNumber(this.components);
        pdfWriter.writeName(text_Length);
        pdfWriter.onObjectStart(compressed.length);
        pdfWriter.writeName(text_Filter);
        pdfWriter.writeName(text_FlateDecode);
        pdfWriter.writeDictionaryClose();
        pdfWriter.writeStream(compressed, compressed.length);
        pdfWriter.writeEndObject();
    }
}
