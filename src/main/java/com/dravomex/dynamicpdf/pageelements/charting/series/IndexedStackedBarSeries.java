package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a stacked bar series with its positions on an indexed y axis.
 */
public class IndexedStackedBarSeries extends StackedBarSeries {

	public IndexedStackedBarSeries() {
		this(null, null);
	}

	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
