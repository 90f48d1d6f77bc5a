/*
 * Positions and draws one X-axis label on a page. drawLabel wraps the label text with its font and
 * brings the rotation angle into the range 0 to 360. It then resolves an AUTOMATIC label position
 * from the axis anchor, writing the result back to the axis, and picks one of the private helpers
 * to compute a base y, where y grows downward. x starts at the label's position along the axis,
 * scaled by the axis unit width. Angle-specific shifts then move x and y so the rotated text sits
 * beside the axis, and the lines are drawn left-aligned under a rotation that is reset afterwards.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.text.TextLineList;

public class XAxisLabel extends AxisLabel {
	XAxisLabel(String labelText) {
		super(labelText);
	}

	XAxisLabel(String labelText, Font labelFont, float fontSize, Color color) {
		super(labelText, labelFont, fontSize, color);
	}

	/**
	 * For a bottom or floating anchor, the label's top lies below the plot area's bottom edge
	 * (getY plus getHeight) by the tick extent plus the label offset. For a top anchor, the
	 * label's own height is also subtracted, so its bottom sits above the plot area's top edge.
	 */
	private float getAutomaticY(PlotArea plotArea, XAxis xaxis) {
		float result = 0;
		  String[] DE = XAxis.getStringCache();
		switch (xaxis.getAnchorType().getValue()) {
		case XAxisAnchorType.VAR_BOTTOM:
		case XAxisAnchorType.VAR_FLOATING:
			result = plotArea.getY() + plotArea.getHeight()
					+ xaxis.getTickExtent(xaxis.getAnchorType())
					+ xaxis.getLabelOffset();
			if (DE != null) {
				break;
			}
		case XAxisAnchorType.VAR_TOP:
			result = plotArea.getY() - this.getHeight()
					- xaxis.getTickExtent(xaxis.getAnchorType())
					- xaxis.getLabelOffset();
			break;
		}

		return result;
	}

	/**
	 * x is the plot area's left edge plus (crossing offset + position) unit widths; e.g. left edge
	 * 50, crossing offset 0, position 3 and unit width 20 give 50 + 0 + 60 = 110.
	 */
	private float getLabelX(PlotArea plotArea, XAxis xaxis, float position,
			float width) {
		float x = 0;

		x = plotArea.getX() + xaxis.getCrossingOffset()
				* xaxis.getUnitWidth() + position
				* xaxis.getUnitWidth();

		return x;
	}

	/**
	 * Puts the label under the plot area: below the bottom edge by tick extent plus label offset
	 * for bottom and floating anchors. For a top anchor the ticks are at the other edge, so only
	 * the label offset is added.
	 */
	private float getYBelowPlotArea(PlotArea plotArea, XAxis xaxis) {
		float result = 0;
		  String[] DE = XAxis.getStringCache();
		switch (xaxis.getAnchorType().getValue()) {
		case XAxisAnchorType.VAR_BOTTOM:
		case XAxisAnchorType.VAR_FLOATING:
			result = plotArea.getY() + plotArea.getHeight()
					+ xaxis.getTickExtent(xaxis.getAnchorType())
					+ xaxis.getLabelOffset();
			if (DE != null) {
				break;
			}
		case XAxisAnchorType.VAR_TOP:
			result = plotArea.getY() + plotArea.getHeight()
					+ xaxis.getLabelOffset();
			break;
		}
		return result;
	}

	/**
	 * Mirror of getYBelowPlotArea: the label height is subtracted so the label ends at the plot
	 * area's top edge minus the offsets. The tick extent counts only for top and floating anchors,
	 * whose ticks can reach the top edge.
	 */
	private float getYAbovePlotArea(PlotArea plotArea, XAxis xaxis) {
		float result = 0;
		  String[] DE = XAxis.getStringCache();
		switch (xaxis.getAnchorType().getValue()) {
		case XAxisAnchorType.VAR_TOP:
		case XAxisAnchorType.VAR_FLOATING:
			result = plotArea.getY() - this.getHeight()
					- xaxis.getTickExtent(xaxis.getAnchorType())
					- xaxis.getLabelOffset();
			if (DE != null) {
				break;
			}
		case XAxisAnchorType.VAR_BOTTOM:
			result = plotArea.getY() - this.getHeight() - xaxis.getLabelOffset();
			break;
		}
		return result;
	}

	/**
	 * Follows the axis line rather than the plot edge, moved by the axis offset; for a floating
	 * axis the line's height comes from the plot area's selected Y axis.
	 */
	private float getYBelowAxisWithOffset(PlotArea plotArea, XAxis xaxis) {
		float result = 0;
		  String[] DE = XAxis.getStringCache();
		switch (xaxis.getAnchorType().getValue()) {
		case XAxisAnchorType.VAR_BOTTOM:
			result = plotArea.getY() + plotArea.getHeight()
					+ xaxis.getTickExtent(xaxis.getAnchorType())
					+ xaxis.getLabelOffset() - xaxis.getOffset();
			if (DE != null) {
				break;
			}

		case XAxisAnchorType.VAR_TOP:
			result = plotArea.getY() + xaxis.getTickExtent(xaxis.getAnchorType())
					+ xaxis.getLabelOffset() - xaxis.getOffset();
			if (DE != null) {
				break;
			}
		case XAxisAnchorType.VAR_FLOATING:
			// The floating axis sits at the plot bottom, raised by the offset converted through
			// the Y axis unit height over its interval and by the Y axis label extent and crossing
			// offset in unit heights. E.g. plot y 100, height 300, offset 50, unit height 2,
			// interval 10, and extent and crossing offset 0 give 400 - 10 = 390, before the tick
			// extent and label offset are added.
			result = plotArea.getY() + plotArea.getHeight() - xaxis.getOffset()
					* (plotArea.getSelectedYAxis().getUnitHeight() / plotArea
							.getSelectedYAxis().getInterval()) - plotArea
					.getSelectedYAxis().getLabelExtent()
					* plotArea.getSelectedYAxis().getUnitHeight() - plotArea
					.getSelectedYAxis().getCrossingOffset()
					* plotArea.getSelectedYAxis().getUnitHeight()
					+ xaxis.getTickExtent(xaxis.getAnchorType())
					+ xaxis.getLabelOffset();
			break;
		}
		return result;
	}

	/**
	 * Uses the same bases as getYBelowAxisWithOffset, but subtracts the label height, tick extent
	 * and label offset so the label ends above the axis line.
	 */
	private float getYAboveAxisWithOffset(PlotArea plotArea, XAxis xaxis) {
		float result = 0;
		  String[] DE = XAxis.getStringCache();
		switch (xaxis.getAnchorType().getValue()) {
		case XAxisAnchorType.VAR_BOTTOM:
			result = plotArea.getY() + plotArea.getHeight() - this.getHeight()
					- xaxis.getTickExtent(xaxis.getAnchorType())
					- xaxis.getLabelOffset() - xaxis.getOffset();
			if (DE != null) {
				break;
			}

		case XAxisAnchorType.VAR_TOP:
			result = plotArea.getY() - this.getHeight()
					- xaxis.getTickExtent(xaxis.getAnchorType())
					- xaxis.getLabelOffset() - xaxis.getOffset();
			if (DE != null) {
				break;
			}
		case XAxisAnchorType.VAR_FLOATING:
			result = plotArea.getY() + plotArea.getHeight() - xaxis.getOffset()
					* (plotArea.getSelectedYAxis().getUnitHeight() / plotArea
							.getSelectedYAxis().getInterval()) - plotArea
					.getSelectedYAxis().getLabelExtent()
					* plotArea.getSelectedYAxis().getUnitHeight() - plotArea
					.getSelectedYAxis().getCrossingOffset()
					* plotArea.getSelectedYAxis().getUnitHeight()
					- xaxis.getTickExtent(xaxis.getAnchorType())
					- xaxis.getLabelOffset() - this.getHeight();
			break;
		}
		return result;
	}

	/**
	 * angleDegs is the rotation in degrees; cosTheta and sinTheta are the cosine and sine of the
	 * negated, normalized angle as computed by XAxisLabelList.setAngle. position is the label's
	 * place along the axis in axis units.
	 */
	void drawLabel(PageWriter pageWriter, PlotArea plotArea, XAxis xaxis,
			float position, int angleDegs, float cosTheta, float sinTheta,
			boolean wrapText) {
		getTextLines();

		  String[] DE = XAxis.getStringCache();
		float x = 0;
		float y = 0;

		Font labelFont = getFont();
		float fontSize = getFontSize();
		// reverseSin fills the third entry of the rotation matrix (cos, sin, -sin, cos) given to
		// the page writer.
		float reverseSin = -1 * sinTheta;
		// Brings the angle into 0 to 360: e.g. -450 % 360 is -90, which then becomes 270. Values
		// already inside -360 to 360 skip the modulo, so 360 stays 360 and is handled together
		// with 0 below.
		if (angleDegs < -360 || angleDegs > 360)
		{
		  angleDegs = angleDegs % 360;
		}
		if (angleDegs < 0)
		{
		  angleDegs = 360 + angleDegs;
		}

		TextLineList wrapLines = labelFont.getTextLines((this.getText().toCharArray()), this.getWidth(),
				this.getHeight(), fontSize);

		// A single line that is narrower than its wrap box shrinks the block to the real text
		// width, so the half-width centering below uses the text's true extent.
		if (wrapLines.getWidth() > labelFont.getTextWidth((this.getText().toCharArray()), fontSize)
				&& wrapLines.size() == 1) {
			wrapLines.setWidth(labelFont.getTextWidth((this.getText().toCharArray()), fontSize));
			wrapLines.setHeight(wrapLines.getRequiredHeight(0));
			if(DE==null)
			{
				Resource.setMode(Resource.getDefaultOffset() + 1);
			wrapLines.setHeight(wrapLines.getRequiredHeight(0));
			}
		}

		else {
			wrapLines.setHeight(wrapLines.getRequiredHeight(0));
		}
		
		 if (!wrapText)
	      {
	          // a single line when the text is not wrapped
	    	  wrapLines.setHeight(wrapLines.getTextHeight(1));
	      }

		x = getLabelX(plotArea, xaxis, position,
				labelFont.getTextWidth((this.getText().toCharArray()), fontSize));

		// AUTOMATIC is resolved here and stored on the axis: bottom or floating anchors become
		// BELOW_XAXIS and a top anchor becomes ABOVE_XAXIS, so later labels see the resolved
		// position.
		if (xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_AUTOMATIC
				&& (xaxis.getAnchorType() == XAxisAnchorType.FLOATING || xaxis
						.getAnchorType() == XAxisAnchorType.BOTTOM)) {

			xaxis.setLabelPosition(XAxisLabelPosition.BELOW_XAXIS);
		} else if (xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_AUTOMATIC
				&& xaxis.getAnchorType() == XAxisAnchorType.TOP) {
			xaxis.setLabelPosition(XAxisLabelPosition.ABOVE_XAXIS);
		}

		switch (xaxis.getLabelPosition().getValue()) {
		case XAxisLabelPosition.VAR_BELOW_PLOTAREA:
			y = getYBelowPlotArea(plotArea, xaxis);
			if (DE != null) {
				break;
			}

		case XAxisLabelPosition.VAR_ABOVE_PLOTAREA:
			y = getYAbovePlotArea(plotArea, xaxis);
			if (DE != null) {
				break;
			}

		case XAxisLabelPosition.VAR_BELOW_XAXIS:
			y = getYBelowAxisWithOffset(plotArea, xaxis);
			if (DE != null) {
				break;
			}
			
		case XAxisLabelPosition.VAR_ABOVE_XAXIS:
			y = getYAboveAxisWithOffset(plotArea, xaxis);
			if (DE != null) {
				break;
			}
		case XAxisLabelPosition.VAR_AUTOMATIC:
			y = getAutomaticY(plotArea, xaxis);
			break;
		}

		// Below the axis, the shifts center the rotated block on x; e.g. at 0 degrees a 40-wide
		// label moves x back by 20.
		placement: {
		if (xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_BELOW_PLOTAREA
				|| xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_BELOW_XAXIS) {
			if (angleDegs == 90) {
				// At 90 degrees the text runs vertically, so centering uses half the text height
				// instead of half the width.
				x += wrapLines.getTextHeight() / 2.0F;
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 180) {
				// Upside-down text extends left and up from its origin, so x moves right by half
				// the width and y down by the block height to stay below the axis.
				x = x + wrapLines.getWidth() / 2.0F;
				y = y + wrapLines.getHeight();
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 270) {
				// At 270 degrees the run reads upward from its origin, so y moves down by the full
				// text width to keep the whole run below the axis.
				x = x - wrapLines.getTextHeight() / 2.0F;
				y = y + wrapLines.getWidth();
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 360 || angleDegs == 0) {
				x = x - wrapLines.getWidth() / 2.0F;
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs < 90 && angleDegs > 0) {
				// The shift is the negated descender scaled by (1 - cos): nothing at 0 degrees,
				// and half the depth at 60 degrees, where cos is 0.5.
				x += (1 - cosTheta) * (labelFont.getDescender(fontSize) * -1);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 90 && angleDegs < 180) {
				float ycalc = y + -1 * cosTheta * (wrapLines.getHeight());
				x = x + (wrapLines.getHeight() * reverseSin)
						- (1 - -1 * cosTheta)
						* (labelFont.getDescender(fontSize) * -1);
				y = ycalc - (1 - -1 * sinTheta)
						* (labelFont.getDescender(fontSize) * -1);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 180 && angleDegs < 270) {
				// E.g. at 225 degrees cosTheta is about -0.707 and sinTheta about 0.707, so y
				// moves down by about 0.78 block heights plus 0.707 widths, and x moves right by
				// 0.707 widths less the scaled ascender.
				float ycalc = y + (float) (-1 * cosTheta * (wrapLines
						.getHeight() * 1.1));
				float xcalc = x + -1 * cosTheta * wrapLines.getWidth();
				y = ycalc + wrapLines.getWidth() * sinTheta;
				x = xcalc - (float) (labelFont.getAscender(fontSize) * sinTheta * 1.5);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 270 && angleDegs < 360) {
				float ycalc = y + wrapLines.getWidth() * sinTheta;
				x = x - wrapLines.getWidth() * cosTheta - 1 * (1 - cosTheta);
				y = ycalc
						- (float) ((1 - sinTheta) * (-1
								* labelFont.getDescender(fontSize) * 1.5));
				 if (DE != null) {
				        break placement;
				 }
			}

		}
		if (xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_ABOVE_PLOTAREA
				|| xaxis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_ABOVE_XAXIS) {
			// The base y here is the label's top, so y first moves down by the block height toward
			// the axis; the angle cases then pull the text back up.
			y = y + wrapLines.getHeight();
			if (angleDegs == 90) {
				x = x + wrapLines.getHeight() / 2.0F;
				// At 90 degrees y moves up by the text width plus one point, so the vertical run
				// ends above the axis.
				y = y - (wrapLines.getWidth() + 1);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 180) {
				x = x + (wrapLines.getWidth() / 2.0F);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 270) {
				x = x - wrapLines.getHeight() / 2.0F;
				y = y - 1;
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs == 360 || angleDegs == 0) {
				x = x - wrapLines.getWidth() / 2.0F;
				y = y - (wrapLines.getHeight() +1.5F);
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs < 90 && angleDegs > 0) {
				// E.g. at 30 degrees a 40-wide label moves about 34.6 left (40 × 0.866) and 20 up
				// (40 × 0.5) before the height terms apply, so its end lands near the tick.
				float xcalc = x - wrapLines.getWidth() * cosTheta;
				float ycalc = y - -1 * sinTheta * wrapLines.getWidth();
				x = xcalc + -1 * sinTheta * (wrapLines.getHeight());
				y = ycalc - (float) (cosTheta * (wrapLines.getHeight() * 1.2));
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 90 && angleDegs < 180) {
				float ycalc = y - (wrapLines.getWidth() + 1) * reverseSin;
				x = x + -1 * cosTheta * wrapLines.getWidth()
						+ (float) ((1 + cosTheta) * (-1 * labelFont
								.getDescender(fontSize)) * 1.6);
				y = ycalc + (1 + sinTheta)
						* (-1 * labelFont.getDescender(fontSize));
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 180 && angleDegs < 270) {
				// Both coordinates shift by half the negated descender times (1 + cosTheta), which
				// is 0 at exactly 180 degrees, where cosTheta is -1.
				x -= (1 + cosTheta) * (-1 * labelFont.getDescender(fontSize)) / 2.0F;
				y -= (1 + cosTheta) * (-1 * labelFont.getDescender(fontSize)) / 2.0F; 
				 if (DE != null) {
				        break placement;
				 }
			}if (angleDegs > 270 && angleDegs < 360) {
				y -= wrapLines.getHeight() * cosTheta + -1
						* labelFont.getDescender(fontSize) * sinTheta / 2.0F;
				x -= (wrapLines.getHeight() * sinTheta)
						- (-1 * labelFont.getDescender(fontSize)) * sinTheta;
			}

		}
		}

		// Rotates output about (x, y) with the matrix (cos, sin, -sin, cos) so the lines draw
		// turned at the label origin; resetDimensions after the draw removes the rotation.
		pageWriter.setDimensionsSimpleRotate(x, y, cosTheta, sinTheta,
				reverseSin, cosTheta);

		wrapLines.draw(pageWriter, x, y, TextAlign.LEFT, this.getTextColor(), null,
				0, false, false, false);

		pageWriter.resetDimensions();
	}
}
