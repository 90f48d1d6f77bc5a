package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series with its positions on an indexed x axis.
 */
public class IndexedStackedColumnSeries extends StackedColumnSeries {

	public IndexedStackedColumnSeries() {
		this(null, null);
	}

	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis) {
		super(xAxis, yAxis);
	}
}
