/*
 * Keeps a Table2's columns in the order added; each add tells the table its grid and layouts are
 * stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a Table2.
 */
public class Column2List
{
	private final ArrayList<Column2> columns = new ArrayList<Column2>();
	private TableLayout3 table;

	void setTable(TableLayout3 table)
	{
		this.table = table;
	}

	/**
	 * Adds a column of the given width; the table's cell grid and layouts are rebuilt.
	 */
	public Column2 add(float width)
	{
		// setTable must be called first; otherwise add fails on the null table after the column is
		// already in the list.
		Column2 column = new Column2(width);
		columns.add(column);
		table.setCellGridDirty(true);
		table.setCellLayouts(null);
		return column;
	}

	public Column2 getColumn2(int index)
	{
		return columns.get(index);
	}

	public int size()
	{
		return columns.size();
	}
}
