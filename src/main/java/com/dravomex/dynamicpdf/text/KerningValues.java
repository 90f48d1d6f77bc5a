package com.dravomex.dynamicpdf.text;

/**
 * The kerning adjustments, in thousandths of the font size, between the adjacent characters of
 * a text: value i applies between character i and i + 1, the pair read from the end backwards
 * when the text runs right to left.
 */
public class KerningValues {

	private final char[] text;
	private final short[] values;
	private final boolean rightToLeft;

	KerningValues(char[] text, short[] values, boolean rightToLeft) {
		this.text = text;
		this.values = values;
		this.rightToLeft = rightToLeft;
	}

	public char[] getText() {
		return text;
	}

	public short[] getValues() {
		return values;
	}

	public boolean isRightToLeft() {
		return rightToLeft;
	}
}
