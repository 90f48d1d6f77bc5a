/*
 * Tracks drawing through a Table2 using the x and y of its ContentArea base. It starts at the
 * table's own position with no layout passed, and getTarget is the table itself.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a Table2: its writer and the position of the next cell, starting at the
 * table's origin.
 */
class RenderContext extends ContentArea
{
	private final Table2 table;

	RenderContext(Table2 table, PageWriter writer)
	{
		super(writer, null, table.getX(), table.getY());
		this.table = table;
	}

	Table2 getTable()
	{
		return table;
	}

	PageWriter getPageWriter()
	{
		return getWriter();
	}

	/**
	 * The element whose tag the drawn rows and cells are tagged under.
	 */
	TaggablePageElement getTarget()
	{
		return table;
	}
}
