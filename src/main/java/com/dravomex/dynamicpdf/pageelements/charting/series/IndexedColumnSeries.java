package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

/**
 * Represents a column series with its positions on an indexed x axis.
 */
public class IndexedColumnSeries extends ColumnSeries {

	public IndexedColumnSeries(String name) {
		this(name, null, null, null, 0.0f, null, null);
	}

	public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		setValueList(new ColumnValueList(this) { });
	}
}
