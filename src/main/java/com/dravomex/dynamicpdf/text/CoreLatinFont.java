/*
 * Describes a standard Type 1 font that is not embedded. draw writes a font dictionary naming the
 * base font and, when an encoder is set, its encoding. getGlyphWidth turns a character into a
 * WinAnsi code and looks up its width, either as one fixed value for every glyph or from a table
 * that starts at code 32. Both public constructors pass to one private constructor.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * One of the standard Type 1 fonts every PDF viewer has, with single byte Latin text.
 */
public class CoreLatinFont extends TextFont {

	private static final byte[] text_Type1 = { 'T', 'y', 'p', 'e', '1' };

	/**
	 * Index 0 holds the width of code 32, so a full table has 224 entries for codes 32 to 255;
	 * null means every glyph uses fixedWidth.
	 */
	private final short[] widths;
	private final int fixedWidth;
	private final String baseFontName;
	private final short ascender;
	private final short descender;

	/**
	 * A font whose glyphs all have the same width.
	 */
	public CoreLatinFont(int fixedWidth, SingleByteEncoder encoder, long uid, String baseFontName,
			short ascender, short descender, short stemV) {
		this(null, fixedWidth, encoder, uid, baseFontName, ascender, descender);
	}

	/**
	 * A font with the glyph widths of the WinAnsi codes 32 to 255.
	 */
	public CoreLatinFont(short[] widths, SingleByteEncoder encoder, long uid, String baseFontName,
			short ascender, short descender, short stemV) {
		this(widths, 0, encoder, uid, baseFontName, ascender, descender);
	}

	private CoreLatinFont(short[] widths, int fixedWidth, SingleByteEncoder encoder, long uid,
			String baseFontName, short ascender, short descender) {
		super(encoder, uid);
		this.widths = widths;
		this.fixedWidth = fixedWidth;
		this.baseFontName = baseFontName;
		this.ascender = ascender;
		this.descender = descender;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type1);
		writer.writeName(text_BaseFont);
		writer.writeName(baseFontName);
		// With no encoder the dictionary gets no encoding entry, so the font's built-in encoding
		// applies.
		if (getEncoder() != null) {
			getEncoder().drawEncoding(writer);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	@Override
	public short getAscender() {
		return ascender;
	}

	@Override
	public short getDescender() {
		return descender;
	}

	/**
	 * The width of the glyph for the character, in thousandths of the font size; 0 for a
	 * character the font cannot show.
	 */
	@Override
	public int getGlyphWidth(char c) {
		int code;
		if (getEncoder() == null) {
			// built-in encoding: the character is its code
			code = c < 256 ? c : 0;
		} else if (((SingleByteEncoder) getEncoder()).encode(c) == 0) {
			code = 0;
		} else {
			// the widths are those of the glyphs at the WinAnsi codes
			code = ((SingleByteEncoder) Encoder.getLatin1()).encode(c) & 0xff;
		}
		// Control codes and unmapped characters have no width.
		if (code < 32) {
			return 0;
		}
		return widths == null ? fixedWidth : widths[code - 32];
	}

	@Override
	public LineBreaker getLineBreaker() {
		return LineBreaker.getLatin();
	}

	@Override
	public String getName() {
		return baseFontName;
	}
}
