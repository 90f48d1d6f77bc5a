package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a numeric y axis.
 */
public class NumericYAxisLabelList extends YAxisLabelList {

	public NumericYAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(NumericYAxisLabel label) {
		addLabel(label);
	}
}
