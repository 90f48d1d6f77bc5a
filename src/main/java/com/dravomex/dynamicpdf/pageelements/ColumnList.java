/*
 * Keeps a Table's columns in the order added and, on each add, sets the TableLayout flags that
 * have it rebuild its grid and spans and recompute widths.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a Table.
 */
public class ColumnList
{
	private final ArrayList<Column> columns = new ArrayList<Column>();
	private TableLayout tableLayout;

	void setTableLayout(TableLayout tableLayout)
	{
		this.tableLayout = tableLayout;
	}

	/**
	 * Adds a column of the given width; the table's cell grid, spans and widths are computed again.
	 */
	public Column add(float width)
	{
		// setTableLayout must come first, since add writes the flags directly on tableLayout after
		// the column is already in the list.
		Column column = new Column(width);
		columns.add(column);
		tableLayout.needsCellGrid = true;
		tableLayout.needsColumnSpans = true;
		tableLayout.columnWidthsStale = true;
		return column;
	}

	public Column getColumn(int index)
	{
		return columns.get(index);
	}

	public int size()
	{
		return columns.size();
	}
}
