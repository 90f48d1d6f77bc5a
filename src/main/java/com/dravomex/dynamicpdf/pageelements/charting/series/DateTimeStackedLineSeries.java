/*
 * Provides the stack values of a stacked line series and draws its layers. getStackValues rebuilds
 * each element's value list and reads one row per element. draw and drawDataLabels both fetch the
 * stack totals first. Each value list then draws with those totals, its index and the full element
 * list, so a line can follow the running sum of the layers up to it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

/**
 * Represents a stacked line series with its positions on a date time x axis.
 */
public class DateTimeStackedLineSeries extends StackedSeries {

	public DateTimeStackedLineSeries() {
		super(null, null);
		// The lines are set not to be drawn behind the axis, unlike the stacked area series.
		setDrawBehindAxis(false);
	}

	@Override
	float[][] getStackValues() {
		float[][] values = new float[getSeriesElements().size()][];
		for (int i = 0; i < values.length; i++) {
			StackedLineValueList list = ((StackedLineSeriesElement) getSeriesElements().get(i)).getValueList();
			// The values are rebuilt first, so the point count and each read use the current data.
			list.rebuildValues();
			values[i] = new float[list.getPointCount()];
			for (int position = 0; position < values[i].length; position++) {
				values[i][position] = list.getValueOrZero(position);
			}
		}
		return values;
	}

	/** Draws the line of each layer through the sums of the stack up to it. */
	@Override
	public void draw(PageWriter writer) {
		float[] totals = getStackTotals();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			StackedLineValueList list = ((StackedLineSeriesElement) getSeriesElements().get(i)).getValueList();
			// Segments are recomputed on every draw, before drawLines strokes them.
			list.computeSegments();
			list.drawLines(writer, totals, i, getSeriesElements());
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		float[] totals = getStackTotals();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			((StackedLineSeriesElement) getSeriesElements().get(i)).getValueList().drawLabels(writer, totals);
		}
	}
}
