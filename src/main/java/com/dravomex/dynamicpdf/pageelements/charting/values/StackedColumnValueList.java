/*
 * Holds the values of one stacked-column series, keeps that series' minimum and maximum up to date
 * as values are added, and draws the values stacked on those of earlier series. addValue stores
 * items in insertion order and adjusts the series range. syncValues rebuilds the slot array from
 * the items; until it runs, that array has a single slot. The drawing methods walk the slots, use
 * findValue to pick the item for each one, and draw it. drawStackedValues stacks each value on the
 * nearest earlier series value of the same sign.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.ArrayList;

/**
 * 
 * The following class represents a list of StackedColumnValues.  
 *
 */

public abstract class StackedColumnValueList
{
	/**
	 * Owning series: addValue changes its range, and its plot area and chart decide which slots
	 * are drawn.
	 */
	private StackedColumnSeriesElement seriesElement;
	/**
	 * Slot array, indexed by position or index and filled by syncValues; slots no item claims stay
	 * 0.
	 */
	private float[] values = new float[1];
	/**
	 * Raw values in the order they were added; the drawing methods match them to slots by value
	 * and position.
	 */
	private ArrayList items;
	
	/**
	 * Two exception messages: index 0 is used by addValue for a duplicate value, and index 1 by
	 * syncValues for a negative index.
	 */
	private static final String[] messages;
		static{
			int i = 0;
			String tmp = "";
			String[] strings = java.util.Collections.nCopies(2, "").toArray(new String[0]);
			char[] chars;
			int len = tmp.length();
			//every chunk after the first is preceded by a character holding its length
			char chunkLength = '=';
			int k = -1;
			while (true){
				int start = k + 1;
				chars = decodeChars(tmp.substring(0 * (start), 0 * (start + chunkLength)));
				strings[i++] = decodeString(111, chars);
				k = start + chunkLength;
				if (k >= len)
					break;
				chunkLength = tmp.charAt(k);
			}

			messages = strings;
		}
	public StackedColumnValueList(StackedColumnSeriesElement seriesElement)
	{
		this.seriesElement = seriesElement;
		this.items = new ArrayList();
	}
	
	
	/**
	 * Each character is XORed in place with number and with one of seven decoder values, chosen by
	 * i % 7, and the interned result is returned.
	 */
	private static String decodeString(int number,char[] characters)
	{
		//get the length of the characters array
		//this helps in looping the below code
		int loopCount = characters.length;
		for (int i=0; loopCount > i;i++)
		{
			int mod = i%7;
			int decoder;
			switch(mod)
			{
				case 0:
					decoder = 49;
					break;
				case 1:
					decoder = 2;
					break;
				case 2:
					decoder = 112;
					break;
				case 3:
					decoder = 102;
					break;
				case 4:
					decoder = 37;
					break;
				case 5:
					decoder = 127;
					break;
				default:
					decoder = 93;
			}
				//XOR characters[i] with the key and the position-dependent decoder
				characters[i] = (char)(number ^ decoder ^ characters[i]);
		}
		return new String(characters).intern();
	}
	
	/**
	 * A one-character input is also XORed with 93; longer input is returned unchanged as an array.
	 */
	private static char[] decodeChars(String characters)
	{
		char[] result = characters.toCharArray();
		if (result.length == 1)
		{
			result[0] = (char)(result[0]^ 93 );
		}
		return result;
	}
	
	/**
	 * Scans earlier series from the last one back to the first. tmpId 0 asks for a value of zero
	 * or more, and 1 asks for a negative value; the first match at the same slot is returned, else
	 * null. A series with fewer slots than valueIndex is skipped. Example: A holds 5 and B holds
	 * -3 at slot 2, and the current value is positive; B is skipped and A's value is returned.
	 */
	private StackedColumnValue findPreviousValue(StackedColumnSeriesElement[] previousSeriesElements, int previousSeriesCount, int tmpId, int valueIndex)
	{
		StackedColumnValue previousValue = null;
		if (previousSeriesCount != 0)
		{
			for (int j=previousSeriesCount - 1; j >= 0; j--)
			{
				float[] tmpValues = previousSeriesElements[j].getValueList().getValues();
				if (valueIndex < tmpValues.length)
				{
					StackedColumnValue tmpValue = previousSeriesElements[j].getValueList().findValue(tmpValues[valueIndex], valueIndex);
					if (tmpValue != null)
					{
						if((tmpValue.getValue() >= 0d) && (tmpId == 0))
						{
							return tmpValue;
						}
						if((tmpValue.getValue() < 0d) && (tmpId == 1))
						{
							return tmpValue;
						}
					}
				}
			}
		}
		return previousValue;
	}
	
