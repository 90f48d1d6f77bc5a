package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.ColumnValueList;

public abstract class ColumnSeries extends LegendXYSeries {
	/**
	 * Constructor.
	 * 
	 * @param name The name of the series.
	 * @param xAxis The XAxis used to plot the points of this series.
	 * @param yAxis The YAxis used to plot the points of this series.
	 * @param color The color used by this series.
	 * @param borderWidth The border width used for the columns.
	 * @param borderColor The border color used for the columns.
	 * @param legend The Legend used to label this series. If null, no Legend
	 *                 is set.
	 */
	ColumnSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
			float borderWidth, Color borderColor, Legend legend) {
		super(name, xAxis, yAxis, color);
		super.setDrawBehindAxis(true);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
	}

	/**
	 * Sets the index of this series when used in a group of ColumnSeries
	 * objects.
	 * 
	 * @param newValue The new index to be set.
	 */
	void setSeriesIndex(int newValue) {
		seriesIndex = newValue;
	}

	/**
	 * Draws the columns of this series, except data labels.
	 * 
	 * @param writer The current PageWriter.
	 */
	@Override
	public void draw(PageWriter writer) {
		valueList.rebuildValues();
		int[] flowState = XYSeries.getFlowState();
		int numberOfSeriesPerGroup = 0;
		if ((this instanceof DateTimeColumnSeries)) {
			numberOfSeriesPerGroup = getPlotArea().getSeries()
					.getDateTimeColumnIndex();
			if (flowState == null) {
				numberOfSeriesPerGroup = getPlotArea().getSeries()
						.getIndexedColumnIndex();
			}
		} else {
			numberOfSeriesPerGroup = getPlotArea().getSeries()
					.getIndexedColumnIndex();
		}
		valueList
				.drawScaledValues(writer, seriesIndex, numberOfSeriesPerGroup);
	}

	/**
	 * Sets the list of values in this series.
	 * 
	 * @param newValue The new ColumnValueList object.
	 */
	void setValueList(ColumnValueList newValue) {
		valueList = newValue;
	}

	/**
	 * Draws the data labels.
	 * 
	 * @param writer The PageWriter.
	 */
	@Override
	public void drawDataLabels(PageWriter writer) {
		valueList.drawValues(writer);
	}

	/**
	 * Gets the Color used to paint the border of the columns in this series.
	 * 
	 * @return The Color object used to paint the border of the columns.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Gets the width used to paint the border of the columns in this series.
	 * 
	 * @return The float specifying the border width of the columns.
	 */
	public float getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Gets the BarColumnValuePositionDataLabel used to paint the value labels.
	 * 
	 * @return The BarColumnValuePositionDataLabel object currently used by this
	 *         series.
	 */
	public BarColumnValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Gets the String format used to paint the values of this series.
	 * 
	 * @return The value format currently used by this series.
	 */
	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * Gets the list of values in this series.
	 * 
	 * @return The ColumnValueList object currently used by this series.
	 */
	public ColumnValueList getValueList() {
		return valueList;
	}

	/**
	 * Sets the new Color to be used to paint the border of the columns in this
	 * series.
	 * 
	 * @param newValue The new Color object.
	 */
	public void setBorderColor(Color newValue) {
		borderColor = newValue;
	}

	/**
	 * Sets the new border width to use for stroking the columns.
	 * 
	 * @param newValue The new border width.
	 */
	public void setBorderWidth(float newValue) {
		borderWidth = newValue;
	}

	/**
	 * Sets the new BarColumnValuePositionDataLabel to be used to paint the value
	 * labels.
	 * 
	 * @param newValue The new BarColumnValuePositionDataLabel object.
	 */
	public void setDataLabel(BarColumnValuePositionDataLabel newValue) {
		dataLabel = newValue;
	}

	/**
	 * Sets the new String format to be used to paint the values of this series.
	 * 
	 * @param newValue The new String containing the value format.
	 */
	public void setValueFormat(String newValue) {
		valueFormat = newValue;
	}

	private static final String defaultValueFormat = decodeString(10,
			toCharArray(""));

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 107;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 120;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 92;
				break;
			default:
				mask = 11;
			}
			chars[i] = (char) (c ^ key ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0xB);
		return chars;
	}

	/** The list of values in this series. */
	private ColumnValueList valueList;

	/** The format of the number in data labels. */
	private String valueFormat = defaultValueFormat;
	/** The BarColumnValuePositionDataLabel used to label the columns. */
	private BarColumnValuePositionDataLabel dataLabel;
	/** The Color used to stroke the columns. */
	private Color borderColor;
	/** The border width. */
	private float borderWidth = 1.0F;
	/** The index of this series in its group. */
	private int seriesIndex;

}
