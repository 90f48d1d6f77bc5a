/*
 * A Table column's width and the span count of a cell starting in it, 1 until setSpanCount changes
 * it.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table, with its width and the number of columns a cell starting in it spans.
 */
public class Column
{
	private float width;
	private int spanCount = 1;

	Column(float width)
	{
		this.width = width;
	}

	public float getWidth()
	{
		return width;
	}

	int getSpanCount()
	{
		return spanCount;
	}

	/**
	 * Returns the same field as getSpanCount.
	 */
	int getSpan()
	{
		return spanCount;
	}

	void setSpanCount(int spanCount)
	{
		this.spanCount = spanCount;
	}
}
