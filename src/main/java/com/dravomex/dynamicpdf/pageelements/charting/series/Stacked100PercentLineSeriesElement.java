/*
 * One layer of a 100% stacked line series. It owns the layer's value list, keeps the format of its
 * percentage labels, and gives the label and y axis back as their percentage types.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

/**
 * Represents one layer of a 100% stacked line series.
 */
public class Stacked100PercentLineSeriesElement extends LineSeriesElementBase {
	private final Stacked100PercentLineValueList valueList = new Stacked100PercentLineValueList(this);
	private String percentageFormat;

	public Stacked100PercentLineSeriesElement(String name) {
		super(name, null, null);
		// Copies the value format once, at construction, so a later change to the value format
		// does not reach the percentage format.
		this.percentageFormat = getValueFormat();
	}

	@Override
	public PercentageDataLabel getDataLabel() {
		return (PercentageDataLabel) super.getDataLabel();
	}

	/** Gets the y axis, a percentage axis for a 100% stacked series. */
	@Override
	public PercentageYAxis getYAxis() {
		// Casts the inherited axis, so the call throws ClassCastException when the y axis is not a
		// PercentageYAxis.
		return (PercentageYAxis) super.getYAxis();
	}

	/** Gets the format of the percentages in the data labels. */
	public String getPercentageFormat() {
		return percentageFormat;
	}

	public Stacked100PercentLineValueList getValueList() {
		return valueList;
	}
}
