package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table2, with its width, the number of columns a cell starting in it spans, and
 * its optional default cell settings.
 */
public class Column2
{
	private final TableLayout3 table;
	private float width;
	private int span = 1;
	private CellDefault cellDefault;

	Column2(TableLayout3 table, float width)
	{
		this.table = table;
		this.width = width;
	}

	public float getWidth()
	{
		return width;
	}

	int getSpan()
	{
		return span;
	}

	int getColumnSpan()
	{
		return span;
	}

	void setSpan(int span)
	{
		this.span = span;
	}

	CellDefault peekCellDefault()
	{
		return cellDefault;
	}

	/**
	 * The default cell settings of this column, created on first use and tied to its table.
	 */
	public CellDefault getCellDefault()
	{
		if (cellDefault == null)
		{
			cellDefault = new CellDefault(table);
		}
		return cellDefault;
	}
}
