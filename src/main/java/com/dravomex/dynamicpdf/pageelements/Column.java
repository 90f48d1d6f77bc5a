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

	int getSpan()
	{
		return spanCount;
	}

	void setSpan(int spanCount)
	{
		this.spanCount = spanCount;
	}
}
