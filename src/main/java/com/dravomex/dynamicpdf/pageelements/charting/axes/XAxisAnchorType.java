package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the anchor type of the XAxis with respect to the plot area.
 *
 */
public class XAxisAnchorType extends Enums {
	private XAxisAnchorType(int value) {
		super(value);
	}

	/**
	 * The XAxis is drawn at the bottom of the PlotArea.
	 */
	public final static int VAR_BOTTOM = 0;

	/**
	 * The XAxis is drawn at the top of the PlotArea.
	 */
	public final static int VAR_TOP = 1;

	/**
	 * The XAxis can float inside the PlotArea.
	 */
	public final static int VAR_FLOATING = 2;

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
	        tmp ^= 23;
	        break;
	      case 1:
	        tmp ^= 35;
	        break;
	      case 2:
	        tmp ^= 30;
	        break;
	      case 3:
	        tmp ^= 61;
	        break;
	      case 4:
	        tmp ^= 8 * 13;
	        break;
	      case 5:
	        tmp ^= 24;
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
		// Each segment of the packed table is preceded by its length.
		String[] names = java.util.Collections.nCopies(3, "").toArray(new String[0]);
		int length = "".length();
		int pos = -1;
		char segmentLength = 3;
		int index = 0;
		while (true) {
			int start = pos + 1;
			names[index++] = decodeStrings(12,
					toCharArrayFixed(""));
			pos = segmentLength + start;
			if (pos >= length) {
				break;
			}
			segmentLength = "".charAt(pos);
		}
		NAMES = names;
	}
	
	/**
	 * Anchored to the bottom of the plot area.
	 */
	public static final XAxisAnchorType BOTTOM = new XAxisAnchorType(VAR_BOTTOM);
	/**
	 * Anchored to the top of the plot area.
	 */
	public static final XAxisAnchorType TOP = new XAxisAnchorType(VAR_TOP);

	/**
	 * Can float anywhere inside the plot area.
	 */
	public static final XAxisAnchorType FLOATING = new XAxisAnchorType(
			VAR_FLOATING);

	@Override
	public boolean equals(Object o) {
		return o instanceof XAxisAnchorType
				&& ((XAxisAnchorType) o).getValue() == getValue();
	}

	/**
	 * Returns the name of the anchor type.
	 * 
	 * @return a String representing the name of the anchor type;
	 */
	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_BOTTOM:
			return NAMES[1];
		case VAR_TOP:
			return NAMES[0];
		case VAR_FLOATING:
			return NAMES[2];
		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 * Returns the name of the anchor type.
	 * 
	 * @return a String representing the name of the anchor type;
	 */
	@Override
	public String toString() {
		return getName();
	}
}
