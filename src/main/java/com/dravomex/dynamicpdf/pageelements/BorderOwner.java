/*
 * Forwards border changes to the TableLayout3 it wraps, letting borders mark its layouts, grid,
 * widths or heights stale.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The table that borders belong to; it is told when their changes make its cached layout stale.
 */
final class BorderOwner
{
	private final TableLayout3 table;

	BorderOwner(TableLayout3 table)
	{
		this.table = table;
	}

	/**
	 * Replaces the merged per-cell layouts; null has them rebuilt.
	 */
	void setLayoutCells(LayoutCell[][] layoutCells)
	{
		// The array is cast to MergedCellLayout[][]; null passes the cast unchanged, which is how
		// the layouts are cleared.
		table.setCellLayouts((MergedCellLayout[][]) layoutCells);
	}

	/**
	 * Replaces the cell grid; null has it rebuilt together with the cell layouts.
	 */
	void setCellGrid(CellGridEntry[][] cellGrid)
	{
		table.setCellGrid(cellGrid);
	}

	void setWidthsChanged(boolean changed)
	{
		table.setWidthsChanged(changed);
	}

	void setHeightsChanged(boolean changed)
	{
		table.setHeightsChanged(changed);
	}
}
