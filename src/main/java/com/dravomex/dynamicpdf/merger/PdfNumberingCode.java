/*
 * Adds no behaviour of its own; NameObject parses the name from data at start.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A name that is the value of a dictionary entry (the security handler reads it by its code and text).
 */
class PdfNumberingCode extends NameObject
{
	PdfNumberingCode(byte data[], int start)
	{
		super(data, start);
	}
}
