/*
 * Holds one point of a line series and emits the path segment from it to the next point. setSeries
 * links the point to its series and records its value into the series' min and max. Both draw
 * methods turn the value and slot index into screen coordinates using the axes' scale, interval
 * and offset. They store those coordinates on this point and on the next one, then write move (m)
 * and line (l) operators. drawSegment also clips the segment to the y-axis range, while
 * drawSimpleSegment draws it unclipped.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

public class LineValue
{
  private float value;
  private ValuePositionDataLabel dataLabel;
  /**
   * Screen position of this point, written by the segment drawing of this point or of its
   * predecessor.
   */
  private float screenX;
  private float screenTop;
  private float screenY;
  private LineSeries series;
  private int position;
  
  LineValue(float value)
  {
    this.value = value;
  }
  
  LineValue(float value, ValuePositionDataLabel dataLabel)
  {
    this.value = value;
    this.dataLabel = dataLabel;
  }
  
  // x at which the line through (px, py) and (qx, qy) reaches the y given by cordinate2
  private float interpolateX(float px, float py, float qx, float qy, float nullCoordinate, float cordinate2)
  {
    // Divides the y distance by the segment's slope. Example: a line from (0, 100) to (40, 0) has
    // slope -2.5, so for y 50 it gives (50 - 100) / -2.5 + 0 = 20.
    return (cordinate2 - py) / ((qy - py) / (qx - px)) + px;
  }
  
  int getPosition()
  {
    return position;
  }
  
  void setScreenY(float screenY)
  {
    this.screenY = screenY;
  }
  
  void setPosition(int position)
  {
    this.position = position;
  }
  
  /**
   * startState 'm' opens a new subpath at the start point, and any other char continues the
   * current path with a line. endState 'm' only moves to the end point. drawStart controls whether
   * the start point is emitted at all.
   */
  void drawSegment(PageWriter pageWriter, int index, LineValue nextValue, char startState, char endState, boolean drawStart)
  {
    float topCrossX = 0.0F;
    PlotArea plotArea = this.series.getPlotArea();
    XAxis xAxis = this.series.getXAxis();
    YAxis yAxis = this.series.getYAxis();
    float xScale = xAxis.getScale();
    float yScale = yAxis.getScale();
    float yMin = yAxis.getMinValue();
    float yMax = yAxis.getMaxValue();
    // Height above the axis minimum in points. Example: min 0, interval 10, scale 20 and value 25
    // give 25 × 20 / 10 = 50.
    float startHeight = (this.value - yMin) * yScale / yAxis.getInterval();
    Resource[] recheck = StackedLineValue.getSharedResources();
    float endHeight = (nextValue.getValue() - yMin) * yScale / yAxis.getInterval();
    // Screen y grows downward from the plot top. Example: plot y 100, height 200, height above min
    // 50 and offset 0 give startY = 300 - 50 = 250.
    float startY = plotArea.getHeight() + plotArea.getY() - startHeight - yAxis.getOffset() * yScale;
    float endY = plotArea.getHeight() + plotArea.getY() - endHeight - yAxis.getOffset() * yScale;
    // Example: plot x 50, x offset 0.5, x scale 40 and index 2 give startX 50 + 20 + 80 = 150 and
    // endX 190.
    float startX = plotArea.getX() + xAxis.getOffset() * xScale + index * xScale;
    float endX = plotArea.getX() + xAxis.getOffset() * xScale + (index + 1) * xScale;
    float bottomY = plotArea.getHeight() + plotArea.getY();
    float topY = plotArea.getY();
    float bottomCrossX = interpolateX(startX, startY, endX, endY, 0.0F, bottomY);
    // The modes cover how the two points sit against [yMin, yMax]: 1 enters from below, 2 stays
    // inside, 3 leaves downward, 4 crosses from below to above, 7 from above to below, 5 leaves
    // upward, and 6 enters from above. Their conditions never overlap. Mode 0, with both points
    // below or both above, draws nothing.
    int mode = 0;
    if ((this.value < yMin) && (nextValue.getValue() >= yMin) && (nextValue.getValue() <= yMax)) {
      mode = 1;
    }
    if ((this.value >= yMin) && (this.value <= yMax) && (nextValue.getValue() >= yMin) && (nextValue.getValue() <= yMax)) {
      mode = 2;
    }
    if ((this.value >= yMin) && (this.value <= yMax) && (nextValue.getValue() < yMin)) {
      mode = 3;
    }
    if ((this.value < yMin) && (nextValue.getValue() > yMax))
    {
      mode = 4;
      topCrossX = interpolateX(startX, startY, endX, endY, 0.0F, topY);
    }
    if ((this.value > yMax) && (nextValue.getValue() < yMin))
    {
      mode = 7;
      topCrossX = interpolateX(startX, startY, endX, endY, topCrossX, topY);
    }
    if ((this.value >= yMin) && (this.value <= yMax) && (nextValue.getValue() > yMax))
    {
      topCrossX = interpolateX(startX, startY, endX, endY, topCrossX, topY);
      mode = 5;
    }
    if ((this.value > yMax) && (nextValue.getValue() >= yMin) && (nextValue.getValue() <= yMax))
    {
      topCrossX = interpolateX(startX, startY, endX, endY, topCrossX, topY);
      mode = 6;
    }
    // The coordinates are stored before the line-style check, so both points get them even when no
    // line is drawn.
    setScreenY(startY);
    setScreenX(startX);
    nextValue.setScreenX(endX);
    nextValue.setScreenY(endY);
    if (this.series.getLineStyle() != LineStyle.getNone())
    {
      if (mode == 1)
      {
        drawStart = true;
        // When the next value equals yMin, the bottom crossing is the end point itself, so only a
        // move is written.
        if (nextValue.getValue() == yMin)
        {
          pageWriter.write_m_(bottomCrossX, bottomY);
          if(recheck != null) {
            return; }
        }
        pageWriter.write_m_(bottomCrossX, bottomY);
        pageWriter.write_l_(endX, endY);
        if(recheck != null) {
          return; }
      }
      if (mode == 2)
      {
        if (drawStart)
          if (startState == 'm')
          {
            pageWriter.write_m_(startX, startY);
            if(recheck == null) {
              pageWriter.write_l_(startX, startY);
            }
          }
          else
          {
            pageWriter.write_l_(startX, startY);
          }
        if (endState == 'm')
        {
          pageWriter.write_m_(endX, endY);
          if(recheck != null) {
            return; }
        }
        pageWriter.write_l_(endX, endY);
        if(recheck != null) {
          return; }
      }
      if (mode == 3)
      {
        if (drawStart)
          if (startState == 'm')
          {
            pageWriter.write_m_(startX, startY);
            if(recheck == null) {
              pageWriter.write_l_(startX, startY);
            }
          }
          else
          {
            pageWriter.write_l_(startX, startY);
          }
        if (endState == 'm')
        {
          pageWriter.write_m_(bottomCrossX, bottomY);
          if(recheck != null) {
            return; }
        }
        pageWriter.write_l_(bottomCrossX, bottomY);
        if(recheck != null)
        {
          return;
        }
      }
      if (mode == 4)
      {
        pageWriter.write_m_(bottomCrossX, bottomY);
        pageWriter.write_l_(topCrossX, topY);
        if(recheck != null) {
          return; }
      }
      if (mode == 7)
      {
        pageWriter.write_m_(topCrossX, topY);
        pageWriter.write_l_(bottomCrossX, bottomY);
        if(recheck != null) {
          return; }
      }
      if (mode == 5)
      {
        if (drawStart)
          if (startState == 'm')
          {
            pageWriter.write_m_(startX, startY);
            if(recheck == null) {
              pageWriter.write_l_(startX, startY);
            }
          }
          else
          {
            pageWriter.write_l_(startX, startY);
          }
        if (endState == 'm')
        {
          pageWriter.write_m_(topCrossX, topY);
          if(recheck != null) {
            return; }
        }
        pageWriter.write_l_(topCrossX, topY);
        if(recheck != null)
        {
          return;
        }
      }
      if (mode == 6)
      {
        // When the next value equals yMax, the top crossing coincides with the end point, so only
        // a move is written.
        if (nextValue.getValue() == yMax)
        {
          pageWriter.write_m_(topCrossX, topY);
          if(recheck != null) {
            return; }
        }
       pageWriter.write_m_(topCrossX, topY);
       pageWriter.write_l_(endX, endY);
      }
    }
  }
  
  /**
   * Unclipped variant with no y-offset term: points outside the axis range land outside the plot.
   * With drawStart it opens a new subpath at the start point; without it, it only extends the
   * current path to the end point.
   */
  void drawSimpleSegment(PageWriter pageWriter, int index, LineValue nextValue, boolean drawStart)
  {
    PlotArea plotArea = this.series.getPlotArea();
    XAxis xAxis = this.series.getXAxis();
    YAxis yAxis = this.series.getYAxis();
    float startOffset = index * xAxis.getScale();
    float endOffset = (index + 1) * xAxis.getScale();
    float startHeight = (this.value - yAxis.getMinValue()) * yAxis.getScale() / yAxis.getInterval();
    float endHeight = (nextValue.getValue() - yAxis.getMinValue()) * yAxis.getScale() / yAxis.getInterval();
    float startY = plotArea.getHeight() + plotArea.getY() - startHeight;
    float endY = plotArea.getHeight() + plotArea.getY() - endHeight;
    float startX = startOffset + (plotArea.getX() + xAxis.getScale() * xAxis.getOffset());
    float endX = plotArea.getX() + xAxis.getOffset() * xAxis.getScale() + endOffset;
    setScreenY(startY);
    setScreenX(startX);
    nextValue.setScreenX(endX);
    nextValue.setScreenY(endY);
    if (series.getLineStyle() != LineStyle.getNone())
    {
      if (drawStart)
      {
        pageWriter.write_m_(startX, startY);
        pageWriter.write_l_(endX, endY);
      }
      else
      {
        pageWriter.write_l_(endX, endY);
      }
    }
  }
  
  /**
   * Also records the value into the series' max and min, so each point affects the axis range once
   * it is attached.
   */
  void setSeries(LineSeries lineSeries)
  {
    this.series = lineSeries;
    lineSeries.recordMax(this.value);
    lineSeries.recordMin(this.value);
  }
  
  float getScreenY()
  {
    return this.screenY;
  }
  
  void setScreenX(float screenX)
  {
    this.screenX = screenX;
  }
  
  float getScreenX()
  {
    return this.screenX;
  }
  
  void setScreenTop(float screenTop)
  {
    this.screenTop = screenTop;
  }
  
  float getScreenTop()
  {
    return this.screenTop;
  }
  
  LineSeries getSeries()
  {
    return this.series != null ? this.series : null;
  }
 
  public ValuePositionDataLabel getDataLabel()
  {
    return dataLabel;
  }
  
  public float getValue()
  {
    return this.value;
  }
  
  public void setDataLabel(ValuePositionDataLabel dataLabel)
  {
    this.dataLabel = dataLabel;
  }
}
