/*
 * Draws the major or minor tick marks of one x axis as short vertical lines along the axis line.
 * writeTicks is the entry point: it fills unset style, width, colour and interval from the axis,
 * works out the start x from the axis origin and the line's y from the anchor, and passes both to
 * drawTicks or drawMinorTicks. Both draw methods space ticks by unitWidth divided by unitInterval
 * / interval and share the position field, which they resolve from the anchor when it holds 3.
 * getTickOffset reports how far the ticks reach beyond the line for a given anchor.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

public class XAxisTickMarks extends TickMarks {

	/**
	 * Where ticks sit against the axis line; a value of 3 is replaced by a concrete position the
	 * first time ticks are drawn, and that choice is kept.
	 */
	private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

	public XAxisTickMarks() 
	{
		super();

	}

	public XAxisTickMarks(float lineWidth) 
	{
		super(lineWidth);

	}

	/**
	 * Steps from X by unitWidth / nTicks, where nTicks = unitInterval / interval. With
	 * unitInterval 10, interval 5 and rowCount 4: nTicks 2, subtractionFactor 1, 2 * 4 - 1 = 7
	 * ticks at i = 0..6, the last at X + 3 * unitWidth.
	 */
	private void drawTicks(PageWriter writer, XAxis axis, int rowCount, float X, float Y) 
	{

		float nTicks =(axis.getUnitInterval() / getInterval());

		float subtractionFactor = ((nTicks > 1) ? (int) (nTicks - 1) : 0);
		float tickPosDiff = axis.getUnitWidth() / nTicks;

		
		float cumulativeDataValue;
		float widthCorrector;
			
		// Half the axis line width, so each tick runs into the line up to its far edge.
		widthCorrector = axis.getLineWidth() / 2.0f;
		
		applyLineStyle(writer);

		// Anchor 1 (top) gives ABOVE, and anchors 0 and 2 (bottom, floating) give BELOW; the field
		// keeps the result.
		if (position.getValue() == 3) 
		{
			if (axis.getAnchorType().getValue() == 1)
				position = XAxisTickMarksPosition.ABOVE;
			if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2)
				position = XAxisTickMarksPosition.BELOW;
		}

		cumulativeDataValue = nTicks * (rowCount) - subtractionFactor;

		// With LineStyle None nothing is drawn or stroked.
		if (getLineStyle() != LineStyle.getNone()) 
		{
			int i = 0;
			// Case 0 spans from Y - length to half the line width past Y, case 1 is its mirror,
			// and case 2 centres the tick on Y; any other value draws no lines.
			switch (position.getValue()) 
			{
				case 0 :
					for (; i < cumulativeDataValue; i++)
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- length, X + (i * (tickPosDiff)), Y + widthCorrector);
					break;
				case 1 :
					for (; i < cumulativeDataValue; i++)
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- widthCorrector, X + (i * (tickPosDiff)), Y + length);
					break;
				case 2 :
					for (; i < cumulativeDataValue; i++)
						drawLine(writer, X + (i * (tickPosDiff)), Y + (length / 2.0f), X + (i * (tickPosDiff)), Y - (length / 2.0f));
					break;

			}
			// One stroke covers all the lines drawn above.
			writer.write_S();
		}
	}
	
	private float getOriginX(PlotArea plotArea, XAxis xAxis) 
	{
		float x_orig = 0f;
		
		// The plot area's left edge shifted right by originOffset units, e.g. unitWidth 20 and
		// originOffset 0.5 give plotArea.getX() + 10.
		x_orig = plotArea.getX() + (xAxis.getUnitWidth() * (xAxis.getOriginOffset()));
		
		return x_orig;
	}

	private float getBottomY(PlotArea plotArea, XAxis xAxis) 
	{
		float y_orig = 0f;
		// Bottom edge of the plot area, moved toward the top by the axis offset.
		y_orig = plotArea.getY() + plotArea.getHeight() - xAxis.getOffset();		
		return y_orig;
	}
	
	private float getTopY(PlotArea plotArea, XAxis xAxis) 
	{
		float y_orig = 0f;
		// Top edge of the plot area, less the axis offset.
		y_orig = plotArea.getY() - xAxis.getOffset();		
		return y_orig;
	}
	private float getFloatingY(PlotArea plotArea, XAxis xAxis) 
	{
		float y_orig = 0f;
		// Converts the axis offset from data units to points with the selected y axis's unitHeight
		// / unitInterval, then subtracts minimumOffset and originOffset in units of unitHeight.
		// Plot Y 50, height 200, unitHeight 20, unitInterval 10, offset 30 and both y offsets 0
		// give 250 - 60 = 190.
		y_orig = plotArea.getY() + plotArea.getHeight() - (xAxis.getOffset() * (plotArea.getSelectedYAxis().getUnitHeight() / plotArea.getSelectedYAxis().getUnitInterval()))
			- (plotArea.getSelectedYAxis().getMinimumOffset() * plotArea.getSelectedYAxis().getUnitHeight()) - (plotArea.getSelectedYAxis().getOriginOffset() * plotArea.getSelectedYAxis().getUnitHeight());
		return y_orig;
	}

	/**
	 * Steps like drawTicks, but when major tick marks exist it starts at i = 1, counts one fewer
	 * position and skips each i whose i * interval is a multiple of the major interval. With
	 * unitInterval 10, interval 2, major interval 10 and rowCount 3: nTicks 5, count 15 - 1 - 4 =
	 * 10, so i runs 1..9 and i = 5 is skipped.
	 */
	private void drawMinorTicks(PageWriter writer, XAxis axis, int rowCount, float X, float Y) 
	{
		float nTicks = (axis.getUnitInterval() / getInterval());

		float widthCorrector;
		float minorCumulativeDataValue;
		float majorValue = 0;
		float tickPosDiff = axis.getUnitWidth() / nTicks;

		int i, subtractionFactor, majorOffset;

		widthCorrector = axis.getLineWidth() / 2.0f;

		subtractionFactor = ((nTicks > 1) ? (int) (nTicks - 1) : 0);
		i = 0;
		majorOffset = 0;

		// when major tick marks exist, the first position belongs to a major tick
		if (axis.getMajorTickMarks() != null) 
		{
			majorValue = axis.getMajorTickMarks().getInterval();
			i = 1;
			majorOffset = 1;
		}

		applyLineStyle(writer);

		if (position.getValue() == 3) 
		{
			if (axis.getAnchorType().getValue() == 1)
				position = XAxisTickMarksPosition.ABOVE;
			if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2)
				position = XAxisTickMarksPosition.BELOW;
		}

		minorCumulativeDataValue = nTicks * (rowCount) - majorOffset - subtractionFactor;

		switch (position.getValue()) 
		{
			case 0 :

				for (; i < minorCumulativeDataValue; i++)
				{	
					if(majorValue != 0 && (i * getInterval())%majorValue!=0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- length, X + (i * (tickPosDiff)), Y + widthCorrector);
					}
					else if(majorValue == 0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- length, X + (i * (tickPosDiff)), Y + widthCorrector);				
					}
				}
				break;
			case 1 :
				for (; i < minorCumulativeDataValue; i++)
				{
					if(majorValue != 0 && (i * getInterval())%majorValue!=0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- widthCorrector, X + (i * (tickPosDiff)), Y + length);
					}
					else if(majorValue == 0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y
							- widthCorrector, X + (i * (tickPosDiff)), Y + length);				
					}
				}
				break;
			case 2 :
				for (; i < minorCumulativeDataValue; i++)
				{
					if(majorValue != 0 && (i * getInterval())%majorValue!=0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y + (length / 2.0f), X + (i * (tickPosDiff)), Y - (length / 2.0f));
					}
					else if(majorValue == 0)
					{
						drawLine(writer, X + (i * (tickPosDiff)), Y + (length / 2.0f), X + (i * (tickPosDiff)), Y - (length / 2.0f));				
					}
				}
				break;
		}
		writer.write_S();
	}

	/**
	 * Fills only values still unset (null, or 0 or less) from the axis; the major interval
	 * defaults to the axis unit interval and the minor to half of it, e.g. unit interval 10 gives
	 * 10 and 5. Values set once are kept on later calls.
	 */
	private void applyDefaults(XAxis Axis, TickMarkKind Kind) 
	{
		if (getLineStyle() == null)
			setLineStyle(Axis.getLineStyle());
		if (getWidth() <= 0)
			setWidth(Axis.getLineWidth());
		if (getColor() == null)
			setColor(Axis.getLineColor());
		if (getInterval() <= 0 && Kind == TickMarkKind.MAJOR)
			setInterval(Axis.getUnitInterval());
		else if (getInterval() <= 0 && Kind == TickMarkKind.MINOR)
			setInterval(Axis.getUnitInterval() / 2.0f);
	}

	/**
	 * Reach of the ticks past the axis line: for bottom or floating axes position 1 gives length
	 * and 2 gives half of it, for top axes position 0 gives length and 2 gives half; any other
	 * case, including a still unresolved 3, gives 0.
	 */
	float getTickOffset(XAxisAnchorType anchorType) 
	{
		float offset = 0.0f;
		if (anchorType == XAxisAnchorType.BOTTOM || anchorType == XAxisAnchorType.FLOATING) 
		{
			switch (position.getValue()) 
			{
				default :
					offset = 0.0f;
					break;
				case 1 :
					offset = length;
					break;
				case 2 :
					offset = length / 2.0f;
					break;
			}
		}
		if (anchorType == XAxisAnchorType.TOP) 
		{
			switch (position.getValue())
			{
				default :
					offset = 0.0f;
					break;
				case 0 :
					offset = length;
					break;
				case 2 :
					offset = length / 2.0f;
					break;
			}
		}
		return offset;
	}

	/**
	 * Kind 0 goes to drawTicks and kind 1 to drawMinorTicks; any other kind or anchor value draws
	 * nothing.
	 */
	void writeTicks(PageWriter writer, PlotArea plotArea, XAxis xAxis, int rowCount, TickMarkKind tickMarkKind) 
	{

		applyDefaults(xAxis, tickMarkKind);		

		float xOrigin = getOriginX(plotArea, xAxis);
		
		switch (xAxis.getAnchorType().getValue()) 
		{
			case 1 : //Top

				switch (tickMarkKind.getValue()) 
				{
					default :
						break;					
					case 0 :
						drawTicks(writer, xAxis, rowCount, xOrigin, getTopY(plotArea, xAxis));
						break;
					case 1 :						
						drawMinorTicks(writer, xAxis, rowCount,xOrigin, getTopY(plotArea, xAxis));
						break;
				}

				break;
			case 2 : //Floating	
				switch (tickMarkKind.getValue()) 
				{
					default :
						break;
					case 0 :
						drawTicks(writer, xAxis, rowCount, xOrigin, getFloatingY(plotArea, xAxis));
						break;
					case 1 :
						drawMinorTicks(writer, xAxis, rowCount, xOrigin, getFloatingY(plotArea, xAxis));
						break;
				}
				break;
			case 0 : //Bottom
				switch (tickMarkKind.getValue()) 
				{
					default :
						break;
					case 0 :
						drawTicks(writer, xAxis, rowCount, xOrigin, getBottomY(plotArea, xAxis));
						break;
					case 1 :
						drawMinorTicks(writer, xAxis, rowCount, xOrigin, getBottomY(plotArea, xAxis));
						break;
				}
				break;
			
		}

	}

	public XAxisTickMarksPosition getPosition() 
	{
		return position;
	}

	/**
	 * Setting a value of 3 lets the next draw resolve the position from the anchor again.
	 */
	public void setPosition(XAxisTickMarksPosition position) 
	{
		this.position = position;
	}

}
