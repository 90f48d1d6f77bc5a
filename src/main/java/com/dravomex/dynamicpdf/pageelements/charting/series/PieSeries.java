package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;

/**
 * Represents the pie series in a pie chart.
 */
public class PieSeries extends SeriesBase {
	
	// instance data
	private ScalarDataLabelPosition dataLabelPosition = ScalarDataLabelPosition.OUTSIDE;
	private float startAngle = 0.0F;
	private float xOffset = -1.0F;
	private float yOffset = -1.0F;
	private float radius = -1.0F;
		
	// the x and y locations of the pie series
	private float x = -1.0F;
	private float y = -1.0F;
	
	// the total width and height of the pie series
	private float width = -1.0F;
	private float height = -1.0F;
	
	// the value and percentage formats of the data labels
	private String valueFormat = decodedStrings[0];
	private String percentageFormat = decodedStrings[1];
	
	// marks whether the radius is fixed
	private boolean radiusFixed = false;

	// describes the label of the pie
	private SeriesLabel label;
	
	// describes the border of the pie series
	private float borderWidth;;
	private Color borderColor;
	
	// describes the data labels
	private ScalarDataLabel dataLabel;
	
	// describes the slices in the pie
	private PieSeriesElementList elements;
	
	// marks which series this is in the chart
	private int seriesIndex;

//		#region constructors
	/**
	 * Default constructor.
	 *
	 */
	public PieSeries()
	{
		this(null, 0.0F, null, null);
	}
	

	/**
	 * Constructor accepting the border width and border color.
	 *
	 * @param borderWidth the border width.
	 * @param borderColor the border color.
	 */
	public PieSeries(float borderWidth, Color borderColor)
	{
		this(null, borderWidth, borderColor, null);
	}


	/**
	 * Constructor accepting the border width, border color, and legend.
	 *
	 * @param borderWidth the border width.
	 * @param borderColor the border color.
	 * @param legend the legend.
	 */
	public PieSeries(float borderWidth, Color borderColor, Legend legend)
	{
		this(null, borderWidth, borderColor, legend);
	}


	/**
	 * Constructor accepting the legend
	 *
	 * @param legend the legend.
	 */
	public PieSeries(Legend legend)
	{
		this(null, 0.0F, null, legend);
	}


	/**
	 * Constructor accepting the label of the series.
	 *
	 * @param label the label of the series.
	 */
	public PieSeries(SeriesLabel label)
	{
		this(label, 0.0F, null, null);
	}
	
	
	/**
	 * Constructor accepting the label of the series, the border width, the border color, and the legend.
	 *
	 * @param label the label of the series.
	 * @param borderWidth the border width.
	 * @param borderColor the border color.
	 * @param legend the legend.
	 */
	public PieSeries(SeriesLabel label, float borderWidth, Color borderColor, Legend legend)
	{
		super.setDrawBehindAxis(true);
		if (legend != null)
			super.setLegend(legend);
		
		this.label = label;

		this.borderWidth = borderWidth;
		this.borderColor = borderColor;		
		this.elements = new PieSeriesElementList(this);
	}	
//		#endregion
	
