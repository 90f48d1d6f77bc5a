/*
 * Holds one point of a stacked line series and turns it into page coordinates while drawing the
 * line to the following point. `writeLine` and `writeStackedSegment` both map the stacked value
 * and the next one onto the plot area using the series' axes. They store the resulting positions
 * on both points, then emit `write_m_`/`write_l_` calls to the `PageWriter`. `writeStackedSegment`
 * also clips the segment against the y axis scale range and picks one of several drawing cases.
 * The static `sharedResources` array is shared by every instance and by other value lists; the
 * drawing branches test it for null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

public class StackedLineValue {
    /**
     * Static, so one array is seen by every `StackedLineValue` and by other classes that call
     * `getSharedResources`; the static block below fills it when it is null at class load.
     */
    private static Resource[] sharedResources;
    /**
     * Position of this point within its series, kept for callers; nothing here reads it.
     */
    private int index;
    /**
     * Page y coordinate computed by the last `writeLine`/`writeStackedSegment` call that handled
     * this point, either as the current point or as `_next`.
     */
    private float y;
    private float x;
    /**
     * Only stored and returned here; no drawing method in this class reads it.
     */
    private float baseY;
    private float value;
    private StackedLineSeriesElement series;
    private ValuePositionDataLabel dataLabel;

    // Non-null shared resources select the normal drawing paths.
    static {
        if (getSharedResources() == null) {
            setSharedResources(new Resource[3]);
        }
    }

	/**
	 * Package-private, so points are created from within this package; series, index and positions
	 * stay unset until the setters or a write method run.
	 */
	StackedLineValue(float value){
		this.value = value;
	}

    /**
     * Returns the x at which the straight line through (`_x0`, `_y0`) and (`_x1`, `_y1`) reaches
     * `_y`, by dividing the rise by the slope. Example: (0,0) to (10,20) has slope 2, so `_y`=5
     * gives 2.5. `_yX` takes no part in the result. A horizontal segment gives slope 0, and float
     * division then yields an infinite or NaN x.
     */
    private float interpolateX(float _x0, float _y0, float _x1, float _y1, float _yX, float _y) {
        float _tmpm = (_y1 - _y0) / (_x1 - _x0);
        return (_y - _y0) / _tmpm + _x0;
    }

    public static void setSharedResources(Resource[] resources) {
        sharedResources = resources;
    }

    public static Resource[] getSharedResources() {
        return sharedResources;
    }

    int getIndex() {
        return this.index;
    }

    void setY(float _y) {
        this.y = _y;
    }

    void setIndex(int _index) {
        this.index = _index;
    }

    /**
     * Draws one unclipped segment from this point to `_next`, using the stacked totals `_y` and
     * `_nextY` rather than `value`. When `_next` is null it only positions this point.
     */
    void writeLine(PageWriter writer, int _index, StackedLineValue _next, int _seriesIndex, final float _y, final float _nextY, final boolean _m_) {
        final PlotArea _plotArea = this.series.getPlotArea();
        final XAxis _xAxis = this.series.getXAxis();
        final YAxis _yAxis = this.series.getYAxis();
        // x offset of this category from the plot's left edge: interval length times index.
        final float _left = (_xAxis.getIntervalLength() * _index);
        final float _correctedY = _y - _yAxis.getScaleMin();
        // Converts the value's distance above the scale minimum into page units. Example: scale
        // min 0, y interval length 20, scale interval 10, `_y`=25 gives (25*20)/10 = 50.
        final float _factor = (_correctedY * _yAxis.getIntervalLength()) / _yAxis.getScaleInterval();
        // Measured from height plus y of the plot area downward, so the scale minimum lands at
        // that edge. With plot y 100 and height 300, the factor of 50 above gives 350.
        final float y = (_plotArea.getHeight() + _plotArea.getY()) - _factor;
        // Adds the plot's x and the start offset, counted in whole x intervals. Example: interval
        // 30, index 2, plot x 50, offset 0.5 gives 60 + 50 + 15 = 125.
        final float x = _left + (_plotArea.getX() + (_xAxis.getIntervalLength() * _xAxis.getStartOffset()));
        this.setY(y);
        this.setX(x);
        // The next point's position is computed here with the same formulas at index+1 and written
        // onto `_next`, so it is known before `_next` draws its own segment.
        if (_next != null) {
            final float _nextLeft = (_xAxis.getIntervalLength() * (_index + 1));
            final float _nextCorrectedY = _nextY - _yAxis.getScaleMin();
            final float _nextFactor = (_nextCorrectedY * _yAxis.getIntervalLength()) / _yAxis.getScaleInterval();
            final float _nextY2 = (_plotArea.getHeight() + _plotArea.getY()) - _nextFactor;
            final float _nextX = _plotArea.getX() + (_xAxis.getIntervalLength() * _xAxis.getStartOffset()) + _nextLeft;
            _next.setY(_nextY2);
            _next.setX(_nextX);
            // With line style `None` the positions are still updated, but nothing is written.
            if (this.series.getLineStyle() != LineStyle.getNone()) {
                // `_m_` marks the first segment of a run, which must start with `write_m_` at this
                // point; later segments only continue with `write_l_`.
                if (_m_) {
                    writer.write_m_(x, y);
                }
                writer.write_l_(_nextX, _nextY2);
            }
        }
    }

    /**
     * Like `writeLine`, but clips the segment to the y scale range. The flags `_firstWorksLike`
     * and `_secondWorksLike` choose, with 'm', a `write_m_` instead of a `write_l_` for the start
     * and end points.
     */
    void writeStackedSegment(PageWriter writer, int _index, StackedLineValue _next, int _seriesIndex, float _y, float _nextY, boolean _m_, char _firstWorksLike, char _secondWorksLike) {
        Resource[] _sharedResources = getSharedResources();
        int _uncalculatedYSegmentCheck = 0;
        float _clippedX1 = 0.0f;
        final PlotArea _plotArea = this.series.getPlotArea();
        final XAxis _xAxis = this.series.getXAxis();
        final YAxis _yAxis = this.series.getYAxis();
        final float _minValue = _yAxis.getScaleMin();
        final float _maxValue = _yAxis.getScaleMax();
        final float _left = (_xAxis.getIntervalLength() * _index);
        float _correctedY = _y - _yAxis.getScaleMin();
        float _factor = (_correctedY * _yAxis.getIntervalLength()) / _yAxis.getScaleInterval();
        float y = (_plotArea.getHeight() + _plotArea.getY()) - _factor;
        float x = _left + (_plotArea.getX() + (_xAxis.getIntervalLength() * _xAxis.getStartOffset()));
        this.setY(y);
        this.setX(x);
        if (_next != null) {
            final float _nextLeft2 = (_xAxis.getIntervalLength() * (_index + 1));
            final float _nextCorrectedY2 = _nextY - _yAxis.getScaleMin();
            final float _nextFactor = (_nextCorrectedY2 * _yAxis.getIntervalLength()) / _yAxis.getScaleInterval();
            final float _nextY2 = (_plotArea.getHeight() + _plotArea.getY()) - _nextFactor;
            final float _nextX = _nextLeft2 + (_plotArea.getX() + (_xAxis.getIntervalLength() * _xAxis.getStartOffset()));
            _next.setY(_nextY2);
            _next.setX(_nextX);
            // `_top` is the edge where the scale minimum maps (factor zero); `_bottom` is the plot
            // area's own y.
            final float _top = _plotArea.getHeight() + _plotArea.getY();
            final float _bottom = _plotArea.getY();
            // x at which the segment crosses the `_top` edge, used when one end lies below the
            // scale minimum.
            final float _leftX = interpolateX(x, y, _nextX, _nextY2, 0.0f, _top);
            // The checks below classify the segment by where `_y` and `_nextY` lie against the
            // scale range. The conditions are mutually exclusive, so at most one code is set. Both
            // ends below the minimum, or both above the maximum, leave the code at 0, and nothing
            // is drawn.
            if (_y < _minValue && _nextY >= _minValue && _nextY <= _maxValue) {
                _uncalculatedYSegmentCheck = 1;
            }
            if (_y >= _minValue && _y <= _maxValue && _nextY >= _minValue && _nextY <= _maxValue) {
                _uncalculatedYSegmentCheck = 2;
            }
            if (_y >= _minValue && _y <= _maxValue && _nextY < _minValue) {
                _uncalculatedYSegmentCheck = 3;
            }
            // Spans the whole range from below the minimum to above the maximum, so both crossings
            // are needed: `_leftX` at `_top` and `_clippedX1` at `_bottom`.
            if (_y < _minValue && _nextY > _maxValue) {
                _uncalculatedYSegmentCheck = 4;
                _clippedX1 = interpolateX(x, y, _nextX, _nextY2, 0.0f, _bottom);
            }
            if (_y > _maxValue && _nextY < _minValue) {
                _uncalculatedYSegmentCheck = 7;
                _clippedX1 = interpolateX(x, y, _nextX, _nextY2, _clippedX1, _bottom);
            }
            if (_y >= _minValue && _y <= _maxValue && _nextY > _maxValue) {
                _clippedX1 = interpolateX(x, y, _nextX, _nextY2, _clippedX1, _bottom);
                _uncalculatedYSegmentCheck = 5;
            }
            if (_y > _maxValue && _nextY >= _minValue && _nextY <= _maxValue) {
                _clippedX1 = interpolateX(x, y, _nextX, _nextY2, _clippedX1, _bottom);
                _uncalculatedYSegmentCheck = 6;
            }
            // As in `writeLine`, line style `None` skips all output but keeps the stored
            // positions.
            if (this.series.getLineStyle() != LineStyle.getNone()) {
                // Case 1: starts below the minimum, ends in range; the visible part begins where
                // the segment crosses `_top`.
                if (_uncalculatedYSegmentCheck == 1) {
                    _m_ = true;
                    if (_nextY == _minValue) {
                        writer.write_m_(_leftX, _top);
                        if (_sharedResources != null) {
                            return;
                        }
                    }
                    writer.write_m_(_leftX, _top);
                    writer.write_l_(_nextX, _nextY2);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 2: both ends in range, so the full segment is written from (x, y) to the
                // next point.
                if (_uncalculatedYSegmentCheck == 2) {
                    if (_m_) {
                        if (_firstWorksLike == 'm') {
                            writer.write_m_(x, y);
                            if (_sharedResources == null) {
                                writer.write_l_(x, y);
                            }
                        } else {
                            writer.write_l_(x, y);
                        }
                    }
                    if (_secondWorksLike == 'm') {
                        writer.write_m_(_nextX, _nextY2);
                        if (_sharedResources != null) {
                            return;
                        }
                    }
                    writer.write_l_(_nextX, _nextY2);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 3: starts in range, ends below the minimum; the line stops at the `_top`
                // crossing instead of the next point.
                if (_uncalculatedYSegmentCheck == 3) {
                    if (_m_) {
                        if (_firstWorksLike == 'm') {
                            writer.write_m_(x, y);
                            if (_sharedResources == null) {
                                writer.write_l_(x, y);
                            }
                        } else {
                            writer.write_l_(x, y);
                        }
                    }
                    if (_secondWorksLike == 'm') {
                        writer.write_m_(_leftX, _top);
                        if (_sharedResources != null) {
                            return;
                        }
                    }
                    writer.write_l_(_leftX, _top);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 4: drawn from the minimum edge crossing to the `_bottom` crossing, always
                // starting with `write_m_` regardless of `_m_`.
                if (_uncalculatedYSegmentCheck == 4) {
                    writer.write_m_(_leftX, _top);
                    writer.write_l_(_clippedX1, _bottom);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 7: the reverse of case 4, from the `_bottom` crossing to the `_top`
                // crossing.
                if (_uncalculatedYSegmentCheck == 7) {
                    writer.write_m_(_clippedX1, _bottom);
                    writer.write_l_(_leftX, _top);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 5: starts in range, rises past the maximum; the line ends at the `_bottom`
                // crossing.
                if (_uncalculatedYSegmentCheck == 5) {
                    if (_m_) {
                        if (_firstWorksLike == 'm') {
                            writer.write_m_(x, y);
                            if (_sharedResources == null) {
                                writer.write_l_(x, y);
                            }
                        } else {
                            writer.write_l_(x, y);
                        }
                    }
                    if (_secondWorksLike == 'm') {
                        writer.write_m_(_clippedX1, _bottom);
                        if (_sharedResources != null) {
                            return;
                        }
                    }
                    writer.write_l_(_clippedX1, _bottom);
                    if (_sharedResources != null) {
                        return;
                    }
                }
                // Case 6: starts above the maximum, ends in range; drawing restarts at the
                // `_bottom` crossing and goes to the next point.
                if (_uncalculatedYSegmentCheck == 6) {
                    if (_nextY == _maxValue) {
                        writer.write_m_(_clippedX1, _bottom);
                        if (_sharedResources != null) {
                            return;
                        }
                    }
                    writer.write_m_(_clippedX1, _bottom);
                    writer.write_l_(_nextX, _nextY2);
                }
            }
        }
    }

    void setSeries(final StackedLineSeriesElement _series) {
        this.series = _series;
    }

    float getY() {
        return this.y;
    }

    void setX(final float _x) {
        this.x = _x;
    }

    float getX() {
        return this.x;
    }

    void setBaseY(float _y) {
        this.baseY = _y;
    }

    float getBaseY() {
        return this.baseY;
    }

    StackedLineSeriesElement getSeries() {
        return (this.series != null) ? this.series : null;
    }

    public ValuePositionDataLabel getDataLabel() {
        return this.dataLabel;
    }

    public float getValue() {
        return this.value;
    }

    public void setDataLabel(ValuePositionDataLabel label) {
        this.dataLabel = label;
    }
}
