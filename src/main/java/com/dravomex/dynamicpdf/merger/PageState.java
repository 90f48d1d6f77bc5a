/*
 * Backs an indirect object that is a page. Its entries serve as the object, and references to it
 * are written as page references rather than through a resource.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An indirect object loaded as a page.
 */
class PageState extends ObjectState
{
	private PdfPage page;

	PageState(PdfPage page)
	{
		this.page = page;
	}

	@Override
	public PdfPage getPage()
	{
		return page;
	}

	@Override
	public PdfObject getObject()
	{
		return page.getEntries();
	}

	@Override
	public void drawReference(DocumentWriter writer)
	{
		writer.writePageReference(page);
	}
}
