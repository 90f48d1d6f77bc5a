/*
 * Holds the shared state of one layer in a stacked series and turns dates into axis step counts
 * for it. Each element keeps its axes, parent stacked series, value format, data label and border
 * settings, and package code attaches it through setParentSeries, setXAxis and setYAxis. getXSteps
 * and getYSteps first pick a current value and a stop value from the axis minimum, the
 * calculator's field values or the span between getMinDate and getMaxDate. They then divide the
 * gap by the axis step interval or by a step size from computeStepSize. Both methods read
 * XYSeries.getStateFlags to choose between alternative branches, and in this class the date range
 * is null and the on* hooks do nothing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.ScaleCalculator;

import java.util.Calendar;

public abstract class StackedSeriesElementBase extends SeriesElement
{
  /**
   * Resolved once when the class loads, and given to every new element as its starting value
   * format.
   */
  private static final String defaultValueFormat = StackedSeriesElementBase.decodeString(118, toCharArray(""));
  private String valueFormat;
  private XAxis xAxis;
  private YAxis yAxis;
  private StackedSeries parentSeries;
  private ValuePositionDataLabel dataLabel;
  private Color borderColor;
  /**
   * Border stroke width starts at 1, and no method in this class changes it.
   */
  private float borderWidth = 1.0F;

  /**
   * Reports the int range as floats, so in this class an element places no limit on the value
   * range; subclasses may override it.
   */
  public float getMinValue()
  {
    return -2147483648;
  }

  /**
   * 2147483647 has no exact float form, so the value returned is 2147483648.0.
   */
  public float getMaxValue()
  {
    return 2147483647;
  }

  /**
   * Package-private, so only classes in this package create elements; the value format starts at
   * the shared default until setValueFormat replaces it.
   */
  StackedSeriesElementBase(String name, Color color, Legend legend)
  {
    super(name, color, legend);
    this.valueFormat = defaultValueFormat;
  }

  /**
   * Returns 1 unless a date type is given and the two dates differ by at least 10 in the calendar
   * field the calculator picks for that type; then the calculator's nice step for that gap is
   * used. For example, field values 25 and 12 give 13, which goes to getNiceStep, while 15 and 12
   * give 3 and keep the step at 1. A negative gap, when first has the smaller field value, also
   * keeps 1.
   */
  private float computeStepSize(Calendar first, Calendar second, DateTimeType type, ScaleCalculator calculator)
  {
    float step = 1.0F;
    if (type != null)
    {
      int field = calculator.getFieldIncrement(type);
      float firstValue = first.get(field);
      float secondValue = second.get(field);
      if (firstValue - secondValue >= 10.0F)
        step = calculator.getNiceStep(firstValue - secondValue);
    }
    return step;
  }

  // Reverses the XOR encoding of embedded strings.
  private static String decodeString(int key, char[] chars)
  {
    // Each character is XORed with the key and with one of seven masks chosen by its position
    // modulo 7, so the pattern repeats every seven characters; the array is changed in place.
    int length = chars.length;
    for (int index = 0; length > index; index++)
    {
      char c = chars[index];
      int mask;
      switch (index % 7)
      {
      case 0:
        mask = 42;
        break;
      case 1:
        mask = 48;
        break;
      case 2:
        mask = 62;
        break;
      case 3:
        mask = 67;
        break;
      case 4:
        mask = 84;
        break;
      case 5:
        mask = 121;
        break;
      default:
        mask = 34;
      }
      chars[index] = (char)(mask ^ key ^ c);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }

  private static char[] toCharArray(String text)
  {
    char[] chars = text.toCharArray();
    // Only a one-character input gets this extra XOR with 0x22 before decoding; other lengths pass
    // through unchanged.
    if (chars.length == 1)
      chars[0] ^= 0x22;
    return chars;
  }

  /**
   * Null in this class; getXSteps and getYSteps pass these dates to the calculator and, once a
   * span type is found, call get on getMaxDate.
   */
  public Calendar getMinDate()
  {
    return null;
  }

  public Calendar getMaxDate()
  {
    return null;
  }

  /** Gets the stacked series the element is a layer of. */
  public StackedSeries getParentSeries()
  {
    return this.parentSeries;
  }

  /**
   * Package-private, so only code in this package can attach the element to a stacked series.
   */
  void setParentSeries(StackedSeries parentSeries)
  {
    this.parentSeries = parentSeries;
  }

  public ValuePositionDataLabel getDataLabel()
  {
    return this.dataLabel;
  }

  public Color getBorderColor()
  {
    return this.borderColor;
  }

  public float getBorderWidth()
  {
    return this.borderWidth;
  }

  public String getValueFormat()
  {
    return this.valueFormat;
  }

  public XAxis getXAxis()
  {
    return this.xAxis;
  }

  public YAxis getYAxis()
  {
    return this.yAxis;
  }

  /**
   * The four on* hooks are empty here, so changes to the start date, end date, value offset or
   * value scale have no effect on this class.
   */
  public void onEndDate(Calendar date)
  {
  }

  public void onStartDate(Calendar date)
  {
  }

  public void onValueOffset(float value)
  {
  }

  public void onValueScale(float value)
  {
  }

  public void setValueFormat(String valueFormat)
  {
    this.valueFormat = valueFormat;
  }

  /**
   * Package-private like setYAxis; getXSteps casts whatever is stored here to DateTimeXAxis.
   */
  void setXAxis(XAxis xAxis)
  {
    this.xAxis = xAxis;
  }

  void setYAxis(YAxis yAxis)
  {
    this.yAxis = yAxis;
  }

  /**
   * Converts a date into a count of x-axis steps. It first fixes currentValue and stopValue, and
   * then either measures from the date to getMaxDate or takes currentValue minus stopValue,
   * depending on which value is lower.
   */
  public int getXSteps(Calendar date)
  {
    int currentValue = 0;
    // Shared flags that choose between the alternative computations below.
    int[] flags = XYSeries.getStateFlags();
    ScaleCalculator calculator = ((DateTimeXAxis) this.xAxis).getCalculator();
    DateTimeType diff;
    int stopValue;
    rangeSet:
    {
      // The axis-minimum path runs only for a DateTimeXAxis that has a minimum; otherwise
      // stopValue starts at 0 and the element's date span decides.
      if ((this.xAxis instanceof DateTimeXAxis) && (((DateTimeXAxis) this.xAxis).getMin() != null))
      {
        DateTimeXAxis axis = (DateTimeXAxis) this.xAxis;
        // A field of -1 means the calculator found no calendar field for the axis type and label
        // format, so plain field values are compared instead.
        int diffField = calculator.getCalendarField(axis.getDateTimeType(), axis.getLabelFormat());
        valuesSet:
        {
          if (diffField != -1)
          {
            // When the date and the axis minimum share this field value, both become field values;
            // with flags present the block ends here and the unit difference below is skipped.
            if (date.get(diffField) == axis.getMin().get(diffField))
            {
              currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
              stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
              if (flags != null)
                break valuesSet;
            }
            // Otherwise the date is measured in units from the axis minimum. With flags present
            // that count is compared with a stop of 0, so a date 5 units after the minimum gives 5
            // against 0. Without flags the count is replaced by plain field values.
            currentValue = (int) calculator.getUnitDifference(date, axis.getMin(), axis.getDateTimeType());
            if (flags != null)
            {
              stopValue = 0;
            }
            else
            {
              currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
              stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
            }
          }
          else
          {
            currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
            stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
          }
        }
        // With flags present, the axis-minimum result stands and diff stays null, which skips the
        // span override below.
        if (flags != null)
        {
          diff = null;
          break rangeSet;
        }
      }
      else
      {
        stopValue = 0;
      }
      // Without flags, or without an axis minimum, a span type over the element's date range, if
      // found, replaces both values with the fields of the date and of the maximum date.
      diff = calculator.getSpanType(getMinDate(), getMaxDate());
      if (diff != null)
      {
        int diffField = calculator.getFieldIncrement(diff);
        currentValue = date.get(diffField);
        stopValue = getMaxDate().get(diffField);
      }
    }

    int stepSize;
    // Below the stop, steps come from the unit difference between the date and getMaxDate; at or
    // above it, they come from currentValue minus stopValue.
    if (currentValue < stopValue)
    {
      if (this.xAxis.getStepInterval() > 0.0F)
      {
        // The step interval is cut to an int before dividing, so 2.5 divides by 2, and integer
        // division drops the remainder: 7 units over an interval of 2 gives 3.
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), diff) / (int) this.xAxis.getStepInterval();
      }
      else if ((((DateTimeXAxis) this.xAxis).getMax() != null) && (((DateTimeXAxis) this.xAxis).getMin() != null))
      {
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), diff)
            / (int) computeStepSize(((DateTimeXAxis) this.xAxis).getMax(), ((DateTimeXAxis) this.xAxis).getMin(), diff, calculator);
      }
      else
      {
        DateTimeType dateSpan = calculator.getSpanType(getMinDate(), getMaxDate());
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), dateSpan)
            / (int) computeStepSize(getMinDate(), getMaxDate(), dateSpan, calculator);
      }
    }
    else
    {
      // With flags present, the first rule that applies returns at once. Without flags, later
      // blocks overwrite stepSize, so the element's own date span at the end always sets the
      // result.
      if (this.xAxis.getStepInterval() > 0.0F)
      {
        stepSize = (currentValue - stopValue) / (int) this.xAxis.getStepInterval();
        if (flags != null)
          return stepSize;
      }
      if ((((DateTimeXAxis) this.xAxis).getMax() != null) && (((DateTimeXAxis) this.xAxis).getMin() != null))
      {
        DateTimeType timeType;
        if (((DateTimeXAxis) this.xAxis).getDateTimeType() != null)
        {
          timeType = ((DateTimeXAxis) this.xAxis).getDateTimeType();
          // Without flags, the axis date type gives way to the span type between the axis maximum
          // and minimum.
          if (flags == null)
            timeType = calculator.getSpanType(((DateTimeXAxis) this.xAxis).getMax(), ((DateTimeXAxis) this.xAxis).getMin());
        }
        else
        {
          timeType = calculator.getSpanType(((DateTimeXAxis) this.xAxis).getMax(), ((DateTimeXAxis) this.xAxis).getMin());
        }
        // For example, currentValue 30, stopValue 10 and a step size of 5 give 4 steps.
        stepSize = (currentValue - stopValue)
            / (int) computeStepSize(((DateTimeXAxis) this.xAxis).getMax(), ((DateTimeXAxis) this.xAxis).getMin(), timeType, calculator);
        if (flags != null)
          return stepSize;
      }
      DateTimeType dateSpan = calculator.getSpanType(getMinDate(), getMaxDate());
      stepSize = (currentValue - stopValue) / (int) computeStepSize(getMinDate(), getMaxDate(), dateSpan, calculator);
    }
    return stepSize;
  }

  /**
   * Mirrors getXSteps for the y axis, using the span calculator of DateTimeYAxis; each branch and
   * each flag check matches its x counterpart.
   */
  public int getYSteps(Calendar date)
  {
    int currentValue = 0;
    int[] flags = XYSeries.getStateFlags();
    ScaleCalculator calculator = ((DateTimeYAxis) this.yAxis).getSpanCalculator();
    DateTimeType diff;
    int stopValue;
    rangeSet:
    {
      if ((this.yAxis instanceof DateTimeYAxis) && (((DateTimeYAxis) this.yAxis).getMin() != null))
      {
        DateTimeYAxis axis = (DateTimeYAxis) this.yAxis;
        int diffField = calculator.getCalendarField(axis.getDateTimeType(), axis.getLabelFormat());
        valuesSet:
        {
          if (diffField != -1)
          {
            if (date.get(diffField) == axis.getMin().get(diffField))
            {
              currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
              stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
              if (flags != null)
                break valuesSet;
            }
            currentValue = (int) calculator.getUnitDifference(date, axis.getMin(), axis.getDateTimeType());
            if (flags != null)
            {
              stopValue = 0;
            }
            else
            {
              currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
              stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
            }
          }
          else
          {
            currentValue = calculator.getFieldValue(axis.getDateTimeType(), date, axis.getLabelFormat());
            stopValue = calculator.getFieldValue(axis.getDateTimeType(), axis.getMin(), axis.getLabelFormat());
          }
        }
        // As on the x side, flags keep the axis-minimum values and leave diff null.
        if (flags != null)
        {
          diff = null;
          break rangeSet;
        }
      }
      else
      {
        stopValue = 0;
      }
      diff = calculator.getSpanType(getMinDate(), getMaxDate());
      if (diff != null)
      {
        int diffField = calculator.getFieldIncrement(diff);
        currentValue = date.get(diffField);
        stopValue = getMaxDate().get(diffField);
      }
    }

    int stepSize;
    if (currentValue < stopValue)
    {
      if (this.yAxis.getStepInterval() > 0.0F)
      {
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), diff) / (int) this.yAxis.getStepInterval();
      }
      else if ((((DateTimeYAxis) this.yAxis).getMax() != null) && (((DateTimeYAxis) this.yAxis).getMin() != null))
      {
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), diff)
            / (int) computeStepSize(((DateTimeYAxis) this.yAxis).getMax(), ((DateTimeYAxis) this.yAxis).getMin(), diff, calculator);
      }
      else
      {
        DateTimeType dateSpan = calculator.getSpanType(getMinDate(), getMaxDate());
        stepSize = (int) calculator.getUnitDifference(date, getMaxDate(), dateSpan)
            / (int) computeStepSize(getMinDate(), getMaxDate(), dateSpan, calculator);
      }
    }
    else
    {
      if (this.yAxis.getStepInterval() > 0.0F)
      {
        stepSize = (currentValue - stopValue) / (int) this.yAxis.getStepInterval();
        if (flags != null)
          return stepSize;
      }
      if ((((DateTimeYAxis) this.yAxis).getMax() != null) && (((DateTimeYAxis) this.yAxis).getMin() != null))
      {
        DateTimeType timeType;
        if (((DateTimeYAxis) this.yAxis).getDateTimeType() != null)
        {
          timeType = ((DateTimeYAxis) this.yAxis).getDateTimeType();
          // Without flags, the span type between the y axis maximum and minimum replaces the axis
          // date type.
          if (flags == null)
            timeType = calculator.getSpanType(((DateTimeYAxis) this.yAxis).getMax(), ((DateTimeYAxis) this.yAxis).getMin());
        }
        else
        {
          timeType = calculator.getSpanType(((DateTimeYAxis) this.yAxis).getMax(), ((DateTimeYAxis) this.yAxis).getMin());
        }
        stepSize = (currentValue - stopValue)
            / (int) computeStepSize(((DateTimeYAxis) this.yAxis).getMax(), ((DateTimeYAxis) this.yAxis).getMin(), timeType, calculator);
        if (flags != null)
          return stepSize;
      }
      DateTimeType dateSpan = calculator.getSpanType(getMinDate(), getMaxDate());
      // Reached without flags on every path at or above the stop, and with flags only when neither
      // earlier rule returned.
      stepSize = (currentValue - stopValue) / (int) computeStepSize(getMinDate(), getMaxDate(), dateSpan, calculator);
    }
    return stepSize;
  }
}
