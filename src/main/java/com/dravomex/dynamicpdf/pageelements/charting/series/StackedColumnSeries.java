/*
 * Draws a stacked column series, with positions on the x axis and values stacked along y. Before
 * drawing, the series refreshes every layer's value array. Each layer's value list then draws its
 * columns from bottom to top. The list is given the layer array, its own index, the place of the
 * series and the number of neighbouring series. Unlike the 100% series, it passes no totals.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class for stacked column series. The layers stand on each other at each position, and the
 * series sharing a position stand side by side.
 */
public abstract class StackedColumnSeries extends StackedSeries {

	StackedColumnSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
		// Columns are drawn behind the axis, as for the other stacked bar and column series.
		setDrawBehindAxis(true);
	}

	private StackedColumnSeriesElement[] getElements() {
		return (StackedColumnSeriesElement[]) getSeriesElements().toArray(new StackedColumnSeriesElement[0]);
	}

	@Override
	float[][] getStackValues() {
		StackedColumnSeriesElement[] elements = getElements();
		float[][] values = new float[elements.length][];
		for (int i = 0; i < elements.length; i++) {
			// Refreshes the layer's array before it is read, so stack sums and drawing see current
			// values.
			elements[i].getValueList().syncValues();
			values[i] = elements[i].getValueList().getValues();
		}
		return values;
	}

	/** Draws the layers from the bottom of the stack up. */
	@Override
	public void draw(PageWriter writer) {
		StackedColumnSeriesElement[] elements = getElements();
		// Called only for its effect: it brings every layer's value array up to date, and the
		// returned array is dropped.
		getStackValues();
		for (int i = 0; i < elements.length; i++) {
			// Passes the whole layer array together with i, so each list can find the layers below
			// it.
			elements[i].getValueList().drawStackedValues(writer, elements, i, getSeriesIndex(), getGroupCount());
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		StackedColumnSeriesElement[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].getValueList().drawValues(writer);
		}
	}
}
