/*
 * Typed list that accepts only indexed y axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a indexed y axis.
 */
public class IndexedYAxisLabelList extends YAxisLabelList {

	public IndexedYAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(IndexedYAxisLabel label) {
		addLabel(label);
	}
}
