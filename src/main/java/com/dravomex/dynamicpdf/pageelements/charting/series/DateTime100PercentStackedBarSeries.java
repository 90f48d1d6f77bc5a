/*
 * Adds only a no-argument constructor that passes null for both base constructor arguments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a 100% stacked bar series with its positions on a date time y axis.
 */
public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public DateTime100PercentStackedBarSeries() {
		super(null, null);
	}
}
