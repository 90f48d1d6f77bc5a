/*
 * Positions and draws one value label beside a y-axis. draw2 measures the label through prepare,
 * computes its vertical position from the value and turns an automatic label position into a
 * concrete one based on the axis anchor. It then picks one of five horizontal helpers and draws
 * the text centered. Each helper combines the plot area bounds, the axis offsets, the tick mark
 * length and the measured label width.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisLabel extends AxisLabel
{
	YAxisLabel(String label)
	{
		super(label);
	}
	
	YAxisLabel(String text, Font font, float size, Color color)
	{
		super(text, font, size, color);
	}
	
	private float getAutomaticX(PlotArea plotArea, YAxis yAxis)
	{
		// When the flags are missing, each case falls through to the next one.
		boolean fixed = (XAxis.getFlags() == null);
		
		float x = 0;
		switch(yAxis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
			case YAxisAnchorType.VAR_FLOATING:
				// Left and floating anchors set the label's left edge so that its right edge sits
				// the tick length plus the label offset left of the plot area. For plot X 50,
				// label width 30, tick 4 and offset 2 this gives 50 - 36 = 14.
				x = plotArea.getX() - (getLabelWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset());
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_RIGHT:
				x = plotArea.getX() + plotArea.getWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				break;
		}
		
		return x;
	}

	private float getLabelY(PlotArea plotArea, YAxis yAxis, float yValue)
	{	
		// Starts from the plot area's far edge (getY + getHeight), so larger values move toward
		// getY. Subtracting half the label height centers the text on the value. For Y 100, height
		// 200, value offset 0, unit length 2, value 30 and label height 10 the result is 300 - 60
		// - 5 = 235.
		return plotArea.getY() + plotArea.getHeight() - yAxis.getValueOffset() * yAxis.getUnitLength() - yAxis.getUnitLength() * yValue - getLabelHeight() / 2;
	}
	
	private float getLeftOfPlotAreaX(PlotArea plotArea, YAxis yAxis)
	{
		boolean fixed = (XAxis.getFlags() == null);

		float x = 0;
		switch(yAxis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
			case YAxisAnchorType.VAR_FLOATING:
				x = plotArea.getX() - (getLabelWidth() + yAxis.getLabelOffset() + yAxis.getTickMarkLength(yAxis.getAnchorType()));
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_RIGHT:
				// Unlike the left and floating anchors, the right anchor leaves the tick length
				// out of the gap.
				x = plotArea.getX() - (getLabelWidth() + yAxis.getLabelOffset());
				break;
		}
		
		return x;
	}
	
	private float getRightOfPlotAreaX(PlotArea plotArea, YAxis yAxis)
	{
		boolean fixed = (XAxis.getFlags() == null);

		float x = 0;
		switch(yAxis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
				// The left anchor leaves the tick length out of the gap on this side, mirroring
				// the right anchor in getLeftOfPlotAreaX.
				x = plotArea.getX() + plotArea.getWidth();
				x += yAxis.getLabelOffset();
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_FLOATING:
			case YAxisAnchorType.VAR_RIGHT:
				x = plotArea.getX() + plotArea.getWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				break;
		}
		
		return x;
	}

	private float getLeftOfYAxisX(PlotArea plotArea, YAxis yAxis)
	{
		boolean fixed = (XAxis.getFlags() == null);

		float x = 0;
		switch(yAxis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
				x = plotArea.getX() + yAxis.getOffset() - (getLabelWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset());
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_RIGHT:
				x = plotArea.getX() + plotArea.getWidth() + yAxis.getOffset();
				x -= getLabelWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_FLOATING:
				// A floating axis scales its offset by the horizontal axis unit length per
				// interval. It then adds that axis's start offset and value offset, each times its
				// unit length, to find the axis x position, and the label's width, tick and offset
				// are subtracted from that.
				x = plotArea.getX() + yAxis.getOffset() * (plotArea.getHorizontalAxis().getUnitLength() / plotArea.getHorizontalAxis().getInterval()) + plotArea.getHorizontalAxis().getStartOffset() * plotArea.getHorizontalAxis().getUnitLength() + plotArea.getHorizontalAxis().getValueOffset() * plotArea.getHorizontalAxis().getUnitLength();
				x -= getLabelWidth() + yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				break;
		}
		
		return x;
	}
	
	private float getRightOfYAxisX(PlotArea plotArea, YAxis yAxis)
	{
		boolean fixed = (XAxis.getFlags() == null);

		float x = 0;
		switch(yAxis.getAnchorType().getValue())
		{
			case YAxisAnchorType.VAR_LEFT:
				x = plotArea.getX() + yAxis.getOffset();
				x += yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_RIGHT:
				x = plotArea.getX() + plotArea.getWidth() + yAxis.getOffset();
				x += yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				if(!fixed)
					break;
			case YAxisAnchorType.VAR_FLOATING:
				// Same axis x position as in getLeftOfYAxisX, but the tick length and label offset
				// are added so the label sits right of it.
				x = plotArea.getX() + yAxis.getOffset() * (plotArea.getHorizontalAxis().getUnitLength() / plotArea.getHorizontalAxis().getInterval()) + plotArea.getHorizontalAxis().getStartOffset() * plotArea.getHorizontalAxis().getUnitLength() + plotArea.getHorizontalAxis().getValueOffset() * plotArea.getHorizontalAxis().getUnitLength();
				x += yAxis.getTickMarkLength(yAxis.getAnchorType()) + yAxis.getLabelOffset();
				break;
		}
		
		return x;
	}
	
	/** Measures the label, wrapping its text without a width limit. */
	void prepare()
	{
		measureWidth(true, Float.MIN_VALUE);
	}

	/**
	 * draw2 calls prepare before any helper reads this width or the height below.
	 */
	float getLabelWidth()
	{
		return getWidth();
	}

	float getLabelHeight()
	{
		return getHeight();
	}

	void draw2(PageWriter pageWriter, PlotArea plotArea, YAxis yAxis, float yValue)
	{
		prepare();
	
		float labelY = getLabelY(plotArea, yAxis, yValue);
		float labelX = 0;
		
		boolean fixed = (XAxis.getFlags() == null);
		
		// The resolved position is passed to setLabelPosition on the axis rather than kept
		// locally. The switch below reads it back through getLabelPosition.
		if(yAxis.getLabelPosition().getValue() == YAxisLabelPosition.VAR_AUTOMATIC)
		{
			if(yAxis.getAnchorType() == YAxisAnchorType.FLOATING || yAxis.getAnchorType() == YAxisAnchorType.LEFT)
			{
				yAxis.setLabelPosition(YAxisLabelPosition.LEFT_OF_YAXIS);
			}
			if(yAxis.getAnchorType() == YAxisAnchorType.RIGHT)
				yAxis.setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
		}
		
		// When the flags are missing, each case falls through to the next one.
		switch(yAxis.getLabelPosition().getValue())
		{
			case YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA:
				labelX = getLeftOfPlotAreaX(plotArea, yAxis);
				if(!fixed)
					break;
			case YAxisLabelPosition.VAR_RIGHT_OF_PLOTAREA:
				labelX = getRightOfPlotAreaX(plotArea, yAxis);
				if(!fixed)
					break;
			case YAxisLabelPosition.VAR_LEFT_OF_YAXIS:
				labelX = getLeftOfYAxisX(plotArea, yAxis);
				if(!fixed)
					break;
			case YAxisLabelPosition.VAR_RIGHT_OF_YAXIS:
				labelX = getRightOfYAxisX(plotArea, yAxis);	
				if(!fixed)
					break;
			case YAxisLabelPosition.VAR_AUTOMATIC:
				labelX = getAutomaticX(plotArea, yAxis);		
				break;
			// Reached only for a code outside the five label positions.
			default:
				labelX = 0;
				break;
		}

		// Lays the text out in the measured width and height and draws it at labelX, labelY,
		// centered, in the label's text color.
		getFont().getTextLines(getText().toCharArray(),getLabelWidth(),getLabelHeight(),getFontSize())
			.draw(pageWriter, labelX, labelY, TextAlign.CENTER, getTextColor(), null, 0, false, false, false);
	}
}
