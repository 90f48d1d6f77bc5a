package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Implemented by page elements that are written as annotations of their page.
 */
public interface IAnnotation
{
	/**
	 * Writes the entries of the annotation dictionary that belong to this element.
	 */
	void drawAnnotation(DocumentWriter writer);
}
