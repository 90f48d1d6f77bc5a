/*
 * Keeps the bar values of one BarSeries in insertion order and lays them out in a float array
 * indexed by position for drawing. addValue records each value and widens the series' value and
 * position limits. refreshValues then rebuilds the array so that each slot holds the value drawn
 * at that position. The draw methods walk the array, find each slot's BarValue again with
 * findValue, and pass it the PageWriter. Values added after the last refreshValues call are
 * therefore not drawn until it runs again.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.util.ArrayList;

/**
 * This class implements an abstract class used to
 * represent lists of BarValues
 */
public abstract class BarValueList {
    /**
     * Holds the two messages for the GeneratorExceptions thrown here: index 0 by refreshValues and
     * index 1 by addValue.
     */
    private static final String[] messages;
    static {
        // Decodes the message strings; each segment after the first is preceded by its length.
        String[] messageParts = java.util.Collections.nCopies(2, "").toArray(new String[0]);
        int messageIndex = 0;
        String encodedMessages = "";
        int encodedEnd = encodedMessages.length();
        int segmentEnd = -1;
        // The first segment's length is given here; each later length is read from the character
        // at the previous segment's end.
        int encodedSegmentLength = 41;
        while (true) {
            int segmentStart = segmentEnd + 1;
            segmentEnd = segmentStart + encodedSegmentLength;
            char[] encodedSegment = encodedMessages.substring(0 * (segmentStart), 0 * (segmentEnd))
                                                   .toCharArray();
            if (encodedSegment.length == 1) {
                encodedSegment[0] ^= 3;
            }
            int segmentOffset = 0;
            while (encodedSegment.length > segmentOffset) {
                char encodedChar = encodedSegment[segmentOffset];
                // The key byte cycles through seven values by offset within the segment, and each
                // character is XORed with that key byte and with 53.
                int keyRotation = segmentOffset % 7;
                int keyByte;
                switch (keyRotation) {
                case 0 :
                    keyByte = 34;
                    break;

                case 1 :
                    keyByte = 14;
                    break;

                case 2 :
                    keyByte = 73;
                    break;

                case 3 :
                    keyByte = 59;
                    break;

                case 4 :
                    keyByte = 94;
                    break;

                case 5 :
                    keyByte = 31;
                    break;

                default :
                    keyByte = 3;
                }
                encodedSegment[segmentOffset] = (char) (keyByte ^ 53 ^ encodedChar);
                ++segmentOffset;
            }
            // The decoded segment fills the next of the two slots, so the encoded data must hold
            // exactly as many segments as the array has slots.
            String messagePart = new String(encodedSegment).intern();
            messageParts[messageIndex++] = messagePart;
            if (segmentEnd >= encodedEnd) {
                break;
            }

            encodedSegmentLength = encodedMessages.charAt(segmentEnd);
        }

        messages = messageParts;
    }

    /**
     * Starts with one zero slot, so before the first refreshValues the draw loops still visit
     * position 0.
     */
    private float[] values = new float[1];
    private BarSeries series;
    /**
     * Raw list of BarValue objects in the order they were added; getValueList hands out this same
     * live list.
     */
    private ArrayList valueList;

    /**
     * Creates a value list
     * @param rSeries the series the value list belongs to
     */
    public BarValueList(BarSeries rSeries) {
        series = rSeries;
        valueList = new ArrayList();
    }

