/*
 * Holds the merged cell style, padding and border for one cell, each null until its setter runs.
 * getStyle and getBorders return the very same objects as getCellStyle and getBorder, so one
 * setter serves both readers.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The merged style, padding and border that one cell of a table is laid out and drawn with.
 */
class MergedCellLayout implements LayoutCell
{
	private CellStyle cellStyle;
	private CellPadding padding;
	private Border border;

	CellStyle getCellStyle()
	{
		return cellStyle;
	}

	/**
	 * The same merged style as getCellStyle, read while drawing.
	 */
	CellStyle getStyle()
	{
		return cellStyle;
	}

	void setCellStyle(CellStyle cellStyle)
	{
		this.cellStyle = cellStyle;
	}

	CellPadding getPadding()
	{
		return padding;
	}

	void setPadding(CellPadding padding)
	{
		this.padding = padding;
	}

	Border getBorder()
	{
		return border;
	}

	/**
	 * The same merged border as getBorder, read while drawing shared borders.
	 */
	Border getBorders()
	{
		return border;
	}

	void setBorder(Border border)
	{
		this.border = border;
	}
}
