/*
 * Holds one border segment whose ends and width can change, so a merge can stretch an existing
 * segment in place instead of adding another. Color and line style are final and cannot change
 * after construction.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * A border segment of a table cell from x1, y1 to x2, y2, recorded so that touching segments of
 * the same style can be merged before they are stroked.
 */
class BorderLine
{
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private float size;
	private final Color color;
	private final LineStyle lineStyle;

	BorderLine(float x1, float y1, float x2, float y2, float size, Color color, LineStyle lineStyle)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.size = size;
		this.color = color;
		this.lineStyle = lineStyle;
	}

	float getX1()
	{
		return x1;
	}

	/**
	 * The coordinate and size setters let a merge move an end or change the width of a segment
	 * already recorded.
	 */
	void setX1(float x1)
	{
		this.x1 = x1;
	}

	float getY1()
	{
		return y1;
	}

	void setY1(float y1)
	{
		this.y1 = y1;
	}

	float getX2()
	{
		return x2;
	}

	void setX2(float x2)
	{
		this.x2 = x2;
	}

	float getY2()
	{
		return y2;
	}

	void setY2(float y2)
	{
		this.y2 = y2;
	}

	/**
	 * The line width.
	 */
	float getSize()
	{
		return size;
	}

	void setSize(float size)
	{
		this.size = size;
	}

	Color getColor()
	{
		return color;
	}

	LineStyle getLineStyle()
	{
		return lineStyle;
	}
}
