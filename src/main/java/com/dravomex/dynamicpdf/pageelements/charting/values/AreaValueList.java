/*
 * Keeps the area values of one AreaSeries and turns them into drawable plot points.
 * updateValueArray packs the source values into a float array indexed by position: indexed and
 * date-time values use their own position, and plain values use their list order. createPlotValues
 * then builds one plot entry per array slot, using findValue to match each non-zero slot back to
 * its source value. draw, writeMarkers and writeDataLabels read those plot entries, so the
 * expected call order is addValue, updateValueArray, createPlotValues and then drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

public abstract class AreaValueList
{
    /**
     * Source AreaValue items in insertion order; null until the first addValue or setValues, so
     * size and getAreaValue check for null.
     */
    private java.util.ArrayList values;
    /**
     * One float per plot position, rebuilt by updateValueArray; a slot no value writes to stays 0.
     */
    private float[] valueArray;
    /**
     * Message of the GeneratorException thrown by addValue when the value is already in the list.
     */
    private static final java.lang.String errorMessage = decodeString(
            107, toCharArray(""));
    /**
     * One AreaValue per slot of valueArray, built by createPlotValues; it stays null before that
     * call, which draw, writeMarkers and writeDataLabels do not guard against.
     */
    private java.util.ArrayList plotValues;
    private com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries series;

    public AreaValueList(
            com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries series)
    {
        // Only the series is stored; the lists and array are created later, so a new instance
        // reports size 0 and a value count of 0.
        this.series = series;
    }

    /**
     * Decodes an encoded string with the given key.
     */
    private static java.lang.String decodeString(
            int key,
            char[] stringArray)
    {
        // Each character is XORed in place with a key chosen by its index modulo 7 (remainder 6
        // keeps the default) and combined with the given key.
        for (int i = 0, arrayLength = stringArray.length; i < arrayLength; i++)
        {
            char stringChar = stringArray[i];
            int localKey = 39;
            switch (i % 7)
            {
                case 0:
                {
                    localKey = 87;
                    break;
                }
                case 1:
                {
                    localKey = 74;
                    break;
                }
                case 2:
                {
                    localKey = 27;
                    break;
                }
                case 3:
                {
                    localKey = 91;
                    break;
                }
                case 4:
                {
                    localKey = 93;
                    break;
                }
                case 5:
                {
                    localKey = 10;
                    break;
                }
            }
            stringChar ^= localKey ^ key;
            stringArray[i] = stringChar;
        }
        // Interning makes equal decoded texts share one String instance.
        return new java.lang.String(stringArray).intern();
    }

    /**
     * Grows the value array so that the given position fits into it.
     */
    private void growValueArray(
            int position)
    {
        // The new length is exactly position + 1; for example, length 3 and position 5 give length
        // 6, where slots 3 and 4 stay 0 and the old entries are copied to the front.
        float[] localValueArray = new float[position + 1];
        java.lang.System.arraycopy(valueArray, 0, localValueArray, 0,
                valueArray.length);
        valueArray = localValueArray;
    }

    /**
     * Prepares the characters of an encoded string for decoding.
     */
    private static char[] toCharArray(
            java.lang.String s)
    {
        // String.toCharArray returns a fresh array, so decodeString can overwrite it without
        // touching the string.
        char[] toReturn = s.toCharArray();
        // Only a one-character input gets this extra XOR; longer input passes through unchanged.
        if (toReturn.length == 1)
        {
            toReturn[0] ^= 39;
        }
        return toReturn;
    }

    /**
     * Returns the given exception unchanged.
     */
    private static com.dravomex.dynamicpdf.GeneratorException rethrow(
            com.dravomex.dynamicpdf.GeneratorException throwable)
    {
        // Hands the exception back so a caller can write throw rethrow(e).
        return throwable;
    }

    /**
     * Finds the value in the value array.
     */
    com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue findValue(
            float value,
            int position)
    {
        // the loops below only go past the first item while the shared resources are present
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        // Linear search that returns the first item matching both the position and the exact float
        // value; it returns null when nothing matches.
        for (int i = 0; i < values.size(); i++)
        {
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue areaValue = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) values
                    .get(i);
            if (areaValue instanceof com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue)
            {
                if (((com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue) areaValue)
                        .getDatePosition() == position && areaValue.getValue() == value)
                {
                    return areaValue;
                }
            }
            else if (areaValue instanceof com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue)
            {
                if ((((com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue) areaValue)
                        .getPosition() == position)
                        && areaValue.getValue() == value)
                {
                    return areaValue;
                }
            }
            else if (areaValue.getIndex() == position
                    && areaValue.getValue() == value)
            {
                return areaValue;
            }
            if (sharedResources == null)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Updates the values array.
     */
    public void updateValueArray()
    {
        // The array starts with one slot per source value and grows when a positioned value lies
        // beyond it; for example, indexed values at positions 0 and 4 start it at length 2, grow
        // it to 5 and leave slots 1 to 3 at 0.
        valueArray = new float[values.size()];
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        for (int i = 0; i < values.size(); i++)
        {
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) values
                    .get(i);
            if (value instanceof com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue)
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue areaValue = (com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValue) value;
                // An in-range position is written directly; otherwise the array is grown to fit
                // first, and each growth copies the whole array.
                if (areaValue.getPosition() < valueArray.length)
                {
                    valueArray[areaValue.getPosition()] = areaValue
                            .getValue();
                }
                else
                {
                    growValueArray(areaValue.getPosition());
                    valueArray[areaValue.getPosition()] = areaValue
                            .getValue();
                }
            }
            else if (value instanceof com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue)
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue areaValue = (com.dravomex.dynamicpdf.pageelements.charting.values.DateTimeAreaValue) value;
                int position = areaValue.getDatePosition();
                if (position < valueArray.length)
                {
                    valueArray[position] = areaValue.getValue();
                }
                else
                {
                    growValueArray(position);
                    valueArray[position] = areaValue.getValue();
                }
            }
            else
            {
                // A plain value takes its list index, which is always below the starting length,
                // so no growth is needed; its index is recorded so findValue can match it later.
                valueArray[i] = value.getValue();
                // When two values land on the same slot, the later one in the list overwrites the
                // earlier array entry.
                value.setIndex(i);
            }
            if (sharedResources == null)
            {
                break;
            }
        }
    }

    /**
     * Writes the data labels for the series.
     */
    public void writeDataLabels(
            com.dravomex.dynamicpdf.io.PageWriter pdfWriter)
    {
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        // The series label is the default, and a value's own label is used when it has one.
        com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel dataLabel = (series
                .getDataLabel() != null) ? series.getDataLabel() : null;
        com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea = series
                .getPlotArea();
        for (int i = 0; i < plotValues.size(); i++)
        {
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue areaValue = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                    .get(i);
            float x = areaValue.getPlotX();
            float y = areaValue.getPlotY();
            if (areaValue.getDataLabel() != null)
            {
                dataLabel = areaValue.getDataLabel();
            }
            // With clipping on, a label is drawn only when y + 0.001 lies within the plot area's
            // vertical span; for example, with a plot Y of 100 and a height of 200, y from 99.999
            // to 299.999 passes.
            if (dataLabel != null
                    && (!plotArea.getClipToPlotArea()
                            || plotArea.getClipToPlotArea()
                            && y + 0.001f >= plotArea.getY()
                            && y + 0.001f <= plotArea.getY()
                                    + plotArea.getHeight()))
            {
                // The label is bound to the plot area's chart before drawing.
                dataLabel.setChart(plotArea.getChart());
                java.lang.StringBuffer labelText = new java.lang.StringBuffer();
                // Parts are appended in the order prefix, value, position label, series name and
                // suffix.
                labelText.append(dataLabel.getPrefix());
                if (dataLabel.getShowValue())
                {
                    // The DecimalFormat is rebuilt for every label from the series' format
                    // pattern.
                    java.text.DecimalFormat valueFormat = new java.text.DecimalFormat(
                            series.getValueFormat());
                    labelText.append(valueFormat.format(areaValue.getValue()));
                }
                if (dataLabel.getShowPosition())
                {
                    // A separator is added only when text already exists, and a non-empty prefix
                    // counts; for example, an empty prefix, a value of 12.5 and position label Q1
                    // give "12.5", the separator, then "Q1".
                    if (labelText.length() > 0)
                    {
                        // The position label is looked up by the plot slot index i.
                        labelText.append(dataLabel.getSeperator()).append(
                                series.getPositionAxis().getPositionLabels().getLabel(i));
                    }
                    else
                    {
                        labelText.append(series.getPositionAxis().getPositionLabels().getLabel(i));
                    }
                }
                if (dataLabel.getShowSeries())
                {
                    if (labelText.length() > 0)
                    {
                        labelText.append(dataLabel.getSeperator()).append(
                                series.getName());
                    }
                    else
                    {
                        labelText.append(series.getName());
                    }
                }
                labelText.append(dataLabel.getSuffix());
                dataLabel.draw(pdfWriter, x, y, new java.lang.String(labelText));
            }
            if (sharedResources == null)
            {
                break;
            }
        }
    }

    /**
     * Writes the markers for the series.
     */
    void writeMarkers(
            com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea,
            com.dravomex.dynamicpdf.io.PageWriter pdfWriter)
    {
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        for (int i = 0; i < plotValues.size(); i++)
        {
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue areaValue = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                    .get(i);
            float x = areaValue.getPlotX();
            float y = areaValue.getPlotY();
            if (series.getMarker() != null)
            {
                // A marker without a border color takes the series color; this changes the series'
                // shared marker, so later calls keep that color.
                if (series.getMarker().getBorderColor() == null)
                {
                    series.getMarker().setBorderColor(series.getColor());
                }
                // Unlike the data label test, this check has no tolerance: y must lie within the
                // plot area's bounds, inclusive, unless clipping is off.
                if (plotArea.getClipToPlotArea()
                        && (y <= plotArea.getY() + plotArea.getHeight()
                                && y >= plotArea.getY())
                        || !plotArea.getClipToPlotArea())
                {
                    series.getMarker().draw(pdfWriter, x, y);
                }
            }
            if (sharedResources == null)
            {
                break;
            }
        }
    }

    /**
     * Adds an AreaValue item to this list. Adding a value that is already
     * in the list throws a GeneratorException.
     */
    public void addValue(
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value)
    {
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        // The series is attached before the duplicate check, so a rejected value is still bound to
        // this series.
        value.setAreaSeries(series);
        if (values == null)
        {
            values = new java.util.ArrayList();
            values.add(value);
        }
        else if (values.contains(value) == false)
        {
            values.add(value);
        }
        else
        {
            throw new com.dravomex.dynamicpdf.GeneratorException(errorMessage);
        }
    }

    /**
     * Sets the values.
     */
    void setValues(
            java.util.ArrayList values)
    {
        // Replaces the list reference as given, without the duplicate check or series binding that
        // addValue performs.
        this.values = values;
    }

    /**
     * Gets the series.
     */
    com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries getSeries()
    {
        return series;
    }

    /**
     * Gets the plot value at the given position.
     */
    com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue getPlotValue(
            int position)
    {
        com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue toReturn = null;
        // Returns null before createPlotValues has run or when the position is past the end.
        if (plotValues != null && position < plotValues.size())
        {
            toReturn = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                    .get(position);
        }
        return toReturn;
    }

    /**
     * Draws the series to the document.
     */
    public void draw(
            com.dravomex.dynamicpdf.io.PageWriter pdfWriter)
    {
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        com.dravomex.dynamicpdf.pageelements.charting.PlotArea plotArea = series
                .getPlotArea();
        // When there are fewer plot entries than axis positions, zero-valued AreaValues tied to
        // the first source value's series are appended to pad the list.
        if (plotValues.size() < series.getPositionAxis().getPositionCount())
        {
            com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries series = ((com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) values
                    .get(0)).getAreaSeries();
            for (int i = plotValues.size(); i <= this.series.getPositionAxis().getPositionCount(); i++)
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue areaValue = new com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue(
                        0f);
                areaValue.setAreaSeries(series);
                plotValues.add(areaValue);
                if (sharedResources == null)
                {
                    break;
                }
            }
        }
        // Graphics mode and the fill color are set once, before any area segment is written.
        pdfWriter.setGraphicsMode();
        pdfWriter.setFillColor(series.getColor());
        if (plotArea.getClipToPlotArea())
        {
            // With clipping, each segment joins value i to value i + 1; for example, 4 positions
            // give segments 0-1, 1-2 and 2-3, then markers are drawn and the method returns early.
            for (int i = 0; i < series.getPositionAxis().getPositionCount() - 1; i++)
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                        .get(i);
                com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue nextValue = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                        .get(i + 1);
                value.draw(pdfWriter, i, series.getPositionAxis().getPositionCount(), nextValue);
                if (sharedResources == null)
                {
                    break;
                }
            }
            if (sharedResources != null)
            {
                writeMarkers(plotArea, pdfWriter);
                return;
            }
        }
        // Without clipping, each plot value draws itself, given its index and the total count.
        for (int i = 0; i < plotValues.size(); i++)
        {
            com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) plotValues
                    .get(i);
            value.draw(pdfWriter, i, plotValues.size());
            if (sharedResources == null)
            {
                break;
            }
        }
        // Markers are written after the filled areas, so they are painted on top.
        writeMarkers(plotArea, pdfWriter);
    }

    /**
     * Gets the values.
     */
    java.util.ArrayList getValues()
    {
        return values;
    }

    /**
     * Gets the value array.
     */
    float[] getValueArray()
    {
        // Returns the internal array itself, so changes a caller makes show up here.
        return valueArray;
    }

    /**
     * Gets the length of the value array.
     */
    int getValueCount()
    {
        int toReturn = 0;
        // Returns 0 until updateValueArray has created the array.
        if (valueArray != null)
        {
            toReturn = valueArray.length;
        }
        return toReturn;
    }

    /**
     * Builds the plot values for the series from the value array.
     */
    public void createPlotValues()
    {
        // createPlotValues needs updateValueArray to have run, because it iterates valueArray.
        plotValues = new java.util.ArrayList();
        com.dravomex.dynamicpdf.Resource[] sharedResources = com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValue
                .getSharedResources();
        for (int i = 0; i < valueArray.length; i++)
        {
            // A non-zero slot is matched back to its source value by value and slot index, while a
            // zero slot gets a new zero-valued AreaValue bound to this series; for example, [3, 0,
            // 5] gives a match for (3, 0), a new zero value and a match for (5, 2).
            if (valueArray[i] != 0)
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value = findValue(
                        valueArray[i], i);
                plotValues.add(value);
            }
            else
            {
                com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue value = new com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue(
                        0f);
                value.setAreaSeries(series);
                plotValues.add(value);
            }
            if (sharedResources == null)
            {
                break;
            }
        }
    }

    /**
     * Gets the plot values of this areavaluelist.
     */
    java.util.ArrayList getPlotValues()
    {
        return plotValues;
    }

    /**
     * Gets the AreaValue item at the given index.
     */
    public com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue getAreaValue(
            int index)
    {
        com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue returnValue = null;
        // Returns null when no values have been added or the index is past the end.
        if (values != null)
        {
            if (index < values.size())
            {
                returnValue = (com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue) values
                        .get(index);
            }
        }
        return returnValue;
    }

    /**
     * Gets the number of AreaValue items in this list.
     */
    public int size()
    {
        // Counts source values, not plot entries or array slots.
        int returnValue = 0;
        if (values != null)
        {
            returnValue = values.size();
        }
        return returnValue;
    }
}
