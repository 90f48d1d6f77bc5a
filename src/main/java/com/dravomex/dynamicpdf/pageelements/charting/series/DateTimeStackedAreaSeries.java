/*
 * Provides the stack values of a stacked area series and fills its layers. getStackValues builds
 * one row per element from that element's position values. draw fetches the stack totals, then has
 * each element's value list fill its data values and draw its area on top of the previous element.
 * drawDataLabels reuses the same totals so each label sits on its own layer.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

/**
 * Represents a stacked area series with its positions on a date time x axis.
 */
public class DateTimeStackedAreaSeries extends StackedSeries {

	public DateTimeStackedAreaSeries() {
		super(null, null);
		// Flagged to draw behind the axis, unlike the stacked line series.
		setDrawBehindAxis(true);
	}

	@Override
	float[][] getStackValues() {
		float[][] values = new float[getSeriesElements().size()][];
		for (int i = 0; i < values.length; i++) {
			StackedAreaValueList list = ((StackedAreaSeriesElement) getSeriesElements().get(i)).getValueList();
			// Position values are computed before the count and values are read, so the row
			// reflects the current data.
			list.computePositionValues();
			values[i] = new float[list.getPositionCount()];
			for (int position = 0; position < values[i].length; position++) {
				values[i][position] = list.getPositionValue(position);
			}
		}
		return values;
	}

	/** Fills the layers from the bottom of the stack up, each on the one below. */
	@Override
	public void draw(PageWriter writer) {
		float[] totals = getStackTotals();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			StackedAreaSeriesElement element = (StackedAreaSeriesElement) getSeriesElements().get(i);
			// The bottom layer gets null; every other layer gets the element just before it, which
			// keeps the draw order from the bottom of the stack up.
			StackedAreaSeriesElement below = i > 0 ? (StackedAreaSeriesElement) getSeriesElements().get(i - 1) : null;
			// The data values are refilled on every draw, before drawFill reads them.
			element.getValueList().fillDataValues();
			element.getValueList().drawFill(writer, getPlotArea(), below, totals, i, getSeriesElements());
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		float[] totals = getStackTotals();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			((StackedAreaSeriesElement) getSeriesElements().get(i)).getValueList().drawLabels(writer, totals);
		}
	}
}
