/*
 * Keeps the values of one line series and turns them into a position-indexed float array, with
 * Float.MAX_VALUE (written 3.4028235E+38F here) as the sentinel for a position with no value.
 * Values arrive through addValue, and rebuildPositions must run before computeSegmentTypes,
 * drawLines or drawDataLabels, because all three read positionValues. drawLines strokes the
 * segments between neighbouring valued positions and ends by calling drawMarkers. drawMarkers
 * stores each point's screen coordinates on its LineValue, and drawDataLabels reuses them.
 * findValue links each slot back to its LineValue by matching both position and value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Belongs to exactly one LineSeries, which supplies the axes, plot area, pen settings, marker and
 * label used when drawing.
 */
public class LineValueList
{
  /**
   * Message of the GeneratorException thrown by addValue when a value already in the list is added
   * again.
   */
  private static final String valueAddMessage;
  /**
   * LineValue objects in insertion order; null until the first addValue, which is why size and
   * getLineValue test for null.
   */
  private ArrayList values;
  /**
   * One value per chart position, filled by rebuildPositions; a slot holding the Float.MAX_VALUE
   * sentinel has no value.
   */
  private float[] positionValues;
  private ArrayList extraValues;
  /**
   * Per-position codes from computeSegmentTypes: 'm' starts a path, 'l' continues one, 'x' has no
   * value; the clipped branch of drawLines reads them.
   */
  private char[] segmentTypes;
  private LineSeries series;

  /**
   * addValue stamps this series on every value it accepts.
   */
  public LineValueList(LineSeries series)
  {
    this.series = series;
  }

  /**
   * Computes the text of valueAddMessage once, when the class loads; the result is interned.
   */
  static
  {
    char[] all = toKeyChars("");
    int length = all.length;
    for (int i = 0; length > i; ++i)
    {
      char ch = all[i];
      int key;
      switch (i % 7)
      {
        case 0:
          key = 78;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 20;
          break;
        case 4:
          key = 116;
          break;
        case 5:
          key = 95;
          break;
        default:
          key = 75;
          break;
      }
      all[i] = (char)(key ^ 0x16 ^ ch);
    }
    valueAddMessage = new String(all).intern();
  }

  /**
   * Grows positionValues so that index becomes a valid slot: the new array has length index+1, is
   * seeded with the sentinel, and the old entries are copied over its front. rebuildPositions
   * calls it only when index lies past the end, so the copy always fits.
   */
  private void ensureCapacity(int index){
    float[] array = new float[index+1];
    int i=0;
    while(i<array.length){
      array[i] = Float.MAX_VALUE;
      i++;
      if(StackedLineValue.getSharedResources() == null)
        break;}
    System.arraycopy(positionValues, 0, array, 0, positionValues.length);
    positionValues = array;
  }

  /**
   * Looks at earlier series in the list, starting at i-1, and returns the screen top of the
   * LineValue behind the first value found at pos. It returns 0 when that LineValue cannot be
   * found or no value is found. Example: for i = 2, if series 1 is empty at pos and series 0 holds
   * a value there, the result is series 0's screen top.
   */
  float getPreviousValue(ArrayList series, int i, int pos)
  {
    for (int j = i - 1; j >= 0; --j)
    {
      LineSeries lineSeries = (LineSeries)series.get(j);
      if (Float.compare(lineSeries.getValueList().getValueAt(pos), 3.4028235E+38F) != 0)
      {
        LineValue lineValue = lineSeries.getValueList().findValue(lineSeries.getValueList().getValueAt(pos), pos);
        if (lineValue != null)
          return lineValue.getScreenTop();
        else
          return 0;
      }
      if (StackedLineValue.getSharedResources() == null)
        break;
    }
    return 0f;
  }

