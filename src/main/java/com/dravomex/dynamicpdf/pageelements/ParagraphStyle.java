/*
 * Holds the paragraph-level settings of formatted text as public fields. The copy constructor lets
 * a changed copy leave the original alone, and equals compares every field.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * The paragraph settings of formatted text: alignment, indents, spacing around the paragraph,
 * whether white space is kept and whether a single line may be left at a column end.
 */
public class ParagraphStyle
{
	/**
	 * Defaults are LEFT alignment, zero indents and spacings, and orphan lines allowed.
	 */
	public TextAlign align = TextAlign.LEFT;
	public float indent;
	public float leftIndent;
	public float rightIndent;
	public float spacingBefore;
	public float spacingAfter;
	public boolean preserveWhiteSpace;
	public boolean allowOrphanLines = true;

	ParagraphStyle(boolean preserveWhiteSpace)
	{
		this.preserveWhiteSpace = preserveWhiteSpace;
	}

	ParagraphStyle(ParagraphStyle other)
	{
		align = other.align;
		indent = other.indent;
		leftIndent = other.leftIndent;
		rightIndent = other.rightIndent;
		spacingBefore = other.spacingBefore;
		spacingAfter = other.spacingAfter;
		preserveWhiteSpace = other.preserveWhiteSpace;
		allowOrphanLines = other.allowOrphanLines;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ParagraphStyle))
		{
			return false;
		}
		ParagraphStyle o = (ParagraphStyle) obj;
		return align == o.align && indent == o.indent && leftIndent == o.leftIndent
			&& rightIndent == o.rightIndent && spacingBefore == o.spacingBefore
			&& spacingAfter == o.spacingAfter && preserveWhiteSpace == o.preserveWhiteSpace
			&& allowOrphanLines == o.allowOrphanLines;
	}

	@Override
	public int hashCode()
	{
		// Alignment is not hashed, and the five floats are summed first. So indent 5 with
		// spacingAfter 0 hashes like indent 0 with spacingAfter 5, yet equals tells them apart.
		return Float.floatToIntBits(indent + leftIndent + rightIndent + spacingBefore + spacingAfter)
			^ (preserveWhiteSpace ? 1 : 0) ^ (allowOrphanLines ? 2 : 0);
	}
}
