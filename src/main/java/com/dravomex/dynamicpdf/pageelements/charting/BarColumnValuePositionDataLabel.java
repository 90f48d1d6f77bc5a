package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a value position data label of a bar or column series.
 */
public class BarColumnValuePositionDataLabel extends ValuePositionDataLabel {

	public BarColumnValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries) {
		super(showValue, showPosition, showSeries);
	}
}
