/*
 * Keeps the series of one plot area in add order and prepares them as they are added: it attaches
 * the plot area, gives the series a legend and label, fills in a default color or marker, numbers
 * it within its chart family, and picks and registers its X and Y axes. Axes and other callers
 * then query the list through the min/max value, position and date scans, which look only at XY
 * series bound to the given axis and let stacked series recompute their figures first. drawSeries
 * sizes pies to a common radius, then paints behind-axis series, the axes, the remaining series
 * and the overlays in that order. The color, marker and index counters belong to the instance, so
 * defaults depend on the order of add calls.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One instance serves one PlotArea, given to the constructor; every series passed to either add
 * overload gets setPlotArea with that same object.
 */
public class SeriesList
{

    /**
     * Messages for the GeneratorExceptions raised by the add overloads: the StackedSeries overload
     * uses entry 0 and the SeriesBase overload entry 1. The static initializer fills the array
     * once, at class load.
     */
    static final private String errorMessages[];
    // Values used for automatic selection of series colors.
    private int colorIndex = 0;
    /**
     * Owner of the axis collections: configureAxes registers series axes and takes default axes
     * from them, and drawSeries draws them between the two series passes.
     */
    private PlotArea plotArea;
    /**
     * Series in the order they were added, as a raw ArrayList, so every read casts to SeriesBase;
     * that order sets both the drawing order and the order in which the scans meet series.
     */
    private ArrayList seriesList;
    /**
     * Next index for an indexed column series; assignSeriesIndex reads it and then raises it, so
     * the first such series gets 0 and the second gets 1.
     */
    private int indexedColumnIndex = 0;
    /**
     * Next index for a date-time column series; no other type shares this counter.
     */
    private int dateTimeColumnIndex = 0;
    /**
     * Next index for an indexed bar series.
     */
    private int indexedBarIndex = 0;
    /**
     * Next index for a date-time bar series.
     */
    private int dateTimeBarIndex = 0;
    /**
     * Shared by indexed stacked column and indexed 100 percent stacked column series, so the two
     * kinds are numbered in one sequence.
     */
    private int indexedStackedColumnIndex = 0;
    /**
     * Shared by date-time stacked column and date-time 100 percent stacked column series.
     */
    private int dateTimeStackedColumnIndex = 0;
    /**
     * Position in the marker cycle of nextMarker; applyDefaults draws from it only for scatter
     * series that have no marker yet.
     */
    private int markerIndex = 0;
    /**
     * Rows that nextColor reads as red, green and blue base bytes, chosen by colorIndex modulo the
     * row count; the constructor assigns it again, and when it has no rows nextColor uses a zero
     * base.
     */
    private byte colorTable[][] =
    {};
    /**
     * Shared by indexed stacked bar and indexed 100 percent stacked bar series.
     */
    private int indexedStackedBarIndex = 0;
    /**
     * Shared by date-time stacked bar and date-time 100 percent stacked bar series.
     */
    private int dateTimeStackedBarIndex = 0;
    /**
     * Count of pie series added, kept as a float; a pie takes the current value, truncated, as its
     * index before the count rises, and any value above zero makes drawSeries normalize pie radii
     * before drawing.
     */
    private float piePosition = 0;

    static
    {
        // Each part of the encoded text is preceded by its length.
        String decoded[] = new String[2];
        int index = 0;
        int length = "".length();
        int offset = -1;
        char partLength = '1';
        while(true)
        {
            int start = offset + 1;
            String s = decryptString(55, stringToChars(""));
            int nextIndex = index + 1;
            decoded[index] = s;
            offset = partLength + start;
            if(offset >= length)
            {
                break;
            }
            partLength = "".charAt(offset);
            index = nextIndex;
        }
        errorMessages = decoded;
    }

    /**
     * Works on the array in place: each char is XORed with the key and with one of seven constants
     * chosen by its position modulo 7, and the result becomes an interned String. Running it again
     * with the same key on the output restores the input, because XOR undoes itself.
     */
    private static String decryptString(int key, char chars[])
    {
        int length = chars.length;
        for (int k = 0; length > k; k++)
        {
            int l;
            switch(k % 7)
            {
            case 0: // '\0'
                l = 39;
                break;

            case 1: // '\001'
                l = 42;
                break;

            case 2: // '\002'
                l = 10;
                break;

            case 3: // '\003'
                l = 123;
                break;

            case 4: // '\004'
                l = 23;
                break;

            case 5: // '\005'
                l = 104;
                break;

            default:
                l = 61;
                break;
            }
            chars[k] = (char)(l ^ key ^ chars[k]);
        }

        return (new String(chars)).intern();
    }

    /**
     * toCharArray gives a new array, so the caller may change it freely; only a one-char string
     * also has that char XORed with 0x3D, and longer strings come back as copied.
     */
    private static char[] stringToChars(String s0)
    {
        char[] s1 = s0.toCharArray();
        if (s1.length == 1)
            s1[0] ^= 0x3D;
        return s1;
    }

