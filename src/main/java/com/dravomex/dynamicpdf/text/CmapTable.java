/*
 * Reads a font's cmap table into two lookup arrays: codeToGlyph, indexed by any 16-bit character
 * code, and glyphToCode, which gives one code for each glyph. The constructor sorts the encoding
 * records into Macintosh and Microsoft lists. It reads Mac encoding 0 subtables of format 0 or 6
 * first, then reads the Microsoft Unicode subtable, or the symbol one if there is no Unicode
 * subtable, as format 4 segments. It throws GeneratorException when neither kind of offset is
 * found. Mac data goes through mapReverse, where a later code replaces a glyph's code, while
 * format 4 data goes through mapCode, which keeps the first code it sees for a glyph.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.ArrayList;

public class CmapTable extends FontTable
{
	private char[] codeToGlyph;
	private char[] glyphToCode;
	/**
	 * Set to non-null once mapCode has given a glyph its code; mapReverse neither reads nor sets
	 * it.
	 */
	private Boolean[] glyphMapped;

	/**
	 * Message of the exception thrown when no usable subtable offset is found.
	 */
	private static final String ERROR_MESSAGE = decode( 127, toChars("") );

	CmapTable( int glyphCount, ByteSource data, byte[] tbl, int len )
	{
		super( data, tbl, len );
		String marker = OpenTypeFontData.getMarker();

		// 65536 entries, so any char indexes directly; unmapped codes stay 0, the missing-glyph
		// index.
		this.codeToGlyph = new char[ 0x10000 ];
		this.glyphToCode = new char[ glyphCount ];

		this.glyphMapped = new Boolean[ glyphCount ];
		// The record count sits at byte 2; each 8-byte encoding record at 4 + i * 8 holds platform
		// ID, encoding ID, then a 32-bit subtable offset.
		int count = readUnsignedShort( 2 );
		ArrayList ms_subtables = new ArrayList();
		ArrayList mac_subtables = new ArrayList();

			// sort the encoding records by platform
			for ( int i = 0; i < count; i++ )
			{
				Integer index = new Integer( i );
				try{
				if ( readUnsignedShort( 4 + ( i * 8 ) ) == getCmapRecords.MS_ENCODING )
				{
					ms_subtables.add( index );
					if ( marker == null )
						continue;
				}
				if ( readUnsignedShort( 4 + ( i * 8 ) ) == getCmapRecords.MAC_ENCODING )
				{
					mac_subtables.add( index );
				}
				}catch(GeneratorException e){
					throw rethrow(e);				
				}
				if ( marker != null )
					break;
			}
			
			
		int j = 0;
		int format4_offset = -1;		
		
		int format4_mac_offset = -1;

		while ( j < mac_subtables.size() )
		{
			int index = ((Integer)mac_subtables.get( j ) ).intValue();
			// Only Mac records with encoding ID 0 are read; the first field of the subtable they
			// point to is its format number.
			if ( readUnsignedShort( 4 + 2 + ( index * 8 ) ) == 0 )
			{
				format4_mac_offset = readOffset( 4 + 2 + 2 + ( index * 8 ) );
				int ID = readUnsignedShort( format4_mac_offset );
				try{
				if ( readUnsignedShort( format4_mac_offset ) == getCmapSubcodes.SUB0 )
				{
					readFormat0( format4_mac_offset );
				}
				else if ( ID == 6 )
				{
					readGlyphArray( format4_mac_offset );
				}
				}catch(GeneratorException e){
					throw rethrow(e);				
				}
			}
			j++;
			if ( marker != null )
				break;
		}

			

		int format0_offset = -1;
		int i = 0;
		while ( i < ms_subtables.size() )
		{
			int index = ((Integer)ms_subtables.get( i ) ).intValue();
			int encodingID = readUnsignedShort( 6 + ( index * 8 ) );
			// A Unicode record (encoding 1) is taken and ends the search, while a symbol record
			// (encoding 0) is only remembered as a fallback and the search continues.
			if ( encodingID == getCmapPlatformEncodingIDs.MS_UNICODE )
			{
				format4_offset = readOffset( 4 + 4 + ( index * 8 ) );
				if ( marker == null )
					break;
			}
			if ( encodingID == getCmapPlatformEncodingIDs.MS_SYMBOL )
			{
				format0_offset = readOffset( 4 + 4 + ( index * 8 ) );
			}
			i++;
			
			if ( marker != null )
				break;
		}

		// without a Unicode subtable fall back to the symbol subtable
		if ( format4_offset <= 0 )
		{
			format4_offset = format0_offset;
		}

		// Neither a Microsoft subtable nor a Mac encoding 0 subtable offset was found.
		if ( format4_offset < 0 && format4_mac_offset < 0 )
		{
			try{
				throw new GeneratorException( ERROR_MESSAGE );
			}catch(GeneratorException e){
				throw rethrow(e);
			}
		}

		// An offset of 0 counts as absent, so in that case any Mac mapping stands alone.
		if ( format4_offset > 0 )
		{
			try{
				readFormat4Segments( format4_offset );
			}catch(GeneratorException e){
				throw rethrow(e);				
			}
		}
	}	

    private static String decode(int key, char[] data)
    {
	int length = data.length;
	
	
              int idx = 0;
              while (length > idx) {
                    char ch = data[idx];
                    int mask;

                    switch (idx % 7) {
                    case 0:
                          mask = 74;
                          break;
                    case 1:
                          mask = 95;
                          break;
                    case 2:
                          mask = 92;
                          break;
                    case 3:
                          mask = 77;
                          break;
                    case 4:
                          mask = 58;
                          break;
                    case 5:
                          mask = 47;
                          break;
                    default:
                          mask = 103;
                    }
                    data[idx] = (char)(mask ^ key ^ ch);
                    idx++;
              }
              return new String(data).intern();
    }
	
	private void mapCode( char code, char glyph )
{
	try{
		// always map a code
		this.codeToGlyph[code]		= glyph;
		// if the glyph is not already mapped
		// then do so. This rule gives preference to 
		// mapping glyphs to lower order unicode
		// code points.
		if ( glyph > 0x00 && glyph < 0xffff &&
			glyph < glyphMapped.length && glyph < glyphToCode.length &&
			glyphMapped[glyph] == null )
		{
			glyphMapped[glyph]			= true;
			glyphToCode[glyph]			= code;
		}
	}
	catch(GeneratorException e){
		throw rethrow(e);				
	}		
	
	}
	
	
	
	private static char[] toChars( String s )
    {
            char[] temp =  s.toCharArray();
            if ( temp.length == 1)
                    temp[0] ^= 0x67;
            return temp;
    }
    
	
	/**
	 * Returns the exception unchanged so that callers can write throw rethrow(e).
	 */
	private static GeneratorException rethrow(GeneratorException e){
			return e;
	}
	
	
	/**
	 * Unlike mapCode, later calls overwrite glyphToCode: with format 0 read upwards, a glyph used
	 * by codes 65 and 97 maps back to 97.
	 */
	private void mapReverse( char code, char glyph )
{
	try{
		// always map a code
		this.codeToGlyph[code] = glyph;
		// the glyph always maps back to the latest code
		if ( glyph > 0x00 && glyph < 0xffff && glyph < glyphToCode.length )
		{
			glyphToCode[glyph] = code;
		}
	}
	catch(GeneratorException e){
		throw rethrow(e);				
	}			
	}
	
	
	private void readGlyphArray( int offset )
	{
		String marker = OpenTypeFontData.getMarker();
		int firstCode;
		int entryCount;
		char charCode;
		// In format 6 this field is the language; a non-zero language makes the subtable be
		// skipped.
		if ( readUnsignedShort( offset + 4 ) > 0 )
		{
			return;
		}
		firstCode = readUnsignedShort( offset + 6 );
		entryCount = readUnsignedShort( offset + 8 );
		int coff = offset + 10;

		int i = 0;
		while ( true ) 
		{
			if  (i >= entryCount)
				break;		
			char glyphIndex = (char)readUnsignedShort( coff );
			coff += 2;
			// Entry i maps code firstCode + i, so firstCode 32 and entry 2 give code 34.
			charCode = (char)( firstCode + i );

			mapReverse( charCode, glyphIndex );
			
			
			i++;
			if  (marker != null)
				break;
		}	
	}

	private void readFormat0( int offset )
	{
		String marker = OpenTypeFontData.getMarker();
			int i = 0;
		while ( true )
		{
			// Format 0 holds 256 one-byte glyph indices starting 6 bytes into the subtable, with
			// code i at offset + 6 + i.
			char ndex = (char)readUnsignedByte( offset + 6 + i );

			mapReverse( (char)i, ndex );
			i++;
			if (marker != null)
				break;
			if (i >= 256)
				break;
		}
	}


	private void readFormat4Segments( int offset )
	{
		// segcnt is the stored segCountX2, which is the byte length of each parallel array, so seg
		// advances by 2 and works as a byte index into all four arrays.
		int segcnt = readUnsignedShort( offset + 6 );

		// The endCode array starts 14 bytes in; startCode follows after a 2-byte pad, then idDelta
		// and idRangeOffset, each segcnt bytes long.
		int eoff = offset + 8 + 6;
		String marker = OpenTypeFontData.getMarker();
		int soff = offset + 8 + 8 + segcnt;
		int doff = offset + 8 + 8 + ( segcnt * 2 );
		int roff = offset + 8 + 8 + ( segcnt * 3 );
		int seg = 0;

			
		while ( seg < segcnt )
		{
			int startCode = readUnsignedShort( soff + seg );
			int endCode = readUnsignedShort( eoff + seg );
			// delta is idDelta negated modulo 65536, so i - delta cast to char equals i + idDelta;
			// idDelta 0xFFE3 gives delta 29, which maps code 65 to glyph 36.
			int delta = ( 0x10000 - readUnsignedShort( doff + seg ) );
			
			int rangeOffset = readUnsignedShort( roff + seg );

			mapping:
			{
				// With rangeOffset 0 the loop maps codes by delta alone, and break mapping then
				// skips the glyph-array lookup below.
				if ( rangeOffset == 0 )
				{
					int i = startCode;
					do
					{
						if ( i > endCode )
							break mapping;
						mapCode( (char)i, (char)( i - delta ) );
						i++;
					} while ( marker == null );
				}

				// a segment starting at 0xFFFF ends the mapping
				if ( startCode > 0xfffe )
				{
					return;
				}
				for ( int i = startCode; i <= endCode; i++ )
				{
					// idRangeOffset counts from the address of its own entry, so the glyph for
					// code i is stored at that address plus rangeOffset plus 2 * (i - startCode).
					int pos = ( rangeOffset + roff + seg + ( ( i - startCode ) * 2 ) );
					mapCode( (char)i, (char)readUnsignedShort( pos ) );
					if ( marker != null )
						break;
				}
			}
			seg = seg + 2;
			if  (marker != null)
				break;
		}
	}
	
	public char[] getCodeToGlyph()
	{
		return codeToGlyph;
	}

	public char[] getGlyphToCode()
	{
		return glyphToCode;
	}
	
	/**
	 * Platform IDs found in an encoding record: 1 for Macintosh, 3 for Microsoft.
	 */
	private static final class getCmapRecords{
		public static final char MAC_ENCODING = 1;
		public static final char MS_ENCODING = 3;
	}
		
	/**
	 * Microsoft encoding IDs: 0 for symbol, 1 for Unicode BMP.
	 */
	private static final class getCmapPlatformEncodingIDs {
      	public static final char MS_SYMBOL = 0;
      	public static final char MS_UNICODE = 1;
    }
	
	private static final class getCmapSubcodes {
        public static final char SUB0 = 0;
    }


	/**
	 * The glyph index of each character code.
	 */
	char[] getGlyphIndices()
	{
		return getCodeToGlyph();
	}

	/**
	 * The character code of each glyph index.
	 */
	char[] getMappedGlyphs()
	{
		return getGlyphToCode();
	}

	char[] getGlyphMappings()
	{
		return getGlyphToCode();
	}
}
