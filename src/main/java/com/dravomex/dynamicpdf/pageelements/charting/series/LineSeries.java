package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

public abstract class LineSeries extends LegendXYSeries {
	/**
	 * Constructor.
	 * 
	 * @param name The name of the series.
	 * @param xAxis The XAxis used to plot the points of this series.
	 * @param yAxis The YAxis used to plot the points of this series.
	 * @param color The color used by this series.
	 * @param lineStyle The style of the line path connecting the points.
	 * @param width The width of the line segments.
	 * @param marker The Marker used to mark the points in this series.
	 * @param legend The Legend used to label this series. If null, no Legend
	 *                 is set.
	 */
	LineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color,
			LineStyle lineStyle, float width, Marker marker, Legend legend) {
		super(name, xAxis, yAxis, color);
		super.setDrawBehindAxis(false);
		if (legend != null) {
			super.setLegend(legend);
		}
		this.lineStyle = lineStyle;
		this.width = width;
		this.marker = marker;
	}

	/**
	 * Gets the default line width.
	 * 
	 * @return The default line width.
	 */
	static float getDefaultWidth() {
		return defaultWidth;
	}

	/**
	 * Gets the default line style.
	 * 
	 * @return The default line style.
	 */
	static LineStyle getDefaultLineStyle() {
		return defaultLineStyle;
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
			valueList.rebuildPositions();
			valueList.computeSegmentTypes();
			valueList.drawLines(writer);
		}
	}

	/**
	 * Sets the list of values in this series.
	 * 
	 * @param newValue The new LineValueList object.
	 */
	void setValueList(LineValueList newValue) {
		valueList = newValue;
	}

	/**
	 * Draws the data labels.
	 * 
	 * @param writer The PageWriter.
	 */
	@Override
	public void drawDataLabels(PageWriter writer) {
		valueList.drawDataLabels(writer);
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
	 * Gets the LineCap style for the line path.
	 * 
	 * @return The LineCap style for for the line paths.
	 */
	public LineCap getLineCap() {
		return lineCap;
	}

	/**
	 * Gets the LineJoin style for the line path.
	 * 
	 * @return The LineJoin style for the line paths.
	 */
	public LineJoin getLineJoin() {
		return lineJoin;
	}

	/**
	 * Gets the LineStyle used for joining the points.
	 * 
	 * @return The LineStyle object used to join the points.
	 */
	public LineStyle getLineStyle() {
		return lineStyle;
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
	 * Gets the width of the line segments connecting the points.
	 * 
	 * @return The width of the line segments.
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Gets the number of points contained in this series.
	 */
	int getPointCount() {
		return valueList.size() == 0 ? 0 : valueList.size();
	}

	/** Gets the axis the positions of the values run along, the x axis. */
	public XAxis getPositionAxis() {
		return getXAxis();
	}

	/** Gets the axis the values are measured on, the y axis. */
	public YAxis getValueAxis() {
		return getYAxis();
	}

	public LineValueList getValueList() {
		return valueList;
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
	 * Sets the LineCap style for the line path.
	 * 
	 * @param newValue The new LineCap style.
	 */
	public void setLineCap(LineCap newValue) {
		lineCap = newValue;
	}

	/**
	 * Sets the LineJoin style for the line path.
	 * 
	 * @param newValue The new LineJoin style.
	 */
	public void setLineJoin(LineJoin newValue) {
		lineJoin = newValue;
	}

	/**
	 * Sets the LineStyle object that defines the style of the line that is
	 * drawn when joining the points in this series.
	 * 
	 * @param newValue The new LineStyle object.
	 */
	public void setLineStyle(LineStyle newValue) {
		lineStyle = newValue;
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

	/**
	 * Sets the new width of the line segments.
	 * 
	 * @param newValue The new width of the line segments.
	 */
	public void setWidth(float newValue) {
		width = newValue;
	}

	private static final String defaultValueFormat = decodeString(45,
			toCharArray(""));
	private static float defaultWidth = 1.0F;
	private static LineStyle defaultLineStyle = LineStyle.getSolid();

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 14;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 31;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 91;
				break;
			default:
				mask = 110;
			}
			chars[i] = (char) (c ^ key ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x6E);
		return chars;
	}

	/** The list of values in this series. */
	private LineValueList valueList;
	/** The width of the line segments connecting the points. */
	private float width;
	/** The format of the number in data labels. */
	private String valueFormat = defaultValueFormat;
	/** The Marker object used to mark the points. */
	private Marker marker;
	/** The ValuePositionDataLabel used to label the points. */
	private ValuePositionDataLabel dataLabel;
	/** The LineStyle used for stroking the lines connecting the points. */
	private LineStyle lineStyle;
	/** The LineCap style for the line paths. */
	private LineCap lineCap = LineCap.BUTT;
	/** The LineJoin style for the line paths. */
	private LineJoin lineJoin = LineJoin.MITER;

}
