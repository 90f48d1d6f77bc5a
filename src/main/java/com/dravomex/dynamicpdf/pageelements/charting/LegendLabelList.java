/*
 * Keeps legend labels in the order added, without duplicates.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * Represents the labels of a legend.
 */
public class LegendLabelList {
	private final ArrayList<LegendLabel> labels = new ArrayList<LegendLabel>();

	LegendLabelList() {
	}

	/** Adds a label unless the list already holds it. */
	public void addLabel(LegendLabel label) {
		// LegendLabel keeps Object's equals, so only the same label object counts as already held.
		if (!labels.contains(label)) {
			labels.add(label);
		}
	}

	public LegendLabel getLegendLabel(int index) {
		return labels.get(index);
	}

	public int size() {
		return labels.size();
	}
}
