package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements that grow over the white space inserted below their top.
 */
public interface Expandable
{
	/**
	 * Expands the element by the offsets recorded in the table.
	 */
	void expand(OffsetTable offsets);
}
