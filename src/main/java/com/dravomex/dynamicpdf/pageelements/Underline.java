/*
 * Holds the position, offset, line width and color of one underline. endX starts equal to startX,
 * so the line has no length until endX is moved, and lineY stays 0 until it is set.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * An underline of a stretch of formatted text, from startX to endX at offset below the line at
 * lineY, drawn with the given width and color.
 */
class Underline
{
	float startX;
	float endX;
	float lineY;
	float offset;
	float lineWidth;
	Color color;

	Underline(FormattedTextArea area, float startX, float offset, float lineWidth, Color color)
	{
		this.startX = startX;
		this.endX = startX;
		this.offset = offset;
		this.lineWidth = lineWidth;
		this.color = color;
	}
}
