/*
 * Two setters through which a table cell moves an imported-page element along x and y.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A page element showing an imported page, which a table cell can shift.
 */
public interface ImportedPageData
{
	void setOffsetX(float offsetX);

	void setOffsetY(float offsetY);
}
