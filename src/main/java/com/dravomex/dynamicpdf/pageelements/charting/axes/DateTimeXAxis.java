/*
 * Builds a horizontal chart axis over calendar dates, measured in whole units such as years,
 * months, days, hours, minutes or seconds. includeSeries widens the shared minimumDate and
 * maximumDate kept in the base axis. It must run before computeRange. computeRange may replace
 * those bounds with setMin/setMax values or widen them from labels, then validates them and picks
 * a unit type through ScaleCalculator if none was set. calculateRange then turns the dates into
 * integer positions, chooses an interval, and either positions the given labels or generates
 * labels by stepping a Calendar forward.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The DateTimeXAxis class represents a horizontal axis that depends on date-time
 * values.
 */
public class DateTimeXAxis extends XAxis
{
    /**
     * Exception texts filled by the static initializer: index 1 is thrown when the maximum date is
     * before the minimum, 0 when the dates are equal, and 2 when no unit type can be found.
     */
    private static final String[] messages;
    /**
     * Explicit bounds; updateDatesFromLabels uses them only when min and max are different object
     * references, so leaving both null keeps label-based bounds.
     */
    private Calendar min;
    private Calendar max;
    /**
     * Starts UNDEFINED, so computeRange asks the calculator for a span type unless setDateTimeType
     * was called first; the chosen type is then kept for later calls.
     */
    private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
    private ScaleCalculator calculator;

    // Decodes the message table from length-prefixed chunks.
    static
    {
        final String[] decoded = new String[3];
        int index = 0;
        final int length = ""
                .length();
        int end = -1;
        char chunkLength = '2';
        while (true)
        {
            final int start = end + 1;
            final String value = keyedString(85,
                    stringToChars(""
                            .substring(0 * (start), 0 * (start + chunkLength))));
            final int next = index + 1;
            decoded[index] = value;
            end = chunkLength + start;
            if (end >= length)
            {
                break;
            }
            chunkLength = ""
                    .charAt(end);
            index = next;
        }
        messages = decoded;
    }


    /**
     * Default constructor.
     */
    public DateTimeXAxis()
    {
        // An interval of 0 tells computeRange and calculateRange to derive the interval
        // themselves.
        this(0);
    }

    /**
     * Constructs a DateTimeXAxis object.
     *
     * @param intervalValue
     *            Value passed to the base axis.
     */
    public DateTimeXAxis(final float intervalValue)
    {
        super(intervalValue);
        // Installs a date label list so the casts to DateTimeXAxisLabel and DateTimeXAxisLabelList
        // elsewhere in this class hold.
        super.labels = new DateTimeXAxisLabelList();

        this.calculator = ScaleCalculator.getInstance();
    }

