/*
 * Parses one lookup record from a LookupList's bytes at a shared cursor: a type, a coverage offset
 * and flags, then a subtable count and its subtables. A lookup with any flag bit above the low
 * eight fails with a GeneratorException. The cursor is left just past the eight bytes
 * readSubTables reads, not past the subtables themselves.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.ReadCursor;

public class LookupTable
{
	private static final String errorMessage = decrypt(22, toCharArray(""));
	LookupSubtable[] subTables = null;
	private int lookupType;
	private int coverageOffset;
	private int flags;

	LookupTable(LookupList list, int gdefOffset, ReadCursor rc)
	{
		lookupType = list.readUShort(rc.value);
		try
		{
			// The cursor advances 2 bytes after each field because the list shares it, and the
			// next LookupTable starts from its final value.
			rc.value += 2;
			coverageOffset = list.readUShort(rc.value);
			rc.value += 2;
			flags = list.readUShort(rc.value);
			rc.value += 2;

			int lookupFlag = flags >> 8;

			// Only lookups without high flag bits are supported
			if (lookupFlag == 0)
			{
				rc.value = readSubTables(list, gdefOffset, rc.value);
			}
			else
			{
				throw new GeneratorException(errorMessage);
			}
		}
		catch (GeneratorException e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * Reads the count and three more 16-bit values whose results are discarded, then builds the
	 * subtables through a separate cursor. The returned offset is just past those 8 bytes; for
	 * example, offset 10 returns 18.
	 */
	private int readSubTables(LookupList list, int gdefOffset, int offset)
	{
		int totalSubtables = list.readUShort(offset);
		offset += 2;
		list.readUShort(offset);
		offset += 2;
		list.readUShort(offset);
		offset += 2;
		list.readUShort(offset);
		offset += 2;
		// With zero subtables, subTables stays null.
		if (totalSubtables > 0)
		{
			subTables = new LookupSubtable[totalSubtables];
		}
		ReadCursor rc = new ReadCursor(offset);
		for (int subtable_i = 0; subtable_i < totalSubtables; subtable_i++)
		{
			subTables[subtable_i] = new LookupSubtable(list, gdefOffset, rc);
		}
		return offset;
	}

	public LookupSubtable[] getSubTables()
	{
		return subTables;
	}

	// Decodes an obfuscated string constant
	private static String decrypt(final int key, final char[] ca)
	{
		for (int w = 0, z = ca.length; z > w; w++)
		{
			int mask;
			switch (w % 7)
			{
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 39;
					break;
			}
			ca[w] = (char) (mask ^ key ^ ca[w]);
		}
		return (new String(ca).intern());
	}

	private static char[] toCharArray(String s)
	{
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
		{
			ca[0] ^= 0x27;
		}
		return (ca);
	}

	private static GeneratorException rethrow(GeneratorException instance)
	{
		return instance;
	}

}
