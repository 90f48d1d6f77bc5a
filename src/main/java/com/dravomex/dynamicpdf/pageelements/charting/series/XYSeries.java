package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.ScaleCalculator;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * Base class for XY series
 */
public abstract class XYSeries extends SeriesBase
{
	private XAxis xAxis;
	private YAxis yAxis;
				
	/**
	 * These start near the float extremes so the first recorded value always replaces them. While
	 * nothing is recorded, max stays below min.
	 */
	private float maxObserved = -3.402823466e+38f;
	private float minObserved =3.402823466e+38f;
	/**
	 * The probe is static and shared by every series. A non-null probe lets the index methods
	 * return from the axis-based paths.
	 */
	static
	{
		if (XYSeries.getProbe() == null)
		{
			XYSeries.setProbe(new int[2]);
		}
	}
	
	/**
	 * Constructor for XY series
	 * @param xAxis the x axis for the series
	 * @param yAxis the associated y axis for the series
	 */
	XYSeries(XAxis xAxis, YAxis yAxis) 
	{
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}
	
	/**
	 * Gets the scale step for the span between two dates
	 * @param maxDate the maximum date in the range
	 * @param minDate the minimum date in the range
	 * @param dateTimeType the date time type of the range
	 * @param calculator the calculator to use for the scale
	 * @return the step, or 1 when the span is small
	 */
	private float spanFactor(Calendar maxDate, Calendar minDate, DateTimeType dateTimeType, ScaleCalculator calculator) 
	{
		float spanFactor = 1;		
		if(dateTimeType != null)
		{
			int dateField = calculator.getFieldIncrement(dateTimeType);
			float maxValue = maxDate.get(dateField);
			float minValue = minDate.get(dateField);
			// Only the chosen calendar field of each date is compared. Years 2000 and 2015 give
			// 15, so the step comes from getNiceStep(15). Years 2000 and 2005 give 5, so the step
			// stays 1.
			if (maxValue - minValue >= 10)
			{
				spanFactor =
					calculator.getNiceStep(
						maxValue - minValue);
			}
		}		
		return spanFactor;
	}
	
	static private int[] probe;
	
	public static void setProbe(int[] value) 
	{
		probe = value;
	}
	
	public static int[] getProbe()
	{
		return probe;
	}

	/** The probe, under the names its readers use. */
	public static int[] getFlags()
	{
		return probe;
	}

	public static int[] getFlowState()
	{
		return probe;
	}

	public static int[] getModes()
	{
		return probe;
	}

	public static int[] getStateFlags()
	{
		return probe;
	}

	/**
	 * Gets the associated x axis for the series
	 * @return the x axis for the series
	 */
	public XAxis getXAxis() 
	{
		return xAxis;
	}

	public void recordMax(float value) 
	{
		// NaN fails the comparison, so it is never recorded.
		if(value > maxObserved) 
		{
			maxObserved = value;
		}		
	}

	/**
	 * Updates the associated x axis for the series
	 * @param xAxis The associated x axis
	 */
	void setXAxis(XAxis xAxis) 
	{
		this.xAxis = xAxis;
	}

	/**
	 * Updates the associated y axis for the series
	 * @param yAxis the associated y axis
	 */
	void setYAxis(YAxis yAxis) 
	{
		this.yAxis = yAxis;
		
	}

	public void prepareStart(Calendar calendar) 
	{
				
	}

	public void recordMin(float value) 
	{
		// NaN fails this comparison too and leaves the minimum unchanged.
		if(value < minObserved) 
		{
			minObserved = value;
		}
		
	}

	public void prepareEnd(Calendar calendar) 
	{
						
	}
	
