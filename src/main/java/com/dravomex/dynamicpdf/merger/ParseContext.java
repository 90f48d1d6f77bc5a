/*
 * Passes 0 as both object and generation number to PdfParseContext.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Parse context of the trailer and cross-reference streams: their strings
 * and streams are never encrypted.
 */
class ParseContext extends PdfParseContext
{
	ParseContext(PdfDocument document)
	{
		super(document, 0, 0);
	}
}
