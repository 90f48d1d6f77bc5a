/*
 * Holds the state that a chart axis shares: its value range and dates, the interval between steps,
 * the crossing offset, the line style and the label list. Concrete axes supply bindSeries,
 * recalculate, getUnitLength and getIntervalCount. getDistance and getSlotDistance use these to
 * turn values and slot indexes into distances in points. normalizeLabels reads the font, size and
 * colour from the plot area's chart, so setPlotArea must be called before it or before setLabels.
 * setLabels merges a new label list with the generated labels and then replaces them.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class Axis {
	private float labelOffset;
	private PlotArea plotArea;
	protected String labelListFormat;
	protected AxisLabelList labels;
	private Color lineColor = Grayscale.getBlack();
	private LineStyle lineStyle = LineStyle.getSolid();
	private float lineWidth = 1.0f;
	private float crossingOffset = 0.0f;
	private boolean visible = true;
	protected float interval = 0.0f;
	protected float offset = 0.0f;
	/**
	 * The minimum and maximum start at the extreme floats. Until both are set, getRange returns
	 * negative infinity, because -Float.MAX_VALUE - Float.MAX_VALUE overflows.
	 */
	protected float minimum = Float.MAX_VALUE;
	protected float maximum = -Float.MAX_VALUE;
	protected Calendar maximumDate = null;
	protected Calendar minimumDate = null;
	/**
	 * setInterval sets this flag to record that the caller chose the interval. Nothing in this
	 * class reads it.
	 */
	protected boolean changeInterval = false;

	public Axis() {

	}

	public Axis(float axisOffset) {
		offset = axisOffset;
	}

	// Tells whether two labels of the same kind stand for the same axis value.
	private boolean isSameLabel(AxisLabel axisLabel1, AxisLabel axisLabel2) {
		boolean isSame = false;
		int flag = PlotAreaElement.getFlowGuard();
		if (axisLabel1 instanceof NumericYAxisLabel && axisLabel2 instanceof NumericYAxisLabel) {
			if (((NumericYAxisLabel) axisLabel1).getValue() == ((NumericYAxisLabel) axisLabel2).getValue()) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			} else {
				return isSame;
			}
		}

		if (axisLabel1 instanceof NumericXAxisLabel && axisLabel2 instanceof NumericXAxisLabel) {
			if (((NumericXAxisLabel) axisLabel1).getValue() == ((NumericXAxisLabel) axisLabel2).getValue()) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			} else {
				return isSame;
			}
		}

		if (axisLabel1 instanceof DateTimeXAxisLabel && axisLabel2 instanceof DateTimeXAxisLabel) {
			int d = ((DateTimeXAxisLabel) axisLabel2).getPosition();
			int d2 = ((DateTimeXAxisLabel) axisLabel1).getPosition();
			if (d2 == d && ((DateTimeXAxisLabel) axisLabel2).getValue().equals(((DateTimeXAxisLabel) axisLabel1).getValue())) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			}

			if (d2 - d < interval
					&& ((DateTimeXAxisLabel) axisLabel2).getValue().equals(((DateTimeXAxisLabel) axisLabel1).getValue())) {
				isSame = true;
			}

			if (flag == 0) {
				return isSame;
			}
		}

		if (axisLabel1 instanceof DateTimeYAxisLabel && axisLabel2 instanceof DateTimeYAxisLabel) {
			int d = ((DateTimeYAxisLabel) axisLabel2).getPosition();
			int d2 = ((DateTimeYAxisLabel) axisLabel1).getPosition();
			if (d2 == d && ((DateTimeYAxisLabel) axisLabel2).getValue().equals(((DateTimeYAxisLabel) axisLabel1).getValue())) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			}

			if (d2 - d < interval
					&& ((DateTimeYAxisLabel) axisLabel2).getValue().equals(((DateTimeYAxisLabel) axisLabel1).getValue())) {
				isSame = true;
			}

			if (flag == 0) {
				return isSame;
			}
		}

		if (axisLabel1 instanceof PercentageXAxisLabel && axisLabel2 instanceof PercentageXAxisLabel) {
			if (((PercentageXAxisLabel) axisLabel1).getValue() == ((PercentageXAxisLabel) axisLabel2).getValue()) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			} else {
				return isSame;
			}
		}

		if (axisLabel1 instanceof PercentageYAxisLabel && axisLabel2 instanceof PercentageYAxisLabel) {
			if (((PercentageYAxisLabel) axisLabel1).getValue() == ((PercentageYAxisLabel) axisLabel2).getValue()) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			} else {
				return isSame;
			}
		}

		if (axisLabel1 instanceof IndexedXAxisLabel && axisLabel2 instanceof IndexedXAxisLabel) {
			int v1 = ((IndexedXAxisLabel) axisLabel1).getValue();
			int v2 = ((IndexedXAxisLabel) axisLabel2).getValue();
			if (v1 == v2) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			}

			if (Math.abs(v1 - v2) < interval) {
				isSame = true;
			}

			if (flag == 0) {
				return isSame;
			}
		}

		if (axisLabel1 instanceof IndexedYAxisLabel && axisLabel2 instanceof IndexedYAxisLabel) {
			int v1 = ((IndexedYAxisLabel) axisLabel1).getValue();
			int v2 = ((IndexedYAxisLabel) axisLabel2).getValue();
			if (v1 == v2) {
				isSame = true;
				if (flag == 0) {
					return isSame;
				}
			}

			if (Math.abs(v1 - v2) < interval) {
				return true;
			}

			if (flag == 0) {
				return isSame;
			}
		}

		return isSame;
	}

	// Fills unset styles of the given list from the current labels and applies them to each label.
	private void inheritLabelStyle(AxisLabelList labelList) {
		int flag = PlotAreaElement.getAltFlowGuard();
		labelList.setAxis(this);
		if (labelList.getTextColor() == null) {
			labelList.setTextColor(labels.getTextColor());
		}

		if (labelList.getFont() == null) {
			labelList.setFont(labels.getFont());
		}

		if (labelList.getFontSize() <= 0.0f) {
			labelList.setFontSize(labels.getFontSize());
		}

		// Spacing and alignment always come from the current labels, even when the new list has
		// its own.
		labelList.setSpacing(labels.getSpacing());
		labelList.setAlignment(labels.getAlignment());
		int cv = 0;
		while (cv < labelList.size()) {
			AxisLabel label = labelList.getLabel(cv);
			label.setFont(labelList.getFont());
			label.setFontSize(labelList.getFontSize());
			label.setTextColor(labelList.getTextColor());
			label.setUserDefined(true);
			++cv;
			if (flag == 0) {
				break;
			}
		}
	}

	public AxisLabelList getLabels() {
		return labels;
	}

	public void setCrossingOffset(float axisCrossingOffset) {
		crossingOffset = axisCrossingOffset;
	}

	public void setPlotArea(PlotArea plotAreaW) {
		plotArea = plotAreaW;
	}

	public void setLabels(AxisLabelList labelList) {
		// normalizeLabels runs first, so the current list holds only generated, not user-defined,
		// labels whenever it has any generated ones.
		normalizeLabels();
		int flag = PlotAreaElement.getFlowGuard();
		inheritLabelStyle(labelList);
		ArrayList<AxisLabel> al = new ArrayList<AxisLabel>();
		int cv = 0;
		while (cv < labels.size()) {
			boolean labelExists = false;
			AxisLabel label = labels.getLabel(cv);
			int cv2 = 0;
			while (cv2 < labelList.size()) {
				AxisLabel lbl = labelList.getLabel(cv2);
				// A generated label that matches a new label hands over its text, font, size and
				// colour, so the new label shows as the generated one would.
				labelExists = isSameLabel(label, lbl);
				if (!label.isUserDefined() && labelExists) {
					lbl.setText(label.getText());
					lbl.setFont(label.getFont());
					lbl.setFontSize(label.getFontSize());
					lbl.setTextColor(label.getTextColor());
					lbl.setUserDefined(label.isUserDefined());
					if (flag == 0) {
						break;
					}
				}
				++cv2;
				if (flag != 0) {
					break;
				}
			}
			// Generated labels with no match in the new list are collected and appended to it, so
			// positions the caller left out still get a label.
			if (!label.isUserDefined() && (labelExists == false)) {
				al.add(label);
			}
			++cv;
			if (flag != 0) {
				break;
			}
		}
		// The contains check keeps a label from being added twice when it is already in the new
		// list.
		int cv3 = 0;
		while (cv3 < al.size()) {
			AxisLabel lbl = al.get(cv3);
			if (!labelList.getLabelItems().contains(lbl)) {
				labelList.getLabelItems().add(lbl);
			}
			++cv3;
			if (flag != 0) {
				break;
			}
		}

		// The angle is read by casting the current labels to XAxisLabelList, so the current labels
		// must also be an X-axis list.
		if (labelList instanceof XAxisLabelList) {
			((XAxisLabelList) labelList).setAngle(((XAxisLabelList) labels).getAngle());
		}

		// Placement, text wrapping and maximum label width always come from the current labels.
		labelList.setPlacement(labels.getPlacement());
		labelList.setWrapText(labels.getWrapText());
		labelList.setMaximumLabelWidth(labels.getMaximumLabelWidth());
		labels = labelList;
	}

	public abstract void bindSeries(XYSeries dataSeries);

	public void setMinimumDate(Calendar minimumDateW) {
		minimumDate = minimumDateW;
	}

	public float getCrossingOffset() {
		return crossingOffset;
	}

	public void setInterval(float axisInterval) {
		interval = axisInterval;
		changeInterval = true;
	}

	public void setMaximumDate(Calendar maximumDateW) {
		maximumDate = maximumDateW;
	}

	public float getInterval() {
		return interval;
	}

	public void setMinimum(float minimumW) {
		minimum = minimumW;
	}

	public abstract void recalculate();
	/** Gets the length of one interval of the axis, in points. */
	public abstract float getUnitLength();
	/** Gets the number of intervals the axis shows. */
	public abstract int getIntervalCount();
	/** Gets the span of values the axis shows. */
	public float getRange() {
		return maximum - minimum;
	}
	/** Gets the distance from the start of the axis to the value, in points. */
	public float getDistance(float value) {
		// Example: minimum 0, interval 10, crossing offset 0.5 and a unit length of 20 points put
		// the value 25 at (2.5 + 0.5) × 20 = 60 points. The interval divides here, so it must be
		// nonzero.
		return ((value - minimum) / interval + crossingOffset) * getUnitLength();
	}
	/** Gets the distance from the start of the axis to the middle of the slot with the index. */
	public float getSlotDistance(float index) {
		// Example: with a crossing offset of 0.5 and a unit length of 20 points, index 0 lands at
		// 10 points.
		return (index + crossingOffset) * getUnitLength();
	}

	/** The interval under the names the value and tick-mark code uses. */
	public float getUnitInterval() {
		return getInterval();
	}

	public float getStepInterval() {
		return getInterval();
	}

	public float getStepValue() {
		return getInterval();
	}

	public float c() {
		return getInterval();
	}

	/** The length of one interval, in points, under the names the value code uses. */
	public float getScale() {
		return getUnitLength();
	}

	public float getIntervalLength() {
		return getUnitLength();
	}

	public float getStepLength() {
		return getUnitLength();
	}

	public float l() {
		return getUnitLength();
	}

	public float getStep() {
		return getUnitLength();
	}

	/** Gets the number of positions the axis shows. */
	public int getPositionCount() {
		return getIntervalCount();
	}

	/** The crossing offset, in intervals, under the names the value code uses. */
	public float getOriginOffset() {
		return crossingOffset;
	}

	public float getUnitOffset() {
		return crossingOffset;
	}

	public float b() {
		return crossingOffset;
	}

	/** Gets the labels, as the value lists read the text of a position from them. */
	public AxisLabelList getLabelSource() {
		return labels;
	}

	public Axis getPositionLabels() {
		return this;
	}

	/** Gets the text of the label at the position. */
	public String getLabel(int position) {
		return labels.getLabelText(position);
	}

	public void setMaximum(float maximumW) {
		maximum = maximumW;
	}

	public PlotArea getPlotArea() {
		return plotArea;
	}

	/**
	 * Chooses from three step sizes, 10^(n-1), 5×10^(n-2) and 2×10^(n-2), where n is the digit
	 * count of the rounded value. Example: 73 has two digits, so the steps 10, 5 and 2 give 7.3,
	 * 14.6 and 36.5 intervals. 7.3 is nearest to ten, so the interval becomes 10.
	 */
	public void calculateInterval(float value) {
		float val = value;
		int valLength = 0;
		float intervalVal1 = 0.0f;
		float intervalVal2 = 0.0f;
		float intervalVal3 = 0.0f;
		float difference1 = 0.0f;
		float difference2 = 0.0f;
		float difference3 = 0.0f;
		float minDifference = 0.0f;
		int flag = PlotAreaElement.getAltFlowGuard();
		// A value below 1 is first scaled up by 10 to the power of the number of characters after
		// its decimal point, and the step is scaled back at the end. Example: 0.25 becomes 25, the
		// step 2 gives 12.5 intervals, which is nearest to ten, and the interval ends as 0.02.
		if (val > 0.0f) {
			if (val < 1.0f) {
				int zeroCount = String.valueOf(val).substring((((String.valueOf(val).indexOf(46)) + 1)) ).length();
				val = (int) Math.pow((double) 10, zeroCount);
				val *= value;
			}
		}
		if (val > 0.0f) {
			String valString = String.valueOf(Math.round(val));
			valLength = valString.length();
		} else {
			valLength = 0;
		}

		float temp1 = (float) Math.pow((double) 10, (valLength - 1));
		float temp2 = 5 * (float) Math.pow((double) 10, (valLength - 2));
		float temp3 = 2 * (float) Math.pow((double) 10, (valLength - 2));
		intervalVal1 = val / temp1;
		intervalVal2 = val / temp2;
		intervalVal3 = val / temp3;
		difference1 = Math.abs(intervalVal1 - 10);
		difference2 = Math.abs(intervalVal2 - 10);
		difference3 = Math.abs(intervalVal3 - 10);
		minDifference = Math.min(Math.min(difference1, difference2), difference3);
		// pick the candidate step that yields closest to ten intervals
		selection: {
			if (minDifference == difference1) {
				interval = temp1;
				if (flag != 0) {
					break selection;
				}
			}

			if (minDifference == difference2) {
				interval = temp2;
				if (flag != 0) {
					break selection;
				}
			}

			if (minDifference == difference3) {
				interval = temp3;
			}
		}

		if (value > 0.0f) {
			if (value < 1.0f) {
				int zeroCount = String.valueOf(value).substring(((String.valueOf(value).indexOf(46)) + 1)).length();
				float f = (float) Math.pow((double) 10, zeroCount);
				interval = interval / f;
			}
		}
	}

	public float getMinimum() {
		return minimum;
	}

	public float getMaximum() {
		return maximum;
	}

	public String getLabelFormat() {
		return labelListFormat;
	}

	public float getLabelOffset() {
		return labelOffset;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getOffset() {
		return offset;
	}

	public Calendar getMinimumDate() {
		return minimumDate;
	}

	public Calendar getMaximumDate() {
		return maximumDate;
	}

	public boolean isVisible() {
		return visible;
	}

	public void applyDefaultOffset() {
		// A crossing offset of 0.5 moves each slot half a unit in, so getSlotDistance lands in the
		// middle of a slot. A nonzero offset is left alone.
		if (crossingOffset == 0.0f) {
			crossingOffset = 0.5f;
		}
	}

	/**
	 * First fills any unset font, size and colour of the list from the chart, then those of each
	 * generated label from the list. It then keeps only the generated labels. When no label is
	 * generated, the list stays whole.
	 */
	public void normalizeLabels() {
		ArrayList<AxisLabel> al = new ArrayList<AxisLabel>();
		int flag = PlotAreaElement.getFlowGuard();
		labels.setAxis(this);
		if (labels.getTextColor() == null) {
			labels.setTextColor(plotArea.getChart().getTextColor());
		}

		if (labels.getFont() == null) {
			labels.setFont(plotArea.getChart().getFont());
		}

		if (labels.getFontSize() <= 0.0f) {
			labels.setFontSize(plotArea.getChart().getFontSize());
		}

		int cv = 0;
		while (cv < labels.size()) {
			AxisLabel label = labels.getLabel(cv);
			if (!label.isUserDefined()) {
				if (label.getFont() == null) {
					label.setFont(labels.getFont());
				}

				if (label.getFontSize() <= 0.0f) {
					label.setFontSize(labels.getFontSize());
				}

				if (label.getTextColor() == null) {
					label.setTextColor(labels.getTextColor());
				}

				al.add(label);
			}
			++cv;
			if (flag != 0) {
				break;
			}
		}

		if (!al.isEmpty()) {
			labels.setLabelItems(al);
		}
	}

	public void setLabelFormat(String labelFormat) {
		labelListFormat = labelFormat;
	}

	public void setLabelOffset(float offsetLabel) {
		labelOffset = offsetLabel;
	}

	public void setLineColor(Color lineColorW) {
		lineColor = lineColorW;
	}

	public void setLineStyle(LineStyle lineStyleW) {
		lineStyle = lineStyleW;
	}

	public void setLineWidth(float lineWidthA) {
		lineWidth = lineWidthA;
	}

	public void setOffset(float offsetW) {
		offset = offsetW;
	}

	public void setVisible(boolean visibleW) {
		visible = visibleW;
	}
}
