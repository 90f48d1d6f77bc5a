/*
 * Wraps a dictionary entry as an ObjectState: getContents returns the entry itself and getObject
 * returns the entry's dictionary, so both views come from one entry.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An indirect object loaded as an entry of a page's annotations.
 */
class ContentsState extends ObjectState
{
	private PdfDictionaryEntry entry;

	ContentsState(PdfDictionaryEntry entry)
	{
		this.entry = entry;
	}

	@Override
	public PdfObjectEntry getContents()
	{
		return entry;
	}

	@Override
	public PdfObject getObject()
	{
		return entry.getDictionary();
	}
}
