/*
 * Holds a curve segment whose start-side control point is implied by the current point. Only the
 * end-side control point is kept here, next to the end point stored in the base.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier curve from the current point to x, y whose first control point is the current point;
 * only the control point at the destination is given (operator v).
 */
public class CurveToSubPath extends SubPath
{
	private float destinationControlPointX;
	private float destinationControlPointY;

	public CurveToSubPath(float x, float y, float destinationControlPointX, float destinationControlPointY)
	{
		super(x, y);
		this.destinationControlPointX = destinationControlPointX;
		this.destinationControlPointY = destinationControlPointY;
	}

	@Override
	void draw(PageWriter pageWriter)
	{
		// The destination control point comes before the end point, matching the operands of the v
		// operator.
		pageWriter.write_v(destinationControlPointX, destinationControlPointY, getX(), getY());
	}

	public float getDestinationControlPointX()
	{
		return destinationControlPointX;
	}

	public float getDestinationControlPointY()
	{
		return destinationControlPointY;
	}
}
