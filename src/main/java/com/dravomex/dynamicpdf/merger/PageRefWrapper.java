/*
 * Reads a rectangle array and sorts its corners so that left is at most right and bottom at most
 * top. Items that are missing or are not direct numbers become null. Width and height count null
 * as 0, and isValid tells whether all four were numbers.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A rectangle given by a PDF array [llx lly urx ury], such as a page box or
 * the Rect of an annotation. The corners may be given in any order.
 */
public class PageRefWrapper
{
	private NumberObject left;
	private NumberObject bottom;
	private NumberObject right;
	private NumberObject top;

	public PageRefWrapper(PdfArray array)
	{
		NumberObject x1 = number(array, 0);
		NumberObject y1 = number(array, 1);
		NumberObject x2 = number(array, 2);
		NumberObject y2 = number(array, 3);
		// A pair with a null side is left in array order. For [100 50 0 200], x is swapped to give
		// left 0 and right 100, while bottom 50 and top 200 stay.
		boolean xOrdered = x1 == null || x2 == null || x1.getFloat() <= x2.getFloat();
		boolean yOrdered = y1 == null || y2 == null || y1.getFloat() <= y2.getFloat();
		left = xOrdered ? x1 : x2;
		right = xOrdered ? x2 : x1;
		bottom = yOrdered ? y1 : y2;
		top = yOrdered ? y2 : y1;
	}

	private static NumberObject number(PdfArray array, int index)
	{
		if(array == null || index >= array.getItemCount())
			return null;
		PdfObject item = array.getItem(index);
		return item instanceof NumberObject ? (NumberObject)item : null;
	}

	public NumberObject getLeft()
	{
		return left;
	}

	/** The lower left corner of the rectangle. */
	public Corner getLowerLeft()
	{
		return new Corner(left);
	}

	public NumberObject getBottom()
	{
		return bottom;
	}

	public NumberObject getRight()
	{
		return right;
	}

	public NumberObject getTop()
	{
		return top;
	}

	float getWidth()
	{
		return value(right) - value(left);
	}

	float getHeight()
	{
		return value(top) - value(bottom);
	}

	private static float value(NumberObject number)
	{
		return number == null ? 0f : number.getFloat();
	}

	boolean isValid()
	{
		return left != null && bottom != null && right != null && top != null;
	}

	/** A corner of a rectangle, by its x coordinate. */
	public static class Corner
	{
		/**
		 * Holds only the x coordinate; no y is kept.
		 */
		private NumberObject x;

		Corner(NumberObject x)
		{
			this.x = x;
		}

		public float getX()
		{
			return x.getFloat();
		}
	}
}
