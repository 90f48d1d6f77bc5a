/*
 * Adds no behaviour of its own; PdfString parses from the given context, data and start offset.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A literal string whose text begins with a line break right after the
 * opening parenthesis.
 */
class PdfLiteralString extends PdfString
{
	PdfLiteralString(PdfParseContext context, byte[] data, int start)
	{
		super(context, data, start);
	}
}
