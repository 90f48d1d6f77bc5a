package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.BoolRef;
import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.QuietZone;

import java.lang.reflect.Array;

public class TableLayout3 {
    /**
     * Column list; the constructor calls setTable(this) on it, and its size gives the first
     * dimension of cellGrid and cellLayouts.
     */
    private Column2List columns = new Column2List();
    /**
     * Row list, linked back the same way; its size gives the second grid dimension, and its rows
     * carry the spans, heights and cells that the layout methods read and adjust.
     */
    private Row2List rows = new Row2List();

    /**
     * Cells indexed [column][row], allocated by buildCellGrid; a slot stays null where no cell was
     * placed, and computeColumnSpans counts a cell only in the slot that matches its own column
     * and row index.
     */
    private Cell2[][] cellGrid = null;

    /**
     * Requested number of repeated leading columns; computeFixedColumnsWidth turns it into
     * fixedColumnsEnd and fixedColumnsWidth.
     */
    private int fixedColumnCount = 0;
    /**
     * First column after the fixed columns, rounded up to a column-group boundary: a count of 1
     * where column 0 spans 2 columns gives 2.
     */
    private int fixedColumnsEnd = 0;
    /**
     * Summed width of the fixed column groups; findRowAtHeight starts its width count from this
     * value.
     */
    private float fixedColumnsWidth = 0.0F;

    /**
     * Requested number of repeated leading rows; computeFixedRowsHeight turns it into fixedRowsEnd
     * and fixedRowsHeight.
     */
    private int fixedRowCount = 0;
    /**
     * First row after the fixed rows, rounded up to a row-group boundary the same way as
     * fixedColumnsEnd.
     */
    private int fixedRowsEnd = 0;
    /**
     * Summed height of the fixed row groups; layoutSplitRow and layoutFromRow count it before any
     * body row.
     */
    private float fixedRowsHeight = 0.0F;

    /**
     * Cleared by findBreakRow, layoutSplitRow and layoutFromRow at the start of a pass, and set
     * back only through setRowHeightsFinal.
     */
    private boolean rowHeightsFinal = true;
    /**
     * Cleared by findRowAtHeight and set back only through setCellsFinal.
     */
    private boolean cellsFinal = true;

    /**
     * The dirty flags start true so the first layout call builds the grid, row indexes, spans and
     * fixed totals; the change-notification setters further down OR new changes in, so a false
     * argument to them leaves a pending rebuild in place.
     */
    private boolean rowIndexDirty = true;
    private boolean cellGridDirty = true;
    private boolean columnSpansDirty = true;
    private boolean rowSpansDirty = true;
    private boolean fixedRowsDirty = true;
    private boolean fixedColumnsDirty = true;

    /**
     * Gap added after each row in span height sums and after each column in findRowAtHeight;
     * layoutFromRow also reserves twice this value from the available height.
     */
    private float rowSpacing = 0.0F;

    private CellDefault defaultCell = null;

    private boolean rowSplitAllowed = true;
    private boolean cellSplitAllowed = true;
    /**
     * Per-column merged defaults, live only inside ensureRowLayouts: buildRowLayouts fills it,
     * buildCellLayouts reads it, and then it is set back to null.
     */
    private MergedCellLayout[] rowLayoutCache = null;
    /**
     * Merged style, padding and border per grid slot, indexed [column][row] like cellGrid; null
     * means ensureRowLayouts builds them again on its next call.
     */
    private MergedCellLayout[][] cellLayouts = null;
    /**
     * Set when a pass had to split a row or lay out part of a row group; several paths clear it
     * again when a span is clamped to the last table row, and layoutRowAtHeight reads it to decide
     * whether to keep filling space.
     */
    private boolean layoutOverflowed = false;
    /**
     * Cleared when a pass cannot place the first row it tries or when a continued row still has
     * text left; layoutRowAtHeight uses it together with layoutOverflowed to decide whether to lay
     * out more rows after a continued one.
     */
    private boolean lastFitted = true;
    /**
     * Split value that fitRowSpanned compares with cell row spans and uses as a row count;
     * Integer.MIN_VALUE means none, layoutFromRow resets it to that, and fitRowCells sets it to 0.
     */
    private int splitRowIndex = Integer.MIN_VALUE;
    /**
     * Row span of the splittable cell that fitRowSpanned last split; layoutFromRow resets it to
     * Integer.MIN_VALUE.
     */
    private int splitRowSpanEnd = Integer.MIN_VALUE;
    /**
     * When false, layoutRowAtHeight resets row heights from the start row before a fresh pass and
     * pins a continued row's content height to its actual row height.
     */
    private boolean breakAllowed = true;
    /**
     * True while layoutRowAtHeight fills the space left after a continued row; layoutFromRow then
     * leaves out the fixed-row height when there are no fixed rows and does not force the first
     * overflowing group onto the page.
     */
    private boolean continuesRow = false;
    /**
     * Height handed to the current entry point; fitRowHeight and fitRowCells give splittable
     * content this height when it is taller than the fixed content.
     */
    private float remainingHeight = 0.0F;
    /**
     * Outer table border; the constructor sets it to width 1, a solid line and black.
     */
    private Border border = new Border(this);

    /**
     * Sets up the table default cell that column layouts fall back to: border width 1 in solid
     * black, padding 2, left and top alignment, Helvetica at size 12, black text, underline and
     * right-to-left off, automatic leading on, and no paragraph indent or spacing.
     */
    TableLayout3() {
        this.border.setWidth(1.0F);
        this.border.setLineStyle(LineStyle.getSolid());
        this.border.setColor(Grayscale.getBlack());
        this.rows.setTable(this);
        this.columns.setTable(this);
        this.defaultCell = new CellDefault(this);
        this.defaultCell.getBorder().setWidth(1.0F);
        this.defaultCell.getBorder().setColor(Grayscale.getBlack());
        this.defaultCell.getBorder().setLineStyle(LineStyle.getSolid());
        this.defaultCell.getPadding().setValue(2.0F);
        this.defaultCell.setAlign(TextAlign.LEFT);
        this.defaultCell.setVAlign(VAlign.TOP);
        this.defaultCell.setFont(Font.getHelvetica());
        this.defaultCell.setFontSize(12.0F);
        this.defaultCell.setTextColor(Grayscale.getBlack());
        this.defaultCell.setRightToLeft(InheritableBoolean.FALSE);
        this.defaultCell.setUnderline(InheritableBoolean.FALSE);
        this.defaultCell.setLeading(Float.MIN_VALUE);
        this.defaultCell.setAutoLeading(InheritableBoolean.TRUE);
        this.defaultCell.setParagraphIndent(0.0F);
        this.defaultCell.setParagraphSpacing(0.0F);
    }

    /**
     * Builds one merged layout per column into rowLayoutCache, starting from copy(true) of the
     * table default's style, border and padding; buildCellLayouts then merges row and cell values
     * over these per-column results.
     */
    private void buildRowLayouts() {
        MergedCellLayout defaults = new MergedCellLayout();
        int order = TaggablePageElement.getDefaultOrder();
        defaults.setCellStyle(this.defaultCell.getCellStyle().copy(true));
        defaults.setBorder(this.defaultCell.getBorder().copy(true));
        defaults.setPadding(this.defaultCell.getPadding().copy(true));
        this.rowLayoutCache = new MergedCellLayout[this.getColumns().size()];
        int i = 0;
        while (i < this.getColumns().size()) {
            column: {
                // A column without its own cell default points at the single shared defaults
                // object rather than getting its own layout.
                if (this.getColumns().getColumn2(i).peekCellDefault() == null) {
                    this.rowLayoutCache[i] = defaults;
                    if (order == 0) {
                        break column;
                    }
                }
                this.rowLayoutCache[i] = new MergedCellLayout();
                // A column with its own default gets a new layout whose style, padding and border
                // combine the column value with the table default through the two-argument merge
                // helpers.
                this.rowLayoutCache[i].setCellStyle(mergeLayouts(this.columns.getColumn2(i).peekCellDefault().getCellStyle(), defaults.getCellStyle()));
                this.rowLayoutCache[i].setPadding(this.mergePadding(this.columns.getColumn2(i).peekCellDefault().getPadding(), defaults.getPadding()));
                this.rowLayoutCache[i].setBorder(this.mergeBorders(this.columns.getColumn2(i).peekCellDefault().getBorder(), defaults.getBorder()));
            }
            i++;
            if (order != 0) {
                break;
            }
        }
    }

    /**
     * Height of a row plus the rows its spans cover: starts from the row's content height, finds
     * the highest peekRowIndex among its cells, then adds actual height plus rowSpacing for span
     * rows from that index.
     */
    private float rowSpanHeight(Row2 row, int index, int span) {
        float height = 0.0F + row.getContentHeight();
        int lastRow = -1;
        int mode = TaggablePageElement.getMode();
        int i = 0;
        while (i < row.getCells().size()) {
            if (row.getCells().getCell2(i).peekRowIndex() > lastRow) {
                lastRow = row.getCells().getCell2(i).peekRowIndex();
            }
            i++;
            if (mode == 0) {
                break;
            }
        }
        int rowIndex = lastRow;
        while (rowIndex < lastRow + span) {
            // With loops in full, content 20, starting index 3, span 2, row heights 10 and 15 and
            // spacing 2 give 20 + 12 + 17 = 49.
            height += this.rows.getRow2(rowIndex).getActualRowHeight() + this.rowSpacing;
            rowIndex++;
            if (mode == 0) {
                break;
            }
        }
        return height;
    }

