package com.dravomex.dynamicpdf.pageelements;

/**
 * The merged layout of one cell of a table, as borders refer to it (see MergedCellLayout).
 */
interface LayoutCell
{
}
