package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

/**
 * Implemented by page elements that hold other page elements, which can be looked up by their
 * id.
 */
public interface IPageElementContainer
{
	/**
	 * Returns the element with the given id among the held elements, or null.
	 */
	PageElement getPageElementByID(String id);
}