    /**
     * Calculates the range of the axis based on the axis information and plot
     * area information.
     */
    private void calculateRange()
    {

        // Start and end are the minimum's and maximum's values of the chosen calendar field. When
        // any coarser field of the maximum is larger, end becomes start plus the calculator's unit
        // difference instead. For example, for MONTH with start field 10, a later-year maximum,
        // and a difference of 3, end is 13, not the maximum's raw month.
        int distance;
        int startRange = 0;
        int endRange = 0;

        if (this.dateTimeType == DateTimeType.YEAR)
        {
            endRange = this.maximumDate.get(Calendar.YEAR);
            startRange = this.minimumDate.get(Calendar.YEAR);
        }
        else
            if (this.dateTimeType == DateTimeType.MONTH)
            {

                endRange = this.maximumDate.get(Calendar.MONTH);
                startRange = this.minimumDate.get(Calendar.MONTH);

                if (this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                        .get(Calendar.YEAR))
                {
                    distance = (int) this.calculator
                            .getUnitDifference(this.maximumDate,
                                    this.minimumDate, this.dateTimeType);

                    endRange = startRange + distance;
                }

            }
            else if (this.dateTimeType == DateTimeType.DAY)
            {

                endRange = this.maximumDate.get(Calendar.DATE);
                startRange = this.minimumDate.get(Calendar.DATE);

                if (this.maximumDate.get(Calendar.MONTH) > this.minimumDate
                        .get(Calendar.MONTH)
                        || this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                        .get(Calendar.YEAR))
                {
                    distance = (int) this.calculator
                            .getUnitDifference(this.maximumDate,
                                    this.minimumDate, this.dateTimeType);

                    endRange = startRange + distance;
                }

            }
            else if (this.dateTimeType == DateTimeType.HOUR)
            {

                // Calendar.HOUR is the 12-hour field, ranging 0 to 11.
                endRange = this.maximumDate.get(Calendar.HOUR);
                startRange = this.minimumDate.get(Calendar.HOUR);

                if (this.maximumDate.get(Calendar.DATE) > this.minimumDate
                        .get(Calendar.DATE)
                        || this.maximumDate.get(Calendar.MONTH) > this.minimumDate
                        .get(Calendar.MONTH)
                        || this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                        .get(Calendar.YEAR))
                {

                    distance = (int) this.calculator
                            .getUnitDifference(this.maximumDate,
                                    this.minimumDate, this.dateTimeType);

                    endRange = startRange + distance;
                }

            }
            else if (this.dateTimeType == DateTimeType.MINUTE)
            {

                endRange = this.maximumDate.get(Calendar.MINUTE);
                startRange = this.minimumDate.get(Calendar.MINUTE);

                if (this.maximumDate.get(Calendar.HOUR) > this.minimumDate
                        .get(Calendar.HOUR)
                        || this.maximumDate.get(Calendar.DATE) > this.minimumDate
                        .get(Calendar.DATE)
                        || this.maximumDate.get(Calendar.MONTH) > this.minimumDate
                        .get(Calendar.MONTH)
                        || this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                        .get(Calendar.YEAR))
                {

                    distance = (int) this.calculator
                            .getUnitDifference(this.maximumDate,
                                    this.minimumDate, this.dateTimeType);

                    endRange = startRange + distance;

                }

            }
            else if (this.dateTimeType == DateTimeType.SECOND)
            {

                endRange = this.maximumDate.get(Calendar.SECOND);
                startRange = this.minimumDate.get(Calendar.SECOND);

                if (this.maximumDate.get(Calendar.MINUTE) > this.minimumDate
                        .get(Calendar.MINUTE)
                        || this.maximumDate.get(Calendar.HOUR) > this.minimumDate
                        .get(Calendar.HOUR)
                        || this.maximumDate.get(Calendar.DATE) > this.minimumDate
                        .get(Calendar.DATE)
                        || this.maximumDate.get(Calendar.MONTH) > this.minimumDate
                        .get(Calendar.MONTH)
                        || this.maximumDate.get(Calendar.YEAR) > this.minimumDate
                        .get(Calendar.YEAR))
                {

                    distance = (int) this.calculator
                            .getUnitDifference(this.maximumDate,
                                    this.minimumDate, this.dateTimeType);

                    endRange = startRange + distance;

                }
            }

        // With no interval set, spans wider than 10 units get the base class's calculated
        // interval, otherwise 1; for example start 3 and end 27 give calculateInterval(24), while
        // start 3 and end 9 give 1.
        if (super.interval == 0)
        {
            if ((endRange - startRange) > 10)
            {
                super.calculateInterval((float) endRange - startRange);
            }
            else
            {
                super.interval = 1;
            }
        }

        // Minimum and maximum now hold unit positions, not times, and label positions are compared
        // against them.
        super.maximum = endRange;
        super.minimum = startRange;

        // Hidden labels skip both positioning and automatic label generation.
        if (!super.labels.isVisible())
        {
            return;
        }
        this.positionLabels();

        if (super.labels.getAutoLabels())
        {

            final DateTimeXAxisLabelList labelList = new DateTimeXAxisLabelList();
            // Both dates are cloned so stepping tempCal forward never changes the axis bounds.
            final Calendar maxDate = (Calendar) this.maximumDate.clone();
            DateTimeXAxisLabel autoLabel;
            Calendar tempCal = (Calendar) this.minimumDate.clone();

            // distance is reused as the running position of the next generated label, starting at
            // the minimum's field value.
            distance = startRange;

            while (tempCal.getTimeInMillis() <= maxDate.getTimeInMillis())
            {
                // With a label format, the text is the formatted date and the label gets its own
                // copy of the Calendar. Without one, the text is the numeric position.
                if (super.getLabelFormat() != null)
                {
                    autoLabel = new DateTimeXAxisLabel(new SimpleDateFormat(
                            super.labelListFormat).format(tempCal.getTime()),
                            (Calendar) tempCal.clone());
                }
                else
                {
                    autoLabel = new DateTimeXAxisLabel(String.valueOf(distance),
                            tempCal);
                }

                // Calendar.add carries overflow into coarser fields, so stepping past a month or
                // year end stays correct.
                if (this.dateTimeType == DateTimeType.YEAR)
                {
                    tempCal.add(Calendar.YEAR, (int) this.interval);
                }
                else
                {
                    if (this.dateTimeType == DateTimeType.MONTH)
                    {
                        tempCal.add(Calendar.MONTH, (int) this.interval);

                    }
                    else if (this.dateTimeType == DateTimeType.DAY)
                    {
                        tempCal.add(Calendar.DATE, (int) this.interval);

                    }
                    else if (this.dateTimeType == DateTimeType.HOUR)
                    {
                        tempCal.add(Calendar.HOUR, (int) this.interval);

                    }
                    else if (this.dateTimeType == DateTimeType.MINUTE)
                    {
                        tempCal.add(Calendar.MINUTE, (int) this.interval);

                    }
                    else if (this.dateTimeType == DateTimeType.SECOND)
                    {
                        tempCal.add(Calendar.SECOND, (int) this.interval);

                    }
                }

                labelList.add(autoLabel);

                // Positions run start, start + interval, start + 2 × interval and so on, matching
                // the unit scale set above.
                autoLabel.setPosition(distance);

                distance += (int) this.interval;

            }

            // The loop leaves distance one interval past the last label, so subtracting it sets
            // the maximum to the last label's position. For example, with start 0 and interval 2,
            // labels at 0, 2 and 4 end with distance 6 and maximum 4.
            super.maximum = distance - this.interval;
            super.setLabels(labelList);

        }
        else
        {
            // User-supplied labels keep the positions given by positionLabels and are then passed
            // to the base normalizeLabels.
            super.normalizeLabels();
        }
    }

