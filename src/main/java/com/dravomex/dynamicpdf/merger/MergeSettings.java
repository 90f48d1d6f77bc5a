/*
 * Wraps a source stream for merging. Lookups by key hash go straight to the stream, while its
 * decoded data is fetched once and then kept.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A stream of a source document (such as an appearance stream) with the
 * entries of its dictionary.
 */
public class MergeSettings
{
	private StreamObject stream;
	private byte[] content;

	MergeSettings(StreamObject stream)
	{
		this.stream = stream;
	}

	StreamObject getStream()
	{
		return stream;
	}

	/** The decoded data of the stream. */
	public byte[] getContents()
	{
		// The stream is decoded on the first call only, and later calls return the same array.
		if(content == null)
			content = stream.decode();
		return content;
	}

	public byte[] getStreamData()
	{
		return getContents();
	}

	public PdfDictionary getDictionary(int keyHash)
	{
		return stream.getDictionary(keyHash);
	}

	public PdfReference getReference(int keyHash)
	{
		return stream.getReference(keyHash);
	}

	/** The document the stream belongs to. */
	public PdfDocument getOwner()
	{
		return stream.getContext().getDocument();
	}
}
