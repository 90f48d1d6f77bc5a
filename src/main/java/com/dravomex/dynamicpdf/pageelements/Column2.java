/*
 * A Table2 column's width and span, 1 until setSpan; it has no cell defaults, so peekCellDefault
 * always returns null.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table2, with its width and the number of columns a cell starting in it spans.
 */
public class Column2
{
	private float width;
	private int span = 1;

	Column2(float width)
	{
		this.width = width;
	}

	public float getWidth()
	{
		return width;
	}

	int getSpan()
	{
		return span;
	}

	/**
	 * Returns the same field as getSpan.
	 */
	int getColumnSpan()
	{
		return span;
	}

	void setSpan(int span)
	{
		this.span = span;
	}

	/** A column has no default cell settings of its own. */
	CellDefault peekCellDefault()
	{
		return null;
	}
}