	/**
	 * A value matches only when both its value and its position agree: indexed values use
	 * getPosition, the others use getIndex. The first match in insertion order wins, and null
	 * means no item claims the slot.
	 */
	private StackedColumnValue findValue(float value, int positionToFind)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			StackedColumnValue tmpValue = (StackedColumnValue)this.items.get(i);

			if ((tmpValue instanceof IndexedStackedColumnValue))
			{
				IndexedStackedColumnValue tmpIndexedValue = (IndexedStackedColumnValue)tmpValue;

				if (value == tmpIndexedValue.getValue())
				{
					int tmpPos = tmpIndexedValue.getPosition();
					if (positionToFind == tmpPos)
					{
						return tmpValue;
					}

				}
			}
			else if ((tmpValue instanceof DateTimeStackedColumnValue))
			{
				DateTimeStackedColumnValue tmpDateTimeValue = (DateTimeStackedColumnValue)tmpValue;

				if (value == tmpDateTimeValue.getValue())
				{
					int tmpPos = tmpDateTimeValue.getIndex();

					if (positionToFind == tmpPos)
					{
						return tmpValue;
					}
				}
			}
			else if (value == tmpValue.getValue())
			{
				int tmpPos = tmpValue.getIndex();
				if (positionToFind == tmpPos)
				{
					return tmpValue;
				}
			}

		}

		return null;
	}
	
	/**
	 * Used for plain values. A single item gives the range 0..0, and each later item raises the
	 * maximum by one when the count exceeds it. Example: the third item arrives with maximum 1;
	 * since 3 > 1, the maximum becomes 2, the last index.
	 */
	private void updateRange()
	{
		if (this.items.size() == 1)
		{
			this.seriesElement.setMinimum(0);
			this.seriesElement.setMaximum(0);
			return;
		}

		if (this.items.size() > this.seriesElement.getMaximum())
		{
			this.seriesElement.setMaximum(this.seriesElement.getMaximum() + 1);
		}
	}
	
	/**
	 * Allocates index + 1 slots and copies the old ones; the added slots start at 0.
	 */
	private void growValues(int index)
	{
		float[] newValues = new float[index + 1];
		System.arraycopy(this.values, 0, newValues, 0, this.values.length);
		this.values = newValues;
	}
	
	/**
	 * When clipping to the plot area is on, only slots below the chart's max series are drawn;
	 * values of zero magnitude are skipped.
	 */
	public void drawValues(PageWriter pageWriter)
	{
		for (int i = 0; i < this.values.length; i++)
		{
			if ((!this.seriesElement.getPlotArea().getClipToPlotArea())||(this.seriesElement.getPlotArea().getClipToPlotArea() && i < this.seriesElement.getChart().getMaxSeries()))
			{
				StackedColumnValue tmpValue = this.findValue(this.values[i], i);
				//we will only draw the value if it has a 
				//non-zero value
				if (tmpValue != null && tmpValue.getMagnitude() != 0)
				{
					tmpValue.draw(pageWriter, i);
				}
			}
		}
	}
	
	/**
	 * Graphics mode is set once for all fills. The sign of each value decides whether it stacks on
	 * an earlier positive or negative value, and the border is drawn after all fills so it lies on
	 * top.
	 */
	public void drawStackedValues(PageWriter pageWriter, StackedColumnSeriesElement[] previousSeriesElements, int previousSeriesCount, int stackType, int columnWidth)
	{
		if (this.items.size() > 0)
		{
			pageWriter.setGraphicsMode();

			for (int j = 0; j < this.values.length; j++)
			{
				if ((!this.seriesElement.getPlotArea().getClipToPlotArea())||(this.seriesElement.getPlotArea().getClipToPlotArea() && j < this.seriesElement.getChart().getMaxSeries()))
				{
					StackedColumnValue tmpValue = this.findValue(this.values[j], j);

					if (tmpValue != null)
					{
						if (tmpValue.getValue() >= 0)
						{
							StackedColumnValue previousValue = this.findPreviousValue(previousSeriesElements, previousSeriesCount, 0, j);
								
							tmpValue.draw(pageWriter, previousValue, j, stackType,  columnWidth, previousSeriesCount);
						}
						else
						{
							StackedColumnValue previousValue = this.findPreviousValue(previousSeriesElements, previousSeriesCount, 1, j);

							tmpValue.draw(pageWriter, previousValue, j, stackType, columnWidth, previousSeriesCount);
						}
					}
				}
			}

			this.drawBorder(pageWriter);
		}
	}
	
	/**
	 * Duplicates are found with contains, so rejection follows the value's equals and happens
	 * before anything is stored.
	 */
	public void addValue(StackedColumnValue value)
	{
		if (items.contains(value))
			throw new GeneratorException(StackedColumnValueList.messages[0]);
		items.add(value);
		value.setSeries(this.seriesElement);

		if (value instanceof DateTimeStackedColumnValue)
		{
			seriesElement.setMaximum(((DateTimeStackedColumnValue)value).getPosition());
			seriesElement.setMinimum(((DateTimeStackedColumnValue)value).getPosition());
		}
		else if (value instanceof IndexedStackedColumnValue)
		{
			//update the Maximum range
			//for the series
			seriesElement.setMaximum(((IndexedStackedColumnValue)value).getPosition());
			if (items.size() == 1)
			{
				this.seriesElement.setMinimum(0);
			}
			this.seriesElement.setMinimum(((IndexedStackedColumnValue)value).getPosition());
		}
		else
		{
			updateRange();
		}
	}
	
	/**
	 * Returns the array itself, which findPreviousValue reads for other series; syncValues
	 * replaces it, so a reference held from before goes stale.
	 */
	public float[] getValues()
	{
		return values;
	}

	/**
	 * Counts slots, not items: this is 1 before syncValues and can exceed size() after growValues.
	 */
	public int getValueCount()
	{
		return values.length;
	}
	
	/**
	 * Runs only when a border color is set. Width, solid style and stroke color are set once, then
	 * each visible slot with a nonzero magnitude is stroked.
	 */
	void drawBorder(PageWriter pageWriter)
	{
		if((this.items.size() > 0) && this.seriesElement.getBorderColor()!=null)
		{
			pageWriter.setLineWidth(this.seriesElement.getBorderWidth());
			pageWriter.setLineStyle(LineStyle.getSolid()); 
				
			pageWriter.setStrokeColor(this.seriesElement.getBorderColor());
			for(int i = 0;i<this.values.length;i++)
			{
				if ((!this.seriesElement.getPlotArea().getClipToPlotArea())||(this.seriesElement.getPlotArea().getClipToPlotArea() && i < this.seriesElement.getChart().getMaxSeries()))
				{
					StackedColumnValue tmpValue = this.findValue(this.values[i], i);
					if (tmpValue != null && tmpValue.getMagnitude() != 0)
					{
						tmpValue.draw(pageWriter);
					}
				}
				
			}
		}
	}
	
	/**
	 * The array starts at one slot per item. Indexed values go to their position, date-time values
	 * to their index, and plain values to their list order, which is also stored as their index so
	 * findValue can match them. Example: two items, one indexed at position 4; length 2 grows to
	 * 5, and slots 2 and 3 stay 0.
	 */
	public void syncValues()
	{
		this.values = new float[this.items.size()];
		for(int i=0; i<this.items.size();i++)
		{
			StackedColumnValue tmpValue = (StackedColumnValue)this.items.get(i);
			//increasing the size of values when a position lies beyond it.
			if ((tmpValue instanceof IndexedStackedColumnValue))
			{
				IndexedStackedColumnValue tmpIndexValue = (IndexedStackedColumnValue)tmpValue;
				if(tmpIndexValue.getPosition()<this.values.length)
				{
					this.values[tmpIndexValue.getPosition()] = tmpIndexValue.getValue();
				}
				else
				{
					this.growValues(tmpIndexValue.getPosition());
					this.values[tmpIndexValue.getPosition()] = tmpIndexValue.getValue();
				}
			}
			else if ((tmpValue instanceof DateTimeStackedColumnValue))
			{
				DateTimeStackedColumnValue tmpDateValue = (DateTimeStackedColumnValue)tmpValue;
				int tmpIndex = tmpDateValue.getIndex();
				if (tmpIndex < 0)
				{

					// A date-time value with a negative index cannot be placed in a slot.
					throw new GeneratorException(StackedColumnValueList.messages[1]);
				}

				if (tmpIndex < this.values.length)
					this.values[tmpIndex] = tmpDateValue.getValue();
				else
				{
					this.growValues(tmpIndex);
					this.values[tmpIndex] = tmpDateValue.getValue();
				}
			}

			else
			{
				this.values[i] = tmpValue.getValue();
				tmpValue.setIndex(i);
			}

		}
	}
	
	/**
	 * Looks up by insertion order, not by slot.
	 */
	public StackedColumnValue getValue(int index)
	{
		return (StackedColumnValue)this.items.get(index);
	}
	
	/**
	 * Counts added values, not slots.
	 */
	public int size()
	{
		return this.items.size();
	}

}