	private void computeSliceArea(float seriesCount)
	{
		// fractions of the plot area width and height used by this series
		float width = 0.5F;
		float height = 1.0F;
		int[] flags = XYSeries.getFlags();

		// if there is 1 series
		if (seriesCount == 1.0F && flags != null)
		{
			// the area is the width and height of the plot area
			width = 1.0F;
		}
		else
		{
			// if there are exactly 2 series
			if (seriesCount == 2.0F)
			{
				// if the width of the plot area is larger than or equal to the height of the plot area
				if (getPlotArea().getWidth() >= getPlotArea().getHeight())
				{
					// the width is determined by the number of pie series
					float sharedWidth = (1.0F / seriesCount);
					if (flags != null)
					{
						width = sharedWidth;
						this.width = (getPlotArea().getWidth() * width);
						this.height = (height * getPlotArea().getHeight());
						return;
					}
				}
				
				
				height = (1.0F / seriesCount);
				if (flags != null)
				{
					width = 1.0F;
					this.width = (getPlotArea().getWidth() * width);
					this.height = (height * getPlotArea().getHeight());
					return;
				}
			}
			// else, if there are more than 2 series
			if (getPlotArea().getWidth() >= getPlotArea().getHeight())
			{
				float rowWidth;
				// if there are even number of pie series
				if (seriesCount % 2.0F == 0.0F)
				{
					// the width of the overall drawing area is determined by 
					// 1/the number of series you can fit in 1 row
					rowWidth = (1.0F / (seriesCount / 2.0F));
					if (flags == null)
						rowWidth = (1.0F / ((int)seriesCount / 2 + 1));
				}
				// else, if there are an odd number of pie series
				else
					// the width of the overall drawing area is determined by 
					// 1/the number of series you can fit in 1 row
					rowWidth = (1.0F / ((int)seriesCount / 2 + 1));
				if (flags != null)
				{
					// the height of the overall drawing area is half of the area
					height = 0.5F;
					width = rowWidth;
					this.width = (getPlotArea().getWidth() * width);
					this.height = (height * getPlotArea().getHeight());
					return;
				}		
			}
			
			
			// if there are even number of pie series
			if (seriesCount % 2.0F == 0.0F)
			{
				// the height of the overall drawing area is
				// 1/the number of series you can fit in 1 column
				height = (1.0F / (seriesCount / 2.0F));
				if (flags == null)
					height = (1.0F / ((int)seriesCount / 2 + 1));
			}
			// else, if there are an odd number of pie series
			else
				// the height of the overall drawing
				// area is 1/the number of series you can fit in 1 column
				height = (1.0F / ((int)seriesCount / 2 + 1));
		}
		this.width = (getPlotArea().getWidth() * width);
		this.height = (height * getPlotArea().getHeight());
	}

	void assignRadius(float radius)
	{
		this.radius = radius;
	}


	void setSeriesIndex(int index)
	{
		this.seriesIndex = index;
	}


	@Override
	public void draw(PageWriter writer)
	{
		elements.write(writer);
	}


	boolean hasFixedRadius()
	{
		return radiusFixed;
	}


