/*
 * Wraps an OpenType font for form fields. Metrics, glyph widths, the name and the writing all come
 * from the wrapped font, while line breaking comes from the breaker given here. Equality rests on
 * the class and on the identity of the wrapped font.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * An OpenType font as used by form fields: it measures and is written like the font it wraps,
 * but breaks lines with the given line breaker. Two form fonts of the same font are equal, so a
 * form keeps one of them in its font list.
 */
public class FormFont extends Font
{
	private final OpenTypeFont font;
	private final LineBreaker lineBreaker;

	public FormFont(OpenTypeFont font, LineBreaker lineBreaker)
	{
		// The encoder is taken from the wrapped font, so text encodes as it would with that font.
		super(font.getEncoder());
		this.font = font;
		this.lineBreaker = lineBreaker;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		font.draw(writer);
	}

	@Override
	public short getAscender()
	{
		return font.getAscender();
	}

	@Override
	public short getDescender()
	{
		return font.getDescender();
	}

	@Override
	public short getLineGap()
	{
		return font.getLineGap();
	}

	@Override
	public int getGlyphWidth(char c)
	{
		return font.getGlyphWidth(c);
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return lineBreaker;
	}

	@Override
	public String getName()
	{
		return font.getName();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The wrapped fonts are compared by reference and the line breaker is ignored. Two form
		// fonts of one font with different breakers are therefore equal.
		return obj != null && obj.getClass() == getClass() && ((FormFont) obj).font == font;
	}

	@Override
	public int hashCode()
	{
		// Equal form fonts wrap the same font object, so they also share this hash.
		return font.hashCode();
	}
}
