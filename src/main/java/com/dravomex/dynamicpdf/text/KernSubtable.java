/*
 * Reads a kern table header through a KernTable, advancing a shared ReadCursor past the version,
 * subtable count and length fields. The constructor then calls readSubtables, which allocates the
 * record array and builds CmapRecord objects one after another through a second cursor.
 * readSubtables returns where reading stopped, so the caller's cursor continues from there. A
 * length field with a non-zero high byte leads to GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.ReadCursor;

public class KernSubtable
{
	private int version;
	private int numSubtables;
	private int tableLength;
	CmapRecord[]         subtables = null;

	private static final String ERROR_MESSAGE = decode( 88, toChars("") );


	/**
	 * pos must point at the header start; on success it is left just past the records that were
	 * read.
	 */
	KernSubtable(KernTable ktbldir,int offset,ReadCursor pos)  
	{
		String marker = OpenTypeFontData.getMarker();
		this.version = ktbldir.readUnsignedShort(pos.value);
		pos.value = pos.value + 2;
		this.numSubtables = ktbldir.readUnsignedShort(pos.value);
		pos.value = pos.value + 2;
		try {
			this.tableLength = ktbldir.readUnsignedShort(pos.value);
			pos.value = pos.value + 2;
			// only subtables with a zero high byte are read
			if ((this.tableLength >> 8) == 0) 
			{
				pos.value = this.readSubtables( ktbldir, offset, pos.value );
				if (marker == null)
				{
					return;
				}
			}
		} catch(GeneratorException e){
			throw rethrow(e);
		}
		throw new GeneratorException(ERROR_MESSAGE);
	}


	private int readSubtables(KernTable ktbldir,int offset,int pos)  
	{
		int n = 0;
		String marker = OpenTypeFontData.getMarker();
		// The record count at pos is followed by 2 bytes, and the records begin 6 bytes after
		// that, at pos + 8.
		int subTableOffset = pos + 2;
		int cmapRecordsOffset = subTableOffset + 6;
		int nMax = ktbldir.readUnsignedShort(pos);
		
		// With a count of 0 no array is allocated, subtables stays null, and the returned position
		// is pos + 8.
		if (nMax > 0)
		try {
			this.subtables = new CmapRecord[ nMax ];
		} catch(GeneratorException e){
			throw rethrow(e);
		}	
		
		pos = cmapRecordsOffset;
		ReadCursor readCursor = new ReadCursor(pos);
		while (n < nMax) 
		{
			// Each CmapRecord moves readCursor past itself, so records are read back to back.
			this.subtables[n] = new CmapRecord( ktbldir, offset, readCursor );
			++n;

			if (marker != null)
			{
				break;
			}
			
		}
		return readCursor.value;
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
                          mask = 93;
                          break;
                    case 1:
                          mask = 82;
                          break;
                    case 2:
                          mask = 121;
                          break;
                    case 3:
                          mask = 10;
                          break;
                    case 4:
                          mask = 6;
                          break;
                    case 5:
                          mask = 33;
                          break;
                    default:
                          mask = 108;
                    }
                    data[idx] = (char)(mask ^ key ^ ch );
                    idx++;
              }
              return new String(data).intern();
    }

	private static char[] toChars( String s )
	{
		char[] temp =  s.toCharArray();
		if ( temp.length == 1)
			temp[0] ^= 0x6c;
		return temp;
	}
	
	private static GeneratorException rethrow(GeneratorException e){
		return e;
	}


	CmapRecord[] getSubtables()
	{
		return this.subtables;
	}




	/**
	 * The kerning pairs, ordered by left glyph.
	 */
	CmapRecord[] getPairs()
	{
		return subtables;
	}
}
