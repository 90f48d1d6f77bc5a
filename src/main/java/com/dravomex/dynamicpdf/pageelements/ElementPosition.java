package com.dravomex.dynamicpdf.pageelements;

/**
 * The position at which an element is set up within a content area.
 */
public class ElementPosition
{
	private final float x;
	private final float y;

	public ElementPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}
}
