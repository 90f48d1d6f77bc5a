package com.dravomex.dynamicpdf.merger;

/**
 * Something that leads to a page of a source document.
 */
public interface PageReference
{
	/** The page, or null when the reference does not lead to a page. */
	PdfPage getPage();
}
