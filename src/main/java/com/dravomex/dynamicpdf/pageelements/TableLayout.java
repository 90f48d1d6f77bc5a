/*
 * Computes the layout of a table from its columns, rows and a cell grid, caching each result
 * behind a boolean flag that the computing method clears. buildCellGrid places the cells and
 * resetRowIndexes sizes the rows. resolveRowSpans and resolveColumnSpans group rows and columns
 * into span blocks. updateRowHeights and updateColumnWidths total the leading fixed rows and
 * columns. getRowIndexAtHeight and getColumnIndexAtWidth build on all of these to find the last
 * row or column that fits in a given height or width. resolveColumnSpans reads the grid, so
 * buildCellGrid must run first; the two index lookups trigger the steps in that order.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

class TableLayout
{
    ColumnList columns;
    RowList rows;
    /**
     * Indexed [column][row]; it stays null until buildCellGrid runs.
     */
    Cell[][] grid;
    TextAlign textAlign;
    Color backgroundColor;
    Font font;
    float fontSize;
    float cellPadding;
    Color textColor;
    VAlign verticalAlign;
    int fixedColumnCount;
    int lastColumn;
    /**
     * Width of the leading fixed columns, valid only while columnWidthsStale is false.
     */
    private float totalColumnWidth;
    int fixedRowCount;
    /**
     * First row after the fixed span blocks, set by updateRowHeights.
     */
    int lastRow;
    /**
     * Height of the leading fixed rows, valid only while rowHeightsStale is false.
     */
    private float totalRowHeight;
    float scale;
    Color borderColor;
    boolean rowLookupPending;
    boolean columnLookupPending;
    boolean needsRowIndexes;
    boolean needsCellGrid;
    boolean needsColumnSpans;
    boolean needsRowSpans;
    boolean rowHeightsStale;
    boolean columnWidthsStale;
    boolean hasBorder;
    boolean visible;
    
    TableLayout() {
        columns = new ColumnList();
        rows = new RowList();
        grid = null;
        textAlign = TextAlign.LEFT;
        backgroundColor = null;
        font = Font.getHelvetica();
        fontSize = 12.0f;
        cellPadding = 2.0f;
        textColor = Grayscale.getBlack();
        verticalAlign = VAlign.TOP;
        fixedColumnCount = 0;
        lastColumn = 0;
        totalColumnWidth = 0.0f;
        fixedRowCount = 0;
        lastRow = 0;
        totalRowHeight = 0.0f;
        scale = 1.0f;
        borderColor = Grayscale.getBlack();
        rowLookupPending = true;
        columnLookupPending = true;
        needsRowIndexes = true;
        needsCellGrid = true;
        needsColumnSpans = true;
        needsRowSpans = true;
        rowHeightsStale = true;
        columnWidthsStale = true;
        hasBorder = true;
        visible = true;
        rows.setTable(this);
        columns.setTableLayout(this);
    }
    
    /**
     * Returns the cached height of the fixed rows, recomputing it when stale; column spans are
     * resolved first if they are pending.
     */
    float getTotalRowHeight() {
        if (rowHeightsStale) {
            if (needsColumnSpans) {
                resolveColumnSpans();
            }
            updateRowHeights();
        }
        return totalRowHeight;
    }
    
    /**
     * Sums the actual heights of every row covered by the span block starting at startRow; for
     * example, a row at index 2 with span 3 adds rows 2, 3 and 4.
     */
    float getRowHeight(final int startRow) {
        final int flag = TaggablePageElement.continueFlag();
        if (needsRowSpans) {
            this.resolveRowSpans();
        }
        float height = 0.0f;
        final int span = this.rows.getRow(startRow).getSpan();
        int i = startRow;
        while (i < startRow + span) {
            height += this.rows.getRow(i).getActualRowHeight();
            ++i;
            if (flag == 0) {
                break;
            }
        }
        return height;
    }
    
    int getRowIndexAtHeight(final int startRow, final float maxHeight) {
        final int flag = TaggablePageElement.breakFlag();
        if (needsCellGrid) {
            buildCellGrid();
        }
        if (needsRowIndexes) {
            resetRowIndexes();
        }
        rowLookupPending = false;
        if (rowHeightsStale) {
            if (needsColumnSpans) {
                resolveColumnSpans();
            }
            updateRowHeights();
        }
        // The running height starts with the fixed rows' height, so that height counts against
        // maxHeight for every start index.
        float height = totalRowHeight + 0.0f;
        int index;
        // The fixed rows are already included in totalRowHeight.
        if (fixedRowCount > 0 && startRow == 0) {
            index = fixedRowCount;
            while (index < rows.size()) {
                height += getRowHeight(index);
                // The 0.001 tolerance keeps float rounding from rejecting a block that fits
                // exactly; when the first block alone is too tall it is still returned, so the
                // result always covers at least one block.
                if (height > maxHeight + 0.001f) {
                    if (index == fixedRowCount) {
                        return index + rows.getRow(index).getSpan() - 1;
                    }
                    return index - 1;
                }
                // An exact fit ends on the last row of the current span block rather than the
                // previous one.
                if (height == maxHeight) {
                    return index + rows.getRow(index).getSpan() - 1;
                }
                index = index + rows.getRow(index).getSpan() - 1 + 1;
                if (flag != 0) {
                    break;
                }
            }
            // Running past the last row returns the table's last row index.
            return index - 1;
        }
        // Adds span blocks one at a time from startRow. For example, with no fixed rows,
        // single-row blocks of height 20, 30 and 40, and maxHeight 55: the total goes 20, then 50,
        // then 90, which is over 55.001, so the result is row 1.
        index = startRow;
        while (index < rows.size()) {
            height += getRowHeight(index);
            if (height > maxHeight + 0.001f) {
                if (index == startRow) {
                    return index + rows.getRow(index).getSpan() - 1;
                }
                return index - 1;
            }
            if (height == maxHeight) {
                return index + rows.getRow(index).getSpan() - 1;
            }
            index = index + rows.getRow(index).getSpan() - 1 + 1;
            if (flag != 0) {
                break;
            }
        }
        return index - 1;
    }
    
    /**
     * Returns the cached width of the fixed columns, recomputing it when stale; row spans are
     * resolved first if they are pending.
     */
    float getTotalColumnWidth() {
        if (columnWidthsStale) {
            if (needsRowSpans) {
                resolveRowSpans();
            }
            updateColumnWidths();
        }
        return totalColumnWidth;
    }
    
    /**
     * Sums the widths of every column covered by the span block starting at startColumn.
     */
    float getColumnWidth(final int startColumn) {
        final int flag = TaggablePageElement.breakFlag();
        if (needsColumnSpans) {
            this.resolveColumnSpans();
        }
        float width = 0.0f;
        final int span = this.columns.getColumn(startColumn).getSpanCount();
        int i = startColumn;
        while (i < startColumn + span) {
            width += this.columns.getColumn(i).getWidth();
            ++i;
            if (flag != 0) {
                break;
            }
        }
        return width;
    }
    
    int getColumnIndexAtWidth(final int startColumn, final float maxWidth) {
        final int flag = TaggablePageElement.continueFlag();
        if (needsCellGrid) {
            this.buildCellGrid();
        }
        if (needsRowIndexes) {
            this.resetRowIndexes();
        }
        this.columnLookupPending = false;
        if (this.columnWidthsStale) {
            if (this.needsRowSpans) {
                this.resolveRowSpans();
            }
            this.updateColumnWidths();
        }
        // The running width starts with the fixed columns' width and follows the same rules as the
        // row lookup: tolerance 0.001, the first block is always kept, an exact fit ends on the
        // block's last column, and the result is inclusive.
        float width = this.totalColumnWidth + 0.0f;
        int index;
        // The fixed columns are already included in totalColumnWidth.
        if (fixedColumnCount > 0 && startColumn == 0) {
            index = fixedColumnCount;
            while (index < columns.size()) {
                width += getColumnWidth(index);
                if (width > maxWidth + 0.001f) {
                    if (index == fixedColumnCount) {
                        return index + (columns.getColumn(index).getSpanCount() - 1);
                    }
                    return index - 1;
                }
                if (width == maxWidth) {
                    return index + columns.getColumn(index).getSpanCount() - 1;
                }
                index = index + columns.getColumn(index).getSpanCount() - 1 + 1;
                if (flag == 0) {
                    break;
                }
            }
            return index - 1;
        }
        index = startColumn;
        while (index < columns.size()) {
            width += getColumnWidth(index);
            if (width > maxWidth + 0.001f) {
                if (index == startColumn) {
                    return index + (columns.getColumn(index).getSpanCount() - 1);
                }
                return index - 1;
            }
            if (width == maxWidth) {
                return index + columns.getColumn(index).getSpanCount() - 1;
            }
            index = index + columns.getColumn(index).getSpanCount() - 1 + 1;
            if (flag == 0) {
                break;
            }
        }
        return index - 1;
    }
    
    /**
     * Totals whole span blocks until the fixed row count is reached or the rows run out. A block
     * that crosses the boundary is counted in full. For example, with 2 fixed rows and row 1
     * spanning 2, the index goes 0, 1, 3, so lastRow is 3 and row 2's height is included.
     */
    void updateRowHeights() {
        final int flag = TaggablePageElement.continueFlag();
        float totalRowHeight = 0.0f;
        int index = 0;
        while (index < fixedRowCount) {
            if (index >= rows.size()) {
                break;
            }
            totalRowHeight += getRowHeight(index);
            index = index + (rows.getRow(index).getSpan() - 1) + 1;
            if (flag == 0) {
                break;
            }
        }
        this.totalRowHeight = totalRowHeight;
        this.lastRow = index;
        this.rowHeightsStale = false;
    }
    
    /**
     * Same as updateRowHeights, but for the fixed columns, lastColumn and totalColumnWidth.
     */
    void updateColumnWidths() {
        final int flag = TaggablePageElement.breakFlag();
        float totalColumnWidth = 0.0f;
        int index = 0;
        while (index < fixedColumnCount) {
            if (index >= columns.size()) {
                break;
            }
            totalColumnWidth += getColumnWidth(index);
            index = index + (columns.getColumn(index).getSpanCount() - 1) + 1;
            if (flag != 0) {
                break;
            }
        }
        this.totalColumnWidth = totalColumnWidth;
        this.lastColumn = index;
        this.columnWidthsStale = false;
    }
    
    /**
     * Walks the rows block by block. Starting at row i, each row from i up to spanEnd is scanned,
     * and each cell with a raw column index other than -1 can stretch the block to reach its own
     * row span. spanEnd grows as the block does, so rows pulled in later are scanned too, and
     * overlapping spans merge into one block.
     */
    void resolveRowSpans() {
        final int flag = TaggablePageElement.continueFlag();
        int i = 0;
        while (i <= rows.size() - 1) {
            final Row row = rows.getRow(i);
            row.setSpan(1);
            int spanEnd = i;
            int j = i;
            while (j <= spanEnd) {
                int cellIndex = 0;
                while (cellIndex < rows.getRow(j).getCellList().size()) {
                    final Cell cell = rows.getRow(j).getCellList().getCell(cellIndex);
                    if (cell != null && cell.getRawColumnIndex() != -1) {
                        int rowSpan = cell.getRowSpan();
                        // Keep the span inside the table.
                        while (j - 1 + rowSpan > rows.size() - 1) {
                            --rowSpan;
                            if (flag == 0) {
                                break;
                            }
                        }
                        if (j - i + rowSpan > row.getSpan()) {
                            row.setSpan(rowSpan + (j - i));
                            if (row.getSpan() + i - 1 > spanEnd) {
                                spanEnd = row.getSpan() + i - 1;
                            }
                        }
                    }
                    ++cellIndex;
                    if (flag == 0) {
                        break;
                    }
                }
                ++j;
                if (flag == 0) {
                    break;
                }
            }
            // Rows inside the block get spans counting down to its end; for example, a block at
            // row 2 with span 3 gives row 3 span 2 and row 4 span 1.
            if (spanEnd > i) {
                int remaining = row.getSpan() - 1;
                for (int k = i + 1; k <= spanEnd; ++k) {
                    rows.getRow(k).setSpan(remaining);
                    --remaining;
                    if (flag == 0) {
                        break;
                    }
                }
            }
            i = spanEnd + 1;
            if (flag == 0) {
                break;
            }
        }
        this.needsRowSpans = false;
    }
    
    /**
     * Groups columns into span blocks the same way resolveRowSpans groups rows, but scans the cell
     * grid column by column, so the grid must already be built.
     */
    void resolveColumnSpans() {
        final int flag = TaggablePageElement.continueFlag();
        int i = 0;
        while (i <= columns.size() - 1) {
            final Column column = columns.getColumn(i);
            column.setSpanCount(1);
            int spanEnd = i;
            int j = i;
            while (j <= spanEnd) {
                int k = 0;
                while (k < rows.size()) {
                    final Cell cell = grid[j][k];
                    // A cell counts only at its own origin position, so the grid slots its span
                    // also fills do not add it again.
                    if (cell != null && cell.getRawColumnIndex() != -1 && cell.getRawColumnIndex() == j && cell.getRowIndex() == k) {
                        int columnSpan = cell.getColumnSpan();
                        // Keep the span inside the table.
                        while (j - 1 + columnSpan > columns.size() - 1) {
                            --columnSpan;
                            if (flag == 0) {
                                break;
                            }
                        }
                        if (j - i + columnSpan > column.getSpanCount()) {
                            column.setSpanCount(columnSpan + (j - i));
                            if (column.getSpanCount() + i - 1 > spanEnd) {
                                spanEnd = column.getSpanCount() + i - 1;
                            }
                        }
                    }
                    ++k;
                    if (flag == 0) {
                        break;
                    }
                }
                ++j;
                if (flag == 0) {
                    break;
                }
            }
            if (spanEnd > i) {
                int remaining = column.getSpanCount() - 1;
                for (int l = i + 1; l <= spanEnd; ++l) {
                    columns.getColumn(l).setSpanCount(remaining);
                    --remaining;
                    if (flag == 0) {
                        break;
                    }
                }
            }
            i = spanEnd + 1;
            if (flag == 0) {
                break;
            }
        }
        this.needsColumnSpans = false;
    }
    
    /**
     * Allocates a fresh grid sized columns by rows, discarding any earlier one, and lets each row
     * place its cells at its own row index.
     */
    void buildCellGrid() {
        final int flag = TaggablePageElement.continueFlag();
        grid = new Cell[columns.size()][rows.size()];
        int i = 0;
        int rowIndex = 0;
        while (i < rows.size()) {
            rows.getRow(i).placeCells(rowIndex, grid);
            ++rowIndex;
            ++i;
            if (flag == 0) {
                break;
            }
        }
        this.needsCellGrid = false;
    }
    
    /**
     * Makes the column spans current before the span of the column at index is read.
     */
    void computeColumnSpan(final int index) {
        if (needsColumnSpans) {
            resolveColumnSpans();
        }
    }

    /**
     * Makes the row spans current before the span of the row at index is read.
     */
    void computeRowSpan(final int index) {
        if (needsRowSpans) {
            resolveRowSpans();
        }
    }

    /**
     * The first pass computes the height of every row. The second pass then calls
     * expandSpannedRows on each row, passing its position.
     */
    void resetRowIndexes() {
        final int flag = TaggablePageElement.breakFlag();
        for (int i = 0; i < rows.size(); ++i) {
            rows.getRow(i).computeHeight();
            if (flag != 0) {
                break;
            }
        }
        int rowIndex = 0;
        for (int j = 0; j < rows.size(); ++j) {
            rows.getRow(j).expandSpannedRows(rowIndex);
            ++rowIndex;
            if (flag != 0) {
                break;
            }
        }
        this.needsRowIndexes = false;
    }
}
