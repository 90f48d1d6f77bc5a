/*
 * Collects the values of one stacked-area series, lays them out by chart position and draws the
 * series' filled band, markers and data labels. Values come in through addValue.
 * computePositionValues then turns them into a per-position array of numbers. fillDataValues
 * builds a matching list of value objects, using zero-valued blanks where a position has no
 * number. drawFill stacks this series on top of the earlier ones by summing their position values,
 * draws the band and then the markers, and drawLabels writes text at each value's point.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedAreaValueList {
	/**
	 * Number for each chart position, indexed by position; null until computePositionValues runs.
	 */
	private float[] positionValues;
	private StackedAreaSeriesElement series;
	/**
	 * Values in the order addValue received them; stays null until the first value is added.
	 */
	private ArrayList values;
	/**
	 * One entry per position, built by fillDataValues and padded by drawFill; entries can be null
	 * when findValue finds no match.
	 */
	private ArrayList dataValues;

	public StackedAreaValueList(StackedAreaSeriesElement series) {
		this.series = series;
	}

	/**
	 * Grows the array to index + 1 slots and keeps the existing entries at their old positions, so
	 * the caller can then write at index.
	 */
	private void resizePositionValues(int index) {
		float[] newPositionValues = new float[index + 1];
		System.arraycopy(positionValues, 0, newPositionValues, 0,
				positionValues.length);
		positionValues = newPositionValues;
	}

	/**
	 * Gives the stacked top at position index2 by adding that position's value from series 0
	 * through index inclusive. For example, with 3 in the first series and 5 in the second at the
	 * same position, index 1 gives 8.
	 */
	float sumSeriesValues(int index, int index2, ArrayList series) {
		float sum = 0;
		Resource[] resources = StackedLineValue.getSharedResources();
		for (int i = 0; i <= index; i++) {
			StackedAreaSeriesElement s = ((StackedAreaSeriesElement) series
					.get(i));
			sum += s.getValueList().getPositionValue(index2);
			if (resources == null) {
				break;
			}
		}
		return sum;
	}

	StackedAreaSeriesElement getSeries() {
		return series;
	}

	/**
	 * Finds the value object behind a position number using exact float equality. Date values are
	 * matched by date position, indexed values by their own position, and plain values by the
	 * position index that computePositionValues recorded; null means no match.
	 */
	StackedAreaValue findValue(float value, int position) {
		Resource[] resources = StackedLineValue.getSharedResources();
		for (int i = 0; i < values.size(); i++) {
			StackedAreaValue singleValue = ((StackedAreaValue) values.get(i));
			if (singleValue instanceof DateTimeStackedAreaValue) {
				DateTimeStackedAreaValue dateTimeValue = (DateTimeStackedAreaValue) singleValue;
				if ((dateTimeValue.getDatePosition() == position)
						&& (dateTimeValue.getValue() == value)) {
					return singleValue;
				}
				if (resources != null) {
					continue;
				}
			}
			if (singleValue instanceof IndexedStackedAreaValue) {
				IndexedStackedAreaValue indexedValue = (IndexedStackedAreaValue) singleValue;
				if ((indexedValue.getPosition() == position)
						&& (indexedValue.getValue() == value)) {
					return singleValue;
				}
				if (resources != null) {
					continue;
				}
			}
			if ((singleValue.getPositionIndex() == position)
					&& (singleValue.getValue() == value)) {
				return singleValue;
			}
			if (resources == null) {
				break;
			}
		}
		return null;
	}

	/**
	 * Before drawing, dataValues is padded with zero-valued blanks up to the parent series'
	 * position count. For example, a count of 5 with 3 entries adds blanks for positions 4 and 5.
	 * The blanks take the series of the first entry in values, so values must hold at least one
	 * value.
	 */
	public void drawFill(PageWriter writer, PlotArea plotArea,
			StackedAreaSeriesElement previousSeries, float[] previousValues,
			int index, ArrayList series) {
		Resource[] resources = StackedLineValue.getSharedResources();
		if (dataValues.size() < this.series.getParentSeries().getPositionCount()) {
			StackedAreaValue newArea = ((StackedAreaValue) values.get(0));
			StackedAreaSeriesElement tempSeries = newArea.getSeries();
			for (int i = dataValues.size() + 1; i <= this.series.getParentSeries().getPositionCount(); i++) {
				StackedAreaValue blankValue = new StackedAreaValue(0f);
				blankValue.setSeries(tempSeries);
				dataValues.add(blankValue);
				if (resources == null) {
					break;
				}
			}
		}

		if ((positionValues == null) || (positionValues.length <= 0)) {
			return;
		}
		StackedAreaValue previousValue = null;
		float y3 = 0;
		writer.setGraphicsMode();
		writer.setFillColor(this.series.getColor());
		
		// Without clipping, each value draws itself from its stacked total, and the previous
		// series' value at the same position gives the lower edge.
		if (!plotArea.getClipToPlotArea()) {
			for (int i = 0; i < dataValues.size(); i++) {
				StackedAreaValue value = ((StackedAreaValue) dataValues.get(i));
				if (previousSeries != null) {
					previousValue = previousSeries.getValueList().getDataValue(i);
				}

				if (value != null) {
					y3 = sumSeriesValues(index, i, series);
					value.draw(writer, plotArea, i, dataValues.size(),
							previousValue, previousSeries, y3);
				}
				if (resources == null) {
					break;
				}
			}
		}

		else {
			// With clipping, the band is drawn as segments between neighbouring positions, and
			// each segment also receives the first value and its stacked total. The path is filled
			// only if at least one segment was drawn.
			boolean drawFilled = false;
			for (int i = 0; i < (this.series.getParentSeries().getPositionCount() - 1); i++) {
				StackedAreaValue value1 = ((StackedAreaValue) this.dataValues
						.get(i));
				StackedAreaValue value2 = ((StackedAreaValue) this.dataValues
						.get(i + 1));
				if (previousSeries != null) {
					previousValue = previousSeries.getValueList().getDataValue(i);
				}

				if ((value1 != null) && (value2 != null)) {
					float y1 = sumSeriesValues(index, i, series);
					float y2 = sumSeriesValues(index, i + 1, series);
					float firstSum = sumSeriesValues(index, 0, series);
					value1.drawSegment(writer, i, this.series.getParentSeries().getPositionCount(), value2,
							previousSeries, y1, y2, previousValue,
							((StackedAreaValue) dataValues.get(0)), firstSum);
					drawFilled = true;
				}
				if (resources == null) {
					break;
				}
			}
			if (drawFilled) {
				writer.write_f();
			}
		}

		drawMarkers(plotArea, writer);
	}

	/**
	 * A value's own data label replaces the series label and stays in use for the positions after
	 * it, until another value brings its own. The 0.001 added to y gives a small tolerance at the
	 * plot-area edges.
	 */
	public void drawLabels(PageWriter writer, float[] endValues) {
		Resource[] resources = StackedLineValue.getSharedResources();
		ValuePositionDataLabel lastLabel = (series.getDataLabel() != null) ? series
				.getDataLabel() : null;
		PlotArea plotArea = series.getPlotArea();

		for (int i = 0; i < dataValues.size(); i++) {
			StackedAreaValue value = (StackedAreaValue) dataValues.get(i);
			float x = value.getPointX();
			float y = value.getPointY();
			if (value.getDataLabel() != null) {
				lastLabel = value.getDataLabel();
			}

			// when clipping, only labels inside the plot area are drawn
			if ((lastLabel != null)
					&& (!plotArea.getClipToPlotArea()
							|| (plotArea.getClipToPlotArea()
									&& ((y + 0.001F) >= plotArea.getY())
									&& ((y + 0.001F) <= (plotArea.getY() + plotArea
											.getHeight()))))) {
				lastLabel.setChart(plotArea.getChart());

				// The text is made of the prefix, the value formatted with the series' value
				// format, then the position label and the series name, each joined with the
				// separator when text already precedes it, and finally the suffix. For example,
				// prefix "$", value 12.5 with format "0.0" and separator ", " gives "$12.5, Q1,
				// Sales" when position and series are both shown.
				StringBuffer finalText = new StringBuffer();
				finalText.append(lastLabel.getPrefix());
				DecimalFormat df = new DecimalFormat(series.getValueFormat());

				if (lastLabel.getShowValue()) {
					finalText.append(df.format(value.getValue()));
				}

				if (lastLabel.getShowPosition()) {
					if (finalText.length() > 0) {
						finalText.append(lastLabel.getSeperator()
								+ series.getParentSeries().getPositionLabels().getLabel(i));
						if (resources == null) {
							finalText.append(series.getParentSeries().getPositionLabels().getLabel(i));
						}
					} else {
						finalText.append(series.getParentSeries().getPositionLabels().getLabel(i));
					}
				}

				if (lastLabel.getShowSeries()) {
					if (finalText.length() > 0) {
						finalText.append(lastLabel.getSeperator() + series.getName());
						if (resources == null) {
							finalText.append(series.getName());
						}
					} else {
						finalText.append(series.getName());
					}
				}

				finalText.append(lastLabel.getSuffix());
				lastLabel.draw(writer, x, y, new String(finalText));
			}
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * Markers use the same in-plot-area test on y as the labels when clipping is on.
	 */
	public void drawMarkers(PlotArea plotArea, PageWriter writer) {
		Resource[] resources = StackedLineValue.getSharedResources();
		for (int i = 0; i < dataValues.size(); i++) {
			StackedAreaValue value = (StackedAreaValue) dataValues.get(i);
			float x = value.getPointX();
			float y = value.getPointY();
			if (series.getMarker() != null) {
				// A marker with no border colour is given the series colour. This changes the
				// series' marker object itself, so the colour stays set for later draws.
				if (series.getMarker().getBorderColor() == null) {
					series.getMarker().setBorderColor(series.getColor());
				}

				// when clipping, only markers inside the plot area are drawn
				if (!plotArea.getClipToPlotArea()
						|| (plotArea.getClipToPlotArea()
								&& ((y + 0.001F) >= plotArea.getY())
								&& ((y + 0.001F) <= (plotArea.getY() + plotArea.getHeight())))) {
					series.getMarker().draw(writer, x, y);
				}
			}
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * Every added value is tied to this series first. The list is created on the first call. A
	 * value already present, judged by the list's contains check, leads to a GeneratorException.
	 */
	public void addValue(StackedAreaValue value) {
		Resource[] resources = StackedLineValue.getSharedResources();
		value.setSeries(series);
		if (values != null) {
			if ((!values.contains(value))) {
				values.add(value);
				if (resources != null) {
					return;
				}
			}
			throw new GeneratorException(errorMessage);
		} else {
			values = new ArrayList();
			values.add(value);
		}
	}

	void setValues(ArrayList values) {
		this.values = values;
	}

	/**
	 * Returns null for an index past the end, or before fillDataValues has built the list.
	 */
	StackedAreaValue getDataValue(int index) {
		return ((dataValues != null) && (index < dataValues.size())) ? (StackedAreaValue) dataValues
				.get(index) : null;
	}

	/**
	 * The array starts with one slot per value. Indexed and date values are written at their own
	 * position, and the array grows when that position lies past its end. For example, three
	 * values with one indexed at 5 leave six slots. Plain values go to their list index, and that
	 * index is recorded so that findValue can match them later. A later value at the same position
	 * overwrites an earlier one.
	 */
	public void computePositionValues() {
		positionValues = new float[values.size()];
		Resource[] resources = StackedLineValue.getSharedResources();
		for (int i = 0; i < values.size(); i++) {
			StackedAreaValue singleValue = ((StackedAreaValue) values.get(i));
			if (singleValue instanceof IndexedStackedAreaValue) {
				IndexedStackedAreaValue value = (IndexedStackedAreaValue) singleValue;
				if ((value.getPosition() < positionValues.length)) {
					positionValues[value.getPosition()] = value.getValue();
					if (resources != null) {
						continue;
					}
				}
				resizePositionValues(value.getPosition());
				positionValues[value.getPosition()] = value.getValue();
				if (resources != null) {
					continue;
				}
			}
			if ((singleValue instanceof DateTimeStackedAreaValue)) {
				DateTimeStackedAreaValue value = (DateTimeStackedAreaValue) singleValue;
				int position = value.getDatePosition();
				if ((position < positionValues.length)) {
					positionValues[position] = value.getValue();
					if (resources != null) {
						continue;
					}
				}
				resizePositionValues(position);
				positionValues[position] = value.getValue();
				if (resources != null) {
					continue;
				}
			}
			positionValues[i] = singleValue.getValue();
			singleValue.setPositionIndex(i);
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * Positions past the end, or asked for before any computation, read as 0, which lets
	 * sumSeriesValues add up series of unequal length.
	 */
	public float getPositionValue(int position) {
		return (positionValues == null || position >= positionValues.length) ? 0
				: positionValues[position];
	}

	ArrayList getValues() {
		return values;
	}

	public int getPositionCount() {
		return positionValues != null ? positionValues.length : 0;
	}

	/**
	 * A nonzero position gets the value object that produced it. A zero position gets a
	 * zero-valued blank tied to this series, which keeps dataValues aligned with positionValues.
	 */
	public void fillDataValues() {
		dataValues = new ArrayList();
		Resource[] resources = StackedLineValue.getSharedResources();
		for (int i = 0; i < positionValues.length; i++) {
			if (positionValues[i] != 0) {
				StackedAreaValue value = findValue(positionValues[i], i);
				dataValues.add(value);
				if (resources != null) {
					continue;
				}
			}

			StackedAreaValue blankValue = new StackedAreaValue(0);
			blankValue.setSeries(series);
			dataValues.add(blankValue);
			if (resources == null) {
				break;
			}
		}
	}

	ArrayList getDataValues() {
		return dataValues;
	}

	public StackedAreaValue getValue(int index) {
		return ((values == null) || (index >= values.size())) ? null : (StackedAreaValue) values
				.get(index);
	}

	public int size() {
		return (values != null) ? values.size() : 0;
	}

	/**
	 * Message for the GeneratorException that addValue throws on a duplicate value.
	 */
	private static final String errorMessage = decodeString(69, toCharArray(""));
	/**
	 * XORs each character with the key combined with one of seven constants, chosen by the
	 * character's index modulo 7. The result is interned.
	 */
	private static String decodeString(int key, char[] array) {
		for (int i = 0, j = array.length; i < j; i++) {
			array[i] ^= key ^ (i % 7 == 0 ? 96
					: i % 7 == 1 ? 6
							: i % 7 == 2 ? 90 : i % 7 == 3 ? 13 : i % 7 == 4 ? 111
									: i % 7 == 5 ? 24 : 101);
		}
		return new String(array).intern();
	}

	/**
	 * Gives a one-character string an extra XOR before decoding. Longer strings pass through as a
	 * plain copy of their characters.
	 */
	private static char[] toCharArray(String str) {
		char[] strChars = str.toCharArray();
		if (strChars.length == 1) {
			strChars[0] ^= 101;
		}
		return strChars;
	}

}
