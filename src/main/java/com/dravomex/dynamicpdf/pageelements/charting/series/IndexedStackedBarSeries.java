/*
 * Concrete stacked bar series that starts with both axes null; configureXAxis and configureYAxis
 * supply the defaults.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a stacked bar series with its positions on an indexed y axis.
 */
public class IndexedStackedBarSeries extends StackedBarSeries {

	public IndexedStackedBarSeries() {
		super(null, null);
	}
}
