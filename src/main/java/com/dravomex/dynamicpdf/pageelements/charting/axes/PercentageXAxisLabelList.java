/*
 * Typed list that accepts only percentage x axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a percentage x axis.
 */
public class PercentageXAxisLabelList extends XAxisLabelList {

	public PercentageXAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(PercentageXAxisLabel label) {
		addLabel(label);
	}
}
