/*
 * Adds only a no-argument constructor that passes null for both base constructor arguments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a 100% stacked bar series with its positions on an indexed y axis.
 */
public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries {

	public Indexed100PercentStackedBarSeries() {
		super(null, null);
	}
}
