/*
 * Typed list that accepts only numeric x axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a numeric x axis.
 */
public class NumericXAxisLabelList extends XAxisLabelList {

	public NumericXAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(NumericXAxisLabel label) {
		addLabel(label);
	}
}
