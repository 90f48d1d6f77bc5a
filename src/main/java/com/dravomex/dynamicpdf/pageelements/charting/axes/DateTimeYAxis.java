/*
 * Keeps a Y axis whose scale is counted in calendar units such as years, months, days, hours,
 * minutes or seconds. includeSeries (and bindSeries) widen minimumDate and maximumDate to cover
 * each series' dates, and explicit min/max values set through setMin/setMax can replace that
 * range. updateRange then checks the range, lets the shared ScaleCalculator pick a unit when none
 * is set, and calls computeRange. computeRange turns both dates into whole-unit numbers for
 * minimum and maximum, chooses an interval, and positions or generates the labels. Series must be
 * included before updateRange or recalculate runs, because those methods read the accumulated
 * dates.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * An axis that displays dates on the charting pane.
 */
public class DateTimeYAxis extends YAxis {
	/**
	 * Explicit upper date. initDateRange uses it only together with min, and only when the two are
	 * different objects.
	 */
	private Calendar max;
	private Calendar min;
	private DateTimeType dateTimeType;
	/**
	 * Three messages, read only by updateRange: index 2 for a reversed range, 1 for an equal range
	 * and 0 for an undetermined unit.
	 */
	private static final String[] errorMessages;

	// Decodes the error messages from their encoded chunks.
	static {
		String[] decoded = java.util.Collections.nCopies(3, "").toArray(new String[0]);
		int index = 0;
		int length = "".length();
		int offset = -1;
		char chunkLength = '"';
		while (true) {
			int start = offset + 1;
			String s = decryptString(35, toXorChars(""));
			int next = index + 1;
			decoded[index] = s;
			offset = chunkLength + start;
			if (offset >= length) {
				break;
			}
			chunkLength = "".charAt(offset);
			index = next;
		}
		errorMessages = decoded;
	}

	/**
	 * Initializes a new instance of the Class
	 */
	public DateTimeYAxis() {
		// An axis of length zero.
		this(0.0f);
	}

	/**
	 * Initializes a new instance of the Class
	 */
	public DateTimeYAxis(float length) {
		super(length);
		// UNDEFINED makes updateRange ask the span calculator to choose the unit from the date
		// range.
		this.dateTimeType = DateTimeType.UNDEFINED;
		// Later code casts every entry of this list to DateTimeYAxisLabel, so only that label type
		// may be added.
		labels = new DateTimeYAxisLabelList();
		this.spanCalculator = ScaleCalculator.getInstance();
	}

