/*
 * Adds only a no-argument constructor that passes null for both base arguments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a stacked bar series with its positions on a date time y axis.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries {

	public DateTimeStackedBarSeries() {
		super(null, null);
	}
}
