/*
 * The simplest path segment: it keeps only its end point and draws it as a straight-line operator.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight line from the current point to x, y.
 */
public class LineSubPath extends SubPath
{
	public LineSubPath(float x, float y)
	{
		super(x, y);
	}

	@Override
	void draw(PageWriter pageWriter)
	{
		pageWriter.write_l_(getX(), getY());
	}
}
