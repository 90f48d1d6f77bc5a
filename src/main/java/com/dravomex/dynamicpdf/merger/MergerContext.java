/*
 * Adds no behaviour of its own: the file structure, resource array, document context and page go
 * unchanged to PdfPageObjects.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The annotations of a source page, set on the writer while one of them is written.
 */
public class MergerContext extends PdfPageObjects
{
	MergerContext(PdfFileStructure fileStructure, PdfArray resourceArray, DocumentContext documentContext, PdfPage page)
	{
		super(fileStructure, resourceArray, documentContext, page);
	}
}
