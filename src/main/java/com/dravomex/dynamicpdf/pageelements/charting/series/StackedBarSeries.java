/*
 * Draws a stacked bar series, with positions on the y axis and values stacked along x. Before
 * drawing, the series refreshes every layer's value array. Each layer's value list then draws its
 * bars from bottom to top. The list is given the layer array, its own index, the place of the
 * series and the number of neighbouring series. Unlike the 100% series, it passes no totals.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class for stacked bar series. The layers stand on each other at each position, and the
 * series sharing a position stand side by side.
 */
public abstract class StackedBarSeries extends StackedSeries {

	StackedBarSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
		setDrawBehindAxis(true);
	}

	@Override
	boolean isHorizontal() {
		// Positions run along y, so configureXAxis gives x the numeric value axis and
		// getGroupCount counts bar series.
		return true;
	}

	private StackedBarSeriesElement[] getElements() {
		return (StackedBarSeriesElement[]) getSeriesElements().toArray(new StackedBarSeriesElement[0]);
	}

	@Override
	float[][] getStackValues() {
		StackedBarSeriesElement[] elements = getElements();
		float[][] values = new float[elements.length][];
		for (int i = 0; i < elements.length; i++) {
			// Refreshes the layer's array before it is read, so stack sums and drawing see current
			// values.
			elements[i].getValueList().updateValues();
			values[i] = elements[i].getValueList().getValues();
		}
		return values;
	}

	/** Draws the layers from the bottom of the stack up. */
	@Override
	public void draw(PageWriter writer) {
		StackedBarSeriesElement[] elements = getElements();
		// Called only for its effect: it brings every layer's value array up to date, and the
		// returned array is dropped.
		getStackValues();
		for (int i = 0; i < elements.length; i++) {
			// Passes the whole layer array together with i, so each list can find the layers below
			// it.
			elements[i].getValueList().drawStacked(writer, elements, i, getSeriesIndex(), getGroupCount());
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		StackedBarSeriesElement[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].getValueList().draw(writer);
		}
	}
}
