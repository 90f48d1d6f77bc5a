/*
 * Marks the label list of a numeric y axis and adds nothing to its base.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the list of labels of a numeric y axis.
 */
public class NumericYAxisLabelList extends YAxisLabelList {

	public NumericYAxisLabelList() {
	}
}
