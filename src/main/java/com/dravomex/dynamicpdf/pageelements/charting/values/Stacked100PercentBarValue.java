/*
 * Draws a bar segment sized by its share of the stack total. All the work is handed to drawShare,
 * which receives the adjacent segment, so the share starts where that segment ends, along with the
 * group layout and the total.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a value of a 100% stacked bar series element: a segment of the bar as long as the
 * share of the value in the stack at its position.
 */
public class Stacked100PercentBarValue extends StackedBarValue {

	Stacked100PercentBarValue(float value) {
		super(value);
	}

	/** Draws the share of the value in the total of the stack after the adjacent segment. */
	void draw(PageWriter writer, Stacked100PercentBarValue adjacent, int position, int groupIndex, int groupCount, int elementIndex,
			float total) {
		// The total is passed through unchanged, so the caller must sum the stack at this position
		// first.
		drawShare(writer, adjacent, position, groupIndex, groupCount, total);
	}
}
