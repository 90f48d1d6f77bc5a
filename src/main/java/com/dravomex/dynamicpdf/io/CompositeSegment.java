/*
 * Writes a run of content bytes from a buffer chain followed by the bytes of a second
 * BufferSegment, so both runs go out as one segment whose length is their sum. Plain output walks
 * its own run buffer by buffer, the same way BufferSegment does, and then hands off to
 * head.writeTo. For the AES encrypters both runs are copied into one array, reading head's buffers
 * through its chunk, offset and length getters, before encrypt is called; other encrypters are
 * given the segment's own run one buffer at a time.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
* A run of content bytes followed by the bytes of another buffer segment.
*/
class CompositeSegment extends ContentSegment
{
    /**
     * The segment's own run is located as in BufferSegment: bytes start at offset in chunk and
     * continue into the buffers that follow.
     */
    private PdfByteBuffer chunk;
    private int offset;
    private int length;
    /**
     * Segment whose bytes come right after the own run; its length counts toward getLength.
     */
    private BufferSegment head;

    CompositeSegment(PdfByteBuffer chunk, int offset, int length, BufferSegment head)
    {
        this.chunk = chunk;
        this.offset = offset;
        this.length = length;
        this.head = head;
    }

    /**
    * Reverses the XOR masking applied to constant strings.
    */
    private static String decode(int key, char[] chars)
    {
        // Same scheme as BufferSegment.decode, with its own seven-entry mask cycle combined with
        // the key.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 86;
                    break;
            }

            chars[index] = (char)(mask ^ key ^ chars[index]);
        }

        return new String(chars).intern();
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();

        if (chars.length == 1)
        {
            // A one-character input is XORed with 0x56 before decoding; other lengths are left as
            // they are.
            chars[0] ^= 0x56;
        }

        return chars;
    }

    @Override
    public void writeTo(OutputStream out)
    {
        String[] mergeFields = DocumentWriter.getStrings();

        try
        {
            // When the first buffer alone covers length, one write is enough, e.g. position 100,
            // offset 10 and length 30 write bytes 10 through 39.
            if (chunk.getPosition() - offset >= length)
            {
                out.write(chunk.getBuffer(), offset, length);

                if (mergeFields == null)
                {
                    head.writeTo(out);
                    return;
                }
            }

            // Otherwise the first buffer's tail is written, then each later buffer up to its
            // position, capped at what is still missing, until length bytes are out.
            int written = chunk.getPosition() - offset;

            out.write(chunk.getBuffer(), offset, written);

            PdfByteBuffer next = chunk.getNext();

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

            // head is written only after the own run, so its bytes follow directly in the stream.
            head.writeTo(out);
        }
        catch (Exception error)
        {
            // Stream failures are printed to standard output after a fixed prefix and not
            // rethrown.
            System.out.println(errorPrefix + error.getMessage());
        }
    }

    private static final String errorPrefix = decode(112, toChars(""));

    @Override
    public void writeEncryptedTo(OutputStream out, Encrypter encrypter)
    {
        String[] mergeFields = DocumentWriter.getStrings();

        if (encrypter instanceof Aes128Encrypter || encrypter instanceof Aes256Encrypter)
        {
            // The array holds both runs back to back: own length 30 and head length 20 give 50
            // bytes, own bytes at 0 to 29 and head bytes at 30 to 49.
            byte[] encrypterBuffer = new byte[head.getLength() + length];

            // Bytes taken from the first buffer, capped at length: position 100, offset 90 and
            // length 30 give 10, and the loop then copies the other 20 from later buffers. Unlike
            // the do-while form, this while loop runs zero times when the first buffer covers the
            // run.
            int written = chunk.getPosition() - offset;

            if (written > length)
            {
                written = length;
            }

            System.arraycopy(chunk.getBuffer(), offset, encrypterBuffer, 0, written);

            PdfByteBuffer next = chunk.getNext();

            while (written < length)
            {
                int writeLength = length - written;

                if (next.getPosition() < writeLength)
                {
                    writeLength = next.getPosition();
                }

                System.arraycopy(next.getBuffer(), 0, encrypterBuffer, written, writeLength);

                written += writeLength;
                next = next.getNext();

                if (mergeFields != null)
                {
                    break;
                }
            }

            // Head's bytes in its own first buffer, capped at head's length, are copied right
            // after the own run, starting at index written.
            int headerSegmentLength = head.getChunk().getPosition() - head.getOffset();

            if (headerSegmentLength > head.getLength())
            {
                headerSegmentLength = head.getLength();
            }

            System.arraycopy(head.getChunk().getBuffer(), head.getOffset(), encrypterBuffer, written, headerSegmentLength);

            written += headerSegmentLength;

            PdfByteBuffer headerSegmentChunkNext = head.getChunk().getNext();

            // Head's remaining bytes come from the buffers after its chunk until the array is
            // filled to head.getLength() + length.
            while (written < head.getLength() + length)
            {
                headerSegmentLength = head.getLength() + length - written;

                if (headerSegmentChunkNext.getPosition() < headerSegmentLength)
                {
                    headerSegmentLength = headerSegmentChunkNext.getPosition();
                }

                System.arraycopy(headerSegmentChunkNext.getBuffer(), 0, encrypterBuffer, written, headerSegmentLength);

                written += headerSegmentLength;
                headerSegmentChunkNext = headerSegmentChunkNext.getNext();

                if (mergeFields != null)
                {
                    break;
                }
            }

            encrypter.encrypt(out, encrypterBuffer, 0, length);

            if (mergeFields == null)
            {
                return;
            }
        }

        // Piecewise path for other encrypters: the own run is passed to encrypt buffer by buffer,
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

    @Override
    public boolean isChained()
    {
        return false;
    }

    @Override
    public int getLength()
    {
        // Counts both runs, matching the array size built for AES encryption.
        return length + head.getLength();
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