	/**
	 * Maps a date to an x slot. With a probe set and an axis minimum, the offset is measured from
	 * the axis minimum and the first divisor that applies gives the result. Without a probe, the
	 * offset is counted from this series' minimum date and divided by the series span step.
	 */
	public int xIndexOf(Calendar instance) 
	{
		int diff=0;
		// Use calculator to find the position relative to the axis minimum
		int[] testValues = getProbe();
		ScaleCalculator scaleCalculator = ((DateTimeXAxis)xAxis).getCalculator();	
		boolean resolved = false;
		if(xAxis instanceof DateTimeXAxis && ((DateTimeXAxis)xAxis).getMin() != null)		
		{
			DateTimeXAxis dateTimeXAxis = (DateTimeXAxis) xAxis;
			int field = scaleCalculator.getCalendarField(dateTimeXAxis.getDateTimeType(), dateTimeXAxis.getLabelFormat());
			if (field != -1) 
			{
				// When the date shares the chosen calendar field with the axis minimum, the offset
				// is the difference of the calculator field values rather than a unit count.
				if (instance.get(field) == dateTimeXAxis.getMin().get(field) && testValues != null) 
				{
					int indexHigh = scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), instance, dateTimeXAxis.getLabelFormat());
					int indexLow = scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), dateTimeXAxis.getMin(), dateTimeXAxis.getLabelFormat());
					diff = indexHigh - indexLow;													
				}
				else 
				{
					diff =(int) scaleCalculator.getUnitDifference(instance, dateTimeXAxis.getMin(), dateTimeXAxis.getDateTimeType());
					// Without a probe, the field-value difference replaces the unit count.
					if(testValues == null) 
					{
						diff = (scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), instance, dateTimeXAxis.getLabelFormat()) -
								(scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), dateTimeXAxis.getMin(), dateTimeXAxis.getLabelFormat())));
					}
				}						
			}
			else 
			{
				diff = (scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), instance, dateTimeXAxis.getLabelFormat()) -
						(scaleCalculator.getFieldValue(dateTimeXAxis.getDateTimeType(), dateTimeXAxis.getMin(), dateTimeXAxis.getLabelFormat())));
			}
			// Without a probe the series date range is applied as well
			resolved = testValues != null;
		}
		// Runs when no probe is set or the axis has no minimum. If the type stays UNDEFINED, diff
		// keeps its earlier value.
		if (!resolved) 
		{
			DateTimeType dateTimeType = ((DateTimeXAxis)xAxis).getDateTimeType();
			if (dateTimeType == DateTimeType.UNDEFINED)
			{
				dateTimeType = scaleCalculator.getSpanType(this.getMaxDate(),this.getMinDate());
			}
			if (dateTimeType != DateTimeType.UNDEFINED) 
			{
				diff =(int) scaleCalculator.getUnitDifference(instance, this.getMinDate(), dateTimeType);
			}
		}
		if(this.xAxis.getInterval() > 0) 
		{
			// Integer division truncates toward zero, so diff 7 with interval 3 gives slot 2. An
			// interval of 2.5 is cast to 2 before dividing.
			int index = diff /  (int)this.xAxis.getInterval();		
			if(testValues != null) 
			{
				return index;
			}
		}
		if(((DateTimeXAxis)xAxis).getMax() != null && ((DateTimeXAxis)xAxis).getMin() != null) 
		{
			DateTimeType dateTimeType = null;
			if(((DateTimeXAxis)xAxis).getDateTimeType() != null) 
			{
				dateTimeType = ((DateTimeXAxis)xAxis).getDateTimeType();
				// Without a probe, the span type comes from the axis range even when the axis sets
				// one.
				if(testValues == null) 
				{
					dateTimeType = scaleCalculator.getSpanType(((DateTimeXAxis)xAxis).getMax(), ((DateTimeXAxis)xAxis).getMin());
				}
			}
			else 
			{
				dateTimeType = scaleCalculator.getSpanType(((DateTimeXAxis)xAxis).getMax(), ((DateTimeXAxis)xAxis).getMin());
			}
			int index = diff / (int)(spanFactor(((DateTimeXAxis)xAxis).getMax(), ((DateTimeXAxis)xAxis).getMin(), dateTimeType, scaleCalculator));	
			if(testValues != null) 
			{
				return index;
			}
		}			
		DateTimeType defaultDateTimeType = scaleCalculator.getSpanType(this.getMaxDate(),this.getMinDate());
		// Last fallback, and the only return reached when no probe is set.
		return diff / (int)spanFactor(this.getMaxDate(), this.getMinDate(), defaultDateTimeType, scaleCalculator);			
	}

	public void onXValue(float x) 
	{
		
		
	}

	public int yIndexOf(Calendar instance) 
	{
		int diff=0;
		// Use calculator to find the position relative to the axis minimum
		int[] testValues = getProbe();
		// Mirrors xIndexOf for the y axis, using the axis span calculator.
		ScaleCalculator scaleCalculator = ((DateTimeYAxis)yAxis).getSpanCalculator();	
		boolean resolved = false;
		if(yAxis instanceof DateTimeYAxis && ((DateTimeYAxis)yAxis).getMin() != null)		
		{
			DateTimeYAxis dateTimeYAxis = (DateTimeYAxis) yAxis;
			int field = scaleCalculator.getCalendarField(dateTimeYAxis.getDateTimeType(), dateTimeYAxis.getLabelFormat());
			if (field != -1) 
			{
				if (instance.get(field) == dateTimeYAxis.getMin().get(field) && testValues != null) 
				{
					int indexHigh = scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), instance, dateTimeYAxis.getLabelFormat());
					int indexLow = scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), dateTimeYAxis.getMin(), dateTimeYAxis.getLabelFormat());
					diff = indexHigh - indexLow;													
				}
				else 
				{
					diff =(int) scaleCalculator.getUnitDifference(instance, dateTimeYAxis.getMin(), dateTimeYAxis.getDateTimeType());
					if(testValues == null) 
					{
						diff = (scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), instance, dateTimeYAxis.getLabelFormat()) -
								(scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), dateTimeYAxis.getMin(), dateTimeYAxis.getLabelFormat())));
					}
				}						
			}
			else 
			{
				diff = (scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), instance, dateTimeYAxis.getLabelFormat()) -
						(scaleCalculator.getFieldValue(dateTimeYAxis.getDateTimeType(), dateTimeYAxis.getMin(), dateTimeYAxis.getLabelFormat())));
			}
			// Without a probe the series date range is applied as well
			resolved = testValues != null;
		}
		if (!resolved) 
		{
			DateTimeType dateTimeType = ((DateTimeYAxis)yAxis).getDateTimeType();
			if (dateTimeType == DateTimeType.UNDEFINED)
			{
				dateTimeType = scaleCalculator.getSpanType(this.getMaxDate(),this.getMinDate());
			}
			if (dateTimeType != DateTimeType.UNDEFINED) 
			{
				diff =(int) scaleCalculator.getUnitDifference(instance, this.getMinDate(), dateTimeType);
			}
		}
		if(this.yAxis.getInterval() > 0) 
		{
			int index = diff /  (int)this.yAxis.getInterval();		
			if(testValues != null) 
			{
				return index;
			}
		}
		if(((DateTimeYAxis)yAxis).getMax() != null && ((DateTimeYAxis)yAxis).getMin() != null) 
		{
			DateTimeType dateTimeType = null;
			if(((DateTimeYAxis)yAxis).getDateTimeType() != null) 
			{
				dateTimeType = ((DateTimeYAxis)yAxis).getDateTimeType();
				if(testValues == null) 
				{
					dateTimeType = scaleCalculator.getSpanType(((DateTimeYAxis)yAxis).getMax(), ((DateTimeYAxis)yAxis).getMin());
				}
			}
			else 
			{
				dateTimeType = scaleCalculator.getSpanType(((DateTimeYAxis)yAxis).getMax(), ((DateTimeYAxis)yAxis).getMin());
			}
			int index = diff / (int)(spanFactor(((DateTimeYAxis)yAxis).getMax(), ((DateTimeYAxis)yAxis).getMin(), dateTimeType, scaleCalculator));	
			if(testValues != null) 
			{
				return index;
			}
		}			
		DateTimeType defaultDateTimeType = scaleCalculator.getSpanType(this.getMaxDate(),this.getMinDate());
		return diff / (int)spanFactor(this.getMaxDate(), this.getMinDate(), defaultDateTimeType, scaleCalculator);			
	}

	public YAxis getYAxis() 
	{
		return yAxis;
	}

	public float getLowerLimit() 
	{
		// The integer range is returned as a float. Integer.MAX_VALUE widens to 2147483648f.
		return Integer.MIN_VALUE;
	}

	

	public float getUpperLimit() 
	{
		
		return Integer.MAX_VALUE;
	}

	public void onYValue(float x) 
	{
				
	}

	public Calendar getMaxDate() 
	{
		// Returns null in this class, yet the index fallbacks read the series date range from
		// here.
		return null;
	}

	public Calendar getMinDate() 
	{
		return null;
	}

	public float getMaxObserved() 
	{
		return maxObserved;
		
	}

	public float getMinObserved() 
	{
		return minObserved;
		
	}

	/** Gets the axes as set, for subclasses that narrow the axis getters. */
	XAxis getBaseXAxis() { return xAxis; }

	YAxis getBaseYAxis() { return yAxis; }

	/** Gets the value range the series puts on a numeric value axis. */
	public float getMinValue() { return getMinObserved(); }

	public float getMaxValue() { return getMaxObserved(); }

	/** Gets the x value range, as a numeric x axis reads it from a scatter series. */
	public float getMinXValue() { return getMinValue(); }

	public float getMaxXValue() { return getMaxValue(); }

	/** Widens the value range of the series to the value. */
	public void extendMaxValue(float value) { recordMax(value); }

	public void extendMinValue(float value) { recordMin(value); }
}
