/*
 * Splits a font table's byte data into segments, one per distinct glyph start offset in charCodes,
 * so that each glyph's bytes can be copied on their own. The constructor builds the segments and
 * sets their end offsets. writeSubset copies the segments of used glyphs into a ByteSink and
 * records each glyph's new offset; glyphs that share a segment reuse one copy. markUsedGlyphs lets
 * the segments of glyphs flagged by needsGlyph mark further glyphs in a used array.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.Hashtable;

class CffCharStringsTable extends FontTable
{
	/**
	 * Start offset into the table data for each glyph index; a glyph's bytes run up to the next
	 * distinct start offset.
	 */
	private int[] charCodes;
	private char[] codeRanges;
	private Segment[] segments;
	/**
	 * Glyph indices whose segment reported needsGlyph, counted by glyphCount; the array doubles
	 * when full.
	 */
	private char[] glyphs;
	private int glyphCount;

	CffCharStringsTable( int[] charCodes, char[] codeRanges, ByteSource cff, byte[] data, int index )
	{

		super( cff, data, index );
		String marker = OpenTypeFontData.getMarker();

		
                  this.glyphCount = 0;
		this.charCodes = charCodes;
		this.codeRanges = codeRanges;
		this.segments = new Segment[ charCodes.length ];
		this.glyphs = new char[charCodes.length / 2 ];
		// lf maps a start offset to the first Segment created for it, so glyphs with equal offsets
		// share one Segment object; saux keeps the slen distinct segments in creation order.
		Hashtable lf = new Hashtable(charCodes.length);
		int slen = 0;
		Segment[] saux = new Segment[charCodes.length];
		for ( int i = 0; i < this.charCodes.length; i++ )
		{
			Segment obj;
			// An offset at or past the end of the data stops the scan, and later glyphs keep null
			// segments.
			if ( this.charCodes[i] >= super.getData().length)
				break;
			
			// codes that share a start position share one segment
			if (lf.containsKey( new Integer( this.charCodes[i] ) ) && marker == null ) 
			{
				this.segments[i] = (Segment)lf.get( new Integer( this.charCodes[i] ) );
			}
			else
			{
				obj = new Segment( this, (char)i, this.charCodes[i] );
				this.segments[i] = obj;
				lf.put( new Integer( this.charCodes[i] ), obj );
				saux[slen++] =  obj;
			}

			if (  this.segments[i].needsGlyph() )
			{

				this.appendGlyph( (char)i );
			}
			if ( marker != null )
				break;
		}


		// Each distinct segment ends where the next one in creation order starts, so ascending
		// offsets 0, 10, 10, 25 give ranges 0 to 10 and 10 to 25, with the last ending at the data
		// length.
		for ( int i = 0; i < ( slen - 1); i++ )
        		{
                    saux[i].setEnd( saux[i + 1].getStart() );
                    if ( marker != null )
						break;

        		}
        		
		// slen must be at least one here, so the first offset has to lie inside the data;
		// otherwise index -1 throws.
		saux[slen - 1].setEnd( super.getData().length );

	}

	private void appendGlyph( char glyphIndex )
	{
		
		this.glyphCount++;
		
		if (  this.glyphCount >= this.glyphs.length )
		{

			char[] aux = new char[ glyphs.length * 2 ];
			System.arraycopy( this.glyphs, 0, aux, 0, this.glyphs.length );
			this.glyphs = aux;
		}
		this.glyphs[this.glyphCount] = glyphIndex;
	}

	void writeSubset(ByteSink file,boolean isSubset)
	{
		String marker = OpenTypeFontData.getMarker();
		Hashtable ht;
		
		if ( isSubset )
		{
				// Glyph 0 is always included in a subset.
				file.getGlyphsUsed()[0] = true;
                          file.alignToWord( );
			int lStart = file.getWrittenLength( );
                          
                          ht = new Hashtable();

        		    int i = 0;
        		    while ( i < file.getGlyphsUsed().length )
			{

               			// A glyph whose offset equals the next glyph's offset has no bytes of its
               			// own and is skipped; reading charCodes[i + 1] needs charCodes to be
               			// longer than the used-glyph array.
               			if ( file.getGlyphsUsed()[i] && this.charCodes[i] != this.charCodes[i + 1] )
					{
                        			Segment seg = this.segments[i];
						
                    			// ht maps each Segment already written to its offset from lStart,
                    			// so a shared Segment is referenced again instead of copied twice.
                    			if ( ht.containsKey(seg) && marker == null ) 
						{
                        				file.getGlyphIndex()[i] =  ((Integer)ht.get(seg)).intValue();
                    			}
                    			else
                    			{
                        				file.getGlyphIndex()[i] = ( (file.getWrittenLength() ) - lStart);
                        				ht.put( seg, new Integer( file.getGlyphIndex()[i] ));
                        				int start = seg.getStart();
                        				int fend = seg.getEnd();

                        				file.appendRange( super.getData(), start, fend );
                    			}
					}
					i++;
			           if (marker != null)
                        				break;
			}

			file.setCount( file.getWrittenLength( ) - lStart);
			// A negative final glyph index entry is set to the total written length.
			if (file.getGlyphIndex()[file.getGlyphIndex().length - 1] < 0 )
			{
				file.getGlyphIndex()[file.getGlyphIndex().length - 1] = file.getCount();
			}
			// Table entry 7 receives the start and length of the subset data.
			file.setEntryFields( 7, lStart, file.getCount() );

                    	if (marker == null)
				 return;

		}
		// Without subsetting, the whole table data is appended unchanged and entry 7 records its
		// full length.
		file.alignToWord(  );
		file.setEntry( 7, super.getData().length );
		file.append( super.getData() );

		
	}

	void markUsedGlyphs( boolean[] used)
	{
        	String marker = OpenTypeFontData.getMarker();
		
		for ( int i = 0; i < this.glyphCount; i++ )
		{

			// Only glyphs already marked in used pass on to their segment, which may set further
			// flags.
			if ( used[this.segments[glyphs[i] ].getGlyphIndex()] )
			{
				this.segments[glyphs[i]].markUsedGlyphs( used );
			}
                    	if (marker != null)
				break;
		}
	}

	Segment[] getSegments()

	{
		return this.segments;
	}

}
