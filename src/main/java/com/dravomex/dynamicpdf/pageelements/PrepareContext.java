package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Document;

/**
 * Passed to page elements before the document they are on is written.
 */
public class PrepareContext
{
	private final Document document;

	public PrepareContext(Document document)
	{
		this.document = document;
	}

	public Document getDocument()
	{
		return document;
	}
}
