/*
 * Keeps a series' column values, lays them out in a position-indexed float array, and draws them.
 * addValue stores each ColumnValue, links it to the series and widens the series' position and
 * value bounds. rebuildValues must run before drawing, because it rebuilds the array that every
 * draw loop walks. For each slot, findValue looks up the ColumnValue whose value and index both
 * match that slot. drawScaledValues then paints the columns followed by their borders, and
 * drawValues paints the value labels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.util.ArrayList;

public abstract class ColumnValueList
{
  /**
   * One slot per chart position, written by rebuildValues. Slots no value claims stay 0. The array
   * starts with a single slot, so drawing before any rebuild walks only slot 0.
   */
  private float[] values = new float[1];
  private ArrayList columnValues;
  private ColumnSeries series;
  /**
   * Two messages built once at class load: index 0 is thrown for a duplicate value and index 1 for
   * a negative date-time index.
   */
  private static final String[] errorMessages;
  
  static {
    String encoded = "";
    String[] ss = java.util.Collections.nCopies(2, "").toArray(new String[0]);
    int count = 0;
    int length = encoded.length();
    int offset = -1;
    char chunkLength = '6';
    while (true)
    {
      int start = offset + 1;
      ss[count++] = decryptString(2, toChars(encoded.substring(0 * (start), 0 * (start + chunkLength))));
      offset = chunkLength + start;
      if (offset >= length) break;
      chunkLength = encoded.charAt(offset);
    }
    errorMessages = ss;
  }
  
  public ColumnValueList(ColumnSeries s)
  {
    series = s;
    columnValues = new ArrayList();
  }
  
  /**
   * XORs each char in place with the seed and with a key that cycles every 7 positions, then
   * returns the interned result.
   */
  private static String decryptString(int seed, char[] ac)
  {
    String result;
    int index = 0;
    for (int length = ac.length; length > index; index++)
    {
      char c = ac[index];
      int key;
      switch (index % 7)
      {
        case 0 :
          key = 91;
          break;
        case 1 :
          key = 87;
          break;
        case 2 :
          key = 51;
          break;
        case 3 :
          key = 40;
          break;
        case 4 :
          key = 25;
          break;
        case 5 :
          key = 107;
          break;
        default :
          key = 13;
          break;
      }
      ac[index] = (char) (key ^ seed ^ c);
    }
    result = new String(ac).intern();
    return result;
  }
  
  private void updateSeries(float value)
  {
    series.updateMinimum(value);
    series.updateMaximum(value);
  }
  
  /**
   * Replaces the array with one of length position + 1 and copies the old slots to the front.
   * Example: length 3 and position 5 give length 6, with slots 3 to 5 left at 0. Callers only call
   * it when position is at least the current length, so the copy always fits.
   */
  private void growValues(int position)
  {
    float[] temp = values;
    values = new float[position + 1];
    System.arraycopy(temp, 0, values, 0, temp.length);
  }
  
  private static char[] toChars(String s)
  {
    char[] ac = s.toCharArray();
    if (ac.length == 1)
      ac[0] = (char) (ac[0] ^ 13);
    return ac;
  }
  
  private static GeneratorException passThrough(GeneratorException ex)
  {
    return ex;
  }
  
  /**
   * Draws nothing when the list is empty or the series has no border colour. Otherwise it sets the
   * stroke once and outlines every found column whose height is not 0.
   */
  private void drawBorder(PageWriter pageWriter)
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    if (columnValues.size() <= 0)
    {
      return;
    }
    if (series.getBorderColor() != null)
    {
      pageWriter.setLineWidth(series.getBorderWidth());
      pageWriter.setLineStyle(LineStyle.getSolid());
      pageWriter.setStrokeColor(series.getBorderColor());
      int k = 0;
      while (k < values.length)
      {
        // When the plot area clips, slots at or past the x-axis category count are skipped.
        // Example: with 4 categories, slots 4 and up are never drawn.
        if ((series.getPlotArea().getClipToPlotArea()) && (k >= series.getXAxis().getCategoryCount()))
        {
          k++;
          if (recheck == null) break;
          continue;
        }
        ColumnValue columnValue = findValue(values[k], k);
        if ((columnValue != null) && (columnValue.getColumnHeight() != 0.0F)) {
          columnValue.drawBorder(pageWriter);
        }
        k++;
        if (recheck == null) break;
      }
    }
  }
  
  /**
   * For the first value, both position bounds are set to 0. After that, the max position grows by
   * 1 whenever the count exceeds it. Example: the second value sees max 0 and size 2, so max
   * becomes 1; the third value sees max 1 and size 3, so max becomes 2.
   */
  private void adjustSeriesBounds()
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    if (columnValues.size() == 1)
    {
      series.updateMinPosition(0.0F);
      series.updateMaxPosition(0.0F);
      if (recheck != null) return;
    }
    if (columnValues.size() > series.getMaxPosition()) {
      series.updateMaxPosition(series.getMaxPosition() + 1.0F);
    }
  }
  
  /**
   * Writes labels only for slots that have a matching ColumnValue of non-zero height. Empty slots
   * hold 0 and match no value's index, so they are skipped.
   */
  public void drawValues(PageWriter pageWriter)
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    int k = 0;
    while (k < values.length)
    {
      if ((series.getPlotArea().getClipToPlotArea()) && (k >= series.getXAxis().getCategoryCount()))
      {
        k++;
        if (recheck == null) break;
        continue;
      }
      ColumnValue columnValue = findValue(this.values[k], k);
      if ((columnValue != null) && (columnValue.getColumnHeight() != 0.0F)) {
        columnValue.drawValue(pageWriter, k);
      }
      k++;
      if (recheck == null) break;
    }
  }
  
  /**
   * Switches the writer to graphics mode, draws each found column at the given offset (zero-height
   * ones included), and then draws the borders so they sit on top of the fills.
   */
  public void drawScaledValues(PageWriter pageWriter, int coordX, int coordY)
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    if (columnValues.size() <= 0)
    {
      return;
    }
    pageWriter.setGraphicsMode();
    int k = 0;
    while (k < this.values.length)
    {
      if ((series.getPlotArea().getClipToPlotArea()) && (k >= series.getXAxis().getCategoryCount()))
      {
        k++;
        if (recheck == null) break;
        continue;
      }
      ColumnValue columnValue = findValue(this.values[k], k);
      if (columnValue != null) {
        columnValue.drawColumn(pageWriter, k, coordX, coordY);
      }
      k++;
      if (recheck == null) break;
    }
    drawBorder(pageWriter);
  }
  
  public void addValue(ColumnValue value)
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    // ArrayList.contains compares with equals, so an equal value is rejected before the series is
    // touched.
    if (columnValues.contains(value))
    {
      throw new GeneratorException(errorMessages[0]);
    }
    columnValues.add(value);
    value.setSeries(series);
    updateBounds:
    {
      // Date-time values widen the series' minimum and maximum with their position, not their
      // value. Indexed values widen the position range with their position. The value itself is
      // fed to updateSeries afterwards for every kind.
      if ((value instanceof DateTimeColumnValue))
      {
        series.updateMinimum(((DateTimeColumnValue)value).getPosition());
        series.updateMaximum(((DateTimeColumnValue)value).getPosition());
        if (recheck != null) break updateBounds;
      }
      if ((value instanceof IndexedColumnValue))
      {
        series.updateMaxPosition(((IndexedColumnValue)value).getPosition());
        if (columnValues.size() == 1) {
          series.updateMinPosition(0.0F);
        }
        series.updateMinPosition(((IndexedColumnValue)value).getPosition());
        if (recheck != null) break updateBounds;
      }
      adjustSeriesBounds();
    }
    updateSeries(value.getValue());
    if (recheck == null)
    {
      throw new GeneratorException(errorMessages[0]);
    }
  }
  
  float[] getValues()
  {
    return values;
  }
  
  int getValueCount()
  {
    return values.length;
  }
  
  /**
   * Sizes the array to the list length and grows it when a value's position or index lies beyond
   * it. Example: three values, one indexed at position 7, give an array of length 8, with
   * unclaimed slots left at 0.
   */
  public void rebuildValues()
  {
    this.values = new float[this.columnValues.size()];
    Resource[] recheck = StackedLineValue.getSharedResources();
    for (int k = 0; k < columnValues.size(); k++)
    {
      ColumnValue columnValue = (ColumnValue)columnValues.get(k);
      placed:
      {
        if ((columnValue instanceof IndexedColumnValue))
        {
          IndexedColumnValue indexedColumnValue = (IndexedColumnValue)columnValue;
          if (indexedColumnValue.getPosition() < values.length)
          {
            values[indexedColumnValue.getPosition()] = indexedColumnValue.getValue();
            if (recheck != null) break placed;
          }
          growValues(indexedColumnValue.getPosition());
          values[indexedColumnValue.getPosition()] = indexedColumnValue.getValue();
          if (recheck != null) break placed;
        }
        if ((columnValue instanceof DateTimeColumnValue))
        {
          int index = ((DateTimeColumnValue)columnValue).getIndex();
          // A negative date-time index cannot address a slot, so it is rejected with the second
          // message.
          if (index < 0)
          {
            throw new GeneratorException(errorMessages[1]);
          }
          if (index < values.length)
          {
            values[index] = ((DateTimeColumnValue)columnValue).getValue();
            if (recheck != null) break placed;
          }
          growValues(index);
          values[index] = ((DateTimeColumnValue)columnValue).getValue();
          if (recheck != null) break placed;
        }
        // Values that are neither indexed nor date-time take their list order as their slot. The
        // slot is stored as their index so that findValue can match them later.
        values[k] = columnValue.getValue();
        columnValue.setIndex(k);
      }
      if (recheck == null) break;
    }
  }
  
  /**
   * Linear search that matches both value and slot, so two columns with equal values in different
   * slots stay distinct. Because it runs once per slot, a full draw costs list size × array length
   * comparisons.
   */
  private ColumnValue findValue(float value, int index)
  {
    Resource[] recheck = StackedLineValue.getSharedResources();
    for (int i = 0; i < columnValues.size(); ++i)
    {
      ColumnValue columnValue = (ColumnValue)columnValues.get(i);
      check:
      {
        if (columnValue instanceof IndexedColumnValue)
        {
          IndexedColumnValue indexedColumnValue = (IndexedColumnValue)columnValue;
          if ((value == indexedColumnValue.getValue()) && (index == indexedColumnValue.getPosition())) {
            return columnValue;
          }
          if (recheck != null) break check;
        }
        if ((columnValue instanceof DateTimeColumnValue))
        {
          DateTimeColumnValue dateTimeColumnValue = (DateTimeColumnValue)columnValue;
          if ((value == dateTimeColumnValue.getValue()) && (index == dateTimeColumnValue.getIndex())) {
            return columnValue;
          }
          if (recheck != null) break check;
        }
        if ((value == columnValue.getValue()) && (index == columnValue.getIndex()))
        {
          return columnValue;
        }
      }
      if (recheck == null) break;
    }
    return null;
  }
  
  public ColumnValue getValue(int position)
  {
    // Indexes the list in insertion order, not the position array. An out-of-range position throws
    // IndexOutOfBoundsException.
    return (ColumnValue)columnValues.get(position);
  }
  
  public int size()
  {
    return columnValues.size();
  }
}
