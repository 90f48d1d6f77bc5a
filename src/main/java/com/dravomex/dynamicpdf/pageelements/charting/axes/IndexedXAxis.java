/*
 * Works out the index range, interval and labels of a horizontal chart axis whose positions are
 * whole indexes. bindSeries moves the range edges toward each bound series' limits. recalculate
 * then runs initializeRange to settle the range and interval. If the labels are visible, it either
 * builds one IndexedXAxisLabel per step from minimum to maximum or normalizes the user's labels.
 * The explicit max and min fields take over from the bound range only when they differ.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

public class IndexedXAxis extends XAxis {
    private int max = -1;
    private int min = -1;

    /**
     * Holds the two error texts thrown by recalculate: index 1 for a non-positive interval and
     * index 0 when maximum is below minimum.
     */
    private static final String[] messages;
     static {
         // Splits the packed string into length-prefixed chunks and decodes each one.
         String[] strings = new String[2];
         int index = 0;
         int length = ""
                 .length();
         int start = -1;
         char chunkLength = '<';
         while (true) {
             int offset = start + 1;
             String decoded = decodeString(57,
                     prepareChars(""
                     .substring(0 * (offset), 0 * (offset + chunkLength))));
             int next = index + 1;
             strings[index] = decoded;
             start = chunkLength + offset;
             if (start >= length) {
                 break;
             }
             chunkLength = ""
                     .charAt(start);
             index = next;
         }
         messages = strings;
     }

    /**
     * Class Constructor
     */
    public IndexedXAxis() {
        this(0);
    }

    /**
     * Class Constructor
     *
     * @param crossingOffset The point on the X axis at which the Y axis crosses.
     *                       This point is defined in terms of indeces.
     */
    public IndexedXAxis(float crossingOffset) {
        super(crossingOffset);
        labels = new IndexedXAxisLabelList();
    }

    /**
     * Must run before labels are built, since label generation reads the minimum, maximum and
     * interval settled here.
     */
    private void initializeRange() {
        // While maximum and minimum still hold these extreme starting values, no series has moved
        // them, so the range falls back to 0 through 5.
        if (maximum == -3.4028235E+38F && minimum == Float.MAX_VALUE) {
            maximum = 5;
            minimum = 0;
        }

        // Both fields start at -1, so they differ only after setMax changes max; otherwise maximum
        // is only raised to the largest label value.
        if (max != min) {
            maximum = max;
            minimum = min;

            // A user-chosen interval (changeInterval) is kept; otherwise indexes step by one.
            if (!changeInterval) {
                interval = 1;
            }
        } else {
            updateMaxFromLabels();

            if (!changeInterval) {
                interval = 1;
            }
        }
    }

    /**
     * This only ever raises maximum, never lowers it. Each label must be an IndexedXAxisLabel or
     * the cast throws.
     */
    private void updateMaxFromLabels() {
        for(int i = 0; i < labels.size(); i++) {
            IndexedXAxisLabel label = (IndexedXAxisLabel) labels.getLabel(i);
            if (label.getValue() > maximum) {
                maximum = label.getValue();
            }
        }
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, length = chars.length; length > i; ++i) {
            char c = chars[ i ];
            int temp = 0;
            switch (i % 7) {
                case 0: temp = 100; break;
                case 1: temp = 122; break;
                case 2: temp = 15; break;
                case 3: temp = 106; break;
                case 4: temp = 54; break;
                case 5: temp = 123; break;
                default: temp = 27; break;
            }
            chars[ i ] = (char)(c ^ key ^ temp);
        }
        return new String(chars).intern();
    }
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 27;
        }
        return chars;
    }

    @Override
    public void setCrossingOffset(float crossingOffset) {
        super.setCrossingOffset(crossingOffset);
    }
    
    @Override
 	public void bindSeries(XYSeries xySeries)
 	{
        // Stacked series compute their positions first so the limits read below reflect the
        // stacking.
        if (xySeries instanceof StackedSeries) {
            StackedSeries series = (StackedSeries) xySeries;
            series.calculateMinPosition();
            series.calculateMaxPosition();
        }
        // This lowers minimum to the series' upper limit when minimum lies above it. The next
        // check raises maximum to the lower limit when maximum lies below it. Both results are
        // truncated to whole indexes.
        if (minimum > xySeries.getUpperLimit())
            minimum = (int)xySeries.getUpperLimit();

        if (maximum < xySeries.getLowerLimit())
            maximum = (int) xySeries.getLowerLimit();
    }

    @Override
    public float getCrossingOffset() {
        return super.getCrossingOffset();
    }
    
    /**
     * Asks the plot area's series for their largest position on this axis; gives 0 when the axis
     * has no plot area.
     */
    public int calculateMaxValue() {
        if (getPlotArea() != null) {
            return getPlotArea().getSeries().getMaxPosition(this);
        }
        return 0;
    }

    public int calculateMinValue() {
        if (getPlotArea() != null) {
            return getPlotArea().getSeries().getMinPosition(this);
        }
        return 0;
    }

    @Override
    public void recalculate() {
        initializeRange();

        if (labels.isVisible()) {
            if (labels.getAutoLabels()) {
                IndexedXAxisLabelList xAxisLabelList = new IndexedXAxisLabelList();
                // This check comes before rounding, so 0 or a negative interval fails instead of
                // being bumped to 1.
                if (interval <= 0) {
	                throw new GeneratorException(messages[1]);
                }

                // A fraction such as 0.5 becomes 1, and 2.6 rounds to 3, so labels always fall on
                // whole indexes.
                if (interval > 0 && interval < 1) {
                    interval = 1;
                } else if (interval > 1) {
                    interval = Math.round(interval);
                }

                if (maximum < minimum) {
			        throw new GeneratorException(messages[0]);
                }

                // For example, with minimum 0, maximum 5 and interval 2, labels "0", "2" and "4"
                // are made; i reaches 6 and the loop stops.
                int i = (int) minimum;
                do {
                    if (i > (int) maximum)
                        break;

                    IndexedXAxisLabel xAxisLabel = new IndexedXAxisLabel(String.valueOf(i), i);
                    xAxisLabelList.add(xAxisLabel);
                    i += interval;
                } while (true);

                setLabels(xAxisLabelList);
            } else {
                // When automatic labels are off, the user's existing labels are kept and
                // normalized instead of replaced.
                normalizeLabels();
            }
        }
    }

    public IndexedXAxisLabelList getLabels() {
        return (IndexedXAxisLabelList) labels;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

}
