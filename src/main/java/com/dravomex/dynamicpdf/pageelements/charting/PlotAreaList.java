/*
 * Keeps the plot areas of one chart in insertion order and drives their layout, drawing, series
 * updates and x-axis measurements. Areas enter through add or getOrCreatePlotArea, and each is
 * bound to the owning chart. The first entry is also kept in firstPlotArea. Most loops read a flag
 * from PlotAreaElement on each call and may stop after the first area.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class PlotAreaList {
	private Chart chart;
	private ArrayList plotAreas;
	/**
	 * Set by add when the list reaches one entry, or by getOrCreatePlotArea; once set,
	 * getOrCreatePlotArea returns it instead of creating a default.
	 */
	private PlotArea firstPlotArea;
	private static final String errorMessage = decryptString(81, toCharArrayFixed(""));

	PlotAreaList(Chart chart) {
		this.chart = chart;
		this.plotAreas = new ArrayList();
	}

	/**
	 * The default area is centred at half the chart's size: a chart at (0,0) of 400x200 gives an
	 * area at (100,50) of 200x100.
	 */
	PlotArea getOrCreatePlotArea() {
		if (this.firstPlotArea == null) {
			float plotAreaWidth = this.chart.getWidth() / 4.0F;
			float plotAreaHeight = this.chart.getHeight() / 4.0F;
			this.firstPlotArea = new PlotArea(plotAreaWidth + this.chart.getX(), plotAreaHeight + this.chart.getY(), this.chart.getWidth() / 2.0F, this.chart.getHeight() / 2.0F);
			this.firstPlotArea.setChart(this.chart);
			this.plotAreas.add(this.firstPlotArea);
		}

		return this.firstPlotArea;
	}

	/**
	 * Areas are stacked downward, each y being the running sum of earlier spacing, heights and
	 * gaps. With spacing [10,5], gap [2,…] and height 100, the first y is 10 and the second is
	 * 10+100+2+5 = 117. Both arrays need an entry for every area visited.
	 */
	void layoutPlotAreas(float labelWidth, float[] plotAreasSpacing, float[] gapSpacing, float plotAreaWidth, float plotAreaHeight) {
		int modeFlag = PlotAreaElement.getMode();
		float offset = 0.0F;

		for (int i = 0; i < this.plotAreas.size(); i++) {
			PlotArea plotArea = (PlotArea)this.plotAreas.get(i);
			offset += plotAreasSpacing[i];
			plotArea.setX(labelWidth);
			plotArea.setY(offset);
			plotArea.setWidth(plotAreaWidth);
			plotArea.setHeight(plotAreaHeight);
			offset += plotAreaHeight + gapSpacing[i];
			// A nonzero mode flag lays out only the first area.
			if (modeFlag != 0) {
				break;
			}
		}

	}

	void drawPlotAreas(PageWriter writer) {
		int modeFlag = PlotAreaElement.getMode();

		for (int i = 0; i < this.plotAreas.size(); i++) {
			PlotArea plotArea = (PlotArea)this.plotAreas.get(i);

			try {
				// With auto layout, a missing size falls back to half of the chart
				if (plotArea.getChart().getAutoLayout()) {
					if (plotArea.getWidth() <= 0.0F) {
						plotArea.setWidth(plotArea.getChart().getWidth() / 2.0F);
						// The area also moves to the chart's midpoint, so a chart at x 0 with
						// width 400 gives width 200 at x 200.
						plotArea.setX(plotArea.getChart().getX() + plotArea.getChart().getWidth() / 2.0F);
					}

					if (plotArea.getHeight() <= 0.0F) {
						plotArea.setHeight(plotArea.getChart().getHeight() / 2.0F);
						plotArea.setY(plotArea.getChart().getY() + plotArea.getChart().getHeight() / 2.0F);
					}
				}
			} catch (GeneratorException e) {
				throw rethrow(e);
			}

			try {
				// The negated form also rejects a NaN width or height, which a plain <= test would
				// let through.
				if (!(plotArea.getWidth() > 0.0F) || !(plotArea.getHeight() > 0.0F)) {
					throw new GeneratorException(errorMessage);
				}

				plotArea.draw(writer);
			} catch (GeneratorException e) {
				throw rethrow(e);
			}

			if (modeFlag != 0) {
				throw new GeneratorException(errorMessage);
			}
		}

	}

	/**
	 * An area added here first becomes firstPlotArea, so a later getOrCreatePlotArea returns it
	 * rather than creating a default.
	 */
	public PlotArea add(float x, float y, float width, float height) {
		PlotArea plotArea = new PlotArea(x, y, width, height);

		try {
			this.plotAreas.add(plotArea);
			plotArea.setChart(this.chart);
			if (this.plotAreas.size() == 1) {
				this.firstPlotArea = plotArea;
			}
		} catch (GeneratorException e) {
			throw rethrow(e);
		}

		return plotArea;
	}

	void updateSeries() {
		int continueFlag = PlotAreaElement.getContinueFlag();

		for (int i = 0; i < this.plotAreas.size(); i++) {
			PlotArea plotArea = (PlotArea)this.plotAreas.get(i);

			try {
				// Only series whose maximum value is above zero are recalculated.
				if (plotArea.getSeries().getMaxValue() > 0.0F) {
					plotArea.getSeries().recalculate();
				}
			} catch (GeneratorException e) {
				throw rethrow(e);
			}

			// A zero continue flag stops after the first area.
			if (continueFlag == 0) {
				break;
			}
		}

	}

	/**
	 * Returns 0 when the list is empty or no spacing is positive.
	 */
	float getMaxXAxesSpacing() {
		int continueFlag = PlotAreaElement.getContinueFlag();
		float tempValue = 0.0F;

		for (int i = 0; i < this.plotAreas.size(); i++) {
			PlotArea plotArea = (PlotArea)this.plotAreas.get(i);
			float xAxesPlotAreaTempVal = plotArea.getXAxes().getSpacing();
			if (tempValue < xAxesPlotAreaTempVal) {
				tempValue = xAxesPlotAreaTempVal;
			}

			if (continueFlag == 0) {
				break;
			}
		}

		return tempValue;
	}

	float getMaxXAxesOffset() {
		int modeFlag = PlotAreaElement.getMode();
		float tempValue = 0.0F;

		for (int i = 0; i < this.plotAreas.size(); i++) {
			PlotArea plotArea = (PlotArea)this.plotAreas.get(i);
			float xAxesPlotAreaTempVal = plotArea.getXAxes().getOffset();
			if (tempValue < xAxesPlotAreaTempVal) {
				tempValue = xAxesPlotAreaTempVal;
			}

			// With a nonzero mode flag only the first area's offset counts.
			if (modeFlag != 0) {
				break;
			}
		}

		return tempValue;
	}

	public int size() {
		return this.plotAreas.size();
	}

	/**
	 * Returns the backing list itself, so changes made by the caller alter this collection.
	 */
	ArrayList getPlotAreas() {
		return this.plotAreas;
	}

	public PlotArea getPlotArea(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return (PlotArea)this.plotAreas.get(index);
	}

	/**
	 * Returns the exception unchanged so call sites can write throw rethrow(e).
	 */
	private static GeneratorException rethrow(GeneratorException ex) {
		return ex;
	}

	/**
	 * Each character is XORed in place with a key chosen by its position modulo 7 and with the
	 * given key, and the result is interned.
	 */
	private static String decryptString(int key, char[] data) {
		int l = data.length;
		int x = 0;

		int keyByte;
		for(; l > x; ++x) {
			char currentChar = data[x];
			switch (x % 7) {
				case 0:
					keyByte = 14;
					break;
				case 1:
					keyByte = 8;
					break;
				case 2:
					keyByte = 39;
					break;
				case 3:
					keyByte = 70;
					break;
				case 4:
					keyByte = 90;
					break;
				case 5:
					keyByte = 83;
					break;
				default:
					keyByte = 100;
			}

			data[x] = (char)(currentChar ^ keyByte ^ key);
		}

		return (new String(data)).intern();
	}

	private static char[] toCharArrayFixed(String s) {
		char[] charArray = s.toCharArray();
		// A one-character input gets an extra XOR with 100 before decryptString runs.
		if (charArray.length == 1) {
			charArray[0] = (char)(charArray[0] ^ 100);
		}

		return charArray;
	}
}
