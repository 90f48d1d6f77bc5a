/*
 * A FloatHolder subtype with only a constructor; it adds no behavior.
 */
package com.dravomex.dynamicpdf;

/** The running x position of a bar code's quiet zone / bars, updated by the drawing methods. */
public class QuietZone extends FloatHolder {

	public QuietZone(float value) {
		super(value);
	}
}
