package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Passed to page elements after the document they are on has been written.
 */
public class FinishContext
{
	private final DocumentWriter writer;

	public FinishContext(DocumentWriter writer)
	{
		this.writer = writer;
	}

	public DocumentWriter getWriter()
	{
		return writer;
	}
}
