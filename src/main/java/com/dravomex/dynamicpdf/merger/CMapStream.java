/*
 * Wraps an embedded CMap's stream object; getData hands CMapParser the stream's decoded bytes.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The stream of an embedded CMap, read by <code>CMapParser</code>.
 */
class CMapStream
{
	private StreamObject stream;

	CMapStream(StreamObject stream)
	{
		this.stream = stream;
	}

	/** The decoded CMap program. */
	byte[] getData()
	{
		return stream.decode();
	}
}
