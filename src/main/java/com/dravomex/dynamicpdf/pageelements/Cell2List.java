/*
 * Keeps a row's Cell2 objects in an ArrayList that is padded with null slots, with count marking
 * how many slots are filled. Each add or copyCell call first grows the list when it is full,
 * either to the table's column count or by doubling. It then writes the new cell at index count
 * and advances count. The add overloads funnel into two full-argument methods that also flag the
 * owning table's cells, heights, widths and spans as changed and clear its cell grid. copyCell
 * skips those flags and instead copies a cell's layout state.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Cell2List {
    private static final int defaultColumnSpan = 1;
    private static final int defaultRowSpan = 1;
    /**
     * The ArrayList's size counts the null padding, so slots from count upward hold null and only
     * count tells how many cells are real.
     */
    private ArrayList cells;
    /**
     * Row whose table supplies the column count used for growth and receives the change flags
     * after an add.
     */
    private Row2 row;
    /**
     * Number of filled slots and also the index of the next write.
     */
    private int count = 0;
    private int maxCells;

    /**
     * capacity only presizes the ArrayList's storage, and its size starts at zero. Because count
     * and size are both 0 at first, the first add or copy always takes the resize branch.
     */
    public Cell2List(Row2 row, int capacity, int maxCells) {
        this.row = row;
        this.maxCells = maxCells;
        this.cells = new ArrayList(capacity);
    }

    /**
     * Builds a new cell on this list's row from an existing cell, stores it at the next slot and
     * returns it. The table change flags are not set here.
     */
    Cell2 copyCell(Cell2 cell2, boolean suppressModifiedEvents) {
        int i;
        // The value read here steers the copy loops and the labelled breaks below, so it decides
        // how many old cells are copied and which growth path runs.
        int f = TaggablePageElement.getFlowFlag();
        // Grow the backing list once it is full: to the column count if that is larger, otherwise double it
        resize:
        if (this.count == this.cells.size()) {
            Cell2[] dest;
            if (this.row.getTable().getColumns().size() > this.cells.size()) {
                dest = new Cell2[this.row.getTable().getColumns().size()];
                for (i = 0; i < this.cells.size(); i++) {
                    dest[i] = (Cell2) this.cells.get(i);
                    if (f != 0) {
                        break;
                    }
                }
                this.cells = new ArrayList(Arrays.asList(dest));
                if (f == 0) {
                    break resize;
                }
            }
            // Doubling example: with 4 columns, the first add grows the list from 0 to 4 slots.
            // The fifth add finds count 4 equal to size 4, and 4 columns is not more than 4, so it
            // grows to 8.
            dest = new Cell2[(this.cells.size() * 2)];
            for (i = 0; i < this.cells.size(); i++) {
                dest[i] = (Cell2) this.cells.get(i);
                if (f != 0) {
                    break;
                }
            }
            this.cells = new ArrayList(Arrays.asList(dest));
        }
        Cell2 value;
        create:
        {
            // When suppressing, the copy drops content. A source with an element gives an empty
            // element cell, and a text source gives a cell with null text, font and text colour
            // and an unset size, keeping only the background colour and spans.
            if (suppressModifiedEvents) {
                if (cell2.getElement() != null) {
                    value = new Cell2(this.row, null, cell2.getColumnSpan(), cell2.getRowSpan());
                    if (f == 0) {
                        break create;
                    }
                }
                value = new Cell2(this.row, null, null, Float.MIN_VALUE, null, cell2.getBackgroundColor(), cell2.getColumnSpan(), cell2.getRowSpan());
                if (f == 0) {
                    break create;
                }
            }
            // A text source is copied with its text, font, font size, text colour, background
            // colour and spans.
            if (cell2.getElement() == null) {
                value = new Cell2(this.row, cell2.getText(), cell2.getFont(), cell2.getFontSize(), cell2.getTextColor(), cell2.getBackgroundColor(), cell2.getColumnSpan(), cell2.getRowSpan());
                if (f == 0) {
                    break create;
                }
            }
            // Otherwise the new cell shares the same element reference as the source rather than a
            // copy of it.
            value = new Cell2(this.row, cell2.getElement(), cell2.getColumnSpan(), cell2.getRowSpan());
        }
        // Position, width, splittable, artifact and all-lines-fit state are carried over whichever
        // constructor ran, and the row index is read through peekRowIndex.
        value.setColumnIndex(cell2.getColumnIndex());
        value.setRowIndex(cell2.peekRowIndex());
        value.setCellWidth(cell2.getWidth());
        value.setSplittable(cell2.getSplittable());
        value.setArtifact(cell2.isArtifact());
        value.setAllLinesFit(cell2.isAllLinesFit());
        this.cells.set(this.count, value);
        this.count++;
        return value;
    }

    public Cell2 add(PageElement element) {
        return add(element, 1, 1);
    }

    public Cell2 add(PageElement element, int columnSpan) {
        return add(element, columnSpan, 1);
    }

    /**
     * A columnSpan of zero or less becomes 1, but rowSpan is passed on unchanged. For example,
     * add(e, 0, 3) creates a cell spanning 1 column and 3 rows.
     */
    public Cell2 add(PageElement element, int columnSpan, int rowSpan) {
        int f = TaggablePageElement.getFlowSwitch();
        int columnSpan2 = columnSpan > 0 ? columnSpan : 1;
        int i;
        resize:
        if (this.count == this.cells.size()) {
            Cell2[] dest;
            if (this.row.getTable().getColumns().size() > this.cells.size()) {
                dest = new Cell2[this.row.getTable().getColumns().size()];
                for (i = 0; i < this.cells.size(); i++) {
                    dest[i] = (Cell2) this.cells.get(i);
                    if (f == 0) {
                        break;
                    }
                }
                this.cells = new ArrayList(Arrays.asList(dest));
                if (f != 0) {
                    break resize;
                }
            }
            dest = new Cell2[(this.cells.size() * 2)];
            for (i = 0; i < this.cells.size(); i++) {
                dest[i] = (Cell2) this.cells.get(i);
                if (f == 0) {
                    break;
                }
            }
            this.cells = new ArrayList(Arrays.asList(dest));
        }
        Cell2 temp = new Cell2(this.row, element, columnSpan2, rowSpan);
        this.cells.set(this.count, temp);
        this.count++;
        // Every table cache that depends on the cell set is invalidated and the cell grid is
        // dropped, so the table rebuilds its layout before it is next used.
        this.row.getTable().setCellsChanged(true);
        this.row.getTable().setHeightsChanged(true);
        this.row.getTable().setWidthsChanged(true);
        this.row.getTable().setSpansChanged(true);
        this.row.getTable().setCellGrid(null);
        return temp;
    }

    public Cell2 add(String text) {
        // Text cells added without a size pass Float.MIN_VALUE as the font size, the same unset
        // marker copyCell uses.
        return add(text, null, Float.MIN_VALUE, null, null, 1, 1);
    }

    public Cell2 add(String text, int columnSpan) {
        return add(text, null, Float.MIN_VALUE, null, null, columnSpan, 1);
    }

    public Cell2 add(String text, int columnSpan, int rowSpan) {
        return add(text, null, Float.MIN_VALUE, null, null, columnSpan, rowSpan);
    }

    public Cell2 add(String text, Font cellFont, float cellFontSize) {
        return add(text, cellFont, cellFontSize, null, null, 1, 1);
    }

    public Cell2 add(String text, Font cellFont, float cellFontSize, int columnSpan) {
        return add(text, cellFont, cellFontSize, null, null, columnSpan, 1);
    }

    public Cell2 add(String text, Font cellFont, float cellFontSize, int columnSpan, int rowSpan) {
        return add(text, cellFont, cellFontSize, null, null, columnSpan, rowSpan);
    }

    public Cell2 add(String text, Font cellFont, float cellFontSize, Color cellFontColor, Color cellBackgroundColor, int columnSpan) {
        return add(text, cellFont, cellFontSize, cellFontColor, cellBackgroundColor, columnSpan, 1);
    }

    public Cell2 add(String text, Font cellFont, float cellFontSize, Color cellFontColor, Color cellBackgroundColor, int columnSpan, int rowSpan) {
        int columnSpan2;
        int i;
        int f = TaggablePageElement.getFlowSwitch();
        if (columnSpan > 0) {
            columnSpan2 = columnSpan;
        } else {
            columnSpan2 = 1;
        }
        resize:
        if (this.count == this.cells.size()) {
            Cell2[] dest;
            if (this.row.getTable().getColumns().size() > this.cells.size()) {
                dest = new Cell2[this.row.getTable().getColumns().size()];
                for (i = 0; i < this.cells.size(); i++) {
                    dest[i] = (Cell2) this.cells.get(i);
                    if (f == 0) {
                        break;
                    }
                }
                this.cells = new ArrayList(Arrays.asList(dest));
                if (f != 0) {
                    break resize;
                }
            }
            dest = new Cell2[(this.cells.size() * 2)];
            for (i = 0; i < this.cells.size(); i++) {
                dest[i] = (Cell2) this.cells.get(i);
                if (f == 0) {
                    break;
                }
            }
            this.cells = new ArrayList(Arrays.asList(dest));
        }
        Cell2 temp = new Cell2(this.row, text, cellFont, cellFontSize, cellFontColor, cellBackgroundColor, columnSpan2, rowSpan);
        this.cells.set(this.count, temp);
        this.count++;
        this.row.getTable().setCellsChanged(true);
        this.row.getTable().setHeightsChanged(true);
        this.row.getTable().setWidthsChanged(true);
        this.row.getTable().setSpansChanged(true);
        this.row.getTable().setCellGrid(null);
        return temp;
    }

    /**
     * Reads the backing list directly. An index at or above count but inside the padding returns
     * null, and one past the list size makes ArrayList throw IndexOutOfBoundsException.
     */
    public Cell2 getCell2(int index) {
        return (Cell2) this.cells.get(index);
    }

    /**
     * Snapshots the backing list into a new ArrayList, so the iterator walks the list's size
     * including null padding, and later adds do not affect it.
     */
    public Iterator getIterator() {
        int i;
        Cell2[] temp = new Cell2[this.cells.size()];
        int f = TaggablePageElement.getFlowSwitch();
        for (i = 0; i < this.cells.size(); i++) {
            temp[i] = (Cell2) this.cells.get(i);
            if (f == 0) {
                break;
            }
        }
        return new ArrayList(Arrays.asList(temp)).iterator();
    }

    /**
     * Returns the filled count, not the padded list size.
     */
    public int size() {
        return this.count;
    }
}
