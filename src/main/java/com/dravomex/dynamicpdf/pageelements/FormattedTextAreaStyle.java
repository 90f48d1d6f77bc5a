/*
 * Bundles the current formatting of formatted text: nested font, paragraph and line styles plus
 * flag fields. The copy constructor gives the copy its own nested objects. getFont resolves the
 * flags to a concrete font of the family, and equals and hashCode let two states be compared.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;

/**
 * The style formatted text starts with and that its tags change: font, paragraph and line
 * settings plus bold, italic, underline and the text rise of super- and subscripts.
 */
public class FormattedTextAreaStyle
{
	public FontStyle font;
	public ParagraphStyle paragraph;
	public LineStyle2 line;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public float textRise;

	public FormattedTextAreaStyle(FontFamily fontFamily, float fontSize, boolean preserveWhiteSpace)
	{
		this.font = new FontStyle(fontFamily, fontSize);
		this.paragraph = new ParagraphStyle(preserveWhiteSpace);
		this.line = new LineStyle2();
	}

	/**
	 * A copy whose font, paragraph and line settings can be changed without changing style.
	 */
	public FormattedTextAreaStyle(FormattedTextAreaStyle style)
	{
		this.font = new FontStyle(style.font);
		this.paragraph = new ParagraphStyle(style.paragraph);
		this.line = new LineStyle2(style.line);
		this.bold = style.bold;
		this.italic = style.italic;
		this.underline = style.underline;
		this.textRise = style.textRise;
	}

	/**
	 * The font of the family that matches bold and italic; the regular font when the family has
	 * no such variant.
	 */
	public Font getFont()
	{
		// Bold and italic pick a variant, and a null from the family falls back to the regular
		// font. For example, bold set on a family without a bold face yields getRegular().
		Font result = null;
		if (bold && italic)
		{
			result = font.face.getBoldItalic();
		}
		else if (bold)
		{
			result = font.face.getBold();
		}
		else if (italic)
		{
			result = font.face.getItalic();
		}
		return result != null ? result : font.face.getRegular();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FormattedTextAreaStyle))
		{
			return false;
		}
		FormattedTextAreaStyle o = (FormattedTextAreaStyle) obj;
		return bold == o.bold && italic == o.italic && underline == o.underline && textRise == o.textRise
			&& font.equals(o.font) && paragraph.equals(o.paragraph) && line.equals(o.line);
	}

	@Override
	public int hashCode()
	{
		// The flags and text rise are left out of the hash while equals still checks them, so
		// styles that differ only there collide but stay unequal.
		return font.hashCode() ^ paragraph.hashCode() ^ line.hashCode();
	}
}
