/*
 * Provides the stack values of a 100 percent stacked line series and draws its layers.
 * getStackValues turns each element's value list into one row. draw and drawDataLabels both fetch
 * the stack totals first, then let each element's value list draw with them. Drawing also receives
 * the element index and the full element list, so a layer can sit on the sum of the layers before
 * it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

/**
 * Represents a 100% stacked line series with its positions on a date time x axis.
 */
public class DateTime100PercentStackedLineSeries extends Stacked100PercentSeries {

	public DateTime100PercentStackedLineSeries() {
		super(null, null);
		// The lines are set not to be drawn behind the axis, unlike the stacked area series.
		setDrawBehindAxis(false);
	}

	@Override
	float[][] getStackValues() {
		float[][] values = new float[getSeriesElements().size()][];
		for (int i = 0; i < values.length; i++) {
			Stacked100PercentLineValueList list = ((Stacked100PercentLineSeriesElement) getSeriesElements().get(i)).getValueList();
			// Refreshes the samples first so that the row length and its values come from the
			// current points.
			list.populateSamples();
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
			Stacked100PercentLineValueList list = ((Stacked100PercentLineSeriesElement) getSeriesElements().get(i)).getValueList();
			// The path commands are rebuilt on every draw, before drawLines strokes them.
			list.computePathCommands();
			list.drawLines(writer, totals, i, getSeriesElements());
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		// The totals are fetched again here, so labels match the same stack as the lines when
		// nothing changed in between.
		float[] totals = getStackTotals();
		for (int i = 0; i < getSeriesElements().size(); i++) {
			((Stacked100PercentLineSeriesElement) getSeriesElements().get(i)).getValueList().drawLabels(writer, totals);
		}
	}
}
