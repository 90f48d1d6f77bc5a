/*
 * Holds the leading of formatted text and its leading type, which starts as AUTO; the copy
 * constructor duplicates both.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The line settings of formatted text: the leading and how it applies (automatic, at least or
 * exactly).
 */
public class LineStyle2
{
	public float leading;
	public LineLeadingType leadingType = LineLeadingType.AUTO;

	LineStyle2()
	{
	}

	LineStyle2(LineStyle2 other)
	{
		leading = other.leading;
		leadingType = other.leadingType;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LineStyle2))
		{
			return false;
		}
		LineStyle2 o = (LineStyle2) obj;
		return leading == o.leading && leadingType == o.leadingType;
	}

	@Override
	public int hashCode()
	{
		// Only the leading is hashed; equals also compares the leading type.
		return Float.floatToIntBits(leading);
	}
}
