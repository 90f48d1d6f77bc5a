/*
 * Adds only a no-argument constructor that passes null for both base constructor arguments,
 * leaving the rest to the base class.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a 100% stacked column series with its positions on a date time x axis.
 */
public class DateTime100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	public DateTime100PercentStackedColumnSeries() {
		super(null, null);
	}
}
