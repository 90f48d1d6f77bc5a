package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;

import java.util.Calendar;

public class ScaleCalculator {
	private static ScaleCalculator instance = null;

	public static ScaleCalculator getInstance() {
		if (ScaleCalculator.instance == null)
			ScaleCalculator.instance = new ScaleCalculator();
		return ScaleCalculator.instance;
	}

	/**
	 * Calculate the difference between the 2 given dates using a given DateTimeType.
	 * 
	 * @param calendar1 The first Calendar.
	 * @param calendar2 The second Calendar.
	 * @param type The DateTimeType.
	 * @return The difference in the given type between the 2 given Calendar objects.
	 */
	public double getUnitDifference(Calendar calendar1, Calendar calendar2,
			DateTimeType type) {
		String[] flowState = XAxis.getFlowState();
		double result = 0.0D;
		if (type != DateTimeType.UNDEFINED) {
			switch (type.getValue()) {
			case 0:
				result = (calendar1.getTimeInMillis() - calendar2
						.getTimeInMillis()) / 31536000000D;
				if (flowState != null)
					return result;
			case 1:
				result = Math
						.round((calendar1.getTimeInMillis() - calendar2
								.getTimeInMillis()) / 2592000000D);
				if (flowState != null)
					return result;
			case 2:
				result = (calendar1.getTimeInMillis() - calendar2
						.getTimeInMillis()) / 86400000D;
				if (flowState != null)
					return result;
			case 3:
				result = (calendar1.getTimeInMillis() - calendar2
						.getTimeInMillis()) / 3600000D;
				if (flowState != null)
					return result;
			case 4:
				result = (calendar1.getTimeInMillis() - calendar2
						.getTimeInMillis()) / 60000D;
				if (flowState != null)
					return result;
			case 5:
				result = (calendar1.getTimeInMillis() - calendar2
						.getTimeInMillis()) / 1000D;
			}
		}
		return result;
	}

	public float getNiceStep(float modVal) {
		String[] flowState = XAxis.getFlowState();
		float workingVal = modVal;
		if ((modVal > 0.0F) && (modVal < 1.0F)) {
			int i = String.valueOf(modVal).substring(
					String.valueOf(modVal).indexOf('.') + 1).length();
			workingVal = (int) Math.pow(10.0D, i) * modVal;
		}
		int numberOfDigit;
		if (workingVal > 0.0F) {
			numberOfDigit = String.valueOf(Math.round(workingVal)).length();
		} else {
			numberOfDigit = 0;
		}
		float base1 = (float) Math.pow(10D, numberOfDigit - 1);
		float base12 = 5.0F * (float) Math.pow(10D, numberOfDigit - 2);
		float base2 = 2.0F * (float) Math.pow(10D, numberOfDigit - 2);
		float f1 = Math.abs(workingVal / base1 - 10.0F);
		float f2 = Math.abs(workingVal / base12 - 10.0F);
		float f3 = Math.abs(workingVal / base2 - 10.0F);
		float min = Math.min(Math.min(f1, f2), f3);
		float step = base2;
		// Picks the candidate step whose ratio to the value is closest to 10.
		selectStep: {
			if (min == f1) {
				if (flowState != null) {
					step = base1;
					break selectStep;
				}
			} else {
				base1 = 0.0F;
			}
			if (min == f2) {
				if (flowState != null) {
					step = base12;
					break selectStep;
				}
				base1 = base12;
			}
			if (min != f3) {
				step = base1;
			}
		}
		if (modVal > 0.0F && modVal < 1.0F) {
			step /= (float) Math.pow(10D, String.valueOf(modVal).substring(
					String.valueOf(modVal).indexOf('.') + 1).length());
		}
		if (Resource.getDefaultOffset() != 0)
			XAxis.setFlowState(new String[4]);
		return step;
	}

	public int getFieldIncrement(DateTimeType type) {
		int increment = Calendar.YEAR;
		if (type != DateTimeType.UNDEFINED) {
			switch (type.getValue()) {
			case 1:
				increment = Calendar.MONTH;
				break;
			case 2:
				increment = Calendar.DATE;
				break;
			case 3:
				increment = Calendar.HOUR;
				break;
			case 4:
				increment = Calendar.MINUTE;
				break;
			case 5:
				increment = Calendar.SECOND;
				break;
			}
		}
		return increment;
	}

	public int getFieldValue(DateTimeType type, Calendar calendar,
			String format) {
		String[] flowState = XAxis.getFlowState();
		int value = 0;
		if (type != DateTimeType.UNDEFINED) {
			switch (type.getValue()) {
			case 0:
				value = calendar.get(Calendar.YEAR);
				if (flowState != null)
					return value;
			case 1:
				value = calendar.get(Calendar.MONTH);
				if (flowState != null)
					return value;
			case 2:
				value = calendar.get(Calendar.DATE);
				if (flowState != null)
					return value;
			case 3:
				value = calendar.get(getFieldCode(format));
				if (flowState != null)
					return value;
			case 4:
				value = calendar.get(Calendar.MINUTE);
				if (flowState != null)
					return value;
			case 5:
				value = calendar.get(Calendar.SECOND);
			}
		}
		return value;
	}

