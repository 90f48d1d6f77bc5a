/*
 * One layer of a 100% stacked area series. The layer owns the value list that holds its values and
 * hands area drawing and label drawing to that list. The series supplies the stack totals for
 * both. getValues and getValueList return the same list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;

/**
 * Represents one layer of a 100% stacked area series.
 */
public class Stacked100PercentAreaSeriesElement extends RangedSeriesElement {
	/**
	 * Bound to this element when the element is built; final, so every getter returns this one
	 * list.
	 */
	private final Stacked100PercentAreaValueList valueList = new Stacked100PercentAreaValueList(this);
	/**
	 * Nothing here assigns the marker, so getMarker returns null unless it is set elsewhere.
	 */
	private Marker marker;
	private String percentageFormat;

	public Stacked100PercentAreaSeriesElement(String name) {
		super(name, null, null);
		// Copies the value format once, at construction, so a later change to the value format
		// does not reach the percentage format.
		this.percentageFormat = getValueFormat();
	}

	/** Fills the layer between the previous layer and the sums of the stack up to this one. */
	void drawArea(PageWriter writer, Stacked100PercentAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
		// previous is the layer below, which this layer is filled from; totals holds the whole of
		// each stack by position.
		valueList.draw(writer, getPlotArea(), previous, totals, index, elements);
	}

	void drawDataLabels(PageWriter writer, float[] totals) {
		valueList.drawLabels(writer, totals);
	}

	@Override
	public PercentageDataLabel getDataLabel() {
		// Casts the inherited label, so the call throws ClassCastException if a label of another
		// kind was set.
		return (PercentageDataLabel) super.getDataLabel();
	}

	public Marker getMarker() {
		return marker;
	}

	public String getPercentageFormat() {
		return percentageFormat;
	}

	/** Gets the stacked series the element is a layer of. */
	public StackedSeries getSeries() {
		return getParentSeries();
	}

	/** Gets the values of the element, as the area values read them. */
	public Stacked100PercentAreaValueList getValues() {
		return valueList;
	}

	public Stacked100PercentAreaValueList getValueList() {
		return valueList;
	}
}