    /**
     * Walks end down from the given end toward start looking for a row where the break may fall
     * after it, then fits splittable spanning cells into the space left (available minus used)
     * with adjustSpanningRows and hands any excess to distributeExtraHeight; returns
     * Integer.MIN_VALUE when no end row qualifies.
     */
    private int splitRowsInRange(int start, float available, float used, int end, ReadCursor splitStart) {
        int result = Integer.MIN_VALUE;
        int order = TaggablePageElement.getDefaultOrder();
        while (end >= start) {
            // canBreakAfter rejects an end row if an unsplittable placed cell from start reaches
            // it, or if the end row holds an unsplittable cell that spans further down.
            if (this.canBreakAfter(end, start)) {
                int adjusted = this.adjustSpanningRows(start, end, splitStart, available - used);
                if (adjusted != Integer.MIN_VALUE) {
                    this.layoutOverflowed = true;
                    result = this.distributeExtraHeight(adjusted, end);
                    // When the excess pushed the result past start, rows from start up to the
                    // result are released with setFixed(false) before returning.
                    if (result > start) {
                        do {
                            if (start >= result) {
                                return result;
                            }
                            this.rows.getRow2(start).setFixed(false);
                            start++;
                        } while (order == 0);
                    }
                    return result;
                }
            }
            end--;
            if (order != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Handles the first row of a group when no row of that group fits; the result is the last row
     * to place, or Integer.MIN_VALUE when nothing can be placed.
     */
    private int layoutRowAt(int index, float available, float used, boolean first) {
        QuietZone height = new QuietZone(0.0F);
        BoolRef fits = new BoolRef(false);
        // Seeded from splitRowIndex so fitRowSpanned can update the split value; the result is
        // written back to the field only when that call succeeds.
        ReadCursor splitIndex = new ReadCursor(this.splitRowIndex);
        int result;
        if (this.isSplittableRow(this.rows.getRow2(index))) {
            result = this.layoutRowCells(this.rows.getRow2(index), used, available, first, index, fits);
            // Text that does not fit moves the break back one row; for the first row of a pass
            // there is no earlier row, so the result becomes Integer.MIN_VALUE.
            if (!fits.value) {
                if (!first) {
                    result--;
                } else {
                    result = Integer.MIN_VALUE;
                }
            } else {
                this.layoutOverflowed = true;
            }
        } else if (this.fitRowSpanned(this.rows.getRow2(index), splitIndex, index, height)) {
            // With no split value and no measured height from fitRowSpanned, the row falls back to
            // its tallest unsplittable text or element from computeFixedRowHeight.
            if (splitIndex.value == Integer.MIN_VALUE && height.value == 0.0F) {
                height.value = this.computeFixedRowHeight(this.rows.getRow2(index));
            }
            this.splitRowIndex = splitIndex.value;
            this.rows.getRow2(index).setContentHeight(height.value);
            this.applyRowHeight(height.value, this.rows.getRow2(index), available - used);
            this.layoutOverflowed = true;
            // The break lands on the last row covered by the shortest unsplittable cell of the
            // row.
            result = this.rowEndBeforeUnsplittable(this.rows.getRow2(index), index);
        } else {
            result = Integer.MIN_VALUE;
        }
        return result;
    }

    /**
     * Places a group of rows joined by spans that overflows: it counts how many of the group's
     * rows fit, then tries in turn a single-row split, a break at the first row that does not fit,
     * a break on the last row that fits, and a break widened past unsplittable spans. If none of
     * these succeeds it returns the group's last row.
     */
    private int layoutRowGroup(int start, float available, float used, boolean first, ReadCursor splitStart) {
        int mode = TaggablePageElement.getMode();
        int i = start;
        int fitEnd = start;
        float height = used;
        // Counts rows of the group while they still fit: used 50, available 100 and rows of 30 and
        // 30 take the first (80) and stop at the second (110), so fitEnd is start + 1.
        while (i < this.rows.getRow2(start).getSpan() + start && this.rows.getRow2(i).getActualRowHeight() + height <= available) {
            height += this.rows.getRow2(i).getActualRowHeight();
            fitEnd = i + 1;
            i++;
            if (mode == 0) {
                break;
            }
        }
        int result;
        // No row of the group fits, so the first row is tried on its own through layoutRowAt
        // before any break inside the group.
        if (start == fitEnd) {
            result = this.layoutRowAt(start, available, used, first);
            if (result != Integer.MIN_VALUE) {
                return result;
            }
        }
        // canBreakBefore holds when no unsplittable placed cell from start reaches fitEnd and
        // fitEnd itself has none; a fitEnd row with cells then gets its cells laid out under the
        // rows above it.
        if (this.canBreakBefore(fitEnd, start)) {
            if (this.rows.getRow2(fitEnd).getCells().size() != 0) {
                return this.splitSpanningRows(start, fitEnd, splitStart, available - used);
            }
            // An empty fitEnd row instead looks for spanning cells that reach past it and fits
            // them with findSpanBreak.
            result = this.findSpanBreak(start, fitEnd, available - used, splitStart);
            if (result != Integer.MIN_VALUE) {
                return result;
            }
        } else {
            // Otherwise the break is tried on the last row that fit, or on start when none fit,
            // using findSpanBreak for an empty row and splitRowsInRange for a row with cells.
            int last;
            if (fitEnd > start) {
                last = fitEnd - 1;
            } else {
                last = fitEnd;
            }
            if (this.rows.getRow2(last).getCells().size() == 0) {
                result = this.findSpanBreak(start, last, available - used, splitStart);
                if (result != Integer.MIN_VALUE) {
                    return result;
                }
            } else {
                result = this.splitRowsInRange(start, available, used, last, splitStart);
                if (result != Integer.MIN_VALUE) {
                    return result;
                }
            }
        }
        // findRowSpanEnd widens the break past unsplittable cells that cross it; if the widened
        // end still lies inside the group, a break there is tried.
        int spanEnd = this.findRowSpanEnd(start, fitEnd);
        if (spanEnd < this.rows.getRow2(start).getSpan() + start - 1) {
            if (this.rows.getRow2(spanEnd).getCells().size() == 0) {
                result = this.findSpanBreak(start, spanEnd, available - used, splitStart);
                if (result != Integer.MIN_VALUE) {
                    return result;
                }
            } else {
                result = this.splitRowsToFit(start, available - used, spanEnd, splitStart);
                if (result != Integer.MIN_VALUE) {
                    return result;
                }
            }
        }
        // No break found: the whole group is returned even though it does not fit.
        result = this.rows.getRow2(start).getSpan() + start - 1;
        return result;
    }

    /**
     * Same walk as splitRowsInRange but without the canBreakAfter test, and with available already
     * reduced by the used height; it stops after the first end row that adjustSpanningRows
     * accepts.
     */
    private int splitRowsToFit(int start, float available, int end, ReadCursor splitStart) {
        int result = Integer.MIN_VALUE;
        int order = TaggablePageElement.getDefaultOrder();
        while (end >= start) {
            int adjusted = this.adjustSpanningRows(start, end, splitStart, available);
            if (adjusted != Integer.MIN_VALUE) {
                this.layoutOverflowed = true;
                result = this.distributeExtraHeight(adjusted, end);
                if (result > start) {
                    do {
                        if (start >= result) {
                            return result;
                        }
                        this.rows.getRow2(start).setFixed(false);
                        start++;
                    } while (order == 0);
                }
                break;
            }
            end--;
            if (order != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Finds the last row that fits in available height, starting at start, by adding whole row
     * groups through getRowHeight. An overflowing group is split if all its cells are splittable,
     * by layoutRowGroup for multi-row groups or layoutRowCells for single rows; otherwise the
     * previous row is returned.
     */
    private int findBreakRow(int start, float available, ReadCursor splitStart) {
        this.layoutOverflowed = false;
        this.rowHeightsFinal = false;
        int order = TaggablePageElement.getDefaultOrder();
        BoolRef fits = new BoolRef(true);
        int counted = 0;
        float height = 0.0F;
        int i = start;
        while (i < this.rows.size()) {
            height += this.getRowHeight(i);
            // The 0.001 slack lets float rounding pass: a running height of 100.0005 against 100
            // still counts as fitting.
            if (height > 0.001F + available) {
                if (this.isSplittableRow(this.rows.getRow2(i))) {
                    if (this.rows.getRow2(i).getSpan() > 1) {
                        this.layoutOverflowed = true;
                        // The group is measured from the height used before it, so its own height
                        // is taken back out of the running total.
                        int result = this.layoutRowGroup(i, available, height - this.getRowHeight(i), false, splitStart);
                        if (result != Integer.MIN_VALUE) {
                            return result;
                        }
                        // layoutRowGroup found nothing, so the overflowing group's first row is
                        // returned and the pass marked as not fully fitted.
                        this.lastFitted = false;
                        return i;
                    }
                    // layoutRowCells returns i unchanged; only the fits flag tells whether the
                    // row's text could be placed.
                    i = this.layoutRowCells(this.rows.getRow2(i), height - this.getRowHeight(i), available, false, i, fits);
                    if (!fits.value) {
                        if (start == i) {
                            this.lastFitted = false;
                        }
                        // A row whose text did not fit is left for later and the previous row
                        // becomes the result; when that row was the start row, lastFitted is
                        // cleared as well.
                        return i - 1;
                    }
                    this.layoutOverflowed = true;
                    return i;
                }
                // counted is the number of groups already accepted, so zero means the very first
                // group overflowed and could not be split.
                if (counted == 0) {
                    this.lastFitted = false;
                }
                return i - 1;
            }
            // An exact fill ends on the group's last row without looking at further rows.
            if (height == available) {
                return this.rows.getRow2(i).getSpan() + i - 1;
            }
            counted++;
            // Steps past the whole group, so i = 4 with span 3 moves to 7.
            i = i + this.rows.getRow2(i).getSpan() - 1 + 1;
            if (order != 0) {
                break;
            }
        }
        // Nothing was counted, for example when start is already at rows.size(); the result is
        // then start - 1.
        if (i == start) {
            this.lastFitted = false;
        }
        i--;
        return i;
    }

    /**
     * Widens a break range so that no unsplittable placed cell crosses it: for rows from start to
     * end, a cell whose span reaches end moves end to that cell's last row.
     */
    private int findRowSpanEnd(int start, int end) {
        int mode = TaggablePageElement.getMode();
        while (start <= end) {
            int c = 0;
            while (c < this.rows.getRow2(start).getCells().size()) {
                if (this.rows.getRow2(start).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(start).getCells().getCell2(c).getRowSpan() + start - 1 >= end
                        && !this.rows.getRow2(start).getCells().getCell2(c).getSplittable()) {
                    // A cell in row 2 with row span 4 moves end to 2 + 4 - 1 = 5.
                    end = this.rows.getRow2(start).getCells().getCell2(c).getRowSpan() + start - 1;
                    // A span running to the table end is clamped to the last row, the scan stops
                    // and layoutOverflowed is cleared, since nothing below remains to split.
                    if (end >= this.rows.size() - 1) {
                        end = this.rows.size() - 1;
                        start = end + 1;
                        this.layoutOverflowed = false;
                        if (mode != 0) {
                            break;
                        }
                    }
                }
                c++;
                if (mode == 0) {
                    break;
                }
            }
            start++;
            if (mode == 0) {
                return end;
            }
        }
        return end;
    }

    /**
     * Walks end down toward start and lets adjustSpanningRowsAfter fit splittable cells that run
     * past end; the first end that yields a row is passed through distributeExtraHeight and
     * returned, and Integer.MIN_VALUE means no end worked.
     */
    private int findSpanBreak(int start, int end, float available, ReadCursor splitStart) {
        int result = Integer.MIN_VALUE;
        int order = TaggablePageElement.getDefaultOrder();
        while (end >= start) {
            int adjusted = this.adjustSpanningRowsAfter(start, end, splitStart, available);
            if (adjusted != Integer.MIN_VALUE) {
                this.layoutOverflowed = true;
                result = this.distributeExtraHeight(adjusted, end);
                break;
            }
            end--;
            if (order != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Breaks a group above end: the end row's cells are laid out under the summed height of the
     * rows above, and splittable cells from earlier rows that reach end are fitted into the space
     * down to the end row; the row above end is returned.
     */
    private int splitSpanningRows(int start, int end, ReadCursor splitStart, float available) {
        float height = 0.0F;
        int order = TaggablePageElement.getDefaultOrder();
        BoolRef fits = new BoolRef(false);
        int r = start;
        while (r < end) {
            height += this.rows.getRow2(r).getActualRowHeight() + this.rowSpacing;
            r++;
            if (order != 0) {
                break;
            }
        }
        // One trailing spacing is removed: rows of 20 and 30 with spacing 4 sum to 24 + 34 = 58,
        // so 54 is used.
        float spanned = height - this.rowSpacing;
        this.layoutRowCells(this.rows.getRow2(end), spanned, available, false, end, fits);
        this.layoutOverflowed = true;
        int lastSplit = Integer.MIN_VALUE;
        while (start < end) {
            int c = 0;
            while (c < this.rows.getRow2(start).getCells().size()) {
                if (this.rows.getRow2(start).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(start).getCells().getCell2(c).getRowSpan() + start - 1 >= end
                        && this.rows.getRow2(start).getCells().getCell2(c).getSplittable()) {
                    // splitStart keeps the first row where a split cell begins; later rows do not
                    // overwrite it.
                    if (splitStart.value == Integer.MIN_VALUE) {
                        splitStart.value = start;
                    }
                    // rowsHeightBetween adds full row heights up to the row before its end
                    // argument plus that row's content height, so (2, 4) adds rows 2 and 3 and the
                    // content of row 4.
                    float rowsHeight = this.rowsHeightBetween(start, end - 1);
                    if (order != 0) {
                        rowsHeight = this.rowsHeightBetween(start, end);
                    }
                    this.rows.getRow2(start).getCells().getCell2(c).fitLines(rowsHeight, available, false);
                    if (lastSplit == Integer.MIN_VALUE || lastSplit < start) {
                        lastSplit = start;
                    }
                }
                c++;
                if (order != 0) {
                    break;
                }
            }
            start++;
            if (order != 0) {
                break;
            }
        }
        return end - 1;
    }

    /**
     * Lays out one row whose cells may split: each placed cell is measured, the tallest measured
     * height becomes the row's content height, and shorter text cells are refitted to it. It
     * returns index on every path, so callers read the fits flag to learn whether the text was
     * placed.
     */
    private int layoutRowCells(Row2 row, float used, float available, boolean first, int index, BoolRef fits) {
        float maxHeight = 0.0F;
        int order = TaggablePageElement.getDefaultOrder();
        float cellHeight = 0.0F;
        int c = 0;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).getColumnIndex() != -1) {
                measured: {
                    if (row.getCells().getCell2(c).getText() != null) {
                        // layoutText places as many lines as fit below used within available; a
                        // false fits ends the method at once, leaving later cells and the row
                        // height untouched.
                        cellHeight = row.getCells().getCell2(c).layoutText(used, available, first, fits);
                        if (!fits.value) {
                            return index;
                        }
                        row.getCells().getCell2(c).setArtifact(true);
                        // A cell whose last placed line is short of its line count is marked as
                        // not all fitting, which isRowFinished later reports as unfinished.
                        if (row.getCells().getCell2(c).getLastLine() == row.getCells().getCell2(c).getTextLines3().size()) {
                            break measured;
                        }
                        row.getCells().getCell2(c).setAllLinesFit(false);
                        if (order == 0) {
                            break measured;
                        }
                    }
                    // Element cells count their full required height and are marked as fully
                    // placed.
                    if (row.getCells().getCell2(c).getElement() != null) {
                        cellHeight = row.getCells().getCell2(c).getRequiredHeight2();
                        row.getCells().getCell2(c).setArtifact(true);
                        row.getCells().getCell2(c).setAllLinesFit(true);
                    }
                }
                if (maxHeight < cellHeight) {
                    maxHeight = cellHeight;
                }
                // Cells with neither text nor element count as fully placed so isRowFinished does
                // not wait on them.
                if (row.getCells().getCell2(c).getText() == null && row.getCells().getCell2(c).getElement() == null) {
                    row.getCells().getCell2(c).setAllLinesFit(true);
                    if (order != 0) {
                        row.getCells().getCell2(c).setAllLinesFit(true);
                    }
                }
            } else {
                // Cells with column index -1 are not placed in a column; they are marked fully
                // placed and not measured.
                row.getCells().getCell2(c).setAllLinesFit(true);
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        boolean firstCell = true;
        if (first || maxHeight != 0.0F) {
            int j = 0;
            while (j < row.getCells().size()) {
                if (row.getCells().getCell2(j).getColumnIndex() != -1 && row.getCells().getCell2(j).getText() != null
                        && row.getCells().getCell2(j).getTextHeight() < maxHeight) {
                    row.getCells().getCell2(j).setFirstLine(0);
                    row.getCells().getCell2(j).fitLines(maxHeight, available, firstCell);
                    firstCell = false;
                }
                j++;
                if (order != 0) {
                    break;
                }
            }
            row.setContentHeight(maxHeight);
            return index;
        }
        return index;
    }

    /**
     * Follows spans from the row at index: any cell reaching past the current end moves end by the
     * largest overshoot, then the new end row's cells are checked, so a chain of spans keeps
     * growing the range. Returns how many rows past index the range reaches, or Integer.MIN_VALUE
     * when no cell reaches past index.
     */
    private int computeRowSpanEnd(Row2 row, int index) {
        int mode = TaggablePageElement.getMode();
        int current = index;
        Row2 currentRow = row;
        int end = index;
        int extra = 0;
        while (current <= end) {
            int candidate = end;
            int c = 0;
            while (c < currentRow.getCells().size()) {
                if (currentRow.getCells().getCell2(c).getRowSpan() > 1
                        && currentRow.getCells().getCell2(c).getRowSpan() + currentRow.getCells().getCell2(c).peekRowIndex() > end) {
                    // A cell at row 2 with span 3 checked against end 2 overshoots by 3 + 2 - 1 -
                    // 2 = 2, so end becomes 4 and the method returns 2.
                    int over = currentRow.getCells().getCell2(c).getRowSpan() + currentRow.getCells().getCell2(c).peekRowIndex() - 1 - end;
                    if (extra < over) {
                        extra = over;
                    }
                    candidate = end + extra;
                }
                c++;
                if (mode == 0) {
                    break;
                }
            }
            // The range is clamped so end never passes the last table row.
            if (candidate >= this.rows.size()) {
                end = this.rows.size() - 1;
            } else {
                end = candidate;
            }
            currentRow = end > index ? this.rows.getRow2(end) : currentRow;
            if (current == end) {
                break;
            }
            current++;
            if (mode == 0) {
                break;
            }
        }
        return end > index ? end - index : Integer.MIN_VALUE;
    }

    /**
     * Places a continued row that spans into later rows: counts the following rows that still fit
     * after the row's content, splits the row itself when none fit, and otherwise moves the break
     * past unsplittable spans and fits splittable cells that cross it.
     */
    private int layoutRowSplit(Row2 row, int index, float available, float used, ReadCursor splitStart) {
        int order = TaggablePageElement.getDefaultOrder();
        QuietZone height = new QuietZone(0.0F);
        ReadCursor splitIndex = new ReadCursor(this.splitRowIndex);
        BoolRef fits = new BoolRef(false);
        // Space already taken is the used height plus the continued row's own content.
        float total = used + row.getContentHeight();
        int fitEnd;
        if (total < available) {
            fitEnd = index + 1;
            int lastFit = index;
            while (true) {
                // Stops at the first following row that would overflow, or once it runs past the
                // span of the row after index.
                if (fitEnd >= index + 1 + this.rows.getRow2(index + 1).getSpan() || !(this.rows.getRow2(fitEnd).getActualRowHeight() + total <= available)) {
                    fitEnd = lastFit;
                    break;
                }
                total = this.rows.getRow2(fitEnd).getActualRowHeight() + total;
                int next = fitEnd + 1;
                if (order != 0) {
                    break;
                }
                lastFit = fitEnd;
                fitEnd = next;
            }
            if (order != 0) {
                fitEnd = index;
            }
        } else {
            fitEnd = index;
        }
        // No following row fits: the row itself is split, by its text when all cells are
        // splittable or through fitRowSpanned otherwise, and lastFitted is cleared.
        if (index == fitEnd) {
            if (this.isSplittableRow(row)) {
                index = this.layoutRowCells(row, used, available, true, index, fits);
                this.layoutOverflowed = true;
                this.lastFitted = false;
                return index;
            }
            if (this.fitRowSpanned(row, splitIndex, index, height)) {
                float rowHeight;
                if (splitIndex.value == Integer.MIN_VALUE && height.value == 0.0F) {
                    rowHeight = this.computeFixedRowHeight(row);
                    if (order != 0) {
                        rowHeight = height.value;
                    }
                } else {
                    rowHeight = height.value;
                }
                row.setContentHeight(rowHeight);
                this.applyRowHeight(rowHeight, row, available - used);
                this.layoutOverflowed = true;
                this.lastFitted = false;
                return index;
            }
            // Neither kind of split applies, so the next row is taken as the fit end and checked
            // for crossing spans.
            fitEnd = index + 1;
        }
        int r = index + 1;
        int spanEnd = fitEnd;
        // Extends spanEnd past any unsplittable placed cell that starts after index and crosses
        // it, clamping to the last table row and clearing layoutOverflowed when the clamp is hit.
        scanRows: while (r <= spanEnd) {
            int c = 0;
            while (true) {
                scanCells: {
                    if (c < this.rows.getRow2(r).getCells().size()) {
                        if (this.rows.getRow2(r).getCells().getCell2(c).getColumnIndex() != -1
                                && this.rows.getRow2(r).getCells().getCell2(c).getRowSpan() + r - 1 > spanEnd
                                && !this.rows.getRow2(r).getCells().getCell2(c).getSplittable()) {
                            spanEnd = this.rows.getRow2(r).getCells().getCell2(c).getRowSpan() + r - 1;
                            if (spanEnd >= this.rows.size() - 1) {
                                spanEnd = this.rows.size() - 1;
                                r = spanEnd + 1;
                                this.layoutOverflowed = false;
                                if (order == 0) {
                                    break scanCells;
                                }
                            }
                        }
                        c++;
                        if (order == 0) {
                            continue;
                        }
                    }
                }
                r++;
                if (order != 0) {
                    break;
                }
                continue scanRows;
            }
            break;
        }
        // When the scan moved the end beyond fitEnd, the row's whole group is returned instead of
        // a partial break.
        if (fitEnd != spanEnd && spanEnd >= row.getSpan()) {
            index = this.rows.getRow2(index).getSpan() + index - 1;
        } else {
            int current = index + 1;
            while (current <= spanEnd) {
                int c = 0;
                while (c < this.rows.getRow2(current).getCells().size()) {
                    if (this.rows.getRow2(current).getCells().getCell2(c).getColumnIndex() != -1
                            && this.rows.getRow2(current).getCells().getCell2(c).getRowSpan() + current - 1 > spanEnd
                            && this.rows.getRow2(current).getCells().getCell2(c).getSplittable()) {
                        if (splitStart.value == Integer.MIN_VALUE) {
                            splitStart.value = current;
                        }
                        // A splittable cell crossing spanEnd gets the summed heights of its rows
                        // down to spanEnd, fits its lines into that height and is fixed at it.
                        float rowsHeight = this.sumRowHeights(current, spanEnd);
                        this.rows.getRow2(current).getCells().getCell2(c).fitLines(rowsHeight, available - used, false);
                        this.rows.getRow2(current).getCells().getCell2(c).setFixedHeight(rowsHeight);
                    }
                    c++;
                    if (order != 0) {
                        break;
                    }
                }
                current++;
                if (order != 0) {
                    break;
                }
            }
            // An end that never moved past index means nothing after the row fitted, so lastFitted
            // is cleared.
            if (spanEnd == index) {
                this.lastFitted = false;
            }
            index = spanEnd;
        }
        return index;
    }

    /**
     * Builds a Border from the column value and the fallback; with no column value the fallback
     * object itself is returned, so several columns share it.
     */
    private Border mergeBorders(Border base, Border fallback) {
        if (base != null) {
            base = new Border(base, fallback);
        } else {
            base = fallback;
        }

        return base;
    }

    /**
     * Combines three levels for one cell: with only a cell or a row border it is paired with base,
     * with both a Border of cell and row is built and then merged with base, and with neither base
     * is returned unchanged.
     */
    private static Border mergeBordersWithBase(Border base, Border rowBorder, Border cellBorder) {
        if (cellBorder != null || rowBorder != null) {
            if (cellBorder == null) {
                base = new Border(rowBorder, base);
            } else if (rowBorder == null) {
                base = new Border(cellBorder, base);
            } else {
                Border merged = new Border(cellBorder, rowBorder);
                merged.mergeFrom(base);
                base = merged;
            }
        }

        return base;
    }

    /**
     * Same combination as mergeBorders, for padding.
     */
    private CellPadding mergePadding(CellPadding base, CellPadding fallback) {
        if (base != null) {
            base = new CellPadding(base, fallback);
        } else {
            base = fallback;
        }

        return base;
    }

    /**
     * Same three-level combination as mergeBordersWithBase, for padding.
     */
    private static CellPadding mergePaddingWithBase(CellPadding base, CellPadding rowPadding, CellPadding cellPadding) {
        if (cellPadding != null || rowPadding != null) {
            if (cellPadding == null) {
                base = new CellPadding(rowPadding, base);
            } else if (rowPadding == null) {
                base = new CellPadding(cellPadding, base);
            } else {
                CellPadding merged = new CellPadding(cellPadding, rowPadding);
                merged.mergeFrom(base);
                base = merged;
            }
        }

        return base;
    }

    /**
     * Same combination as mergeBorders, for cell style.
     */
    private static CellStyle mergeLayouts(CellStyle base, CellStyle fallback) {
        if (base != null) {
            base = new CellStyle(base, fallback);
        } else {
            base = fallback;
        }

        return base;
    }

    /**
     * Same three-level combination as mergeBordersWithBase, for cell style.
     */
    private static CellStyle mergeLayoutsWithBase(CellStyle base, CellStyle rowStyle, CellStyle cellStyle) {
        if (cellStyle != null || rowStyle != null) {
            if (cellStyle == null) {
                base = new CellStyle(rowStyle, base);
            } else if (rowStyle == null) {
                base = new CellStyle(cellStyle, base);
            } else {
                CellStyle merged = new CellStyle(cellStyle, rowStyle);
                merged.mergeFrom(base);
                base = merged;
            }
        }

        return base;
    }

    /**
     * Applies a chosen row height to a row's splittable cells: text is fitted into the height,
     * with firstCell true only for the first text cell, and element cells raise the row's content
     * height when they need more. Cells left with unplaced lines are marked unfinished.
     */
    private void applyRowHeight(float height, Row2 row, float available) {
        int order = TaggablePageElement.getDefaultOrder();
        int c = 0;
        boolean firstCell = true;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).getColumnIndex() != -1) {
                splittable: {
                    if (row.getCells().getCell2(c).getSplittable()) {
                        if (row.getCells().getCell2(c).getText() != null) {
                            row.getCells().getCell2(c).fitLines(height, available, firstCell);
                            row.getCells().getCell2(c).setArtifact(true);
                            // A text cell that could not place all its lines is marked so that
                            // isRowFinished keeps the row open for the next pass.
                            if (row.getCells().getCell2(c).getLastLine() != row.getCells().getCell2(c).getTextLines3().size()) {
                                row.getCells().getCell2(c).setAllLinesFit(false);
                            }
                            if (order == 0) {
                                firstCell = false;
                                break splittable;
                            }
                            firstCell = false;
                        }
                        if (row.getCells().getCell2(c).getElement() != null) {
                            float required = row.getCells().getCell2(c).getRequiredHeight2();
                            row.getCells().getCell2(c).setArtifact(true);
                            // An element taller than the row grows the row's content height to
                            // what the element requires.
                            if (row.getContentHeight() < required) {
                                row.setContentHeight(required);
                                if (order != 0) {
                                    row.getCells().getCell2(c).setAllLinesFit(true);
                                }
                            } else {
                                row.getCells().getCell2(c).setAllLinesFit(true);
                            }
                        }
                    }
                }
                // Empty and unplaced cells are marked fully placed.
                if (row.getCells().getCell2(c).getText() == null && row.getCells().getCell2(c).getElement() == null) {
                    row.getCells().getCell2(c).setAllLinesFit(true);
                    if (order != 0) {
                        row.getCells().getCell2(c).setAllLinesFit(true);
                    }
                }
            } else {
                row.getCells().getCell2(c).setAllLinesFit(true);
            }
            c++;
            if (order != 0) {
                break;
            }
        }
    }

    /**
     * Chooses a height for an overflowing row and reports whether the row must split: it starts
     * from computeFixedRowHeight, then compares the tallest splittable cell with the tallest other
     * cell, writing the choice to both the holder and the row's content height.
     */
    private boolean fitRowHeight(QuietZone height, int index) {
        boolean needsSplit = false;
        int order = TaggablePageElement.getDefaultOrder();
        height.value = this.computeFixedRowHeight(this.rows.getRow2(index));
        this.rows.getRow2(index).setContentHeight(height.value);
        int c = 0;
        float maxFixed = 0.0F;
        float maxSplittable = 0.0F;
        while (c < this.rows.getRow2(index).getCells().size()) {
            measured: {
                // Splittable cells feed maxSplittable and the other cells feed maxFixed.
                if (this.rows.getRow2(index).getCells().getCell2(c).getSplittable()) {
                    float required = this.rows.getRow2(index).getCells().getCell2(c).getRequiredHeight2();
                    if (!(required >= maxSplittable)) {
                        break measured;
                    }
                    if (order == 0) {
                        maxSplittable = required;
                        break measured;
                    }
                    maxSplittable = required;
                }
                float required = this.rows.getRow2(index).getCells().getCell2(c).getRequiredHeight2();
                if (required >= maxFixed) {
                    maxFixed = required;
                }
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        // Fixed content at least as tall as splittable content sets the row to maxFixed, and no
        // split is needed.
        if (maxFixed >= maxSplittable) {
            height.value = maxFixed;
            this.rows.getRow2(index).setContentHeight(height.value);
        } else if (maxSplittable > maxFixed) {
            if (maxFixed >= this.remainingHeight) {
                height.value = maxFixed;
                this.rows.getRow2(index).setContentHeight(height.value);
                needsSplit = true;
            } else {
                height.value = this.remainingHeight;
                this.rows.getRow2(index).setContentHeight(height.value);
                needsSplit = true;
            }
        } else {
            height.value = 0.0F;
            if (height.value != 0.0F) {
                int j = 0;
                do {
                    if (j >= this.rows.getRow2(index).getCells().size()) {
                        return needsSplit;
                    }
                    if (this.rows.getRow2(index).getCells().getCell2(j).getSplittable()
                            && !(height.value > this.rows.getRow2(index).getCells().getCell2(j).getRequiredHeight2())) {
                        return true;
                    }
                    j++;
                } while (order == 0);
                return needsSplit;
            }
            needsSplit = true;
        }
        return needsSplit;
    }

    /**
     * Tries to split a row that has both splittable and unsplittable cells. It gives up when no
     * cell is splittable, uses fitRowCells when a splittable cell spans at least as far as the
     * longest unsplittable one, and otherwise tests spanning splittable cells against the rows
     * they cover.
     */
    private boolean fitRowSpanned(Row2 row, ReadCursor splitIndex, int index, QuietZone height) {
        boolean result = false;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        boolean hasSplittable = false;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).getSplittable()) {
                if (mode != 0) {
                    hasSplittable = true;
                    break;
                }
                hasSplittable = true;
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        if (!hasSplittable) {
            result = hasSplittable;
        } else if (this.isRowSpanAligned(row)) {
            if (!this.fitRowCells(row, splitIndex, height, index)) {
                int j = 0;
                do {
                    if (j >= row.getCells().size()) {
                        return result;
                    }
                    float spanHeight = 0.0F;
                    // A splittable cell qualifies when its span equals the split value, or exceeds
                    // it while the split value is above 1; its span is recorded in
                    // splitRowSpanEnd.
                    if (row.getCells().getCell2(j).getSplittable() && (row.getCells().getCell2(j).getRowSpan()
                            == splitIndex.value || row.getCells().getCell2(j).getRowSpan() > splitIndex.value && splitIndex.value > 1)) {
                        this.splitRowSpanEnd = row.getCells().getCell2(j).getRowSpan();
                        int r = index;
                        while (r < splitIndex.value + index) {
                            this.rows.getRow2(r).resetHeight();
                            r++;
                            if (mode == 0) {
                                break;
                            }
                        }
                        // Heights of the covered rows are reset and the row's splittable cells
                        // expanded before the content heights are summed.
                        row.expandSplittable(index);
                        int current = index;
                        while (current < splitIndex.value + index) {
                            spanHeight += this.rows.getRow2(current).getContentHeight() + this.rowSpacing;
                            current++;
                            if (mode == 0) {
                                break;
                            }
                        }
                        float spanned = spanHeight - this.rowSpacing;
                        // The row must split when the cell needs more than the covered rows give,
                        // with one trailing spacing removed from their sum.
                        if (row.getCells().getCell2(j).getRequiredHeight2() > spanned) {
                            new QuietZone(spanned);
                            return true;
                        }
                    }
                    j++;
                } while (mode != 0);
                return result;
            }
            result = true;
        }
        return result;
    }

    /**
     * Same height choice as fitRowHeight, taken from the given row rather than by index, for rows
     * handled through fitRowSpanned and layoutSplitRow.
     */
    private boolean fitRowCells(Row2 row, ReadCursor splitIndex, QuietZone height, int index) {
        boolean needsSplit = false;
        // Resets the shared split marker to 0 before measuring.
        this.splitRowIndex = 0;
        int mode = TaggablePageElement.getMode();
        height.value = this.computeFixedRowHeight(row);
        row.setContentHeight(height.value);
        int c = 0;
        float maxFixed = 0.0F;
        float maxSplittable = 0.0F;
        while (c < row.getCells().size()) {
            measured: {
                if (row.getCells().getCell2(c).getSplittable()) {
                    float required = row.getCells().getCell2(c).getRequiredHeight2();
                    if (!(required >= maxSplittable)) {
                        break measured;
                    }
                    if (mode != 0) {
                        maxSplittable = required;
                        break measured;
                    }
                    maxSplittable = required;
                }
                float required = row.getCells().getCell2(c).getRequiredHeight2();
                if (required >= maxFixed) {
                    maxFixed = required;
                }
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        if (maxFixed >= maxSplittable) {
            height.value = maxFixed;
            row.setContentHeight(height.value);
        } else if (maxSplittable > maxFixed) {
            if (maxFixed >= this.remainingHeight) {
                height.value = maxFixed;
                row.setContentHeight(height.value);
                needsSplit = true;
            } else {
                height.value = this.remainingHeight;
                row.setContentHeight(height.value);
                needsSplit = true;
            }
        } else {
            height.value = 0.0F;
            if (height.value != 0.0F) {
                int j = 0;
                do {
                    if (j >= row.getCells().size()) {
                        return needsSplit;
                    }
                    if (row.getCells().getCell2(j).getSplittable()
                            && row.getCells().getCell2(j).getRowSpan() >= splitIndex.value) {
                        if (row.getCells().getCell2(j).getRowSpan() == splitIndex.value) {
                            if (splitIndex.value == 1 && !(height.value > row.getCells().getCell2(j).getRequiredHeight2())) {
                                return true;
                            }
                        } else if (row.getCells().getCell2(j).getRowSpan() > splitIndex.value && splitIndex.value == 1) {
                            return true;
                        }
                    }
                    j++;
                } while (mode != 0);
                return needsSplit;
            }
            needsSplit = true;
        }
        return needsSplit;
    }

    /**
     * For rows from start to end, fits every placed splittable cell whose span reaches end into
     * the height of its rows down to end, and records the first such row in splitStart; returns
     * end.
     */
    private int adjustSpanningRows(int start, int end, ReadCursor splitStart, float available) {
        int order = TaggablePageElement.getDefaultOrder();
        int lastSplit = Integer.MIN_VALUE;
        while (start <= end) {
            int c = 0;
            while (c < this.rows.getRow2(start).getCells().size()) {
                if (this.rows.getRow2(start).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(start).getCells().getCell2(c).getRowSpan() + start - 1 >= end
                        && this.rows.getRow2(start).getCells().getCell2(c).getSplittable()) {
                    if (splitStart.value == Integer.MIN_VALUE) {
                        splitStart.value = start;
                    }
                    // The height runs from the row where the cell starts down to end, so a cell in
                    // row 3 with end 5 gets getRowHeight of rows 3, 4 and 5.
                    float rowsHeight = this.sumRowHeights(start, end);
                    this.rows.getRow2(start).getCells().getCell2(c).fitLines(rowsHeight, available, false);
                    if (lastSplit == Integer.MIN_VALUE || lastSplit < start) {
                        lastSplit = start;
                    }
                }
                c++;
                if (order != 0) {
                    break;
                }
            }
            start++;
            if (order != 0) {
                return end;
            }
        }
        return end;
    }

    /**
     * Last row index reached by any cell of the row; a cell at row 4 with span 3 gives 6, and a
     * row with no cells gives -1.
     */
    private int lastSpannedRowIndex(Row2 row) {
        int last = -1;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).peekRowIndex() + row.getCells().getCell2(c).getRowSpan() - 1 > last) {
                last = row.getCells().getCell2(c).getRowSpan() + row.getCells().getCell2(c).peekRowIndex() - 1;
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        return last;
    }

    /**
     * Last row covered by the shortest unsplittable cell: spans 3 and 2 at index 5 give 5 + 2 - 1
     * = 6.
     */
    private int rowEndBeforeUnsplittable(Row2 row, int index) {
        int minSpan = Integer.MAX_VALUE;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        while (c < row.getCells().size()) {
            if (!row.getCells().getCell2(c).getSplittable() && minSpan > row.getCells().getCell2(c).getRowSpan()) {
                minSpan = row.getCells().getCell2(c).getRowSpan();
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        return index + minSpan - 1;
    }

    /**
     * True when a break before row keeps unsplittable cells whole: no placed unsplittable cell
     * from earlier rows may reach row, and row itself may hold no placed unsplittable cell.
     */
    private boolean canBreakBefore(int row, int from) {
        boolean result = false;
        int order = TaggablePageElement.getDefaultOrder();
        while (from < row) {
            int c = 0;
            while (c < this.rows.getRow2(from).getCells().size()) {
                if (this.rows.getRow2(from).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(from).getCells().getCell2(c).getRowSpan() + from - 1 >= row
                        && !this.rows.getRow2(from).getCells().getCell2(c).getSplittable()) {
                    return result;
                }
                c++;
                if (order != 0) {
                    break;
                }
            }
            from++;
            if (order != 0) {
                break;
            }
        }
        int c = 0;
        while (true) {
            if (c < this.rows.getRow2(row).getCells().size()) {
                if (this.rows.getRow2(row).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(row).getCells().getCell2(c).getRowSpan() + row - 1 >= row
                        && !this.rows.getRow2(row).getCells().getCell2(c).getSplittable()) {
                    break;
                }
                c++;
                if (order == 0) {
                    continue;
                }
            }
            result = true;
            break;
        }
        return result;
    }

    /**
     * Like adjustSpanningRows, but only for cells that run strictly past end; returns the last row
     * where such a cell was fitted, or Integer.MIN_VALUE when none was.
     */
    private int adjustSpanningRowsAfter(int start, int end, ReadCursor splitStart, float available) {
        int order = TaggablePageElement.getDefaultOrder();
        int lastSplit = Integer.MIN_VALUE;
        while (start <= end) {
            int c = 0;
            while (c < this.rows.getRow2(start).getCells().size()) {
                if (this.rows.getRow2(start).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(start).getCells().getCell2(c).getRowSpan() + start - 1 > end
                        && this.rows.getRow2(start).getCells().getCell2(c).getSplittable()) {
                    if (splitStart.value == Integer.MIN_VALUE) {
                        splitStart.value = start;
                    }
                    float rowsHeight = this.sumRowHeights(start, end);
                    this.rows.getRow2(start).getCells().getCell2(c).fitLines(rowsHeight, available, false);
                    if (lastSplit == Integer.MIN_VALUE || lastSplit < start) {
                        lastSplit = start;
                    }
                }
                c++;
                if (order != 0) {
                    break;
                }
            }
            start++;
            if (order != 0) {
                return lastSplit;
            }
        }
        return lastSplit;
    }

    /**
     * Returns one past the largest peekRowIndex among the row's cells; a row with no cells keeps
     * Integer.MIN_VALUE.
     */
    private int columnCountOf(Row2 row) {
        int max = Integer.MIN_VALUE;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        while (c < row.getCells().size()) {
            if (max < row.getCells().getCell2(c).peekRowIndex()) {
                max = row.getCells().getCell2(c).peekRowIndex();
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        return max >= 0 ? max + 1 : max;
    }

    /**
     * Like canBreakBefore, but the row itself only blocks the break when it holds an unsplittable
     * cell that spans past it.
     */
    private boolean canBreakAfter(int row, int from) {
        boolean result = false;
        int order = TaggablePageElement.getDefaultOrder();
        while (from < row) {
            int c = 0;
            while (c < this.rows.getRow2(from).getCells().size()) {
                if (this.rows.getRow2(from).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(from).getCells().getCell2(c).getRowSpan() + from - 1 >= row
                        && !this.rows.getRow2(from).getCells().getCell2(c).getSplittable()) {
                    return result;
                }
                c++;
                if (order != 0) {
                    break;
                }
            }
            from++;
            if (order != 0) {
                break;
            }
        }
        int c = 0;
        while (true) {
            if (c < this.rows.getRow2(row).getCells().size()) {
                if (this.rows.getRow2(row).getCells().getCell2(c).getColumnIndex() != -1
                        && this.rows.getRow2(row).getCells().getCell2(c).getRowSpan() + row - 1 > row
                        && !this.rows.getRow2(row).getCells().getCell2(c).getSplittable()) {
                    break;
                }
                c++;
                if (order == 0) {
                    continue;
                }
            }
            result = true;
            break;
        }
        return result;
    }

    /**
     * Tallest required height among placed cells that are unsplittable with text or hold an
     * element; empty and unplaced cells are marked fully placed along the way.
     */
    private float computeFixedRowHeight(Row2 row) {
        float max = 0.0F;
        int order = TaggablePageElement.getDefaultOrder();
        this.maxRowSpanUnsplittable(row);
        int c = 0;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).getColumnIndex() != -1 && (!row.getCells().getCell2(c).getSplittable()
                    && row.getCells().getCell2(c).getText() != null || row.getCells().getCell2(c).getElement() != null)) {
                float required = row.getCells().getCell2(c).getRequiredHeight2();
                if (max < required) {
                    max = required;
                }
            }
            if (row.getCells().getCell2(c).getText() == null && row.getCells().getCell2(c).getElement() == null
                    || row.getCells().getCell2(c).getColumnIndex() == -1) {
                row.getCells().getCell2(c).setAllLinesFit(true);
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        return max;
    }

    /**
     * When a split cell of the start row leaves the row's content taller than its actual height,
     * the excess is handed to rows down to end that have no spanning cell and whose actual height
     * it covers. The result starts at start and grows by one for each such row; content 50 over an
     * actual height of 20 leaves 30 to hand out.
     */
    private int distributeExtraHeight(int start, int end) {
        int order = TaggablePageElement.getDefaultOrder();
        int c = 0;
        int result = start;
        while (c < this.rows.getRow2(start).getCells().size()) {
            float contentHeight = this.rows.getRow2(start).getContentHeight();
            if (this.rows.getRow2(start).getCells().getCell2(c).isArtifact() && this.rows.getRow2(start).getCells().getCell2(c).getRowSpan()
                    + this.rows.getRow2(start).getCells().getCell2(c).peekRowIndex() - 1 > start && contentHeight > this.rows.getRow2(start).getActualRowHeight()) {
                float extra = contentHeight - this.rows.getRow2(start).getActualRowHeight();
                int r = start;
                while (r <= end) {
                    adjusted: {
                        if (extra >= this.rows.getRow2(r).getActualRowHeight() && !this.hasRowSpan(r)) {
                            extra -= this.rows.getRow2(r).getActualRowHeight();
                            this.rows.getRow2(r).setContentHeight(this.rows.getRow2(r).getActualRowHeight());
                            result++;
                            if (order == 0) {
                                break adjusted;
                            }
                        }
                        // Setting c to the cell count ends the outer cell loop after the first
                        // cell that triggered the hand-out.
                        c = this.rows.getRow2(start).getCells().size();
                        if (order == 0) {
                            break;
                        }
                    }
                    r++;
                    if (order != 0) {
                        break;
                    }
                }
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Full row heights from start up to end - 1 plus only the content height of end.
     */
    private float rowsHeightBetween(int start, int end) {
        float height = 0.0F;
        int mode = TaggablePageElement.getMode();
        while (start < end) {
            height += this.rows.getRow2(start).getRowHeight();
            start++;
            if (mode == 0) {
                break;
            }
        }
        return height + this.rows.getRow2(end).getContentHeight();
    }

    /**
     * Largest row span among unsplittable cells, at least 1.
     */
    private int maxRowSpanUnsplittable(Row2 row) {
        int maxSpan = 1;
        int order = TaggablePageElement.getDefaultOrder();
        int c = 0;
        while (c < row.getCells().size()) {
            if (!row.getCells().getCell2(c).getSplittable() && row.getCells().getCell2(c).getRowSpan() > maxSpan) {
                maxSpan = row.getCells().getCell2(c).getRowSpan();
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        return maxSpan;
    }

    /**
     * Like reindexRows, but only from start onward: heights from start are reset, then each row
     * expands from its index, numbered upward from start.
     */
    private void resetRowIndexesFrom(int start) {
        this.ensureRowLayouts();
        int mode = TaggablePageElement.getMode();
        int r = start;
        while (r < this.rows.size()) {
            this.rows.getRow2(r).resetHeight();
            r++;
            if (mode == 0) {
                break;
            }
        }
        int index = start;
        while (start < this.rows.size()) {
            Row2 row = this.rows.getRow2(start);
            int next = index + 1;
            row.expandRows(index);
            start++;
            if (mode == 0) {
                break;
            }
            index = next;
        }
        this.rowIndexDirty = false;
    }

    /**
     * Inclusive sum of getRowHeight from start to end.
     */
    private float sumRowHeights(int start, int end) {
        float height = 0.0F;
        int mode = TaggablePageElement.getMode();
        while (start <= end) {
            height += this.rows.getRow2(start).getRowHeight();
            start++;
            if (mode == 0) {
                break;
            }
        }
        return height;
    }

    /**
     * True when any cell of the row spans more than one row.
     */
    private boolean hasRowSpan(int index) {
        boolean result = false;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        while (c < this.rows.getRow2(index).getCells().size()) {
            if (this.rows.getRow2(index).getCells().getCell2(c).getRowSpan() > 1) {
                result = true;
                break;
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        return result;
    }

    /**
     * True when some splittable cell spans at least as far as the longest unsplittable cell; a row
     * with no unsplittable cell compares against 0.
     */
    private boolean isRowSpanAligned(Row2 row) {
        boolean result = true;
        int j = 0;
        int order = TaggablePageElement.getDefaultOrder();
        int c = 0;
        int maxSpan = 0;
        while (c < row.getCells().size()) {
            if (!row.getCells().getCell2(c).getSplittable() && maxSpan < row.getCells().getCell2(c).getRowSpan()) {
                maxSpan = row.getCells().getCell2(c).getRowSpan();
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        boolean matched = false;
        while (j < row.getCells().size()) {
            if (row.getCells().getCell2(j).getSplittable()) {
                if (row.getCells().getCell2(j).getRowSpan() > maxSpan) {
                    return result;
                }
                if (row.getCells().getCell2(j).getRowSpan() == maxSpan) {
                    if (order == 0) {
                        matched = true;
                        break;
                    }
                    matched = true;
                }
                if (row.getCells().getCell2(j).getRowSpan() < maxSpan) {}
            }
            j++;
            if (order != 0) {
                break;
            }
        }
        result = matched;
        return result;
    }

    /**
     * True only for a row that has cells, all of them splittable; an empty row gives false.
     */
    private boolean isSplittableRow(Row2 row) {
        boolean result = false;
        int mode = TaggablePageElement.getMode();
        int c = 0;
        while (c < row.getCells().size()) {
            if (!row.getCells().getCell2(c).getSplittable()) {
                return result;
            }
            c++;
            if (mode == 0) {
                break;
            }
        }
        if (row.getCells().size() != 0) {
            result = true;
        }
        return result;
    }

    boolean isColumnSpansDirty() {
        return this.columnSpansDirty;
    }

    boolean isBreakAllowed() {
        return this.breakAllowed;
    }

    /**
     * Adds whole row groups until fixedRowCount rows are covered, so the end rounds up to a group
     * boundary: a count of 1 where row 0 spans rows of 15 and 20 gives height 35 and end 2.
     */
    void computeFixedRowsHeight() {
        int order = TaggablePageElement.getDefaultOrder();
        float height = 0.0F;
        int r = 0;
        while (r < this.fixedRowCount && r < this.rows.size()) {
            height += this.getRowHeight(r);
            r = r + (this.rows.getRow2(r).getSpan() - 1) + 1;
            if (order != 0) {
                break;
            }
        }
        this.fixedRowsHeight = height;
        this.fixedRowsEnd = r;
        this.fixedRowsDirty = false;
    }

    /**
     * Column counterpart of computeFixedRowsHeight, using columnWidthAt and column spans.
     */
    void computeFixedColumnsWidth() {
        int order = TaggablePageElement.getDefaultOrder();
        float width = 0.0F;
        int c = 0;
        while (c < this.fixedColumnCount && c < this.columns.size()) {
            width += this.columnWidthAt(c);
            c = c + (this.columns.getColumn2(c).getSpan() - 1) + 1;
            if (order != 0) {
                break;
            }
        }
        this.fixedColumnsWidth = width;
        this.fixedColumnsEnd = c;
        this.fixedColumnsDirty = false;
    }

    /**
     * Gives every row a span, meaning how many rows its group covers from it: the first row of a
     * group gets the full count and the following rows count down. For rows of 5 with a span-2
     * cell in row 0 and a span-3 cell in row 1, rows 0 to 3 get 4, 3, 2 and 1.
     */
    void computeRowSpans() {
        int order = TaggablePageElement.getDefaultOrder();
        int r = 0;
        while (r < this.rows.size()) {
            Row2 row = this.rows.getRow2(r);
            row.setSpan(1);
            int current = r;
            int end = r;
            while (current <= end) {
                int c = 0;
                while (c < this.rows.getRow2(current).getCells().size()) {
                    Cell2 cell = this.rows.getRow2(current).getCells().getCell2(c);
                    if (cell != null && cell.peekColumnIndex() != -1) {
                        int rowSpan = cell.getRowSpan();
                        // Spans running off the table are shortened: in 5 rows, a span of 4 at row
                        // 3 becomes 2.
                        if (current - 1 + rowSpan > this.rows.size() - 1) {
                            do {
                                if (current - 1 + rowSpan <= this.rows.size() - 1) {
                                    break;
                                }
                                rowSpan--;
                            } while (order == 0);
                        }
                        // A cell lower in the group that reaches further enlarges the group and
                        // moves end, so the scan covers the new rows too.
                        if (current - r + rowSpan > row.getSpan()) {
                            row.setSpan(rowSpan + (current - r));
                            if (row.getSpan() + r - 1 > end) {
                                end = row.getSpan() + r - 1;
                            }
                        }
                    }
                    c++;
                    if (order != 0) {
                        break;
                    }
                }
                current++;
                if (order != 0) {
                    break;
                }
            }
            // Rows inside the group get a decreasing remaining count, and scanning resumes after
            // the group.
            if (end > r) {
                int remaining = row.getSpan() - 1;
                r++;
                while (r <= end) {
                    Row2 spanned = this.rows.getRow2(r);
                    int next = remaining - 1;
                    spanned.setSpan(remaining);
                    r++;
                    if (order != 0) {
                        break;
                    }
                    remaining = next;
                }
            }
            r = end + 1;
            if (order != 0) {
                break;
            }
        }
        this.rowSpansDirty = false;
    }

    /**
     * Column counterpart of computeRowSpans; it reads cellGrid, so the grid must be built before
     * it runs.
     */
    void computeColumnSpans() {
        int mode = TaggablePageElement.getMode();
        int col = 0;
        while (col <= this.columns.size() - 1) {
            Column2 column = this.columns.getColumn2(col);
            column.setSpan(1);
            int current = col;
            int end = col;
            while (current <= end) {
                int r = 0;
                while (r < this.rows.size()) {
                    Cell2 cell = this.cellGrid[current][r];
                    // A spanning cell fills several slots, so it is counted only in the slot of
                    // its own column and row.
                    if (cell != null && cell.peekColumnIndex() != -1 && cell.peekColumnIndex() == current && cell.peekRowIndex() == r) {
                        int columnSpan = cell.getColumnSpan();
                        if (current - 1 + columnSpan > this.columns.size() - 1) {
                            do {
                                if (current - 1 + columnSpan <= this.columns.size() - 1) {
                                    break;
                                }
                                columnSpan--;
                            } while (mode != 0);
                        }
                        if (current - col + columnSpan > column.getSpan()) {
                            column.setSpan(columnSpan + (current - col));
                            if (column.getSpan() + col - 1 > end) {
                                end = column.getSpan() + col - 1;
                            }
                        }
                    }
                    r++;
                    if (mode == 0) {
                        break;
                    }
                }
                current++;
                if (mode == 0) {
                    break;
                }
            }
            if (end > col) {
                int remaining = column.getSpan() - 1;
                col++;
                while (col <= end) {
                    Column2 spanned = this.columns.getColumn2(col);
                    int next = remaining - 1;
                    spanned.setSpan(remaining);
                    col++;
                    if (mode == 0) {
                        break;
                    }
                    remaining = next;
                }
            }
            col = end + 1;
            if (mode == 0) {
                break;
            }
        }
        this.columnSpansDirty = false;
    }

    /**
     * Allocates the [column][row] grid and lets each row place its cells at its running index,
     * then builds the merged layouts if none exist yet.
     */
    void buildCellGrid() {
        int order = TaggablePageElement.getDefaultOrder();
        int[] dimensions = {this.columns.size(), this.rows.size()};
        this.cellGrid = (Cell2[][]) Array.newInstance(Cell2.class, dimensions);
        int r = 0;
        int index = 0;
        while (r < this.rows.size()) {
            Row2 row = this.rows.getRow2(r);
            int next = index + 1;
            row.placeCells(index, this.cellGrid);
            r++;
            if (order != 0) {
                break;
            }
            index = next;
        }
        this.cellGridDirty = false;
        this.ensureRowLayouts();
    }

    /**
     * Resets every row's height, then expands each row at its running index and clears
     * rowIndexDirty.
     */
    void reindexRows() {
        this.ensureRowLayouts();
        int order = TaggablePageElement.getDefaultOrder();
        int r = 0;
        while (r < this.rows.size()) {
            this.rows.getRow2(r).resetHeight();
            r++;
            if (order != 0) {
                break;
            }
        }
        int current = 0;
        int index = 0;
        while (current < this.rows.size()) {
            Row2 row = this.rows.getRow2(current);
            int next = index + 1;
            row.expandRows(index);
            current++;
            if (order != 0) {
                break;
            }
            index = next;
        }
        this.rowIndexDirty = false;
    }

    /**
     * Builds merged layouts only when none exist; it needs cellGrid filled, since buildCellLayouts
     * reads it, and drops the per-column cache once it is done.
     */
    void ensureRowLayouts() {
        if (this.cellLayouts == null) {
            this.buildRowLayouts();
            this.buildCellLayouts();
            this.rowLayoutCache = null;
        }
    }

    /**
     * Fills cellLayouts for every grid slot with a cell; slots without a cell stay null.
     */
    void buildCellLayouts() {
        int[] dimensions = {this.columns.size(), this.rows.size()};
        this.cellLayouts = (MergedCellLayout[][]) Array.newInstance(MergedCellLayout.class, dimensions);
        int mode = TaggablePageElement.getMode();
        int col = 0;
        while (col < this.getColumns().size()) {
            int r = 0;
            while (r < this.getRows().size()) {
                assigned: {
                    if (this.cellGrid[col][r] != null) {
                        // A cell with no own style, border or padding in a row without a default
                        // shares its column's layout object.
                        if (this.cellGrid[col][r].getStyle() == null && this.cellGrid[col][r].peekBorder() == null && this.cellGrid[col][r].peekPadding() == null
                                && this.rows.getRow2(r).peekCellDefault() == null) {
                            this.cellLayouts[col][r] = this.rowLayoutCache[col];
                            if (mode != 0) {
                                break assigned;
                            }
                        }
                        this.cellLayouts[col][r] = new MergedCellLayout();
                        // Otherwise cell values come first, then the row default, then the column
                        // layout, through the three-level merge helpers.
                        this.cellLayouts[col][r].setCellStyle(mergeLayoutsWithBase(this.rowLayoutCache[col].getCellStyle(), this.rows.getRow2(r).peekCellDefault() == null ? null : this.rows.getRow2(r).peekCellDefault().getCellStyle(), this.cellGrid[col][r].getStyle()));
                        this.cellLayouts[col][r].setPadding(mergePaddingWithBase(this.rowLayoutCache[col].getPadding(), this.rows.getRow2(r).peekCellDefault() == null ? null : this.rows.getRow2(r).peekCellDefault().peekPadding(), this.cellGrid[col][r].peekPadding()));
                        this.cellLayouts[col][r].setBorder(mergeBordersWithBase(this.rowLayoutCache[col].getBorder(), this.rows.getRow2(r).peekCellDefault() == null ? null : this.rows.getRow2(r).peekCellDefault().peekBorder(), this.cellGrid[col][r].peekBorder()));
                    }
                }
                r++;
                if (mode == 0) {
                    break;
                }
            }
            col++;
            if (mode == 0) {
                return;
            }
        }
    }

    /**
     * Works across columns: starting at column start, it adds column-group widths plus rowSpacing
     * to the fixed column width and returns the last column index that fits in available. The
     * first group tried is returned even when it overflows.
     */
    int findRowAtHeight(int start, float available) {
        int order = TaggablePageElement.getDefaultOrder();
        if (this.cellGridDirty) {
            this.buildCellGrid();
        }
        if (this.rowIndexDirty) {
            this.reindexRows();
        }
        this.cellsFinal = false;
        // Fixed column width depends on spans, so row spans are refreshed first when dirty.
        if (this.fixedColumnsDirty) {
            if (this.rowSpansDirty) {
                this.computeRowSpans();
            }
            this.computeFixedColumnsWidth();
        }
        float width = this.fixedColumnsWidth + 0.0F;
        int c;
        // On the first part of a table with fixed columns, counting begins after the fixed
        // columns.
        if (this.fixedColumnCount > 0 && start == 0) {
            c = this.fixedColumnsEnd;
            while (c < this.columns.size()) {
                width += this.columnWidthAt(c) + this.rowSpacing;
                // Available 300, fixed width 100 and columns of 80 with no spacing reach 180 and
                // 260, then 340 overflows, so the previous column is returned.
                if (width > available + 0.001F) {
                    if (c == this.fixedColumnsEnd) {
                        return c + (this.columns.getColumn2(c).getSpan() - 1);
                    }
                    return c - 1;
                }
                // An exact fill ends on the last column of the group.
                if (width == available) {
                    return c + this.columns.getColumn2(c).getSpan() - 1;
                }
                c = c + this.columns.getColumn2(c).getSpan() - 1 + 1;
                if (order != 0) {
                    break;
                }
            }
            return c - 1;
        }
        c = start;
        while (true) {
            if (c < this.columns.size()) {
                width += this.columnWidthAt(c) + this.rowSpacing;
                if (width > available + 0.001F) {
                    // The first group overflows on its own, so its last column is returned to
                    // place at least that group.
                    if (c == start) {
                        c += this.columns.getColumn2(c).getSpan() - 1;
                        break;
                    }
                    c--;
                    break;
                }
                if (width == available) {
                    c = c + this.columns.getColumn2(c).getSpan() - 1;
                    break;
                }
                c = c + this.columns.getColumn2(c).getSpan() - 1 + 1;
                if (order == 0) {
                    continue;
                }
            }
            c--;
            break;
        }
        return c;
    }

    /**
     * Entry point for one layout area. With no row in progress it lays out from start. With a
     * continued row it first places that row's remainder through layoutSplitRow, moves past the
     * row when all its text is placed, and fills any space left with more rows. Returns the last
     * row index to place, kept below rows.size().
     */
    int layoutRowAtHeight(int start, float available, Row2 row, int rowIndex, ReadCursor splitStart) {
        this.remainingHeight = available;
        int mode = TaggablePageElement.getMode();
        int result;
        layout: {
            // No row in progress: reset continuation state, rebuild the grid if needed and lay out
            // from start.
            if (row == null) {
                this.continuesRow = false;
                if (this.cellGridDirty) {
                    this.buildCellGrid();
                }
                if (!this.breakAllowed) {
                    this.resetRowIndexesFrom(start);
                }
                result = this.layoutFromRow(start, available, splitStart);
                this.lastFitted = true;
                if (mode != 0) {
                    break layout;
                }
            }
            // With breaking off, the continued row is pinned to its actual row height before its
            // remainder is placed.
            if (!this.breakAllowed) {
                row.setContentHeight(row.getActualRowHeight());
            }
            this.lastFitted = false;
            QuietZone usedHeight = new QuietZone(0.0F);
            result = this.layoutSplitRow(row, available, rowIndex, usedHeight);
            float used = usedHeight.value;
            // When the break went past the continued row and the row at the break is finished, the
            // result moves on to one past that row's highest peekRowIndex; a negative value, from
            // a row with no cells, returns the break as is.
            if (result > rowIndex) {
                if (this.isRowFinished(this.rows.getRow2(result))) {
                    int next = this.columnCountOf(this.rows.getRow2(result));
                    if (next < 0) {
                        return result;
                    }
                    result = next;
                }
            } else if (this.isRowFinished(row)) {
                if (row.getCells().size() > 0) {
                    result = this.columnCountOf(row);
                    if (mode == 0) {
                        result++;
                    }
                } else {
                    result++;
                }
                // Reaching rows.size() means no rows remain, so the last index is returned and
                // layoutOverflowed cleared.
                if (result == this.rows.size()) {
                    this.layoutOverflowed = false;
                    return result - 1;
                }
            }
            int continued;
            continuation: {
                // The continued row did not fully fit earlier, yet nothing overflowed now and
                // space remains, so the following rows are laid out with continuesRow set.
                if (!this.lastFitted) {
                    if (!this.layoutOverflowed && used < available) {
                        this.lastFitted = true;
                        if (result == this.rows.size()) {
                            this.lastFitted = false;
                            return result - 1;
                        }
                        this.continuesRow = true;
                        if (row.getCells().size() > 0) {
                            // A continued row with cells hands the space left to findBreakRow.
                            return this.findBreakRow(result, available - used, splitStart);
                        }
                        result = this.layoutFromRow(result, available, splitStart);
                        if (mode != 0) {
                            continued = 1;
                            break continuation;
                        }
                        continued = 1;
                    } else {
                        continued = 0;
                    }
                    this.lastFitted = false;
                    this.continuesRow = false;
                    if (mode != 0) {
                        break continuation;
                    }
                } else {
                    continued = 0;
                }
                // The same filling applies when the previous pass did fit, using only the space
                // left after the continued row.
                if (!this.layoutOverflowed && used < available) {
                    if (result == this.rows.size()) {
                        return result - 1;
                    }
                    this.continuesRow = true;
                    result = this.layoutFromRow(result, available - used, splitStart);
                    this.continuesRow = false;
                    continued = 1;
                }
            }
            // Nothing more was added and nothing overflowed, so the result steps back to the last
            // placed row.
            if (this.lastFitted && !this.layoutOverflowed && continued == 0) {
                return result - 1;
            }
        }
        if (result == this.rows.size()) {
            this.layoutOverflowed = false;
            result--;
        }
        return result;
    }

    /**
     * Places the remainder of a row carried over from the previous area, counting fixed rows
     * first. A row whose cells do not span on is split when it overflows or marked fully placed
     * when it fits. A row that spans on is measured with its covered rows and broken through
     * layoutRowSplit if needed. The used height goes back through usedHeight.
     */
    int layoutSplitRow(Row2 row, float available, int index, QuietZone usedHeight) {
        this.remainingHeight = available;
        this.layoutOverflowed = false;
        this.rowHeightsFinal = false;
        int mode = TaggablePageElement.getMode();
        float previousHeight = usedHeight.value;
        QuietZone cellsHeight = new QuietZone(0.0F);
        float height = 0.0F + this.fixedRowsHeight;
        BoolRef fits = new BoolRef(true);
        int fixedEnd = this.fixedRowsEnd;
        // Integer.MIN_VALUE here means no cell of the row reaches past index.
        int span = this.computeRowSpanEnd(row, index);
        if (span == Integer.MIN_VALUE) {
            // Fixed rows 30 and content 80 against 100 give 110, which overflows.
            float total = height + row.getContentHeight();
            if (total > 0.001F + available) {
                this.layoutOverflowed = true;
                ReadCursor splitIndex = new ReadCursor(Integer.MIN_VALUE);
                fitted: {
                    if (this.isSplittableRow(row)) {
                        this.layoutRowCells(row, total - row.getContentHeight(), available, true, index, fits);
                        if (mode != 0) {
                            break fitted;
                        }
                    }
                    // A row that is not splittable throughout gets a height from fitRowCells,
                    // which is applied when a split is needed.
                    if (this.fitRowCells(row, splitIndex, cellsHeight, index)) {
                        float rowHeight = cellsHeight.value;
                        row.setContentHeight(rowHeight);
                        // A zero height is applied against the space left after the fixed rows.
                        if (rowHeight == 0.0F) {
                            this.applyRowHeight(rowHeight, row, available - this.fixedRowsHeight);
                            if (mode == 0) {
                                this.applyRowHeight(rowHeight, row, available);
                            }
                        } else {
                            this.applyRowHeight(rowHeight, row, available);
                        }
                    }
                }
                if (mode != 0) {
                    return index;
                }
            }
            // The row fits: every cell is marked fully placed, with its last line set to its line
            // count.
            if (total <= available) {
                int c = 0;
                while (c < row.getCells().size()) {
                    if (row.getCells().getCell2(c) != null) {
                        row.getCells().getCell2(c).setAllLinesFit(true);
                        if (row.getCells().getCell2(c).getTextLines3() != null) {
                            row.getCells().getCell2(c).setLastLine(row.getCells().getCell2(c).getTextLines3().size());
                        }
                    }
                    c++;
                    if (mode == 0) {
                        break;
                    }
                }
                usedHeight.value = total;
                return index;
            }
        } else {
            this.lastFitted = true;
            // A spanning row is measured together with the rows its cells cover, and
            // layoutRowSplit gets the fixed-row height as the space already used.
            float total = height + this.rowSpanHeight(row, index, span);
            if (total > 0.001F + available) {
                ReadCursor splitStart = new ReadCursor(Integer.MIN_VALUE);
                index = this.layoutRowSplit(row, index, available, this.fixedRowsHeight, splitStart);
                usedHeight.value = total;
            } else {
                usedHeight.value = total;
                index = this.lastSpannedRowIndex(row);
            }
        }
        return index;
    }

    void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    void setFixedColumnCount(int fixedColumnCount) {
        this.fixedColumnCount = fixedColumnCount;
    }

    void setLastFitted(boolean lastFitted) {
        this.lastFitted = lastFitted;
    }

    /**
     * Setting null makes the next ensureRowLayouts rebuild the merged layouts.
     */
    void setCellLayouts(MergedCellLayout[][] cellLayouts) {
        this.cellLayouts = cellLayouts;
    }

    boolean isLastFitted() {
        return this.lastFitted;
    }

    /**
     * False when a splittable cell still has unplaced lines, true otherwise, including for a row
     * with no cells.
     */
    boolean isRowFinished(Row2 row) {
        boolean result = false;
        int order = TaggablePageElement.getDefaultOrder();
        int c = 0;
        while (c < row.getCells().size()) {
            if (row.getCells().getCell2(c).getSplittable() && !row.getCells().getCell2(c).isAllLinesFit()) {
                return result;
            }
            c++;
            if (order != 0) {
                break;
            }
        }
        return true;
    }

    /**
     * Main fitting pass from row start: resets per-pass state, rebuilds stale grid, indexes, spans
     * and fixed totals, then adds whole row groups below the fixed rows until one overflows. The
     * first overflowing group of a pass is split or forced onto the page; later ones are split
     * only when splittable. Returns the last row index to place.
     */
    int layoutFromRow(int start, float available, ReadCursor splitStart) {
        this.remainingHeight = available;
        int order = TaggablePageElement.getDefaultOrder();
        this.layoutOverflowed = false;
        // Each pass starts by assuming success and no split; the branches below change this.
        this.lastFitted = true;
        this.splitRowIndex = Integer.MIN_VALUE;
        this.splitRowSpanEnd = Integer.MIN_VALUE;
        if (this.cellGridDirty) {
            this.buildCellGrid();
        }
        if (this.rowIndexDirty) {
            this.reindexRows();
        }
        this.rowHeightsFinal = false;
        // Fixed row heights depend on spans, so column spans are refreshed first when dirty.
        if (this.fixedRowsDirty) {
            if (this.columnSpansDirty) {
                this.computeColumnSpans();
            }
            this.computeFixedRowsHeight();
        }
        float height;
        // When filling after a continued row in a table without fixed rows, counting starts from
        // zero.
        if (this.continuesRow && this.fixedRowCount <= 0) {
            height = 0.0F;
        } else {
            height = this.fixedRowsHeight + 0.0F;
        }
        // Twice the row spacing is reserved: available 500 with spacing 3 leaves a limit of 494.
        float limit = available - this.getRowSpacing() * 2.0F;
        QuietZone rowHeight = new QuietZone(0.0F);
        BoolRef fits = new BoolRef(true);
        int r;
        // On the first part of a table with fixed rows, counting begins after the fixed rows,
        // whose height is already in the total.
        if (this.fixedRowCount > 0 && start == 0) {
            r = this.fixedRowsEnd;
            while (r < this.rows.size()) {
                height += this.getRowHeight(r);
                if (height > limit + 0.001F) {
                    // The first body group overflows on its own and must still be handled: a
                    // multi-row group goes to layoutRowGroup, then a splittable row to
                    // layoutRowCells, then a mixed row to fitRowHeight.
                    if (r == this.fixedRowsEnd) {
                        if (this.rows.getRow2(r).getSpan() > 1) {
                            this.layoutOverflowed = true;
                            int result = this.layoutRowGroup(r, limit, height - this.getRowHeight(r), true, splitStart);
                            if (result != Integer.MIN_VALUE) {
                                return result;
                            }
                        }
                        if (this.isSplittableRow(this.rows.getRow2(r))) {
                            // Used height and limit both exclude the fixed rows before the row's
                            // cells are laid out.
                            r = this.layoutRowCells(this.rows.getRow2(r), height - this.getRowHeight(r) - this.fixedRowsHeight, limit - this.fixedRowsHeight, true, r, fits);
                            if (!fits.value) {
                                return r - 1;
                            }
                            this.layoutOverflowed = true;
                            return r;
                        }
                        // A mixed row that needs a split gets the chosen height, and the break
                        // falls on the last row covered by its shortest unsplittable cell.
                        if (this.fitRowHeight(rowHeight, r)) {
                            this.applyRowHeight(rowHeight.value, this.rows.getRow2(r), limit);
                            if (!this.isRowFinished(this.rows.getRow2(r))) {
                                this.layoutOverflowed = true;
                                if (order != 0) {
                                    this.layoutOverflowed = false;
                                }
                            } else {
                                this.layoutOverflowed = false;
                            }
                            return this.rowEndBeforeUnsplittable(this.rows.getRow2(r), r);
                        }
                        // A row that cannot be split at all is still returned whole, so the pass
                        // places at least one group.
                        return this.rows.getRow2(r).getSpan() + r - 1;
                    }
                    // Later overflowing groups are split only when all their cells are splittable;
                    // otherwise the break falls before them.
                    if (this.rows.getRow2(r).getSpan() > 1) {
                        if (this.isSplittableRow(this.rows.getRow2(r))) {
                            this.layoutOverflowed = true;
                            int result = this.layoutRowGroup(r, limit, height - this.getRowHeight(r), false, splitStart);
                            if (result != Integer.MIN_VALUE) {
                                return result;
                            }
                        }
                    } else if (this.isSplittableRow(this.rows.getRow2(r))) {
                        r = this.layoutRowCells(this.rows.getRow2(r), height - this.getRowHeight(r) - this.fixedRowsHeight, limit - this.fixedRowsHeight, false, r, fits);
                        if (!fits.value) {
                            return r - 1;
                        }
                        this.layoutOverflowed = true;
                        return r;
                    }
                    return r - 1;
                }
                if (height == limit) {
                    return this.rows.getRow2(r).getSpan() + r - 1;
                }
                r = this.rows.getRow2(r).getSpan() + r - 1 + 1;
                if (order != 0) {
                    break;
                }
            }
            return r - 1;
        }
        r = start;
        while (true) {
            if (r < this.rows.size()) {
                height += this.getRowHeight(r);
                if (height > limit + 0.001F) {
                    // Outside the fixed-row case the first group is forced the same way, unless
                    // this pass only fills space after a continued row.
                    if (r == start && !this.continuesRow) {
                        if (this.rows.getRow2(r).getSpan() > 1) {
                            this.layoutOverflowed = true;
                            int result = this.layoutRowGroup(r, limit, height - this.getRowHeight(r), true, splitStart);
                            if (result != Integer.MIN_VALUE) {
                                r = result;
                                break;
                            }
                        }
                        if (this.isSplittableRow(this.rows.getRow2(r))) {
                            r = this.layoutRowCells(this.rows.getRow2(r), height - this.getRowHeight(r), limit, true, r, fits);
                            this.layoutOverflowed = true;
                            break;
                        }
                        if (this.fitRowHeight(rowHeight, r)) {
                            this.applyRowHeight(rowHeight.value, this.rows.getRow2(r), limit);
                            if (!this.isRowFinished(this.rows.getRow2(r))) {
                                this.layoutOverflowed = true;
                                if (order != 0) {
                                    this.layoutOverflowed = false;
                                }
                            } else {
                                this.layoutOverflowed = false;
                            }
                            r = this.rowEndBeforeUnsplittable(this.rows.getRow2(r), r);
                            break;
                        }
                        r = this.rows.getRow2(r).getSpan() + r - 1;
                        break;
                    }
                    // A later splittable single row is laid out in place, stepping back one row
                    // when its text does not fit.
                    if (this.isSplittableRow(this.rows.getRow2(r))) {
                        if (this.rows.getRow2(r).getSpan() <= 1) {
                            r = this.layoutRowCells(this.rows.getRow2(r), height - this.getRowHeight(r), limit, false, r, fits);
                            if (!fits.value) {
                                r--;
                                break;
                            }
                            this.layoutOverflowed = true;
                            float remaining = limit - this.getRowSpacing();
                            break;
                        }
                        this.layoutOverflowed = true;
                        int result = this.layoutRowGroup(r, limit, height - this.getRowHeight(r), false, splitStart);
                        if (result != Integer.MIN_VALUE) {
                            r = result;
                            break;
                        }
                    }
                    // While continuing a row, r stays on the overflowing group instead of stepping
                    // back.
                    if (!this.continuesRow) {
                        r--;
                    }
                    break;
                }
                // An exact fill ends on the group's last row.
                if (height == limit) {
                    r = this.rows.getRow2(r).getSpan() + r - 1;
                    break;
                }
                r = this.rows.getRow2(r).getSpan() + r - 1 + 1;
                if (order == 0) {
                    continue;
                }
            }
            // All rows fitted, so the result is the last row index.
            r--;
            break;
        }
        return r;
    }

    Column2List getColumns() {
        return this.columns;
    }

    void setFixedRowCount(int fixedRowCount) {
        this.fixedRowCount = fixedRowCount;
    }

    void setRowHeightsFinal(boolean rowHeightsFinal) {
        this.rowHeightsFinal = rowHeightsFinal;
    }

    /**
     * Sums actual heights over the group starting at index, refreshing spans first when dirty; a
     * row inside a group uses its remaining count, so index 2 with span 3 and heights 10, 12 and
     * 14 gives 36.
     */
    float getRowHeight(int index) {
        int order = TaggablePageElement.getDefaultOrder();
        if (this.rowSpansDirty) {
            this.computeRowSpans();
        }
        float height = 0.0F;
        int span = this.rows.getRow2(index).getSpan();
        int r = index;
        while (r < index + span) {
            height += this.rows.getRow2(r).getActualRowHeight();
            r++;
            if (order != 0) {
                break;
            }
        }
        return height;
    }

    Row2List getRows() {
        return this.rows;
    }

    void setCellsFinal(boolean cellsFinal) {
        this.cellsFinal = cellsFinal;
    }

    /**
     * Column counterpart of getRowHeight, summing column widths over the span and refreshing
     * column spans first when dirty.
     */
    float columnWidthAt(int index) {
        int order = TaggablePageElement.getDefaultOrder();
        if (this.columnSpansDirty) {
            this.computeColumnSpans();
        }
        float width = 0.0F;
        int span = this.columns.getColumn2(index).getSpan();
        int c = index;
        while (c < index + span) {
            width += this.columns.getColumn2(c).getWidth();
            c++;
            if (order != 0) {
                break;
            }
        }
        return width;
    }

    void setRowIndexDirty(boolean rowIndexDirty) {
        this.rowIndexDirty = rowIndexDirty;
    }

    Cell2[][] getCellGrid() {
        return this.cellGrid;
    }

    int getFixedColumnCount() {
        return this.fixedColumnCount;
    }

    void setCellGridDirty(boolean cellGridDirty) {
        this.cellGridDirty = cellGridDirty;
    }

    int getFixedColumnsEnd() {
        return this.fixedColumnsEnd;
    }

    void setFixedRowsDirty(boolean fixedRowsDirty) {
        this.fixedRowsDirty = fixedRowsDirty;
    }

    int getFixedRowCount() {
        return this.fixedRowCount;
    }

    void setFixedColumnsDirty(boolean fixedColumnsDirty) {
        this.fixedColumnsDirty = fixedColumnsDirty;
    }

    int getFixedRowsEnd() {
        return this.fixedRowsEnd;
    }

    void setRowSplitAllowed(boolean rowSplitAllowed) {
        this.rowSplitAllowed = rowSplitAllowed;
    }

    void setCellSplitAllowed(boolean cellSplitAllowed) {
        this.cellSplitAllowed = cellSplitAllowed;
    }

    boolean isRowHeightsFinal() {
        return this.rowHeightsFinal;
    }

    void setLayoutOverflowed(boolean layoutOverflowed) {
        this.layoutOverflowed = layoutOverflowed;
    }

    boolean isCellsFinal() {
        return this.cellsFinal;
    }

    void setRowSpansDirty(boolean rowSpansDirty) {
        this.rowSpansDirty = rowSpansDirty;
    }

    boolean isRowIndexDirty() {
        return this.rowIndexDirty;
    }

    void setColumnSpansDirty(boolean columnSpansDirty) {
        this.columnSpansDirty = columnSpansDirty;
    }

    boolean isCellGridDirty() {
        return this.cellGridDirty;
    }

    void setBreakAllowed(boolean breakAllowed) {
        this.breakAllowed = breakAllowed;
    }

    boolean isFixedRowsDirty() {
        return this.fixedRowsDirty;
    }

    boolean isFixedColumnsDirty() {
        return this.fixedColumnsDirty;
    }

    Border getBorder2() {
        return this.border;
    }

    float getRowSpacing() {
        return this.rowSpacing;
    }

    /**
     * Recreates the default cell if the field is null; note that the constructor's settings are
     * not applied to a recreated one.
     */
    CellDefault getDefaultCell() {
        if (this.defaultCell == null) {
            this.defaultCell = new CellDefault(this);
        }

        return this.defaultCell;
    }

    boolean isRowSplitAllowed() {
        return this.rowSplitAllowed;
    }

    boolean isCellSplitAllowed() {
        return this.cellSplitAllowed;
    }

    /**
     * Recomputes on demand, refreshing column spans first when they are dirty.
     */
    float getFixedRowsHeight() {
        if (this.fixedRowsDirty) {
            if (this.columnSpansDirty) {
                this.computeColumnSpans();
            }
            this.computeFixedRowsHeight();
        }

        return this.fixedRowsHeight;
    }

    /**
     * Recomputes on demand, refreshing row spans first when they are dirty.
     */
    float getFixedColumnsWidth() {
        if (this.fixedColumnsDirty) {
            if (this.rowSpansDirty) {
                this.computeRowSpans();
            }
            this.computeFixedColumnsWidth();
        }

        return this.fixedColumnsWidth;
    }

    MergedCellLayout[][] getCellLayouts() {
        return this.cellLayouts;
    }

    boolean isLayoutOverflowed() {
        return this.layoutOverflowed;
    }

    int getSplitRowIndex() {
        return this.splitRowIndex;
    }

    int getSplitRowSpanEnd() {
        return this.splitRowSpanEnd;
    }

    boolean isRowSpansDirty() {
        return this.rowSpansDirty;
    }

    // ---- change notifications from cells, rows, borders and paddings ----

    private boolean columnHeaderDone = true;
    /**
     * Written through setRowHeaderDone and read back by isDataRows.
     */
    private boolean rowHeaderDone = true;

    /**
     * A null grid is rebuilt on the next layout, and the merged cell layouts with it.
     */
    void setCellGrid(CellGridEntry[][] cellGrid) {
        // The argument is stored as the Cell2 grid; a non-null grid leaves the dirty flag and the
        // existing layouts as they are.
        this.cellGrid = (Cell2[][]) cellGrid;
        if (cellGrid == null) {
            this.cellGridDirty = true;
            this.cellLayouts = null;
        }
    }

    /**
     * OR-ing means a false argument cannot clear a pending width rebuild.
     */
    void setWidthsChanged(boolean changed) {
        this.fixedColumnsDirty |= changed;
    }

    /**
     * OR-ing means a false argument cannot clear a pending height rebuild.
     */
    void setHeightsChanged(boolean changed) {
        this.fixedRowsDirty |= changed;
    }

    void setHeightChanged(boolean changed) {
        this.setHeightsChanged(changed);
    }

    /**
     * Dropping the merged layouts makes the next ensureRowLayouts call build them again from the
     * current defaults.
     */
    void setLayoutChanged(boolean changed) {
        if (changed) {
            this.cellLayouts = null;
        }
    }

    /**
     * A span change may alter both directions, so both span flags are raised.
     */
    void setSpanChanged(boolean changed) {
        this.rowSpansDirty |= changed;
        this.columnSpansDirty |= changed;
    }

    void setSpansChanged(boolean changed) {
        this.setSpanChanged(changed);
    }

    /**
     * A structural change needs both the grid and the row indexes rebuilt before the next pass.
     */
    void setStructureChanged(boolean changed) {
        this.cellGridDirty |= changed;
        this.rowIndexDirty |= changed;
    }

    void setCellsChanged(boolean changed) {
        this.setStructureChanged(changed);
    }

    boolean isWidthDirty() {
        return this.fixedColumnsDirty;
    }

    /**
     * Forces the fixed column width to be current by reading it.
     */
    void computeWidths() {
        this.getFixedColumnsWidth();
    }

    boolean isHeightDirty() {
        return this.fixedRowsDirty;
    }

    /**
     * Forces the fixed row height to be current by reading it.
     */
    void computeHeights() {
        this.getFixedRowsHeight();
    }

    /**
     * The spacing between cells, which is the row spacing.
     */
    float getSpacing() {
        return this.rowSpacing;
    }

    float getCellSpacing() {
        return this.rowSpacing;
    }

    Row2List getRowList() {
        return this.rows;
    }

    Column2List getColumnList() {
        return this.columns;
    }

    /**
     * The fixed columns and rows are repeated as headers on every part of a split table.
     */
    int getRepeatColumnCount() {
        return this.fixedColumnCount;
    }

    int getRepeatRowCount() {
        return this.fixedRowCount;
    }

    /**
     * While tagging, cells before the header columns are done are tagged as header cells.
     */
    boolean isColumnHeaderDone() {
        return this.columnHeaderDone;
    }

    void setColumnHeaderDone(boolean done) {
        this.columnHeaderDone = done;
    }

    void setRowHeaderDone(boolean done) {
        this.rowHeaderDone = done;
    }

    /**
     * Returns the column-header flag.
     */
    boolean isBody() {
        return this.columnHeaderDone;
    }

    /**
     * Returns the row-header flag.
     */
    boolean isDataRows() {
        return this.rowHeaderDone;
    }
}
