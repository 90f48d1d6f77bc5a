/*
 * Models one slice of a pie chart and computes its geometry. Each package-private layout, measure
 * and draw method takes the running start angle in degrees, adds the slice's sweep (the absolute
 * value over the series total, times 360) and returns the advanced angle, so calls can be chained
 * slice after slice. layoutLabel, layoutLabelOutside, layoutLabelInside, layoutLabelX and
 * measureOverflow store their results in fields such as labelX, labelY, labelWidth, labelHeight,
 * anchorY and the two overflow amounts, which the getters read back. drawSlice writes the slice's
 * paths to a PageWriter and records the mid angle and the exploded center. drawLabel and
 * drawLeaderLine read those values, so they see zeros until drawSlice has run.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Represents a slice of a pie.
 */
public class PieSeriesElement extends SeriesElement
{
	/**
	 * Raw data value, formatted with its sign in label text. Every sweep computation uses its
	 * absolute value, so negative values still get a positive wedge.
	 */
	private float value;
	private float borderWidth;
	/**
	 * Distance the slice is pushed out along its mid-angle bisector. Only values greater than zero
	 * have any effect; zero or negative leave the slice on the series center.
	 */
	private float explodeLength;
	private Color borderColor;
	/**
	 * Exploded apex coordinates set by drawSlice and read by drawLabel as the origin for label
	 * placement.
	 */
	private float centerX;
	private float centerY;
	/**
	 * Mid angle in radians despite its name, set by drawSlice. drawLabel and drawLeaderLine use it
	 * to aim labels and connectors.
	 */
	private double midAngle;
	/**
	 * Once a method falls back to the series data label, that label is copied in here and kept, so
	 * later calls no longer consult the series.
	 */
	private ScalarDataLabel dataLabel;
	/**
	 * Set through setPieSeries. Every layout and draw method dereferences it for the total, the
	 * radius, the offsets and the bounds.
	 */
	private PieSeries pieSeries;
	/**
	 * Larger of the horizontal and vertical distances by which the label computed in layoutLabel
	 * crosses the series bounds; zero when it fits.
	 */
	private float labelOverflow;
	private float elementOverflow;
	private float labelX;
	private float labelY;
	/**
	 * Text extent measured by layoutLabel or set by the setters. The outside, inside and connector
	 * layouts shift labels by it.
	 */
	private float labelWidth = 0.0f;
	private float labelHeight = 0.0f;
	/**
	 * Y of the rim point at the mid angle, set by layoutLabelOutside and layoutLabelInside.
	 */
	private float anchorY = 0.0f;
	/**
	 * Label text cached by layoutLabel. drawLeaderLine rebuilds it only when it is still null.
	 */
	private String labelText;

	/**
	 * Initializes a new instance of a class.
	 * @param value Value of the element's data.
	 */
	public PieSeriesElement(float value)
	{
		this.value = value;
	}

	/**
	 * Initializes a new instance of a class.
	 * @param value Value of the element's data.
	 * @param dataLabel Data label of the element.
	 */
	public PieSeriesElement(float value,
			ScalarDataLabel dataLabel)
	{
		// A label given here takes precedence over the series label, because the draw and layout
		// methods fall back only when this field is null.
		this.dataLabel = dataLabel;
		this.value = value;
		
	}

	/**
	 * Intializes a new instance of a class.
	 * @param value Value of the element's data.
	 * @param name Name of the element displayed in the legend.
	 */
	public PieSeriesElement(float value, String name)
	{
		super.setName(name);
		this.value = value;
	}

	/**
	 * Intializes a new instance of a class.
	 * @param value value of the element's data.
	 * @param name Name of the element displayed in the legend.
	 * @param color Color of the element.
	 */
	public PieSeriesElement(float value, String name, Color color)
	{
		super(name, color, null);
		this.value = value;
	}

	/**
	 * Intializes a new instance of a class.
	 * @param value Value of the element's data.
	 * @param name Name of the element displayed in the legend.
	 * @param color Color of the element.
	 * @param legend Legend associated with the element.
	 */
	public PieSeriesElement(float value, String name,
			Color color, Legend legend)
	{
		super(name, color, legend);
		this.value = value;
	}
	
	// Distance from the slice's apex to the center of a circle of the given radius touching both sides of the slice
	private double chordRadius(float strokeWidth, float arcAngle)
	{
		// Example: strokeWidth 2 and arcAngle 60 give 2 / sin(30°) = 4. An arcAngle of 0 gives
		// infinity (or NaN if the width is also 0), and both fail the radius/5 tests in drawSlice.
		return strokeWidth / Math.sin(arcAngle * (Math.PI / 180) / 2.0);
	}
	
