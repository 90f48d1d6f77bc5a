/*
 * Holds one data point of an XY scatter series and writes the series line through it. Both drawing
 * methods map the point's data X and Y through the series axes into plot-area coordinates and
 * store them in plotX and plotY; drawSegment also maps and stores the next point's coordinates.
 * drawPoint only begins or extends the line at this point. drawSegment sorts the pair into one of
 * 29 layouts against the axis ranges and clips the segment to the plot-area edges with the two
 * private line helpers. setSeries must run before either drawing method, since both read the axes,
 * plot area and line style from the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/**
 * Defines a point in an XY scatter series.
 * @see XYScatterSeries
 * @see XYScatterDataLabel
 */
public class XYScatterValue {
    /**
     * Data-space Y of the point, fixed at construction; drawSegment compares it with the Y axis
     * minimum and maximum, and both drawing methods scale it into a plot-area Y.
     */
    private float scatterYValue;
    /**
     * Data-space X of the point, fixed at construction and handled like the Y value, but against
     * the X axis.
     */
    private float scatterXValue;
    /**
     * Plot-area X last written by drawPoint or drawSegment, or by a preceding point's drawSegment
     * that received this object as its next value; it stays 0 until one of those runs.
     */
    private float plotX;
    /**
     * Plot-area Y, updated by the same calls as plotX; the data minimum maps to the plot area's y
     * plus height, so larger data values give smaller numbers here.
     */
    private float plotY;
	/**
	 * Optional label for the point; null unless given to the three-argument constructor or to
	 * setDataLabel, and neither drawing method in this class reads it.
	 */
	private XYScatterDataLabel dataLabel = null;
	/**
	 * Owning series, supplied only through setSeries; both drawing methods dereference it for the
	 * plot area, axes and line style, so a drawing call made before setSeries throws a
	 * NullPointerException.
	 */
	private XYScatterSeries series;

    /**
     * Instantiates an <b>XYScatterValue</b> object.
     *
     * @param scatterXValue A <b>float</b> specifying the X value of this point.
     * @param scatterYValue A <b>float</b> specifying the Y value of this point.
     */
    public XYScatterValue(float scatterXValue, float scatterYValue) {
        // Leaves the label null and the series unset; the series is attached later through
        // setSeries.
        this.scatterYValue = scatterYValue;
        this.scatterXValue = scatterXValue;
    }

    /**
     * Instantiates an <b>XYScatterValue</b> object.
     *
     * @param scatterXValue A <b>float</b> specifying the X value of this point.
     * @param scatterYValue A <b>float</b> specifying the Y value of this point.
     * @param dataLabel An <b>XYScatterDataLabel</b> specifying the data label for this point.
     */
    public XYScatterValue(float scatterXValue, float scatterYValue, XYScatterDataLabel dataLabel) {
    	// A null label is accepted here and leaves the point in the same state as the two-argument
    	// constructor.
    	this.dataLabel = dataLabel;
    	this.scatterYValue = scatterYValue;
        this.scatterXValue = scatterXValue;
    }

    // The x parameter is not used; the X coordinate on the line at y is returned.
    private float xAtY(float xStart, float yStart, float xEnd, float yEnd, float x, float y) {
    	// Inverts the slope form of the line: x = (y - yStart) / slope + xStart. For the line
    	// through (0, 0) and (10, 20) the slope is 2, so y = 10 gives 10 / 2 + 0 = 5. A vertical
    	// line makes the slope infinite, so the result is xStart. A horizontal line divides by a
    	// zero slope, which under float arithmetic gives an infinite or NaN value rather than an
    	// exception.
    	float result = 0;
    	float slope = (yEnd - yStart) / (xEnd - xStart);
    	result = ((y - yStart) / slope) + xStart;
    	return result;
    }

    // The y parameter is not used; the Y coordinate on the line at x is returned.
    private float yAtX(float xStart, float yStart, float xEnd, float yEnd, float x, float y) {
    	// Evaluates slope * (x - xStart) + yStart, written out as three terms. For the line
    	// through (2, 1) and (4, 5) the slope is 2, so x = 3 gives 6 - 4 + 1 = 3. A vertical line
    	// has an infinite slope, so the result is infinite or NaN instead of an exception.
    	float result = 0;
    	float slope = (yEnd - yStart) / (xEnd - xStart);
    	result = slope * x + slope * xStart * -1 + yStart;
    	return result;
    }

    /**
     * Returns the Y stored by the most recent drawing call that mapped this point, or 0 if none
     * has.
     */
    float getPlotY() {
        return plotY;
    }

    /**
     * Package-private so that another value's drawSegment can record this point's mapped Y when
     * this point is its next value.
     */
    void setPlotY(float plotY) {
        this.plotY = plotY;
    }

    /**
     * Maps this point into plot-area coordinates and, when a line is wanted, adds the point to the
     * series line with no clipping, so a point outside the axis ranges is joined at its
     * out-of-range position. plotIndex 0 marks the first point, which begins the line; every other
     * index extends it.
     */
    void drawPoint(PageWriter pageWriter, int plotIndex, int seriesIndex, boolean drawLine) {
    	// Only whether this array is null matters here: when it is non-null, handling of the first
    	// point ends as soon as the line begins.
    	Resource[] refs = StackedLineValue.getSharedResources();
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        YAxis yAxis = series.getYAxis();
        // Scales data X linearly onto the axis length as (value - minimum) * size / range. With
        // minimum 0, range 100 and size 200, a value of 25 scales to 50, and with a plot area X of
        // 50 the stored plotX is 100. A zero range gives an infinite or NaN result under float
        // arithmetic rather than an exception.
        float xValueScaled = ((this.scatterXValue - xAxis.getMinimum()) * xAxis.getSize() / xAxis.getRange());
        float yValueScaled = ((this.scatterYValue - yAxis.getMinimum()) * yAxis.getSize() / yAxis.getRange());
        // Flips the scaled Y because the axis grows away from the plot area's y plus height. With
        // y 20, height 100, Y minimum 0, range 10 and size 100, a value of 4 scales to 40 and
        // lands at 120 - 40 = 80.
        float plotYCoordinate = ((plotArea.getHeight() + plotArea.getY()) - yValueScaled);
        float plotXCoordinate = (plotArea.getX() + xValueScaled);
        // Stored before the line test, so the mapped position is recorded even when drawLine is
        // false or the line style is none.
        setPlotY(plotYCoordinate);
        setPlotX(plotXCoordinate);

        // A line is written only when the caller asks for one and the series line style is not the
        // none style; otherwise only the stored coordinates change.
        if (drawLine && (this.series.getLineStyle() != LineStyle.getNone())) {
            float xValueStart = plotXCoordinate;
            float yValueStart = plotYCoordinate;
    
            // The first point begins the line. With refs non-null the method returns right after
            // that. With refs null, control continues to the write below and also draws to the
            // point just begun.
            if (plotIndex == 0)
            {
                //Begin the line from this point.
                pageWriter.write_m_(xValueStart, yValueStart);
    			if(refs != null){ return; }
            }
    
            //Draw the line to this point.
            pageWriter.write_l_(xValueStart, yValueStart);
        }

    }

