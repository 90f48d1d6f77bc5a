/*
 * Computes the numeric range, tick interval and labels of a horizontal chart axis. Series are
 * passed in one at a time through bindSeries, and each call can only widen minimum and maximum
 * (scatter series contribute x values). recalculate then runs computeScale, which pads that range
 * and rounds it to multiples of the interval, honouring any bound fixed through setMin or setMax.
 * It then either generates evenly spaced labels or normalizes the user's labels. The flags
 * rangeAdjusted and scaled make padding and rounding run only once per instance, so series should
 * be bound before the first recalculate.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

public class NumericXAxis extends XAxis
{
    /**
     * Fixed upper bound; Float.MIN_VALUE means unset, and computeScale tests for that value to
     * choose its branch.
     */
    private float max = Float.MIN_VALUE;
    /**
     * Fixed lower bound, using the same Float.MIN_VALUE unset marker as max.
     */
    private float min = Float.MIN_VALUE;
    /**
     * Set after the range ends have been rounded to interval multiples; later computeScale calls
     * skip rounding.
     */
    private boolean scaled = false;
    /**
     * Set after the 5% padding has been applied, so repeated recalculation does not pad again.
     */
    private boolean rangeAdjusted = false;

    /**
     * Filled once by the static block; recalculate uses slot 0 as the exception message, and
     * addLabel uses slot 1 as a prefix for fractional patterns and slot 2 as the default label
     * pattern.
     */
    private static final String[] formats;
    private static String decodeString(int key, final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each character is XORed in place with a key value that repeats every seven
            // positions, combined with the key argument; the array passed in is changed.
            chars[i] ^= (i % 7 == 0 ? 35
                    : i % 7 == 1 ? 78
                    : i % 7 == 2 ? 9
                    : i % 7 == 3 ? 99
                    : i % 7 == 4 ? 48
                    : i % 7 == 5 ? 79
                    : 48) ^ key;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has its character XORed with 0x30 before it reaches decodeString.
        if (chars.length == 1) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    static
    {
        // The string table is packed as length-prefixed parts.
        String[] decoded = java.util.Collections.nCopies(3, "").toArray(new String[0]);
        int index = 0;
        int length = "".length();
        int start = -1;
        char partLength = '<';
        while (true)
        {
            // Each part begins just past the length character of the previous part; start begins
            // at -1 so that the first part begins at 0.
            int offset = start + 1;
            String part = decodeString(31, toChars(""));
            decoded[index++] = part;
            // Moves past the part just read; the loop stops once this index falls outside the
            // packed text.
            start = partLength + offset;
            if (start >= length)
            {
                break;
            }
            partLength = "".charAt(start);
        }
        formats = decoded;
    }
    
    public NumericXAxis()
    {
        // Uses zero label padding.
        this(0.0f);
    }
    
    public NumericXAxis(float labelPadding)
    {
        super(labelPadding);
        // getLabels and extendToLabels cast this field to the numeric label types, so it must keep
        // holding a NumericXAxisLabelList.
        labels = new NumericXAxisLabelList();
    }
    
    private void computeScale()
    {
        // When minimum and maximum still hold these opposite extremes, the axis falls back to a
        // fixed range of 0 to 90.
        if (minimum == Float.MAX_VALUE && maximum == -Float.MAX_VALUE)
        {
            minimum = 0.0f;
            maximum = 90.0f;
        }
        // When both bounds are fixed, the range is exactly those bounds, with no padding and no
        // rounding; only the interval is derived, unless changeInterval is set.
        if (getMax() != Float.MIN_VALUE && getMin() != Float.MIN_VALUE)
        {
            maximum = getMax();
            minimum = getMin();
            if (!changeInterval)
            {
                calculateInterval(maximum - minimum);
            }
        }
        else if (getMax() != Float.MIN_VALUE || getMin() != Float.MIN_VALUE)
        {
            if (getMin() != Float.MIN_VALUE)
            {
                // Only the minimum is fixed; the maximum follows the labels.
                minimum = getMin();
                extendToLabels(1);
                if (!rangeAdjusted)
                {
                    // The top end is padded by 5% of the span: for example, 0..100 gives an
                    // adjustment of 5 and a maximum of 105.
                    float adjustment = 0.05f * (maximum - minimum);
                    if (maximum != 0)
                        maximum += adjustment;
                    // For an all-negative range whose top is closer to zero than 80% of the
                    // bottom's magnitude, the top snaps to zero: for example, -100..-10 becomes
                    // -100..0.
                    if (minimum < 0 && maximum < 0)
                    {
                        if (Math.abs(maximum) < Math.abs(minimum) * 0.80f)
                            maximum = 0;
                    }
                    rangeAdjusted = true;
                }
                if (!changeInterval)
                {
                    calculateInterval(maximum - minimum);
                }
                // Rounding happens only on the first call; later calls keep the rounded maximum.
                if (scaled)
                {
                    return;
                }
                // Rounds the top end away from the data to the next interval multiple: for
                // example, 105 with interval 20 gives 105 % 20 = 5, so the maximum becomes 120;
                // -15 with interval 10 gives -15 % -10 = -5, so the maximum becomes -10.
                if (maximum % interval != 0)
                {
                    if (maximum < 0)
                    {
                        maximum -= (maximum % -interval);
                    }
                    else
                    {
                        maximum += interval - Math.abs(maximum % interval);
                    }
                }
                scaled = true;
            }
            else
            {
                // Only the maximum is fixed; the minimum follows the labels.
                maximum = getMax();
                extendToLabels(2);
                if (!rangeAdjusted)
                {
                    // Pads the bottom end by 5% of the span, mirroring the fixed-minimum branch.
                    float adjustment = 0.05f * (maximum - minimum);
                    if (minimum != 0)
                        minimum -= adjustment;
                    else if (minimum > 0 && maximum > 0)
                    {
                        if (minimum < maximum * 0.80f)
                        {
                            minimum = 0;
                        }
                    }
                    rangeAdjusted = true;
                }
                if (!changeInterval)
                {
                    calculateInterval(maximum - minimum);
                }
                if (scaled)
                {
                    return;
                }
                // Rounds the bottom end down to an interval multiple: for example, -15 with
                // interval 10 becomes -20, and 15 with interval 10 becomes 10.
                if (minimum % interval != 0)
                {
                    if (minimum < 0)
                    {
                        minimum += -(interval - Math.abs(minimum
                                % interval));
                    }
                    else
                    {
                        minimum += -Math.abs(minimum % interval);
                    }
                }
                scaled = true;
            }
        }
        else
        {
            // Neither bound is fixed, so both ends follow the series data and labels.
            extendToLabels(0);
            if (!rangeAdjusted)
            {
                // A single-valued range is stretched to include zero: for example, 50..50 becomes
                // 0..50, and -50..-50 becomes -50..0.
                if (maximum == minimum)
                {
                    if (maximum > 0)
                        minimum = 0;
                    else if (maximum < 0)
                        maximum = 0;
                }
                // Both ends are padded by 5% of the span: for example, 10..110 gives an adjustment
                // of 5, so the range is 5..115; the positive-range rule below then pulls 5 down to
                // 0 because 5 < 0.8 * 115.
                float adjustment = 0.05f * (maximum - minimum);
                if (maximum != 0)
                    maximum += adjustment;
                if (minimum != 0)
                    minimum -= adjustment;
                if (minimum < 0 && maximum < 0)
                {
                    if (Math.abs(maximum) < Math.abs(minimum) * 0.80f)
                        maximum = 0;
                }
                else if (minimum > 0 && maximum > 0)
                {
                    if (minimum < maximum * 0.80f)
                    {
                        minimum = 0;
                    }
                }
                rangeAdjusted = true;
            }
            if (!changeInterval)
            {
                calculateInterval(maximum - minimum);
            }
            // Rounds both ends outward with the same arithmetic as the one-sided branches, so the
            // range is a whole number of intervals.
            if (!scaled)
            {
                if (maximum % interval != 0)
                {
                    if (maximum < 0)
                    {
                        maximum -= (maximum % -interval);
                    }
                    else
                    {
                        maximum += interval - Math.abs(maximum % interval);
                    }
                }
                if (minimum % interval != 0)
                {
                    if (minimum < 0)
                    {
                        minimum += -(interval - Math.abs(minimum % interval));
                    }
                    else
                    {
                        minimum += -Math.abs(minimum % interval);
                    }
                }
                scaled = true;
            }
        }
        return;
    }
    
    /**
     * Widens the range so that every existing label value lies inside it; mode 0 widens both ends,
     * mode 1 only the maximum, mode 2 only the minimum, and any other value changes nothing.
     */
    private void extendToLabels(int usingSeries)
    {
        switch (usingSeries)
        {
            case 0:
                for (int count = 0; count < labels.size(); count++)
                {
                    if (((NumericXAxisLabel) labels.getLabel(count)).getValue() < this.minimum)
                    {
                        this.minimum = ((NumericXAxisLabel) labels.getLabel(count))
                                .getValue();
                    }
                    if (((NumericXAxisLabel) labels.getLabel(count)).getValue() > this.maximum)
                    {
                        this.maximum = ((NumericXAxisLabel) labels.getLabel(count))
                                .getValue();
                    }
                }
                break;
            case 1:
                for (int count = 0; count < labels.size(); count++)
                {
                    if (((NumericXAxisLabel) labels.getLabel(count)).getValue() > this.maximum)
                    {
                        this.maximum = ((NumericXAxisLabel) labels.getLabel(count))
                                .getValue();
                    }
                }
                break;
            case 2:
                for (int count = 0; count < labels.size(); count++)
                {
                    if (((NumericXAxisLabel) labels.getLabel(count)).getValue() < this.minimum)
                    {
                        this.minimum = ((NumericXAxisLabel) labels.getLabel(count))
                                .getValue();
                    }
                }
                break;
        }
    }
    
    private void addLabel(NumericXAxisLabelList labels, float labelValue)
    {
        // An explicit labelListFormat takes precedence over the automatic patterns.
        if (labelListFormat != null)
        {
            DecimalFormat formatter = new DecimalFormat(labelListFormat);
            String result = formatter.format(labelValue);
            labels.add(new NumericXAxisLabel(result, labelValue));
            return;
        }
        if ((maximum - minimum > 0) && ((maximum - minimum) < 1))
        {
            // For spans strictly between 0 and 1, counts the characters after the decimal point in
            // the span's string form: for example, 0.25 gives 2.
            int decimalLength = String
                    .valueOf(maximum - minimum)
                    .substring(
                            String.valueOf(maximum - minimum).indexOf(
                                    '.') + 1).length();
            // Lengths above 5 are capped to 4; only lengths below 5 produce a label in this path.
            if (decimalLength > 5)
                decimalLength = 4;
            if (decimalLength < 5)
            {
                StringBuffer s = new StringBuffer(formats[1]);
                for (int i = 0; i <= decimalLength; i++)
                    s.append("");
                DecimalFormat formatter = new DecimalFormat(s.toString());
                String result = formatter.format(labelValue);
                labels.add(new NumericXAxisLabel(result, labelValue));
            }
            return;
        }
        // Spans of 1 or more, or of zero or less, use the default pattern in slot 2.
        DecimalFormat formatter = new DecimalFormat(formats[2]);
        String result = formatter.format(labelValue);
        labels.add(new NumericXAxisLabel(result, labelValue));
    }
    
    private boolean hasTrailingNines(float number)
    {
        String numberString = String.valueOf(number);
        String decimalPart = numberString.substring(numberString.indexOf('.'));
        if (decimalPart.charAt(0) == '9' && decimalPart.charAt(1) == '9'
                && decimalPart.charAt(2) == '9' && decimalPart.charAt(3) == '9')
            return true;
        return false;
    }
    
    @Override
    public void bindSeries(XYSeries theSeries)
    {
        // Stacked series build their stack and stack bounds before their minimum and maximum are
        // read.
        if (theSeries instanceof StackedSeries)
        {
            ((StackedSeries) theSeries).prepareStack();
            ((StackedSeries) theSeries).calculateStackBounds();
        }
        // Scatter series widen the axis by their x values; all other series widen it by
        // getMinValue and getMaxValue.
        if (theSeries instanceof XYScatterSeries)
        {
            if (this.minimum > theSeries.getMinXValue())
            {
                this.minimum = theSeries.getMinXValue();
            }
            if (maximum < theSeries.getMaxXValue())
            {
                maximum = theSeries.getMaxXValue();
            }
        }
        else
        {
            if (this.minimum > theSeries.getMinValue())
            {
                this.minimum = theSeries.getMinValue();
            }
            if (maximum < theSeries.getMaxValue())
            {
                maximum = theSeries.getMaxValue();
            }
        }
        
    }
    
    public float calculateMaxValue()
    {
        // Returns 0 when the axis has no plot area; otherwise the series list computes the value
        // for this axis.
        return getPlotArea() != null ? getPlotArea().getSeries().getMaxValue(this) : 0;
    }
    
    public float calculateMinValue()
    {
        return getPlotArea() != null ? getPlotArea().getSeries().getMinValue(this) : 0;
    }
    
    @Override
    public void recalculate()
    {
        // The range and interval must be settled before labels are generated from them.
        computeScale();
        if (!labels.isVisible())
            return;
        if (labels.getAutoLabels())
        {
            NumericXAxisLabelList tempLabelList = new NumericXAxisLabelList();
            if (maximum < minimum)
            {
                // An inverted range cannot produce labels, so this is reported as a
                // GeneratorException.
                throw new GeneratorException(formats[0]);
            }
            // The label count is the truncated number of whole intervals, plus one: for example,
            // 0..120 with interval 20 gives 6, so seven labels are made at 0, 20, ..., 120. The
            // values build up by repeated float addition.
            int count = (int) ((maximum - minimum) / interval);
            float tempNumber = minimum;
            for (int i = 0; i <= count; i++)
            {
                addLabel(tempLabelList, tempNumber);
                tempNumber += interval;
            }
            this.setLabels(tempLabelList);
        }
        else
        {
            // When automatic labels are off, the labels the user supplied are normalized and kept
            // instead of being regenerated.
            this.normalizeLabels();
        }
    }
    
    /**
     * Exposes the interval stored in the base axis.
     */
    public float getInterval()
    {
        return super.getIntervalValue();
    }
    
    public NumericXAxisLabelList getLabels()
    {
        return (NumericXAxisLabelList) labels;
    }
    
    public float getMax()
    {
        return max;
    }
    
    public float getMin()
    {
        return min;
    }
    
    public void setInterval(float interval)
    {
        super.setIntervalValue(interval);
    }
    
    /**
     * The new bound is read on the next recalculate; passing Float.MIN_VALUE makes the bound count
     * as unset again.
     */
    public void setMax(float max)
    {
        this.max = max;
    }
    
    /**
     * Same as setMax: read on the next recalculate, and Float.MIN_VALUE makes the lower bound
     * count as unset.
     */
    public void setMin(float min)
    {
        this.min = min;
    }
}
