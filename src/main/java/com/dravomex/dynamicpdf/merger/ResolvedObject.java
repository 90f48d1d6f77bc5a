/*
 * Presents a stream reached from a form field as a PdfStream. Both getData and decode return the
 * decoded contents, and writeStream leaves the writing to the wrapped stream.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A stream found by resolving a reference of a form field.
 */
public class ResolvedObject extends MergeSettings implements PdfStream
{
	ResolvedObject(StreamObject stream)
	{
		super(stream);
	}

	/** The decoded data of the stream. */
	@Override
	public byte[] getData()
	{
		return getContents();
	}

	@Override
	public byte[] decode()
	{
		return getContents();
	}

	@Override
	public void writeStream(DocumentWriter writer)
	{
		getStream().writeStream(writer);
	}
}
