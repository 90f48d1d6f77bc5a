/*
 * Two fixed parity values for EAN digits, B as 0 and A as 1; the private constructor allows no
 * others.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The parity set a digit of an EAN bar code is encoded with.
 */
final class BarState extends Enums
{
	static final BarState PARITY_B = new BarState(0);
	static final BarState PARITY_A = new BarState(1);

	private BarState(int value)
	{
		super(value);
	}
}
