/*
 * Represents a scatter series of numeric x/y points whose values are held in an XYScatterValueList
 * built for the series. draw goes to writeLines, which has the list draw its values with or
 * without joining lines, and drawDataLabels goes to writeMarkers, which has the list draw its
 * labels. The series keeps a running minimum and maximum that start inverted and only widen
 * through extendMinValue and extendMaxValue. Every constructor except the nine-argument one
 * delegates to it, and that one sets the default formats, line cap and line join.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList;

public class XYScatterSeries extends LegendXYSeries
{
  /**
   * Two strings filled once when the class loads: slot 0 becomes the starting x value format and
   * slot 1 the starting y value format.
   */
  private static final String[] labels = decodeStringSet();
  private XYScatterDataLabel dataLabel = null;
  String xValueFormat;
  String yValueFormat;
  private boolean lineDisplay;
  private LineCap lineCap;
  private LineJoin lineJoin;
  private float minValue;
  private float maxValue;
  private LineStyle lineStyle;
  private float width;
  private Marker marker;
  private XYScatterValueList values;
  /**
   * Width and line style given by constructors that take neither.
   */
  private static float defaultWidth = 1.0F;

  private static LineStyle defaultLineStyle = LineStyle.getSolid();

  // Splits the encoded data into length-prefixed parts and decodes each one.
  private static String[] decodeStringSet()
  {
    // The result always has two slots, and each pass of the loop fills the next one.
    String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    int partLength = 4;
    // Starting at -1 with a part length of 4, the first pass moves position to 0 and then past the
    // part to 4.
    int position = -1;
    while (true)
    {
      position++;
      String part = decodeString(20, toCharArray(encoded.substring(0 * (position), 0 * (position + partLength))));
      decoded[(index++)] = part;
      position = partLength + position;
      // The loop ends once position reaches the length of the data; otherwise the character at
      // position gives the length of the next part.
      if (position >= length)
        break;
      partLength = encoded.charAt(position);
    }
    return decoded;
  }

  /**
   * Works like the decoder in the stacked element class but uses this class's own seven masks; the
   * mask and key are combined before the XOR, and the array is overwritten in place.
   */
  private static String decodeString(int key, char[] chars)
  {
    int length = chars.length;
    for (int index = 0; length > index; index++)
    {
      char c = chars[index];
      int mask;
      switch (index % 7)
      {
      case 0:
        mask = 1;
        break;
      case 1:
        mask = 54;
        break;
      case 2:
        mask = 50;
        break;
      case 3:
        mask = 99;
        break;
      case 4:
        mask = 79;
        break;
      case 5:
        mask = 59;
        break;
      default:
        mask = 35;
      }
      chars[index] = (char)(c ^ (mask ^ key));
    }
    return new String(chars).intern();
  }

  private static char[] toCharArray(String text)
  {
    char[] chars = text.toCharArray();
    // Only a single-character input gets the extra XOR with 0x23.
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 0x23);
    return chars;
  }

  public XYScatterSeries(String name)
  {
    this(name, null, null, null, defaultWidth, defaultLineStyle, null, null, false);
  }

  public XYScatterSeries(String name, Marker marker)
  {
    this(name, null, null, null, defaultWidth, defaultLineStyle, null, marker, false);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis)
  {
    this(name, xAxis, yAxis, null, defaultWidth, defaultLineStyle, null, null, false);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color)
  {
    this(name, xAxis, yAxis, color, defaultWidth, defaultLineStyle, null, null, false);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width)
  {
    this(name, xAxis, yAxis, color, width, defaultLineStyle, null, null, false);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle)
  {
    this(name, xAxis, yAxis, color, width, lineStyle, null, null, false);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend)
  {
    this(name, xAxis, yAxis, color, width, lineStyle, legend, null, false);
  }

  /**
   * Passes the name, axes and color to the base class, then sets fixed defaults before applying
   * the caller's arguments. A null legend keeps whatever legend the base class set.
   */
  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Legend legend, Marker marker, boolean lineDisplay)
  {
    super(name, xAxis, yAxis, color);

    this.xValueFormat = labels[0];
    this.yValueFormat = labels[1];

    // Overwritten below by the lineDisplay argument, so the argument always wins.
    this.lineDisplay = false;

    this.lineCap = LineCap.BUTT;
    this.lineJoin = LineJoin.MITER;

    // Inverted on purpose: the minimum starts at the int maximum and the maximum at the int
    // minimum, so the first value passed to each extend method replaces them.
    this.minValue = 2147483647;
    this.maxValue = -2147483648;

    // Turns off drawing behind the axis for every scatter series.
    super.setDrawBehindAxis(false);
    if (legend != null)
      super.setLegend(legend);
    this.lineStyle = lineStyle;
    this.width = width;
    this.lineDisplay = lineDisplay;
    this.marker = marker;

    // The value list is created last and receives this series.
    this.values = new XYScatterValueList(this);
  }

  public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle, Marker marker)
  {
    this(name, xAxis, yAxis, color, width, lineStyle, null, marker, false);
  }

  public XYScatterSeries(String name, boolean lineDisplay)
  {
    this(name, null, null, null, defaultWidth, defaultLineStyle, null, null, lineDisplay);
  }

  @Override
  public void draw(PageWriter writer)
  {
    writeLines(writer);
  }

  @Override
  public void drawDataLabels(PageWriter writer)
  {
    writeMarkers(writer);
  }

  /** Widens the y value range of the series. */
  public void extendMaxYValue(float value)
  {
    // Goes through the base class recordMax rather than extendMaxValue; minValue and maxValue are
    // private here, so these y methods cannot change them.
    recordMax(value);
  }

  public void extendMinYValue(float value)
  {
    recordMin(value);
  }

  /** The x value range, as the series list reads it for a numeric x axis. */
  @Override
  public float getUpperLimit()
  {
    return this.minValue;
  }

  @Override
  public float getLowerLimit()
  {
    return this.maxValue;
  }

  @Override
  public void writeLines(PageWriter writer)
  {
    // lineDisplay is passed through, so the list is told whether to join the points.
    this.values.drawValues(writer, this.lineDisplay);
  }

  @Override
  public void writeMarkers(PageWriter writer)
  {
    this.values.drawLabels(writer);
  }

  @Override
  public void extendMaxValue(float value)
  {
    // Only a larger value raises the maximum: after extendMaxValue(5) and then extendMaxValue(3),
    // the maximum stays 5.
    if (value > this.maxValue)
      this.maxValue = value;
  }

  @Override
  public void extendMinValue(float value)
  {
    // Only a smaller value lowers the minimum; until both extend methods have run once, minValue
    // is greater than maxValue.
    if (value < this.minValue)
      this.minValue = value;
  }

  @Override
  public float getMaxValue()
  {
    return this.maxValue;
  }

  public XYScatterDataLabel getDataLabel()
  {
    return this.dataLabel;
  }

  public LineCap getLineCap()
  {
    return this.lineCap;
  }

  public boolean getLineDisplay()
  {
    return this.lineDisplay;
  }

  public LineJoin getLineJoin()
  {
    return this.lineJoin;
  }

  public LineStyle getLineStyle()
  {
    return this.lineStyle;
  }

  public Marker getMarker()
  {
    return this.marker;
  }

  public XYScatterValueList getValues()
  {
    return this.values;
  }

  public float getWidth()
  {
    return this.width;
  }

  public NumericXAxis getXAxis()
  {
    return (NumericXAxis)getBaseXAxis();
  }

  public String getXValueFormat()
  {
    return this.xValueFormat;
  }

  public NumericYAxis getYAxis()
  {
    return (NumericYAxis)getBaseYAxis();
  }

  public String getYValueFormat()
  {
    return this.yValueFormat;
  }

  @Override
  public float getMinValue()
  {
    return this.minValue;
  }

  /**
   * Package-private count of the points held in the value list.
   */
  int pointCount()
  {
    return this.values.size();
  }

  public void setDataLabel(XYScatterDataLabel dataLabel)
  {
    this.dataLabel = dataLabel;
  }

  public void setLineCap(LineCap lineCap)
  {
    this.lineCap = lineCap;
  }

  public void setLineDisplay(boolean lineDisplay)
  {
    this.lineDisplay = lineDisplay;
  }

  public void setLineJoin(LineJoin lineJoin)
  {
    this.lineJoin = lineJoin;
  }

  public void setLineStyle(LineStyle lineStyle)
  {
    this.lineStyle = lineStyle;
  }

  public void setMarker(Marker marker)
  {
    this.marker = marker;
  }

  public void setWidth(float width)
  {
    this.width = width;
  }

  public void setXValueFormat(String xValueFormat)
  {
    this.xValueFormat = xValueFormat;
  }

  public void setYValueFormat(String yValueFormat)
  {
    this.yValueFormat = yValueFormat;
  }
}
