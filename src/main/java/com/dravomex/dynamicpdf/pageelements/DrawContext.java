/*
 * Tracks drawing progress through a Table by using the x and y of its ContentArea base as the
 * position of the next cell. It starts at the given origin and uses the table's layout.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a Table: its writer and the position of the next cell, which starts at
 * the table's origin and moves right along a row and down from row to row.
 */
class DrawContext extends ContentArea
{
	private final Table table;

	DrawContext(Table table, ICoordinate origin, PageWriter writer)
	{
		super(writer, table.getLayout(), origin.getX(), origin.getY());
		this.table = table;
	}

	Table getTable()
	{
		return table;
	}

	float getCurrentX()
	{
		return getX();
	}

	void setCurrentX(float x)
	{
		setX(x);
	}

	float getCurrentY()
	{
		return getY();
	}

	void setCurrentY(float y)
	{
		setY(y);
	}
}