	@Override
	public void drawLabels(PageWriter writer)
	{
		elements.writeLabels(writer);
		if (label != null && label.getText() != null)
			label.drawText(writer, x, y, width, height);
	}
	
	
	boolean isRadiusFixed()
	{
		return radiusFixed;
	}

	
	void layout()
	{
		// the horizontal and vertical shifts of this series within the plot area
		float height = 0.0F;
		float seriesCount = 0.0F;
		int[] flags = XYSeries.getFlags();
		float tempHeight = 0.0F;
		seriesCount = getPlotArea().getSeries().getPiePosition();
 
		// if any of the area values have not already been calculated
		if (x == -1.0F || y == -1.0F || this.width == -1.0F || this.height == -1.0F)
		{
			// compute the total area for drawing the pie series
			computeSliceArea(seriesCount);
			
			// set the x and y values based on the number of series
			position:
			{
				// if there are exactly 2 pie series
				if (seriesCount == 2.0F)
				{
					// if the width of the plot area is greater than or equal to the height
					if (getPlotArea().getWidth() >= getPlotArea().getHeight())
					{
						// spread the series out across the width
						height = (this.width * seriesIndex);
						if (flags != null)
							break position;
					}	

					tempHeight = (this.height * seriesIndex);
					if (flags != null)
						break position;
				}
				// if there are > 2 series
				gridPosition:
				{
					if (getPlotArea().getWidth() >= getPlotArea().getHeight())
					{
						// if the series index is on the left
						if (seriesIndex < (seriesCount / 2.0F))
						{
							// x value is series index multiplied by series width
							height = this.width * seriesIndex;
							if (flags != null)
								break gridPosition;
						}		

						height = seriesIndex % (int)Math.ceil((seriesCount / 2.0F)) * this.width;
						tempHeight = this.height * 1.0F;
						if (flags != null)
							break gridPosition;
					}

					if (seriesIndex < (seriesCount / 2.0F))
					{
						tempHeight = (this.height * seriesIndex);
						if (flags == null)
						{
							height = (this.width * 1.0F);
							tempHeight = (this.height * (seriesIndex % (int)Math.ceil((seriesCount / 2.0F))));
						}
					} 
					else 
					{
						height = this.width * 1.0F;
						tempHeight = this.height * (seriesIndex % (int)Math.ceil((seriesCount / 2.0F)));
					}
				}
			}
			x = height + getPlotArea().getX();
			y = getPlotArea().getY() + tempHeight;
		}
		
		if ((xOffset != -1.0F || yOffset != -1.0F) && radius == -1.0F)
		{
			if (this.height / 2.0f < this.width / 2.0f)
			{
				setRadius(this.height / 2.0f - 5);
				if (flags == null)
					setRadius(this.width / 2.0f - 5);
			}
			else
			{
				setRadius(this.width / 2.0f - 5);
			}
		}

		if (xOffset == -1.0F)
		{
			xOffset = x + (this.width / 2.0F);
		}

		if (yOffset == -1.0F)
		{
			yOffset = y + (this.height / 2.0F);
		} 

		
		if (label != null && label.getText() != null)
		{
			label.prepare(getPlotArea().getChart());
		}

		// the horizontal center used for the end points of the label lines
		float tempXOffset = xOffset;
		if (radius == -1.0F)
		{
			if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)
			{
				// compute how much room we have for the labels
				float tempHeight2 = this.height;
				if (label != null && label.getText() != null)
				{
					this.height -= label.getRequiredHeight(width);
				}
				
				// the height of the overall drawing area divided by 2 is less than half the width
				if ((this.height / 2.0f) < (this.width / 2.0f))
				{
					// set the height of the drawing area to be the radius
					radius = (this.height / 2.0f) - 5;
					if (flags == null)
						radius = (this.width / 2.0f) - 5;
				}
				else
				{
					// set the width of the drawing area to be the radius
					radius = (this.width / 2.0f) - 5;
				}
		
				// using the radius, adjust the size of all the slices
				elements.adjustRadius();
				elements.positionSlices();

				// if there is overlap after we position the slices
				if (elements.hasOverlap())
				{
					// reset all the angle settings
					elements.resetAngles();

					// resolve any overlaps
					elements.resolveOverlaps();

					// get the left and right shift values
					float tempHeight3 = elements.getLeftShift();
					float tempHeight3a = elements.getRightShift();
					float tempHeight3b = Math.max(tempHeight3a, tempHeight3);

					// compute the two end points of the elbow using the left and right shift.
					// this ensures that the elbow is the center label line.
					float endX1 = ((this.radius + 10.0F) + (tempHeight3b / 2.0F)) * (float)Math.cos(Math.PI) + tempXOffset;
					float endY1 = (tempHeight3b / 2.0F + (this.radius + 10.0F)) * (float)Math.cos(0.0) + tempXOffset;

					// assign all of the slice angles based on the end points of the elbow
					elements.assignAngles(endX1, endY1);
				}

				this.height = tempHeight2;	
				if (flags != null)
					return;
			}

			// compute how much room we have for the labels			
			float tempHeight2 = this.height;
			if (this.label != null && this.label.getText() != null)
			{
				this.height -= label.getRequiredHeight(width);
			}

			// the height of the overall drawing area divided by 2 is less than half the width
			if (this.height / 2.0f < this.width / 2.0f)
			{
				// set the height of the drawing area to be the radius
				radius = this.height / 2.0f - 5;
				if (flags == null)
					radius = this.width / 2.0f - 5;
			}
			else
			{
				// set the width of the drawing area to be the radius
				radius = this.width / 2.0f - 5;
			}
			
			// using the radius, adjust the size of all the slices
			elements.adjustRadius();

			this.height = tempHeight2;			
			if (flags != null)
				return;
		} 

