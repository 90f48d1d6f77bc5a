/*
 * Base of the gray, RGB and CMYK colors, adding component arrays and operator text; appendNumber
 * gives the compact number form that text uses.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the device dependent colors (gray, RGB and CMYK).
 */
public abstract class DeviceColor extends Color {

	protected DeviceColor() {
	}

	/** Writes the color's components as a PDF array. */
	public abstract void drawArray(DocumentWriter writer);

	/** Returns the number of color components. */
	public abstract int getComponents();

	/** Appends the color as a content stream color operator (as used in default appearances). */
	public abstract void toStringBuffer(StringBuffer buffer);

	/** Appends a color component in PDF number syntax (at most 4 decimals). */
	protected static void appendNumber(StringBuffer buffer, float value) {
		if (value <= 0f) {
			buffer.append('0');
			return;
		}
		if (value >= 1f) {
			buffer.append('1');
			return;
		}
		// Rounded to four decimals; 0.99996 rounds to 10000 and prints "1".
		int scaled = Math.round(value * 10000f);
		if (scaled >= 10000) {
			buffer.append('1');
			return;
		}
		String digits = String.valueOf(scaled);
		buffer.append('.');
		// Leading zeros pad to four places and trailing zeros are cut: 0.05 scales to 500 and is
		// written ".05".
		for (int i = digits.length(); i < 4; i++) {
			buffer.append('0');
		}
		int end = digits.length();
		while (end > 1 && digits.charAt(end - 1) == '0') {
			end--;
		}
		buffer.append(digits, 0, end);
	}
}