	// Whether the sweep of beta degrees from startAngle passes the given angle in degrees
	private static boolean sweepContains(float startAngle, float beta, double angle)
	{
		// Java's % keeps the dividend's sign, so adding 360 and taking the remainder again maps
		// any difference into [0, 360). Example: start 350, beta 20, angle 0 gives -350, then 10,
		// and 10 <= 20 is true.
		double offset = ((angle - startAngle) % 360 + 360) % 360;
		return offset <= beta;
	}
	
	
	/**
	 * Builds the label text, measures it, picks a position for the series' label position mode and
	 * records how far the label crosses the series rectangle in labelOverflow. Without any data
	 * label, only the angle is advanced.
	 */
	float layoutLabel(float startAngle)
	{
		// Example: value 25 with a series total of 100 sweeps 90°. A zero total makes beta
		// infinite or NaN.
		float beta = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;
		float pieCenterX = this.pieSeries.getXOffset();
		int[] modes = XYSeries.getModes();
		float pieCenterY = this.pieSeries.getYOffset();
		float pieRadius = this.pieSeries.getRadius();
		// Bisector of the sweep. A start of 0 and beta of 90 give 45°, or π/4.
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		// The returned angle is advanced here, before any explode offset, so the chain of start
		// angles depends only on the values.
		startAngle += beta;
		if (explodeLength > 0)
		{
			pieCenterX = (float) (pieCenterX + explodeLength * Math.cos(midAngleRad));
			pieCenterY = (float) (pieCenterY + explodeLength * Math.sin(midAngleRad));
		}
		
		if(dataLabel == null)
		{
			if(pieSeries.getDataLabel() != null)
			{
				dataLabel = pieSeries.getDataLabel();
			}
		}
		if(dataLabel!=null)
		{
			// Assembly order is prefix, value, separator, percentage, separator, name, suffix. The
			// whole string is trimmed at the end, so the leading spaces added before the
			// percentage and the name vanish when nothing precedes them.
			StringBuffer sb = new StringBuffer();
			sb.append(dataLabel.getPrefix());
			
			if(dataLabel.getShowValue())
			{
				DecimalFormat dformat = new DecimalFormat(pieSeries.getValueFormat());
				sb.append(dformat.format(value));
			}
			if(dataLabel.getShowPercentage())
			{
				
				if(dataLabel.getShowValue())
				{
					sb.append(dataLabel.getSeperator());
					
				}
				// A format containing '%' multiplies by 100 itself
				if(pieSeries.getPercentageFormat().indexOf('%') != -1)
				{
					// Example: value 25 of total 100 passes 0.25, which a pattern such as "0%"
					// renders as 25%.
					DecimalFormat dformat = new DecimalFormat(pieSeries.getPercentageFormat());
					sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal()));
					// When XYSeries.getModes returns null, a second percentage, scaled by 100, is
					// appended after the first.
					if (modes == null)
					{
						dformat = new DecimalFormat(pieSeries.getPercentageFormat());
						sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal() * 100));
					}
				}
				else
				{
					DecimalFormat dformat = new DecimalFormat(pieSeries.getPercentageFormat());
					// Without a '%' in the pattern the ratio is scaled by hand, so 25 of 100
					// formats as 25.
					sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal() * 100));
				}
				
			}
			
			if(dataLabel.getShowElement())
			{
				
				if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
				{
					sb.append(dataLabel.getSeperator());
				}
				sb.append(" " + this.getName().trim());
				
			}
			sb.append(dataLabel.getSuffix());
			// The chart is attached to the label before its font and font size are read for
			// measuring.
			dataLabel.setChart(pieSeries.getPlotArea().getChart());
			String label = sb.toString().trim();
			
			// Height comes from wrapping the text at its own single-line width with no height
			// limit, so it reflects the line layout the font produces for that width.
			float labelWidth = dataLabel.getFont().getTextWidth(label, dataLabel.getFontSize());
			float labelHeight = dataLabel.getFont().getTextLines(label.toCharArray(), 
					labelWidth, Float.MAX_VALUE, dataLabel.getFontSize()).getTextHeight();
			
			double labelX = 0;
			double labelY = 0;
			double offsetX = 0;
			double offsetY = 0;
			
			// Stored before the inside branch halves the local width, so the fields keep the full
			// size for the other layout methods and drawLeaderLine.
			this.labelWidth = labelWidth;
			this.labelHeight = labelHeight;
			labelText = label;
			
			
			boolean placed = false;
			if(this.pieSeries.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
			{
				// True only when cos(midAngle) > 0, that is, the mid angle lies in the right half.
				// The label then snaps to a fixed column radius + 10 to the right (cos 0 = 1)
				// instead of following the slice.
				if(pieCenterX + ((10 + pieRadius) * Math.cos(midAngleRad)) > pieCenterX)
				{
					labelX = pieCenterX + ((10 + pieRadius) * (float) Math.cos(0));
					if (modes == null)
					{
						// With null modes the right-half label is moved to the left column,
						// pieCenterX - (radius + 10).
						labelX = pieCenterX + ((10 + pieRadius) * (float) Math.cos(Math.PI));
					}
				}
				else
				{
					labelX = pieCenterX + ((10 + pieRadius) * (float) Math.cos(Math.PI));
				}
				
				
				// Vertical position still follows the mid angle at radius + 10; only x is snapped
				// to a column.
				labelY = pieCenterY + ((10 + pieRadius) * Math.sin(midAngleRad));
				// With null modes, placed stays false and the label falls through to the inside
				// placement below.
				placed = modes != null;
			}
			if(!placed && this.pieSeries.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
			{	
				
				// OUTSIDE places the label's anchor 3 units beyond the rim on the bisector.
				labelX = pieCenterX + ((3 + pieRadius) * Math.cos(midAngleRad));
				labelY = pieCenterY + ((3 + pieRadius) * Math.sin(midAngleRad));
				placed = modes != null;
			}
			if(!placed)
			{	
				// Inside placement sits halfway along the bisector. With radius 80 and a mid angle
				// of 0, the label anchors 40 units right of center.
				labelX = pieCenterX + pieRadius /  2 * Math.cos(midAngleRad);
				labelY = pieCenterY + pieRadius /  2 * Math.sin(midAngleRad);
				
				// Inside labels are centered on their position
				labelWidth = labelWidth / 2;
			}
			boolean checkLeft = true;
			// Labels at or right of the center are checked against the right edge. Example: labelX
			// 480, width 40, right edge 500 gives offsetX 20.
			if(labelX >= pieCenterX)
			{
				if(labelX + labelWidth > this.pieSeries.getX() + this.pieSeries.getWidth())
				{
					offsetX = labelX + labelWidth - (this.pieSeries.getX() + this.pieSeries.getWidth());
					// After a right-edge overflow, the left-edge test below runs only when modes
					// is null; a label that fits on the right skips it entirely.
					checkLeft = modes == null;
				} else
				{
					offsetX = 0;
					checkLeft = false;
				}
			}
			else
			{
				offsetX = 0;
			}
			if(checkLeft && labelX - labelWidth < this.pieSeries.getX())
			{
				// Measures how far the left extent labelX - labelWidth lies before getX.
				offsetX = this.pieSeries.getX() - (labelX - labelWidth);
			}
			boolean checkBottom = true;
			// Labels at or above the center's y are tested against getY using their height; the
			// others go to the bottom test.
			if(labelY <= pieCenterY)
			{
				if (labelY - labelHeight < this.pieSeries.getY())
				{
					offsetY = this.pieSeries.getY() - (labelY - labelHeight);
					checkBottom = modes == null;
				}
				else
				{
					offsetY = 0;
					checkBottom = false;
				}
			}
			else
			{
				offsetY = 0;
			}
			
			if (checkBottom)
			{
				// Bottom extent is estimated as labelY plus the font size scaled by sin(midAngle),
				// then compared with getY + getHeight.
				double minLabelY = this.dataLabel.getFontSize() * Math.sin(midAngleRad) + labelY;
				
				if (minLabelY > this.pieSeries.getY() + this.pieSeries.getHeight())
				{
					offsetY = minLabelY - (this.pieSeries.getY() + this.pieSeries.getHeight());
				}
			}
			

			// Only the larger offset is kept. offsetX 20 and offsetY 5 give 20.
			labelOverflow = (float)Math.max(offsetX, offsetY);
		}
		
		return startAngle;

	}

	
	/**
	 * Sets only labelX for connector layouts. On the left half with non-null modes it becomes
	 * nxtMinX - labelWidth, so the label's right edge lines up at nxtMinX; in every other case it
	 * becomes xPosLbl.
	 */
	float layoutLabelX(float startAngle, float nxtMinX, float xPosLbl)
	{	
		float  beta = 360f * (Math.abs(this.value) / this.pieSeries.getElements().getTotal());
		int[] modes = XYSeries.getModes();
		float pieCenterX = this.pieSeries.getXOffset();
		float pieRadius = this.pieSeries.getRadius();
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		startAngle += beta;
		if (explodeLength > 0)
		{
			// Only the x of the center is exploded, because only x is compared below.
			pieCenterX += explodeLength * (float) Math.cos(midAngleRad);
		}
		this.labelX = (float) (pieCenterX + ((10 + pieRadius) * Math.cos(midAngleRad)));
		
		if (this.labelX < pieCenterX)
		{
			labelX = nxtMinX - labelWidth;
			if (modes != null)
			{
				return startAngle;
			}
		}
		this.labelX = xPosLbl;
		return startAngle;
		
	}
	
	/**
	 * Draws the slice as up to three paths. The first is a stroked border inset by half the border
	 * width, or else a filled border wedge at full radius. The last is an inner fill in the
	 * element color at radius minus the border width, narrowed at both straight edges so the
	 * border shows. Returns the end angle.
	 */
	float drawSlice(PageWriter cpwr, float startAngle)
	{
		int[] modes = XYSeries.getModes();

		float beta = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;

		float pieCenterX = this.pieSeries.getXOffset();
		float pieCenterY = this.pieSeries.getYOffset();
		
		float pieRadius = this.pieSeries.getRadius();
		
		// Angles, in degrees, subtended at the center by the border width and by half of it.
		// Radius 100 and border 5 give asin(5/95) ≈ 3.02° and asin(2.5/97.5) ≈ 1.47°. When the
		// border reaches half the radius asin yields NaN, every <= test fails, and only the
		// full-radius border wedge is drawn.
		double borderSweep = Math.asin(borderWidth / (pieRadius - borderWidth)) * (180 / Math.PI);
		double centerAngle = Math.asin((borderWidth / 2) / (pieRadius - (borderWidth/2))) * (180 / Math.PI);
		
		//Calculates the mid angle
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		this.midAngle = midAngleRad;
		//Offsets the center by the explode length
		if (explodeLength > 0)
		{
			pieCenterX = (float) (pieCenterX + explodeLength * Math.cos(midAngleRad));
			pieCenterY = (float) (pieCenterY + explodeLength * Math.sin(midAngleRad));
		}
		
		// Kept for drawLabel, which places labels relative to the exploded center.
		this.centerX = pieCenterX;
		this.centerY = pieCenterY;
		
		double pieCenterXForSwatch = pieCenterX;
		double pieCenterYForSwatch = pieCenterY;
		
		double pieCenterXForFill = pieCenterX;
		double pieCenterYForFill = pieCenterY;
		
		// Distances the apex moves along the bisector so the stroke (half width) and the fill
		// (full width) stay inside the wedge's straight edges. Border 4 with a sweep of 60° gives
		// 4 and 8.
		double adjoiningCircleRadiusForStroke = chordRadius(borderWidth / 2 , beta);
		double adjoiningCircleRadiusForFill = chordRadius(borderWidth  , beta);
		
		//Moves the apex of the stroke towards the mid angle
		if(centerAngle <= (beta/2))
		{
		
			// The apex moves only when the shift is at most a fifth of the radius; with radius 100
			// the limit is 20. Thin slices whose apex would travel far keep it at the center.
			if(adjoiningCircleRadiusForStroke <= pieRadius / 5)
			{
				pieCenterXForSwatch = pieCenterX + (Math.cos(midAngleRad) * adjoiningCircleRadiusForStroke );
				pieCenterYForSwatch = pieCenterY + (Math.sin(midAngleRad) * adjoiningCircleRadiusForStroke );
			}
		}
		
		//Moves the apex of the fill towards the mid angle
		if(borderSweep <= (beta/2) )
		{
			
			if(adjoiningCircleRadiusForFill <= pieRadius / 5)
			{
				pieCenterXForFill = pieCenterX + (Math.cos(midAngleRad) * adjoiningCircleRadiusForFill );
				pieCenterYForFill = pieCenterY + (Math.sin(midAngleRad) * adjoiningCircleRadiusForFill );
			}
		}
		// Switches the writer to graphics mode before any path or color operator is written.
		cpwr.setGraphicsMode();
		
		// Sweeps over 90° are split into several cubic Bezier segments, since one cubic
		// approximates only up to about a quarter circle closely.
		if(beta > 90)
		{	
			float start = startAngle;
			float end = 0;
			boolean stroked = false;
			if ((borderWidth > 0) && centerAngle <= (beta/2) && adjoiningCircleRadiusForStroke <= pieRadius / 5)
			{
				
				
				// Solid butt-capped, mitred stroke in the border color, with a miter limit of 2
				// here and 100 on the single-segment path.
				cpwr.setLineWidth(borderWidth);
 				cpwr.setStrokeColor(borderColor);
 				cpwr.setLineStyle(LineStyle.getSolid());
				cpwr.setLineCap(LineCap.BUTT);
				cpwr.setLineJoin(LineJoin.MITER);
				cpwr.setMiterLimit(2);
				
				
				// Segment count. Beta 200 with centerAngle 1.47 gives (197.06 / 90) = 2, so three
				// segments of 66.67°. A count of 0 is raised to 1, which guarantees at least two
				// segments.
				int sizeOuter = (int) ((beta - 2 * centerAngle) / 90);
				if (sizeOuter == 0)
				{
					sizeOuter = 1;
				}
				// Splits the pie into Bezier arcs based on the angle spanned
				float fullAngle = beta / (sizeOuter + 1);
				for (int i = 0; i <= sizeOuter; i++)
				{
					
					end = start + fullAngle;
					double startAngleRad = start * Math.PI / 180;
					double endAngleRad = end * Math.PI / 180;
					// With non-null modes, the first segment's start and the last segment's end
					// are pulled in by centerAngle so the stroke clears the wedge edges.
					if (i == 0 && modes != null)
					{
						startAngleRad = (start + centerAngle) * Math.PI / 180;
					}
					else if (i == sizeOuter && modes != null)
					{
						endAngleRad = (end - centerAngle) * Math.PI / 180;
					}
					// The radius minus half the border width puts the stroke's outer edge on the
					// rim.
					drawArcSegment(cpwr, pieRadius - borderWidth / 2, pieCenterX, pieCenterY,
							startAngleRad, endAngleRad, i, pieCenterXForSwatch, pieCenterYForSwatch);
					start += fullAngle;
					// With null modes the loop stops after its first segment.
					if (modes == null)
					{
						break;
					}

				}
				cpwr.write_s_();
				// The filled border wedge below is skipped only when a stroke was drawn and modes
				// is non-null.
				stroked = modes != null;
				
			}
			if (!stroked && borderWidth > 0)
			{
				start = startAngle;
				// No minimum count here. Beta 120 gives 1, which means two segments of 60°.
				int sizeInner = (int) (beta  / 90);
				//Splits the pie into Bezier arcs based on the angle spanned
				float fullAngle = beta / (sizeInner + 1);
				cpwr.setFillColor(borderColor);
				for (int i = 0; i <= sizeInner; i++)
				{
					
					end = start + fullAngle;
					
					drawArcSegment(cpwr, pieRadius, pieCenterX, pieCenterY,
								(start) * Math.PI / 180, (end) * Math.PI / 180, i, pieCenterXForSwatch, pieCenterYForSwatch);
					start += fullAngle;
					if (modes == null)
					{
						break;
					}

				}
				cpwr.write_f();
				
			}
			
			// The inner fill is drawn only when both edge insets fit within half the sweep; a very
			// thin slice keeps just its border.
			if ((borderSweep <= (beta/2)) && (centerAngle <= (beta/2)))
			{
				// Same splitting as the stroke, but the count is based on the sweep minus twice
				// borderSweep.
				int sizeInner = (int) ((beta - 2 * borderSweep) / 90);
				if (sizeInner == 0)
				{
					sizeInner = 1;
				}
				//Splits the pie into Bezier arcs based on the angle spanned
				float fullAngle = beta / (sizeInner + 1);
				cpwr.setFillColor(this.getColor());
				for (int i = 0; i <= sizeInner; i++)
				{
					
					// In this loop startAngle itself advances, so after a full loop it equals the
					// original start plus beta.
					end = startAngle + fullAngle;
					double startAngleRad = startAngle * Math.PI / 180;
					double endAngleRad = end * Math.PI / 180;
					if (i == 0 && modes != null)
					{
						startAngleRad = (startAngle + borderSweep) * Math.PI / 180;
					}
					else if (i == sizeInner && modes != null)
					{
						endAngleRad = (end - borderSweep) * Math.PI / 180;
					}
					drawArcSegment(cpwr, pieRadius - borderWidth, pieCenterX, pieCenterY,
							startAngleRad, endAngleRad, i, pieCenterXForFill, pieCenterYForFill);
					startAngle += fullAngle;
					if (modes == null)
					{
						break;
					}

				}
				cpwr.write_f();
				
			}
			else
			{
				// When the fill is skipped, startAngle takes the value that start reached in the
				// border loops above.
				startAngle = start;
			}
			// With non-null modes the multi-segment path returns the last segment's end. Otherwise
			// control continues into the single-path drawing below with the current startAngle.
			if (modes != null)
			{
				return end;
			}
		} 
		// A sweep of up to 90° is drawn as one Bezier segment.
		float endAngle = startAngle + beta;
		boolean strokeDrawn = false;
		if ((borderWidth > 0) && centerAngle <= (beta/2) && adjoiningCircleRadiusForStroke <= pieRadius / 5)
		{
			cpwr.setLineWidth(borderWidth);
			cpwr.setStrokeColor(borderColor);
			cpwr.setLineStyle(LineStyle.getSolid());
			cpwr.setLineCap(LineCap.BUTT);
			cpwr.setLineJoin(LineJoin.MITER);
			cpwr.setMiterLimit(100);
			
			// The stroke is trimmed by centerAngle at both ends and drawn at the radius minus half
			// the border width, matching the multi-segment case.
			drawArcSegment(cpwr, pieRadius - borderWidth / 2, pieCenterX, pieCenterY,
				 (startAngle + centerAngle) * Math.PI / 180, (endAngle - centerAngle)* Math.PI / 180, 0, pieCenterXForSwatch, pieCenterYForSwatch);

 			cpwr.write_s_();
 			strokeDrawn = modes != null;
 			
		}
		// beta > 0 keeps empty slices from emitting a degenerate wedge.
		if (!strokeDrawn && this.borderWidth > 0 && beta > 0)
		{
			cpwr.setFillColor(borderColor);
			drawArcSegment(cpwr, pieRadius, pieCenterX, pieCenterY,
				 (startAngle) * Math.PI / 180, (endAngle)* Math.PI / 180, 0, pieCenterXForSwatch, pieCenterYForSwatch);

			cpwr.write_f();
		}
		
		if (borderSweep <= (beta/2) && beta > 0 && centerAngle <= (beta/2))
		{
			
			cpwr.setFillColor(this.getColor());
			// Example: beta 60, border 5, radius 100 fills from start + 3.02° to end - 3.02° at
			// radius 95, from the shifted apex.
			drawArcSegment(cpwr, pieRadius - this.borderWidth, pieCenterX, pieCenterY,
					(startAngle + borderSweep) * Math.PI / 180, (endAngle - borderSweep)* Math.PI / 180, 0, pieCenterXForFill, pieCenterYForFill);

			// Fills the pie slice
			cpwr.write_f();
			
		}
		return endAngle;
	}

	
	/**
	 * Gets the pie series that contains the pie series element.
	 * @return The pie series that contains the pie series element.
	 */
	public PieSeries getPieSeries()
	{
		return this.pieSeries;
	}

	/**
	 * Takes an int, so fractional heights cannot be set through this method.
	 */
	void setLabelHeight(int labelHeight)
	{
		this.labelHeight = labelHeight;
	}

	//Draws the label using the data
	void drawLabel(PageWriter cpw)
	{
		// Rebuilds the label text rather than using labelText, and positions the label from
		// midAngle, centerX and centerY, all set by drawSlice.
		int[] modes = XYSeries.getModes();
		if(dataLabel == null)
		{
			if(pieSeries.getDataLabel() != null)
			{
				dataLabel = pieSeries.getDataLabel();
			}
		}
		if(dataLabel!=null)
		{
			
			StringBuffer sb = new StringBuffer();
			sb.append(dataLabel.getPrefix());
			
			if(dataLabel.getShowValue())
			{
				DecimalFormat dformat = new DecimalFormat(pieSeries.getValueFormat());
				sb.append(dformat.format(value));
			}
			if(dataLabel.getShowPercentage())
			{
				
				if(dataLabel.getShowValue())
				{
					sb.append(dataLabel.getSeperator());
					
				}
				
				// A format containing '%' multiplies by 100 itself
				if(pieSeries.getPercentageFormat().indexOf('%') != -1)
				{
					DecimalFormat dformat = new DecimalFormat(pieSeries.getPercentageFormat());
					sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal()));
					if (modes == null)
					{
						dformat = new DecimalFormat(pieSeries.getPercentageFormat());
						sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal() * 100));
					}
				}
				else
				{
					DecimalFormat dformat = new DecimalFormat(pieSeries.getPercentageFormat());
					sb.append(" " + dformat.format(Math.abs(value) / this.pieSeries.getElements().getTotal() * 100));
				}
				
			}
			
			if(dataLabel.getShowElement())
			{
				
				if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
				{
					sb.append(dataLabel.getSeperator());
				}
				sb.append(" " + this.getName().trim());
				
			}
			sb.append(dataLabel.getSuffix());
			dataLabel.setChart(pieSeries.getPlotArea().getChart());
			String label = sb.toString().trim();
			float labelWidth = dataLabel.getFont().getTextWidth(label, dataLabel.getFontSize());
			
			TextLineList lines = dataLabel.getFont().getTextLines(label.toCharArray(), labelWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			
			float textHeight = lines.getTextHeight();
			
			double offsetX = centerX;
			double offsetY = centerY;
			
			boolean placed = false;
			// OUTSIDE anchors the label 3 units beyond the rim. On the left half it is shifted
			// left by its width so the text ends at the anchor, and there, with null modes, it
			// falls back to inside placement.
			if(pieSeries.getDataLabelPosition() == ScalarDataLabelPosition.OUTSIDE)
			{	
				
				offsetX = offsetX + ((3 + pieSeries.getRadius()) * Math.cos(this.midAngle));
				offsetY = offsetY + ((3 + pieSeries.getRadius()) * Math.sin(this.midAngle));
				placed = true;
				if (offsetX < centerX)
				{
					offsetX = offsetX - labelWidth;
					placed = modes != null;
				}
			}
			if(!placed)
			{
			
				// Inside placement centers the text horizontally at half the radius along the
				// bisector.
				offsetX = centerX + ((pieSeries.getRadius() / 2 ) * Math.cos(this.midAngle));
				offsetY = centerY + ((pieSeries.getRadius() / 2 ) * Math.sin(this.midAngle));
				offsetX = offsetX - (labelWidth / 2);
				
			}
			// Labels below the center's y are pushed further by the text height scaled by
			// sin(midAngle).
			boolean belowCenter = offsetY > centerY;
			if(belowCenter)
			{
				offsetY = offsetY + textHeight * Math.sin(midAngle);
			}
			// A label exactly level with the center gets half that shift; with null modes this
			// check also runs after the shift above.
			if((!belowCenter || modes == null) && offsetY == centerY)
			{
				offsetY = offsetY + (textHeight * Math.sin(midAngle))/2;
			}
			// Subtracting the text height turns the computed point into the corner that draw
			// expects.
			dataLabel.draw(cpw,(float) offsetX, (float) offsetY - textHeight, label, lines);
		}
	}

	//Draws a Bezier arc of the slice; the first arc starts with a line from the apex
	void drawArcSegment(PageWriter cpwr, float radius, float centerX,
			float centerY, double startAngleRad, double endAngleRad, int i, double pieCenterXForSwatch, double pieCenterYForSwatch)
	{
		// Standard cubic Bezier arc handle, 4/3·tan(θ/4). A 90° segment gives 4/3·tan(22.5°) ≈
		// 0.5523 of the radius.
		double handle = 4.0 / 3 * Math.tan((endAngleRad - startAngleRad) / 4);
		double sinStart = Math.sin(startAngleRad);
		double sinEnd = Math.sin(endAngleRad);
		double cosStart = Math.cos(startAngleRad);
		double cosEnd = Math.cos(endAngleRad);
		double x1 = centerX + radius * cosStart;
		double y1 = centerY + radius * sinStart;
		double x2 = centerX + radius * cosEnd;
		double y2 = centerY + radius * sinEnd;
		// (c1, c2) and (c3, c4) are the two control points, set along the tangents at the start
		// and end points respectively.
		double c1 = centerX + radius * (cosStart - handle * sinStart);
		double c2 = (sinStart + cosStart * handle) * radius + centerY;
		double c3 = centerX + radius * (handle * sinEnd + cosEnd);
		double c4 = centerY + (sinEnd - handle * cosEnd) * radius;
		// Only the first segment starts a path: it moves to the apex and draws a line to the arc
		// start. Later segments continue from the previous end point.
		if(i == 0)
		{
			cpwr.write_m_((float) pieCenterXForSwatch, (float) pieCenterYForSwatch);
			cpwr.write_l_((float) x1, (float) y1);
		}
		cpwr.write_c((float) c1, (float) c2, (float) c3, (float) c4, (float) x2, (float) y2);
	}

	void setPieSeries(PieSeries pieSeries)
	{
		this.pieSeries = pieSeries;
	}

	float drawLeaderLine(PageWriter cpw, float startAngle)
	{
		int[] modes = XYSeries.getModes();
		// Only the returned angle uses the sweep; the connector geometry uses midAngle, recorded
		// by drawSlice.
		float sweepAngle = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;
		float midAngleDegrees = startAngle + sweepAngle / 2;

		if(dataLabel == null)
		{
			if(pieSeries.getDataLabel() != null)
			{
				dataLabel = pieSeries.getDataLabel();
			}
		}
		float pieCenterX = this.pieSeries.getXOffset();
		float pieCenterY = this.pieSeries.getYOffset();

		if(explodeLength >0)
		{
			// The explode offset is taken from the stored midAngle, so it matches the center that
			// drawSlice used.
			pieCenterX = pieCenterX + explodeLength *(float) Math.cos(this.midAngle);
			pieCenterY = pieCenterY +  explodeLength * (float) Math.sin(this.midAngle);
		}
		if(dataLabel!=null)	
		{
			
			// Normally filled by layoutLabel. The text is built here only when it is still null,
			// in the same order as in layoutLabel.
			if(labelText == null)
			{
				StringBuffer sb = new StringBuffer();
				sb.append(dataLabel.getPrefix());
				
				
				if(dataLabel.getShowValue())
				{
					DecimalFormat dformat = new DecimalFormat(pieSeries.getValueFormat());
					sb.append(dformat.format(value));
				}
				
				if(dataLabel.getShowPercentage())
				{
					
					if(dataLabel.getShowValue())
					{
						sb.append(dataLabel.getSeperator());
						
					}
					// A format containing '%' multiplies by 100 itself
					if(pieSeries.getPercentageFormat().indexOf('%') != -1)
					{
						float calculatedValue = Math.abs(value)/(this.pieSeries.getElements().getTotal());
						sb.append(" " + new DecimalFormat(pieSeries.getPercentageFormat()).format(calculatedValue));
						if (modes == null)
						{
							calculatedValue = Math.abs(value)/(this.pieSeries.getElements().getTotal()) * 100;
							sb.append(" " + new DecimalFormat(pieSeries.getPercentageFormat()).format(calculatedValue));
						}
					}
					else
					{
						float calculatedValue = Math.abs(value)/(this.pieSeries.getElements().getTotal()) * 100;
						sb.append(" " + new DecimalFormat(pieSeries.getPercentageFormat()).format(calculatedValue));
					}
					
					
				}
				
				if(dataLabel.getShowElement())
				{
					
					if(dataLabel.getShowValue() || dataLabel.getShowPercentage())
					{
						sb.append(dataLabel.getSeperator());
						
					}
					sb.append(" " + this.getName().trim() );
					
				}
				sb.append(dataLabel.getSuffix());
				labelText = sb.toString().trim();
			}

			dataLabel.setChart(pieSeries.getPlotArea().getChart());
			float labelWidth = dataLabel.getFont().getTextWidth(labelText, dataLabel.getFontSize());
			
			TextLineList lines = dataLabel.getFont().getTextLines(labelText.toCharArray(), labelWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			
			// The label is drawn at the stored labelX/labelY, set by layoutLabelOutside,
			// layoutLabelX or the setters.
			dataLabel.draw(cpw,this.labelX, this.labelY , labelText, lines);	
			
			float arcX = (float) (pieCenterX + this.pieSeries.getRadius() * Math.cos(this.midAngle));
			float arcY = (float) (pieCenterY + this.pieSeries.getRadius() * Math.sin(this.midAngle));
			cpw.setGraphicsMode();
			cpw.setStrokeColor(RgbColor.getBlack());
			float yCenter = this.pieSeries.getYOffset();
			float xCenter = this.pieSeries.getXOffset();
			// Slope of the radial line from the unexploded series center to the rim point. A
			// vertical line makes the slope infinite, which turns the division below into 0, so
			// lblX becomes |arcX|.
			float slope = (yCenter - arcY) / (xCenter - arcX);
			
			
			if(arcX < pieCenterX)
			{
				// On the left half the connector ends at the label's right edge. This changes the
				// stored labelX that getLabelX returns.
				this.labelX = this.labelX + this.labelWidth;
			}
			cpw.write_m_(arcX, arcY);
			
			float lblY = this.labelY + this.labelHeight /2;
			// lblY is the label's vertical middle. lblX is where the radial line reaches that
			// height.
			float lblX = Math.abs(((lblY - arcY)/slope)+arcX);
			
			// The bend point is used only when it lies strictly between the rim point and the
			// label edge; otherwise the connector runs straight to the label at lblY.
			if (arcX < pieCenterX && lblX > this.labelX && lblX < arcX)
			{
				cpw.write_l_(lblX, lblY);
			}
			if (arcX > pieCenterX && lblX > arcX && lblX < this.labelX)
			{
				cpw.write_l_(lblX, lblY);
			}
			cpw.write_l_(this.labelX, lblY);
		}
		startAngle += sweepAngle;
		return startAngle;
		
	}

	/**
	 * Overrides the width measured by layoutLabel. layoutLabelOutside, layoutLabelInside,
	 * layoutLabelX and drawLeaderLine use it to shift labels.
	 */
	void setLabelWidth(float labelWidth)
	{
		this.labelWidth = labelWidth;
	}


	void setLabelX(float labelX)
	{
		this.labelX = labelX;
	}

	float getLabelOverflow()
	{
		return this.labelOverflow;
	}
	
	void setLabelY(float labelY)
	{
		this.labelY = labelY;
	}

	float getElementOverflow()
	{
		return this.elementOverflow;
	}
	/**
	 * Places a connector label 10 units beyond the rim on the bisector and records the rim point's
	 * y in anchorY. Left-half labels are shifted left by their width so they end at that point.
	 */
	float layoutLabelOutside(float startAngle)
	{
		float  beta = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;
		float pieCenterX = this.pieSeries.getXOffset();
		float pieCenterY = this.pieSeries.getYOffset();
		int[] modes = XYSeries.getModes();
		float pieRadius = this.pieSeries.getRadius();
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		startAngle += beta;
		if(explodeLength >0)
		{
			pieCenterX += explodeLength*(float) Math.cos(midAngleRad);
			pieCenterY += explodeLength*(float) Math.sin(midAngleRad);
		}
		this.anchorY = (float) (pieCenterY + pieRadius * Math.sin(midAngleRad));
		this.labelX = (float) (pieCenterX + ((10 + pieRadius) * Math.cos(midAngleRad)));
		this.labelY = (float) (pieCenterY + ((10 + pieRadius) * Math.sin(midAngleRad)));
		
		if (labelX < pieCenterX)
		{
			this.labelX = this.labelX - this.labelWidth;
		}
		// Example: center y 200, radius 100, mid angle 90°, height 12 gives labelY 310, then 322
		// after the shift. With non-null modes it subtracts 12 and returns 310.
		if (labelY > pieCenterY)
		{
			 this.labelY += (float) (this.labelHeight * Math.sin(midAngleRad));
			 if (modes != null)
			 {
				 this.labelY -= this.labelHeight;
				 return startAngle;
			 }
		}
		// A label exactly level with the center gets half the shift.
		if (labelY == pieCenterY)
		{
			this.labelY += (float) (this.labelHeight * Math.sin(midAngleRad)) / 2;

		}
		
		// Subtracting the height gives the corner that drawLeaderLine passes to draw.
		this.labelY -= this.labelHeight;
		return startAngle;
	}

	float getLabelWidth()
	{
		return labelWidth;
	}

	/**
	 * Places the label at the rim point on the bisector, then 10 units outward horizontally.
	 * Left-half labels also move left by their width, but with null modes the 10-unit gap is given
	 * back. labelY is then centered on the rim point.
	 */
	float layoutLabelInside(float startAngle)
	{
		float beta = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;
		int[] modes = XYSeries.getModes();
		float pieCenterX = this.pieSeries.getXOffset();
		float pieCenterY = this.pieSeries.getYOffset();
		float pieRadius = this.pieSeries.getRadius();
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		startAngle += beta;
		if(explodeLength >0)
		{
			pieCenterX = pieCenterX + explodeLength*(float) Math.cos(midAngleRad);
			pieCenterY = pieCenterY + explodeLength*(float) Math.sin(midAngleRad);
		}
		this.anchorY = (float) (pieCenterY + pieRadius * Math.sin(midAngleRad));
		this.labelX = (float) (pieCenterX + (pieRadius * Math.cos(midAngleRad)));
		this.labelY = (float) (pieCenterY + (pieRadius * Math.sin(midAngleRad)));
		
		if (labelX < pieCenterX)
		{
			this.labelX = this.labelX - 10;
			this.labelX = this.labelX - this.labelWidth;
			if (modes == null)
			{
				this.labelX += 10;
			}
		}
		else
		{
			this.labelX += 10;
		}
			
		this.labelY = this.labelY - this.labelHeight / 2;
		return startAngle;
	}

	float getLabelHeight()
	{
		return labelHeight;
	}

	//Calculates the offset by which the element overflows the plot area 
	float measureOverflow(float startAngle)
	{
		// Computes the slice's exploded rim points and stores in elementOverflow the largest
		// distance by which any of them crosses the series rectangle. Returns the end angle.
		float beta = Math.abs(this.value) / this.pieSeries.getElements().getTotal() * 360f;
		int[] modes = XYSeries.getModes();
		float pieCenterX = this.pieSeries.getXOffset();
		float pieCenterY = this.pieSeries.getYOffset();
		float pieRadius = this.pieSeries.getRadius();
		double midAngleRad = (startAngle + beta / 2) * Math.PI / 180;
		float end = startAngle + beta;
		
		double startAngleRad = startAngle * Math.PI / 180;
		double endAngleRad = end * Math.PI / 180;
		
		double sinStart = Math.sin(startAngleRad);
		double sinEnd = Math.sin(endAngleRad);
		double cosStart = Math.cos(startAngleRad);
		double cosEnd = Math.cos(endAngleRad);
		if(explodeLength >0)
		{ //Sets the explode offsets
			pieCenterX = (float) (pieCenterX + explodeLength * Math.cos(midAngleRad));
			pieCenterY = (float) (pieCenterY + explodeLength * Math.sin(midAngleRad));
		}
		double x1 = (pieCenterX + (cosStart * pieRadius));
		double y1 = (pieCenterY + (sinStart * pieRadius));
		double x2 = (pieCenterX + (cosEnd * pieRadius));
		double y2 = (pieCenterY + (sinEnd * pieRadius));

		// The start, the end and the quarter-sweep rim points are tested, and the circle's extreme
		// rim points replace the quarter and "first" points when the sweep passes them. The
		// "first" angle is the same as the start angle.
		double quarterAngleRad = ((startAngle + beta / 4) * Math.PI / 180);
		double firstAngleRad = ((beta * 0 + startAngle) * Math.PI / 180);
		//Calculates x and y coordinates based on cosine and sine

		double sinQuarter = Math.sin(quarterAngleRad);
		double cosQuarter = Math.cos(quarterAngleRad);
		double sinFirst = Math.sin(firstAngleRad);
		double cosFirst = Math.cos(firstAngleRad);
		// When the sweep passes 0°, 90°, 180° or 270°, the circle's extreme point on that axis
		// replaces the sampled point. Start 300 with beta 90 passes 0°, so x3 becomes center +
		// radius.
		double x3 = sweepContains(startAngle, beta, 0) ? pieCenterX + pieRadius : (pieCenterX + (cosQuarter * pieRadius));
		double y3 = sweepContains(startAngle, beta, 90) ? pieCenterY + pieRadius : (pieCenterY + (sinQuarter * pieRadius));
		double x4 = sweepContains(startAngle, beta, 180) ? pieCenterX - pieRadius : (pieCenterX + (cosFirst * pieRadius));
		double y4 = sweepContains(startAngle, beta, 270) ? pieCenterY - pieRadius : (pieCenterY + (sinFirst * pieRadius));
		double overflow1 = 0;
		double overYTop1 = 0;
		// Each point gets a horizontal overflow against the left/right edges and a vertical one
		// against the top/bottom edges; a point inside the rectangle contributes 0.
		if (x1 > this.pieSeries.getX() + this.pieSeries.getWidth())
		{
			overflow1 = x1 - (this.pieSeries.getX() + this.pieSeries.getWidth());
			if (modes == null)
			{
				// With null modes a right-edge overflow of the start point also increments the
				// shared Resource counter.
				Resource.setCounter(Resource.getCounter() + 1);
				if (x1 < this.pieSeries.getX())
				{
					overflow1 = this.pieSeries.getX() - x1;
				}
			}
		}
		else if (x1 < this.pieSeries.getX())
		{
			overflow1 = this.pieSeries.getX() - x1;
		}
		if (y1 < this.pieSeries.getY())
		{
			overYTop1 = this.pieSeries.getY() - y1;
			if (modes == null && y1 > this.pieSeries.getY()  + this.pieSeries.getHeight())
			{
				overYTop1 = y1 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
			}
		}
		else if (y1 > this.pieSeries.getY()  + this.pieSeries.getHeight())
		{
			overYTop1 = y1 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
		}
		double overflow2 = 0;
		double overYTop2 = 0;
		if (x2 > this.pieSeries.getX()  + this.pieSeries.getWidth())
		{
			overflow2 = x2 - (this.pieSeries.getX() + this.pieSeries.getWidth());
			if (modes == null && x2 < this.pieSeries.getX())
			{
				overflow2 = this.pieSeries.getX() - x2;
			}
		}
		else if (x2 < this.pieSeries.getX())
		{
			overflow2 = this.pieSeries.getX() - x2;
		}

		if (y2 < this.pieSeries.getY())
		{
			overYTop2 = this.pieSeries.getY() - y2;
			if (modes == null && y2 > this.pieSeries.getY()  + this.pieSeries.getHeight())
			{
				overYTop2 = y2 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
			}
		}
		else if (y2 > this.pieSeries.getY()  + this.pieSeries.getHeight())
		{
			overYTop2 = y2 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
		}
		double overflow3 = 0;
		double overYTop3 = 0;
		if (x3 > this.pieSeries.getX()  + this.pieSeries.getWidth())
		{
			overflow3 = x3 - (this.pieSeries.getX() + this.pieSeries.getWidth());
			if (modes == null && x3 < this.pieSeries.getX())
			{
				overflow3 = this.pieSeries.getX() - x3;
			}
		}
		else if (x3 < this.pieSeries.getX())
		{
			overflow3 = this.pieSeries.getX() - x3;
		}

		if (y3 < this.pieSeries.getY())
		{
			overYTop3 = this.pieSeries.getY() - y3;
			if (modes == null && y3 > this.pieSeries.getY()  + this.pieSeries.getHeight())
			{
				overYTop3 = y3 - (this.pieSeries.getY() + this.pieSeries.getHeight());
			}
		}
		else if (y3 > this.pieSeries.getY()  + this.pieSeries.getHeight())
		{
			overYTop3 = y3 - (this.pieSeries.getY() + this.pieSeries.getHeight());
		}
		double overflow4 = 0;
		double overYTop4 = 0;
		if (x4 > this.pieSeries.getX()  + this.pieSeries.getWidth())
		{
			overflow4 = x4 - (this.pieSeries.getX() + this.pieSeries.getWidth());
			if (modes == null && x4 < this.pieSeries.getX())
			{
				overflow4 = this.pieSeries.getX() - x4;
			}
		}
		else if (x4 < this.pieSeries.getX())
		{
			overflow4 = this.pieSeries.getX() - x4;
		}
		if (y4 < this.pieSeries.getY())
		{
			overYTop4 = this.pieSeries.getY() - y4;
			if (modes == null && y4 > this.pieSeries.getY() + this.pieSeries.getHeight())
			{
				overYTop4 = y4 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
			}
		}
		else if (y4 > this.pieSeries.getY() + this.pieSeries.getHeight())
		{
			overYTop4 = y4 - (this.pieSeries.getY()  + this.pieSeries.getHeight());
		}
		double[] offsets = { overflow1, overflow2, overflow3, overflow4,
				overYTop1, overYTop2, overYTop3, overYTop4 };
		// Sorting ascending and taking the last entry yields the maximum of the eight amounts.
		// Overflows 0, 12, 0, 5 and so on give 12.
		Arrays.sort(offsets);

		this.elementOverflow = (float)offsets[offsets.length - 1];
		return end;
	}

	/**
	 * Gets the border color of the pie series element.
	 * @return The border color of the pie series element.
	 */
	public Color getBorderColor()
	{
		return this.borderColor;
	}
	
	/**
	 * Gets the border width of the pie series element.
	 * @return The border width of the pie series element.
	 */
	public float getBorderWidth()
	{
		return this.borderWidth;
	}

	/**
	 * Gets the data label of the pie series element.
	 */
	public ScalarDataLabel getDataLabel()
	{
		return this.dataLabel;
	}
	
	/**
	 * Gets the explode length of the pie series element.
	 */
	public float getExplodeLength()
	{
		return this.explodeLength;
	}
	
	/**
	 * Gets the value of the pie series element.
	 */
	public float getValue()
	{
		return this.value;
	}
	/**
	 * Can differ from the value set by layout after drawLeaderLine moves a left-half label's x to
	 * its right edge.
	 */
	float getLabelX()
	{
		return labelX;
	}
	
	float getLabelY()
	{
		return labelY;
	}
	
	float getAnchorY()
	{
		return this.anchorY;
	}
	
	/**
	 * Sets the border color of the pie series element
	 * @param borderColor The border color of the pie series element.
	 */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}
	
	/**
	 * Sets the border width of the pie series element.
	 * @param borderWidth The border width of the pie series element.
	 */
	public void setBorderWidth(float borderWidth)
	{
		// A width of 0 skips all border paths in drawSlice, and the fill then spans the full
		// radius.
		this.borderWidth = borderWidth;
	}

	/**
	 * Sets the data label of the pie series element.
	 * @param dataLabel The data label of the pie series element.
	 */
	public void setDataLabel(ScalarDataLabel dataLabel)
	{
		// Takes precedence over the series label, which is used only while this field is null.
		this.dataLabel = dataLabel;
	}
	
	/**
	 * Sets the explode length of the pie series element.
	 * @param explodeLength The explode length of the pie series element.
	 */
	public void setExplodeLength(float explodeLength)
	{
		// Only values above 0 move the slice; the layout, measure and draw methods all test
		// explodeLength > 0.
		this.explodeLength = explodeLength;
	}
	
	/**
	 * Sets the value of the pie series element.
	 * @param value The value of the pie series element.
	 */
	public void setValue(float value)
	{
		// Sweep depends on the absolute value relative to the series total, which sums over the
		// series elements.
		this.value = value;
	}

	
}
