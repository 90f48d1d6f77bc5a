/*
 * Keeps the merge settings of an object loaded as a stream. The object it reports is the stream
 * stored in those settings, so the two always agree.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An indirect object loaded as a stream with its settings.
 */
class StreamState extends ObjectState
{
	private MergeSettings settings;

	StreamState(MergeSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public MergeSettings getSettings()
	{
		return settings;
	}

	@Override
	public PdfObject getObject()
	{
		return settings.getStream();
	}
}
