/*
 * Holds the name and color that every part of a multi-part series shares. When a legend is given,
 * the part is also hooked into it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * Base class for the elements of a series that is made of several parts, such as the slices of a
 * pie or the layers of a stacked series. Each element has its own name, color and legend label.
 */
public abstract class SeriesElement extends PlotAreaElement {
	private String name;
	private Color color;

	/**
	 * Leaves the name, color and legend unset, for subclasses that fill them in later.
	 */
	SeriesElement() {
	}

	SeriesElement(String name, Color color, Legend legend) {
		this.name = name;
		this.color = color;
		// A null legend leaves the legend unset; StackedSeries later gives such elements the
		// legend of their series.
		if (legend != null) {
			setLegend(legend);
		}
	}

	public Color getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** The legend keeps the label and draws it; the series needs no reference to it. */
	void setLegendLabel(LegendLabel legendLabel) {
	}

	public void setName(String name) {
		this.name = name;
	}
}
