/*
 * Draws a 100% stacked bar series. The series gathers the values of its layers by position and
 * sums their sizes into stack totals. Each layer's value list then draws its bars against those
 * totals. The list is given the layer array, its own index in it, the place of the series among
 * its neighbours and how many neighbours there are.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Base class for 100% stacked bar series. The layers stand on each other at each position, and the
 * series sharing a position stand side by side.
 */
public abstract class Stacked100PercentBarSeries extends Stacked100PercentSeries {

	Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
		setDrawBehindAxis(true);
	}

	@Override
	boolean isHorizontal() {
		// Positions run along the y axis, so configureXAxis gives x the percentage value axis and
		// getGroupCount counts bar series.
		return true;
	}

	private Stacked100PercentBarSeriesElement[] getElements() {
		return (Stacked100PercentBarSeriesElement[]) getSeriesElements().toArray(new Stacked100PercentBarSeriesElement[0]);
	}

	@Override
	float[][] getStackValues() {
		Stacked100PercentBarSeriesElement[] elements = getElements();
		float[][] values = new float[elements.length][];
		for (int i = 0; i < elements.length; i++) {
			// Rebuilds each layer's array before reading it, so the stack sums use the current
			// values.
			elements[i].getValueList().rebuildValueArray();
			values[i] = elements[i].getValueList().getValues();
		}
		return values;
	}

	/** Draws the layers from the bottom of the stack up. */
	@Override
	public void draw(PageWriter writer) {
		Stacked100PercentBarSeriesElement[] elements = getElements();
		// getStackTotals rebuilds every value array through getStackValues, so the lists are
		// current before any layer draws.
		float[] totals = getStackTotals();
		for (int i = 0; i < elements.length; i++) {
			// Passes the whole layer array together with i, so each list can find the layers below
			// it.
			elements[i].getValueList().drawValues(writer, elements, i, getSeriesIndex(), getGroupCount(), totals);
		}
	}

	@Override
	public void drawDataLabels(PageWriter writer) {
		Stacked100PercentBarSeriesElement[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].getValueList().draw(writer);
		}
	}
}
