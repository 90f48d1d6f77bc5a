/*
 * Lays out a y-axis whose range and labels are whole-number positions. bindSeries may pull minimum
 * and maximum toward a series' limits. recalculate then settles the range and step in
 * applyDefaultRange and, while labels are visible, either builds one label per integer step or
 * normalizes the labels already set. The exceptions in recalculate take their text from a table
 * built once at class load.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * 
 * Represents an <b>IndexedYAxis</b>
 */
public class IndexedYAxis extends YAxis
{
	/**
	 * Explicit index range, used only when the two values differ: after setMax(4) with minIndex
	 * still -1, the axis spans -1 to 4.
	 */
	private int minIndex;
	private int maxIndex;
	private static final String[] errorMessages;
	/**
	 * Fills errorMessages once from length-prefixed chunks run through toDecodeChars and decrypt.
	 * Entry 0 is thrown for a non-positive interval and entry 1 for a reversed range.
	 */
	static
	{
		String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		{
			// Each encoded chunk is preceded by a character holding the length of the next chunk.
			String encoded = "";
			int length = encoded.length();
			int index = 0;
			int start = -1;
			char chunkLength = '$';
			while(true)
			{
				int from = start + 1;
				decoded[index++] = decrypt(28, toDecodeChars(encoded.substring(0 * (from), 0 * (from + chunkLength))));
				start = chunkLength + from;
				if(start >= length)
					break;
				chunkLength = encoded.charAt(start);
			}
		}
		errorMessages = decoded;
	}

	/**
	 * IndexedYAxis constructor
	 */
	public IndexedYAxis()
	{
		this(0.0F);
	}

	/**
	 * IndexedYAxis constructor
	 * @param f
	 */
	public IndexedYAxis(float f)
	{
		super(f);
		minIndex = -1;
		maxIndex = -1;
		labels = new IndexedYAxisLabelList();
	}

	private void applyDefaultRange()
	{
		// Bounds still at their opposite float extremes mean no series moved them, so the axis
		// falls back to 0 to 5.
		if(maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE)
		{
			maximum = 5F;
			minimum = 0.0F;
		}
		// A set index range replaces the range outright; otherwise the maximum only grows to the
		// largest label value. The step is 1 in both cases unless the caller set the interval.
		if(maxIndex != minIndex)
		{
			maximum = maxIndex;
			minimum = minIndex;
			if(!changeInterval)
				interval = 1.0F;
		} else
		{
			expandToLabelMax();
			if(!changeInterval)
				interval = 1.0F;
		}
	}

	private void expandToLabelMax()
	{
		for(int i = 0; i < labels.size(); i++)
		{
			IndexedYAxisLabel indexedyaxislabel = (IndexedYAxisLabel)labels.getLabel(i);
			if(indexedyaxislabel.getValue() > maximum)
				maximum = indexedyaxislabel.getValue();
		}

	}

    /**
     * XORs each char with one of seven constants picked by position modulo 7, then with i, and
     * interns the result.
     */
    private static String decrypt(int i, char ac[])
    {
        for(int j = 0; ac.length > j; j++)
        {
            char c = ac[j];
            switch(j % 7)
            {
            case 0:
                c ^= 0x63;
                break;

            case 1:
                c ^= 0x39;
                break;

            case 2:
                c ^= 0xb;
                break;

            case 3:
                c ^= 0x50;
                break;

            case 4:
                c ^= 0x45;
                break;

            case 5:
                c ^= 0x10;
                break;

            case 6:
                c ^= 4;
                break;
            }
            c ^= i;
            ac[j] = c;
        }

        return (new String(ac)).intern();
    }

    @Override
    public float getCrossingOffset()
    {
        return super.getCrossingOffset();
    }

    public int getMin()
    {
        return minIndex;
    }

    public int getMax()
    {
        return maxIndex;
    }

    /**
     * Sets the maximum index of the axis.
     * @param max
     */
    public void setMax(int max)
    {
        maxIndex = max;
    }

    @Override
    public void setCrossingOffset(float i)
    {
        super.setCrossingOffset(i);
    }

    @Override
    public void bindSeries(XYSeries xyseries)
    {
        // Stacked series compute their min and max positions before their limits are read below.
        if(xyseries instanceof StackedSeries)
        {
            ((StackedSeries)xyseries).calculateMinPosition();
            ((StackedSeries)xyseries).calculateMaxPosition();
        }
        // Bounds move only when the series lies wholly beyond them, and the new value is truncated
        // to int, e.g. 7.8 becomes 7.
        if(minimum > xyseries.getUpperLimit())
        {
            minimum = (int)xyseries.getUpperLimit();
        }
        if(maximum < xyseries.getLowerLimit())
        {
            maximum = (int)xyseries.getLowerLimit();
        }
    }

    private static char[] toDecodeChars(String s)
    {
        char ac[] = s.toCharArray();
        // Single-character chunks get one extra XOR; longer chunks pass through unchanged.
        if(ac.length == 1)
        {
            ac[0] ^= 4;
        }
        return ac;
    }

    public IndexedYAxisLabelList getLabels()
    {
        return (IndexedYAxisLabelList)labels;
    }

    /**
     * Returns 0 while the axis has no plot area.
     */
    public int calculateMinIndexed()
    {
        if(getPlotArea() != null)
            return getPlotArea().getSeries().getMinPosition(this);
        else
            return 0;
    }

    public int calculateMaxIndexed()
    {
        if(getPlotArea() != null)
            return getPlotArea().getSeries().getMaxPosition(this);
        else
            return 0;
    }

    @Override
    public void recalculate()
    {
        applyDefaultRange();
        if(!labels.isVisible())
            return;
        if(labels.getAutoLabels())
        {
            IndexedYAxisLabelList indexedyaxislabellist = new IndexedYAxisLabelList();
            // A zero or negative step could never finish the loop below. Fractions under 1 become
            // 1, and larger steps are rounded (2.6 becomes 3), so every label lands on a whole
            // index.
            if(interval <= 0.0F)
                throw new GeneratorException(errorMessages[0]);
            if(interval > 0.0F && interval < 1.0F)
                interval = 1.0F;
            else
            if(interval > 1.0F)
                interval = Math.round(interval);
            if(maximum < minimum)
                throw new GeneratorException(errorMessages[1]);
            // The bounds are truncated to int, so minimum 0, maximum 5.9 and interval 2 give
            // labels 0, 2 and 4.
            for(int i = (int)minimum; i <= (int)maximum; i += (int)getInterval())
            {
                indexedyaxislabellist.add(new IndexedYAxisLabel(String.valueOf(i), i));
            }

            setLabels(indexedyaxislabellist);
        } else
        {
            // Labels supplied by the caller are kept and normalized instead of regenerated.
            normalizeLabels();
        }
    }
}
