/*
 * Stores four padding sides, each Float.MIN_VALUE until set, and fills unset sides from another
 * padding on merge. copy(true) turns sides that are still unset into 0. Only setValue tells the
 * owner table to recompute.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The padding between a table cell's border and its content. An unset side is Float.MIN_VALUE
 * and is then taken from the row, column or table default when paddings are merged.
 */
public class CellPadding
{
	private TableLayout3 owner;
	/**
	 * Float.MIN_VALUE is the smallest positive float, not a negative number; a side set to exactly
	 * that value counts as unset.
	 */
	private float top = Float.MIN_VALUE;
	private float bottom = Float.MIN_VALUE;
	private float left = Float.MIN_VALUE;
	private float right = Float.MIN_VALUE;

	CellPadding(TableLayout3 owner)
	{
		this.owner = owner;
	}

	/**
	 * Takes each side from padding, or from fallback where padding leaves it unset.
	 */
	CellPadding(CellPadding padding, CellPadding fallback)
	{
		// The owner comes from padding, never from fallback.
		this.owner = padding.owner;
		this.top = padding.top;
		this.bottom = padding.bottom;
		this.left = padding.left;
		this.right = padding.right;
		// Example: padding top 4 with the other sides unset, and fallback 2 on every side, gives
		// 4, 2, 2, 2.
		mergeFrom(fallback);
	}

	/**
	 * Fills the sides this padding leaves unset from other.
	 */
	void mergeFrom(CellPadding other)
	{
		if (other == null)
		{
			return;
		}
		// A side unset in both paddings stays Float.MIN_VALUE.
		if (top == Float.MIN_VALUE) top = other.top;
		if (bottom == Float.MIN_VALUE) bottom = other.bottom;
		if (left == Float.MIN_VALUE) left = other.left;
		if (right == Float.MIN_VALUE) right = other.right;
	}

	/**
	 * Returns a copy; with applyDefaults the unset sides become 0.
	 */
	CellPadding copy(boolean applyDefaults)
	{
		CellPadding result = new CellPadding(owner);
		// Without applyDefaults, unset sides stay Float.MIN_VALUE in the copy.
		result.top = applyDefaults && top == Float.MIN_VALUE ? 0.0f : top;
		result.bottom = applyDefaults && bottom == Float.MIN_VALUE ? 0.0f : bottom;
		result.left = applyDefaults && left == Float.MIN_VALUE ? 0.0f : left;
		result.right = applyDefaults && right == Float.MIN_VALUE ? 0.0f : right;
		return result;
	}

	void setOwner(TableLayout3 owner)
	{
		this.owner = owner;
	}

	/**
	 * Sets all four sides; the owning table then lays its cells out again.
	 */
	public void setValue(float value)
	{
		top = value;
		bottom = value;
		left = value;
		right = value;
		// A padding with no owner changes silently; with one, widths, heights and layouts are all
		// marked stale.
		if (owner != null)
		{
			owner.setWidthsChanged(true);
			owner.setHeightsChanged(true);
			owner.setCellLayouts(null);
		}
	}

	public float getTop()
	{
		return top;
	}

	public float getBottom()
	{
		return bottom;
	}

	public float getLeft()
	{
		return left;
	}

	public float getRight()
	{
		return right;
	}
}
