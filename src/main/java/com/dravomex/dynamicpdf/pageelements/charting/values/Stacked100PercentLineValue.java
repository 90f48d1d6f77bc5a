/*
 * Stacked100PercentLineValue holds one data point of a 100%-stacked line series, turns its share
 * of a column total into a height in the plot area, and writes line segments through a PageWriter.
 * setSeries must be called before either plot method, because both read the plot area and the axes
 * from the series. Each plot call stores page coordinates on this point and, when there is one, on
 * the next point, which getPointX and getPointY then return. plotStyledSegment also compares each
 * end against the axis minimum and maximum and cuts the segment where it crosses the top or bottom
 * edge of the plot area.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

/**
 * This class allows the user to define the data points for <see cref="Stacked100PercentLineChartElement"/> objects.
 */
public class Stacked100PercentLineValue {

	/**
	 * Raw data value, set only by the constructor; the plot methods take the stacked sum as a
	 * separate argument.
	 */
	private float value;
	private float pointX;
	private float pointY;
	private float baseY;
	/**
	 * Left null until setSeries is called; both plot methods dereference it at once.
	 */
	private Stacked100PercentLineSeriesElement series;
	private int index;
	private PercentageDataLabel dataLabel;

	/**
	 * The constructor for the <see cref="Stacked100PercentLineValue"/> class.
	 * @param value The value of the data point.
	 */
	Stacked100PercentLineValue(float value) {
		this.value = value;
	}

	/*
	 * Calculates the X or Y value for the point of intersection on a line between two points for a given X or Y value.
	 */
	private float interpolateY(float X1, float Y1, float X2, float Y2, float Zeropoint, float SearchY) {
		// Solves the line through (X1,Y1) and (X2,Y2) for the X at which Y equals SearchY; for
		// (0,0), (10,20) and SearchY 10 it gives 10 / 2 + 0 = 5. With Y1 equal to Y2 the float
		// division yields infinity or NaN instead of throwing.
		return (SearchY - Y1) / ((Y2 - Y1) / (X2 - X1)) + X1;
	}

	int getIndex() {
		return this.index;
	}

	void setPointY(float value) {
		this.pointY = value;
	}

	void setIndex(int value) {
		this.index = value;
	}

	void plotSegment(PageWriter pw, int i, Stacked100PercentLineValue nextValue, float total, float nextTotal, float value, float nextValueSum, boolean MoveTo) {

		PlotArea plotArea = series.getPlotArea();
		XAxis XAxisObj = series.getXAxis();
		YAxis YAxisObj = series.getYAxis();
		float pX = i * XAxisObj.getUnitWidth();
		// value / total is this point's share of the column, scaled to percent and then to points
		// by unitHeight / interval; unitHeight 20, interval 10, value 30 and total 120 give 20 *
		// 100 / 10 * 0.25 = 50.
		float PercentageValue = YAxisObj.getUnitHeight() * 100f / YAxisObj.getInterval() * (value / total);
		// Measured up from the plot bottom (y + height) and shifted by the axis minimum in points;
		// plot y 50, height 200, minimum 0 and a height of 50 give 250 - 50 = 200.
		float pointY = plotArea.getHeight() + plotArea.getY() - PercentageValue + (YAxisObj.getUnitHeight() * YAxisObj.getMinimum() / YAxisObj.getInterval());
		float pointX = pX + (plotArea.getX() + XAxisObj.getUnitWidth() * XAxisObj.getOffset());

		this.setPointY(pointY);
		this.setPointX(pointX);

		// For the last point only its own coordinates are stored and nothing is drawn.
		if (nextValue != null) {
			float nX = (i + 1) * XAxisObj.getUnitWidth();
			float nextPercentageValue = YAxisObj.getUnitHeight() * 100f / YAxisObj.getInterval() * (nextValueSum / nextTotal);
			float nextpointY = plotArea.getHeight() + plotArea.getY() - nextPercentageValue + (YAxisObj.getUnitHeight() * YAxisObj.getMinimum() / YAxisObj.getInterval());
			float nextpointX = plotArea.getX() + XAxisObj.getUnitWidth() * XAxisObj.getOffset() + nX;

			nextValue.setPointY(nextpointY);
			nextValue.setPointX(nextpointX);

			// Each segment is written as its own move-to and line-to, and only when the series has
			// a visible line style.
			if (series.getLineStyle() != (LineStyle.getNone())) {
				pw.write_m_(pointX, pointY);
				pw.write_l_(nextpointX, nextpointY);
			}
		}

	}