    /**
     * Maps this point and valueNext into plot-area coordinates, stores both results, and writes
     * the part of the segment between them that lies inside the plot area. valueNext must be
     * non-null and is scaled with this point's series axes. Nothing is written when drawLine is
     * false, when the line style is none, or when the visibility test below fails, but the
     * coordinates are still stored.
     */
    void drawSegment(PageWriter pageWriter, int plotIndex, int seriesIndex, boolean drawLine, XYScatterValue valueNext) {

		// Working ends of the clipped piece; each case overwrites the ones it uses with edge
		// crossings or plot-area corners before writing them.
		float xValueStart = 0;
		float yValueStart = 0;
		float xValueEnd = 0;
		float yValueEnd = 0;

    	XAxis xAxis = series.getXAxis();
    	YAxis yAxis = series.getYAxis();

    	// As in drawPoint, only whether this array is null matters. It decides whether
    	// classification stops at its first match and whether each switch case breaks after
    	// writing.
    	Resource[] refs = StackedLineValue.getSharedResources();

        // Stays 0 when no classification test matches, and the switch has no case for 0, so such a
        // pair writes nothing.
        int outsideFrameCondition = 0;
        // Axis bounds in data units, used only by the classification tests and the range guards
        // inside the cases; the clipping itself works in plot-area coordinates.
        float minX = xAxis.getMinimum(), maxX = xAxis.getMaximum();
        float minY = yAxis.getMinimum(), maxY = yAxis.getMaximum();
        PlotArea plotArea = series.getPlotArea();

        // Plot-area rectangle: x + width is used as the right edge, and y and y + height as the
        // two horizontal edges, with the data minimum falling on y + height.
        float x = plotArea.getX();
        float y = plotArea.getY();
        float width = plotArea.getWidth();
        float height = plotArea.getHeight();
        // Same mapping as drawPoint; the results become the segment's start and are stored on this
        // point.
        float xValueScaled = ((this.scatterXValue - minX) * xAxis.getSize() / xAxis.getRange());
        float yValueScaled = ((this.scatterYValue - minY) * yAxis.getSize() / yAxis.getRange());
        float plotYCoordinate = ((height + y) - yValueScaled);
        float plotXCoordinate = (xValueScaled + plotArea.getX());
        setPlotY(plotYCoordinate);
        setPlotX(plotXCoordinate);

        // Copied to separate locals because the scaling variables are reused below for the next
        // point.
        float xValueStartCoordinate = plotXCoordinate;
        float yValueStartCoordinate = plotYCoordinate;

        // The next point is scaled with this point's axes, and its plotX and plotY are overwritten
        // here as a side effect, before any drawing decision is made.
        xValueScaled = ((valueNext.getScatterXValue() - minX) * xAxis.getSize() / xAxis.getRange());
        yValueScaled = ((valueNext.getScatterYValue() - minY) * yAxis.getSize() / yAxis.getRange());
        plotYCoordinate = ((height + y) - yValueScaled);
        plotXCoordinate = (xValueScaled + x);
        valueNext.setPlotY(plotYCoordinate);
        valueNext.setPlotX(plotXCoordinate);

        float xValueEndCoordinate = plotXCoordinate;
        float yValueEndCoordinate = plotYCoordinate;

        // Confirm that the line will be visible within the plot area. If not
        // exit immediately
        if((drawLine) && (this.series.getLineStyle() != LineStyle.getNone()) 
            && !(xValueStartCoordinate < x && xValueEndCoordinate < x) 
            && !(xValueStartCoordinate > x + width && xValueEndCoordinate > plotArea.getWidth() + x) 
            && !(yValueStartCoordinate < plotArea.getY() && yValueEndCoordinate < plotArea.getY()) 
            && !(yValueStartCoordinate > plotArea.getY() + plotArea.getHeight() && yValueEndCoordinate > plotArea.getY() + plotArea.getHeight()))
        {
        	
            // Reached only when a line is wanted and the two ends are not both left of x, both
            // right of x + width, both less than y, or both greater than y + height. A segment
            // that passes this test can still miss the rectangle near a corner; several cases
            // below return when their edge crossings fall outside the bounds.
            float yValue2 = valueNext.getScatterYValue();
            float xValue2 = valueNext.getScatterXValue();

            // classify where the two points lie relative to the axis ranges
            classify:
            {
                // Bounds are inclusive, so a value equal to a minimum or maximum counts as inside.
                // Below, above, left and right mean Y < minY, Y > maxY, X < minX and X > maxX.
                // With refs non-null the first match wins. With refs null every test runs and each
                // later match overwrites an earlier one: a point above and right followed by one
                // below and left matches tests 3 and 23 and ends as 23. This first test means both
                // points are inside.
                if (this.scatterYValue >= minY
                        && this.scatterYValue <= maxY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && yValue2 <= maxY
                        && yValue2 >= minY
                        && xValue2 >= minX
                        && xValue2 <= maxX) {
                    outsideFrameCondition = 1;
                    if (refs != null) { break classify; }
                }
                // Start right, next left, both Y values inside: the segment spans the plot area
                // horizontally.
                if (this.scatterXValue > maxX
                        && xValue2 < minX
                        && this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && yValue2 >= minY
                        && yValue2 <= maxY) {
                    outsideFrameCondition = 2;
                    if (refs != null) { break classify; }
                }
                // Start right, next below, with no condition on the remaining coordinates.
                if (this.scatterXValue > maxX && yValue2 < minY) {
                    outsideFrameCondition = 3;
                    if (refs != null) { break classify; }
                }
                // Start right, next above, again with no condition on the remaining coordinates.
                if (this.scatterXValue > maxX && yValue2 > maxY) {
                    outsideFrameCondition = 4;
                    if (refs != null) { break classify; }
                }
                // Start right with its Y inside, next fully inside.
                if (this.scatterXValue > maxX
                        && this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && yValue2 <= maxY
                        && yValue2 >= minY
                        && xValue2 >= minX
                        && xValue2 <= maxX) {
                    outsideFrameCondition = 5;
                    if (refs != null) { break classify; }
                }
                // Start left, next right, both Y values inside.
                if (this.scatterXValue < minX
                        && xValue2 > maxX
                        && this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && yValue2 >= minY
                        && yValue2 <= maxY) {
                    outsideFrameCondition = 6;
                    if (refs != null) { break classify; }
                }
                // Start left with its Y inside, next below with its X inside.
                if (this.scatterXValue < minX
                        && yValue2 < minY
                        && this.scatterYValue >= minY
                        && this.scatterYValue <= maxY
                        && xValue2 <= maxX
                        && xValue2 >= minX) {
                    outsideFrameCondition = 7;
                    if (refs != null) { break classify; }
                }
                // Start left, next above, with no further conditions.
                if (this.scatterXValue < minX && yValue2 > maxY) {
                    outsideFrameCondition = 8;
                    if (refs != null) { break classify; }
                }
                // Start left with its Y inside, next fully inside.
                if (this.scatterXValue < minX
                        && this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && yValue2 <= maxY
                        && yValue2 >= minY
                        && xValue2 >= minX
                        && xValue2 <= maxX) {
                    outsideFrameCondition = 9;
                    if (refs != null) { break classify; }
                }
                // Start below, next right.
                if (this.scatterYValue < minY && xValue2 > maxX) {
                    outsideFrameCondition = 10;
                    if (refs != null) { break classify; }
                }
                // Start below, next left.
                if (this.scatterYValue < minY && xValue2 < minX) {
                    outsideFrameCondition = 11;
                    if (refs != null) { break classify; }
                }
                // Start below, next above, both X values inside: a vertical crossing of the plot
                // area.
                if (this.scatterYValue < minY
                        && yValue2 > maxY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && xValue2 <= maxX
                        && xValue2 >= minX) {
                    outsideFrameCondition = 12;
                    if (refs != null) { break classify; }
                }
                // Start below, next fully inside; the start's X is not tested, so case 13 branches
                // on it.
                if (this.scatterYValue < minY
                        && yValue2 <= maxY
                        && yValue2 >= minY
                        && xValue2 >= minX
                        && xValue2 <= maxX) {
                    outsideFrameCondition = 13;
                    if (refs != null) { break classify; }
                }
                // Start above with its X inside, next right.
                if (this.scatterYValue > maxY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && xValue2 > maxX) {
                    outsideFrameCondition = 14;
                    if (refs != null) { break classify; }
                }
                // Start above with its X inside, next left with its Y inside.
                if (this.scatterYValue > maxY
                        && xValue2 < minX
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && yValue2 <= maxY
                        && yValue2 >= minY) {
                    outsideFrameCondition = 15;
                    if (refs != null) { break classify; }
                }
                // Start above, next below, both X values inside.
                if (this.scatterYValue > maxY
                        && yValue2 < minY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && xValue2 <= maxX
                        && xValue2 >= minX) {
                    outsideFrameCondition = 16;
                    if (refs != null) { break classify; }
                }
                // Start above, next fully inside; case 17 branches on the start's X.
                if (this.scatterYValue > maxY
                        && yValue2 <= maxY
                        && yValue2 >= minY
                        && xValue2 >= minX
                        && xValue2 <= maxX) {
                    outsideFrameCondition = 17;
                    if (refs != null) { break classify; }
                }
                // Start fully inside, next right with its Y inside.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && xValue2 > maxX
                        && yValue2 >= minY
                        && yValue2 <= maxY) {
                    outsideFrameCondition = 18;
                    if (refs != null) { break classify; }
                }
                // Start fully inside, next left with its Y inside.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && xValue2 < minX
                        && yValue2 >= minY
                        && yValue2 <= maxY) {
                    outsideFrameCondition = 19;
                    if (refs != null) { break classify; }
                }
                // Start fully inside, next above; case 20 branches on the next point's X.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && yValue2 > maxY) {
                    outsideFrameCondition = 20;
                    if (refs != null) { break classify; }
                }
                // Start fully inside, next below; case 21 branches on the next point's X.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && yValue2 < minY) {
                    outsideFrameCondition = 21;
                    if (refs != null) { break classify; }
                }
                // Start above and left, next below and right: both ends lie beyond opposite
                // corners of the ranges.
                if (this.scatterYValue > maxY && this.scatterXValue < minX && yValue2 < minY && xValue2 > maxX) {
                    outsideFrameCondition = 22;
                    if (refs != null) { break classify; }
                }
                // Start above and right, next below and left.
                if (this.scatterYValue > maxY && this.scatterXValue > maxX && yValue2 < minY && xValue2 < minX) {
                    outsideFrameCondition = 23;
                    if (refs != null) { break classify; }
                }
                // Start below and right, next above and left.
                if (yValue2 > maxY && xValue2 < minX && this.scatterYValue < minY && this.scatterXValue > maxX) {
                    outsideFrameCondition = 24;
                    if (refs != null) { break classify; }
                }
                // Start below and left, next above and right.
                if (yValue2 > maxY && xValue2 > maxX && this.scatterYValue < minY && this.scatterXValue < minX) {
                    outsideFrameCondition = 25;
                    if (refs != null) { break classify; }
                }
                // Start below with its X inside, next above and outside the X range on either
                // side.
                if (this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && this.scatterYValue < minY
                        && ((xValue2 > maxX) || xValue2 < minX)
                        && yValue2 > maxY) {
                    outsideFrameCondition = 26;
                    if (refs != null) { break classify; }
                }
                // Start above with its X inside, next below and outside the X range on either
                // side.
                if (this.scatterXValue <= maxX
                        && this.scatterXValue >= minX
                        && this.scatterYValue > maxY
                        && ((xValue2 > maxX) || xValue2 < minX)
                        && yValue2 < minY) {
                    outsideFrameCondition = 27;
                    if (refs != null) { break classify; }
                }
                // Start right with its Y inside, next left and outside the Y range on either side.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue > maxX
                        && ((yValue2 > maxY) || yValue2 < minY)
                        && xValue2 < minX) {
                    outsideFrameCondition = 28;
                    if (refs != null) { break classify; }
                }
                // Start left with its Y inside, next right and outside the Y range on either side;
                // this is the last test, so no break follows it.
                if (this.scatterYValue <= maxY
                        && this.scatterYValue >= minY
                        && this.scatterXValue < minX
                        && ((yValue2 > maxY) || yValue2 < minY)
                        && xValue2 > maxX) {
                    outsideFrameCondition = 29;
                }
            }

            // edge crossings carried from one case into the next
            float edgeCrossY = 0;
            float edgeCrossX = 0;
            float rightCrossY = 0;
            float sideCrossY = 0;

            // Each case writes its clipped piece and breaks only when refs is non-null. With refs
            // null, control carries on into the next case and writes that case's piece as well,
            // until a return ends the method or the switch ends after case 29.
            switch (outsideFrameCondition)
            {
                case 1:
                    // Both points lie within the axis ranges.
                    if (plotIndex == 0)
                    {
                        // The first segment begins at its own start; later segments only extend to
                        // the end, because the previous segment left the line at this point.
                        pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                        pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                        if (refs != null) { break; }
                    }
                    // With refs null and plotIndex 0, this writes the end point a second time
                    // after the pair above.
                    pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                    if (refs != null) { break; }
                    // intentional fall-through
                case 2:
                {
                    // Both ends are off opposite sides, so the piece runs from the right-edge
                    // crossing to the left-edge crossing. With x 0 and width 100, a start at (150,
                    // 50) and an end at (-50, 30) give a slope of 0.1, a right crossing at y 45
                    // and a left crossing at y 35.
                    float rightX = x + width;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, 0);
                    float leftY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, 0);
                    pageWriter.write_m_(rightX, yValueStart);
                    pageWriter.write_l_(x, leftY);
                    if (refs != null) { break; }
                    xValueEnd = x;
                }
                    // intentional fall-through
                case 3:
                {
                    // Start right, next below: the piece runs from the right-edge crossing to the
                    // line's crossing of the edge at y + height.
                    float rightX = x + width;
                    float bottomY = y + height;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueStart);
                    xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, bottomY);
                    // Returns without writing when either crossing lies beyond the plot-area
                    // bounds, which means the line passes the corner without entering; the return
                    // ends the whole method, not just this case.
                    if (!(xValueEnd <= x + width && xValueEnd >= x && yValueStart >= y && yValueStart <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(rightX, yValueStart);
                    pageWriter.write_l_(xValueEnd, bottomY);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 4:
                {
                    // Start right, next above: from the right-edge crossing to the crossing of the
                    // edge at y, checked against the bounds the same way.
                    float rightX = x + width;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueStart);
                    float topX = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, y);
                    if (!(topX <= x + width && topX >= x && yValueStart >= y && yValueStart <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(rightX, yValueStart);
                    pageWriter.write_l_(topX, y);
                    if (refs != null) { break; }
                    yValueEnd = y;
                }
                    // intentional fall-through
                case 5:
                {
                    // Returns unless the start's Y is inside. The piece then begins fresh at the
                    // right-edge crossing and ends at the inside end point.
                    if (!(this.scatterYValue <= maxY && this.scatterYValue >= minY)) { return; }
                    float rightX = x + width;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueStart);
                    pageWriter.write_m_(rightX, yValueStart);
                    pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 6:
                {
                    // Start left, next right: from the left-edge crossing across to the right-edge
                    // crossing, with no bounds check.
                    xValueEnd = x + width;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                    float rightY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    pageWriter.write_m_(x, yValueStart);
                    pageWriter.write_l_(xValueEnd, rightY);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 7:
                {
                    // Start left, next below: from the left-edge crossing to the crossing of the
                    // edge at y + height, dropped when either lies beyond the bounds.
                    float bottomY = y + height;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                    xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, bottomY);
                    if (!(xValueEnd <= x + width && xValueEnd >= x && yValueStart >= y && yValueStart <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(x, yValueStart);
                    pageWriter.write_l_(xValueEnd, bottomY);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 8:
                {
                    // Start left, next above: from the left-edge crossing to the crossing of the
                    // edge at y, with the same bounds check.
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                    float topX = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, y);
                    if (!(topX <= x + width && topX >= x && yValueStart >= y && yValueStart <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(x, yValueStart);
                    pageWriter.write_l_(topX, y);
                    if (refs != null) { break; }
                    yValueEnd = y;
                }
                    // intentional fall-through
                case 9:
                    // Start left, next inside: begins at the left-edge crossing and ends at the
                    // actual end point.
                    pageWriter.write_m_(x, yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart));
                    pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                    if (refs != null) { break; }
                    xValueStart = x;
                    // intentional fall-through
                case 10:
                {
                    // Start below, next right: from the crossing of the edge at y + height to the
                    // right-edge crossing, dropped when either misses the bounds.
                    float bottomY = y + height;
                    float rightX = x + width;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, bottomY);
                    edgeCrossY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueEnd);
                    if (!(xValueStart <= x + width && xValueStart >= x && edgeCrossY >= y && edgeCrossY <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(xValueStart, bottomY);
                    pageWriter.write_l_(rightX, edgeCrossY);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 11:
                {
                    // Start below, next left: from the crossing of the edge at y + height to the
                    // left-edge crossing, with the same bounds check.
                    float bottomY = y + height;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, bottomY);
                    float leftY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, edgeCrossY);
                    if (!(xValueStart <= x + width && xValueStart >= x && leftY >= y && leftY <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(xValueStart, bottomY);
                    pageWriter.write_l_(x, leftY);
                    if (refs != null) { break; }
                    xValueEnd = x;
                }
                    // intentional fall-through
                case 12:
                {
                    // Start below, next above, both X inside: from the crossing of the edge at y +
                    // height to the crossing of the edge at y, with no bounds check.
                    yValueStart = y + height;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    float topX = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, y);
                    pageWriter.write_m_(xValueStart, yValueStart);
                    pageWriter.write_l_(topX, y);
                    if (refs != null) { break; }
                    yValueEnd = y;
                }
                    // intentional fall-through
                case 13:
                {
                    // The start is below. When it is also right, the entry edge depends on the
                    // line's slope compared with the line from the end point to the corner (x +
                    // width, y + height). With the plot area at 0, 0, 100, 100 and the end at (50,
                    // 50), that reference slope is 1. A start at (200, 150) gives about 0.67, so
                    // the line enters through the right edge. A start at (150, 250) gives 2, so it
                    // enters through the edge at y + height at x 75.
                    if (this.scatterXValue > maxX)
                    {
                        float rightX = x + width;
                        float bottomY = y + height;
                        float refSlope = (bottomY - yValueEndCoordinate) / (rightX - xValueEndCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            yValueStart = y + height;
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            pageWriter.write_m_(xValueStart, yValueStart);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            pageWriter.write_m_(xValueStart, yValueStart);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                        }
                        // With refs null, a nonzero comparison here means a branch above has
                        // already written its piece, so returning ends the method; only equal
                        // slopes go on to the corner.
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        // Equal slopes mean the line passes through the corner, so the corner
                        // itself is the entry point.
                        pageWriter.write_m_(rightX, bottomY);
                        pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                        if (refs != null) { break; }
                    }
                    // Start below and left: the reference line runs from the end point to the
                    // corner (x, y + height). A greater line slope enters through the left edge, a
                    // smaller one through the edge at y + height, and an equal one through the
                    // corner.
                    if (this.scatterXValue < minX)
                    {
                        float bottomY = y + height;
                        float refSlope = (bottomY - yValueEndCoordinate) / (x - xValueEndCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            pageWriter.write_m_(x, yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart));
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                            xValueStart = x;
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, bottomY);
                            pageWriter.write_m_(xValueStart, bottomY);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        pageWriter.write_m_(x, bottomY);
                        pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                        if (refs != null) { break; }
                    }
                    // Returns unless the start's X is inside; the line then enters at its crossing
                    // of the edge at y + height.
                    if (!(this.scatterXValue <= maxX && this.scatterXValue >= minX)) { return; }
                    float bottomY = y + height;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, bottomY);
                    pageWriter.write_m_(xValueStart, bottomY);
                    pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 14:
                {
                    // Start above with its X inside, next right: from the crossing of the edge at
                    // y to the right-edge crossing, with a bounds check on both.
                    float rightX = x + width;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                    yValueEnd = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueEnd);
                    if (!(xValueStart <= x + width && xValueStart >= x && yValueEnd >= y && yValueEnd <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(xValueStart, y);
                    pageWriter.write_l_(rightX, yValueEnd);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 15:
                {
                    // Start above, next left: from the crossing of the edge at y to the left-edge
                    // crossing, with the same check.
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                    float leftY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueEnd);
                    if (!(xValueStart <= x + width && xValueStart >= x && leftY >= y && leftY <= plotArea.getHeight() + y)) { return; }
                    pageWriter.write_m_(xValueStart, y);
                    pageWriter.write_l_(x, leftY);
                    if (refs != null) { break; }
                    xValueEnd = x;
                }
                    // intentional fall-through
                case 16:
                    // Start above, next below, both X inside: from the crossing of the edge at y
                    // to the crossing of the edge at y + height, with no bounds check.
                    yValueEnd = y + height;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                    xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    pageWriter.write_m_(xValueStart, y);
                    pageWriter.write_l_(xValueEnd, yValueEnd);
                    if (refs != null) { break; }
                    yValueStart = y;
                    // intentional fall-through
                case 17:
                {
                    // Start above and right: the reference line runs from the end point to the
                    // corner (x + width, y). With the plot area at 0, 0, 100, 100 and the end at
                    // (50, 50) the reference is -1. A start at (200, -50) gives about -0.67, which
                    // is greater, so the line enters through the right edge near y 16.7.
                    if (this.scatterXValue > maxX)
                    {
                        float rightX = x + width;
                        float refSlope = (y - yValueEndCoordinate) / (rightX - xValueEndCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            pageWriter.write_m_(xValueStart, yValueStart);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            pageWriter.write_m_(xValueStart, y);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                            yValueStart = y;
                        }
                        // As in case 13, a nonzero comparison here means a branch above has
                        // already written, so the method ends; only equal slopes reach the corner.
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        pageWriter.write_m_(rightX, y);
                        pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                        if (refs != null) { break; }
                    }
                    // Start above and left: the reference line runs from the end point to the
                    // corner (x, y). A greater line slope enters through the edge at y, a smaller
                    // one through the left edge, and an equal one through the corner.
                    if (this.scatterXValue < minX)
                    {
                        float refSlope = (y - yValueEndCoordinate) / (x - xValueEndCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            pageWriter.write_m_(xValueStart, y);
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                            yValueStart = y;
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            pageWriter.write_m_(x, yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart));
                            pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                            if (refs != null) { break; }
                            xValueStart = x;
                        }
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        pageWriter.write_m_(x, y);
                        pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                        if (refs != null) { break; }
                    }
                    // Returns unless the start's X is inside; the line then enters at its crossing
                    // of the edge at y.
                    if (!(this.scatterXValue <= maxX && this.scatterXValue >= minX)) { return; }
                    pageWriter.write_m_(xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y), y);
                    pageWriter.write_l_(xValueEndCoordinate, yValueEndCoordinate);
                    if (refs != null) { break; }
                    yValueStart = y;
                }
                    // intentional fall-through
                case 18:
                {
                    // Start inside, next right: the piece runs from the start point to the
                    // right-edge crossing. The first segment begins at the start; later ones
                    // extend the line already standing at this point, which keeps the series
                    // joined while it stays inside.
                    float rightX = x + width;
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, yValueStart);
                    if (plotIndex == 0)
                    {
                        pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                        pageWriter.write_l_(rightX, yValueStart);
                        if (refs != null) { break; }
                    }
                    pageWriter.write_l_(rightX, yValueStart);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 19:
                    // Start inside, next left: the same pattern, ending at the left-edge crossing.
                    yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                    if (plotIndex == 0)
                    {
                        pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                        pageWriter.write_l_(x, yValueStart);
                        if (refs != null) { break; }
                    }
                    pageWriter.write_l_(x, yValueStart);
                    if (refs != null) { break; }
                    xValueStart = x;
                    // intentional fall-through
                case 20:
                {
                    // Branches on where the next point's X lies: right of the range, left of it,
                    // or inside, where the line can only leave through the edge at y.
                    if (xValue2 > maxX)
                    {
                        float rightX = x + width;
                        // Here the start point is inside and the next point lies above the Y range
                        // and to the right of the X range. The slope to the top-right corner
                        // decides whether the segment leaves through the right edge or through an
                        // edge at plot-area y.
                        float refSlope = (y - yValueStartCoordinate) / (rightX - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        // With the plot area at 0, 0, 100, 100 and the start at (50, 50), the
                        // reference slope to (100, 0) is -1. An end at (200, -25) gives -0.5,
                        // which is greater, so the line leaves through the right edge at y 25.
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, yValueStart);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, yValueStart);
                            if (refs != null) { break; }
                        }
                        // A smaller slope means the line reaches the edge at y before the right
                        // edge.
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            yValueStart = y;
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, yValueStart);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, yValueStart);
                            if (refs != null) { break; }
                        }
                        // Only equal slopes, where the line passes through the corner (x + width,
                        // y), get past this return; a nonzero result means a branch above has
                        // already written.
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        if (plotIndex == 0)
                        {
                            pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                            pageWriter.write_l_(rightX, y);
                            if (refs != null) { break; }
                        }
                        pageWriter.write_l_(rightX, y);
                        if (refs != null) { break; }
                    }
                    // Next point above and left: the reference line runs from the start to the
                    // corner (x, y). A greater slope leaves through the edge at y, and a smaller
                    // one through the left edge.
                    if (xValue2 < minX)
                    {
                        float refSlope = (y - yValueStartCoordinate) / (x - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, y);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, y);
                            if (refs != null) { break; }
                            yValueStart = y;
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            float leftY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(x, leftY);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(x, leftY);
                            if (refs != null) { break; }
                            xValueStart = x;
                        }
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        if (plotIndex == 0)
                        {
                            pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                            pageWriter.write_l_(x, y);
                            if (refs != null) { break; }
                        }
                        pageWriter.write_l_(x, y);
                        if (refs != null) { break; }
                    }
                    // Returns unless the next X is inside, in which case the line leaves at its
                    // crossing of the edge at y.
                    if (!(xValue2 <= maxX && xValue2 >= minX)) { return; }
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                    if (plotIndex == 0)
                    {
                        pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                        pageWriter.write_l_(xValueStart, y);
                        if (refs != null) { break; }
                    }
                    pageWriter.write_l_(xValueStart, y);
                    if (refs != null) { break; }
                    yValueStart = y;
                }
                    // intentional fall-through
                case 21:
                {
                    // Next point below and right: the reference line runs from the start to the
                    // corner (x + width, y + height). A greater slope leaves through the edge at y
                    // + height, and a smaller one through the right edge.
                    if (xValue2 > maxX)
                    {
                        float rightX = x + width;
                        float bottomY = y + height;
                        float refSlope = (bottomY - yValueStartCoordinate) / (rightX - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            yValueStart = y + height;
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, yValueStart);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, yValueStart);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, yValueStart);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, yValueStart);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        if (plotIndex == 0)
                        {
                            pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                            pageWriter.write_l_(rightX, bottomY);
                            if (refs != null) { break; }
                        }
                        pageWriter.write_l_(rightX, bottomY);
                        if (refs != null) { break; }
                    }
                    // Next point below and left: the reference line runs from the start to the
                    // corner (x, y + height). A greater slope leaves through the left edge, and a
                    // smaller one through the edge at y + height.
                    if (xValue2 < minX)
                    {
                        float bottomY = y + height;
                        float refSlope = (bottomY - yValueStartCoordinate) / (x - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(lineSlope, refSlope) > 0)
                        {
                            float leftY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(x, leftY);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(x, leftY);
                            if (refs != null) { break; }
                            xValueStart = x;
                        }
                        if (Float.compare(lineSlope, refSlope) < 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, bottomY);
                            if (plotIndex == 0)
                            {
                                pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                                pageWriter.write_l_(xValueStart, bottomY);
                                if (refs != null) { break; }
                            }
                            pageWriter.write_l_(xValueStart, bottomY);
                            if (refs != null) { break; }
                        }
                        if (Float.compare(lineSlope, refSlope) != 0) { return; }
                        if (plotIndex == 0)
                        {
                            pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                            pageWriter.write_l_(x, bottomY);
                            if (refs != null) { break; }
                        }
                        pageWriter.write_l_(x, bottomY);
                        if (refs != null) { break; }
                    }
                    // With the next X inside, the line leaves at its crossing of the edge at y +
                    // height.
                    if (!(xValue2 <= maxX && xValue2 >= minX)) { return; }
                    yValueStart = y + height;
                    xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    if (plotIndex == 0)
                    {
                        pageWriter.write_m_(xValueStartCoordinate, yValueStartCoordinate);
                        pageWriter.write_l_(xValueStart, yValueStart);
                        if (refs != null) { break; }
                    }
                    pageWriter.write_l_(xValueStart, yValueStart);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 22:
                {
                    // Both points are outside; clip each end to the edge the line crosses.
                    float refSlope = (y - yValueEndCoordinate) / (x - xValueEndCoordinate);
                    // Start above and left, end below and right. The pair (xValueStart,
                    // yValueStart) is chosen against the line from the end point to the corner (x,
                    // y): a greater reference slope puts it on the left edge, a smaller one on the
                    // edge at y, and an equal one at the corner.
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                        yValueStart = y;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y;
                        xValueStart = x;
                    }
                    // The pair (xValueEnd, yValueEnd) is chosen against the slope from the start
                    // point to (x + width, y + height): greater puts it on the right edge, smaller
                    // on the edge at y + height, and equal at that corner.
                    float cornerSlope = (y + height - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                    lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(cornerSlope, lineSlope) > 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) < 0)
                    {
                        yValueEnd = y + height;
                        xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) == 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = y + height;
                    }
                    // Written as a fresh piece from the first pair to the second, with no bounds
                    // check on either crossing.
                    pageWriter.write_m_(xValueStart, yValueStart);
                    pageWriter.write_l_(xValueEnd, yValueEnd);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 23:
                {
                    // Start above and right, end below and left. The first pair is chosen against
                    // the slope from the start point to (x, y + height): a greater reference slope
                    // puts it on the edge at y + height, a smaller one on the left edge, and an
                    // equal one at the corner.
                    float refSlope = (y + height - yValueStartCoordinate) / (x - xValueStartCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = y + height;
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y + height;
                        xValueStart = x;
                    }
                    // The second pair is chosen against the slope from the end point to (x +
                    // width, y): greater puts it on the edge at y, smaller on the right edge, and
                    // equal at that corner.
                    float cornerSlope = (y - yValueEndCoordinate) / (x + width - xValueEndCoordinate);
                    lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(cornerSlope, lineSlope) > 0)
                    {
                        xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, y);
                        yValueEnd = y;
                    }
                    else if (Float.compare(cornerSlope, lineSlope) < 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) == 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = y;
                    }
                    pageWriter.write_m_(xValueStart, yValueStart);
                    pageWriter.write_l_(xValueEnd, yValueEnd);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 24:
                {
                    // Start below and right, end above and left. The first pair is chosen against
                    // the slope from the start point to (x, y): a greater reference slope puts it
                    // on the left edge, a smaller one on the edge at y, and an equal one at the
                    // corner.
                    float refSlope = (y - yValueStartCoordinate) / (x - xValueStartCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                        yValueStart = y;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y;
                        xValueStart = x;
                    }
                    // The second pair is chosen against the slope from the end point to (x +
                    // width, y + height): greater gives the right edge, smaller the edge at y +
                    // height, and equal that corner.
                    float cornerSlope = (y + height - yValueEndCoordinate) / (x + width - xValueEndCoordinate);
                    lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(cornerSlope, lineSlope) > 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) < 0)
                    {
                        yValueEnd = y + height;
                        xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) == 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = y + height;
                    }
                    // Written from the second pair back to the first, the reverse of the order
                    // used in cases 22, 23 and 25.
                    pageWriter.write_m_(xValueEnd, yValueEnd);
                    pageWriter.write_l_(xValueStart, yValueStart);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 25:
                {
                    // Start below and left, end above and right. The first pair is chosen against
                    // the slope from the end point to (x, y + height): greater gives the edge at y
                    // + height, smaller the left edge, and equal the corner.
                    float refSlope = (y + height - yValueEndCoordinate) / (x - xValueEndCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = y + height;
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y + height;
                        xValueStart = x;
                    }
                    // The second pair is chosen against the slope from the start point to (x +
                    // width, y): greater gives the edge at y, smaller the right edge, and equal
                    // that corner.
                    float cornerSlope = (y - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                    lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(cornerSlope, lineSlope) > 0)
                    {
                        xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, y);
                        yValueEnd = y;
                    }
                    else if (Float.compare(cornerSlope, lineSlope) < 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, yValueEnd);
                    }
                    else if (Float.compare(cornerSlope, lineSlope) == 0)
                    {
                        xValueEnd = x + width;
                        yValueEnd = y;
                    }
                    pageWriter.write_m_(xValueStart, yValueStart);
                    pageWriter.write_l_(xValueEnd, yValueEnd);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 26:
                {
                    // Start below with its X inside, next above and outside X. With the next point
                    // right, a reference slope from the start to (x + width, y) smaller than the
                    // line's puts the first pair on the right edge, a greater one on the edge at
                    // y, and an equal one at the corner.
                    if (xValue2 > maxX)
                    {
                        float refSlope = (y - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(refSlope, lineSlope) < 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                        }
                        else if (Float.compare(refSlope, lineSlope) > 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            yValueStart = y;
                        }
                        else if (Float.compare(lineSlope, refSlope) == 0)
                        {
                            yValueStart = y;
                            xValueStart = x + width;
                        }
                        float bottomY = y + height;
                        xValueEnd = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, bottomY);
                        // Begins at the line's crossing of the edge at y + height and draws to the
                        // chosen exit.
                        pageWriter.write_m_(xValueEnd, bottomY);
                        pageWriter.write_l_(xValueStart, yValueStart);
                        if (refs != null) { break; }
                    }
                    // Returns unless the next point is left. There the reference corner is (x, y):
                    // a smaller reference slope gives the edge at y, and a greater one the left
                    // edge.
                    if (!(xValue2 < minX)) { return; }
                    float refSlope = (y - yValueStartCoordinate) / (x - xValueStartCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                        yValueStart = y;
                    }
                    else if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y;
                        xValueStart = x;
                    }
                    float bottomY = y + height;
                    edgeCrossX = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueEnd, bottomY);
                    pageWriter.write_m_(edgeCrossX, bottomY);
                    pageWriter.write_l_(xValueStart, yValueStart);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 27:
                {
                    // Start above with its X inside, next below and outside X. With the next point
                    // left, the first pair is chosen against the slope from the start to (x, y +
                    // height): greater gives the edge at y + height, smaller the left edge, and
                    // equal the corner. The piece begins at the crossing of the edge at y.
                    if (xValue2 < minX)
                    {
                        float refSlope = (y + height - yValueStartCoordinate) / (x - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(refSlope, lineSlope) > 0)
                        {
                            yValueStart = y + height;
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                        }
                        else if (Float.compare(refSlope, lineSlope) < 0)
                        {
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                            xValueStart = x;
                        }
                        else if (Float.compare(lineSlope, refSlope) == 0)
                        {
                            yValueStart = y + height;
                            xValueStart = x;
                        }
                        edgeCrossX = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, edgeCrossX, y);
                        pageWriter.write_m_(edgeCrossX, y);
                        pageWriter.write_l_(xValueStart, yValueStart);
                        if (refs != null) { break; }
                    }
                    // Returns unless the next point is right. There the reference corner is (x +
                    // width, y + height): a greater reference slope gives the right edge, and a
                    // smaller one the edge at y + height.
                    if (!(xValue2 > maxX)) { return; }
                    float refSlope = (y + height - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        xValueStart = x + width;
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        yValueStart = y + height;
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y + height;
                        xValueStart = x + width;
                    }
                    // Begins at the line's crossing of the edge at y, computed again here from the
                    // two end coordinates.
                    pageWriter.write_m_(xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, edgeCrossX, y), y);
                    pageWriter.write_l_(xValueStart, yValueStart);
                    if (refs != null) { break; }
                    rightCrossY = y;
                }
                    // intentional fall-through
                case 28:
                {
                    // Start right with its Y inside, next left and outside Y. With the next point
                    // above, a reference slope from the start to (x, y) smaller than the line's
                    // gives the edge at y, a greater one the left edge, and an equal one the
                    // corner.
                    if (yValue2 > maxY)
                    {
                        float refSlope = (y - yValueStartCoordinate) / (x - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(refSlope, lineSlope) < 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            yValueStart = y;
                        }
                        else if (Float.compare(refSlope, lineSlope) > 0)
                        {
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                            xValueStart = x;
                        }
                        else if (Float.compare(lineSlope, refSlope) == 0)
                        {
                            yValueStart = y;
                            xValueStart = x;
                        }
                        float rightX = x + width;
                        // The piece begins at the line's crossing of the right edge.
                        rightCrossY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, rightCrossY);
                        pageWriter.write_m_(rightX, rightCrossY);
                        pageWriter.write_l_(xValueStart, yValueStart);
                        if (refs != null) { break; }
                    }
                    // Returns unless the next point is below. There the reference corner is (x, y
                    // + height): a greater reference slope gives the edge at y + height, and a
                    // smaller one the left edge.
                    if (!(yValue2 < minY)) { return; }
                    float refSlope = (y + height - yValueStartCoordinate) / (x - xValueStartCoordinate);
                    float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                    if (Float.compare(refSlope, lineSlope) > 0)
                    {
                        yValueStart = y + height;
                        xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                    }
                    else if (Float.compare(refSlope, lineSlope) < 0)
                    {
                        yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, yValueStart);
                        xValueStart = x;
                    }
                    else if (Float.compare(lineSlope, refSlope) == 0)
                    {
                        yValueStart = y + height;
                        xValueStart = x;
                    }
                    float rightX = x + width;
                    sideCrossY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, rightX, rightCrossY);
                    pageWriter.write_m_(rightX, sideCrossY);
                    pageWriter.write_l_(xValueStart, yValueStart);
                    if (refs != null) { break; }
                }
                    // intentional fall-through
                case 29:
                {
                    // Start left with its Y inside, next right and outside Y. With the next point
                    // below, the first pair is chosen against the slope from the start to (x +
                    // width, y + height): greater gives the right edge, and smaller the edge at y
                    // + height.
                    if (yValue2 < minY)
                    {
                        float refSlope = (y + height - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(refSlope, lineSlope) > 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                        }
                        else if (Float.compare(refSlope, lineSlope) < 0)
                        {
                            yValueStart = y + height;
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                        }
                        else if (Float.compare(lineSlope, refSlope) == 0)
                        {
                            yValueStart = y + height;
                            xValueStart = x + width;
                        }
                        // The piece begins at the line's crossing of the left edge.
                        sideCrossY = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, sideCrossY);
                        pageWriter.write_m_(x, sideCrossY);
                        pageWriter.write_l_(xValueStart, yValueStart);
                        if (refs != null) { break; }
                    }
                    // With the next point above, the reference corner is (x + width, y). A smaller
                    // reference slope gives the right edge and a greater one the edge at y; the
                    // final else covers equal slopes and uses that corner.
                    if (yValue2 > maxY)
                    {
                        float refSlope = (y - yValueStartCoordinate) / (x + width - xValueStartCoordinate);
                        float lineSlope = (yValueStartCoordinate - yValueEndCoordinate) / (xValueStartCoordinate - xValueEndCoordinate);
                        if (Float.compare(refSlope, lineSlope) < 0)
                        {
                            xValueStart = x + width;
                            yValueStart = yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, yValueStart);
                        }
                        else if (Float.compare(refSlope, lineSlope) > 0)
                        {
                            xValueStart = xAtY(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, xValueStart, y);
                            yValueStart = y;
                        }
                        else
                        {
                            xValueStart = x + width;
                            yValueStart = y;
                        }
                        // Begins at the left-edge crossing. As the last case, nothing is written
                        // after this piece.
                        pageWriter.write_m_(x, yAtX(xValueStartCoordinate, yValueStartCoordinate, xValueEndCoordinate, yValueEndCoordinate, x, sideCrossY));
                        pageWriter.write_l_(xValueStart, yValueStart);
                    }
                }
            }
	    }
    }

	/**
	 * Attaches the owning series, whose axes, plot area and line style both drawing methods read;
	 * it must be called before either of them, and the reference is kept as given.
	 */
	void setSeries(XYScatterSeries series) {
		this.series = series;
	}

    /**
     * Retrieves the value of the plotX data member of an <b>XYScatterValue</b> object.
     *
     *
     * @return A <b>float</b> specifying the X component of the point at which the <b>XYScatterValue</b>
     * is plotted.
     */
    float getPlotX() {
        return plotX;
    }

    /**
     * Sets the value of the plotX data member of an <b>XYScatterValue</b> object.
     *
     * @param plotX A <b>float</b> specifying the X component of the point at which the <b>XYScatterValue</b>
     * is plotted.
     */
    void setPlotX(float plotX) {
        this.plotX = plotX;
    }

	/**
	 * Retrieves the value of the dataLabel data member of an <b>XYScatterValue</b> object.
	 * @return A <b>XYScatterDataLabel</b> specifying the data label for this point.
	 */
	public XYScatterDataLabel getDataLabel() {
		return dataLabel;
	}

    /**
     * Retrieves the scatterXValue for this <b>XYScatterValue</b> object.
     *
     * @return The scatterXValue for this <b>XYScatterValue</b> object.
     */
    public float getScatterXValue() {
        return scatterXValue;
    }

    /**
     * Retrieves the scatterYValue for this <b>XYScatterValue</b> object.
     *
     * @return The scatterYValue for this <b>XYScatterValue</b> object.
     */
    public float getScatterYValue() {
        return scatterYValue;
    }
    
    /**
     * Replaces any label from the constructor, and null clears it; the drawing methods here are
     * unaffected.
     */
    public void setDataLabel(XYScatterDataLabel dataLabel)
    {
    	this.dataLabel = dataLabel;
    }
	
}
