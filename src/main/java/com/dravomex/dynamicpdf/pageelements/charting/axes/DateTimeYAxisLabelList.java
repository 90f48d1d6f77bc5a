/*
 * Typed list that accepts only date time y axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a date time y axis.
 */
public class DateTimeYAxisLabelList extends YAxisLabelList {

	public DateTimeYAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(DateTimeYAxisLabel label) {
		addLabel(label);
	}
}
