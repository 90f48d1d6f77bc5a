/*
 * Concrete stacked column series that starts with both axes null; configureXAxis and
 * configureYAxis supply the defaults.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a stacked column series with its positions on an indexed x axis.
 */
public class IndexedStackedColumnSeries extends StackedColumnSeries {

	public IndexedStackedColumnSeries() {
		super(null, null);
	}
}
