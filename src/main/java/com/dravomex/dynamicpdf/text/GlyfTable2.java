/*
 * Splits the glyf table into one entry per glyph, located by the loca offsets, and writes a subset
 * holding only the glyphs a GlyphContext marks as used. The constructor lets glyph indexes with
 * equal offsets share one entry. Each distinct entry gets an end offset from the next distinct
 * one, and composite glyphs are listed so setCompositeGlyphUsage can flag their components. draw
 * then copies each used entry once and records its new offset in the context.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

import java.util.Hashtable;

public class GlyfTable2 extends FontTable2
{
	private int[] locaOffsets;
	private char[] unicodes;
	private int glyphCount;
	private GlyfTableEntry[] glyphEntries;
	private char[] usedGlyphIndexes;
	private boolean[] usedFlags;

	public GlyfTable2(int[] locaOffsets, char[] unicodes, ByteSource file, byte[] fsType, int i)
	{
		super(file, fsType, i);
		glyphCount = 0;
		this.locaOffsets = locaOffsets;
		this.unicodes = unicodes;
		glyphEntries = new GlyfTableEntry[locaOffsets.length];
		// This array starts at half the loca length, and addUsedGlyph doubles it when it fills.
		usedGlyphIndexes = new char[locaOffsets.length / 2];
		usedFlags = new boolean[locaOffsets.length];
		Hashtable loca = new Hashtable(locaOffsets.length);
		int usedLocaOffset = 0;
		GlyfTableEntry[] t_glyphEntries = new GlyfTableEntry[locaOffsets.length];

		// Glyphs sharing a loca offset share one entry
		for (int loca_i = 0; loca_i < locaOffsets.length
				&& locaOffsets[loca_i] < super.getData().length; ++loca_i)
		{
			if (loca.containsKey(new Integer(locaOffsets[loca_i])))
			{
				glyphEntries[loca_i] = (GlyfTableEntry) loca.get(new Integer(
						locaOffsets[loca_i]));
			}
			else
			{
				glyphEntries[loca_i] = new GlyfTableEntry(this, (char) loca_i, locaOffsets[loca_i]);
				loca.put(new Integer(locaOffsets[loca_i]), glyphEntries[loca_i]);
				t_glyphEntries[usedLocaOffset] = glyphEntries[loca_i];
				++usedLocaOffset;
			}

			// Every index pointing at a composite entry is recorded, including indexes that share
			// it.
			if (glyphEntries[loca_i].isComposite())
			{
				addUsedGlyph((char) loca_i);
			}
		}

		// Distinct entries end where the next one in loca order begins, and the last ends at the
		// data's end. With no entries at all, the final line indexes -1 and throws.
		for (int glyphEntry_i = 0; glyphEntry_i < usedLocaOffset - 1; ++glyphEntry_i)
		{
			t_glyphEntries[glyphEntry_i].setEndOffset(t_glyphEntries[glyphEntry_i + 1].getOffset());
		}

		t_glyphEntries[usedLocaOffset - 1].setEndOffset(super.getData().length);
	}

	private void addUsedGlyph(char glyphIndex)
	{
		// For example, with 4 slots full, the fifth add copies them into an 8-slot array.
		if (glyphCount >= usedGlyphIndexes.length)
		{
			char[] t_usedGlyphIndexes = new char[usedGlyphIndexes.length * 2];
			System.arraycopy(usedGlyphIndexes, 0,
					t_usedGlyphIndexes, 0, usedGlyphIndexes.length);
			usedGlyphIndexes = t_usedGlyphIndexes;
		}
		usedGlyphIndexes[glyphCount] = glyphIndex;
		++glyphCount;
	}

	GlyfTableEntry[] getGlyphEntries()
	{
		return glyphEntries;
	}

	/**
	 * Glyph 0 is always included. A glyph is copied only when its loca offset differs from the
	 * next one, so empty glyphs keep the offset already in the context. Indexes sharing an entry
	 * reuse the offset of its first copy, so shared bytes are written once. locaOffsets needs one
	 * more element than the used-glyph array.
	 */
	public void draw(GlyphContext context)
	{
		context.getUsedGlyphs()[0] = true;
		context.beginTable();
		int offset = context.getPosition();
		Hashtable renamedGlyphs = new Hashtable();
		for (int usedGlyph_i = 0; usedGlyph_i < context.getUsedGlyphs().length; ++usedGlyph_i)
		{
			if (context.getUsedGlyphs()[usedGlyph_i])
			{
				if (locaOffsets[usedGlyph_i] != locaOffsets[usedGlyph_i + 1])
				{
					GlyfTableEntry glyphEntry = glyphEntries[usedGlyph_i];
					int newGlyphOffset;
					if (renamedGlyphs.containsKey(glyphEntry))
					{
						newGlyphOffset = ((Integer) renamedGlyphs.get(glyphEntry)).intValue();
						context.getGlyphOffsets()[usedGlyph_i] = newGlyphOffset;
					}
					else
					{
						newGlyphOffset = context.getPosition() - offset;
						context.getGlyphOffsets()[usedGlyph_i] = newGlyphOffset;
						renamedGlyphs.put(glyphEntry, new Integer(newGlyphOffset));
						context.write(super.getData(), glyphEntry.getOffset(), glyphEntry.getLength());
					}
				}
			}
		}
		context.setGlyfLength(context.getPosition() - offset);
		// A final offset slot that is still negative receives the total length written, marking
		// where the last glyph ends.
		if (context.getGlyphOffsets()[context.getGlyphOffsets().length - 1] < 0)
		{
			context.getGlyphOffsets()[context.getGlyphOffsets().length - 1] = context.getGlyfLength();
		}
		context.setTableLocation(7, offset, context.getGlyfLength());
	}

	/**
	 * Only composites already flagged in usageFlags are expanded, in recorded order, and
	 * markComponentsUsed writes into the same array, so the directly used glyphs must be flagged
	 * first.
	 */
	public void setCompositeGlyphUsage(boolean[] usageFlags)
	{
		for (int glyph_i = 0; glyph_i < glyphCount; ++glyph_i)
		{
			if (usageFlags[usedGlyphIndexes[glyph_i]])
			{
				glyphEntries[usedGlyphIndexes[glyph_i]].markComponentsUsed(usageFlags);
			}
		}
	}
}
