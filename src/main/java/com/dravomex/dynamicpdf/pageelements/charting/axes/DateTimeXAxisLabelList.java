/*
 * Typed list that accepts only date time x axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a date time x axis.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList {

	public DateTimeXAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(DateTimeXAxisLabel label) {
		addLabel(label);
	}
}
