/*
 * Holds one curve segment of a path: the end point lives in the SubPath base, and only the
 * start-side control point is kept here. draw turns them into a single path operator.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Bezier curve from the current point to x, y whose second control point is the end point;
 * only the control point at the source is given (operator y).
 */
public class CurveFromSubPath extends SubPath
{
	private float sourceControlPointX;
	private float sourceControlPointY;

	public CurveFromSubPath(float x, float y, float sourceControlPointX, float sourceControlPointY)
	{
		super(x, y);
		this.sourceControlPointX = sourceControlPointX;
		this.sourceControlPointY = sourceControlPointY;
	}

	@Override
	void draw(PageWriter pageWriter)
	{
		// The control point comes first and the end point last, the operand order the y operator
		// expects.
		pageWriter.write_y(sourceControlPointX, sourceControlPointY, getX(), getY());
	}

	public float getSourceControlPointX()
	{
		return sourceControlPointX;
	}

	public float getSourceControlPointY()
	{
		return sourceControlPointY;
	}
}
