package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the location of the labels relative to the XAxis and plot area.
 *
 */
public final class XAxisLabelPosition extends Enums {
	private XAxisLabelPosition(int value) {
		super(value);
	}

	/**
	 * The labels of the XAxis appear below the plot area.
	 */
	public final static int VAR_BELOW_PLOTAREA = 0;
	/**
	 * The labels of the XAxis appear above the plot area.
	 */
	public final static int VAR_ABOVE_PLOTAREA = 1;
	/**
	 * The labels of the XAxis appear below the X axis.
	 */
	public final static int VAR_BELOW_XAXIS = 2;
	/**
	 * The labels of the XAxis appear above the X axis.
	 */
	public final static int VAR_ABOVE_XAXIS = 3;
	/**
	 * The label position is chosen from the anchor type of the XAxis.
	 */
	public final static int VAR_AUTOMATIC = 4;

	private static final String[] NAMES;

	private static char[] toCharArrayFixed(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length == 1) {
	      chars[0] ^= 102;
	    }
	    return chars;
	}

	// XORs each character with a key that rotates over seven values.
	private static String decodeStrings(final int key, final char[] msg) {
	    final int len = msg.length;
	    for (int i = 0; len > i; i++) {
	      char tmp = msg[i];
	      switch (i % 7) {
	      case 0:
	        tmp ^= 125;
	        break;
	      case 1:
	        tmp ^= 18;
	        break;
	      case 2:
	        tmp ^= 113;
	        break;
	      case 3:
	        tmp ^= 18;
	        break;
	      case 4:
	        tmp ^= 72;
	        break;
	      case 5:
	        tmp ^= 14;
	        break;
	      default:
	        tmp ^= 102;
	      }
	      tmp ^= key;
	      msg[i] = tmp;
	    }
	    return new String(msg).intern();
	}

	static {
		// Each segment of the packed tables is preceded by its length.
		String[] names = java.util.Collections.nCopies(5, "").toArray(new String[0]);
		int length = "".length();
		char segmentLength = 10;
		int pos = -1;
		int index = 0;
		while (true) {
			int start = pos + 1;
			names[index++] = decodeStrings(47,
					toCharArrayFixed(""));
			pos = segmentLength + start;
			if (pos >= length) {
				break;
			}
			segmentLength = "".charAt(pos);
		}
		int secondLength = "".length();
		char secondSegmentLength = 13;
		int secondPos = -1;
		while (true) {
			secondPos++;
			names[index++] = decodeStrings(44,
					toCharArrayFixed(""));
			secondPos += secondSegmentLength;
			if (secondPos >= secondLength) {
				break;
			}
			secondSegmentLength = "".charAt(secondPos);
		}
		NAMES = names;
	}

	/**
	 * The labels of the XAxis appear below the plot area.
	 */
	public final static XAxisLabelPosition BELOW_PLOTAREA = new XAxisLabelPosition(
			VAR_BELOW_PLOTAREA);
	/**
	 * The labels of the XAxis appear above the plot area.
	 */
	public final static XAxisLabelPosition ABOVE_PLOTAREA = new XAxisLabelPosition(
			VAR_ABOVE_PLOTAREA);
	/**
	 * The labels of the XAxis appear below the X axis.
	 */
	public final static XAxisLabelPosition BELOW_XAXIS = new XAxisLabelPosition(
			VAR_BELOW_XAXIS);
	/**
	 * The labels of the XAxis appear above the X axis.
	 */
	public final static XAxisLabelPosition ABOVE_XAXIS = new XAxisLabelPosition(
			VAR_ABOVE_XAXIS);

	/**
	 * The label position is chosen from the anchor type of the XAxis.
	 */

	public final static XAxisLabelPosition AUTOMATIC = new XAxisLabelPosition(
			VAR_AUTOMATIC);

	@Override
	public boolean equals(Object o) {
		return o instanceof XAxisLabelPosition
				&& ((XAxisLabelPosition) o).getValue() == getValue();
	}

	/**
	 * Returns the name of the label position.
	 * 
	 * @return a String representing the name of the label position;
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_BELOW_PLOTAREA:
			return NAMES[3];
		case VAR_ABOVE_PLOTAREA:
			return NAMES[2];
		case VAR_BELOW_XAXIS:
			return NAMES[0];
		case VAR_ABOVE_XAXIS:
			return NAMES[4];
		case VAR_AUTOMATIC:
			return NAMES[1];
		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 * Returns the name of the label position.
	 * 
	 * @return a String representing the name of the label position;
	 */
	@Override
	public String toString() {
		return getName();
	}
}
