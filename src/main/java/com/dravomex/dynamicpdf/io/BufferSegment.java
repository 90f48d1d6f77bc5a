/*
 * Writes a run of content bytes that may start partway into one buffer of a linked buffer chain
 * and continue into the buffers that follow, either straight to a stream or through an encrypter.
 * The segment holds only the first buffer, the start offset and the total byte count, so the
 * shared buffers must still hold their data when a write method runs. CompositeSegment reads this
 * segment's chunk, offset and length through the public getters so it can copy these bytes after
 * its own.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
* A run of content bytes that starts at an offset within a chain of buffers.
*/
public class BufferSegment extends ContentSegment
{
    /**
     * First buffer of the chain that holds the segment's bytes; any later bytes are reached by
     * following getNext from it.
     */
    private PdfByteBuffer chunk;

    /**
     * Index in chunk's buffer where the segment's first byte sits.
     */
    private int offset;

    /**
     * Total byte count, which may be larger than what chunk holds past offset; the rest then lies
     * in the following buffers.
     */
    private int length;

    BufferSegment(PdfByteBuffer chunk, int offset, int length)
    {
        this.chunk = chunk;
        this.offset = offset;
        this.length = length;
    }

    /**
    * Reverses the XOR masking applied to constant strings.
    */
    private static String decode(int key, char[] chars)
    {
        // Each character is XORed with both the key and a mask chosen by the character index
        // modulo seven, so running the same key and masks over the result again gives back the
        // input.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 16;
                    break;
            }

            chars[index] = (char)(mask ^ key ^ chars[index]);
        }

        // Interning returns the pooled instance shared by all equal strings.
        return new String(chars).intern();
    }

    /**
     * Converts text to a char array for decode; a one-character input has its single char XORed
     * with 0x10 first, while empty or longer input is passed through unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x10;
        }

        return chars;
    }

    @Override
    public void writeTo(OutputStream out)
    {
        String[] mergeFields = DocumentWriter.getStrings();

        try
        {
            // Position minus offset is how many bytes this buffer holds past the start; if that
            // covers length, the whole segment sits in one buffer, e.g. position 100, offset 40
            // and length 50 give 60, so one write of 50 bytes from index 40.
            if (chunk.getPosition() - offset >= length)
            {
                out.write(chunk.getBuffer(), offset, length);

                if (mergeFields == null)
                {
                    return;
                }
            }

            // Otherwise the tail of the first buffer goes out first, e.g. position 100 and offset
            // 80 write 20 bytes.
            int written = chunk.getPosition() - offset;

            out.write(chunk.getBuffer(), offset, written);

            PdfByteBuffer next = chunk.getNext();

            // Each later buffer gives bytes from index 0 up to its position, capped at what is
            // still missing; with length 50 and 20 written, a buffer at position 16 gives 16 and
            // the next one the last 14. The chain must hold at least length bytes from offset on.
            do
            {
                int writeLength = length - written;

                if (next.getPosition() < writeLength)
                {
                    writeLength = next.getPosition();
                }

                out.write(next.getBuffer(), 0, writeLength);

                written += writeLength;
                next = next.getNext();

            } while (written < length);
        }
        catch (Exception error)
        {
            // Stream failures are not rethrown: the message is printed to standard output after a
            // fixed prefix and the method returns normally.
            System.out.println(errorPrefix + error.getMessage());
        }
    }

    /**
     * Prefix for printed error messages, built once when the class loads.
     */
    private static final String errorPrefix = decode(118, toChars(""));

    private static Exception passThrough(Exception error)
    {
        return error;
    }

    @Override
    public void writeEncryptedTo(OutputStream out, Encrypter encrypter)
    {
        String[] mergeFields = DocumentWriter.getStrings();

        // The whole segment lies in one buffer, so a single encrypt call covers it.
        if (chunk.getPosition() - offset >= length)
        {
            encrypter.encrypt(out, chunk.getBuffer(), offset, length);
        }
        else
        {
            // For the AES encrypters the pieces are first gathered into one array of exactly
            // length bytes and encrypted in one call, so the encrypter sees the segment as a
            // single input.
            if (encrypter instanceof Aes128Encrypter || encrypter instanceof Aes256Encrypter)
            {
                byte[] encrypterBuffer = new byte[length];

                int written = chunk.getPosition() - offset;

                System.arraycopy(chunk.getBuffer(), offset, encrypterBuffer, 0, written);

                PdfByteBuffer next = chunk.getNext();

                do
                {
                    int writeLength = length - written;

                    if (next.getPosition() < writeLength)
                    {
                        writeLength = next.getPosition();
                    }

                    System.arraycopy(next.getBuffer(), 0, encrypterBuffer, written, writeLength);

                    written += writeLength;
                    next = next.getNext();

                } while (written < length);

                encrypter.encrypt(out, encrypterBuffer, 0, length);

                if (mergeFields == null)
                {
                    return;
                }
            }

            // Piecewise path: each buffer's share of the segment is passed to encrypt separately,
            // in chain order.
            int written = chunk.getPosition() - offset;

            encrypter.encrypt(out, chunk.getBuffer(), offset, written);

            PdfByteBuffer next = chunk.getNext();

            do
            {
                int writeLength = length - written;

                if (next.getPosition() < writeLength)
                {
                    writeLength = next.getPosition();
                }

                encrypter.encrypt(out, next.getBuffer(), 0, writeLength);

                written += writeLength;
                next = next.getNext();

            } while (written < length);
        }
    }

    @Override
    public boolean isChained()
    {
        return false;
    }

    @Override
    public int getLength()
    {
        return length;
    }

    public PdfByteBuffer getChunk()
    {
        return chunk;
    }

    public int getOffset()
    {
        return offset;
    }

}
