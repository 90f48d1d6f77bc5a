/*
 * Adds only a no-argument constructor that passes null for both base arguments.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

/**
 * Represents a stacked column series with its positions on a date time x axis.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries {

	public DateTimeStackedColumnSeries() {
		super(null, null);
	}
}
