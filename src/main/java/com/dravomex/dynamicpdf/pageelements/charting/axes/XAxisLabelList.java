/*
 * Holds the X-axis labels along with one shared rotation angle and its cosine and sine, which
 * setAngle recomputes and the layout and drawing calls pass on to the labels. layoutLabels
 * measures the placed labels and returns the largest corner extent. drawLabels hands labels that
 * have a position to XAxisLabel.drawLabel. The offset getters return the rotated anchor offset of
 * the label at the axis minimum or maximum, only when the axis crossing offset is 0.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class XAxisLabelList extends AxisLabelList {
	private int m_Angle = 0;
	/**
	 * At the initial angle 0, theta is 0, so the cosine is 1 and the sine is 0.
	 */
	double m_Theta = (-1 * m_Angle) * (Math.PI / 180);
	private float m_cosTheta = (float) (Math.cos(m_Theta));
	private float m_sinTheta = (float) (Math.sin(m_Theta));
	private float m_NegsinTheta = (-1 * m_sinTheta);
	private float m_origCos = m_cosTheta;

	XAxisLabelList() {
	}

	void drawLabels(PageWriter pageWriter, PlotArea plotArea, XAxis xaxis) {
		 String[] DE = XAxis.getStringCache();
		for (int i = 0; i < this.size(); i++) {
			XAxisLabel label = (XAxisLabel) this.getLabel(i);
			float position = this.getLabelPosition(label);
			// Float.MIN_VALUE marks a label that has no place on the axis; such labels are not
			// drawn.
			if (position != Float.MIN_VALUE) {
				label.drawLabel(pageWriter, plotArea, xaxis, position,
						this.m_Angle, m_cosTheta, m_sinTheta, this.getWrapText());
			}
			 if (DE== null) {
		        break;
		    }
		}

	}

	/**
	 * Gives each placed label a default width from lineHeight and measures its height with the
	 * list's wrap setting and maximum width. Keeps the largest calculateCornerExtent at the
	 * current angle, so the result is 0 when no label is placed.
	 */
	float layoutLabels(float lineHeight) {
		float rightLabelSpace = 0;
		 String[] DE = XAxis.getStringCache();
		for (int i = 0; i < this.size(); i++) {
			AxisLabel currLabel = this.getLabel(i);
			float position = this.getLabelPosition(currLabel);
			if (position != Float.MIN_VALUE) {
				currLabel.setDefaultWidth(lineHeight);
				currLabel.measureHeight(this.getWrapText(), this.getMaximumLabelWidth());
				if (rightLabelSpace < (currLabel.calculateCornerExtent(m_cosTheta,
						m_sinTheta))) {
					rightLabelSpace = (float) (currLabel
							.calculateCornerExtent(m_cosTheta, m_sinTheta));
				}
			}
			 if (DE == null) {
		        break;
		    }
		}
		return rightLabelSpace;
	}

	/**
	 * Finds the label whose value equals the axis minimum and returns its anchor offset at the
	 * current angle, or 0 when no label matches.
	 */
	@Override
	float getStartOffset() {
		float result = 0.0F;
		 String[]  DE= XAxis.getStringCache();

		if (this.getAxis() != null && this.getLabels() != null
				&& !this.getLabels().isEmpty()
				&& this.getAxis().getCrossingOffset() == 0) {

			for (int i = 0; i < this.size(); i++) {
				AxisLabel currLabel = this.getLabel(i);
				if (this.getLabelValue(currLabel) == this.getAxis().getMinimum()) {

					result = currLabel.computeAnchorOffset(this.m_Angle,
							m_cosTheta, m_sinTheta);
					 if (DE != null) {
						    break;
					 }
				}
				 if (DE == null) {
				        break;
				    }
			}
		}
		return result;
	}

	/**
	 * Returns the angle of the XAxis.
	 * 
	 * @return The angle of the XAxis.
	 */
	public int getAngle() {
		return this.m_Angle;
	}

	/**
	 * Computes the same value as getStartOffset: the anchor offset of the label at the axis
	 * minimum, or 0.
	 */
	float getTrailingLabelSize() {
		float result = 0.0F;
		 String[] DE = XAxis.getStringCache();
		if (this.getAxis() != null && this.getLabels() != null
				&& this.getLabels().size() != 0
				&& this.getAxis().getCrossingOffset() == 0) {

			for (int i = 0; i < this.size(); i++) {
				AxisLabel currLabel = this.getLabel(i);
				if (this.getLabelValue(currLabel) == this.getAxis().getMinimum()) {
					result = currLabel.computeAnchorOffset(this.m_Angle,
							m_cosTheta, m_sinTheta);
					 if (DE != null) {
						    break;
					 }
				}
				 if (DE == null) {
				        break;
				    }
			}
		}
		return result;
	}

	/**
	 * Matches the label at the axis maximum through getLabelNumber and returns its
	 * computeRotatedOffset, or 0 when none matches.
	 */
	float getLeadingLabelPosition() {
		float anchorPosition = 0.0F;
		 String[]  DE= XAxis.getStringCache();

		if (this.getAxis() != null && this.getLabels() != null
				&& !this.getLabels().isEmpty()
				&& this.getAxis().getCrossingOffset() == 0) {
			for (int i = 0; i < this.size(); i++) {
				AxisLabel currLabel = this.getLabel(i);
				if (this.getLabelNumber(currLabel) == this.getAxis().getMaximum()) {

					anchorPosition = currLabel.computeRotatedOffset(this.m_Angle,
							m_cosTheta, m_sinTheta);
					 if (DE != null) {
						    break;
					 }
				}
				 if (DE == null) {
				        break;
				    }
			}
		}

		return anchorPosition;
	}

	/**
	 * Stores the angle as given, but computes the cosine and sine from it normalized to 0 to 360
	 * and negated. E.g. 30 gives cos 0.866 and sin -0.5, while -30 becomes 330, giving cos 0.866
	 * and sin 0.5, though getAngle still returns -30.
	 */
	public void setAngle(int value) {
		this.m_Angle = value;
		int tempval = this.m_Angle;
		if (tempval < -360 || tempval > 360) {
			tempval = tempval % 360;
		}
		if (tempval < 0) {
			tempval = 360 + tempval;
		}
		double theta = (-1 * tempval) * (Math.PI / 180);
		this.m_cosTheta = (float) (Math.cos(theta));
		this.m_sinTheta = (float) (Math.sin(theta));
		this.m_NegsinTheta = (-1 * m_sinTheta);
		m_origCos = m_cosTheta;
	}
}
