package com.dravomex.dynamicpdf.text;

/**
 * The kerning adjustments, in thousandths of the font size, between the adjacent characters of
 * a text: value i applies between character i and i + 1.
 */
public class KerningValues {

	private final char[] text;
	private final short[] values;

	KerningValues(char[] text, short[] values) {
		this.text = text;
		this.values = values;
	}

	public char[] getText() {
		return text;
	}

	public short[] getValues() {
		return values;
	}
}
