/*
 * Gives a series its drawing hooks: draw for the series itself, drawOverlay for what goes on top,
 * and the label methods. By default the overlay calls drawDataLabels, which calls drawLabels,
 * which draws nothing.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for the series a plot area draws. The series list draws the series behind the axes
 * first, then the axes, then the other series, and last the data labels of all of them.
 */
public abstract class SeriesBase extends PlotAreaElement {
	private boolean drawBehindAxis;

	protected SeriesBase() {
	}

	/** Draws the series. */
	public abstract void draw(PageWriter writer);

	/** Draws the data labels of the series; the pie and 100% area series name it drawLabels. */
	public void drawDataLabels(PageWriter writer) {
		// A subclass may override either drawDataLabels or drawLabels; overriding this one
		// bypasses drawLabels.
		drawLabels(writer);
	}

	/** Draws the labels of the series. A series without data labels draws nothing. */
	public void drawLabels(PageWriter writer) {
	}

	/** Draws what lies over all series and axes: the data labels. */
	public void drawOverlay(PageWriter writer) {
		drawDataLabels(writer);
	}

	public boolean getDrawBehindAxis() {
		return drawBehindAxis;
	}

	public void setDrawBehindAxis(boolean drawBehindAxis) {
		this.drawBehindAxis = drawBehindAxis;
	}
}
