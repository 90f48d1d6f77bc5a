/*
 * Lays out and draws a chart made of plot areas and legends. Each draw fetches or makes the
 * primary plot area and updates the series. It then sizes that area inside the padding, leaving
 * room for its titles, axis labels and legends, and draws the plot areas and, last, the legends.
 * The layout is worked out again on every draw from the current padding, font size and legend
 * contents.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Represents a chart page element. A chart holds plot areas, which hold the series and axes, the
 * titles above and below them and the legends. The font, size and color of the chart are the
 * defaults for all text in it.
 */
public class Chart extends TaggablePageElement {
	private float x;
	private float y;
	private float width;
	private float height;
	private float leftPadding = 5.0f;
	private float rightPadding = 5.0f;
	private float topPadding = 5.0f;
	private float bottomPadding = 5.0f;
	private Font font = Font.getHelvetica();
	private float fontSize = 12.0f;
	private Color textColor = Grayscale.getBlack();
	private Color backgroundColor;
	private Color borderColor;
	private boolean autoLayout = true;
	private final PlotAreaList plotAreas;
	private final LegendList legends;

	public Chart(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.plotAreas = new PlotAreaList(this);
		this.legends = new LegendList(this);
	}

	/**
	 * Draws the plot areas and the legends. The single plot area takes the room left inside the
	 * padding by its titles and by the legends, which are stacked at the right.
	 */
	@Override
	public void draw(PageWriter writer) {
		// The primary plot area is fetched or made before the series update, so a chart with no
		// plot area gets one.
		PlotArea plotArea = getPrimaryPlotArea();
		plotAreas.updateSeries();
		layOut(plotArea);
		plotAreas.drawPlotAreas(writer);
		legends.draw(writer);
	}

	/**
	 * For a chart at (0, 0), 400 by 300, with padding 5, font size 12, one legend 80 wide, a left
	 * span of 30 and no titles: the legends take 85, and the plot area starts at (35, 5) and is
	 * 275 wide and 266 high.
	 */
	private void layOut(PlotArea plotArea) {
		float legendWidth = 0.0f;
		for (int i = 0; i < legends.size(); i++) {
			Legend legend = legends.getLegend(i);
			if (legend.getVisible() && legend.countVisibleLabels() > 0) {
				// Legends are stacked, so the widest one sets the room taken, not their sum.
				// Hidden legends and legends with no visible labels take none.
				legendWidth = Math.max(legendWidth, legend.getRequiredWidth() + rightPadding);
				// An x of -1 marks a legend not yet placed; it is set so that the legend's right
				// edge meets the right padding.
				if (legend.getX() == -1.0f) {
					legend.setX(x + width - rightPadding - legend.getRequiredWidth());
				}
			}
		}
		// The y axes work out their labels first, so that the room they take can be measured.
		plotArea.getYAxes().updateAxes();
		plotArea.computeYAxisSpans();
		float top = y + topPadding + plotArea.getTopTitles().getTotalHeight();
		// One line of x axis labels and their tick marks stay below the plot area, with its titles.
		float bottom = y + height - bottomPadding - plotArea.getBottomTitles().getTotalHeight()
				- 2.0f * fontSize;
		plotArea.setX(x + leftPadding + plotArea.getLeftSpan());
		plotArea.setY(top);
		plotArea.setWidth(x + width - rightPadding - legendWidth - plotArea.getRightSpan() - plotArea.getX());
		// y grows down the page here, so top lies above bottom and the height is bottom minus top.
		plotArea.setHeight(bottom - top);
	}

	@Override
	public byte getLicenseFlags() {
		return 0x21;
	}

	/** Gets the plot area of the chart, making it if there is none yet. */
	public PlotArea getPrimaryPlotArea() {
		return plotAreas.getOrCreatePlotArea();
	}

	public boolean getAutoLayout() {
		return autoLayout;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public float getBottomPadding() {
		return bottomPadding;
	}

	public Font getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getHeight() {
		return height;
	}

	public float getLeftPadding() {
		return leftPadding;
	}

	public LegendList getLegends() {
		return legends;
	}

	public PlotAreaList getPlotAreas() {
		return plotAreas;
	}

	public float getRightPadding() {
		return rightPadding;
	}

	public Color getTextColor() {
		return textColor;
	}

	public float getTopPadding() {
		return topPadding;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
