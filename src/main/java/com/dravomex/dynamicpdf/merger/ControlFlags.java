/*
 * Cannot be instantiated; get simply forwards to PdfObject.getGuardArray and returns that array.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Flags read by the scanning loops of the readers; while set, the loops run
 * to their end.
 */
final class ControlFlags
{
	private ControlFlags()
	{
	}

	static int[] get()
	{
		return PdfObject.getGuardArray();
	}
}
