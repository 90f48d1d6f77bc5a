/*
 * Turns one value of a stacked area series element into coordinates and path operators. The caller
 * supplies the running sum of the stack for each slot, and locate stores the point of that sum in
 * pointX and pointY. The lower edge of a layer comes from the matching value of the element below,
 * which must already be located for the same slot, or from the zero line for the bottom layer.
 * draw builds the outline of a whole layer slot by slot and fills it. drawSegment only adds one
 * closed quadrilateral and leaves the painting to the caller.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

/**
 * Represents a value of a stacked area series element. The layer of the element is filled between
 * the line through the sums of the stack up to the element and the layer below, or the zero line
 * for the first layer.
 */
public class StackedAreaValue {
	private final float value;
	private ValuePositionDataLabel dataLabel;
	private StackedAreaSeriesElement series;
	private int positionIndex;
	private float pointX;
	private float pointY;

	StackedAreaValue(float value) {
		this.value = value;
	}

	/** Works out the point of the stacked sum at the slot, kept within the plot area. */
	void locate(int slot, float sum) {
		PlotArea plotArea = series.getPlotArea();
		pointX = plotArea.getX() + series.getXAxis().getSlotDistance(slot);
		// This uses the same clipping as AreaValue, so a sum outside the axis range is pinned to
		// the top or bottom edge of the plot area.
		pointY = AreaValue.clip(plotArea, plotArea.getY() + plotArea.getHeight() - series.getYAxis().getDistance(sum));
	}

	/** Gets the y coordinate of the lower edge of the layer: the layer below, or the zero line. */
	float getLowerY(StackedAreaValue below) {
		if (below != null) {
			// This returns whatever the layer below last located. That is correct only if the
			// layer below was drawn or located for this slot first.
			return below.pointY;
		}
		PlotArea plotArea = series.getPlotArea();
		// Zero is measured directly and then clipped, so when 0 lies outside the axis range the
		// nearest edge of the plot area becomes the floor.
		return AreaValue.clip(plotArea, plotArea.getY() + plotArea.getHeight() - series.getYAxis().getDistance(0.0f));
	}

	/**
	 * Adds the value at the slot to the outline of the whole layer. The last value runs back along
	 * the layer below and fills the outline.
	 */
	void draw(PageWriter writer, PlotArea plotArea, int slot, int count, StackedAreaValue below,
			StackedAreaSeriesElement belowSeries, float sum) {
		locate(slot, sum);
		if (slot == 0) {
			// Only slot 0 starts a new subpath; later slots extend it along the top of the layer.
			writer.write_m_(pointX, pointY);
		} else {
			writer.write_l_(pointX, pointY);
		}
		if (slot == count - 1) {
			// This walks back from the last slot to slot 0 along the lower edge. For a count of 3,
			// the top runs through slots 0, 1 and 2, then drops to the lower edge at 2, 1 and 0,
			// and filling closes the shape back to the top at slot 0.
			for (int i = count - 1; i >= 0; i--) {
				// With no element below, lower is null, so getLowerY falls back to the zero line.
				StackedAreaValue lower = belowSeries != null ? belowSeries.getValueList().getDataValue(i) : null;
				writer.write_l_(plotArea.getX() + series.getXAxis().getSlotDistance(i), getLowerY(lower));
			}
			writer.write_f();
		}
	}

	/** Adds the part of the layer between this value and the next to the path of the layer. */
	void drawSegment(PageWriter writer, int slot, int count, StackedAreaValue next, StackedAreaSeriesElement belowSeries,
			float sum, float nextSum, StackedAreaValue below, StackedAreaValue first, float firstSum) {
		locate(slot, sum);
		next.locate(slot + 1, nextSum);
		StackedAreaValue nextBelow = belowSeries != null ? belowSeries.getValueList().getDataValue(slot + 1) : null;
		writer.write_m_(pointX, getLowerY(below));
		writer.write_l_(pointX, pointY);
		writer.write_l_(next.pointX, next.pointY);
		writer.write_l_(next.pointX, getLowerY(nextBelow));
		// This closes the quadrilateral without painting it, so several segments can share one
		// fill or stroke issued by the caller.
		writer.write_h();
	}

	float getPointX() {
		return pointX;
	}

	float getPointY() {
		return pointY;
	}

	int getPositionIndex() {
		return positionIndex;
	}

	void setPositionIndex(int positionIndex) {
		this.positionIndex = positionIndex;
	}

	StackedAreaSeriesElement getSeries() {
		return series;
	}

	void setSeries(StackedAreaSeriesElement series) {
		this.series = series;
	}

	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	public float getValue() {
		return value;
	}
}
