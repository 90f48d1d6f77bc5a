/*
 * Wraps a parsed stream dictionary with its document context and passes both on to StreamObject.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A stream object read from a source document.
 */
class LoadedStream extends StreamObject implements PdfStream
{
	LoadedStream(PdfDictionary dictionary, DocumentContext context)
	{
		super(dictionary, context);
	}
}
