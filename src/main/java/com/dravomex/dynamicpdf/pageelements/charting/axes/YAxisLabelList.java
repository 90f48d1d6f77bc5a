/*
 * Base class for y axis label lists. drawLabels asks the inherited getLabelPosition for each label
 * and draws only the labels that get a position, because Float.MIN_VALUE marks a label that falls
 * off the axis range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Base class for the label lists of y axes.
 */
public class YAxisLabelList extends AxisLabelList {

	YAxisLabelList() {
	}

	/** Draws every label whose value lies on the axis range. */
	void drawLabels(PageWriter pageWriter, PlotArea plotArea, YAxis yAxis) {
		for (int i = 0; i < size(); i++) {
			YAxisLabel label = (YAxisLabel) getLabel(i);
			float position = getLabelPosition(label);
			if (position != Float.MIN_VALUE) {
				label.draw2(pageWriter, plotArea, yAxis, position);
			}
		}
	}
}
