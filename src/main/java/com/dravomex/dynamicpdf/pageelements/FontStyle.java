/*
 * Holds the family, size and color formatted text is drawn with. The copy constructor copies all
 * three references, and equality compares the family by identity and the color by equals.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;

/**
 * The font settings of formatted text: the font family, the size and the text color.
 */
public class FontStyle
{
	public FontFamily face;
	public float size;
	public Color color = Grayscale.getBlack();

	FontStyle(FontFamily face, float size)
	{
		this.face = face;
		this.size = size;
	}

	FontStyle(FontStyle other)
	{
		face = other.face;
		size = other.size;
		color = other.color;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FontStyle))
		{
			return false;
		}
		FontStyle o = (FontStyle) obj;
		return face == o.face && size == o.size
			&& (color == null ? o.color == null : color.equals(o.color));
	}

	@Override
	public int hashCode()
	{
		// Only the size is hashed, so styles that differ only in family or color share a hash.
		return Float.floatToIntBits(size);
	}
}
