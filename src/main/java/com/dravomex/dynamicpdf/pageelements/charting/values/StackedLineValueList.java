/*
 * Holds the data points of one stacked line series and turns them into drawing on a PDF page.
 * Points are added with addValue into an insertion-ordered list. rebuildValues then lays their
 * values into plotValues, one slot per x-axis position with Float.MAX_VALUE marking a gap, and
 * computeSegments classifies each slot as a gap, a run start or a run continuation. drawLines
 * walks adjacent present positions, looks each one back up with findValue, passes the running
 * totals of this and all lower series from sumValuesAt, then strokes the path and calls
 * drawMarkers, while drawLabels formats text for each present point. So rebuildValues must run
 * before the reads and the drawing, and computeSegments must run before a clipped drawLines. Every
 * loop goes past its first pass only while StackedLineValue.getSharedResources() returns non-null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedLineValueList {
    /**
     * Message for the exception addValue throws on a duplicate value; it is computed once in the
     * static block below.
     */
    private static final String exceptionMessage;
    /**
     * Series that owns these points; addValue stamps it onto each value, and the drawing methods
     * read scales, plot area, styling and labels from it.
     */
    private StackedLineSeriesElement series;
    /**
     * Value per x-axis position, filled by rebuildValues; Float.MAX_VALUE marks a position with no
     * point. Stays null until rebuildValues runs.
     */
    private float[] plotValues;
    /**
     * Added points in insertion order; null until the first addValue, so rebuildValues and
     * findValue need at least one value added first.
     */
    private ArrayList values;
    private ArrayList seriesList;
    /**
     * Per-position run codes from computeSegments, the same length as plotValues at that time;
     * read by the clipped branch of drawLines.
     */
    private char[] segmentTypes;

    static {
        String exceptionMessage1 = decodeString(112, toCharArray(""));

        exceptionMessage = exceptionMessage1;

    }

    public StackedLineValueList(StackedLineSeriesElement series) {
        this.series = series;
    }

    // Decodes a string that was XOR-encoded with a rotating key.
    private static String decodeString(int key, char[] toDecode) {

        // Each character is XORed with one of seven fixed masks chosen by its index modulo 7, then
        // with key; the array is changed in place and the result is interned.
        for (int j = 0, l = toDecode.length; l > j; j++) {
            int ch = toDecode[j];

            switch (j % 7) {
                case 0:
                    ch ^= 96;
                    break;
                case 1:
                    ch ^= 29;
                    break;
                case 2:
                    ch ^= 18;
                    break;
                case 3:
                    ch ^= 50;
                    break;
                case 4:
                    ch ^= 74;
                    break;
                case 5:
                    ch ^= 7;
                    break;
                default:
                    ch ^= 121;
            }
            ch ^= key;

            toDecode[j] = (char) ch;
        }

        return new String(toDecode).intern();
    }

    /**
     * Replaces plotValues with an array of length index + 1 so that index becomes writable, with
     * the old entries copied to its start. rebuildValues calls it when a positioned value lies
     * past the current end; for example, three values with one at position 4 grow the array from 3
     * to 5.
     */
    private void growValues(int index) {
        float[] newPlotValues = new float[index + 1];
        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; values.size() > x; x++) {
            newPlotValues[x] = Float.MAX_VALUE;

            if (resources == null) {
                break;
            }
        }

        // Copying after the fill keeps every earlier value, because the copy overwrites the first
        // plotValues.length slots.
        System.arraycopy(plotValues, 0, newPlotValues, 0, plotValues.length);

        plotValues = newPlotValues;

    }

    /**
     * Returns the characters of val; a one-character string has that character XORed with 121
     * first.
     */
    private static char[] toCharArray(String val) {
        char[] toReturn = val.toCharArray();

        if (toReturn.length == 1) {

            toReturn[0] ^= 121;
        }

        return toReturn;
    }

    /**
     * Returns its argument unchanged, so each catch block rethrows the very exception it caught.
     */
    private static GeneratorException rethrow(GeneratorException e) {
        return e;
    }

    /**
     * Returns the stacked height at position pos: the sum of valueAt(pos) over series 0 through
     * currentSeriesIndex inclusive, with gaps counting as zero. For example, values 4, missing and
     * 3 in series 0, 1 and 2 give 7 for currentSeriesIndex 2. seriesList must hold
     * StackedLineSeriesElement items in stacking order.
     */
    float sumValuesAt(int currentSeriesIndex, int pos, ArrayList seriesList) {
        float t = 0.0F;
        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; currentSeriesIndex >= x; x++) {
            float v = ((StackedLineSeriesElement) seriesList.get(x)).getValueList().valueAt(pos);

            if (v != Float.MAX_VALUE) {
                t += v;
            }

            if (resources == null) {
                break;
            }
        }

        return t;
    }

    /**
     * Searches downward from the series just below currentSeriesIndex for the nearest one with a
     * point at pos, and returns that point's base y. Returns 0 when no lower series has a point
     * there or its value object can't be found.
     */
    float findPreviousValue(ArrayList seriesList, int currentSeriesIndex, int pos) {
        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = currentSeriesIndex - 1; x >= 0; x--) {
            StackedLineSeriesElement series = (StackedLineSeriesElement) seriesList.get(x);

            if (Float.compare(series.getValueList().valueAt(pos), Float.MAX_VALUE) != 0) {
                StackedLineValue lv = series.getValueList().findValue(series.getValueList().valueAt(pos), pos);

                if (lv != null) {
                    return lv.getBaseY();
                }

                return 0.0F;
            }

            if (resources == null) {
                break;
            }
        }

        return 0.0F;
    }

    /**
     * Returns the first position whose plotted value equals v exactly, or Integer.MAX_VALUE when
     * none does; when equal values sit at several positions, the lowest position wins.
     */
    int indexOfValue(float v) {
        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; x < plotValues.length; x++) {
            if (v == plotValues[x]) {
                return x;
            }

            if (resources == null) {
                break;
            }
        }

        return Integer.MAX_VALUE;
    }

    StackedLineSeriesElement getSeries() {
        return series;
    }

    /** Gets the value at the position, Float.MAX_VALUE where there is none. */
    float getSampleAt(int position) {
        return (plotValues != null && position < plotValues.length) ? plotValues[position] : Float.MAX_VALUE;
    }

    /**
     * Finds the added point shown at position pos with exactly this value, or returns null. The
     * position is read per type: getPositionIndex for date-time points, getPosition for indexed
     * points, and for plain points the index that rebuildValues assigned with setIndex, so plain
     * points only match after a rebuild.
     */
    StackedLineValue findValue(float value, int pos) {
        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; values.size() > x; x++) {
            StackedLineValue lv = (StackedLineValue) values.get(x);

            if (lv instanceof DateTimeStackedLineValue) {
                DateTimeStackedLineValue dtv = (DateTimeStackedLineValue) lv;

                try {
                    if ((dtv.getPositionIndex() == pos) && (dtv.getValue() == value)) {
                        return lv;
                    }
                } catch (GeneratorException e) {
                    throw rethrow(e);
                }

                if (resources != null) {
                    continue;
                }
            }

            try {
                if (lv instanceof IndexedStackedLineValue) {
                    IndexedStackedLineValue siv = (IndexedStackedLineValue) lv;

                    if ((siv.getPosition() == pos) && (siv.getValue() == value)) {
                        return lv;
                    }

                    if (resources != null) {
                        continue;
                    }
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if ((lv.getIndex() == pos) && (lv.getValue() == value)) {
                return lv;
            }

            if (resources == null) {
                break;
            }
        }

        return null;
    }

    /**
     * Draws one text label per present position, skipping points that findValue can't resolve. The
     * series label is the default, and a point's own label, when set, replaces it in sdl. With
     * clipping on, a point whose y lies outside the plot area's vertical span, allowing 0.001 of
     * slack, gets no label.
     */
    public void drawLabels(PageWriter pageWriter, float[] translationMatrix) {
        Resource[] resources = StackedLineValue.getSharedResources();
        ValuePositionDataLabel sdl = null;

        if (series.getDataLabel() != null) {
            sdl = series.getDataLabel();
        }

        PlotArea area = series.getPlotArea();

        for (int x = 0; x < plotValues.length; x++) {
            if (Float.compare(plotValues[x], Float.MAX_VALUE) != 0) {
                StackedLineValue value = findValue(plotValues[x], x);

                if (value != null) {
                    float xcoord = value.getX();
                    float ycoord = value.getY();

                    if (value.getDataLabel() != null) {
                        sdl = value.getDataLabel();
                    }

                    if (sdl != null) {
                        try {
                            if (area.getClipToPlotArea()) {
                                if (!(ycoord + 0.001F >= area.getY())
                                        || !(ycoord + 0.001F <= (area.getY() + area.getHeight()))) {
                                    if (resources == null) {
                                        break;
                                    }

                                    continue;
                                }
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        sdl.initialize(area.getChart());

                        StringBuffer dataLabel = new StringBuffer();

                        // The label text is prefix, formatted value, position label, series name
                        // and suffix, each middle part only when its show flag is on. Because the
                        // prefix goes in first, a non-empty prefix makes the separator appear even
                        // before the first shown part.
                        dataLabel.append(sdl.getPrefix());

                        // The value is formatted with the series' DecimalFormat pattern, which is
                        // built anew for each label.
                        DecimalFormat df = new DecimalFormat(series.getValueFormat());

                        try {
                            if (sdl.getShowValue()) {
                                dataLabel.append(df.format(value.getValue()));
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        try {
                            position:
                            if (sdl.getShowPosition()) {
                                // A separator goes in only when text already precedes it; the
                                // labeled break then skips the bare append below.
                                if (dataLabel.length() > 0) {
                                    dataLabel.append(sdl.getSeperator()
                                            + series.getXScale().getPositionLabels().getLabel(x));

                                    if (resources != null) {
                                        break position;
                                    }
                                }

                                dataLabel.append(series.getXScale().getPositionLabels().getLabel(x));
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        try {
                            seriesName:
                            if (sdl.getShowSeries()) {
                                // Same pattern as the position part: separator plus name when text
                                // precedes, otherwise the bare name.
                                if (dataLabel.length() > 0) {
                                    dataLabel.append(sdl.getSeperator() + series.getName());

                                    if (resources != null) {
                                        break seriesName;
                                    }
                                }

                                dataLabel.append(series.getName());
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        dataLabel.append(sdl.getSuffix());

                        sdl.draw(pageWriter, xcoord, ycoord, new String(dataLabel));
                    }
                }
            }

            if (resources == null) {
                break;
            }
        }
    }

    /**
     * Strokes this series' polyline through every pair of neighbouring present positions; a gap at
     * either end of a pair skips that pair. Both ends carry the cumulative totals from
     * sumValuesAt, so the line sits on top of the series below. firstLine is true only for the
     * first pair drawn.
     */
    public void drawLines(PageWriter pageWriter, float[] translationMatrix, int currentSeriesIndex,
            ArrayList seriesList) {
        PlotArea area = series.getPlotArea();
        Resource[] resources = StackedLineValue.getSharedResources();
        boolean spaceAvailable = false;

        if ((plotValues != null) && (plotValues.length > 0)) {
            // Line width, colour, style, cap and join are set once for the whole path before any
            // segment is written.
            pageWriter.setGraphicsMode();

            pageWriter.setLineWidth(series.getWidth());
            pageWriter.setStrokeColor(series.getColor());
            pageWriter.setLineStyle(series.getLineStyle());
            pageWriter.setLineCap(series.getLineCap());
            pageWriter.setLineJoin(series.getLineJoin());

            boolean firstLine = true;

            if ((plotValues != null) && (plotValues.length > 0)) {
                if (area.getClipToPlotArea()) {
                    // With clipping, pairs run up to the x-scale position count, and
                    // writeStackedSegment also gets the run codes of both ends, so computeSegments
                    // must have run for the current plotValues.
                    for (int x = 0; x < series.getXScale().getPositionCount() - 1; x++) {
                        try {
                            if (Float.compare(plotValues[x], Float.MAX_VALUE) == 0) {
                                if (resources == null) {
                                    break;
                                }

                                continue;
                            }

                            if (Float.compare(plotValues[x + 1], Float.MAX_VALUE) == 0) {
                                if (resources == null) {
                                    break;
                                }

                                continue;
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        StackedLineValue startValue = findValue(plotValues[x], x);
                        StackedLineValue endValue = findValue(plotValues[x + 1], x + 1);

                        if ((startValue != null) && (endValue != null)) {
                            startValue.writeStackedSegment(pageWriter, x, endValue, currentSeriesIndex,
                                    sumValuesAt(currentSeriesIndex, x, seriesList),
                                    sumValuesAt(currentSeriesIndex, x + 1, seriesList), firstLine, segmentTypes[x],
                                    segmentTypes[x + 1]);

                            firstLine = false;
                            spaceAvailable = true;
                        }

                        if (resources == null) {
                            break;
                        }
                    }
                } else {
                    // Without clipping, pairs cover the whole plotValues array and go to
                    // writeLine.
                    for (int x = 0; x < plotValues.length - 1; x++) {
                        try {
                            if (Float.compare(plotValues[x], Float.MAX_VALUE) == 0) {
                                if (resources == null) {
                                    break;
                                }

                                continue;
                            }

                            if (Float.compare(plotValues[x + 1], Float.MAX_VALUE) == 0) {
                                if (resources == null) {
                                    break;
                                }

                                continue;
                            }
                        } catch (GeneratorException e) {
                            throw rethrow(e);
                        }

                        StackedLineValue startValue = findValue(plotValues[x], x);
                        StackedLineValue endValue = findValue(plotValues[x + 1], x + 1);

                        if ((startValue != null) && (endValue != null)) {
                            startValue.writeLine(pageWriter, x, endValue, currentSeriesIndex,
                                    sumValuesAt(currentSeriesIndex, x, seriesList),
                                    sumValuesAt(currentSeriesIndex, x + 1, seriesList), firstLine);

                            firstLine = false;
                            spaceAvailable = true;
                        }

                        if (resources == null) {
                            break;
                        }
                    }
                }
            }

            // The path is stroked once, and only when at least one segment was written and the
            // line style is not the none style.
            if (spaceAvailable == true) {
                try {
                    if (series.getLineStyle() != LineStyle.getNone()) {
                        pageWriter.write_S();
                    }
                } catch (GeneratorException e) {
                    throw rethrow(e);
                }
            }

            // Markers come after the stroke, so they are painted over the line.
            drawMarkers(area, pageWriter);
        }
    }

    /**
     * Draws the series marker at each present position whose point findValue resolves; nothing
     * happens when the series has no marker.
     */
    void drawMarkers(PlotArea area, PageWriter pageWriter) {
        Resource[] resources = StackedLineValue.getSharedResources();

        try {
            if (series.getMarker() == null) {
                return;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        try {
            // A marker without a border colour takes the series colour; this sets it on the marker
            // object itself.
            if (series.getMarker().getBorderColor() == null) {
                series.getMarker().setBorderColor(series.getColor());
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        for (int x = 0; x < plotValues.length; x++) {
            if (Float.compare(plotValues[x], Float.MAX_VALUE) != 0) {
                StackedLineValue value = findValue(plotValues[x], x);

                if (value == null) {
                    if (resources == null) {
                        break;
                    }

                    continue;
                }

                float xcoord = value.getX();
                float ycoord = value.getY();

                // Points without a layout position get one computed from the axis scales.
                if ((xcoord == 0.0F) && (ycoord == 0.0F)) {
                    float v = value.getValue();

                    // x is the first position holding this value times the x step, shifted right
                    // by the plot area's x and by step times offset. For instance, position 2,
                    // step 30, area x 40 and offset 0.5 give 60 + 40 + 15 = 115.
                    xcoord = indexOfValue(value.getValue()) * series.getXScale().getStep()
                            + (area.getX() + series.getXScale().getStep() * series.getXScale().getOffset());
                    // y is area y plus height, minus (v - minimum) * step / interval plus step *
                    // offset. With minimum 0, step 20, interval 10, offset 0, area y 50, height
                    // 200 and v 5, y is 250 - 10 = 240.
                    ycoord = area.getHeight() + area.getY()
                            - ((((v - series.getYScale().getMinimum()) * series.getYScale().getStep())
                                    / series.getYScale().getInterval())
                                    + (series.getYScale().getStep() * series.getYScale().getOffset()));

                }

                try {
                    // With clipping on, markers whose y falls outside area y to area y plus height
                    // are skipped, with no slack, unlike drawLabels.
                    if (area.getClipToPlotArea()) {
                        if (!(ycoord <= (area.getY() + area.getHeight())) || !(ycoord >= area.getY())) {
                            if (resources == null) {
                                break;
                            }

                            continue;
                        }
                    }
                } catch (GeneratorException e) {
                    throw rethrow(e);
                }

                try {
                    series.getMarker().draw(pageWriter, xcoord, ycoord);
                } catch (GeneratorException e) {
                    throw rethrow(e);
                }
            }

            if (resources == null) {
                break;
            }
        }
    }

    /**
     * Ties the point to this series and appends it. The first call creates the list; later calls
     * reject a point already in the list, compared by equals, with a GeneratorException.
     */
    public void addValue(StackedLineValue value) {
        Resource[] resources = StackedLineValue.getSharedResources();

        value.setSeries(series);

        try {
            if (values == null) {
                values = new ArrayList();
                values.add(value);
            } else {
                if (values.contains(value) == false) {
                    values.add(value);

                    if (resources != null) {
                        return;
                    }
                }

                throw new GeneratorException(exceptionMessage);
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns the plotted value at index, or Float.MAX_VALUE before rebuildValues or past the end;
     * sumValuesAt and findPreviousValue read other series through it.
     */
    float valueAt(int index) {
        try {
            if ((plotValues == null) || (index >= plotValues.length)) {
                return Float.MAX_VALUE;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        try {
            return plotValues[index];
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Needs plotValues from rebuildValues. Every slot starts as 'x', and the second pass reads the
     * previous slot's code; for example, values 1, gap, 2, 3 give m, x, m, l.
     */
    public void computeSegments() {
        segmentTypes = new char[plotValues.length];

        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; x < segmentTypes.length; x++) {
            segmentTypes[x] = 'x';

            if (resources == null) {
                break;
            }
        }

        // 'x' marks a missing point, 'm' a point that starts a run and 'l' a point that continues one.
        for (int x = 0; x < segmentTypes.length; x++) {
            try {
                // Position 0 has no predecessor, so a present first point starts a run.
                if ((x == 0) && (plotValues[x] != Float.MAX_VALUE)) {
                    segmentTypes[x] = 'm';
                    if (resources != null) {
                        continue;
                    }
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            try {
                if (plotValues[x] != Float.MAX_VALUE) {
                    if (segmentTypes[x - 1] == 'm') {
                        segmentTypes[x] = 'l';

                        if (resources != null) {
                            continue;
                        }
                    }

                    if (segmentTypes[x - 1] == 'x') {
                        segmentTypes[x] = 'm';

                        if (resources != null) {
                            continue;
                        }
                    }

                    if (segmentTypes[x - 1] == 'l') {
                        segmentTypes[x] = 'l';
                    }
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (resources == null) {
                break;
            }
        }
    }

    /**
     * Works like valueAt but reports gaps and out-of-range positions as 0.
     */
    public float getValueOrZero(int index) {
        try {
            if ((plotValues == null) || (index >= plotValues.length)) {
                return 0.0F;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        try {
            if (Float.compare(plotValues[index], Float.MAX_VALUE) != 0) {
                return plotValues[index];
            } else {

                return 0.0F;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Lays the added points into plotValues, starting with one slot per point, each set to
     * Float.MAX_VALUE. Indexed and date-time points go to their own position, growing the array
     * when that position lies past the end; other points go to their list index, which is also
     * stored on them with setIndex for findValue. A later point at the same position overwrites an
     * earlier one, and values must be non-null, so addValue must have run first.
     */
    public void rebuildValues() {
        plotValues = new float[values.size()];

        Resource[] resources = StackedLineValue.getSharedResources();

        for (int x = 0; values.size() > x; x++) {
            plotValues[x] = Float.MAX_VALUE;

            if (resources == null) {
                break;
            }
        }

        for (int x = 0; x < values.size(); x++) {
            StackedLineValue value = (StackedLineValue) values.get(x);

            try {
                if (value instanceof IndexedStackedLineValue) {
                    IndexedStackedLineValue siv = (IndexedStackedLineValue) value;

                    if (siv.getPosition() < plotValues.length) {
                        plotValues[siv.getPosition()] = siv.getValue();

                        if (resources != null) {
                            continue;
                        }
                    }

                    growValues(siv.getPosition());

                    plotValues[siv.getPosition()] = siv.getValue();
                    if (resources != null) {
                        continue;
                    }
                }
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (value instanceof DateTimeStackedLineValue) {
                DateTimeStackedLineValue dtv = (DateTimeStackedLineValue) value;
                int position = dtv.getPositionIndex();

                if (position < plotValues.length) {
                    plotValues[position] = dtv.getValue();

                    if (resources != null) {
                        continue;
                    }
                }

                growValues(position);

                plotValues[position] = dtv.getValue();
                if (resources != null) {
                    continue;
                }
            }

            try {
                plotValues[x] = value.getValue();
                value.setIndex(x);
            } catch (GeneratorException e) {
                throw rethrow(e);
            }

            if (resources == null) {
                break;
            }
        }
    }

    ArrayList getValues() {
        return values;
    }

    /**
     * Throws NullPointerException before rebuildValues, because it reads plotValues directly;
     * getPointCount returns 0 instead.
     */
    int getLength() {
        return plotValues.length;
    }

    public int getPointCount() {
        try {
            return plotValues != null ? plotValues.length : 0;
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    ArrayList getSeriesList() {
        return seriesList;
    }

    /**
     * Returns the point at index in insertion order, or null when nothing was added or index is
     * past the end.
     */
    public StackedLineValue getValue(int index) {
        try {
            if ((values == null) || (index >= values.size())) {
                return null;
            }
        } catch (GeneratorException e) {
            throw rethrow(e);
        }

        try {
            return (StackedLineValue) values.get(index);
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }

    /**
     * Counts added points, which can differ from getPointCount once positioned points grow
     * plotValues.
     */
    public int size() {
        try {
            return values == null ? 0 : values.size();
        } catch (GeneratorException e) {
            throw rethrow(e);
        }
    }
}
