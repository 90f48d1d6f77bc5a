/*
 * Passes the document, tree node and parent node straight to PageMerger and adds nothing.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A node of the page tree while the pages of a document are listed.
 */
class PageContext extends PageMerger
{
	PageContext(PdfDocument document, PdfDictionary node, PageContext parent)
	{
		super(document, node, parent);
	}
}
