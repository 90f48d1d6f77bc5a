/*
 * Exposes a parsed OpenType font as a document font. Characters map to glyph ids through the cmap
 * table, and metrics, kerning and the name come from the parsed tables. Drawing passes this font
 * to the font data, which writes the PDF objects; getRequiredPdfObjects gives how many are needed,
 * depending on whether the font is embedded.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileByteSource;
import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * A TrueType or OpenType font, embedded as a CID font with the glyph ids as character codes.
 */
public class OpenTypeFont extends TextFont implements IFontSubsettable {

	private final OpenTypeFontData fontData;

	/**
	 * Loads the font from a .ttf or .otf file.
	 */
	public OpenTypeFont(String fileName) throws FileNotFoundException {
		// The file is read through a FileByteSource; a missing file throws before any parsing.
		this(OpenTypeFontData.parse(new FileByteSource(new FileInputStream(fileName))));
	}

	public OpenTypeFont(OpenTypeFontData fontData) {
		super(glyphEncoder(fontData), Resource.newUid());
		this.fontData = fontData;
	}

	private static Encoder glyphEncoder(OpenTypeFontData fontData) {
		TwoByteGlyphEncoder encoder = new TwoByteGlyphEncoder();
		// The encoder turns each character into its glyph id through the cmap glyph index array.
		encoder.setGlyphMap(fontData.getCmapTable().getGlyphIndices());
		return encoder;
	}

	public OpenTypeFontData getFontData() {
		return fontData;
	}

	/**
	 * Records the glyphs used; with subsetting off, every glyph counts as used and the whole font is embedded.
	 */
	@Override
	public FontSubsetter getFontSubsetter() {
		// Each call makes a new subsetter with one slot per glyph of the 'maxp' count.
		FontSubsetter subsetter = new FontSubsetter(fontData.getMaxpTable().getNumGlyphs());
		if (!fontData.isSubsettingEnabled()) {
			java.util.Arrays.fill(subsetter.getGlyphsUsed(), true);
		}
		return subsetter;
	}

	@Override
	public void draw(DocumentWriter writer) {
		fontData.draw(writer, this);
	}

	/**
	 * The Type 0 font, its ToUnicode map and length, the CID font and the descriptor; with the
	 * font program, also its stream and length and the CIDSet stream and length.
	 */
	@Override
	public int getRequiredPdfObjects() {
		// Nine objects with the font program embedded, five without it.
		return fontData.isEmbedded() ? 9 : 5;
	}

	@Override
	public short getAscender() {
		return fontData.getAscender();
	}

	@Override
	public short getDescender() {
		return fontData.getDescender();
	}

	@Override
	public short getLineGap() {
		return fontData.getLineGap();
	}

	@Override
	public short getUnderlinePosition() {
		return fontData.getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness() {
		return fontData.getUnderlineThickness();
	}

	/**
	 * The advance width of the character's glyph, in thousandths of the font size.
	 */
	@Override
	public int getGlyphWidth(char c) {
		char[] glyphs = fontData.getCmapTable().getGlyphIndices();
		short[] widths = fontData.getHmtxTable().getWidths();
		// Characters past the cmap array fall back to glyph 0, and glyph ids past the width array
		// give width 0. If 'A' maps to glyph 36 with width 600, the result is 600.
		int glyph = c < glyphs.length ? glyphs[c] : 0;
		return glyph < widths.length ? widths[glyph] : 0;
	}

	@Override
	public int getKernValue(char first, char second) {
		// The kerning value is a float rounded to the nearest integer: 12.5 becomes 13 and -12.5
		// becomes -12.
		return Math.round(fontData.getKerningValue(first, second));
	}

	@Override
	public LineBreaker getLineBreaker() {
		// Unlike the Latin default, this font always uses the universal line breaker.
		return LineBreaker.getUniversal();
	}

	@Override
	public String getName() {
		return fontData.getNameTable().getFontName();
	}
}
