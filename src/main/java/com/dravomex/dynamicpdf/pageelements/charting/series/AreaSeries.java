package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.AreaValueList;

public abstract class AreaSeries extends LegendXYSeries {
	/**
	 * Constructor.
	 * 
	 * @param name The name of the series.
	 * @param xAxis The XAxis used to plot the points of this series.
	 * @param yAxis The YAxis used to plot the points of this series.
	 * @param color The color used by this series.
	 * @param marker The Marker used to mark the points in this series.
	 * @param legend The Legend used to label this series. If null, no Legend
	 *                 is set.
	 */
	AreaSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
			Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color);
		super.setDrawBehindAxis(true);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.marker = marker;
	}

	/**
	 * Draws the items contained in this series, except data labels, if the
	 * series has any values.
	 * 
	 * @param writer The current PageWriter.
	 */
	@Override
	public void draw(PageWriter writer) {
		if (valueList.size() > 0) {
			valueList.updateValueArray();
			valueList.createPlotValues();
			valueList.draw(writer);
		}
	}

	/**
	 * Sets the list of values in this series.
	 * 
	 * @param newValue The new AreaValueList object.
	 */
	void setValueList(AreaValueList newValue) {
		valueList = newValue;
	}

	/**
	 * Draws the data labels.
	 * 
	 * @param writer The PageWriter.
	 */
	@Override
	public void drawDataLabels(PageWriter writer) {
		valueList.writeDataLabels(writer);
	}

	/**
	 * Gets the ValuePositionDataLabel used to paint the value labels.
	 * 
	 * @return The ValuePositionDataLabel object currently used by this series.
	 */
	public ValuePositionDataLabel getDataLabel() {
		return dataLabel;
	}

	/**
	 * Gets the Marker used to mark the points in this series.
	 * 
	 * @return The Marker object currently used by this series.
	 */
	public Marker getMarker() {
		return marker;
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
	 * @return The AreaValueList object currently used by this series.
	 */
	/** Gets the axis the positions of the values run along, the x axis. */
	public XAxis getPositionAxis() {
		return getXAxis();
	}

	public AreaValueList getValueList() {
		return valueList;
	}

	/**
	 * Gets the number of points in this series.
	 */
	int getPointCount() {
		return valueList.size();
	}

	/**
	 * Sets the new ValuePositionDataLabel to be used to paint the value labels.
	 * 
	 * @param newValue The new ValuePositionDataLabel object.
	 */
	public void setDataLabel(ValuePositionDataLabel newValue) {
		dataLabel = newValue;
	}

	/**
	 * Sets the new Marker to be used to mark the points in this series.
	 * 
	 * @param newValue The new Marker object.
	 */
	public void setMarker(Marker newValue) {
		marker = newValue;
	}

	/**
	 * Sets the new String format to be used to paint the values of this series.
	 * 
	 * @param newValue The new String containing the value format.
	 */
	public void setValueFormat(String newValue) {
		valueFormat = newValue;
	}

	private static final String defaultValueFormat = decodeString(14,
			toCharArray(""));

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 20;
				break;
			case 2:
				mask = 5;
				break;
			case 3:
				mask = 47;
				break;
			case 4:
				mask = 23;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 28;
			}
			chars[i] = (char) (c ^ key ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x1C);
		return chars;
	}

	/** The format of the number in data labels. */
	private String valueFormat = defaultValueFormat;
	/** The AreaValueList object used to hold the values in this series. */
	private AreaValueList valueList;
	/** The Marker used to mark the points of this series. */
	private Marker marker;
	/** The ValuePositionDataLabel used to label the points of this series. */
	private ValuePositionDataLabel dataLabel;
}
