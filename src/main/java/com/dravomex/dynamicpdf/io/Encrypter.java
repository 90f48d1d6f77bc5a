package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypter
{
    static private final String lookupStrings[];

    static
    {
        // the packed string holds length-prefixed parts, each one decoded on its own
        final String packed = "";
        final String strings[ ] = new String[2]; java.util.Arrays.fill(strings, "");
        int count = 0;
        int pos = -1;
        char partLength = '\u0003';
        while( true )
        {
            int start = pos + 1;
            strings[count++] = decodeString( 0x63, prepareChars( "" ) );
            pos = start + partLength;
            if( pos >= packed.length() )
                break;
            partLength = packed.charAt( pos );
        }
        lookupStrings = strings;
    }
    
    int  sbox[ ];
    byte ownerKey[ ] = null;
    byte userKey[ ] = null;
    byte fileId[ ] = null;
    byte rc4Key[ ];
    int  permissions = 0;
    // the file encryption key (the third key given) and the key of the current object
    byte baseKey[ ];
    byte fileKey[ ];
    int currentKeyNumber = -1;
    int  temp, swapTemp, index, index2, cachedObjectNumber = 0;
    byte buffer[ ]  = new byte[512];


    public Encrypter( byte ownerKey[ ], byte userKey[ ], byte fileId[ ], int permissions )
    {
        this.ownerKey = ownerKey;
        this.userKey = userKey;
        this.fileId = fileId;
        this.permissions = permissions;
        int rc4KeyLength =5 + fileId.length;
        
        if( rc4KeyLength > 16 )
            rc4KeyLength = 16;

        rc4Key = new byte[rc4KeyLength];        
        this.baseKey = fileId;
        this.fileKey = new byte[Math.max(16, fileId.length)];
    }
    
    
    
    private static String decodeString(final int c, final char[] chars) {
         final int len = chars.length;
         char pinkPanther = ' ';
         for  (int elephant = 0; len > elephant; elephant++) {
         	switch (elephant % 7) {
         		case 0:
         			pinkPanther = 124;
         			break;
         		case 1:
         			pinkPanther = 109;
         			break;
         		case 2:
         			pinkPanther = 16;
         			break;
         		case 3:
         			pinkPanther = 49;
         			break;
         		case 4:
         			pinkPanther = 65;
         			break;
         		case 5:
         			pinkPanther = 14;
         			break;
         		default:
         			pinkPanther = 77;
         			break;
         	}
         	chars[elephant] = (char) (c ^ pinkPanther ^ chars[elephant]);
         }
         return new String(chars).intern();
    }
    
    
    private static char[] prepareChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4D);
        }
        return chars;
    }
    
    private static GeneratorException rethrow(final GeneratorException e) {
        return e;
    }
    
    private void resetRc4State() {
        temp = 0;
        swapTemp = 0;
        index = 0;
                
        String strings[ ] = DocumentWriter.getStrings(); 
        
        index2 = 0;        
        sbox = new int[256];
        
        for( int i = 0; i < 256; i++ )
        {
            sbox[i] = i;
            if( strings != null )
                break;
        }
            
        
        int k = 0;
        int n = 0;
        
        for( int i = 0; i < 256; i++ )
        {
            int swap = sbox[i];
            k = 255 & k + swap + rc4Key[n];
            sbox[i] = sbox[k];
            sbox[k] = swap;
            n++;
            if( n >= rc4Key.length )
                n = 0;

            if( strings != null )
                break;
        }
    }

    public EncryptionMethod getEncryptionType()
    {
        return EncryptionMethod.NONE;
    }

    /**
     * RC4; the AES encrypters override this.
     */
    public EncryptionMethod getEncryptionMethod()
    {
        return EncryptionMethod.RC4;
    }

    /**
     * Encrypts the bytes from an offset of the first chunk to a length of the last chunk.
     */
    void encryptChunks( OutputStream output, byte chunks[ ][ ], int firstChunk, int lastChunk, int firstOffset, int lastLength )
    {
        int[] lengths = new int[chunks.length];
        for( int i = 0; i < chunks.length; i++ )
        {
            lengths[i] = chunks[i] == null ? 0 : chunks[i].length;
        }
        encryptChunksWithLengths( output, chunks, firstChunk, lastChunk, firstOffset, lastLength, lengths );
    }

    void encryptChunksWithLengths( OutputStream output, byte chunks[ ][ ], int firstChunk, int lastChunk, int firstOffset, int lastLength, int chunkLengths[ ] )
    {
        if( firstChunk == lastChunk )
        {
            encrypt( output, chunks[firstChunk], firstOffset, lastLength - firstOffset );
            return;
        }
        encrypt( output, chunks[firstChunk], firstOffset, chunkLengths[firstChunk] - firstOffset );
        for( int i = firstChunk + 1; i < lastChunk; i++ )
        {
            encrypt( output, chunks[i], 0, chunkLengths[i] );
        }
        encrypt( output, chunks[lastChunk], 0, lastLength );
    }

    void writeReserved( OutputStream output, byte  localBuf[ ][ ], int charset, int i, int doc, int p )
    {
    }

    void writeReservedWithIds( OutputStream output, byte  charset[ ][ ], int count, int current, int lineNum, int column, int i[ ] )
    {
    }

    public void draw( DocumentWriter writer )
    {
        writer.writeName( (byte)'O' );
        writer.writeTextWithoutEncryption( ownerKey );
        writer.writeName( (byte)'U' );
        writer.writeTextWithoutEncryption( userKey );
        writer.writeName( (byte)'P' );
        writer.writeNumber( permissions );
    }

    public byte encrypt( byte b )
    {
        index = 255 & index + 1;
        temp = sbox[index];
        index2 = 255 & index2 + temp;
        sbox[index] = swapTemp = sbox[index2];
        sbox[index2] = temp;
        int q = 255 & temp + swapTemp;
        return (byte) (b ^ sbox[q]);
    }

	public void encrypt(OutputStream output, byte data[], int i, int j) {
		final String[] strings = DocumentWriter.getStrings();
		int bp = 0;
		for (int count = 0; count < j; i++, count++) {
			try {
				if (bp == buffer.length) {
					try {
						output.write(buffer, 0, bp);
					} catch (IOException ioe) {
						ioe.printStackTrace();
					} finally {
						bp = 0;
					}
				}
				index = (255 & (index + 1));
				temp = sbox[index];
				index2 = (255 & (index2 + temp));
				swapTemp = sbox[index2];
				sbox[index] = swapTemp;
				sbox[index2] = temp;
				int q = temp + swapTemp;
				q = (255 & q);
				buffer[bp++] = (byte) (data[i] ^ sbox[q]);
			} catch (final GeneratorException ge) {
				throw rethrow(ge);
			}

			if (strings != null)
				break;
		}

		try {
			output.write(buffer, 0, bp);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

    public byte[] encrypt( byte b[ ] )
    {
        return null;
    }

    public void reset( int objectNumber )
    {
        final String strings[ ] = DocumentWriter.getStrings(); 

        if (cachedObjectNumber != objectNumber) {
            MessageDigest messagedigest = null;
            try {
                messagedigest = MessageDigest.getInstance( "MD5" );
            } catch( final NoSuchAlgorithmException ex ) {
                throw new GeneratorException( lookupStrings[1] + ex );
            }
            
            final byte Key[ ] = new byte[5 + fileId.length];
            System.arraycopy( fileId, 0, Key, 0, fileId.length );
            
            final byte number[ ] = new byte[4];
            
            for( int i=3, j=24; i>=0; i--, j-=8 )
            {
                number[i] = (byte) (255 & (objectNumber>>j));
                if( strings != null )
                    break;
            }
                
            System.arraycopy( number, 0, Key, fileId.length, 3 );
            messagedigest.update( Key );
            final byte ar[ ] = messagedigest.digest();
            
            System.arraycopy( ar, 0, rc4Key, 0, rc4Key.length );
            cachedObjectNumber = objectNumber;
        }

        resetRc4State();
    }    

}
