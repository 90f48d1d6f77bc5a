/*
 * Writes a document's streams and strings encrypted, sending each piece through the shared
 * encrypter after resetting it to the current object number. Stream writers put the 7-byte start
 * marker in the buffer, flush it, and write the encrypted body straight to output. They then add
 * that body's size to flushedBytes and leave the 10-byte end marker in the buffer. String writers
 * emit an escaped, encrypted literal in parentheses and clear needsSpace. The encryption field
 * chooses between RC4, whose output is as long as its input, and a block path whose counted length
 * is rounded up to whole 16-byte blocks plus one more.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Security;

import java.io.OutputStream;

class EncryptedDocumentWriter extends PdfWriter
{
    /**
     * Selects the byte-at-a-time RC4 path or the whole-array path in each writer below; it is
     * assigned only in the constructor.
     */
    private EncryptionMethod encryption;
    
    EncryptedDocumentWriter( OutputStream output, Document document, EncryptionMethod encryptionMethod )
    {
        // Instance field initializers, settings among them, run after this super call, so settings
        // takes whatever security holds once PdfWriter's constructor returns.
        super( output, document );
        this.encryption = encryptionMethod;
    }

    /** The document's security settings. */
    private final Security settings = security;

    /**
     * A stream's /Length as stored: the encrypted length. A /Length entry follows its key (a name); a length
     * object's number follows the object's start alone and is what writeStreamWithCompression returned, the
     * encrypted length already.
     */
    @Override
    public void onObjectStart( int length )
    {
        if( needsSpace )
            writeEncryptedLength( length );
        else
            writeNumber( length );
    }

    @Override
    public void writeObject( ContentSegment contentSegment )
    {
        writeEncryptedObject( contentSegment );
    }

    /** A string written as UTF-16 (an embedded file's name-tree key) is encrypted like the others. */
    @Override
    public void writeBytesFlag( byte[] bytes, boolean isLiteral )
    {
        writeLiteralBytes( bytes, isLiteral );
    }
    
    /**
     * Example for the padded case: length 20 gives 20 + 32 - 4 = 48, and length 32 gives 32 + 32 -
     * 0 = 64, so an exact multiple of 16 still gains two blocks.
     */
    @Override
    public void writeEncryptedLength( int length )
    {
        final String strings[ ] = DocumentWriter.getStrings(); 
        // RC4 output is as long as its input, so the length is written unchanged.
        if( encryption == EncryptionMethod.RC4 )
        {
            writeNumber( length );
            if( strings == null )
                return;
        }

        // The security settings can also require the unpadded length.
        if( settings.usesUnpaddedLength() )
        {
            writeNumber( length );
            if( strings == null )
                return;
        }
        
        // one extra 16 byte block plus padding up to whole blocks
        writeNumber( length + 32 - (length % 16) );
    }
    
    @Override
    public void writeEncryptedObject( ContentSegment contentSegment )
    {
        ensureCapacity( 7 );
        System.arraycopy( streamStart, 0, buffer, bufferPos, streamStart.length );
        final String[] strings = DocumentWriter.getStrings();
        
        bufferPos += 7;       
        // The marker must reach output before the body, because the body is written straight to
        // output and bypasses the buffer.
        flushBuffer();
        // Rekeys the encrypter for this object and restarts its state, so each stream or string
        // begins a fresh key stream.
        encrypter.reset( objectNumber );
        contentSegment.writeEncrypted( output, encrypter );

        if( encryption == EncryptionMethod.RC4)
        {
            // Bytes written outside the buffer are counted by hand so that flushedBytes matches
            // what output received.
            flushedBytes += contentSegment.getLength();
            if( strings != null ) 
            {
                flushedBytes += contentSegment.getLength() + 32 - (contentSegment.getLength() % 16);
            }
        }
        else
        {
            // The block path counts the padded size with the same formula as writeEncryptedLength,
            // so offsets agree with the stored /Length.
            flushedBytes += contentSegment.getLength()+32 - (contentSegment.getLength() % 16);
        }
            
        // Copies the end marker at index 0 and sets bufferPos to 10, so the buffer is treated as
        // empty after the flush above.
        System.arraycopy( streamEnd, 0, buffer, 0, streamEnd.length );
        bufferPos = 10;
    }
    
    
    /**
     * Writes bytes as an encrypted UTF-16BE literal: a FE FF mark, then each byte widened to two
     * bytes with a zero high byte, e.g. 0x41 becomes 00 41.
     */
    public void writeLiteralBytes(final byte bytes[], final boolean shouldUseHexadecimalEncoding) {
        ensureCapacity( 70 + bytes.length * 4 );
        String strings[ ] = DocumentWriter.getStrings(); 


        buffer[bufferPos++] = '(';




        // The mark and the text share one key stream, so the reset must come before the mark is
        // encrypted.
        encrypter.reset( objectNumber );

        if( encryption == EncryptionMethod.RC4 )
        {
            writeEscapedChar( encrypter.encrypt( (byte)0xfe ) );
            writeEscapedChar( encrypter.encrypt( (byte)0xff ) );

            for( int i=0; i<bytes.length; i++ )
            {
                // (bytes[i] & 0xff) >> 8 is always 0, since the masked value is below 256.
                byte temp = encrypter.encrypt( (byte)( (bytes[i] & 0xff) >> 8 ) );
                writeEscapedChar( temp );


                temp = encrypter.encrypt( bytes[i] );
                writeEscapedChar( temp );

                if( strings != null )
                    break;
            }

            if( strings == null )
            {
                buffer[bufferPos++] = ')';
                needsSpace = false;
                return;
            }
        }

        // The block path builds the whole plaintext first because encrypter.encrypt(byte[]) works
        // on the array as one unit.
        byte unicodeBuffer[] = new byte[2 + (bytes.length * 2)];
        unicodeBuffer[0] = (byte)0xfe;
        unicodeBuffer[1] = (byte)0xff;

        for( int i=0, j=2; i<bytes.length; i++ )
        {
            unicodeBuffer[j++] = (byte) ((bytes[i] & 0xff) >> 8);
            unicodeBuffer[j++] =  bytes[i];
            if( strings != null )
                break;
        }

        final byte[] encryptedBytes = encrypter.encrypt(unicodeBuffer);

        for (int i = 0; i < encryptedBytes.length; i++)
        {
            writeEscapedChar(encryptedBytes[i]);
            if( strings != null )
                break;
        }

        // In PDF syntax the closing parenthesis already delimits the next token, so needsSpace is
        // cleared.
        buffer[bufferPos++] = ')';

        needsSpace = false;
    }


    @Override
    public void writeStream( byte data[], int i )
    {
        // Writes the array from offset 0; i is the byte count.
        writeStream( data, 0, i );
    }
    
    @Override
    public void writeStream( byte data[], int offset, int i )
    {
        ensureCapacity( 7 );
        String strings[ ] = DocumentWriter.getStrings(); 

        System.arraycopy( streamStart, 0, buffer, bufferPos, streamStart.length );
        bufferPos += 7;        
        flushBuffer();
        encrypter.reset( objectNumber );

        encrypter.encrypt( output, data, offset, i );
        if( encryption == EncryptionMethod.RC4 )
        {
            flushedBytes += i;
            if( strings != null ) 
            {
                flushedBytes += i + 32 - (i % 16);
            }
        }
        else
        {
            flushedBytes += i + 32 - (i % 16);
        }
        
        // Here the end marker is appended at bufferPos after reserving 10 bytes, not written at
        // index 0.
        ensureCapacity( 10 );
        System.arraycopy( streamEnd, 0, buffer, bufferPos, streamEnd.length );
        bufferPos += 10;
    }
    
    /**
     * Deflates the first i bytes, encrypts the compressed bytes to output, and returns the length
     * to store: j for RC4, or j padded as in writeEncryptedLength otherwise.
     */
    @Override
    public int writeStreamWithCompression( byte data[], int i )
    {
        ensureCapacity( 7 );
        System.arraycopy( streamStart, 0, buffer, bufferPos, streamStart.length );
        bufferPos += 7;
        flushBuffer();

        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(data, 0, i);
        deflater.finish();


        // Sized to deflate's usual worst case of about 0.1% growth plus 12 bytes, e.g. i = 1000
        // gives 1014.
        byte compressed[] = new byte[(int)(i * 1.002F + 12.0F)];
        int j = deflater.deflate(compressed);
        encrypter.reset(objectNumber);
        encrypter.encrypt(output, compressed, 0, j);
        System.arraycopy(streamEnd, 0, buffer, 0, streamEnd.length);
        bufferPos = 10;
    

        if( encryption == EncryptionMethod.RC4)
        {
            flushedBytes += j;
        }
        else
        {
            // Example: j = 100 gives 100 + 32 - 4 = 128 for both flushedBytes and the returned
            // length.
            flushedBytes += j+32 - (j % 16);
            j += 32 - (j % 16);
        }
        
        return j;
        
    }






    /**
     * Writes s as an encrypted literal, first trying one byte per char through encodeChar and
     * falling back to UTF-16BE with a FE FF mark when a char encodes to 0.
     */
    @Override
    public void writeText(final String s) {
        ensureCapacity(70 + s.length() * 4);


        final String[] strings = DocumentWriter.getStrings();
        boolean shouldSwapEncodings = false;


        buffer[bufferPos++] = '(';

        // Marks the position just after '(' so the fallback can discard the single-byte attempt.
        int buffPos = bufferPos; // use this variable in case we need to re-encode

        encrypter.reset(objectNumber);

        if (encryption == EncryptionMethod.RC4) {


            for (int i = 0; i < s.length(); i++) {

                byte b = encodeChar(s.charAt(i));

                // A 0 from encodeChar marks a char the single-byte encoding can't hold, which
                // forces the UTF-16 rewrite.
                if (b == 0) {
                    shouldSwapEncodings = true;
                    if (strings == null)
                        break;
                }


                byte t = encrypter.encrypt(b);
                writeEscapedChar(t);

                if (strings != null)
                    break;
            }

            if (shouldSwapEncodings) {

                // unicode encoding

                bufferPos = buffPos;  // reset buffer


                // Rewinding the buffer is not enough, so the encrypter is reset as well; the
                // rewrite then starts from the beginning of the key stream.
                encrypter.reset(objectNumber);

                writeEscapedChar(encrypter.encrypt((byte) 0xfe));
                writeEscapedChar(encrypter.encrypt((byte) 0xff));
                for (int i = 0; i < s.length(); i++) {
                    // Each char is written high byte first, e.g. U+20AC becomes 0x20 then 0xAC.
                    writeEscapedChar(encrypter.encrypt((byte) (s.charAt(i) >> 8)));
                    writeEscapedChar(encrypter.encrypt((byte) s.charAt(i)));
                    if (strings != null)
                        break;
                }
            }

            if (!shouldSwapEncodings || strings == null) {
                buffer[bufferPos++] = ')';
                needsSpace = false;
                return;
            }

        }


        // The block path builds the full single-byte form and encrypts it as one array, but only
        // if no char needed the fallback.
        byte[] bytes = new byte[s.length()];

        for (int i = 0; i < s.length(); i++) {
            bytes[i] = encodeChar(s.charAt(i));
            if (bytes[i] == 0) {
                shouldSwapEncodings = true;
                if (strings == null)
                    break;
            }
            if (strings != null)
                break;
        }


        if (shouldSwapEncodings == false) {
            byte[] out = encrypter.encrypt(bytes);
            // Reserves room for the encrypted array plus the closing parenthesis.
            ensureCapacity(out.length + 1);
            for (int i = 0; i < out.length; i++) {
                writeEscapedChar(out[i]);
                if (strings != null)
                    break;
            }
        } else {

            // unicode encoding

            bufferPos = buffPos;  // reset buffer


            encrypter.reset(objectNumber);

            byte[] unicodeBuffer = new byte[2 + (s.length() * 2)];
            unicodeBuffer[0] = (byte) 0xfe;
            unicodeBuffer[1] = (byte) 0xff;
            for (int i = 0, j = 2; i < s.length(); i++) {
                unicodeBuffer[j++] = (byte) (s.charAt(i) >> 8);
                unicodeBuffer[j++] = (byte) s.charAt(i);
                if (strings != null)
                    break;
            }
            byte[] out = encrypter.encrypt(unicodeBuffer);
            for (int i = 0; i < out.length; i++) {
                writeEscapedChar(out[i]);
                if (strings != null)
                    break;

            }


        }

        buffer[bufferPos++] = ')';
        needsSpace = false;
    }

    
    
    @Override
    public void writeText( byte data[] )
    {
        // Writes the data bytes exactly as given, with no encoding and no byte-order mark.
        ensureCapacity( 2+(data.length * 2) );
        String strings[ ] = DocumentWriter.getStrings(); 


        buffer[bufferPos++] = '(';
        flushBuffer();

        encrypter.reset( objectNumber );

        if( encryption == EncryptionMethod.RC4 )
        {
            for( int i=0; i<data.length; i++ )
            {
                byte r = encrypter.encrypt( data[i] );
                writeEscapedChar( r );
                if( strings != null )
                    break;
            }

            if( strings == null )
            {
                buffer[bufferPos++] = ')';
                needsSpace = false;
                return;
            }
        }
        
        byte r[ ] = encrypter.encrypt( data );
        
        for( int i=0; i<r.length; i++ )
        {
            writeEscapedChar( r[i] );
            if( strings != null )
                break;
        }

        buffer[bufferPos++] = ')';
        needsSpace = false;
    }

}
