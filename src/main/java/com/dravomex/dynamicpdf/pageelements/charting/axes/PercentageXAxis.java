/*
 * Lays out an x-axis measured in percent, normally from 0 to 100. bindSeries lowers the minimum to
 * the smallest observed series value and pins the maximum at 100. recalculate settles the range
 * and step in applyPercentRange, then builds percent-formatted labels from minimum to maximum or
 * normalizes the caller's labels. A range set through setMin and setMax overrides this once the
 * two values differ.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * 
 * Represents a <b>PercentageXAxis</b>
 */
public class PercentageXAxis extends XAxis
{
	/**
	 * Both start at the same tiny float, so the explicit range stays unset until setMin or setMax
	 * makes them differ.
	 */
	private float minPercent;
	private float maxPercent;
	private static final String[] decodedStrings;
	/**
	 * Fills decodedStrings once from length-prefixed chunks run through toDecodeChars and decrypt.
	 * Entry 0 is the reversed-range message and entry 1 the default label pattern.
	 */
	static
	{
		String[] as = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		{
			// Each encoded chunk is preceded by a character holding the length of the next chunk.
			String s = "";
			int length = s.length();
			int index = 0;
			int start = -1;
			char chunkLength = '<';
			while(true)
			{
				int from = start + 1;
				as[index++] = decrypt(121, toDecodeChars(s.substring(0 * (from), 0 * (from + chunkLength))));
				start = chunkLength + from;
				if(start >= length)
					break;
				chunkLength = s.charAt(start);
			}
		}
		decodedStrings = as;
	}

	public PercentageXAxis()
	{
		this(0.0F);
	}

	public PercentageXAxis(float f)
	{
		super(f);
		minPercent = 1.4013E-045F;
		maxPercent = 1.4013E-045F;
		labels = new PercentageXAxisLabelList();
	}

	private void applyPercentRange()
	{
		// Untouched opposite-extreme bounds mean no series was bound, so the axis defaults to 0 to
		// 100.
		if(maximum == -Float.MAX_VALUE && minimum == Float.MAX_VALUE)
		{
			maximum = 100F;
			minimum = 0.0F;
		}
		if(minPercent != maxPercent)
		{
			minimum = minPercent;
			maximum = maxPercent;
			if(!changeInterval)
				calculateInterval(maximum - minimum);
		} else
		{
			// Without an explicit range the top resets to 100 and labels may widen either end. The
			// step comes from calculateInterval on the span unless the caller set it.
			maximum = 100F;
			expandToLabelRange();
			if(!changeInterval)
				calculateInterval(maximum - minimum);
			// Snaps the ends outward to multiples of the step, the top only when above 100. With
			// interval 20, maximum 130 becomes 140, minimum 30 becomes 20, and minimum -30
			// (remainder -10) becomes -40.
			if(maximum > 100F && maximum % getInterval() != 0.0F)
				maximum += getInterval() - Math.abs(maximum % getInterval());
			if(minimum % getInterval() != 0.0F)
				if(minimum < 0.0F)
					minimum += -(getInterval() - Math.abs(minimum % getInterval()));
				else
					minimum += -Math.abs(minimum % getInterval());
		}
	}

	private void expandToLabelRange()
	{
		for(int i = 0; i < labels.size(); i++)
		{
			PercentageXAxisLabel percentagexaxislabel = (PercentageXAxisLabel)labels.getLabel(i);
			if(percentagexaxislabel.getValue() < minimum)
				minimum = percentagexaxislabel.getValue();
			if(percentagexaxislabel.getValue() > maximum)
				maximum = percentagexaxislabel.getValue();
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
				c ^= 0x58;
				break;

			case 1:
				c ^= 0x12;
				break;

			case 2:
				c ^= 0x6e;
				break;

			case 3:
				c ^= 0x47;
				break;

			case 4:
				c ^= 0x47;
				break;

			case 5:
				c ^= 0x7c;
				break;

			case 6:
				c ^= 0x60;
				break;
			}
			c ^= i;
			ac[j] = c;
		}

		return (new String(ac)).intern();
	}

	public float getMin()
	{
		return minPercent;
	}

	public float getMax()
	{
		return maxPercent;
	}

	public void setMin(float f)
	{
		minPercent = f;
	}

	public void setMax(float f)
	{
		maxPercent = f;
	}

	public void setInterval(float f)
	{
		super.setInterval(f);
	}

	public float getInterval()
	{
		return super.getInterval();
	}

	@Override
	public void bindSeries(XYSeries xyseries)
	{
		// Stacked 100-percent series compute their positions first, and the maximum is then forced
		// to 100 whatever the series holds.
		if(xyseries instanceof Stacked100PercentSeries)
			((Stacked100PercentSeries)xyseries).calculatePositions();
		if(minimum > xyseries.getMinObserved())
			minimum = xyseries.getMinObserved();
		maximum = 100F;
	}

	private static char[] toDecodeChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1)
			ac[0] ^= 0x60;
		return ac;
	}

	public PercentageXAxisLabelList getLabels()
	{
		return (PercentageXAxisLabelList)labels;
	}

	/**
	 * Returns 0 while the axis has no plot area.
	 */
	public float calculateMinValue()
	{
		if(getPlotArea() != null)
			return getPlotArea().getSeries().getMinValue(this);
		else
			return 0.0F;
	}

	public float calculateMaxValue()
	{
		if(getPlotArea() != null)
			return getPlotArea().getSeries().getMaxValue(this);
		else
			return 0.0F;
	}

	@Override
	public void recalculate()
	{
		applyPercentRange();
		if(!labels.isVisible())
			return;
		if(labels.getAutoLabels())
		{
			PercentageXAxisLabelList percentagexaxislabellist = new PercentageXAxisLabelList();
			if(maximum < minimum)
				throw new GeneratorException(decodedStrings[0]);
			for(float f = minimum; f <= maximum; f += getInterval())
				if(getLabelFormat() != null)
				{
					// DecimalFormat multiplies by 100 when the pattern contains '%', so the value
					// is scaled by 0.01 first and 50 prints as 50%, not 5000%. Patterns without
					// '%' format the raw value.
					if(getLabelFormat().indexOf('%') != -1)
						percentagexaxislabellist.add(new PercentageXAxisLabel((new DecimalFormat(getLabelFormat())).format(f * 0.01F), f));
					else
						percentagexaxislabellist.add(new PercentageXAxisLabel((new DecimalFormat(getLabelFormat())).format(f), f));
				} else
				{
					// The default pattern gets the same 0.01 scaling as '%' patterns.
					percentagexaxislabellist.add(new PercentageXAxisLabel((new DecimalFormat(decodedStrings[1])).format(f * 0.01F), f));
				}

			setLabels(percentagexaxislabellist);
		} else
		{
			normalizeLabels();
		}
	}
}
