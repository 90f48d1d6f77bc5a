package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.BarValueList;

/**
 * Represents a bar series with its positions on an indexed y axis.
 */
public class IndexedBarSeries extends BarSeries {

	public IndexedBarSeries(String name) {
		this(name, null, null, null, 0.0f, null, null);
	}

	public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		setValueList(new BarValueList(this) { });
	}
}