    /**
     * Returns its argument unchanged, so each catch that rethrows through it sends on the very
     * GeneratorException it caught.
     */
    private static GeneratorException unwrapException(GeneratorException re)
    {
        return re;
    }

    /**
     * Number of pie series counted so far by assignSeriesIndex, as a float; drawSeries treats any
     * positive value as "pies present".
     */
    public float getPiePosition()
    {
        return piePosition;
    }

    // Constructor
    public SeriesList(PlotArea plotArea)
    {
        XYSeries.getProbe();
        try
        {
            // Replaces the field's initial table for this instance before any series can be added,
            // so nextColor never sees a table shared with another SeriesList.
            colorTable = (new byte[][]
                    {});
            this.plotArea = plotArea;
            seriesList = new ArrayList();
            if(Resource.getMode() != 0)
            {
                XYSeries.setProbe(new int[3]);
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * Earliest getMinDate among XY series that use the axis as either their X or their Y axis;
     * returns null when no matching series has a date. A stacked series runs calculateEarliestDate
     * before its date is read, so the value compared is the one just computed.
     */
    public Calendar getEarliestDate(Axis axis)
    {
        Calendar earliest = null;
        int probe[] = XYSeries.getProbe();
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis))
                    {
                        if(series instanceof StackedSeries)
                        {
                            ((StackedSeries)series).calculateEarliestDate();
                        }

                        boolean compare = true;
                        // The first matching series seeds the result even when its date is null;
                        // while the result stays null, the next matching series replaces it.
                        if(earliest == null)
                        {
                            earliest = series.getMinDate();
                            compare = probe == null;
                        }

                        // A series without a date is skipped, which also keeps before from being
                        // called on null; an equal date does not replace the earlier one, so the
                        // first series found keeps it.
                        if(compare && series.getMinDate() != null && series.getMinDate().before(earliest))
                        {
                            earliest = series.getMinDate();
                        }
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        return earliest;
    }

    /**
     * Sets where the next call to nextColor starts; 0 to 39 fall in one of its five shade bands,
     * while other values leave its fraction at 0 and give 255, 255, 255.
     */
    void setColorIndex(int i)
    {
        colorIndex = i;
    }

    /**
     * Paint order is fixed: pie radii are settled first, then series drawn behind the axes, then
     * the Y axes and the X axes, then the other series, and finally the overlays, so later layers
     * cover earlier ones.
     */
    public void drawSeries(PageWriter pageWriter)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            // Runs only if a pie series was added, so that all pies have their final radius before
            // the first draw call.
            if(piePosition > 0)
            {
                normalizePieRadii();
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        // First pass: only series whose getDrawBehindAxis is true, so the axes drawn next paint
        // over them.
        for(int i = 0; i < seriesList.size(); i++)
        {
            SeriesBase seriesBase = (SeriesBase)seriesList.get(i);
            try
            {
                if(seriesBase.getDrawBehindAxis())
                {
                    seriesBase.draw(pageWriter);
                }
            }
            catch(GeneratorException re)
            {
                throw unwrapException(re);
            }
            if(probe == null)
            {
                break;
            }
        }

        // The axes are drawn between the two series passes; Y axes go before X axes, so an X axis
        // covers a Y axis where the two overlap.
        plotArea.getYAxes().draw(pageWriter);
        plotArea.getXAxes().draw(pageWriter);
        // Second pass: the series not drawn in the first pass, painted on top of the axes.
        for(int i = 0; i < seriesList.size(); i++)
        {
            SeriesBase seriesBase = (SeriesBase)seriesList.get(i);
            try
            {
                if(!seriesBase.getDrawBehindAxis())
                {
                    seriesBase.draw(pageWriter);
                }
            }
            catch(GeneratorException re)
            {
                throw unwrapException(re);
            }
            if(probe == null)
            {
                break;
            }
        }

        // Overlays come after both passes and the axes, in add order, so no series body or axis
        // covers them.
        for(int i = 0; i < seriesList.size(); i++)
        {
            SeriesBase seriesBase = (SeriesBase)seriesList.get(i);
            seriesBase.drawOverlay(pageWriter);
            if(probe == null)
            {
                break;
            }
        }

    }

    // Assigns a legend to the element (the chart's first legend or a new one) and adds its legend label.
    void initLegend(PlotAreaElement plotAreaElement)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            // Only a SeriesBase that still has no legend gets one; an element that arrives with a
            // legend already set keeps it.
            if((plotAreaElement instanceof SeriesBase) && plotAreaElement.getLegend() == null)
            {
                boolean assigned = false;
                if(plotAreaElement.getPlotArea().getChart().getLegends().size() > 0)
                {
                    Legend legend = plotAreaElement.getPlotArea().getChart().getLegends().getLegend(0);
                    plotAreaElement.setLegend(legend);
                    assigned = probe != null;
                }
                if(!assigned)
                {
                    plotAreaElement.setLegend(plotAreaElement.getPlotArea().getChart().getLegends().add());
                }
            }
            // Stacked and pie series stop here: they get a legend but no label of their own from
            // this method.
            if(plotAreaElement instanceof StackedSeries || (plotAreaElement instanceof PieSeries))
            {
                return;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        // Read after the block above, so a series that just got a legend uses it here.
        Legend legend = plotAreaElement.getLegend();
        LegendLabel legendLabel = null;
        // The label is built from the element's name and from the font, font size, text color and
        // alignment its legend has at this moment, and the element keeps a reference to it.
        if(plotAreaElement instanceof LegendXYSeries)
        {
            legendLabel = new LegendLabel(((LegendXYSeries)plotAreaElement).getName(), plotAreaElement.getLegend().getFont(), plotAreaElement.getLegend().getFontSize(), plotAreaElement.getLegend().getTextColor(), plotAreaElement.getLegend().getAlign());
            ((LegendXYSeries)plotAreaElement).setLegendLabel(legendLabel);
        }
        else if(plotAreaElement instanceof SeriesElement)
        {
            legendLabel = new LegendLabel(((SeriesElement)plotAreaElement).getName(), plotAreaElement.getLegend().getFont(), plotAreaElement.getLegend().getFontSize(), plotAreaElement.getLegend().getTextColor(), plotAreaElement.getLegend().getAlign());
            ((SeriesElement)plotAreaElement).setLegendLabel(legendLabel);
        }
        // The label points back to its element and is appended to the legend's list, so labels
        // appear in the order their elements were added.
        legendLabel.setPlotAreaElement(plotAreaElement);
        legend.getLegendLabelList().addLabel(legendLabel);
    }

    // Assigns the series index if the series is indexed.
    void assignSeriesIndex(SeriesBase elem)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            // Each family has its own counter, read and then raised; for example the third indexed
            // column series added gets 2.
            if(elem instanceof IndexedColumnSeries)
            {
                ((IndexedColumnSeries)elem).setSeriesIndex(indexedColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTimeColumnSeries)
            {
                ((DateTimeColumnSeries)elem).setSeriesIndex(dateTimeColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof IndexedBarSeries)
            {
                ((IndexedBarSeries)elem).setSeriesIndex(indexedBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTimeBarSeries)
            {
                ((DateTimeBarSeries)elem).setSeriesIndex(dateTimeBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof IndexedStackedColumnSeries)
            {
                ((IndexedStackedColumnSeries)elem).setSeriesIndex(indexedStackedColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTimeStackedColumnSeries)
            {
                ((DateTimeStackedColumnSeries)elem).setSeriesIndex(dateTimeStackedColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof IndexedStackedBarSeries)
            {
                ((IndexedStackedBarSeries)elem).setSeriesIndex(indexedStackedBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTimeStackedBarSeries)
            {
                ((DateTimeStackedBarSeries)elem).setSeriesIndex(dateTimeStackedBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            // Same counter as the plain indexed stacked column series, so a stacked and then a 100
            // percent stacked column series get 0 and 1, not 0 and 0.
            if(elem instanceof Indexed100PercentStackedColumnSeries)
            {
                ((Indexed100PercentStackedColumnSeries)elem).setSeriesIndex(indexedStackedColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTime100PercentStackedColumnSeries)
            {
                ((DateTime100PercentStackedColumnSeries)elem).setSeriesIndex(dateTimeStackedColumnIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof Indexed100PercentStackedBarSeries)
            {
                ((Indexed100PercentStackedBarSeries)elem).setSeriesIndex(indexedStackedBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            if(elem instanceof DateTime100PercentStackedBarSeries)
            {
                ((DateTime100PercentStackedBarSeries)elem).setSeriesIndex(dateTimeStackedBarIndex++);
                if(probe != null)
                {
                    return;
                }
            }
            // Pie series take the pie count as index; the first pie gets 0 and leaves piePosition
            // at 1, which later switches on radius normalization in drawSeries.
            if(elem instanceof PieSeries)
            {
                ((PieSeries)elem).setSeriesIndex((int)piePosition++);
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    // Assigns the axes and configures their tick marks.
    void configureAxes(XYSeries xySeries)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            // X-Axis Assignment
            xAxisAssignment:
            {
                // An axis already set on the series is kept and registered with the plot area's X
                // axes instead of being replaced by a default.
                if(xySeries.getXAxis() != null)
                {
                    plotArea.getXAxes().add(xySeries.getXAxis());
                    if(probe != null)
                    {
                        break xAxisAssignment;
                    }
                }
                // Bar and scatter series measure along X, so they take the default numeric X axis;
                // for bars the category axis is Y, chosen below.
                if(xySeries instanceof BarSeries || (xySeries instanceof XYScatterSeries))
                {
                    xySeries.setXAxis(plotArea.getXAxes().getDefaultNumericAxis());
                    if(probe != null)
                    {
                        break xAxisAssignment;
                    }
                }
                // A stacked series chooses its X axis itself through configureXAxis.
                if(xySeries instanceof StackedSeries)
                {
                    ((StackedSeries)xySeries).configureXAxis();
                    if(probe != null)
                    {
                        break xAxisAssignment;
                    }
                }
                // Date-time series that reach this point take the default date-time X axis; every
                // other series falls through to the default indexed axis.
                if(isDateTimeSeries(xySeries))
                {
                    xySeries.setXAxis(plotArea.getXAxes().getDefaultDateTimeAxis());
                    if(probe != null)
                    {
                        break xAxisAssignment;
                    }
                }
                xySeries.setXAxis(plotArea.getXAxes().getDefaultIndexedAxis());
            }

            // Y-Axis Assignment
            yAxisAssignment:
            {
                // As for X: an axis already set on the series is kept and added to the plot area's
                // Y axes.
                if(xySeries.getYAxis() != null)
                {
                    plotArea.getYAxes().add(xySeries.getYAxis());
                    if(probe != null)
                    {
                        break yAxisAssignment;
                    }
                }
                // A bar series has its categories on Y: the default date-time Y axis for the
                // date-time kinds, otherwise the default indexed Y axis.
                if(xySeries instanceof BarSeries)
                {
                    if(isDateTimeSeries(xySeries))
                    {
                        xySeries.setYAxis(plotArea.getYAxes().getDefaultDateTimeAxis());
                        if(probe != null)
                        {
                            break yAxisAssignment;
                        }
                    }
                    xySeries.setYAxis(plotArea.getYAxes().getDefaultIndexedAxis());
                    if(probe != null)
                    {
                        break yAxisAssignment;
                    }
                }
                // A stacked series chooses its Y axis itself through configureYAxis.
                if(xySeries instanceof StackedSeries)
                {
                    ((StackedSeries)xySeries).configureYAxis();
                    if(probe != null)
                    {
                        break yAxisAssignment;
                    }
                }
                // Everything else, including column, line, area and scatter series, measures
                // values on the default numeric Y axis.
                xySeries.setYAxis(plotArea.getYAxes().getDefaultNumericAxis());
            }
            // Runs once both axes are in place, so a stacked series can finish its setup with its
            // X and Y axes known.
            if(xySeries instanceof StackedSeries)
            {
                ((StackedSeries)xySeries).finishAxisConfiguration();
            }

            // Setting the placement of the Major Tic Marks
            xySeries.getXAxis().ensureMajorTickMarks();
            // Minor tick marks are set only on numeric or percentage X axes; indexed and date-time
            // axes get major tick marks only.
            if(xySeries.getXAxis() instanceof NumericXAxis || (xySeries.getXAxis() instanceof PercentageXAxis))
            {
                // And setting the placement of the Minor Tic Marks if the Axis is numeric
                xySeries.getXAxis().ensureMinorTickMarks();
            }

            xySeries.getYAxis().ensureMajorTickMarks();
            // Same rule for the Y axis as for the X axis above.
            if(xySeries.getYAxis() instanceof NumericYAxis || (xySeries.getYAxis() instanceof PercentageYAxis))
            {
                xySeries.getYAxis().ensureMinorTickMarks();
            }
            // Column and bar series adjust their category axis.
            if(xySeries instanceof ColumnSeries || (xySeries instanceof StackedColumnSeries) || (xySeries instanceof Stacked100PercentColumnSeries))
            {
                // Column types have their categories on X, so the X axis gets the default offset;
                // bar types below offset their Y axis instead.
                xySeries.getXAxis().applyDefaultOffset();
            }

            if(xySeries instanceof BarSeries || (xySeries instanceof StackedBarSeries) || (xySeries instanceof Stacked100PercentBarSeries))
            {
                xySeries.getYAxis().applyDefaultOffset();
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * Compares by identity, so an axis object that is equal to but distinct from the series' axis
     * does not match; every scan below depends on this test.
     */
    boolean isOnAxis(XYSeries series, Axis axis)
    {
        return series.getXAxis() == axis || series.getYAxis() == axis;
    }

    /**
     * Rejects a series already in the list, using ArrayList.contains, which compares by equals.
     * The order of steps matters: setPlotArea must come before initLegend, which reaches the chart
     * through the series' plot area, and color and index are assigned before configureAxes picks
     * axes by series type.
     */
    public void add(SeriesBase series)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            if(seriesList.contains(series))
            {
                throw new GeneratorException(errorMessages[1]);
            }

            seriesList.add(series);
            series.setPlotArea(plotArea);
            initLegend(series);
            applyDefaults(series);
            assignSeriesIndex(series);
            if(series instanceof XYSeries)
            {
                configureAxes((XYSeries)series);
            }
            // A pie's elements get their defaults only after the pie itself has been added and
            // prepared.
            if(series instanceof PieSeries)
            {
                ((PieSeries)series).getElements().applyDefaults();
                if(probe == null)
                {
                    throw new GeneratorException(errorMessages[1]);
                }
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * Java picks this overload at compile time only when the argument's static type is
     * StackedSeries; a stacked series passed as SeriesBase goes to the other overload, which also
     * runs applyDefaults but does not call initialize.
     */
    public void add(StackedSeries series)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            if(seriesList.contains(series))
            {
                throw new GeneratorException(errorMessages[0]);
            }

            seriesList.add(series);
            series.setPlotArea(plotArea);
            initLegend(series);
            assignSeriesIndex(series);
            configureAxes(series);
            // initialize runs last, after the series has its legend, index and axes.
            series.initialize();
            if(probe == null)
            {
                throw new GeneratorException(errorMessages[0]);
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * Number of indexed column series numbered so far, one more than the last index handed out.
     */
    int getIndexedColumnIndex()
    {
        return indexedColumnIndex;
    }

    /**
     * Mirrors getEarliestDate with getMaxDate and after(); the local named earliest holds the
     * latest date found, and the result is null when no matching series has a date.
     */
    public Calendar getLatestDate(Axis axis)
    {
        Calendar earliest = null;
        int probe[] = XYSeries.getProbe();
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis))
                    {
                        if(series instanceof StackedSeries)
                        {
                            ((StackedSeries)series).calculateLatestDate();
                        }

                        boolean compare = true;
                        if(earliest == null)
                        {
                            earliest = series.getMaxDate();
                            compare = probe == null;
                        }

                        if(compare && series.getMaxDate() != null && series.getMaxDate().after(earliest))
                        {
                            earliest = series.getMaxDate();
                        }
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        return earliest;
    }

    public void applyDefaults(PlotAreaElement plotAreaElement)
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            // Series with a legend swatch get the next palette color only when none is set, so a
            // color chosen by the user is kept and uses no palette slot.
            if(plotAreaElement instanceof LegendXYSeries)
            {
                LegendXYSeries legendXYSeries = (LegendXYSeries)plotAreaElement;
                if(legendXYSeries.getColor() == null)
                {
                    legendXYSeries.setColor(nextColor());

                }

                boolean continueDefaults = false;
                // Scatter series also get the next marker shape if they have none.
                if(legendXYSeries instanceof XYScatterSeries)
                {
                    XYScatterSeries xYScatterSeries = (XYScatterSeries)legendXYSeries;
                    if(xYScatterSeries.getMarker() == null)
                    {
                        xYScatterSeries.setMarker(nextMarker());
                    }
                    continueDefaults = probe == null;
                }
                if(!continueDefaults)
                {
                    return;
                }
            }
            // Other series elements get a palette color when they lack one, but pie elements are
            // excluded here; addElement colors those.
            if(plotAreaElement instanceof SeriesElement)
            {
                if(!(plotAreaElement instanceof PieSeriesElement))
                {
                    SeriesElement seriesElement = (SeriesElement)plotAreaElement;

                    if(seriesElement.getColor() != null)
                    {
                        return;

                    }

                    seriesElement.setColor(nextColor());
                    if(probe != null)
                    {
                        return;
                    }
                }

            }

            // A pie with a positive border width and no border color gets black; with width 0 the
            // border color stays null.
            if(plotAreaElement instanceof PieSeries)
            {
                if(((PieSeries)plotAreaElement).getBorderWidth() > 0)
                {
                    if(((PieSeries)plotAreaElement).getBorderColor() == null)
                    {
                        ((PieSeries)plotAreaElement).setBorderColor(RgbColor.getBlack());
                    }
                }
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * True for the twelve date-time column, bar, line and area types in their plain, stacked and
     * 100 percent stacked forms; false for all others, scatter series included.
     */
    boolean isDateTimeSeries(XYSeries series)
    {
        int probe[] = XYSeries.getProbe();
        byte usesDateTimeAxis = 0;
        if(series instanceof DateTimeColumnSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeBarSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeLineSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeAreaSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeStackedColumnSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeStackedBarSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeStackedAreaSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTimeStackedLineSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTime100PercentStackedAreaSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTime100PercentStackedLineSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTime100PercentStackedBarSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        if(series instanceof DateTime100PercentStackedColumnSeries)
        {
            usesDateTimeAxis = 1;
            if(probe != null)
            {
                return usesDateTimeAxis == 1;
            }
        }
        return usesDateTimeAxis == 1;
    }

    /**
     * Number of date-time column series numbered so far.
     */
    int getDateTimeColumnIndex()
    {
        return dateTimeColumnIndex;
    }

    /**
     * Smallest getUpperLimit among XY series on the axis, cast to int; returns Integer.MAX_VALUE
     * when no series matches. Stacked series run calculateMinPosition first.
     */
    public int getMinPosition(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        int minPosition = Integer.MAX_VALUE;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                boolean onAxis;
                try
                {
                    onAxis = isOnAxis(series, axis);
                    if(onAxis && series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).calculateMinPosition();
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
                // The cast truncates toward zero: upper limits 3.7 and 5.2 give 3.
                if(onAxis && series.getUpperLimit() < minPosition)
                {
                    minPosition = (int)series.getUpperLimit();
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        return minPosition;
    }

    /**
     * Number of indexed bar series numbered so far.
     */
    int getIndexedBarIndex()
    {
        return indexedBarIndex;
    }

    /**
     * Largest getLowerLimit among XY series on the axis, cast to int; returns -2147483647, one
     * above Integer.MIN_VALUE, when no series matches. Stacked series run calculateMaxPosition
     * first.
     */
    public int getMaxPosition(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        int maxPosition = -2147483647;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                boolean onAxis;
                try
                {
                    onAxis = isOnAxis(series, axis);
                    if(onAxis && series instanceof StackedSeries)
                    {
                        ((StackedSeries)series).calculateMaxPosition();
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
                // Lower limits -1.5 and 2.9 give 2; on its own, -1.5 would give -1, since the cast
                // truncates toward zero.
                if(onAxis && series.getLowerLimit() > maxPosition)
                {
                    maxPosition = (int)series.getLowerLimit();
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        return maxPosition;
    }

    /**
     * Smallest value among XY series on the axis, starting from Float.MAX_VALUE, which is returned
     * unchanged when no series matches; stacked series run calculateMinValue before they are read.
     */
    public float getMinValue(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        float minValue = Float.MAX_VALUE;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis))
                    {
                        if(series instanceof StackedSeries)
                        {
                            ((StackedSeries)series).calculateMinValue();
                        }

                        // Scatter series on a numeric x-axis use their limit instead of the observed minimum.
                        boolean checkObserved = true;
                        if((series instanceof XYScatterSeries) && (axis instanceof NumericXAxis))
                        {
                            checkObserved = false;
                            if(series.getUpperLimit() < minValue)
                            {
                                minValue = series.getUpperLimit();
                                checkObserved = probe == null;
                            }

                        }

                        // For a series that is not a scatter series on a numeric X axis, its
                        // observed minimum is what is compared.
                        if(checkObserved && series.getMinObserved() < minValue)
                        {
                            minValue = series.getMinObserved();

                        }
                    }

                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }

            }
            if(probe == null)
            {
                break;
            }
        }

        return minValue;
    }

    /**
     * Number of date-time bar series numbered so far.
     */
    int getDateTimeBarIndex()
    {
        return dateTimeBarIndex;
    }

    /**
     * Largest value among XY series on the axis; the start value -Float.MAX_VALUE, the most
     * negative finite float, is returned when no series matches. Float.MIN_VALUE would be wrong
     * here, since it is the smallest positive float.
     */
    public float getMaxValue(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        float maxValue = -Float.MAX_VALUE;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis))
                    {
                        if(series instanceof StackedSeries)
                        {
                            ((StackedSeries)series).calculateMaxValue();
                        }

                        // Scatter series on a numeric x-axis use their limit instead of the observed maximum.
                        boolean checkObserved = true;
                        if((series instanceof XYScatterSeries) && (axis instanceof NumericXAxis))
                        {
                            checkObserved = false;
                            if(series.getLowerLimit() > maxValue)
                            {
                                maxValue = series.getLowerLimit();
                                checkObserved = probe == null;
                            }

                        }

                        if(checkObserved && series.getMaxObserved() > maxValue)
                        {
                            maxValue = series.getMaxObserved();

                        }
                    }

                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }

            }
            if(probe == null)
            {
                break;
            }
        }

        return maxValue;
    }

    /**
     * Count covering both indexed stacked column and indexed 100 percent stacked column series.
     */
    int getIndexedStackedColumnIndex()
    {
        return indexedStackedColumnIndex;
    }

    /**
     * Only 100 percent stacked series on the axis count; each runs calculateMinPercentValue before
     * getMinObserved is read. Returns Float.MAX_VALUE when there is none.
     */
    public float getMinPercentValue(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        float minPercentValue = Float.MAX_VALUE;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis) && series instanceof Stacked100PercentSeries)
                    {
                        ((Stacked100PercentSeries)series).calculateMinPercentValue();
                        if(series.getMinObserved() < minPercentValue)
                        {
                            minPercentValue = series.getMinObserved();
                        }
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        return minPercentValue;
    }

    /**
     * Count covering both date-time stacked column and date-time 100 percent stacked column
     * series.
     */
    int getDateTimeStackedColumnIndex()
    {
        return dateTimeStackedColumnIndex;
    }

    /**
     * The index follows add order; ArrayList.get throws IndexOutOfBoundsException outside 0 to
     * size() - 1.
     */
    public SeriesBase getSeries(int i)
    {
        return (SeriesBase)seriesList.get(i);
    }

    /**
     * Returns 100 as soon as a stacked series uses the axis, otherwise 0; more stacked series do
     * not raise it.
     */
    public float getStackingPercent(Axis axis)
    {
        int probe[] = XYSeries.getProbe();
        float percentMultiplier = 0;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                try
                {
                    if(isOnAxis(series, axis))
                    {
                        if(series instanceof StackedSeries)
                        {
                            percentMultiplier = 100;
                        }
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }

            }
            if(probe == null)
            {
                break;
            }
        }

        return percentMultiplier;
    }

    /**
     * Count covering both indexed stacked bar and indexed 100 percent stacked bar series.
     */
    int getIndexedStackedBarIndex()
    {
        return indexedStackedBarIndex;
    }

    /**
     * Count covering both date-time stacked bar and date-time 100 percent stacked bar series.
     */
    int getDateTimeStackedBarIndex()
    {
        return dateTimeStackedBarIndex;
    }

    /**
     * Returns the backing list itself, so a series added through it skips the legend, color, index
     * and axis setup done by add.
     */
    ArrayList getSeriesList()
    {
        return seriesList;
    }

    /**
     * Gives pies without a fixed radius the smallest positive radius that their own layout
     * produced, so these pies draw at one size. For example, laid-out radii 40 and 55 plus a fixed
     * 70 leave the fixed pie at 70 and set the other two to 40.
     */
    void normalizePieRadii()
    {
        int probe[] = XYSeries.getProbe();
        float radius = Float.MAX_VALUE;
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof PieSeries)
            {
                PieSeries series = (PieSeries)seriesList.get(i);
                try
                {
                    // layout runs before getRadius is read, so the radius compared is the one from
                    // this layout.
                    series.layout();

                    // Fixed radii, and radii of zero or below, take no part in choosing the
                    // minimum.
                    if(!series.isRadiusFixed() && series.getRadius() > 0)
                    {
                        if(radius > series.getRadius())
                        {
                            radius = series.getRadius();
                        }
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
            }
            if(probe == null)
            {
                break;
            }
        }

        // Second pass: the minimum is known only after the first pass; if no pie supplied one,
        // Float.MAX_VALUE is what gets assigned.
        for(int i = 0; i < seriesList.size(); i++)
        {
            if((SeriesBase)seriesList.get(i) instanceof PieSeries)
            {
                PieSeries series = (PieSeries)seriesList.get(i);
                try
                {
                    if(!series.isRadiusFixed())
                    {
                        series.assignRadius(radius);
                    }
                }
                catch(GeneratorException re)
                {
                    throw unwrapException(re);
                }
            }
            if(probe == null)
            {
                break;
            }
        }
    }

    /**
     * Needs both axes of an XY series to be set, as configureAxes does during add; a series put
     * into the list some other way reaches bindSeries with whatever axes it holds.
     */
    public void linkSeriesToAxes()
    {
        int probe[] = XYSeries.getProbe();
        for(int i = 0; i < seriesList.size(); i++)
        {
            SeriesBase seriesBase = (SeriesBase)seriesList.get(i);
            if(seriesBase instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesBase;
                XAxis xAxis = series.getXAxis();
                YAxis yAxis = series.getYAxis();
                xAxis.bindSeries(series);
                yAxis.bindSeries(series);
            }
            if(probe == null)
            {
                break;
            }
        }

    }

    /** Gets the largest size of a value of the XY series, whichever its sign. */
    public float getMaxValue()
    {
        // Unlike the axis scans, this one covers XY series on any axis; it returns 0 when there
        // are none. For example, one series from -12 to 5 and another from 0 to 8 give 12.
        float maxValue = 0.0f;
        for(int i = 0; i < seriesList.size(); i++)
        {
            // Stacked series recompute both extremes first, because their absolute values are
            // compared next.
            if(seriesList.get(i) instanceof StackedSeries)
            {
                ((StackedSeries)seriesList.get(i)).calculateMinValue();
                ((StackedSeries)seriesList.get(i)).calculateMaxValue();
            }
            if(seriesList.get(i) instanceof XYSeries)
            {
                XYSeries series = (XYSeries)seriesList.get(i);
                maxValue = Math.max(maxValue, Math.max(Math.abs(series.getMaxObserved()), Math.abs(series.getMinObserved())));
            }
        }
        return maxValue;
    }

    /** Takes the range of each XY series into its axes. */
    public void recalculate()
    {
        // Only the binding is redone here; no ranges are recomputed by this call.
        linkSeriesToAxes();
    }

    /** Gives a pie element added after its series a color of its own and a legend label. */
    void addElement(PieSeriesElement element)
    {
        // Uses a palette slot only when the element has no color, exactly as applyDefaults does
        // for series.
        if(element.getColor() == null)
        {
            element.setColor(nextColor());
        }
        initLegend(element);
    }

    /** A pie element without a border color takes the one of its series. */
    public void resolveBorderColor(PieSeriesElement element)
    {
        // If the series has no border color either, the element stays without one.
        if(element.getBorderColor() == null)
        {
            element.setBorderColor(element.getPieSeries().getBorderColor());
        }
    }

    /**
     * Empties the element lists of pie series whose lists are not already empty; the pie series
     * themselves stay in the list.
     */
    public void clearPieElements()
    {
        int probe[] = XYSeries.getProbe();
        try
        {
            for(int i = 0; i < seriesList.size(); i++)
            {
                if(((SeriesBase)seriesList.get(i) instanceof PieSeries) && ((PieSeries)seriesList.get(i)).getElements().size() > 0)
                {
                    ((PieSeries)seriesList.get(i)).getElements().clear();
                }
                if(probe == null)
                {
                    break;
                }
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
    }

    /**
     * Hands out size-4 markers in a fixed sequence keyed by markerIndex, which advances on every
     * call and goes back to 0.
     */
    Marker nextMarker()
    {
        Marker marker = null;
        switch(markerIndex)
        {
        case 0: 
            marker = Marker.getCircle(4F);
            break;

        case 1: 
            marker = Marker.getDiamond(4F);
            break;

        case 2: 
            marker = Marker.getSquare(4F);
            break;

        case 3: 
            marker = Marker.getSquare(4F);
            break;

        case 4: 
            marker = Marker.getAsterisk(4F);
            break;

        case 5: 
            marker = Marker.getCross(4F);
            break;

        case 6: 
            marker = Marker.getPlus(4F);
            break;

        case 7: 
            marker = Marker.getDash(4F);
            break;
        }
        try
        {
            if(markerIndex++ == 8)
            {
                markerIndex = 0;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        return marker;
    }

    /**
     * Chooses a shade fraction by bands of eight indexes: 0 to 7 give 0.8, 8 to 15 give 0.4, 16 to
     * 23 give 1, 24 to 31 give 0.6, and 32 to 39 give 0.2. It then mixes a base hue, scaled by
     * that fraction, with white, scaled by the rest.
     */
    Color nextColor()
    {
        float fraction = 0;
        if(colorIndex < 8)
        {
            fraction = .8F;
        }
        try
        {
            if((colorIndex > 7) && (colorIndex < 16))
            {
                fraction = .4F;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        try
        {
            if((colorIndex > 15) && (colorIndex < 24))
            {
                fraction = 1;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        try
        {
            if((colorIndex > 23) && (colorIndex < 32))
            {
                fraction = .6F;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        try
        {
            if((colorIndex > 31) && (colorIndex < 40))
            {
                fraction = .2F;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }

        // White share is 255 times (1 - fraction), truncated. For fraction 0.4 it is 153, which
        // exceeds 127, so the byte holds -103; the & 0xFF below gives back 153.
        byte whiteR = (byte)(255 * (1 - fraction));
        byte whiteG = (byte)(255 * (1 - fraction));
        byte whiteB = (byte)(255 * (1 - fraction));

        // An emptied table gives no base hue; the shade of the fraction alone is used then.
        byte[] base = colorTable.length > 0 ? colorTable[colorIndex % colorTable.length] : new byte[3];
        // Base bytes are read unsigned: a stored -56 counts as 200, and 0.4 times 200 gives 80.
        byte fractionR = (byte)(fraction * (base[0] & 0xFF));
        byte fractionG = (byte)(fraction * (base[1] & 0xFF));
        byte fractionB = (byte)(fraction * (base[2] & 0xFF));
        try
        {
            // Advances after the index was used for the band and the table row; reaching 40 starts
            // again at the first band.
            colorIndex++;
            if(colorIndex == 40)
            {
                colorIndex = 0;
            }
        }
        catch(GeneratorException re)
        {
            throw unwrapException(re);
        }
        // Adds the white share and the scaled base: 153 + 80 = 233 in the example above. With
        // fraction 1 the white share is 0 and the base passes through unchanged.
        int red = (whiteR & 0xFF) + (fractionR & 0xFF);
        int green = (whiteG & 0xFF) + (fractionG & 0xFF);
        int blue = (whiteB & 0xFF) + (fractionB & 0xFF);

        return new RgbColor(red, green, blue);
    }

    /**
     * Number of series in the list, counting any added directly through getSeriesList.
     */
    public int size()
    {
        return seriesList.size();
    }

}
