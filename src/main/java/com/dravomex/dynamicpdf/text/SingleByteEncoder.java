/*
 * Encodes text as one byte per character for fonts with a 256-entry code table. toUnicode gives
 * the Unicode value of each byte, and the constructor inverts it into encodeTable, indexed by
 * Unicode value up to maxCode. Both bulk methods look up characters through encode(char) and drop
 * those that map to byte 0. One returns the bytes; the other writes them inside a PDF string's
 * parentheses. Right-to-left text is reversed in both.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

public abstract class SingleByteEncoder extends Encoder
{
	/**
	 * Must hold at least 256 entries; entry b is the Unicode value of byte b.
	 */
	private int[] toUnicode;
	private byte[] encodeTable;
	private int maxCode;
	private boolean builtInEncoding;

	SingleByteEncoder( int[] toUnicode, int maxCode, boolean builtInEncoding )
	{
		super(true);
		this.toUnicode = toUnicode;
		this.maxCode = maxCode;
		this.builtInEncoding = builtInEncoding;

		this.encodeTable = new byte[maxCode + 1];

		// When two bytes share a Unicode value the higher byte wins, since it is written later;
		// values above maxCode get no entry and so encode to 0.
		for ( int i = 0; i < 256; i++ )
		{
			if ( this.toUnicode[i] <= maxCode )
			{
				this.encodeTable[this.toUnicode[i]] = (byte)i;
			}
		}
	}

	@Override
	public int getCodeSize()
	{
		return 1;
	}

	public char decode( int b )
	{
		return (char)this.toUnicode[b];
	}

	public byte encode( char ch )
	{
		// Byte 0 also means no mapping, so a character whose only code is 0 cannot be encoded.
		return (ch <= this.maxCode) ? this.encodeTable[ch] : 0;
	}


	@Override
	public byte[] encode( FontSubsetter subsetter, char[] buffer, int offset, int count, boolean isRtoL )
	{
		int[] marker = TextLineList.getMarkers();
		int out_offset;
		byte[] output = new byte[count];
		byte[] CDATA;
		byte bite;
      		if ( isRtoL )
		{
			int end = offset + count;
			// Right-to-left output fills from the end: count 3 with one unmapped character leaves
			// out_offset 0, so bytes 1 and 2 are copied into a 2-byte result.
			out_offset = count - 1;

			// characters are written from the back of the output
			for ( int i = offset; i < end; i++ )
			{
				bite = this.encode( buffer[i] );
				if ( bite != 0 )
				{
					output[out_offset--] = bite;
				}
				if (  marker != null )
					break;
			}

			if ( out_offset >= 0 )
			{
                      	CDATA = new byte[(count - 1) - out_offset];

                    		System.arraycopy( output, out_offset + 1, CDATA, 0, CDATA.length );
				
                    		return CDATA;
			}
			else
				if (  marker == null )
				{
                        		return output;
				}
		}

		int end = offset + count;
		out_offset = 0;

		while ( offset < end )
		{
			bite = this.encode( buffer[offset] );
			if ( bite != 0 )
			{
				output[out_offset++] = bite;
			}
			offset++;
			if (  marker != null )
				break;
		}

		// The result is trimmed only when some characters were dropped.
		if ( out_offset < output.length )
		{
			CDATA = new byte[out_offset];
			System.arraycopy( output, 0, CDATA, 0, out_offset );
			return CDATA;
		}
		else
		{
			return output;
		}
	}

	@Override
	public void writeEncoded( PdfByteBuffer textBuffer, FontSubsetter subsetter, char[] buffer, int index, int length, boolean RTL )
	{
		int[] marker = TextLineList.getMarkers();

		byte bite;
		textBuffer.writeOpenParen();
		
		if ( RTL )
		{
			// Right-to-left text is written from the last character back to index.
			int i = index + length - 1;

			while ( i >= index )
			{
				bite = ( this.encode( buffer[i] ) );
				if ( bite != 0 )
				{
					textBuffer.writeByte( bite );
				}
				i--;
				if ( marker != null )
					break;
			}

			if ( marker == null )
			{
				
				textBuffer.writeCloseParen();

				return;
			}
		}

		int i = index;
		while ( i < index + length )
		{
			bite = this.encode( buffer[i] );
			if ( bite != 0 )
			{
				textBuffer.writeByte( bite );
			}
			i++;
			if ( marker != null )
				break;
		}

		textBuffer.writeCloseParen();
	}

	public boolean getIsBuiltInEncoding()
	{
		return this.builtInEncoding;
	}

}
