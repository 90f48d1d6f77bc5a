/*
 * Groups the four segments of one cell; the references are final, but each BorderLine can still be
 * changed in place.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The four border segments recorded for one laid-out cell of a row.
 */
class CellBorders
{
	private final BorderLine left;
	private final BorderLine right;
	private final BorderLine top;
	private final BorderLine bottom;

	CellBorders(BorderLine left, BorderLine right, BorderLine top, BorderLine bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	BorderLine getLeft()
	{
		return left;
	}

	BorderLine getRight()
	{
		return right;
	}

	BorderLine getTop()
	{
		return top;
	}

	BorderLine getBottom()
	{
		return bottom;
	}
}
