/*
 * Reads the lookup count and builds one LookupTable per entry, all sharing a ReadCursor that
 * starts after the 4-byte header, so each constructor continues where the previous one stopped.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.io.ByteSource;

public class LookupList extends FontTable2
{
	private int version;
	private int lookupCount;
	LookupTable[] lookups;

	public LookupList(ByteSource file, byte[] fsType, int i, int tableOffset)
	{
		super(file, fsType, i);
		version = readUShort(0);
		lookupCount = readUShort(2);
		// With zero lookups the array stays null, and getLookups returns null.
		if (lookupCount > 0)
		{
			lookups = new LookupTable[lookupCount];
			ReadCursor rc = new ReadCursor(4);
			for (int lookup_i = 0; lookup_i < lookupCount; ++lookup_i)
			{
				lookups[lookup_i] = new LookupTable(this, tableOffset, rc);
			}
		}
	}

	public LookupTable[] getLookups()
	{
		return lookups;
	}
}
