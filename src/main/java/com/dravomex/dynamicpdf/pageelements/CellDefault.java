/*
 * Holds the default style, border and padding for a group of cells, creating each only when first
 * asked for. Every setter writes into the style, then tells the owning table what became stale:
 * always the merged cell layouts, and also widths and heights for settings that change text size
 * or flow. The peek methods return null for a part never set, so merging can tell unset from
 * default.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The default cell settings of a table, row or column. Its style, border and padding are merged
 * into the layout of each cell it applies to.
 */
public class CellDefault
{
	private final TableLayout3 owner;
	/**
	 * Null until a setter first needs it; getCellStyle returns null until then.
	 */
	private CellStyle cellStyle;
	private Border border;
	private CellPadding padding;

	CellDefault(TableLayout3 owner)
	{
		this.owner = owner;
	}

	CellStyle getCellStyle()
	{
		return cellStyle;
	}

	private CellStyle style()
	{
		if (cellStyle == null)
		{
			cellStyle = new CellStyle();
		}
		return cellStyle;
	}

	/**
	 * A style change makes the merged cell layouts stale; one that changes the text size also
	 * makes the widths and heights stale.
	 */
	private void changed(boolean resizes)
	{
		if (resizes)
		{
			owner.setWidthsChanged(true);
			owner.setHeightsChanged(true);
		}
		// Null clears the merged layouts so the table rebuilds them.
		owner.setCellLayouts(null);
	}

	public Border getBorder()
	{
		if (border == null)
		{
			// The border is given the same owner table as this default.
			border = new Border(owner);
		}
		return border;
	}

	Border peekBorder()
	{
		return border;
	}

	public CellPadding getPadding()
	{
		if (padding == null)
		{
			padding = new CellPadding(owner);
		}
		return padding;
	}

	CellPadding peekPadding()
	{
		return padding;
	}

	/**
	 * Alignment, colors and underline leave the text's size alone, so only the layouts go stale.
	 */
	public void setAlign(TextAlign align)
	{
		style().setAlign(align);
		changed(false);
	}

	public void setVAlign(VAlign vAlign)
	{
		style().setVAlign(vAlign);
		changed(false);
	}

	/**
	 * Font, size, direction, leading and paragraph settings can change how text wraps, so widths
	 * and heights are recomputed as well.
	 */
	public void setFont(Font font)
	{
		style().setFont(font);
		changed(true);
	}

	public void setFontSize(float fontSize)
	{
		style().setFontSize(fontSize);
		changed(true);
	}

	public void setTextColor(Color textColor)
	{
		style().setTextColor(textColor);
		changed(false);
	}

	public void setBackgroundColor(Color backgroundColor)
	{
		style().setBackgroundColor(backgroundColor);
		changed(false);
	}

	public void setUnderline(InheritableBoolean underline)
	{
		style().setUnderline(underline);
		changed(false);
	}

	public void setRightToLeft(InheritableBoolean rightToLeft)
	{
		style().setRightToLeft(rightToLeft);
		changed(true);
	}

	public void setAutoLeading(InheritableBoolean autoLeading)
	{
		style().setAutoLeading(autoLeading);
		changed(true);
	}

	public void setLeading(float leading)
	{
		style().setLeading(leading);
		changed(true);
	}

	public void setParagraphIndent(float paragraphIndent)
	{
		style().setParagraphIndent(paragraphIndent);
		changed(true);
	}

	public void setParagraphSpacing(float paragraphSpacing)
	{
		style().setParagraphSpacing(paragraphSpacing);
		changed(true);
	}
}
