/*
 * One layer of a 100% stacked bar series. It owns the layer's value list and exposes the inherited
 * range updates under the names setMinPosition and setMaxPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

import java.util.Calendar;

/**
 * Represents one layer of a 100% stacked bar series.
 */
public class Stacked100PercentBarSeriesElement extends RangedSeriesElement {
	private final Stacked100PercentBarValueList valueList = new Stacked100PercentBarValueList(this);

	public Stacked100PercentBarSeriesElement(String name) {
		super(name, null, null);
	}

	/** Gets the axis the positions of the bars run along, the y axis. */
	public YAxis getAxis() {
		return getYAxis();
	}

	/** The range of the positions and dates of the values, as the value list names it. */
	public void setMaxPosition(float position) {
		// Despite its name, this only widens: a position below the stored maximum is ignored.
		updateMaxPosition(position);
	}

	public void setMinPosition(float position) {
		updateMinPosition(position);
	}

	/**
	 * The date overloads widen the date range the same way and never replace a wider bound.
	 */
	public void setMaxPosition(Calendar date) {
		updateMaxPosition(date);
	}

	public void setMinPosition(Calendar date) {
		updateMinPosition(date);
	}

	public Stacked100PercentBarValueList getValueList() {
		return valueList;
	}
}