	/**
	 * Gets the Calendar field one step coarser than the given type; -1 for
	 * years.
	 */
	public int getCalendarField(DateTimeType type, String format) {
		String[] flowState = XAxis.getFlowState();
		int field = 0;
		if (type == null)
			field = 0;
		else
			switch (type.getValue()) {
			case 0:
				field = -1;
				if (flowState != null)
					return field;
			case 1:
				field = Calendar.YEAR;
				if (flowState != null)
					return field;
			case 2:
				field = Calendar.MONTH;
				if (flowState != null)
					return field;
			case 3:
				field = Calendar.DATE;
				if (flowState != null)
					return field;
			case 4:
				field = getFieldCode(format);
				if (flowState != null)
					return field;
			case 5:
				field = Calendar.MINUTE;
			}
		return field;
	}

	int getFieldFromPattern(String format) {
		String[] flowState = XAxis.getFlowState();
		String decodeString = decodedStrings[1];
		int field = Calendar.DAY_OF_MONTH;
		if (format != null)
			switch (format.charAt(0)) {
			case 'D':
				field = Calendar.DAY_OF_YEAR;
				break;
			case 'E':
				field = Calendar.DAY_OF_WEEK;
				break;
			case 'F':
				field = Calendar.DAY_OF_WEEK_IN_MONTH;
				break;
			case 'W':
				field = Calendar.WEEK_OF_MONTH;
				break;
			case 'w':
				field = Calendar.WEEK_OF_YEAR;
				break;
			}
		return field;
	}

	DateTimeType getTypeFromPattern(char start) {
		DateTimeType type = null;
		switch (start) {
		case 'y':
			type = DateTimeType.YEAR;
			break;
		case 'M':
			type = DateTimeType.MONTH;
			break;
		case 'w':
		case 'd':
		case 'W':
		case 'D':
		case 'E':
		case 'F':
			type = DateTimeType.DAY;
			break;
		case 'H':
		case 'h':
		case 'K':
		case 'k':
			type = DateTimeType.HOUR;
			break;
		case 'm':
			type = DateTimeType.MINUTE;
			break;
		case 's':
			type = DateTimeType.SECOND;
		}
		return type;
	}

	public DateTimeType getSpanType(Calendar calendar1, Calendar calendar2) {
		long difference = calendar1.getTimeInMillis()
				- calendar2.getTimeInMillis();
		String[] flowState = XAxis.getFlowState();
		DateTimeType spanType = DateTimeType.UNDEFINED;
		if (difference >= 31536000000L) {
			spanType = DateTimeType.YEAR;
			if (flowState != null)
				return spanType;
		}
		if (difference >= 2592000000L) {
			spanType = DateTimeType.MONTH;
			if (flowState != null)
				return spanType;
		}
		if (difference >= 86400000L) {
			spanType = DateTimeType.DAY;
			if (flowState != null)
				return spanType;
		}
		if (difference >= 3600000L) {
			spanType = DateTimeType.HOUR;
			if (flowState != null)
				return spanType;
		}
		if (difference >= 60000L) {
			spanType = DateTimeType.MINUTE;
			if (flowState != null)
				return spanType;
		}
		if (difference >= 1000L)
			spanType = DateTimeType.SECOND;
		return spanType;
	}

	int getFieldCode(String format) {
		int field = Calendar.HOUR_OF_DAY;
		if (format != null) {
			if ((!format.startsWith(""))
					&& (!format.startsWith(""))
					&& ((format.startsWith("")) || (format.startsWith(""))))
				field = Calendar.HOUR;
		} else {
			String decodeString = decodedStrings[0];
		}
		return field;
	}

	private static final String[] decodedStrings;

	// Splits the packed table into length-prefixed chunks and decodes each one.
	static {
		String[] strings = java.util.Collections.nCopies(2, "").toArray(new String[0]);
		int count = 0;
		int length = "".length();
		int end = -1;
		char chunkLength = '\u0002';
		while (true) {
			int start = end + 1;
			String decoded = decodeString(42,
					toCharArray(""));
			int nextCount = count + 1;
			strings[count] = decoded;
			end = chunkLength + start;
			if (end >= length)
				break;
			chunkLength = "".charAt(end);
			count = nextCount;
		}
		decodedStrings = strings;
		instance = null;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 67;
				break;
			case 1:
				mask = 73;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 10;
				break;
			case 5:
				mask = 2;
				break;
			default:
				mask = 46;
			}
			chars[i] = (char) (c ^ key ^ mask);
		}
		return new String(chars).intern();
	}

	private static char[] toCharArray(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x2E);
		return chars;
	}
}
