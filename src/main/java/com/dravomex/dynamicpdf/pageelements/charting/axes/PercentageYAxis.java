package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.DecimalFormat;

/**
 * 
 * Generates a y-axis whose scale is expressed in percent.
 */
public class PercentageYAxis extends YAxis {
	private float minValue = Float.MIN_VALUE;
	private float maxValue = Float.MIN_VALUE;
	private static final String[] strings;
	static {
		String[] result = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int index = 0;
		int length = "".length();
		int offset = -1;
		char chunkSize = '\u0005';

		// each chunk is preceded by a character holding its length
		while (true) {
			int start = offset + 1;
			String chunk = decodeString(67, toCharArrayForDecoding(""));
			result[index++] = chunk;
			offset = chunkSize + start;
			if (offset >= length) {
				break;
			}
			chunkSize = "".charAt(offset);
		}

		strings = result;
	}

	private static String decodeString(int xor, char[] buffer) {
		int bufferLength = buffer.length;
		for (int i = 0; bufferLength > i; i++) {
			char ch = buffer[i];

			int shiftInt = 0;
			switch (i % 7) {
			case 0: {
				shiftInt = 52;
				break;
			}

			case 1: {
				shiftInt = 106;
				break;
			}

			case 2: {
				shiftInt = 5;
				break;
			}

			case 3: {
				shiftInt = 115;
				break;
			}

			case 4: {
				shiftInt = 48;
				break;
			}

			case 5: {
				shiftInt = 97;
				break;
			}

			default: {
				shiftInt = 125;
			}
			}

			buffer[i] = (char) (shiftInt ^ xor ^ ch);
		}

		return new String(buffer).intern();
	}

	private static char[] toCharArrayForDecoding(String str) {
		char[] buffer = str.toCharArray();

		if (buffer.length == 1) {
			buffer[0] ^= 0x7d;
		}

		return buffer;
	}

	private static GeneratorException unwrapException(GeneratorException generatorException) {
		return generatorException;
	}

	/**
	 * Creates an instance of a PercentageYAxis.
	 */
	public PercentageYAxis() {
		this(0.0f);
	}

	/**
	 * Creates an instance of a PercentageYAxis.
	 * 
	 * @param style
	 *            The value passed to the base axis.
	 */
	public PercentageYAxis(final float style) {
		super(style);
		this.labels = new PercentageYAxisLabelList();
	}

	/**
	 * Normalizes the range based on the labels and data contained in the chart.
	 */
	private void normalizeRange() {
		String[] strArray = XAxis.getStringCache();
		try {

			// no range has been collected yet, so fall back to 0..100
			if (this.maximum == -Float.MAX_VALUE && this.minimum == Float.MAX_VALUE) {

				this.maximum = 100f;
				this.minimum = 0f;
			}

			if (this.minValue != this.maxValue) {
				// min and max are set, so set the ranges to that
				this.minimum = minValue;
				this.maximum = maxValue;

				// make sure the interval isn't set by the user
				if (this.changeInterval) {
					return;
				}
				this.calculateInterval(this.maximum - this.minimum);
				if (strArray != null) {
					return;
				}
			}

			maximum = 100.0f;

			this.updateRangeFromLabels();

			if (!this.changeInterval) {
				this.calculateInterval(this.maximum - this.minimum);
			}

			if ((this.maximum > 100.0f) && (this.maximum % getInterval() ) != 0 ) {
				// adjust maximum value
				this.maximum += (this.getInterval() - Math.abs(this.maximum % this.getInterval()));
			}

			if (this.minimum % this.getInterval() != 0) {
				if (this.minimum < 0) {
					this.minimum += -(this.getInterval() - Math.abs(this.minimum
							% this.getInterval()));
					if (strArray != null) {
						return;
					}
				}

				this.minimum += -(Math.abs(this.minimum % this.getInterval()));
			}
		} catch (GeneratorException e) {
			throw unwrapException(e);
		}
	}

	/**
	 * Updates the range based on the axis labels provided.
	 */
	private void updateRangeFromLabels() {
		String[] strArray = XAxis.getStringCache();
		for (int currentLabelIndex = 0; currentLabelIndex < this.labels.size(); currentLabelIndex++) {

			PercentageYAxisLabel currentLabel = ((PercentageYAxisLabel) this.labels
					.getLabel(currentLabelIndex));

			if (currentLabel.getValue() < minimum) {
				this.minimum = currentLabel.getValue();
			}
			if (currentLabel.getValue() > maximum) {
				this.maximum = currentLabel.getValue();
			}
			if (strArray == null)
				break;
		}
	}

	/** Takes the percentages of the series into the axis range (see updateFromSeries). */
	@Override
	public void bindSeries(final XYSeries description) {
		updateFromSeries(description);
	}

