/*
 * Holds the text and style of one legend entry and the layout sizes the legend gives it. The
 * legend measures the one-line width with getRequiredWidth and sets the layout width, height and
 * symbol width before drawing the label. draw breaks the text into lines that fit the layout box.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents the text of one entry in a legend, next to the symbol of its series.
 */
public class LegendLabel {
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	private TextAlign align;
	/**
	 * Starts true, and this class never changes it.
	 */
	private boolean visible = true;
	private float layoutWidth;
	private float layoutHeight;
	private float symbolWidth;
	private PlotAreaElement plotAreaElement;

	public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align) {
		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.align = align;
	}

	/** Draws the text in its layout box with its top left corner at the given point. */
	void draw(PageWriter writer, float x, float y) {
		// Layout width and height are zero until they are set, so draw must follow the legend's
		// layout; a null text throws here.
		font.getTextLines(text.toCharArray(), layoutWidth, layoutHeight, fontSize)
			.draw(writer, x, y, align, textColor, null, 0, false, false, false);
	}

	/** Gets the width the text needs on one line. */
	float getRequiredWidth() {
		// Measured afresh on each call, so a change of font or size shows at once.
		return font.getTextWidth(text.toCharArray(), fontSize);
	}

	float getLayoutHeight() {
		return layoutHeight;
	}

	float getLayoutWidth() {
		return layoutWidth;
	}

	float getSymbolWidth() {
		return symbolWidth;
	}

	/** Gets the series or series element this label stands for. */
	PlotAreaElement getSeriesElement() {
		// Null until setPlotAreaElement is called.
		return plotAreaElement;
	}

	void setLayoutHeight(float layoutHeight) {
		this.layoutHeight = layoutHeight;
	}

	void setLayoutWidth(float layoutWidth) {
		this.layoutWidth = layoutWidth;
	}

	void setSymbolWidth(float symbolWidth) {
		this.symbolWidth = symbolWidth;
	}

	public void setPlotAreaElement(PlotAreaElement plotAreaElement) {
		this.plotAreaElement = plotAreaElement;
	}

	public Font getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}
}
