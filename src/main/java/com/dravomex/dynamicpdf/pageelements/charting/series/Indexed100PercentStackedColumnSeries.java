/*
 * Adds only a no-argument constructor that passes null for both base constructor arguments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a 100% stacked column series with its positions on an indexed x axis.
 */
public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries {

	public Indexed100PercentStackedColumnSeries() {
		super(null, null);
	}
}