	/**
	 * Updates the y-axis range to conform to a set of data.
	 * 
	 * @param description
	 *            The description of a set of data points.
	 */
	@Override
	public void updateFromSeries(final XYSeries description) {
		if (description instanceof Stacked100PercentSeries) {
			try {
				((Stacked100PercentSeries) description).calculatePercentages();
			} catch (GeneratorException e) {
				throw unwrapException(e);
			}
		}

		try {
			if (this.minimum > description.getMinObserved()) {
				this.minimum = description.getMinObserved();

			}
		} catch (GeneratorException e) {
			throw unwrapException(e);
		}
		this.maximum = 100f;
	}

	/**
	 * Calculates the higest percentage value for a stacked 100 percent bar in
	 * the plot.
	 * 
	 * @return The highest percentage value in the plot
	 * 
	 */
	public float calculateMaxPercent() {
		try {
			if (this.getPlotArea() != null) {
				return this.getPlotArea().getSeries().getMaxValue(this);
			}
		} catch (GeneratorException e) {
			throw unwrapException(e);
		}
		return 0f;
	}

	/**
	 * Calculates the lowest percentage value for a stacked 100 percent bar in
	 * the plot.
	 * 
	 * @return The lowest percentage value in the plot
	 * 
	 */
	public float calculateMinPercent() {
		try {
			if (this.getPlotArea() != null) {
				return this.getPlotArea().getSeries().getMinPercentValue(this);
			}
		} catch (GeneratorException e) {
			throw unwrapException(e);
		}
		return 0f;
	}

	/**
	 * Recalculates the values associated with the object.
	 */
	@Override
	public void recalculate() {
		String[] strArray = XAxis.getStringCache();
		try {
			this.normalizeRange();

			if (!this.labels.isVisible()) {
				return;
			}
			if (this.labels.getAutoLabels()) {
				PercentageYAxisLabelList newList = new PercentageYAxisLabelList();
				
				if (maximum < minimum)
					throw new GeneratorException(strings[1]);
				
				float currentLabelValue = this.minimum;
				while (currentLabelValue <= maximum) {
					if (this.getLabelFormat() == null) {
						newList.add(new PercentageYAxisLabel(new DecimalFormat(strings[0])
								.format(currentLabelValue * .01f), currentLabelValue));
					} else {
						boolean percentFormat = getLabelFormat().indexOf('%') != -1;
						if (percentFormat) {
							newList.add(new PercentageYAxisLabel(new DecimalFormat(this
									.getLabelFormat()).format(currentLabelValue * .01f),
									currentLabelValue));
						}
						if (!percentFormat || strArray == null) {
							newList.add(new PercentageYAxisLabel(new DecimalFormat(this
									.getLabelFormat()).format(currentLabelValue), currentLabelValue));
							if (strArray == null) {
								newList.add(new PercentageYAxisLabel(new DecimalFormat(strings[0])
										.format(currentLabelValue * .01f), currentLabelValue));
							}
						}
					}
					currentLabelValue += this.getInterval();
					if (strArray == null)
						break;
				}
				this.setLabels(newList);
				if (strArray != null) {
					return;
				}
			}
			this.normalizeLabels();

		} catch (GeneratorException e) {
			throw unwrapException(e);
		}
	}

	/**
	 * Gets the interval between axis labels.
	 */
	public float getInterval() {
		return super.getInterval();
	}

	/**
	 * Gets a list of labels to be displayed on this axis.
	 * 
	 * @return A list of labels to be displayed on this axis.
	 */
	public PercentageYAxisLabelList getLabels() {
		return (PercentageYAxisLabelList) this.labels;
	}

	/**
	 * Gets the maximum value of the y-axis scale.
	 * 
	 * @return The maximum value of the y-axis scale.
	 */
	public float getMax() {
		return this.maxValue;
	}

	/**
	 * Gets the minimum value of the y-axis scale.
	 * 
	 * @return The minimum value of the y-axis scale.
	 */
	public float getMin() {
		return this.minValue;
	}

	/**
	 * Sets the interval between axis labels.
	 * 
	 * @param interval
	 *            The interval between axis labels.
	 */
	public void setInterval(final float interval) {
		super.setInterval(interval);
	}

	/**
	 * Sets the maximum value of the y-axis scale.
	 * 
	 * @param max
	 *            The maximum value of the y-axis scale.
	 */
	public void setMax(final float max) {
		this.maxValue = max;
	}

	/**
	 * Sets the minimum value of the y-axis scale.
	 * 
	 * @param min
	 *            The minimum value of the y-axis scale.
	 */
	public void setMin(final float min) {
		this.minValue = min;
	}
}