    /**
     * Explicit min/max replace the current bounds outright. Otherwise each label's date widens
     * them. If only one of min and max is set, the other bound becomes null and computeRange takes
     * its early-return path.
     */
    private void updateDatesFromLabels()
    {
        if (this.min != this.max)
        {
            super.minimumDate = this.min;
            super.maximumDate = this.max;
            return;
        }

        DateTimeXAxisLabel label;

        for (int i = 0; i < super.labels.size(); i++)
        {
            label = (DateTimeXAxisLabel) super.labels.getLabel(i);

            // The first label seeds any null bound, so the before/after checks never compare
            // against null.
            if (super.minimumDate == null)
            {
                super.minimumDate = label.getValue();
            }

            if (super.maximumDate == null)
            {
                super.maximumDate = label.getValue();
            }

            if (label.getValue().before(super.minimumDate))
            {
                super.minimumDate = label.getValue();
            }

            if (label.getValue().after(super.maximumDate))
            {
                super.maximumDate = label.getValue();
            }
        }
    }

    /**
     * Positions every label that has no position yet by its distance from the
     * minimum date.
     */
    private void positionLabels()
    {
        // Positions are whole units from the minimum date, rounded to the nearest unit; a label
        // 2.6 units after the minimum gets position 3. Labels already positioned keep their
        // positions.
        final Calendar baseDate;

        baseDate = super.minimumDate;

        DateTimeXAxisLabel label;

        for (int i = 0; i < super.labels.size(); i++)
        {
            label = (DateTimeXAxisLabel) super.labels.getLabel(i);
            if (!label.isPositioned())
            {
                final int diff = (int) Math.round(this.calculator
                        .getUnitDifference(label.getValue(), baseDate,
                                this.dateTimeType));
                label.setPosition(diff);
            }
        }

    }

