/*
 * Stores the `XYScatterValue` points of one `XYScatterSeries` and draws their lines, markers and
 * data labels. Adding a point creates the backing list on first use, rejects a point the list
 * already contains with a `GeneratorException`, and widens the series' x and y ranges.
 * `drawValues` sets the writer's line state from the series, draws segments when the plot area
 * clips or points when it does not, may call `write_S`, then draws markers. `drawLabels` and
 * `drawMarkers` read the plot positions stored on each value and skip points outside the plot
 * area's vertical span when clipping is on. The loops test `StackedLineValue`'s shared resources.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class XYScatterValueList {
    private XYScatterSeries series;

    public XYScatterValueList(XYScatterSeries _series) {
        this.series = _series;
    }

	/**
	 * Raw list of `XYScatterValue`, null until the first add; `size` and `getScatterValue` handle
	 * that null, while the drawing methods expect it to exist.
	 */
	private ArrayList values;
    /**
     * Passes the same value to both the max and min extension, so one point can widen the range on
     * either side.
     */
    void updateYRange(final float _yRange) {
        this.series.extendMaxYValue(_yRange);
        this.series.extendMinYValue(_yRange);
    }

    public void drawLabels(PageWriter writer) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        // Starts with the series-wide label. A value with its own label replaces it, and because
        // this variable is not reset, that label also applies to later values that have none.
        XYScatterDataLabel _dataLabel = null;
        if (this.series.getDataLabel() != null) {
            _dataLabel = this.series.getDataLabel();
        }
        final PlotArea _plotArea = this.series.getPlotArea();
        int i = 0;
        while (i < this.values.size()) {
            final XYScatterValue _value = (XYScatterValue)this.values.get(i);
            final float x = _value.getPlotX();
            final float y = _value.getPlotY();
            if (_value.getDataLabel() != null) {
                _dataLabel = _value.getDataLabel();
            }
            if (_dataLabel != null) {
                // Labels outside the plot area are skipped when clipping is on.
                boolean _visible = true;
                // Only the vertical position is tested. The 0.001 shift lets a point up to 0.001
                // below the plot's y pass, but excludes one exactly at y + height. Example: plot y
                // 50, height 200 admits 49.9995 and rejects 250.
                if (_plotArea.getClipToPlotArea()) {
                    _visible = _plotArea.getClipToPlotArea()
                            && y + 0.001f >= _plotArea.getY()
                            && y + 0.001f <= _plotArea.getY() + _plotArea.getHeight();
                }
                if (_visible) {
                    _dataLabel.setChart(_plotArea.getChart());
                    final StringBuffer _dataBuffer = new StringBuffer();
                    _dataBuffer.append(_dataLabel.getPrefix());
                    // One formatter serves both parts: it is built with the y format, then
                    // switched to the x format by `applyPattern` below.
                    final DecimalFormat _formatter = new DecimalFormat(this.series.getYValueFormat());
                    if (_dataLabel.getShowYValue()) {
                        _dataBuffer.append(_formatter.format(_value.getScatterYValue()));
                    }
                    _formatter.applyPattern(this.series.getXValueFormat());
                    if (_dataLabel.getShowXValue()) {
                        // The separator is inserted only when something, such as a prefix or the y
                        // value, is already in the buffer. A label showing only the x value
                        // therefore has no leading separator.
                        if (_dataBuffer.length() > 0) {
                            _dataBuffer.append(new StringBuffer().append(_dataLabel.getSeperator()).append(_formatter.format(_value.getScatterXValue())).toString());
                            if (sharedResources == null) {
                                _dataBuffer.append(_formatter.format(_value.getScatterXValue()));
                            }
                        } else {
                            _dataBuffer.append(_formatter.format(_value.getScatterXValue()));
                        }
                    }
                    if (_dataLabel.getSeries()) {
                        if (_dataBuffer.length() > 0) {
                            _dataBuffer.append(new StringBuffer().append(_dataLabel.getSeperator()).append(this.series.getName()).toString());
                            if (sharedResources == null) {
                                _dataBuffer.append(this.series.getName());
                            }
                        } else {
                            _dataBuffer.append(this.series.getName());
                        }
                    }
                    _dataBuffer.append(_dataLabel.getSuffix());
                    _dataLabel.draw(writer, x, y, new String(_dataBuffer));
                }
            }
            ++i;
            if (sharedResources == null) {
                break;
            }
        }
    }

    /**
     * Order of output: line state, then segments or points, then an optional `write_S` when
     * `drawPoints` is set and the line style is not `None`. Markers follow. For an empty or absent
     * list, only the `write_S` check and markers run.
     */
    public void drawValues(PageWriter writer, boolean drawPoints) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        final PlotArea _plotArea = this.series.getPlotArea();
        if (this.values != null && this.values.size() > 0) {
            writer.setGraphicsMode();
            writer.setLineWidth(this.series.getWidth());
            writer.setStrokeColor(this.series.getColor());
            writer.setLineStyle(this.series.getLineStyle());
            writer.setLineCap(this.series.getLineCap());
            writer.setLineJoin(this.series.getLineJoin());
            final boolean _clipped = _plotArea.getClipToPlotArea();
            if (_clipped) {
                int i = 0;
                // Segments pair each value with the next, so n values give n-1 calls; the last
                // index passed is n-2.
                while (i < this.values.size() - 1) {
                    final XYScatterValue _current = (XYScatterValue)this.values.get(i);
                    final XYScatterValue _next = (XYScatterValue)this.values.get(i + 1);
                    _current.drawSegment(writer, i, this.values.size() - 2, drawPoints, _next);
                    ++i;
                    if (sharedResources == null) {
                        break;
                    }
                }
            }
            // Point drawing runs when clipping is off; the count passed is the last index, n-1.
            if (!_clipped || sharedResources == null) {
                for (int i = 0; i <= this.values.size() - 1; ++i) {
                    final XYScatterValue _current2 = (XYScatterValue)this.values.get(i);
                    _current2.drawPoint(writer, i, this.values.size() - 1, drawPoints);
                    if (sharedResources == null) {
                        break;
                    }
                }
            }
        }
        if (drawPoints && this.series.getLineStyle() != LineStyle.getNone()) {
            writer.write_S();
        }
        this.drawMarkers(_plotArea, writer);
    }

    /**
     * The series marker is shared by all points. A null border colour is filled in with the series
     * colour on the first value, and that change stays on the marker.
     */
    void drawMarkers(PlotArea _plotArea, PageWriter writer) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        if (this.series.getMarker() != null) {
            for (int i = 0; i < this.values.size(); ++i) {
                final XYScatterValue _value = (XYScatterValue)this.values.get(i);
                if (this.series.getMarker().getBorderColor() == null) {
                    this.series.getMarker().setBorderColor(this.series.getColor());
                }
                final float x = _value.getPlotX();
                final float y = _value.getPlotY();
                boolean _visible = true;
                if (_plotArea.getClipToPlotArea()) {
                    _visible = _plotArea.getClipToPlotArea()
                            && y + 0.001f >= _plotArea.getY()
                            && y + 0.001f <= _plotArea.getY() + _plotArea.getHeight();
                }
                if (_visible) {
                    this.series.getMarker().draw(writer, x, y);
                }
                if (sharedResources == null) {
                    break;
                }
            }
        }
    }

	/**
	 * Duplicates are judged by the list's `contains`. A rejected point throws with message 1,
	 * while the `XYScatterValue` overload below uses message 0. The very first add goes straight
	 * into a new list without that check.
	 */
	public XYScatterValue add(float _xValue, float _yValue) {
		final XYScatterValue _value = new XYScatterValue(_xValue, _yValue);
        Resource[] sharedResources = StackedLineValue.getSharedResources();
		_value.setSeries(this.series);
		if (this.values != null) {
			if (!this.values.contains(_value)) {
				this.values.add(_value);
                if (sharedResources != null) {
                    this.updateXRange(_xValue);
                    this.updateYRange(_yValue);
                    return _value;
                }
			}
            throw new GeneratorException(XYScatterValueList.errorMessages[1]);
		}
		else {
			this.values = new ArrayList();
			this.values.add(_value);
			this.updateXRange(_xValue);
            this.updateYRange(_yValue);
		}
		return _value;
	}

    public void add(final XYScatterValue _value) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        _value.setSeries(this.series);
        if (this.values != null) {
            if (!this.values.contains(_value)) {
                this.values.add(_value);
                if (sharedResources != null) {
                    this.updateXRange(_value.getScatterXValue());
                    this.updateYRange(_value.getScatterYValue());
                    return;
                }
            }
            throw new GeneratorException(XYScatterValueList.errorMessages[0]);
        }
        else {
            this.values = new ArrayList();
            this.values.add(_value);
            this.updateXRange(_value.getScatterXValue());
            this.updateYRange(_value.getScatterYValue());
        }
    }

	/**
	 * Extends the series' main-range bounds with the point's x value, which both add methods pass
	 * in.
	 */
	void updateXRange(final float _yValue) {
		this.series.extendMaxValue(_yValue);
		this.series.extendMinValue(_yValue);
	}
	
    /**
     * Returns null for an index past the end or before any add. A negative index reaches
     * `ArrayList.get`, which throws `IndexOutOfBoundsException`.
     */
    public XYScatterValue getScatterValue(final int _index) {
        return (this.values != null && _index < this.values.size()) ? ((XYScatterValue)this.values.get(_index)) : null;
    }
	
    public int size() {
        return (this.values != null) ? this.values.size() : 0;
    }
    /**
     * Filled once by the static block below; index 0 and index 1 are the messages for the two add
     * overloads.
     */
    private static final String[] errorMessages;
    static {
        String stringValues = ""
                ;
        errorMessages = new String[2];
        int stringLength = stringValues.length();
        int stringPos = -1;
        char _tmpChar = '9';
        int stringIndex = 0;
        // Each pass takes the next piece of the packed text, using the current length character,
        // and decodes it with key 37. The character right after the piece becomes the next length,
        // and the loop ends once the position reaches the end of the text.
        while (true) {
            int startPos = stringPos + 1;
            String str = decrypt(
                    37,
                    toXorChars(""
                    .substring(0 * (startPos), 0 * (startPos + _tmpChar))));
            errorMessages[stringIndex] = str;
            stringIndex++;
            stringPos = startPos + _tmpChar;
            if (stringPos >= stringLength) {
                break;
            }
            _tmpChar = stringValues.charAt(stringPos);
        }
    }

    /**
     * XORs each character with the key and one of seven fixed values chosen by position modulo 7,
     * writing into the passed array in place. The result is interned.
     */
    private static String decrypt(int key, char[] s) {
        char[] cArray = s;
        for (int i = 0, l = cArray.length; i < l; i++) {
            int k = ((i % 7));
            switch (k) {
            case 0:
                k = 95;
                break;
            case 1:
                k = 53;
                break;
            case 2:
                k = 9;
                break;
            case 3:
                k = 24;
                break;
            case 4:
                k = 29;
                break;
            case 5:
                k = 96;
                break;
            case 6:
                k = 109;
                break;
            default:
                break;
            }
            cArray[i] = (char) (k ^ key ^ cArray[i]);
        }
        return new String(cArray).intern();
    }

    /**
     * A one-character input gets one extra XOR before decoding; longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) ((chars[0]) ^ 109);
        }
        return chars;
    }
}
