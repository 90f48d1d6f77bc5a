/*
 * Reads one advance width per glyph from the hmtx table, scaled to 1000 units per em, and copies
 * the table unchanged when the font is written.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSource;

public class HmtxTable extends FontTable2
{
	private short unitsPerEm;
	private short lastAdvanceWidth;
	private int numberOfHMetrics;
	private short[] glyphWidths;

	public HmtxTable(int nGlyphs, short u_unitsPerEm, int nMetrics, ByteSource file, byte[] fsType,
			int i)
	{
		super(file, fsType, i);
		unitsPerEm = u_unitsPerEm;
		numberOfHMetrics = nMetrics;
		// This must come before the loop, because every glyph at or past numberOfHMetrics reuses
		// this last width.
		lastAdvanceWidth = getAdvanceWidth(numberOfHMetrics - 1);
		glyphWidths = new short[nGlyphs];
		for (int glyph_i = 0; glyph_i < nGlyphs; ++glyph_i)
		{
			glyphWidths[glyph_i] = getAdvanceWidth(glyph_i);
		}
	}

	// Advance width scaled to 1000 units per em
	private short getAdvanceWidth(int glyphIndex)
	{
		if (glyphIndex >= numberOfHMetrics)
		{
			return (lastAdvanceWidth);
		}
		else
		{
			// Each metric record is 4 bytes with the advance first; for example, 1229 at 2048
			// units gives (1229000 + 1024) / 2048 = 600.
			int advanceWidth = readUShort(glyphIndex * 4);
			advanceWidth *= 1000;
			advanceWidth += unitsPerEm / 2;
			advanceWidth /= unitsPerEm;
			return ((short) advanceWidth);

		}
	}

	public void draw(GlyphContext context)
	{
		context.beginTable();
		context.setTableLength(2, super.getData().length);
		context.writeBytes(super.getData());
	}

	public short[] getGlyphWidths()
	{
		return (glyphWidths);
	}
}
