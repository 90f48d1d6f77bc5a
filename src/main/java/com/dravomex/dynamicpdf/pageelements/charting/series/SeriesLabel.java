/*
 * Holds the text of a pie series caption and draws it centered at the bottom of the area it is
 * given. prepare must run before getRequiredHeight or drawText. Both read the font, and prepare
 * may be the only place it is set, from the chart.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;

/**
 * Represents the caption of a pie series, drawn under the pie within the area of the series.
 */
public class SeriesLabel {
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;

	public SeriesLabel(String text) {
		this.text = text;
	}

	/** Takes the font, size and color the label does not set from the chart. */
	void prepare(Chart chart) {
		if (font == null) {
			font = chart.getFont();
		}
		// A size of zero or less, including the 0 of a field never set, means the chart font size
		// is used.
		if (fontSize <= 0.0f) {
			fontSize = chart.getFontSize();
		}
		if (textColor == null) {
			textColor = chart.getTextColor();
		}
	}

	/** Gets the height the text needs when wrapped to the width. */
	float getRequiredHeight(float width) {
		// The height limit of Float.MAX_VALUE keeps any line from being cut off, so the result is
		// the full height of the wrapped text.
		return font.getTextLines(text.toCharArray(), width, Float.MAX_VALUE, fontSize).getRequiredHeight(0);
	}

	/** Draws the text at the bottom of the area given by the series. */
	void drawText(PageWriter writer, float x, float y, float width, float height) {
		float textHeight = getRequiredHeight(width);
		// Lays the text out at exactly its measured height and starts it at y + height -
		// textHeight, so its block ends at y + height; with y 100, height 200 and text 30 high, it
		// starts at 270.
		font.getTextLines(text.toCharArray(), width, textHeight, fontSize)
			.draw(writer, x, y + height - textHeight, TextAlign.CENTER, textColor, null, 0, false, false, false);
	}

	public String getText() {
		return text;
	}
}
