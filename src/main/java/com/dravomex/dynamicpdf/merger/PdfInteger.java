/*
 * Lets any PDF number object be read as an int.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A PDF object holding an integer value.
 */
public interface PdfInteger
{
	int intValue();
}
