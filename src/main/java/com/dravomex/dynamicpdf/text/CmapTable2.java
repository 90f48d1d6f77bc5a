/*
 * Keeps a font program table through NameTable2 and turns glyph marking into a no-op, so
 * subsetting never keeps extra glyphs because of this table.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The 'prep' table (control value program) as an embedded TrueType font carries it.
 */
public class CmapTable2 extends NameTable2 {

	CmapTable2(FontTable table, int tableIndex) {
		super(table, tableIndex);
	}

	/**
	 * The program serves every glyph alike: the glyphs used leave it unchanged.
	 */
	void markGlyphsUsed(boolean[] glyphsUsed) {
	}
}