    /**
     * Returns the minimum date of the series of this axis
     *
     * @return Calendar minimum date
     */
    public Calendar getSeriesMinimum()
    {

        final Calendar min;
        // Without a plot area there is no series to read, so null is returned instead of a date.
        if (super.getPlotArea() == null)
        {
            min = null;
        }
        else
        {
            min = super.getPlotArea().getSeries().getEarliestDate(this);
        }

        return min;
    }

    /**
     * Returns the maximum date of the series of this axis
     *
     * @return Calendar maximum date
     */
    public Calendar getSeriesMaximum()
    {

        final Calendar max;
        if (super.getPlotArea() == null)
        {
            max = null;
        }
        else
        {
            max = super.getPlotArea().getSeries().getLatestDate(this);
        }

        return max;
    }

    /**
     * Returns the calculator used to figure out the axis scale.
     *
     * @return ScaleCalculator The calculator used to figure out the axis scale.
     */
    public ScaleCalculator getCalculator()
    {
        return this.calculator;
    }

    /**
     * Sets the interval value.
     *
     * @param interval New interval value.
     */
    @Override
    public void setIntervalValue(final float interval)
    {
        super.setIntervalValue(interval);
    }

    /** Takes the dates of the series into the axis range (see includeSeries). */
    @Override
    public void bindSeries(final XYSeries series)
    {
        includeSeries(series);
    }

    /** Computes the range and the labels (see computeRange). */
    @Override
    public void recalculate()
    {
        computeRange();
    }

    /**
     * Calculates the maximum and minimum values of the axis from the data.
     */
    @Override
    public void includeSeries(final XYSeries series)
    {
        // Stacked series compute their stack and its limits before their dates are read here.
        if (series instanceof StackedSeries)
        {
            ((StackedSeries) series).computeStack();
            ((StackedSeries) series).computeStackLimits();
        }

        // A bound that is still null takes the series date even if that is null. A bound already
        // set is only widened, and a null series date leaves it as is.
        if (super.minimumDate == null)
        {
            super.minimumDate = series.getMinDate();
        }
        else if (series.getMinDate() != null)
        {
            if (series.getMinDate().before(super.minimumDate))
            {
                super.minimumDate = series.getMinDate();
            }
        }

        if (super.maximumDate == null)
        {
            super.maximumDate = series.getMaxDate();
        }
        else if (series.getMaxDate() != null)
        {
            if (series.getMaxDate().after(super.maximumDate))
            {
                super.maximumDate = series.getMaxDate();
            }
        }

    }

    /**
     * Returns the interval value.
     *
     * @return Current interval value.
     */
    @Override
    public float getIntervalValue()
    {
        return super.getIntervalValue();
    }

    /**
     * Computes the range of dates, and calculates the labels and their
     * positions.
     */
    @Override
    public void computeRange()
    {

        // With no dates from any series, the axis defaults to a four-day window ending at the
        // current moment; labels or explicit bounds may then widen or replace it.
        if (super.maximumDate == null && super.minimumDate == null)
        {
            super.maximumDate = Calendar.getInstance();

            final Calendar minimumDate = Calendar.getInstance();
            minimumDate.add(Calendar.DATE, -4);
            super.minimumDate = minimumDate;
        }

        this.updateDatesFromLabels();

        // When a bound is still missing, no date math is possible, so only the interval is derived
        // from the numeric minimum and maximum; labels are left untouched.
        if (super.minimumDate == null || super.maximumDate == null)
        {
            if (super.interval == 0)
            {

                if ((super.maximum - super.minimum) > 10)
                {
                    super.calculateInterval(super.maximum - super.minimum);
                }
                else
                {
                    super.interval = 1;

                }

            }
            return;
        }

        // Checks run in order: reversed bounds first, then equal Calendars (same instant and same
        // calendar settings), then type selection.
        if (super.maximumDate.before(super.minimumDate))
        {
            throw new GeneratorException(DateTimeXAxis.messages[Integer.parseInt(
                    "1")]);
        }
        else if (super.maximumDate.equals(super.minimumDate))
        {
            throw new GeneratorException(DateTimeXAxis.messages[Integer.parseInt(
                    "0")]);
        }
        else if (this.dateTimeType == DateTimeType.UNDEFINED)
        {

            this.dateTimeType = this.calculator.getSpanType(super.maximumDate,
                    super.minimumDate);
        }

        // Reached as UNDEFINED only when the calculator could find no span type for the two dates.
        if (this.dateTimeType != DateTimeType.UNDEFINED)
        {

            this.calculateRange();

        }
        else
        {
            throw new GeneratorException(DateTimeXAxis.messages[Integer.parseInt(
                    "2")]);
        }
    }

