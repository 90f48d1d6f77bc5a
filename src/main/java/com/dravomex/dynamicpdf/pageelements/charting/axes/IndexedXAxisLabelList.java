/*
 * Typed list that accepts only indexed x axis labels and passes each one to the inherited
 * addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a indexed x axis.
 */
public class IndexedXAxisLabelList extends XAxisLabelList {

	public IndexedXAxisLabelList() {
	}

	/** Adds a label to the list. */
	public void add(IndexedXAxisLabel label) {
		addLabel(label);
	}
}