  /**
   * Returns the first position whose stored value equals val exactly, or Integer.MAX_VALUE when
   * none does. Passing the sentinel matches an empty slot; NaN never matches, because == is false
   * for NaN.
   */
  int indexOfValue(float val)
  {
    for (int i = 0; i < this.positionValues.length; i++)
    {
      if (val == this.positionValues[i])
        return i;
      if (StackedLineValue.getSharedResources() == null)
        break;
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Matches both position and value: date-time values by their position index, indexed values by
   * their own position, others by the position rebuildPositions wrote back. Values are compared
   * with ==, so for equal pairs the first in list order wins; returns null when nothing matches.
   */
  LineValue findValue(float value, int position)
  {
    for(int i=0; i<this.values.size(); i++){
      LineValue val = (LineValue)this.values.get(i);
      if(val instanceof DateTimeLineValue){
        DateTimeLineValue dtlv = (DateTimeLineValue)val;
        if(dtlv.getPositionIndex() == position){
          if(dtlv.getValue() == value)
            return val;}}
      else if(val instanceof IndexedLineValue){
        IndexedLineValue ilv = (IndexedLineValue)val;
        if(ilv.getPosition() == position){
          if(ilv.getValue() == value)
            return val;}}
      else if(val.getPosition() == position){
        if(val.getValue() == value)
          return val;}
      if(StackedLineValue.getSharedResources() == null)
        break;}

    return null;
  }

  /**
   * Sizes the code array from positionValues, so it must follow rebuildPositions. A slot that is
   * empty or NaN keeps 'x'. A valued slot becomes 'm' at index 0 or after 'x', and 'l' after 'm'
   * or 'l'.
   */
  public void computeSegmentTypes()
  {
    this.segmentTypes = new char[this.positionValues.length];

    for (int i = 0; i < segmentTypes.length; i++)
    {
      this.segmentTypes[i] = 'x';
      if (StackedLineValue.getSharedResources() == null)
        break;
    }

    for (int i = 0; i < segmentTypes.length; i++)
    {
      if (i == 0)
      {
        if (this.positionValues[i] != 3.4028235E+38F && !Float.isNaN(this.positionValues[i]))
        {
          this.segmentTypes[i] = 'm';
        }
      }
      else if (this.positionValues[i] != 3.4028235E+38F && !Float.isNaN(this.positionValues[i]) && this.segmentTypes[i - 1] == 'm')
      {
        this.segmentTypes[i] = 'l';
      }
      else if (this.positionValues[i] != 3.4028235E+38F && !Float.isNaN(this.positionValues[i]) && this.segmentTypes[i - 1] == 'x')
      {
        this.segmentTypes[i] = 'm';
      }
      else if (this.positionValues[i] != 3.4028235E+38F && !Float.isNaN(this.positionValues[i]) && this.segmentTypes[i - 1] == 'l')
      {
        this.segmentTypes[i] = 'l';
      }
      if (StackedLineValue.getSharedResources() == null)
        break;
    }
  }

  /**
   * Draws a text label at each valued position. The series label is the default; a value's own
   * label replaces it, and parentLabel keeps that label for the following positions until another
   * value supplies its own.
   */
  public void drawDataLabels(PageWriter pw)
  {
    ValuePositionDataLabel parentLabel = null;
    if (this.series.getDataLabel() != null)
      parentLabel = this.series.getDataLabel();

    PlotArea plotArea = this.series.getPlotArea();

    for (int i = 0; i < this.positionValues.length; i++)
    {
      if (Float.compare(this.positionValues[i], 3.4028235E+38F) != 0)
      {
        LineValue lineValue = findValue(this.positionValues[i], i);
        if (lineValue != null)
        {
          if (lineValue.getDataLabel() != null)
            parentLabel = lineValue.getDataLabel();

          if (parentLabel != null)
          {
            // A stored 0,0 pair means drawMarkers did not record this point, for example because
            // the series has no marker, so the point is worked out from the axes instead.
            float x = lineValue.getScreenX();
            float y = lineValue.getScreenY();
            if (x == 0f && y == 0f)
            {
              float value = lineValue.getValue();
              float dx;
              if (lineValue instanceof IndexedLineValue)
              {
                dx = ((IndexedLineValue)lineValue).getPosition() * this.series.getPositionAxis().getUnitLength();

                if (StackedLineValue.getSharedResources() == null)
                {
                  dx = ((DateTimeLineValue)lineValue).getPositionIndex() * this.series.getPositionAxis().getUnitLength();
                }
              }
              else
              {
                dx = ((DateTimeLineValue)lineValue).getPositionIndex() * this.series.getPositionAxis().getUnitLength();
              }
              // dy is the distance from the plot edge at getY()+getHeight(): (value - minimum) /
              // step axis units, each unitLength long, plus unitOffset units. Example: value 30,
              // minimum 0, step 10, unitLength 20, unitOffset 0.5 gives 30*20/10 + 20*0.5 = 70.
              float dy = ((value - this.series.getValueAxis().getMinimumValue()) * this.series.getValueAxis().getUnitLength()) / this.series.getValueAxis().getStepValue() + this.series.getValueAxis().getUnitLength() * this.series.getValueAxis().getUnitOffset();

              // x starts at the plot's getX(), adds the position axis offset of unitOffset units,
              // then adds dx.
              y = plotArea.getHeight() + plotArea.getY() - dy;
              x = plotArea.getX() + this.series.getPositionAxis().getUnitLength() * this.series.getPositionAxis().getUnitOffset()
                  + dx;
            }

            //If ClipToPlotArea is set to true the labels will only be drawn inside the plot area
            if (plotArea.getClipToPlotArea())
            {
              // y is shifted by 0.001 before both bound tests. A y up to 0.001 short of getY()
              // still passes, while a y within 0.001 of the far edge fails.
              if ((y + 0.001f) >= plotArea.getY() &&
                  (y + 0.001f) <= plotArea.getY() + plotArea.getHeight())
              {
                parentLabel.applyChart(plotArea.getChart());
                // The text is the prefix, then the formatted value, the position label and the
                // series name, then the suffix. The position label and series name each get the
                // separator whenever the buffer is already non-empty, even when it holds only the
                // prefix; the value never gets one.
                StringBuffer displayValue = new StringBuffer();
                displayValue.append(parentLabel.getPrefix());

                if (parentLabel.getShowValue())
                {
                  // The series' DecimalFormat pattern is parsed again for every label.
                  DecimalFormat df = new DecimalFormat(this.series.getValueFormat());
                  String showValue = df.format(lineValue.getValue());
                  displayValue.append(showValue);
                }
                if (parentLabel.getShowPosition())
                {
                  if (displayValue.length() > 0)
                    displayValue.append(parentLabel.getSeperator() + this.series.getPositionAxis().getLabelSource().getLabelText(i));
                  else
                    displayValue.append(this.series.getPositionAxis().getLabelSource().getLabelText(i));
                }
                if (parentLabel.getShowSeries())
                {
                  if (displayValue.length() > 0)
                    displayValue.append(parentLabel.getSeperator() + this.series.getName());
                  else
                    displayValue.append(this.series.getName());
                }
                displayValue.append(parentLabel.getSuffix());
                parentLabel.draw(pw, x, y, displayValue.toString());
              }
            }
            else
            {
              // Without clipping, the label is drawn at the computed point even when that lies
              // outside the plot; the text is built as in the clipped branch.
              parentLabel.applyChart(plotArea.getChart());
              StringBuffer displayValue = new StringBuffer();
              displayValue.append(parentLabel.getPrefix());

              if (parentLabel.getShowValue())
              {
                DecimalFormat df = new DecimalFormat(this.series.getValueFormat());
                String showValue = df.format(lineValue.getValue());
                displayValue.append(showValue);
              }
              if (parentLabel.getShowPosition())
              {
                if (displayValue.length() > 0)
                  displayValue.append(parentLabel.getSeperator() + this.series.getPositionAxis().getLabelSource().getLabelText(i));
                else
                  displayValue.append(this.series.getPositionAxis().getLabelSource().getLabelText(i));
              }
              if (parentLabel.getShowSeries())
              {
                if (displayValue.length() > 0)
                  displayValue.append(parentLabel.getSeperator() + this.series.getName());
                else
                  displayValue.append(this.series.getName());
              }
              displayValue.append(parentLabel.getSuffix());
              parentLabel.draw(pw, x, y, displayValue.toString());
            }

          }
        }
      }
      if (StackedLineValue.getSharedResources() == null)
        break;
    }

  }

  /**
   * Draws the series marker at each valued position and saves the screen point on the LineValue.
   * With no marker it returns at once, so no points are saved and drawDataLabels recomputes them.
   */
  void drawMarkers(PlotArea plotArea, PageWriter pw)
  {
    if (this.series.getMarker() == null) return;

    // A marker with no border colour takes the series colour; this sets the shared marker object,
    // so the colour stays for later calls.
    if (this.series.getMarker().getBorderColor() == null)
      this.series.getMarker().setBorderColor(this.series.getColor());

    for (int i = 0; i < this.positionValues.length; i++)
    {
      if (Float.compare(this.positionValues[i], 3.4028235E+38F) != 0)
      {
        LineValue lineValue = findValue(this.positionValues[i], i);
        if (lineValue != null)
        {
          float x = lineValue.getScreenX();
          float y = lineValue.getScreenY();
          if (x == 0f && y == 0f)
          {
            float value = lineValue.getValue();
            float dx;
            if (lineValue instanceof IndexedLineValue)
            {
              dx = ((IndexedLineValue)lineValue).getPosition() * this.series.getPositionAxis().getUnitLength();

              if (StackedLineValue.getSharedResources() == null)
              {
                dx = ((DateTimeLineValue)lineValue).getPositionIndex() * this.series.getPositionAxis().getUnitLength();
              }
            }
            else
            {
              dx = ((DateTimeLineValue)lineValue).getPositionIndex() * this.series.getPositionAxis().getUnitLength();
            }
            float dy = ((value - this.series.getValueAxis().getMinimumValue()) * this.series.getValueAxis().getUnitLength()) / this.series.getValueAxis().getStepValue() + this.series.getValueAxis().getUnitLength() * this.series.getValueAxis().getUnitOffset();

            y = plotArea.getHeight() + plotArea.getY() - dy;
            x = plotArea.getX() + this.series.getPositionAxis().getUnitLength() * this.series.getPositionAxis().getUnitOffset()
                + dx;
          }

          //save values
          lineValue.setScreenX(x);
          // These saved coordinates let drawDataLabels skip the axis arithmetic.
          lineValue.setScreenY(y);
          //If ClipToPlotArea is set to true the markers will only be drawn inside the plot area
          if (plotArea.getClipToPlotArea())
          {
            // Unlike the label test, this bound test uses no 0.001 tolerance, so points exactly on
            // either edge are drawn.
            if (y <= plotArea.getY() + plotArea.getHeight() &&
                y >= plotArea.getY())
            {
              this.series.getMarker().draw(pw, x, y);
            }
          }
          else
          {
            this.series.getMarker().draw(pw, x, y);
          }
        }
      }
      if (StackedLineValue.getSharedResources() == null)
        break;
    }
  }

  /**
   * The series is set on the value before the duplicate check, so a rejected value still points at
   * this series. ArrayList.contains finds duplicates through equals.
   */
  public void addValue(LineValue value)
  {
    value.setSeries(this.series);
    if (this.values == null)
    {
      this.values = new ArrayList();
      this.values.add(value);
    }
    else if (this.values.contains(value))
    {
      throw new GeneratorException(valueAddMessage);
    }
    else
    {
      this.values.add(value);
    }
  }

  /**
   * Indexes past the end, and calls made before rebuildPositions, both return the sentinel, so
   * callers such as getPreviousValue treat them as having no value.
   */
  float getValueAt(int index)
  {
    if (this.positionValues != null)
    {
      if (index < this.positionValues.length)
        return this.positionValues[index];
      else
        return 3.4028235E+38F;
    }
    else
      return 3.4028235E+38F;
  }

  LineSeries getSeries()
  {
    return this.series;
  }

  /**
   * Sets the pen from the series, then joins each pair of neighbouring valued positions. At a gap
   * (sentinel or NaN) any open path is stroked with write_S, and pathClosed tells the next segment
   * to begin a new subpath. A final stroke follows if any segment was drawn, unless the line style
   * is none. Markers come last, so they are painted over the line.
   */
  public void drawLines(PageWriter pw)
  {
    boolean isLineDrawn = false;
    boolean pathClosed = true;

    PlotArea plotArea = series.getPlotArea();

    if (this.positionValues != null)
    {
      if (this.positionValues.length > 0)
      {
        pw.setGraphicsMode();
        pw.setLineWidth(series.getWidth());
        pw.setStrokeColor(series.getColor());
        pw.setLineStyle(series.getLineStyle());
        pw.setLineCap(series.getLineCap());
        pw.setLineJoin(series.getLineJoin());

        float loopCounter = 0;

        // With clipping, only positions up to the default position axis count are joined. Example:
        // 10 values and 6 axis positions give loopCounter 6, so the pairs run from 0-1 to 4-5.
        if (plotArea.getClipToPlotArea())
        {
          //Set loopCounter value.
          if (this.positionValues.length >= plotArea.getDefaultPositionAxis().getPositionCount())
            loopCounter = plotArea.getDefaultPositionAxis().getPositionCount();
          else
            loopCounter = this.positionValues.length;

          pathClosed = true;
          for (int i = 0; i < loopCounter - 1; i++)
          {
            if (i <= this.positionValues.length -1)
            {
              if (this.positionValues[i] != 3.4028235E+38F &&
                this.positionValues[i + 1] != 3.4028235E+38F)
              {
                if (!Float.isNaN(this.positionValues[i]) &&
                    !Float.isNaN(this.positionValues[i + 1]))
                {
                  LineValue lineValueone = findValue(this.positionValues[i], i);
                  LineValue lineValuetwo = findValue(this.positionValues[i + 1], i + 1);
                  if (lineValueone != null &&
                     lineValuetwo != null)
                  {
                    // This branch passes codes from segmentTypes, so computeSegmentTypes must have
                    // run on the current positionValues.
                    lineValueone.drawSegment(pw, i, lineValuetwo, this.segmentTypes[i], this.segmentTypes[i + 1], pathClosed);
                    isLineDrawn = true;
                  }
                  // pathClosed turns false even when a LineValue lookup fails, so the next gap
                  // still issues a stroke.
                  pathClosed = false;
                }
                else
                {
                  if (pathClosed == false)
                  {
                    pw.write_S();
                    pathClosed = true;
                  }
                }
              }
              else
              {
                if (pathClosed == false)
                {
                  pw.write_S();
                  pathClosed = true;
                }
              }
            }
            if (StackedLineValue.getSharedResources() == null)
              break;
          }
        }
        else
        {
          pathClosed = true;
          for (int i = 0; i < this.positionValues.length - 1; i++)
          {
            if (Float.compare(this.positionValues[i], 3.4028235E+38F) != 0 &&
                Float.compare(this.positionValues[i + 1], 3.4028235E+38F) != 0)
            {
              if (!Float.isNaN(this.positionValues[i]) &&
                  !Float.isNaN(this.positionValues[i + 1]))
              {
                LineValue lineValueone = findValue(this.positionValues[i], i);
                LineValue lineValuetwo = findValue(this.positionValues[i + 1], i + 1);
                if (lineValueone != null &&
                    lineValuetwo != null)
                {
                  // The unclipped branch draws plain segments and needs no segment codes.
                  lineValueone.drawSimpleSegment(pw, i, lineValuetwo, pathClosed);
                  isLineDrawn = true;
                }
                pathClosed = false;
              }
              else
              {
                if (pathClosed == false)
                {
                  pw.write_S();
                  pathClosed = true;
                }
              }
            }
            else
            {
              if (pathClosed == false)
              {
                pw.write_S();
                pathClosed = true;
              }
            }
            if (StackedLineValue.getSharedResources() == null)
              break;
          }
        }
      }
    }

    if (isLineDrawn)
    {
      if (series.getLineStyle() != LineStyle.getNone())
        pw.write_S();
    }
    drawMarkers(plotArea, pw);
  }

  /**
   * Returns 0 for an empty slot, for an index past the end, and before rebuildPositions; NaN is
   * returned unchanged.
   */
  float getValueOrZero(int valueIndex)
  {
    float val = 0;
    if (this.positionValues == null)
    {
      return val;
    }
    if (valueIndex >= this.positionValues.length)
    {
      return val;
    }
    int result = Float.compare(this.positionValues[valueIndex], 3.4028235E+38F);
    if (result != 0)
    {
      val = this.positionValues[valueIndex];
    }
    return val;
  }

  /**
   * Requires at least one addValue, because values is null until then. Indexed values use their
   * own position and date-time values their position index, and the array grows when these lie
   * past its end. Other values take their list index, which is also written back as their
   * position; slots that nothing writes keep the sentinel.
   */
  public void rebuildPositions()
  {
    this.positionValues = new float[this.values.size()];

    for (int i = 0; i < values.size(); i++)
    {
      this.positionValues[i] = 3.4028235E+38F;
      if (StackedLineValue.getSharedResources() == null)
        break;
    }

    for (int j = 0; j < values.size(); j++)
    {
      LineValue lineValue = (LineValue)this.values.get(j);
      if (lineValue instanceof IndexedLineValue)
      {
        IndexedLineValue indexedLineValue = (IndexedLineValue)lineValue;
        if (indexedLineValue.getPosition() < this.positionValues.length)
          this.positionValues[indexedLineValue.getPosition()] =
              indexedLineValue.getValue();
        else
        {
          ensureCapacity(indexedLineValue.getPosition());
          this.positionValues[indexedLineValue.getPosition()] =
              indexedLineValue.getValue();
        }
      }
      else if (lineValue instanceof DateTimeLineValue)
      {
        DateTimeLineValue dateTimeLineValue = (DateTimeLineValue)lineValue;
        int pos = dateTimeLineValue.getPositionIndex();
        if (pos < this.positionValues.length)
          this.positionValues[pos] = dateTimeLineValue.getValue();
        else
        {
          ensureCapacity(pos);
          this.positionValues[pos] = dateTimeLineValue.getValue();
        }
      }
      else
      {
        this.positionValues[j] = lineValue.getValue();
        lineValue.setPosition(j);
      }
      if (StackedLineValue.getSharedResources() == null)
        break;
    }
  }

  /**
   * Returns the live list, not a copy; adding through it bypasses the duplicate check in addValue.
   */
  ArrayList getValues()
  {
    return this.values;
  }

  /**
   * Throws NullPointerException before rebuildPositions has run; getSafePositionLength reports 0
   * in that case.
   */
  int getPositionLength()
  {
    return this.positionValues.length;
  }

  int getSafePositionLength()
  {
    return this.positionValues != null ? this.positionValues.length : 0;
  }

  ArrayList getExtraValues()
  {
    return this.extraValues;
  }

  /**
   * The index is the insertion order, not the chart position; returns null past the end or when
   * nothing has been added.
   */
  public LineValue getLineValue(int index)
  {
    if (this.values != null)
    {
      if (index < this.values.size())
        return (LineValue)this.values.get(index);
      else
        return null;
    }
    else
      return null;
  }

  public int size()
  {
    return this.values == null ? 0 : this.values.size();
  }

  /**
   * Returns the string's characters, XOR-ing the character with 75 only when there is exactly one;
   * strings of any other length are returned unchanged.
   */
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 75;
    }
    return chars;
  }
}
