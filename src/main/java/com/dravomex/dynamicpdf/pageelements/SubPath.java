/*
 * Base of the path segments. It stores the end point, which has no setters and so is fixed after
 * construction, and each subclass writes its own operator in draw.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A segment of a Path that continues from the current point to the end point x, y.
 */
public abstract class SubPath
{
	private float x;
	private float y;

	protected SubPath(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Writes the path operator of this segment.
	 */
	abstract void draw(PageWriter pageWriter);

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
