package com.dravomex.dynamicpdf.pageelements;

/**
 * An entry of a table's cell grid, as borders and cell lists refer to it (see Cell2).
 */
interface CellGridEntry
{
}
