/*
 * The result type of a kerning computation over a run of text and its direction.
 */
package com.dravomex.dynamicpdf.text;

/**
 * What TextArea.getKerningValues() returns once the kerning of the lines is worked out.
 */
public class KerningValues {

	KerningValues(char[] text, short[] values, boolean rightToLeft) {
	}
}