	void plotStyledSegment(PageWriter pw, int i, Stacked100PercentLineValue nextValue, float total, float nextTotal, float value, float nextValueSum, boolean MoveTo, char lineType, char nextLineType) {
		int segmentType = 0;

		float breakPointX = 0.0f;

		// A non-null shared resource array makes most branches return right after their path
		// operators; when it is null, extra zero-length line-to operators are written at the start
		// point.
		Resource[] sharedResourceArray = StackedLineValue.getSharedResources();
		PlotArea plotArea = series.getPlotArea();
		XAxis XAxisObj = series.getXAxis();
		YAxis YAxisObj = series.getYAxis();
		// Axis maximum and minimum converted to points, on the same scale as PercentageValue, so
		// the two can be compared directly.
		float maximumValue = YAxisObj.getUnitHeight() * YAxisObj.getMaximum() / YAxisObj.getInterval();
		float minimumValue = YAxisObj.getUnitHeight() * YAxisObj.getMinimum() / YAxisObj.getInterval();
		float pX = i * XAxisObj.getUnitWidth();
		float PercentageValue = YAxisObj.getUnitHeight() * 100f / YAxisObj.getInterval() * (value / total);
		float pointY = plotArea.getHeight() + plotArea.getY() - PercentageValue + (YAxisObj.getUnitHeight() * YAxisObj.getMinimum() / YAxisObj.getInterval());
		float pointX = pX + (plotArea.getX() + XAxisObj.getUnitWidth() * XAxisObj.getOffset());

		this.setPointY(pointY);
		this.setPointX(pointX);

		if (nextValue != null) {
			float nX = (i + 1) * XAxisObj.getUnitWidth();
			float nextPercentageValue = YAxisObj.getUnitHeight() * 100f / YAxisObj.getInterval() * (nextValueSum / nextTotal);
			float nextpointY = plotArea.getHeight() + plotArea.getY() - nextPercentageValue + (YAxisObj.getUnitHeight() * YAxisObj.getMinimum() / YAxisObj.getInterval());
			float nextpointX = plotArea.getX() + XAxisObj.getUnitWidth() * XAxisObj.getOffset() + nX;

			nextValue.setPointY(nextpointY);
			nextValue.setPointX(nextpointX);
			// baseX holds the y of the plot bottom and baseY the y of the plot top; they are the
			// two edges a segment is clipped against.
			float baseX = plotArea.getHeight() + plotArea.getY();
			float baseY = plotArea.getY();
			// The x where the segment crosses the plot bottom, used as an end point whenever one
			// end lies below the minimum.
			float startBaseX = interpolateY(pointX, pointY, nextpointX, nextpointY, 0.0f, baseX);
			float startBaseY = baseY;

			// The checks below sort the segment by where its ends lie: 1 enters from below, 2 lies
			// fully inside, 3 leaves below, 4 runs from below to above, 7 from above to below, 5
			// leaves above, 6 enters from above. The conditions do not overlap, and when both ends
			// lie on the same side outside the range the type stays 0 and nothing is drawn.
			if (PercentageValue < minimumValue && nextPercentageValue >= minimumValue && nextPercentageValue <= maximumValue) {
				segmentType = 1;
			}

			if (PercentageValue >= minimumValue && PercentageValue <= maximumValue && nextPercentageValue >= minimumValue && nextPercentageValue <= maximumValue) {
				segmentType = 2;
			}

			if (PercentageValue >= minimumValue && PercentageValue <= maximumValue && nextPercentageValue < minimumValue) {
				segmentType = 3;
			}

			if (PercentageValue < minimumValue && nextPercentageValue > maximumValue) {
				segmentType = 4;
				// The x where the segment crosses the plot top.
				breakPointX = interpolateY(pointX, pointY, nextpointX, nextpointY, 0.0f, startBaseY);
			}

			if (PercentageValue > maximumValue && nextPercentageValue < minimumValue) {
				segmentType = 7;
				breakPointX = interpolateY(pointX, pointY, nextpointX, nextpointY, breakPointX, startBaseY);
			}

			if (PercentageValue >= minimumValue && PercentageValue <= maximumValue && nextPercentageValue > maximumValue) {
				breakPointX = interpolateY(pointX, pointY, nextpointX, nextpointY, breakPointX, startBaseY);
				segmentType = 5;
			}

			if (PercentageValue > maximumValue && nextPercentageValue >= minimumValue && nextPercentageValue <= maximumValue) {
				breakPointX = interpolateY(pointX, pointY, nextpointX, nextpointY, breakPointX, startBaseY);
				segmentType = 6;
			}
			if (series.getLineStyle() != (LineStyle.getNone())) {
				// Type 1 starts the path at the bottom crossing and draws up to the next point.
				if (segmentType == 1) {
					MoveTo = true;
					if (nextValueSum == minimumValue) {
						pw.write_m_(startBaseX, baseX);
						if (sharedResourceArray != null) {
							return;
						}
					}
					pw.write_m_(startBaseX, baseX);
					pw.write_l_(nextpointX, nextpointY);
					if (sharedResourceArray != null) {
						return;
					}
				}

				if (segmentType == 2) {
					// When a fresh start is requested, the start point opens a subpath if lineType
					// is 'm' and otherwise joins the current one.
					if (MoveTo) {
						if (lineType == 'm') {
							pw.write_m_(pointX, pointY);
							if (sharedResourceArray == null) {
								pw.write_l_(pointX, pointY);
							}
						}
						else {
							pw.write_l_(pointX, pointY);
						}
					}
					// An 'm' for the next point moves the pen there without drawing, so the path
					// breaks.
					if (nextLineType == 'm') {
						pw.write_m_(nextpointX, nextpointY);
						if (sharedResourceArray != null) {
							return;
						}
					}
					pw.write_l_(nextpointX, nextpointY);
					if (sharedResourceArray != null) {
						return;
					}
				}

				if (segmentType == 3) {
					if (MoveTo) {
						if (lineType == 'm') {
							pw.write_m_(pointX, pointY);
							if (sharedResourceArray == null) {
								pw.write_l_(pointX, pointY);
							}
						}
						else {
							pw.write_l_(pointX, pointY);
						}
					}
					if (nextLineType == 'm') {
						pw.write_m_(startBaseX, baseX);
						if (sharedResourceArray != null) {
							return;
						}
					}

					pw.write_l_(startBaseX, baseX);
					if (sharedResourceArray != null) {
						return;
					}
				}

				// Type 4 draws only the visible part, from the bottom crossing to the top
				// crossing.
				if (segmentType == 4) {
					pw.write_m_(startBaseX, baseX);
					pw.write_l_(breakPointX, baseY);
					if (sharedResourceArray != null) {
						return;
					}
				}

				// Type 7 is the mirror case, drawn from the top crossing down to the bottom
				// crossing.
				if (segmentType == 7) {
					pw.write_m_(breakPointX, baseY);
					pw.write_l_(startBaseX, baseX);
					if (sharedResourceArray != null) {
						return;
					}
				}

				// Type 5 draws from the start point and ends where the segment leaves through the
				// top.
				if (segmentType == 5) {
					if (MoveTo) {
						if (lineType == 'm') {
							pw.write_m_(pointX, pointY);
							if (sharedResourceArray == null) {
								pw.write_l_(pointX, pointY);
							}
						}
						else {
							pw.write_l_(pointX, pointY);
						}
					}
					if (nextLineType == 'm') {
						pw.write_m_(breakPointX, baseY);
						if (sharedResourceArray != null) {
							return;
						}
					}
					pw.write_l_(breakPointX, baseY);
					if (sharedResourceArray != null) {
						return;
					}
				}

				// Type 6 starts at the top crossing and draws to the next point.
				if (segmentType == 6) {
					if (nextValueSum == maximumValue) {
						pw.write_m_(breakPointX, baseY);
						if (sharedResourceArray != null) {
							return;
						}
					}
					pw.write_m_(breakPointX, baseY);
					pw.write_l_(nextpointX, nextpointY);

				}

			}
		}
}

	void setSeries(Stacked100PercentLineSeriesElement value) {
		this.series = value;
	}

	float getPointY() {
		return this.pointY;
	}

	void setPointX(float value) {
		this.pointX = value;
	}

	float getPointX() {
		return this.pointX;
	}

	void setBaseY(float value) {
		this.baseY = value;
	}

	float getBaseY() {
		return this.baseY;
	}

	Stacked100PercentLineSeriesElement getSeries() {
		// Returns null when setSeries has not been called.
		return (series != null ? series : null);
	}
	/**
	 * Represents the settings on how to label the data points of the chart.
	 */
	public PercentageDataLabel getDataLabel() {
		return this.dataLabel;
	}

	/**
	 * Returns the value of the data point.
	 */
	public float getValue() {
		return this.value;
	}

	/**
	 * Sets the settings on how to label the data points of the chart.
	 */
	public void setDataLabel(PercentageDataLabel value) {
		this.dataLabel = value;
	}
}
