/*
 * Stores a cell's text and background settings, each unset until given, and builds effective
 * styles from them. The two-argument constructor copies one style, then fills its gaps from a
 * fallback. Chained from cell to row, column and table, it keeps the first value set along the
 * chain. copy(true) then fills whatever is still unset with fixed defaults. Setters only store
 * values, and the table hears of changes through CellDefault.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The text and background settings of a table cell. An unset value is null, or Float.MIN_VALUE
 * for numbers, and is then taken from the row, column or table default when styles are merged.
 */
public class CellStyle
{
	private TextAlign align;
	private VAlign vAlign;
	private Font font;
	/**
	 * A fontSize, leading, indent or spacing of exactly Float.MIN_VALUE reads as unset.
	 */
	private float fontSize = Float.MIN_VALUE;
	private Color textColor;
	private Color backgroundColor;
	/**
	 * An InheritableBoolean is unset when null or INHERIT.
	 */
	private InheritableBoolean underline;
	private InheritableBoolean rightToLeft;
	private InheritableBoolean autoLeading;
	private float leading = Float.MIN_VALUE;
	private float paragraphIndent = Float.MIN_VALUE;
	private float paragraphSpacing = Float.MIN_VALUE;

	CellStyle()
	{
	}

	/**
	 * Takes each value from style, or from fallback where style leaves it unset.
	 */
	CellStyle(CellStyle style, CellStyle fallback)
	{
		// copyFrom runs first, so style's values win and fallback only fills gaps; style must not
		// be null, but fallback may be.
		copyFrom(style);
		mergeFrom(fallback);
	}

	private void copyFrom(CellStyle other)
	{
		// References are copied, so fonts and colors are shared with other.
		align = other.align;
		vAlign = other.vAlign;
		font = other.font;
		fontSize = other.fontSize;
		textColor = other.textColor;
		backgroundColor = other.backgroundColor;
		underline = other.underline;
		rightToLeft = other.rightToLeft;
		autoLeading = other.autoLeading;
		leading = other.leading;
		paragraphIndent = other.paragraphIndent;
		paragraphSpacing = other.paragraphSpacing;
	}

	private static boolean unset(InheritableBoolean value)
	{
		// INHERIT is treated like null, so an explicit INHERIT lets the fallback's value through.
		return value == null || value == InheritableBoolean.INHERIT;
	}

	/**
	 * Fills the values this style leaves unset from other.
	 */
	void mergeFrom(CellStyle other)
	{
		if (other == null)
		{
			return;
		}
		// Example: style align null and vAlign TOP, with fallback RIGHT and BOTTOM, gives RIGHT
		// and TOP.
		if (align == null) align = other.align;
		if (vAlign == null) vAlign = other.vAlign;
		if (font == null) font = other.font;
		if (fontSize == Float.MIN_VALUE) fontSize = other.fontSize;
		if (textColor == null) textColor = other.textColor;
		if (backgroundColor == null) backgroundColor = other.backgroundColor;
		// The fallback's value is taken even when it is null or INHERIT itself.
		if (unset(underline)) underline = other.underline;
		if (unset(rightToLeft)) rightToLeft = other.rightToLeft;
		if (unset(autoLeading)) autoLeading = other.autoLeading;
		if (leading == Float.MIN_VALUE) leading = other.leading;
		if (paragraphIndent == Float.MIN_VALUE) paragraphIndent = other.paragraphIndent;
		if (paragraphSpacing == Float.MIN_VALUE) paragraphSpacing = other.paragraphSpacing;
	}

	/**
	 * Returns a copy; with applyDefaults the unset values get the table defaults (Helvetica 12,
	 * black, left and top aligned, no underline, left to right, auto leading, no indent or
	 * spacing).
	 */
	CellStyle copy(boolean applyDefaults)
	{
		// Defaults go only into the copy, so this style keeps its unset values.
		CellStyle result = new CellStyle();
		result.copyFrom(this);
		if (applyDefaults)
		{
			if (result.align == null) result.align = TextAlign.LEFT;
			if (result.vAlign == null) result.vAlign = VAlign.TOP;
			if (result.font == null) result.font = Font.getHelvetica();
			// Example: an unset fontSize becomes 12, while a fontSize of 9 stays 9.
			if (result.fontSize == Float.MIN_VALUE) result.fontSize = 12.0f;
			if (result.textColor == null) result.textColor = Grayscale.getBlack();
			if (unset(result.underline)) result.underline = InheritableBoolean.FALSE;
			if (unset(result.rightToLeft)) result.rightToLeft = InheritableBoolean.FALSE;
			// Example: autoLeading INHERIT becomes TRUE, while FALSE stays FALSE.
			if (unset(result.autoLeading)) result.autoLeading = InheritableBoolean.TRUE;
			if (result.paragraphIndent == Float.MIN_VALUE) result.paragraphIndent = 0.0f;
			if (result.paragraphSpacing == Float.MIN_VALUE) result.paragraphSpacing = 0.0f;
		}
		return result;
	}

	public TextAlign getAlign()
	{
		return align;
	}

	/**
	 * The setters only store values and notify no table; changes made through CellDefault do.
	 */
	public void setAlign(TextAlign align)
	{
		this.align = align;
	}

	public VAlign getVAlign()
	{
		return vAlign;
	}

	public void setVAlign(VAlign vAlign)
	{
		this.vAlign = vAlign;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	/**
	 * The font that lays the cell's text out in lines (the style's font).
	 */
	Font getTextLayout()
	{
		return font;
	}

	/**
	 * The size the text is laid out at (the style's font size).
	 */
	float getTextOptions()
	{
		return fontSize;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public InheritableBoolean getUnderline()
	{
		return underline;
	}

	public void setUnderline(InheritableBoolean underline)
	{
		this.underline = underline;
	}

	public InheritableBoolean getRightToLeft()
	{
		return rightToLeft;
	}

	public void setRightToLeft(InheritableBoolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	public InheritableBoolean getAutoLeading()
	{
		return autoLeading;
	}

	public void setAutoLeading(InheritableBoolean autoLeading)
	{
		this.autoLeading = autoLeading;
	}

	public float getLeading()
	{
		return leading;
	}

	public void setLeading(float leading)
	{
		this.leading = leading;
	}

	public float getParagraphIndent()
	{
		return paragraphIndent;
	}

	public void setParagraphIndent(float paragraphIndent)
	{
		this.paragraphIndent = paragraphIndent;
	}

	public float getParagraphSpacing()
	{
		return paragraphSpacing;
	}

	public void setParagraphSpacing(float paragraphSpacing)
	{
		this.paragraphSpacing = paragraphSpacing;
	}
}
