/*
 * Stores the data points of one series in a 100% stacked line chart and draws its line, markers
 * and data labels. Values added through addValue are laid out by populateSamples into a
 * per-position samples array, where Float.MAX_VALUE marks a gap, and computePathCommands then
 * derives move/line commands from those gaps. drawLines walks adjacent pairs of points, sums this
 * series with every earlier series through cumulativeValue, and divides by the per-point totals it
 * is given, so callers pass the same seriesList and totals to all series. With plot-area clipping,
 * drawLines reads pathCommands, so populateSamples and computePathCommands must both run before
 * it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentLineValueList
{


    /**
     * Owning series; supplies the plot area, axes, colours, line style, marker, label and number
     * formats used by every drawing method.
     */
    private Stacked100PercentLineSeriesElement series;

    /**
     * Message for the GeneratorException thrown by addValue, produced once at class load by
     * decodeString.
     */
    private static final String errorMessage = decodeString(1, toCharArray(""));

    /**
     * Raw value objects in insertion order; null until the first addValue, and the source
     * populateSamples reads from.
     */
    private ArrayList values;

    // One sample per point; Float.MAX_VALUE marks a point without a value.
    private float[] samples;

    private ArrayList extraValues;

    // Per point: 'm' starts a path, 'l' continues it, 'x' has no value.
    private char[] pathCommands;

    public Stacked100PercentLineValueList(Stacked100PercentLineSeriesElement series)
    {
        this.series = series;
    }

    /**
     * XORs each character with the key and with a mask that cycles through seven fixed numbers by
     * position, writing into the given array, and returns the interned result.
     */
    private static String decodeString(int key, char[]   chars)
    {
        int    length = chars.length;
        int    index = 0;
        for (; length > index;  index++)
        {
            char    current = chars[index];
            int     mask = 0;
            switch (index % 7)
            {

                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 105;
            }
            chars[index] = (char)(current ^ key ^ mask);
        }
        return (new String(chars)).intern();
    }

    /**
     * Reallocates samples to position + 1 entries and copies the existing samples to the front, so
     * a value whose position lies past the current end can be stored.
     */
    private void growSamples(int position)
    {
        float[] grown = new float[position + 1];
        Resource[] resources = StackedLineValue.getSharedResources();
        
        for (int index = 0;  index < values.size(); index++)
        {
            grown[index] = Float.MAX_VALUE;
            if (resources == null) break;
        }
        System.arraycopy(samples, 0, grown, 0, samples.length);
        samples = grown;
    }

    /**
     * A one-character string is XORed with 105 before decoding; longer strings pass through
     * unchanged.
     */
    private static char[] toCharArray(String text)
    {
        char[]  chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 105;
        }
        return chars;
    }

    /**
     * Returns its argument so catch blocks can write throw rethrow(exception) as a statement.
     */
    private static GeneratorException rethrow(GeneratorException exception)
    {
        return exception;
    }

    /**
     * Sums the samples at pointIndex of series 0 through seriesIndex inclusive, skipping gaps,
     * which gives this series' stacked height before scaling; for example samples 2, gap, 5 with
     * seriesIndex 2 give 7.
     */
    float cumulativeValue(int seriesIndex, int pointIndex, ArrayList seriesList)
    {
        float    total = 0.0f;
        Resource[] resources = StackedLineValue.getSharedResources();
        for (int index = 0;  index <= seriesIndex; index++)
        {
            float sample = ((Stacked100PercentLineSeriesElement)seriesList.get(index)).getValueList().getSampleAt(pointIndex);
            if (sample != Float.MAX_VALUE)
            {
                total += sample;
            }

            if (resources == null) break;
        }
        return total;
    }

    /**
     * Walks back from the series just below this one to the nearest series that has a sample at
     * pointIndex and returns that value's base Y; returns 0 when no earlier series has one or its
     * value object cannot be found.
     */
    float previousValue(ArrayList seriesList, int seriesIndex, int pointIndex)
    {
        Resource[]  resources = StackedLineValue.getSharedResources();
        
        for (int index = seriesIndex - 1;  index >= 0; index--)
        {
            StackedLineSeriesElement element = (StackedLineSeriesElement)seriesList.get(index);
            if (Float.compare(element.getValueList().getSampleAt(pointIndex), Float.MAX_VALUE) != 0)
            {
                // Only the nearest series with a value is consulted; the method returns here
                // whether or not findValue succeeds.
                StackedLineValue value = element.getValueList().findValue(element.getValueList().getSampleAt(pointIndex), pointIndex);
                if (value != null)
                {
                    return value.getBaseY();
                }
                return 0.0f;
            }

            if (resources == null) break;
        }
        return 0.0f;
    }

    /**
     * Exact float comparison; with repeated values the first matching position wins, and no match
     * yields Integer.MAX_VALUE.
     */
    int indexOfSample(float sample)
    {
        Resource[]  resources = StackedLineValue.getSharedResources();
        
        for (int index = 0;  index < samples.length; index++)
        {
            try {
                if (sample == samples[index])
                {
                    return index;
                }
            } catch (GeneratorException exception)
            {
                throw rethrow(exception);
            }
            if (resources == null) break;
        }
        return Integer.MAX_VALUE;
    }

    Stacked100PercentLineSeriesElement getSeries()
    {
        return series;
    }

    /**
     * Finds the value object whose position and value both equal the arguments, with exact float
     * equality, so a sample read back from samples locates the object that produced it. Each
     * subtype keeps its position differently: getPositionIndex for date-time values, getPosition
     * for indexed values, and getIndex, set by populateSamples, for plain ones. Returns null when
     * nothing matches.
     */
    Stacked100PercentLineValue findValue(float sample, int position)
    {
        Resource[]  resources = StackedLineValue.getSharedResources();
        
        for (int index = 0;  index < values.size(); index++)
        {
            Stacked100PercentLineValue value = (Stacked100PercentLineValue)values.get(index);

            if (value instanceof DateTime100PercentStackedLineValue)
            {
            	DateTime100PercentStackedLineValue dateTimeValue;
                try {
					dateTimeValue = (DateTime100PercentStackedLineValue) value;

					if ((dateTimeValue).getPositionIndex() == position)
                    {
                        float dateTimeSample = (dateTimeValue).getValue();
                        
                        if (dateTimeSample == sample)
                        {
                            return value;
                        }
                    }
                } catch (GeneratorException exception)
                {
                    throw rethrow(exception);
                }

                if (resources != null) continue;
            }
            try {
				if (value instanceof Indexed100PercentStackedLineValue)
				{
					Indexed100PercentStackedLineValue indexedValue = (Indexed100PercentStackedLineValue)value;
									if ((indexedValue).getPosition() == position)
					{
						float  indexedSample = (indexedValue).getValue();
						if (indexedSample == sample)
						{
						    return value;
						}
					}

					if (resources != null) continue;
				}
				// Plain values reach this check; their index is the list position recorded by
				// populateSamples.
				if (value.getIndex() == position)
				{
				    if (value.getValue() == sample)
				    {
				        return value;
				    }
				}
			} catch (GeneratorException exception)
			{
				throw rethrow(exception);
			}

            if (resources == null) break;
        }
        return null;
    }

    /**
     * Draws one label per non-gap point at the position its value object already holds. A label
     * set on the value takes precedence over the series label, and points with neither are
     * skipped.
     */
    public void drawLabels(PageWriter writer, float[] totals)
    {
        Resource[] resources = StackedLineValue.getSharedResources();
        PercentageDataLabel     label = null;

        if (series.getDataLabel() != null)
        {
            label = series.getDataLabel();
        }

        PlotArea    plotArea = series.getPlotArea();
        for (int index = 0;  index < samples.length; index++)
        {
            if (Float.compare(samples[index], Float.MAX_VALUE) != 0)
            {
                Stacked100PercentLineValue  value = findValue(samples[index], index);
                if (value == null)
                {
                    continue;
                }

                float   x = value.getPointX();
                float   y = value.getPointY();
                if (value.getDataLabel() != null)
                {
                    label = value.getDataLabel();
                }

                if (label == null)
                {
                    continue;
                }
		        try {
					if (plotArea.getClipToPlotArea())
					{
					    if (plotArea.getClipToPlotArea())
					    {
					        // The 0.001 tolerance keeps a point lying exactly on the plot area's
					        // top or bottom edge from being dropped by float rounding.
					        if (y + 0.001f < plotArea.getY())
					        {
					            continue;
					        }
					        if (y + 0.001f > plotArea.getY() + plotArea.getHeight())
					        {
					            continue;
					        }
					    }
					}
				} catch (GeneratorException exception)
				{
					throw rethrow(exception);
				}

                label.setChart(plotArea.getChart());

                StringBuffer    text = new StringBuffer();
                text.append(label.getPrefix());

                // The series value format is built first; later in the loop the same formatter is
                // switched to the percentage pattern.
                DecimalFormat     format = new DecimalFormat(series.getValueFormat());
                try {
					if (label.getShowValue())
					{
					    text.append(format.format(value.getValue()));
					}

					if (label.getShowPosition())
					{
					    // Each part after the first is preceded by the label separator; the length
					    // test decides whether anything, including the prefix, is already present.
					    if (text.length() > 0)
					    {
					        text.append(label.getSeperator() + series.getXAxis().getLabels().getText(index));
					        if (resources == null) {
					        	text.append(series.getXAxis().getLabels().getText(index));
					        }
					    }
					    else
					    {
					        text.append(series.getXAxis().getLabels().getText(index));
					    }
					}
				} catch (GeneratorException exception)
				{
					throw rethrow(exception);
				}
                if (label.getShowSeries())
                {
                    if (text.length() > 0)
                    {
                        text.append(label.getSeperator() + series.getName());
                        if (resources == null) {
                        	text.append(series.getName());
                        }
                    }
                    else
                    {
                        text.append(series.getName());
                    }
                }
                if (label.getShowPercentage())
                {
                    // A pattern containing '%' makes DecimalFormat multiply by 100 itself, so the
                    // raw fraction is passed; otherwise the code scales it. Value 25 with total
                    // 200 gives 12.5 without '%' and 0.125, shown as 12.5%, with it. A zero total
                    // yields an infinite or NaN result from float division.
                    int percentIndex = series.getPercentageFormat().indexOf('%');
                    format.applyPattern(series.getPercentageFormat());
                    float percentage;
                    if (percentIndex == -1)
                    {
                        percentage = value.getValue() / totals[index] * 100.0f;
                        if (resources == null) {
                        	percentage = value.getValue() / totals[index];
                        }
                    }
                    else
                    {
                        percentage = value.getValue() / totals[index];
                    }

                    if (text.length() > 0)
                    {
                        text.append(label.getSeperator() + format.format(percentage));
                        if (resources == null) {
                        	text.append(format.format(percentage));
                        }
                    }
                    else
                    {
                        text.append(format.format(percentage));
                    }
                }

                text.append(label.getSuffix());
                label.draw(writer, x, y, new String(text));
            }

            if (resources == null) break;
        }
    }

    /**
     * Returns without touching the writer when there are no samples. Otherwise it sets the stroke
     * state once, then draws a segment for each adjacent pair of points where both have a sample
     * and both value objects are found; samples 4, gap, 6, 7 give only the segment from point 2 to
     * 3. Start and end heights are cumulative sums over series 0..seriesIndex, scaled by totals at
     * each point.
     */
    public void drawLines(PageWriter writer, float[] totals, int seriesIndex, ArrayList seriesList)
    {
        PlotArea    plotArea = series.getPlotArea();

        Resource[]  resources = StackedLineValue.getSharedResources();
        boolean     drawn = false;
        try {
			if ((samples == null) || (samples.length <= 0))
			{
			    return;
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        writer.setGraphicsMode();
        writer.setLineWidth(series.getWidth());
        writer.setStrokeColor(series.getColor());
        writer.setLineStyle(series.getLineStyle());
        writer.setLineCap(series.getLineCap());
        writer.setLineJoin(series.getLineJoin());

        // Passed to the segment plotters so only the first drawn segment starts a new path and
        // later ones extend it.
        boolean     first = true;
        try {
			if ((samples != null) && (samples.length > 0))
			{
			    if (plotArea.getClipToPlotArea())
			    {
			        // The clipped branch also passes each point's path command so the value can
			        // decide where the path breaks.
			        for (int index = 0;  index < samples.length - 1; index++)
			        {
			            if (Float.compare(samples[index], Float.MAX_VALUE) == 0)
			            {
			                continue;
			            }
			            if (Float.compare(samples[index + 1], Float.MAX_VALUE) == 0)
			            {
			                continue;
			            }
			            Stacked100PercentLineValue  value = findValue(samples[index], index);
			            Stacked100PercentLineValue  nextValue = findValue(samples[index + 1], index + 1);
			            if ((value == null) || (nextValue == null))
			            {
			                continue;
			            }
			            float   start = cumulativeValue(seriesIndex, index, seriesList);
			            float   end = cumulativeValue(seriesIndex, index + 1, seriesList);

			            value.plotStyledSegment(writer, index, nextValue, totals[index], totals[index + 1], start, end, first, pathCommands[index], pathCommands[index + 1]);
			            first = false;
			            drawn = true;
			            if (resources == null) {
			            	break;
			            }
			        }
			    }
			    else
			    {
			        for (int index = 0;  index < samples.length - 1; index++)
			        {
			            if (Float.compare(samples[index], Float.MAX_VALUE) != 0)
			            {
			                if (Float.compare(samples[index + 1], Float.MAX_VALUE) != 0)
			                {
			                    Stacked100PercentLineValue value = findValue(samples[index], index);
			                    Stacked100PercentLineValue nextValue = findValue(samples[index + 1], index + 1);
			                    if ((value != null) && (nextValue != null))
			                    {
			                        float start = cumulativeValue(seriesIndex, index, seriesList);
			                        float end = cumulativeValue(seriesIndex, index + 1, seriesList);

			                        value.plotSegment(writer, index, nextValue, totals[index], totals[index + 1], start, end, first);

			                        first = false;
			                        drawn = true;
			                    }
			                }
			            }
			            if (resources == null) break;
			        }
			    }
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        // The accumulated path is stroked once, only if a segment was drawn and the line style is
        // not none.
        if (drawn)
        {
	        try {
				if (series.getLineStyle() != LineStyle.getNone())
				{
				    writer.write_S();
				}
			} catch (GeneratorException exception)
			{
				throw rethrow(exception);
			}
        }

        // Markers are drawn even when no segment was, as long as samples is non-empty.
        drawMarkers(plotArea, writer);
    }

    /**
     * Does nothing without a marker. A marker with no border colour is given the series colour,
     * which changes the shared marker object itself.
     */
    void drawMarkers(PlotArea plotArea, PageWriter writer)
    {
        Resource[] resources = StackedLineValue.getSharedResources();
        
        if (series.getMarker() == null)
        try {
			return;
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}
        
        try {
			if (series.getMarker().getBorderColor() == null)
			{
			    series.getMarker().setBorderColor(series.getColor());
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        for (int index = 0;  index < samples.length; index++)
        {
            if (Float.compare(samples[index], Float.MAX_VALUE) != 0)
            {
                Stacked100PercentLineValue    value = findValue(samples[index], index);
                if (value == null)
                {
                    continue;
                }

                float   x = value.getPointX();
                float   y = value.getPointY();
                // Position not computed yet: derive it from the axes.
                if ((x == 0.0f) && (y == 0.0f))
                {
                    float   sample = value.getValue();
                    int     position = indexOfSample(value.getValue());

                    // X is the point's position times the axis unit length, shifted by the plot
                    // area's left edge and the axis offset in units.
                    float   offsetX = position * series.getXAxis().getUnitLength() + (plotArea.getX() + series.getXAxis().getUnitLength() * series.getXAxis().getOffset());
                    // Y is measured up from the plot bottom: with min 0, interval 10, unit length
                    // 20 and offset 0, sample 25 gives offsetY 50, and a plot area at Y 100 and
                    // height 200 puts the marker at 250.
                    float   offsetY = (sample - series.getYAxis().getMin()) * series.getYAxis().getUnitLength() / series.getYAxis().getInterval() + series.getYAxis().getUnitLength() * series.getYAxis().getOffset();

                    y = plotArea.getY() + plotArea.getHeight() - offsetY;
                    x = offsetX;
                }
                try {
					// Unlike the labels, markers are clipped with no tolerance, so a marker
					// exactly on an edge is still drawn.
					if (plotArea.getClipToPlotArea())
					{
					    if (y > plotArea.getY() + plotArea.getHeight())
					    {
					        continue;
					    }
					    if (y < plotArea.getY())
					    {
					        continue;
					    }
					}
				} catch (GeneratorException exception)
				{
					throw rethrow(exception);
				}

	            series.getMarker().draw(writer, x, y);
            }

            if (resources == null) break;
        }
    }

    /**
     * Attaches the value to this series before any check, so a rejected value is still pointed at
     * it. Duplicates are detected with contains, that is by equals, and throw a
     * GeneratorException.
     */
    public void addValue(Stacked100PercentLineValue value)
    {
        Resource[] resources = StackedLineValue.getSharedResources();
        
        try {
			value.setSeries(series);
			if (values != null)
			{
			    if (values.contains(value))
			    {
			        throw new GeneratorException(errorMessage);
			    }
			    values.add(value);
			    if (resources == null)
			    {
			        throw new GeneratorException(errorMessage);
			    }
			}
			else
			{
			    values = new ArrayList();
			    values.add(value);
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}
    }

    /**
     * Treats a missing array or an index past the end as a gap, so series of different lengths can
     * be stacked; a negative index is not guarded.
     */
    float getSampleAt(int index)
    {
        try {
			if ((samples != null) && (index < samples.length))
			{
			    return samples[index];
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}
        return Float.MAX_VALUE;
    }

    /**
     * Marks each gap 'x', the first value after a gap or at position 0 'm', and a value after 'm'
     * or 'l' as 'l'; samples 1, gap, 3, 4 give m, x, m, l. Reads samples, so populateSamples must
     * run first.
     */
    public void computePathCommands()
    {
        pathCommands = new char[samples.length];
        Resource[]  resources = StackedLineValue.getSharedResources();
        
        for (int index = 0;  index < pathCommands.length; index++)
        {
            pathCommands[index] = 'x';
            if (resources == null) {
            	break;
            }
        }
        for (int index = 0;  index < pathCommands.length; index++)
        {
	        try {
				// Position 0 is settled here and continues, so the later checks never read
				// pathCommands[-1].
				if ((index == 0) && (samples[index] != Float.MAX_VALUE))
				{
				    pathCommands[index] = 'm';
				    if (resources != null) {
				    	continue;
				    }
				}
				if (samples[index] != Float.MAX_VALUE)
				{
				    if (pathCommands[(index - 1)] == 'm')
				    {
				        pathCommands[index] = 'l';
				        if (resources != null) {
				        	continue;
				        }
				    }
				    if (pathCommands[(index - 1)] == 'x')
				    {
				        pathCommands[index] = 'm';
				        if (resources != null) {
				        	continue;
				        }
				    }
				    if (pathCommands[(index - 1)] == 'l')
				    {
				        pathCommands[index] = 'l';
				    }
				}
			} catch (GeneratorException exception)
			{
				throw rethrow(exception);
			}
            if (resources == null) break;
        }
    }

    /**
     * Sizes samples to the value count with every entry a gap, then stores each value. Indexed and
     * date-time values go to their own position, growing the array when it lies past the end;
     * plain values go to their list position, which is recorded on the value for findValue. A
     * later value at the same position overwrites an earlier one.
     */
    public void populateSamples()
    {
        samples = new float[values.size()];
        Resource[]  resources = StackedLineValue.getSharedResources();
        
        for (int index = 0;  index < values.size(); index++)
        {
            samples[index] = Float.MAX_VALUE;

            if (resources == null) break;
        }
        for (int index = 0;  index < values.size(); index++)
        {
            Stacked100PercentLineValue  value = (Stacked100PercentLineValue)values.get(index);
            boolean isDateTime;
            int position;
            try {
				if (value instanceof Indexed100PercentStackedLineValue)
				{
					Indexed100PercentStackedLineValue indexedValue = (Indexed100PercentStackedLineValue)value;
									if ((indexedValue).getPosition() < samples.length)
					{
					    samples[(indexedValue).getPosition()] =
					        (indexedValue).getValue();
					}
					else
					{
					    growSamples((indexedValue).getPosition());
					    samples[(indexedValue).getPosition()] =
					        (indexedValue).getValue();
					}
				}
				else
				{
					isDateTime = value instanceof DateTime100PercentStackedLineValue;
					if (isDateTime)
					{
					    position = ((DateTime100PercentStackedLineValue)value).getPositionIndex();

					    if (position < samples.length)
					    {
					        samples[position] = ((DateTime100PercentStackedLineValue)value).getValue();
					    }
					    else
					    {
					        growSamples(position);
					        samples[position] = ((DateTime100PercentStackedLineValue)value).getValue();
					    }
					}
					else
					{
					    samples[index] = value.getValue();
					    value.setIndex(index);
					}
				}
			} catch (GeneratorException exception)
			{
				throw rethrow(exception);
			}
            if (resources == null) break;
        }
    }

    /**
     * Returns the sample at index, or 0 for a gap, an index past the end or a samples array not
     * yet built, so it can be summed directly.
     */
    public float getValueOrZero(int index)
    {
        float   result = 0.0f;
        try {
			if (samples == null)
			{
				return result;
			}
			if (index >= samples.length)
			{
			    return result;
			}
			if (Float.compare(samples[index], Float.MAX_VALUE) != 0)
			{
			    result = samples[index];
			    return result;
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        return result;
    }

    ArrayList getValues()
    {
        return values;
    }

    /**
     * Unlike getPointCount, this throws if populateSamples has not run yet.
     */
    int getLength()
    {
        return samples.length;
    }

    /**
     * Point count after populateSamples, including gaps and any positions added by growing; 0
     * before it runs.
     */
    public int getPointCount()
    {
        try {
			if (samples != null)
			{
				return samples.length;
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        return 0;
    }

    ArrayList getExtraValues()
    {
        return extraValues;
    }

    /**
     * Returns null rather than throwing when no value has been added or the index is past the end.
     */
    public Stacked100PercentLineValue getValue(int index)
    {
        try {
			if ((values == null) || (index >= values.size()))
			{
			    return null;
			}
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}
        return (Stacked100PercentLineValue)values.get(index);
    }

    /**
     * Counts added value objects, which can differ from getPointCount once positions leave gaps or
     * grow the array.
     */
    public int size()
    {
        try {
			if (values == null)
				return 0;
		} catch (GeneratorException exception)
		{
			throw rethrow(exception);
		}

        return values.size();
    }


}
