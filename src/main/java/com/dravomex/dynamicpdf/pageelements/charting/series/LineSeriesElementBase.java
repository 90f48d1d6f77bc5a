/*
 * Holds the line drawing settings that the stacked and 100% stacked line layers share, on top of
 * the position and date range that RangedSeriesElement keeps. A new layer draws a solid line one
 * unit wide, with butt caps, miter joins and no marker.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;

/**
 * Base class for the layers of stacked line series: the style of the line through the values and
 * the marker on each value.
 */
public abstract class LineSeriesElementBase extends RangedSeriesElement {
	private LineStyle lineStyle = LineStyle.getSolid();
	private float width = 1.0f;
	/**
	 * Nothing here assigns the marker, so getMarker returns null unless a subclass sets it;
	 * callers must handle null.
	 */
	private Marker marker;
	private LineCap lineCap = LineCap.BUTT;
	private LineJoin lineJoin = LineJoin.MITER;

	LineSeriesElementBase(String name, Color color, Legend legend) {
		super(name, color, legend);
	}

	public LineCap getLineCap() {
		return lineCap;
	}

	public LineJoin getLineJoin() {
		return lineJoin;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public Marker getMarker() {
		return marker;
	}

	public float getWidth() {
		return width;
	}
}
