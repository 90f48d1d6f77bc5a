/*
 * Holds a fully specified cubic curve segment: the end point sits in the SubPath base and both
 * control points are kept here. The owning path writes it out as one operator when it draws its
 * segments.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier curve from the current point to x, y with both control points given (operator c).
 */
public class CurveSubPath extends SubPath
{
	private float sourceControlPointX;
	private float sourceControlPointY;
	private float destinationControlPointX;
	private float destinationControlPointY;

	public CurveSubPath(float x, float y, float sourceControlPointX, float sourceControlPointY,
		float destinationControlPointX, float destinationControlPointY)
	{
		super(x, y);
		this.sourceControlPointX = sourceControlPointX;
		this.sourceControlPointY = sourceControlPointY;
		this.destinationControlPointX = destinationControlPointX;
		this.destinationControlPointY = destinationControlPointY;
	}

	@Override
	void draw(PageWriter pageWriter)
	{
		// Operands go source control point, then destination control point, then end point, the
		// order the c operator takes; swapping the two control points changes the shape of the
		// curve.
		pageWriter.write_c(sourceControlPointX, sourceControlPointY, destinationControlPointX,
			destinationControlPointY, getX(), getY());
	}

	public float getSourceControlPointX()
	{
		return sourceControlPointX;
	}

	public float getSourceControlPointY()
	{
		return sourceControlPointY;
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