		// resolve any overlaps and set any angles.
		if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors)
		{
			// using the radius, adjust the size of all the slices
			elements.adjustRadius();
			elements.positionSlices();
			
			// if there is overlap after we position the slices
			if (elements.hasOverlap())
			{
				// reset all the angle settings
				elements.resetAngles();

				// resolve any overlaps
				elements.resolveOverlaps();
			}

			// compute the two end points of the elbow.
			// this ensures that the elbow is the center label line.
			float endX1 = (this.radius + 10.0F) * (float)Math.cos(Math.PI) + tempXOffset;
			float endY1 = tempXOffset + (this.radius + 10.0F) * (float)Math.cos(0.0);

			// assign all of the slice angles based on the end points of the elbow
			elements.assignAngles(endX1, endY1);
		}
	}


//		#region properties
	public Color getBorderColor()
	{
		return borderColor;
	}
	

	public float getBorderWidth()
	{
		return borderWidth;
	}


	public ScalarDataLabel getDataLabel()
	{
		return dataLabel;
	}
	

	public ScalarDataLabelPosition getDataLabelPosition()
	{
		return dataLabelPosition;
	}
	

	public PieSeriesElementList getElements()
	{
		return elements;
	}
	

	public float getHeight()
	{
		return height;
	}
	

	public SeriesLabel getLabel()
	{
		return label;
	}
	

	public String getPercentageFormat()
	{
		return percentageFormat;
	}
	

	public float getRadius()
	{
		return radius;
	}	
	
	
	public float getStartAngle()
	{
		return startAngle;
	}


	public String getValueFormat()
	{
		return valueFormat;
	}
	

	public float getWidth()
	{
		return width;	
	}
	

	public float getX()
	{
		return x;
	}
		

	public float getXOffset()
	{
		return xOffset;
	}


	public float getY()
	{
		return y;
	}


	public float getYOffset()
	{
		return yOffset;
	}


	public void setArea(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}
	

	public void setBorderWidth(float borderWidth)
	{
		this.borderWidth = borderWidth;
	}	

	
	public void setDataLabel(ScalarDataLabel dataLabel)
	{
		this.dataLabel = dataLabel;
	}
	
	
	public void setDataLabelPosition(ScalarDataLabelPosition dataLabelPosition)
	{
		this.dataLabelPosition = dataLabelPosition;
	}
	
	
	public void setLabel(SeriesLabel label)
	{
		this.label = label;
	}
	

	public void setPercentageFormat(String percentageFormat)
	{
		this.percentageFormat = percentageFormat;
	}
	

	public void setRadius(float radius)
	{
		this.radius = radius;
		radiusFixed = true;
	}


	public void setStartAngle(float startAngle)
	{
		this.startAngle = startAngle;
	}

	
	public void setValueFormat(String valueFormat)
	{
		this.valueFormat = valueFormat;
	}
	
	
	public void setXOffset(float xOffset)
	{
		this.xOffset = xOffset;
	}


	public void setYOffset(float yOffset)
	{
		this.yOffset = yOffset;
	}
//		#endregion
		


	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0, j = chars.length; i < j; i++)
			switch (i % 7)
			{
			case 0:
				chars[i] = (char)(chars[i] ^ 0x21 ^ key);
				break;
			case 1:
				chars[i] = (char)(chars[i] ^ 0x20 ^ key);
				break;
			case 2:
				chars[i] = (char)(chars[i] ^ 0x1B ^ key);
				break;
			case 3:
				chars[i] = (char)(chars[i] ^ 0x67 ^ key);
				break;
			case 4:
				chars[i] = (char)(chars[i] ^ 0x75 ^ key);
				break;
			case 5:
				chars[i] = (char)(chars[i] ^ 0x2B ^ key);
				break;
			default:
				chars[i] = (char)(chars[i] ^ 0x2B ^ key);
				break;
			}
		return new String(chars).intern();
	}

	private static char[] toKeyChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x2B);
		return chars;
	}
	
	// the decoded string table holding the default formats
	private static final String[] decodedStrings;
	static
	{
		String[] strings = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int index = 0;
		int length = "".length();
		int position = -1;
		char chunkLength = '\u0004';
		while (true)
		{
			int start = position + 1;
			String decoded = decodeString(31, toKeyChars(""));
			int next = index + 1;
			strings[index] = decoded;
			position = chunkLength + start;
			if (position >= length)
				break;
			chunkLength = "".charAt(position);
			index = next;
		}
		decodedStrings = strings;
	}
}
