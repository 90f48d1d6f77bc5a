package com.dravomex.dynamicpdf.pageelements;

/**
 * The table that borders and paddings belong to; it is told when their changes make its cached
 * layout stale.
 */
interface BorderOwner
{
	/**
	 * Replaces the merged per-cell layouts; null has them rebuilt.
	 */
	void setLayoutCells(TableLayout2[][] layoutCells);

	/**
	 * Replaces the cell grid; null has it rebuilt together with the cell layouts.
	 */
	void setCellGrid(Cell2[][] cellGrid);

	void setWidthsChanged(boolean changed);

	void setHeightsChanged(boolean changed);
}
