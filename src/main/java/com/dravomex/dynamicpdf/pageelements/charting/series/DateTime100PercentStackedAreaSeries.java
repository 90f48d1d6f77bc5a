/*
 * Collects the stack values of a 100 percent stacked area series for the base class. Each series
 * element gives one row, filled position by position from its value list after updateNumericValues
 * refreshes that list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

/**
 * Represents a 100% stacked area series with its positions on a date time x axis.
 */
public class DateTime100PercentStackedAreaSeries extends Stacked100PercentAreaSeries {

	public DateTime100PercentStackedAreaSeries() {
		super(null, null);
	}

	@Override
	float[][] getStackValues() {
		float[][] values = new float[getSeriesElements().size()][];
		for (int i = 0; i < values.length; i++) {
			Stacked100PercentAreaValueList list = ((Stacked100PercentAreaSeriesElement) getSeriesElements().get(i)).getValueList();
			list.updateNumericValues();
			// Each row is sized from its own list, so rows may differ in length when the elements
			// have different counts.
			values[i] = new float[list.getCount()];
			for (int position = 0; position < values[i].length; position++) {
				values[i][position] = list.getValueAt(position);
			}
		}
		return values;
	}
}
