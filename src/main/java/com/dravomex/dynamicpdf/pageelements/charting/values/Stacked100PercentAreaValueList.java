/*
 * Holds one series' data points for a 100%-stacked area chart and renders them onto a page. Added
 * values are kept in insertion order. updateNumericValues lays their numbers out by x-axis
 * position, and buildPointValues pairs each position with its matching value or a zero-valued
 * placeholder. draw, drawLabels and drawMarkers then render from that point list, so the three
 * steps must run in that order: buildPointValues reads the numeric array and draw reads the point
 * list. Stacked heights come from summing the same position across this series and the ones before
 * it in the chart's series list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentAreaValueList
{
	/**
	 * Owning series; every value added through add is pointed back at it.
	 */
	private Stacked100PercentAreaSeriesElement seriesElement;
	/**
	 * Added values in insertion order; stays null until the first add or setValues.
	 */
	private ArrayList values;
	/**
	 * One number per x-axis position, filled by updateNumericValues; positions that no value
	 * claims stay 0.
	 */
	private float[] numericValues;
	/**
	 * One value per position for drawing, built by buildPointValues; it may hold zero-valued
	 * placeholders.
	 */
	private ArrayList pointValues;
	/**
	 * Message for the GeneratorException that add throws; built once when the class loads.
	 */
	private static final String errorMessage = decodeString(125, stringToChars(""));

	private static String decodeString( int n, char[] s)
	{
		for( int i = 0, len = s.length; i < len; ++i)
			s[i] ^= (n ^ (i % 7 == 0 ? 17 : i % 7 == 1 ? 96 : i % 7 == 2 ? 122 : i % 7 == 3 ? 82 : i % 7 == 4 ? 66 : i % 7 == 5 ? 45 : 111));
		return (new String( s)).intern();
	}

	// Grows the array so that the given index fits.
	private void resizeValues(int newSize)
	{
		// The new length is the index plus one. For example, a length-3 array grown for index 5
		// becomes length 6, and entries 3 to 5 start at 0.
		float[] temp = new float[newSize + 1];
		System.arraycopy(numericValues, 0, temp, 0, numericValues.length);
		numericValues = temp;
	}
	
	private static char[] stringToChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) {ret[0] ^= 111;}
		return ret;
	}

	/**
	 * Returns the exception unchanged, so throw rethrow(e) rethrows the very instance that was
	 * caught.
	 */
	private static GeneratorException rethrow(GeneratorException t)
	{
		return t;
	}

	/**
	 * Gives the stacked top at one position: the value at valueIndex summed over series 0 through
	 * seriesIndex inclusive, in list order. For example, values 10, 20 and 30 with seriesIndex 1
	 * give 30.
	 */
	float sumSeriesValues(int seriesIndex, int valueIndex, ArrayList seriesElementList)
	{
		float sum = 0;
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		for(int i = 0; i <= seriesIndex; i++)
		{
			Stacked100PercentAreaSeriesElement series = (Stacked100PercentAreaSeriesElement) seriesElementList.get(i);
			// getValueAt yields 0 for a series with no entry at this position, so a short series
			// adds nothing instead of failing.
			sum +=  series.getValueList().getValueAt(valueIndex);
			if(sharedResources == null)
			{
				break;
			}
		}
		
		return sum;
	}
	
	Stacked100PercentAreaSeriesElement getSeriesElement()
	{
		return this.seriesElement;
	}
	
	public Stacked100PercentAreaValueList(Stacked100PercentAreaSeriesElement seriesElement)
	{
		this.seriesElement = seriesElement;
	}
	
	/**
	 * Searches the added values for one that sits at valueIndex and has exactly this float value;
	 * it returns null when none match.
	 */
	Stacked100PercentAreaValue findValue(float value, int valueIndex)
	{
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		for(int v = 0; v < values.size(); v++)
		{
			Stacked100PercentAreaValue currentValue = (Stacked100PercentAreaValue) values.get(v);
			
			// Date-time values compare their position index and indexed values compare their
			// position. Plain values compare the index that updateNumericValues assigned them.
			if(currentValue instanceof DateTime100PercentStackedAreaValue)
			{
				DateTime100PercentStackedAreaValue dtValue = (DateTime100PercentStackedAreaValue) currentValue;
				
				if(dtValue.getPositionIndex() == valueIndex)
				{
					if(dtValue.getValue() == value)
					{
						return currentValue;
					}
				}
				if(sharedResources != null)
				{
					continue;
				}
			}
			if(currentValue instanceof Indexed100PercentStackedAreaValue)
			{
				Indexed100PercentStackedAreaValue indexedValue = (Indexed100PercentStackedAreaValue) currentValue;
				
				if(indexedValue.getPosition() == valueIndex)
				{
					if(indexedValue.getValue() == value)
					{
						return currentValue;
					}
				}
				if(sharedResources != null)
				{
					continue;
				}
			}
			if(currentValue.getIndex() == valueIndex)
			{
				if(currentValue.getValue() == value)
				{
					return currentValue;
				}
			}
			if(sharedResources == null)
			{
				break;
			}
		}
		
		return null;
	}

	public void draw(PageWriter writer, PlotArea plotArea, Stacked100PercentAreaSeriesElement previousSeriesElement, float[] seriesValues, int seriesIndex, ArrayList seriesElementList)
	{
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		// Pads the point list with zero-valued placeholders up to the series' position count. For
		// example, 3 points and 5 positions add 2 placeholders. This reads values.get(0), so it
		// needs at least one added value.
		if(this.pointValues.size() < this.seriesElement.getSeries().getPositionCount())
		{
			Stacked100PercentAreaSeriesElement seriesElement = ((Stacked100PercentAreaValue) values.get(0)).getSeriesElement();
			
			for(int pos = this.pointValues.size() + 1; pos <= this.seriesElement.getSeries().getPositionCount(); pos++)
			{
				Stacked100PercentAreaValue phantomValue = new Stacked100PercentAreaValue(0.0f);
				
				phantomValue.setSeriesElement(seriesElement);
				
				this.pointValues.add(phantomValue);
				if(sharedResources == null)
				{
					break;
				}
			}
		}
		// Nothing is filled or marked until updateNumericValues has produced a non-empty array.
		if(this.numericValues == null)
		{
			return;
		}
		else if(this.numericValues.length <= 0)
		{
			return;
		}
		// Graphics mode and fill colour must be set before any segment is written, since the path
		// is filled with the current colour.
		writer.setGraphicsMode();
		
		writer.setFillColor(this.seriesElement.getColor());
				
		if(!plotArea.getClipToPlotArea())
		{
			// Without clipping, each point writes its own closing segment. previousValue is the
			// same position in the series below, so the area fills down to that series.
			for(int i = 0; i < (pointValues.size()); i++ )
			{
				Stacked100PercentAreaValue currentValue;

				Stacked100PercentAreaValue previousValue;

				currentValue = (Stacked100PercentAreaValue) pointValues.get(i);
				
				previousValue = null;
		
				if(previousSeriesElement != null)
				{
					previousValue = previousSeriesElement.getValueList().getPointValue(i);
				}

				if(currentValue != null)
				{
					float currentSumWeights = this.sumSeriesValues(seriesIndex, i, seriesElementList);
					
					currentValue.writeClosingSegment(writer, plotArea, i, this.pointValues.size(), previousValue, previousSeriesElement, seriesValues[i], currentSumWeights);
				}
				if(sharedResources == null)
				{
					break;
				}
			}
		}
		else
		{
			boolean pathDrawn = false;
			
			// With clipping, segments join each point to the next, so at least two positions are
			// needed. The first point, its stacked top and its series total are passed along with
			// every segment.
			for(int i = 0; i < seriesElement.getSeries().getPositionCount() - 1; i++)
			{
				Stacked100PercentAreaValue currentValue;
				Stacked100PercentAreaValue nextValue;
				Stacked100PercentAreaValue previousValue;
		
				currentValue = (Stacked100PercentAreaValue) pointValues.get(i);
				nextValue = (Stacked100PercentAreaValue) pointValues.get(i + 1);
				previousValue = null;
		
				if(previousSeriesElement != null)
				{
					previousValue = previousSeriesElement.getValueList().getPointValue(i);
				}

				if(currentValue != null && nextValue != null)
				{
					float currentSumWeights = this.sumSeriesValues(seriesIndex, i, seriesElementList);
					float nextSumWeights = this.sumSeriesValues(seriesIndex, i + 1, seriesElementList);
					
					float firstSumWeights = this.sumSeriesValues(seriesIndex, 0, seriesElementList);
					
					currentValue.writeSegment(writer, i, seriesValues[i], seriesValues[i +1], currentSumWeights, nextSumWeights, seriesElement.getSeries().getPositionCount(), nextValue, previousValue, previousSeriesElement, (Stacked100PercentAreaValue) this.pointValues.get(0), firstSumWeights, seriesValues[0]);
					pathDrawn = true;
				}
				if(sharedResources == null)
				{
					break;
				}
			}
	
			// The fill operator is written once, and only if some segment was drawn; this avoids
			// an empty fill.
			if(pathDrawn)
			{
				writer.write_f();
			}
		}
		// Markers come after the fill so they paint on top of the area.
		this.drawMarkers(plotArea, writer);
	}

	public void drawLabels(PageWriter writer, float[] seriesValues)
	{
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		// The series label is the default. A point with its own label replaces it, and the
		// replacement stays in use for later points because dataLabel is not reset per point.
		PercentageDataLabel dataLabel = seriesElement.getDataLabel() != null ? seriesElement.getDataLabel() : null;
		
		PlotArea plotArea = seriesElement.getPlotArea();
		
		for(int i = 0; i < pointValues.size(); i++)
		{
			// Without shared resources only the first point is processed.
			if(i > 0 && sharedResources == null)
			{
				break;
			}
			
			Stacked100PercentAreaValue currentValue = (Stacked100PercentAreaValue) pointValues.get(i);
			
			float xPosition = currentValue.getX();
			float yPosition = currentValue.getY();
			
			if(currentValue.getDataLabel() != null)
			{
				dataLabel = currentValue.getDataLabel();
			}
			
			if(dataLabel != null)
			{
				//When clipping, skip labels outside the plot area.
				if(plotArea.getClipToPlotArea())
				{
					if(!plotArea.getClipToPlotArea())
					{
						continue;
					}
					// The 0.001 slack keeps labels whose y lies on a plot-area edge after float
					// rounding.
					if(!(yPosition + 0.001f >= plotArea.getY()))
					{
						continue;
					}
					if(!(yPosition + 0.001f <= plotArea.getY() + plotArea.getHeight()))
					{
						continue;
					}
				}
				
				dataLabel.setChart(plotArea.getChart());
				
				StringBuffer labelString = new StringBuffer();
				
				labelString.append(dataLabel.getPrefix());
			
				// A new formatter per point from the value format. Applying the percentage pattern
				// further down therefore never carries over to the next label.
				DecimalFormat formatter = new DecimalFormat(seriesElement.getValueFormat());
				
				if(dataLabel.getShowValue())
				{
					labelString.append(formatter.format(currentValue.getValue()));
				}
				if(dataLabel.getShowPosition())
				{
					// The length check counts the prefix, so a non-empty prefix is followed by the
					// separator even when no value is shown.
					if(labelString.length() > 0)
					{
						labelString.append(dataLabel.getSeperator() + seriesElement.getSeries().getXAxis().getPositionLabel(i));
						if(sharedResources == null)
						{
							labelString.append(seriesElement.getSeries().getXAxis().getPositionLabel(i));
						}
					}
					else
					{
						labelString.append(seriesElement.getSeries().getXAxis().getPositionLabel(i));
					}
				}
				if(dataLabel.getShowSeries())
				{
					if(labelString.length() > 0)
					{
						labelString.append(dataLabel.getSeperator() + seriesElement.getName());
						if(sharedResources == null)
						{
							labelString.append(seriesElement.getName());
						}
					}
					else
					{
						labelString.append(seriesElement.getName());
					}
				}
				if(dataLabel.getShowPercentage())
				{
					// java.text.DecimalFormat multiplies by 100 itself when the pattern has '%'.
					// For a value of 25 and a position total of 200, a pattern without '%' is
					// given 12.5, and a pattern with '%' is given 0.125, which prints as 12.5%.
					int percentageLocation = seriesElement.getPercentageFormat().indexOf('%');
					
					float printValue;
					
					formatter.applyPattern(seriesElement.getPercentageFormat());
					
					if(percentageLocation == -1)
					{
						// seriesValues[i] is the divisor, so a zero total at a position gives a
						// non-finite float here.
						printValue = (currentValue.getValue() / seriesValues[i]) * 100;
						if(sharedResources == null)
						{
							printValue = (currentValue.getValue() / seriesValues[i]);
						}
					}
					else
					{
						printValue = (currentValue.getValue() / seriesValues[i]);
					}
					if(labelString.length() > 0)
					{
						labelString.append(dataLabel.getSeperator() + formatter.format(printValue));
						if(sharedResources == null)
						{
							labelString.append(formatter.format(printValue));
						}
					}
					else
					{
						labelString.append(formatter.format(printValue));
					}
				}
				
				labelString.append(dataLabel.getSuffix());
				
				dataLabel.draw(writer,xPosition, yPosition, new String(labelString));
			}
		}
	}
	
	public void drawMarkers(PlotArea plotArea, PageWriter writer)
	{
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		for(int i = 0; i < pointValues.size(); i++)
		{
			Stacked100PercentAreaValue currentValue = (Stacked100PercentAreaValue) pointValues.get(i);
			
			float xPosition = currentValue.getX();
			float yPosition = currentValue.getY();

			// A marker with no border colour takes the series colour. This sets the colour on the
			// shared marker object, so it persists.
			if(seriesElement.getMarker() != null)
			{
				if(seriesElement.getMarker().getBorderColor() == null)
				{
					seriesElement.getMarker().setBorderColor(seriesElement.getColor());
				}
				
				// Unlike labels, the marker clip test is inclusive at both edges and has no
				// rounding slack.
				if(plotArea.getClipToPlotArea() && yPosition <= plotArea.getY() + plotArea.getHeight() && yPosition >= plotArea.getY())
				{
					seriesElement.getMarker().draw(writer, xPosition, yPosition);	
				}
				else if(!plotArea.getClipToPlotArea())
				{
					seriesElement.getMarker().draw(writer, xPosition, yPosition);	
				}
			}
			if(sharedResources == null)
			{
				break;
			}
		}
	}
	
	/**
	 * Replaces the list as a whole, without pointing the values at this series as add does.
	 */
	void setValues(ArrayList values)
	{
		this.values = values;
	}

	public void add(Stacked100PercentAreaValue value)
	{
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		try
		{
			// The value is tied to this series before the list check, even when it is then
			// rejected.
			value.setSeriesElement(this.seriesElement);
			if(this.values == null)
			{
				this.values = new ArrayList();
				this.values.add(value);
				return;
			}
			
			// A value already in the list, as judged by ArrayList.contains, is rejected with
			// GeneratorException.
			if(!this.values.contains(value))
			{
				this.values.add(value);
				if(sharedResources != null)
				{
					return;
				}
			}
			throw new GeneratorException(errorMessage);
		}
		catch(GeneratorException e)
		{
			throw rethrow(e);
		}
	}

	Stacked100PercentAreaValue getPointValue(int xAxisValueListPosition)
	{
		try
		{
			Stacked100PercentAreaValue returnValue = null;
			
			// Returns null before buildPointValues has run or past the last position; a negative
			// position still reaches ArrayList.get.
			if(this.pointValues == null || xAxisValueListPosition >= this.pointValues.size())
			{
				return returnValue;
			}
			else
			{
				returnValue = (Stacked100PercentAreaValue) this.pointValues.get(xAxisValueListPosition);
			}
			
			return returnValue;
		}
		catch(GeneratorException e)
		{
			throw rethrow(e);
		}
	}

	public void updateNumericValues()
	{
		// Starts with one slot per added value; indexed and date-time values whose position is
		// past the end make the array grow.
		numericValues = new float[values.size()];
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		for(int i = 0; i < values.size(); i++)
		{
			Stacked100PercentAreaValue value = (Stacked100PercentAreaValue) values.get(i);
			
			if(value instanceof Indexed100PercentStackedAreaValue)
			{
				Indexed100PercentStackedAreaValue indexedValue = (Indexed100PercentStackedAreaValue) value;
				
				try
				{
					if(indexedValue.getPosition() < numericValues.length)
					{
						numericValues[indexedValue.getPosition()] = indexedValue.getValue();
						if(sharedResources != null)
						{
							continue;
						}
					}

					// For example, with two added values and an indexed value at position 4, the
					// array grows from length 2 to length 5.
					resizeValues(indexedValue.getPosition());

					numericValues[indexedValue.getPosition()] = indexedValue.getValue();
					if(sharedResources != null)
					{
						continue;
					}
				}
				catch(GeneratorException ex)
				{
					throw rethrow(ex);
				}
			}
			if(value instanceof DateTime100PercentStackedAreaValue)
			{
				DateTime100PercentStackedAreaValue dateTimeValue = (DateTime100PercentStackedAreaValue) value;

				int index = dateTimeValue.getPositionIndex();
		
				try
				{
					if(index < numericValues.length)
					{
						numericValues[index] = dateTimeValue.getValue();
						if(sharedResources != null)
						{
							continue;
						}
					}
					resizeValues(index);
					numericValues[index] = dateTimeValue.getValue();
		
				}
				catch(GeneratorException ex)
				{
					throw rethrow(ex);
				}
				if(sharedResources != null)
				{
					continue;
				}
			}
			try
			{
				// Plain values take their list order as position, and setIndex records it so
				// findValue can match them later.
				numericValues[i] = value.getValue();
				value.setIndex(i);
			}
			catch(GeneratorException ex)
			{
				throw rethrow(ex);
			}
			if(sharedResources == null)
			{
				break;
			}
		}
		
	}
	
	public float getValueAt(int valueListPosition)
	{
		float returnValue = 0;
		try
		{
			// Reads as 0 before updateNumericValues or past the end, which lets stacked sums treat
			// missing positions as empty.
			if(numericValues == null || valueListPosition >= numericValues.length)
			{
				return returnValue;
			}
			else
			{
				returnValue = numericValues[valueListPosition];
			}
			
			return returnValue;
		}
		catch(GeneratorException e)
		{
			throw rethrow(e);
		}
	}

	/** Gets the point values, as the area values read them. */
	ArrayList getList()
	{
		// Returns the added-values list, not pointValues.
		return getValues();
	}

	ArrayList getValues()
	{
		// The list itself, not a copy, so changes by callers show up here.
		return this.values;
	}
	
	public int getCount()
	{
		try
		{
			if(numericValues != null)
			{
				// Counts positions, which can exceed size() once indexed or date-time positions
				// have grown the array.
				return numericValues.length;
			}
			else
			{
				return 0;
			}
		}
		catch(GeneratorException ex)
		{
			throw rethrow(ex);
		}	
	}
	
	public void buildPointValues()
	{
		pointValues = new ArrayList();
		Resource[] sharedResources = StackedLineValue.getSharedResources();
		
		// Needs updateNumericValues to have run first, since numericValues is read without a null
		// check.
		for(int valueIndex = 0; valueIndex < numericValues.length; valueIndex++)
		{
			if(numericValues[valueIndex] != 0)
			{   
				// A non-zero position takes the added value that matches it, or null when
				// findValue finds none. Zero positions take a placeholder tied to this series.
				Stacked100PercentAreaValue searchValue = findValue(numericValues[valueIndex], valueIndex);

				pointValues.add(searchValue);
				if(sharedResources != null)
				{
					continue;
				}

			}
			Stacked100PercentAreaValue phantomValue = new Stacked100PercentAreaValue(0.0f);
			
			phantomValue.setSeriesElement(this.seriesElement);
			
			pointValues.add(phantomValue);
			if(sharedResources == null)
			{
				break;
			}
		}
	}
	
	ArrayList getPointValues()
	{
		return this.pointValues;
	}

	public Stacked100PercentAreaValue getValue(int index) 
	{
		try
		{
			Stacked100PercentAreaValue returnValue = null;
			
			// Looks up by insertion order, not by x-axis position; returns null past the end or
			// before any add.
			if(values == null || index >= values.size())
			{
				return returnValue;
			}
			else
			{
				returnValue = (Stacked100PercentAreaValue) values.get(index);
			}
			
			return returnValue;
		}
		catch(GeneratorException e)
		{
			throw rethrow(e);
		}
	}
	
	public int size()
	{
		try
		{
			if(values != null)
			{
				// Counts added values; getCount counts positions instead.
				return values.size();
			}
			else
			{
				return 0;
			}
		}
		catch(GeneratorException ex)
		{
			throw rethrow(ex);
		}
	}
}
