/*
 * Typed list that accepts only percentage y axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a percentage y axis.
 */
public class PercentageYAxisLabelList extends YAxisLabelList {

	public PercentageYAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(PercentageYAxisLabel label) {
		addLabel(label);
	}
}