    /**
     * Gets the date time type of this DateTimeXAxis
     *
     * @return DateTimeType The date time type of this DateTimeXAxis
     */
    public DateTimeType getDateTimeType()
    {
        return this.dateTimeType;
    }

    /**
     * Returns the interval between labels along an axis.
     *
     * @return The interval for label display.
     */
    public float getInterval()
    {
        // Rounds the base interval to the nearest whole unit, halves rounding up, so 2.5 becomes
        // 3.
        return Math.round(super.getInterval());
    }

    /**
     * Gets the labels for this DateTimeXAxis
     *
     * @return DateTimeXAxisLabelList The list containing labels for the
     * DateTimeAxis
     */
    public DateTimeXAxisLabelList getLabels()
    {
        return (DateTimeXAxisLabelList) super.labels;
    }

    /**
     * Returns the maximum value of the axis.
     *
     * @return Calendar The maximum date value by when limit calculation by series
     * min and max
     */
    public Calendar getMax()
    {
        return this.max;
    }

    /**
     * Returns the minimum value of the axis.
     *
     * @return Calendar The minimum date value by when limit calculation by series
     * min and max
     */
    public Calendar getMin()
    {
        return this.min;
    }

    /**
     * Sets the date time type of this DateTimeXAxis
     *
     * @param dateTimeType The date time type of this DateTimeXAxis
     */
    public void setDateTimeType(final DateTimeType dateTimeType)
    {
        // Setting a type before computeRange fixes the unit used for positions and stepping,
        // instead of letting the calculator choose it.
        this.dateTimeType = dateTimeType;
    }

    /**
     * Sets the interval between labels along an axis.
     *
     * @param interval The interval for label display.
     */
    public void setInterval(int interval)
    {
        super.setInterval((float) interval);
    }

    /**
     * Sets the maximum value of the axis.
     *
     * @param max The maximum date value by when limit calculation by series min
     *            and max
     */
    public void setMax(Calendar max)
    {
        // Takes effect in computeRange only when the stored min is a different object.
        this.max = max;
    }

    /**
     * Sets the minimum value of the axis.
     *
     * @param min The minimum date value by when limit calculation by series max
     *            and min
     */
    public void setMin(Calendar min)
    {
        this.min = min;
    }

    /**
     * Changes each char in place by XOR with the key and a position-based value that repeats every
     * seven chars, then returns the interned string.
     */
    private static String keyedString(int key, char[] arr)
    {
        int len = arr.length;
        for (int i = 0; len > i; i++)
        {
            int xorVal;
            switch (i % 7)
            {
                case 0:
                    xorVal = 5;
                    break;
                case 1:
                    xorVal = 20;
                    break;
                case 2:
                    xorVal = 107;
                    break;
                case 3:
                    xorVal = 51;
                    break;
                case 4:
                    xorVal = 51;
                    break;
                case 5:
                    xorVal = 8;
                    break;
                default:
                    xorVal = 53;
            }

            arr[i] = (char) (key ^ arr[i] ^ xorVal);
        }
        return new String(arr).intern();
    }

    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-character input gets this extra XOR before being returned.
        if (chars.length == 1)
        {
            chars[0] = (char) ((int) chars[0] ^ Integer.parseInt("53"));
        }
        return chars;
    }
}