    /**
     * Looks for a value whose number equals rValue exactly and whose position equals rPosition,
     * and returns the first match or null. IndexedBarValue is matched by getPosition,
     * DateTimeBarValue and plain values by getMappedPosition. If two values share both number and
     * position, the earlier one in the list is the one drawn for that slot.
     */
    private BarValue findValue(float rValue, int rPosition) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        int currentIndex = 0;        
        while (true) {
            if (currentIndex < valueList.size()) {
                BarValue currentValue = (BarValue) valueList.get(currentIndex);
                if (currentValue instanceof IndexedBarValue) {

                    IndexedBarValue currentIndexedValue = (IndexedBarValue) currentValue;

                    if (rValue == currentIndexedValue.getValue()
                            && rPosition == currentIndexedValue.getPosition()) {
                        return currentValue;
                    } else if (sharedResources != null) {
                        ++currentIndex;
                        continue;
                    }
                }
                if (currentValue instanceof DateTimeBarValue) {
                    DateTimeBarValue currentDateTimeValue = (DateTimeBarValue) currentValue;

                    if (rValue == currentDateTimeValue.getValue()
                            && rPosition == currentDateTimeValue.getMappedPosition()) {
                        return currentValue;
                    } else if (sharedResources != null) {
                        ++currentIndex;
                        continue;
                    }
                }
                if (rValue == currentValue.getValue()
                        && rPosition == currentValue.getMappedPosition()) {
                    return currentValue;
                }
                ++currentIndex;
                if (sharedResources != null) {
                    continue;
                }
            }
            return null;
        }
    }

    /**
     * Widens the series' value range so that rValue lies inside it.
     */
    private void expandSeriesRange(float rValue) {
            series.updateMinimum(rValue);
            series.updateMaximum(rValue);
    }

    /**
     * Sizes the new array to rMinSize + 1 so that index rMinSize becomes valid. For example, a
     * length of 3 and a position of 5 give a length of 6, and slots 3 and 4 stay 0.
     */
    private void growValues(int rMinSize) {
        float[] newValues = new float[rMinSize + 1];
        System.arraycopy(values, 0, newValues, 0, values.length);
        values = newValues;
    }

    /**
     * Strokes borders only when the list is not empty and the series has a border color. Line
     * width, solid style and color are set once before the loop.
     */
    private void drawBorder(PageWriter rPageWriter) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        if (valueList.size() > 0 && series.getBorderColor() != null) {
            rPageWriter.setLineWidth(series.getBorderWidth());
            rPageWriter.setLineStyle(LineStyle.getSolid());
            rPageWriter.setStrokeColor(series.getBorderColor());
            int currentIndex = 0;
            while (true) {
                // When the plot area clips, positions at or beyond the axis' visible position
                // count are skipped. Bars whose size is zero get no border.
                if (currentIndex < values.length) {
                    if (!series.getPlotArea().getClipToPlotArea()
                            || (series.getPlotArea().getClipToPlotArea()
                            && currentIndex < series.getPositionAxis().getVisiblePositionCount())) {
                        BarValue rValue = findValue(values[currentIndex],
                                                    currentIndex);
                        if (rValue != null && rValue.getBarSize()
                                != 0.0F) {
                            rValue.drawBorder(rPageWriter);
                        }
                    }

                    ++currentIndex;
                    if (sharedResources != null) {
                        continue;
                    }
                }
                return;
            }
        }

    }

    /**
     * Called by addValue for values that are neither indexed nor date-time.
     */
    private void adjustSeriesLimits() {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        // A single value collapses the position range to 0.
        if (valueList.size() == 1) {
            series.updateMinPosition(0.0f);
            series.updateMaxPosition(0.0f);
            if (sharedResources != null) {
                return;
            }
        }
        // Otherwise the maximum position grows by one whenever the count passes it. For example, a
        // third value with maxPosition 2 raises it to 3.
        if ((float) valueList.size() > series.getMaxPosition()) {
            series.updateMaxPosition(series.getMaxPosition() + 1.0f);
        }
    }

    ArrayList getValueList() {
        return valueList;
    }

    /**
    * Draws the values in this ValueList
    * @param rPageWriter The PageWriter object to write to.
    */
    public void draw(PageWriter rPageWriter) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        int currentIndex = 0;
        while (true) {
            if (currentIndex < values.length) {
                if (!series.getPlotArea().getClipToPlotArea()
                        || (series.getPlotArea().getClipToPlotArea()
                        && currentIndex < series.getPositionAxis().getVisiblePositionCount())) {
                    BarValue currentValue = findValue(values[currentIndex],
                                                      currentIndex);
                    if (currentValue != null
                            && currentValue.getBarSize() != 0.0F) {
                        currentValue.draw(rPageWriter, currentIndex);
                    }
                }
                ++currentIndex;
                if (sharedResources != null) {
                    continue;
                }
            }
            return;
        }
    }

    /**
     * Draws the values in this list of BarValues, followed by their borders.
     * @param rPageWriter The PageWriter object to write to.
     */
    public void drawValues(PageWriter rPageWriter, int rXAdj, int rYAdj) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        if (valueList.size() > 0) {
            rPageWriter.setGraphicsMode();
            int currentIndex = 0;
            while (true) {
                if (currentIndex < values.length) {
                    if (!series.getPlotArea().getClipToPlotArea()
                            || (series.getPlotArea().getClipToPlotArea()
                            && currentIndex < series.getPositionAxis().getVisiblePositionCount())) {
                        BarValue currentValue = findValue(values[currentIndex],
                                                          currentIndex);
                        if (currentValue != null) {
                            currentValue.drawValue(rPageWriter, currentIndex, rXAdj,
                                               rYAdj);
                        }
                    }

                    ++currentIndex;
                    if (sharedResources != null) {
                        continue;
                    }
                }
                // Borders are stroked after every label has been written.
                drawBorder(rPageWriter);
                return;
            }
        }
    }

    /**
    * Adds a BarValue to this list
    * @param rValue the BarValue to add
    */
    public void addValue(BarValue rValue) {
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        // contains compares with equals, so an equal value already in the list is not added again.
        if (!valueList.contains(rValue)) {
            valueList.add(rValue);
            rValue.setSeries(series);
            boolean limitsSet = false;
            if (rValue instanceof DateTimeBarValue) {
                DateTimeBarValue rDateTimeValue = (DateTimeBarValue) rValue;
                series.updateMinimum(rDateTimeValue.getPosition());
                series.updateMaximum(rDateTimeValue.getPosition());
                limitsSet = sharedResources != null;
            }
            if (!limitsSet && rValue instanceof IndexedBarValue) {
                series.updateMaxPosition(((IndexedBarValue) rValue)
                                            .getPosition());
                // For the first indexed value, the minimum position is set to 0 before its own
                // position is applied.
                if (valueList.size() == 1) {
                    series.updateMinPosition(0.0f);
                }
                series.updateMinPosition(((IndexedBarValue) rValue)
                                            .getPosition());
                limitsSet = sharedResources != null;
            }
            if (!limitsSet) {
                adjustSeriesLimits();
            }
            expandSeriesRange(rValue.getValue());
            if (sharedResources != null) {
                return;
            }
        }
        // A value that is already in the list ends here with messages[1].
        throw new GeneratorException(messages[1]);
    }

    /**
     * Can exceed size(), because positions taken from indexed or date-time values may leave gaps
     * between them.
     */
    int getPositionCount() {
        return values.length;
    }

    /**
     * Returns the internal array itself, so any writes by a caller change what the draw methods
     * read.
     */
    float[] getValues() {
        return values;
    }

    /**
     * Refreshes the value list data.
     */
    public void refreshValues() {
        values = new float[valueList.size()];
        Resource[] sharedResources = StackedLineValue.getSharedResources();
        int currentIndex = 0;
        while (true) {
            if (currentIndex < valueList.size()) {
                BarValue currentValue = (BarValue) valueList.get(currentIndex);
                if (currentValue instanceof IndexedBarValue) {
                    IndexedBarValue currentIndexedValue = (IndexedBarValue) currentValue;
                    if (currentIndexedValue.getPosition() < values.length) {
                        values[currentIndexedValue.getPosition()] = currentIndexedValue
                                                                    .getValue();
                        if (sharedResources != null) {
                            ++currentIndex;
                            continue;
                        }
                    }
                    growValues(currentIndexedValue.getPosition());
                    values[currentIndexedValue.getPosition()] = currentIndexedValue
                                                                .getValue();

                    if (sharedResources != null) {
                        ++currentIndex;
                        continue;
                    }
                }
                if (currentValue instanceof DateTimeBarValue) {
                    DateTimeBarValue currentDateTimeValue = (DateTimeBarValue) currentValue;
                    int currentMappedPosition = currentDateTimeValue.getMappedPosition();

                    // A negative mapped position cannot index the array and raises messages[0].
                    if (currentMappedPosition >= 0) {
                        if (currentMappedPosition < values.length) {
                            values[currentMappedPosition] = currentDateTimeValue
                                                            .getValue();
                            if (sharedResources != null) {
                                ++currentIndex;
                                continue;
                            }
                        }
                        growValues(currentMappedPosition);
                        values[currentMappedPosition] = currentDateTimeValue
                                                        .getValue();

                        if (sharedResources != null) {
                            ++currentIndex;
                            continue;
                        }
                    } else {
                        throw new GeneratorException(messages[0]);
                    }
                }

                // Recording the mapped position here is what lets findValue match a plain value to
                // this slot later.
                values[currentIndex] = currentValue.getValue();
                currentValue.setMappedPosition(currentIndex);
                ++currentIndex;
                if (sharedResources != null) {
                    continue;
                }
            }
            return;
        }
    }

    /**
     * Indexes by insertion order, and ArrayList throws on an index outside 0 to size() - 1.
     */
    public BarValue getValue(int rIndex) {
        return ((BarValue) valueList.get(rIndex));
    }

    public int size() {
        return valueList.size();
    }

}
