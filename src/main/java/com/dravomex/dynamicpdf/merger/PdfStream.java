/*
 * Gives access to a stream's stored and decoded bytes and lets the stream write itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A PDF stream object.
 */
public interface PdfStream
{
	byte[] getData();

	/** Returns the decoded data of the stream. */
	byte[] decode();

	void writeStream(DocumentWriter writer);

	/**
	 * Defaults to the decoded data.
	 */
	default byte[] getBytes()
	{
		return decode();
	}
}