	/**
	 * Requires minimumDate and maximumDate to be non-null with maximumDate after minimumDate, and
	 * dateTimeType to be defined; updateRange checks all of these first.
	 */
	private void computeRange() {
		String[] array = XAxis.getStringCache();
		int endRange = 0;
		int startRange = 0;

		// Each branch starts from the calendar field of the chosen unit. When a larger field of
		// the maximum is greater, the end becomes the start plus the calculator's unit difference.
		// For example, with MONTH, November 2020 gives a zero-based start of 10; February 2021 is
		// in a later year, so a difference of 3 gives an end of 13.
		if (this.dateTimeType == DateTimeType.YEAR) {
			endRange = this.maximumDate.get(Calendar.YEAR);
			startRange = this.minimumDate.get(Calendar.YEAR);
		} else if (this.dateTimeType == DateTimeType.MONTH) {
			endRange = this.maximumDate.get(Calendar.MONTH);
			startRange = this.minimumDate.get(Calendar.MONTH);
			if (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR)) {
				endRange = (int) this.spanCalculator.getUnitDifference(
						this.maximumDate, this.minimumDate,
						this.dateTimeType) + startRange;
			}
		} else if (this.dateTimeType == DateTimeType.DAY) {
			endRange = this.maximumDate.get(Calendar.DATE);
			startRange = this.minimumDate.get(Calendar.DATE);
			if ((this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				endRange = (int) this.spanCalculator.getUnitDifference(
						this.maximumDate, this.minimumDate,
						this.dateTimeType) + startRange;
			}
		} else if (this.dateTimeType == DateTimeType.HOUR) {
			endRange = this.maximumDate.get(Calendar.HOUR);
			startRange = this.minimumDate.get(Calendar.HOUR);
			if ((this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				endRange = (int) this.spanCalculator.getUnitDifference(
						this.maximumDate, this.minimumDate,
						this.dateTimeType) + startRange;
			}
		} else if (this.dateTimeType == DateTimeType.MINUTE) {
			endRange = this.maximumDate.get(Calendar.MINUTE);
			startRange = this.minimumDate.get(Calendar.MINUTE);
			if ((this.maximumDate.get(Calendar.HOUR) > this.minimumDate.get(Calendar.HOUR))
					|| (this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				endRange = (int) this.spanCalculator.getUnitDifference(
						this.maximumDate, this.minimumDate,
						this.dateTimeType) + startRange;
			}
		} else if (this.dateTimeType == DateTimeType.SECOND) {
			endRange = this.maximumDate.get(Calendar.SECOND);
			startRange = this.minimumDate.get(Calendar.SECOND);
			if ((this.maximumDate.get(Calendar.MINUTE) > this.minimumDate.get(Calendar.MINUTE))
					|| (this.maximumDate.get(Calendar.HOUR) > this.minimumDate.get(Calendar.HOUR))
					|| (this.maximumDate.get(Calendar.DATE) > this.minimumDate.get(Calendar.DATE))
					|| (this.maximumDate.get(Calendar.MONTH) > this.minimumDate.get(Calendar.MONTH))
					|| (this.maximumDate.get(Calendar.YEAR) > this.minimumDate.get(Calendar.YEAR))) {
				endRange = (int) this.spanCalculator.getUnitDifference(
						this.maximumDate, this.minimumDate,
						this.dateTimeType) + startRange;
			}
		}
		// Only an interval that is still unset is chosen here, so a value from setInterval is
		// kept.
		if (this.interval == 0.0f) {
			if (endRange - startRange <= 10) {
				this.interval = 1.0f;
				if (array == null) {
					this.calculateInterval(endRange - startRange);
				}
			} else {
				// Spans over ten units get a computed interval; a span of 25 months, for example,
				// passes 25 to calculateInterval.
				this.calculateInterval(endRange - startRange);
			}
		}
		this.maximum = endRange;
		this.minimum = startRange;
		// With hidden labels, only minimum and maximum are updated, and no labels are placed or
		// built.
		if (!this.labels.isVisible()) {
			return;
		}
		this.updateLabelPositions();
		// Auto labels replace the list. The loop walks from minimumDate in steps of interval units
		// up to maximumDate, and gives each label the unit position startRange.
		if (this.labels.getAutoLabels()) {
			final DateTimeYAxisLabelList altList = new DateTimeYAxisLabelList();
			final Calendar calendar = (Calendar) this.minimumDate.clone();
			while (calendar.getTimeInMillis() <= this.maximumDate
					.getTimeInMillis()) {
				DateTimeYAxisLabel e = null;
				// With a label format, the text is the formatted date and the label keeps its own
				// copy of the calendar. Otherwise the text is the numeric position.
				if (this.getLabelFormat() != null) {
					e = new DateTimeYAxisLabel(
							new SimpleDateFormat(this.labelListFormat)
									.format(calendar.getTime()),
							(Calendar) calendar.clone());
				} else {
					e = new DateTimeYAxisLabel(String.valueOf(startRange), calendar);
				}
				if (this.dateTimeType == DateTimeType.YEAR) {
					calendar.add(Calendar.YEAR, (int) this.interval);
				} else if (this.dateTimeType == DateTimeType.MONTH) {
					calendar.add(Calendar.MONTH, (int) this.interval);
				} else if (this.dateTimeType == DateTimeType.DAY) {
					calendar.add(Calendar.DATE, (int) this.interval);
				} else if (this.dateTimeType == DateTimeType.HOUR) {
					calendar.add(Calendar.HOUR, (int) this.interval);
				} else if (this.dateTimeType == DateTimeType.MINUTE) {
					calendar.add(Calendar.MINUTE, (int) this.interval);
				} else if (this.dateTimeType == DateTimeType.SECOND) {
					calendar.add(Calendar.SECOND, (int) this.interval);
				}
				altList.add(e);
				e.setPosition(startRange);
				startRange += (int) this.interval;
				if (array == null) {
					break;
				}
			}
			// After the loop, startRange is one step past the last label. For example, starting at
			// 0 with interval 2, the labels sit at 0, 2 and 4, startRange ends at 6, and maximum
			// becomes 4.
			this.maximum = startRange - this.interval;
			this.setLabels(altList);
			if (array != null) {
				return;
			}
		}
		this.normalizeLabels();
	}

	/**
	 * Explicit min/max take precedence over every other date source. Otherwise any label dates
	 * widen the range collected from the series, and a null bound is seeded from the first label.
	 */
	private void initDateRange() {
		String[] array = XAxis.getStringCache();
		if (this.min != this.max) {
			this.minimumDate = this.min;
			this.maximumDate = this.max;
			if (array != null) {
				return;
			}
		}
		for (int i = 0; i < this.labels.size(); ++i) {
			DateTimeYAxisLabel dateTimeYAxisLabel = (DateTimeYAxisLabel) this.labels
					.getLabel(i);
			if (this.minimumDate == null) {
				this.minimumDate = dateTimeYAxisLabel.getValue();
			}
			if (this.maximumDate == null) {
				this.maximumDate = dateTimeYAxisLabel.getValue();
			}
			if (dateTimeYAxisLabel.getValue().before(this.minimumDate)) {
				this.minimumDate = dateTimeYAxisLabel.getValue();
			}
			if (dateTimeYAxisLabel.getValue().after(this.maximumDate)) {
				this.maximumDate = dateTimeYAxisLabel.getValue();
			}
			if (array == null) {
				break;
			}
		}
	}

	/**
	 * Labels that have no position of their own get the truncated number of units between their
	 * date and minimumDate. A label on the minimum date, for example, gets position 0.
	 */
	private void updateLabelPositions() {
		String[] array = XAxis.getStringCache();
		for (int i = 0; i < this.labels.size(); ++i) {
			final DateTimeYAxisLabel dateTimeYAxisLabel = (DateTimeYAxisLabel) this.labels
					.getLabel(i);
			if (!dateTimeYAxisLabel.isPositionSet()) {
				dateTimeYAxisLabel
						.setPosition((int) this.spanCalculator.getUnitDifference(
								dateTimeYAxisLabel.getValue(),
								this.minimumDate, this.dateTimeType));
			}
			if (array == null) {
				break;
			}
		}
	}

	private static String decryptString(final int n, final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			final char c = array[i];
			byte b = 0;
			switch (i % 7) {
			case 0:
				b = 121;
				break;
			case 1:
				b = 55;
				break;
			case 2:
				b = 121;
				break;
			case 3:
				b = 116;
				break;
			case 4:
				b = 86;
				break;
			case 5:
				b = 11;
				break;
			default:
				b = 109;
				break;
			}
			array[i] = (char) (b ^ n ^ c);
		}
		return new String(array).intern();
	}

	private static char[] toXorChars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			final char c = charArray[0];
			charArray[0] = (char) (109 ^ c);
		}
		return charArray;
	}

	private static GeneratorException unwrap(final GeneratorException ex) {
		return ex;
	}

	/**
	 * Gets the span calculator for the axis.
	 */
	public ScaleCalculator getSpanCalculator() {
		// This is the calculator that picks the unit type and measures unit differences for this
		// axis.
		return this.spanCalculator;
	}

	/**
	 * Sets the maximum unit value to include for the axis.
	 */
	@Override
	public void setMaximum(final float n) {
		super.setMaximum(n);
	}

	/** Takes the dates of the series into the axis range (see includeSeries). */
	@Override
	public void bindSeries(final XYSeries xySeries) {
		// Binding a series only widens the date range; it does not recompute the scale.
		includeSeries(xySeries);
	}

	/** Computes the range and the labels (see updateRange). */
	@Override
	public void recalculate() {
		updateRange();
	}

	/**
	 * Ensures that the specified series falls within the range of the axis.
	 */
	@Override
	public void includeSeries(final XYSeries xySeries) {
		String[] array = XAxis.getStringCache();
		// Stacked series compute their stacked extremes first, so that getMinDate and getMaxDate
		// cover the stacked values.
		if (xySeries instanceof StackedSeries) {
			((StackedSeries) xySeries).calculateStackedMinimum();
			((StackedSeries) xySeries).calculateStackedMaximum();
		}

		minimumChecked: {
			if (this.minimumDate == null) {
				this.minimumDate = xySeries.getMinDate();
				if (array != null) {
					break minimumChecked;
				}
			}
			// A series without dates leaves the current bounds unchanged; earlier dates only lower
			// the minimum and later dates only raise the maximum.
			if (xySeries.getMinDate() != null) {
				if (xySeries.getMinDate().before(this.minimumDate)) {
					this.minimumDate = xySeries.getMinDate();
				}
			}
		}

		if (this.maximumDate == null) {
			this.maximumDate = xySeries.getMaxDate();
			if (array != null) {
				return;
			}
		}

		if (xySeries.getMaxDate() != null) {
			if (xySeries.getMaxDate().after(this.maximumDate)) {
				this.maximumDate = xySeries.getMaxDate();
			}
		}

	}

	/**
	 * Gets the length of the axis.
	 */
	@Override
	public float getLength() {
		return super.getLength();
	}

	/**
	 * Calculates the maximum date value of this axis.
	 */
	public Calendar calculateMaxDate() {
		// The result comes from the plot area's series collection for this axis. It is null when
		// the axis is not attached to a plot area.
		return this.getPlotArea() != null ? this.getPlotArea().getSeries()
				.getLatestDate(this) : null;
	}

	/**
	 * Calculates the minimum date value of this axis.
	 */
	public Calendar calculateMinDate() {
		return this.getPlotArea() != null ? this.getPlotArea().getSeries()
				.getEarliestDate(this) : null;
	}

	/**
	 * @see YAxis#updateRange()
	 */
	@Override
	public void updateRange() {
		String[] array = XAxis.getStringCache();
		// With no dates at all, the range defaults to the current time and the time four days
		// before it (field 5 is Calendar.DATE).
		if (this.maximumDate == null && this.minimumDate == null) {
			this.maximumDate = Calendar.getInstance();
			final Calendar instance = Calendar.getInstance();
			instance.add(5, -4);
			this.minimumDate = instance;
		}
		this.initDateRange();
		if (this.minimumDate != null && this.maximumDate != null) {
			// A reversed range or an equal range is rejected before any unit is chosen, because
			// neither gives a span to divide into units.
			if (this.maximumDate.before(this.minimumDate)) {
				throw new GeneratorException(errorMessages[2]);
			}
			if (this.maximumDate.equals(this.minimumDate)) {
				throw new GeneratorException(errorMessages[1]);
			}
			if (this.dateTimeType == DateTimeType.UNDEFINED) {
				this.dateTimeType = this.spanCalculator.getSpanType(
						this.maximumDate, this.minimumDate);
			}
			if (this.dateTimeType != DateTimeType.UNDEFINED) {
				this.computeRange();
				if (array != null) {
					return;
				}
			}
			// Reached when the unit is still UNDEFINED after the calculator's choice.
			throw new GeneratorException(errorMessages[0]);
		}
		// Reached only when one of the two dates is still null. In that case the numeric minimum
		// and maximum get an interval of 1 for spans up to 10, or a computed interval for larger
		// spans.
		if (this.interval != 0.0f) {
			return;
		}
		if (this.maximum - this.minimum <= 10.0f) {
			this.interval = 1.0f;
			if (array != null) {
				return;
			}
		}
		this.calculateInterval(this.maximum - this.minimum);
	}

	/**
	 * Gets the date/time unit used by the axis.
	 */
	public DateTimeType getDateTimeType() {
		return this.dateTimeType;
	}

	/**
	 * Gets the interval between the major tick labels.
	 */
	public float getInterval() {
		// Rounds the underlying scale interval to the nearest whole unit; 2.6 gives 3.
		return Math.round(super.getScaleInterval());
	}

	/**
	 * Gets the labels for this axis.
	 */
	public DateTimeYAxisLabelList getLabels() {
		return (DateTimeYAxisLabelList) this.labels;
	}

	public Calendar getMax() {
		return this.max;
	}

	public Calendar getMin() {
		return this.min;
	}

	public void setDateTimeType(final DateTimeType dateTimeType) {
		this.dateTimeType = dateTimeType;
	}

	public void setInterval(final int interval) {
		// The interval counts whole units of the current dateTimeType, and computeRange uses it
		// for each label step.
		super.setScaleInterval(interval);
	}

	public void setMax(final Calendar max) {
		this.max = max;
	}

	/**
	 * A lower bound alone has no effect: initDateRange uses it only when max is set to a different
	 * object as well.
	 */
	public void setMin(final Calendar min) {
		this.min = min;
	}

	/**
	 * Set in the constructor to the shared ScaleCalculator instance, so all axes built that way
	 * use the same calculator.
	 */
	private ScaleCalculator spanCalculator;
}
