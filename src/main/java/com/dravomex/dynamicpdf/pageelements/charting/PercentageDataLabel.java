/*
 * Extends the value label with a percentage part, which comes first in the label text.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a data label of a 100% stacked series, which can also show the share of a value.
 */
public class PercentageDataLabel extends ValuePositionDataLabel {
	private boolean showPercentage;

	public PercentageDataLabel(boolean showValue, boolean showPosition, boolean showSeries, boolean showPercentage) {
		super(showValue, showPosition, showSeries);
		this.showPercentage = showPercentage;
	}

	/** Builds the text of the label, the percentage first, then the parts a value label shows. */
	public String getText(String value, String position, String series, String percentage) {
		// With percentage and value shown and the rest hidden, 25% and 10 give the prefix, 25%,
		// the separator, 10 and the suffix; no separator comes before the first part.
		StringBuilder text = new StringBuilder();
		appendPart(text, showPercentage, percentage);
		appendPart(text, getShowValue(), value);
		appendPart(text, getShowPosition(), position);
		appendPart(text, getShowSeries(), series);
		return getPrefix() + text + getSuffix();
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}
}
