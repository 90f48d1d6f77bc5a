/*
 * Holds the column values of one 100-percent stacked column series and draws them. Entries are
 * kept in insertion order in a list, while rebuildValues copies their numbers into a float array
 * indexed by chart position. The draw methods walk that array and match each slot back to its
 * entry by value and position. When drawing stacked bars, drawSeries looks back through earlier
 * series in the passed array to find the segment this one sits on, so rebuildValues must have run
 * on every series first.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.util.ArrayList;

public class Stacked100PercentColumnValueList
{

	/**
	 * Two strings built once in the static block; index 0 is the message for adding an entry twice
	 * and index 1 for a negative date-time position.
	 */
	private static final String[] messages;

	private Stacked100PercentColumnSeriesElement series;
	/**
	 * Entries in the order they were added; duplicates are refused by addValue.
	 */
	private ArrayList entries;
	/**
	 * Entry values laid out by chart position; slots that no entry fills stay 0.
	 */
	private float[] values;

	static {
		String[] decoded = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int index = 0;
		int length = "".length();
		int offset = -1;
		char chunkLength = '=';
		while (true) {
			int start = offset + 1;
			String s = decode(103,
					toChars(""));
			int next = index + 1;
			decoded[index] = s;
			offset = chunkLength + start;
			if (offset >= length) {
				break;
			}
			chunkLength = "".charAt(offset);
			index = next;
		}
		messages = decoded;
	}

	/**
	 * The position array starts with one zero slot, so getValueCount returns 1 until rebuildValues
	 * resizes it.
	 */
	public Stacked100PercentColumnValueList(Stacked100PercentColumnSeriesElement series) {
		this.values = new float[1];
		this.series = series;
		this.entries = new ArrayList();
	}

	/**
	 * Linear search for the first entry whose value equals value exactly and whose position equals
	 * position, or null. Indexed entries are matched on getPosition, others on getPositionIndex.
	 * If two entries share both, the one added earlier wins.
	 */
	private Stacked100PercentColumnValue findValue(float value, int position) {

		Resource[] resourceCache = StackedLineValue.getSharedResources();

		for (int i = 0; i < this.entries.size(); i++) {
			Stacked100PercentColumnValue entry = 
					(Stacked100PercentColumnValue)this.entries.get(i);

			if (entry instanceof Indexed100PercentStackedColumnValue) {
				Indexed100PercentStackedColumnValue indexedEntry = 
						(Indexed100PercentStackedColumnValue)entry;
				if (value == indexedEntry.getValue()
						&& position == indexedEntry.getPosition()) {
					return entry;
				}
				if (resourceCache != null) {
					continue;
				}
			}
			if (entry instanceof DateTime100PercentStackedColumnValue) {
				DateTime100PercentStackedColumnValue dateTimeEntry = 
						(DateTime100PercentStackedColumnValue)entry;
				if (value == dateTimeEntry.getValue() 
						&& position == dateTimeEntry.getPositionIndex()) {
					return entry;
				}
				if (resourceCache != null) {
					continue;
				}
			}
			if (value == entry.getValue() && position == entry.getPositionIndex()) {
				return entry;
			}

			if (resourceCache == null) {
				break;
			}
		}
		return null;
	}

	/**
	 * Looks for the segment a bar at valueIndex stacks on, walking from series seriesIndex - 1
	 * back toward series 0. Orientation 0 accepts a non-negative value and 1 a negative one, so
	 * positive and negative stacks grow apart. The first series has nothing beneath it and returns
	 * null.
	 */
	private Stacked100PercentColumnValue findAdjacentValue(
			Stacked100PercentColumnSeriesElement[] seriesElements,
			int seriesIndex,
			int orientation,
			int valueIndex)
	{

		Resource[] resourceCache = StackedLineValue.getSharedResources();

		if (seriesIndex == 0) {
			return null;
		}

		for (int i = seriesIndex - 1; i >= 0; i--) {
			float[] previousSeriesValues =
					seriesElements[i].getValueList().getValues();
			if (valueIndex < previousSeriesValues.length) {
				Stacked100PercentColumnValue value =
						seriesElements[i].getValueList().findValue(
								previousSeriesValues[valueIndex], valueIndex);
				if (value != null) {
					if (value.getValue() >= 0 && orientation == 0) {
						return value;
					} else 
					if (value.getValue() < 0 && orientation == 1) {
						return value;
					}
				}
			}

			if (resourceCache == null) {
				break;
			}
		}

		return null;
	}

	/**
	 * XORs each char in place with key and a mask that cycles every 7 positions, then returns the
	 * interned result.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char) (mask ^ key ^ c);
		}
		return new String(chars).intern();
	}

	/**
	 * Requires position >= values.length, or the copy overruns the smaller array. Example: length
	 * 3, position 5 gives length 6 with slots 3 to 5 set to 0.
	 */
	private void growValues(int position) {
		float[] temp = new float[position + 1];
		System.arraycopy(this.values, 0, temp, 0, this.values.length);
		this.values = temp;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	/**
	 * On the first entry the series range is reset to 0..0. After that, the maximum goes up by one
	 * whenever the entry count passes it. Example: 3 entries with a maximum of 2 raise it to 3.
	 */
	private void adjustRange() {
		Resource[] resourceCache = StackedLineValue.getSharedResources();

		if (entries.size() == 1) {
			this.series.updateMinimum(0.0f);
			this.series.updateMaximum(0.0f);

			if (resourceCache != null) {
				return;
			}
		}

		if (this.entries.size() > this.series.getMaximum()) {
			this.series.updateMaximum(this.series.getMaximum() + 1.0f);
		}
	}

	/**
	 * A slot is drawn when clipping is off or its index is below the x-axis position count.
	 * Entries with a zero percentage are skipped.
	 */
	public void draw(PageWriter pageWriter) {
		Resource[] resourceCache = StackedLineValue.getSharedResources();

		for (int i = 0; i < this.values.length; i++) {
			if (!this.series.getPlotArea().getClipToPlotArea()
					|| (this.series.getPlotArea().getClipToPlotArea() 
					&& i < this.series.getXAxis().getPositionCount())) {
				Stacked100PercentColumnValue value =
						this.findValue(this.values[i], i);
				if (value != null && value.getPercentage() != 0) {
					value.draw(pageWriter, i);
				}
			}
			if (resourceCache == null) {
				break;
			}
		}
	}

	/**
	 * seriesElements must hold every series of the stack in drawing order, with this one at
	 * seriesIndex. baseValues needs at least getValueCount entries, since each slot reads
	 * baseValues[i].
	 */
	public void drawSeries(PageWriter pageWriter,
			Stacked100PercentColumnSeriesElement[] seriesElements,
			int seriesIndex,
			int maxHeight,
			int minHeight,
			float[] baseValues) {

		Resource[] resourceCache = StackedLineValue.getSharedResources();

		if (this.entries.size() > 0) {
			pageWriter.setGraphicsMode();

			for (int i = 0; i < this.values.length; i++) {
				if (!this.series.getPlotArea().getClipToPlotArea()
						|| (this.series.getPlotArea().getClipToPlotArea() 
						&& i < this.series.getXAxis().getPositionCount())) {

					Stacked100PercentColumnValue value = 
							this.findValue(this.values[i], i);
					if (value != null) {

						Stacked100PercentColumnValue adjacentValue = null;
						// A value of 0 counts as positive and stacks on the positive side.
						if (value.getValue() >= 0) {
							adjacentValue = this.findAdjacentValue(
									seriesElements, seriesIndex, 0, i);
							if (resourceCache == null) {
								adjacentValue = this.findAdjacentValue(
										seriesElements, seriesIndex, 1, i);
							}
						} else {
							adjacentValue = this.findAdjacentValue(
									seriesElements, seriesIndex, 1, i);
						}

						value.drawStacked(pageWriter, adjacentValue,
								i, maxHeight, minHeight, seriesIndex, 
								baseValues[i]);

					}
				}

				if (resourceCache == null) {
					break;
				}
			}

			// Borders are stroked after all fills of this series, so the fills do not cover them.
			this.drawBorder(pageWriter);

		}

	}

	/**
	 * Throws if the list already holds the entry, using equals through contains. Otherwise it
	 * links the entry to this series and widens the series range to the entry's position.
	 */
	public void addValue(Stacked100PercentColumnValue value) {

		Resource[] resourceCache = StackedLineValue.getSharedResources();

		if (this.entries.contains(value)) {
			throw new GeneratorException(messages[0]);
		} else {
			this.entries.add(value);
			value.setSeries(this.series);

			if (value instanceof DateTime100PercentStackedColumnValue) {
				this.series.updateMaximum(((DateTime100PercentStackedColumnValue)value)
						.getPosition());
				this.series.updateMinimum(((DateTime100PercentStackedColumnValue)value)
						.getPosition());

				if (resourceCache != null) {
					return;
				}

			}

			if (value instanceof Indexed100PercentStackedColumnValue) {
				this.series.updateMaximum(((Indexed100PercentStackedColumnValue)value)
						.getPosition());

				// The first indexed entry pulls the minimum to 0, so the axis starts at zero even
				// if its position is larger.
				if (this.entries.size() == 1) {
					this.series.updateMinimum(0.0f);
				}

				this.series.updateMinimum(
						(float) ((Indexed100PercentStackedColumnValue)
								value).getPosition());

				if (resourceCache != null) {
					return;
				}

			}

			this.adjustRange();

			if (resourceCache == null) {
				throw new GeneratorException(messages[0]);
			}
		}

	}

	/**
	 * Returns the live array, not a copy; rebuildValues replaces it.
	 */
	public float[] getValues() {
		return this.values;
	}

	public int getValueCount() {
		return this.values.length;
	}

	/**
	 * Returns early when there are no entries or the series has no border colour. Otherwise width,
	 * solid style and colour are set once before the loop.
	 */
	void drawBorder(PageWriter pageWriter) {

		Resource[] resourceCache = StackedLineValue.getSharedResources();

		if (this.entries.size() <= 0) {
			return;
		}
		if (this.series.getBorderColor() == null) {
			return;
		}

		pageWriter.setLineWidth(this.series.getBorderWidth());
		pageWriter.setLineStyle(LineStyle.getSolid());
		pageWriter.setStrokeColor(this.series.getBorderColor());

		for (int i = 0; i < this.values.length; i++) {
			if (!this.series.getPlotArea().getClipToPlotArea() 
					|| (this.series.getPlotArea().getClipToPlotArea() 
					&& i < this.series.getXAxis().getPositionCount())) {

				Stacked100PercentColumnValue value =
						this.findValue(this.values[i], i);

				if (value != null && value.getPercentage() != 0) {
					value.drawBorder(pageWriter);
				}
			}

			if (resourceCache == null) {
				break;
			}
		}
	}

	/**
	 * Sizes the array to the entry count, then places each entry. Indexed entries go at their own
	 * position and date-time entries at their position index, growing the array when that lies
	 * past the end. Example: two entries with one indexed at 4 give an array of length 5. Other
	 * entries go at their list index and are given that index as their position.
	 */
	public void rebuildValues() {

		this.values = new float[this.entries.size()];
		Resource[] resourceCache = StackedLineValue.getSharedResources();

		for (int i = 0; i < this.entries.size(); i++) {
			Stacked100PercentColumnValue value = 
					(Stacked100PercentColumnValue)this.entries.get(i);

			if (value instanceof Indexed100PercentStackedColumnValue) {
				Indexed100PercentStackedColumnValue indexedValue = 
						(Indexed100PercentStackedColumnValue)value;
				if (indexedValue.getPosition() < this.values.length) {
					this.values[indexedValue.getPosition()] = 
							indexedValue.getValue();
					if (resourceCache != null) {
						continue;
					}
				}
				this.growValues(indexedValue.getPosition());
				this.values[indexedValue.getPosition()] = 
						indexedValue.getValue();
				if (resourceCache != null) {
					continue;
				}
			}

			if (value instanceof DateTime100PercentStackedColumnValue) {
				DateTime100PercentStackedColumnValue dateTimeValue = 
						(DateTime100PercentStackedColumnValue)value;
				// A negative position index cannot address the array, so it is rejected with the
				// second message.
				if (dateTimeValue.getPositionIndex() < 0) {
					throw new GeneratorException(messages[1]);
				}
				if (dateTimeValue.getPositionIndex() < this.values.length) {
					this.values[dateTimeValue.getPositionIndex()] = 
							dateTimeValue.getValue();
					if (resourceCache != null) {
						continue;
					}
				}
				this.growValues(dateTimeValue.getPositionIndex());
				this.values[dateTimeValue.getPositionIndex()] = 
						dateTimeValue.getValue();
				if (resourceCache != null) {
					continue;
				}
			}

			this.values[i] = value.getValue();
			value.setPositionIndex(i);

			if (resourceCache == null) {
				break;
			}
		}
	}

	/**
	 * Index is the insertion order in the list, not the chart position.
	 */
	public Stacked100PercentColumnValue getValue(int index) {
		return (Stacked100PercentColumnValue)this.entries.get(index);
	}

	/**
	 * Counts entries; this can differ from getValueCount, which is the array length.
	 */
	public int size() {
		return this.entries.size();
	}
}
