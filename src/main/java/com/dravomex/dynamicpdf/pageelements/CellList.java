/*
 * Stores a row's Cell objects in a plain array and counts how many slots are filled. Each add
 * overload funnels into one of two full-argument methods, which clamp the column span and grow the
 * array when it is full. They then append a new Cell and set the owning table's staleness fields
 * directly. Reads go straight to the array, and getIterator walks it by length rather than count.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Iterator;

public class CellList {
    /**
     * Array slots at count and above are null. The array length is capacity, not the number of
     * cells.
     */
    private Cell[] cells;
    protected void onCapacityChange(long newCapacity) {
    }

    private int count = 0;
    private final int defaultColumnSpan = 1;
    private final int defaultRowSpan = 1;
    private Row row;
    private int rowNumber;

    /**
     * A capacity of zero leaves an empty array, so the first add must grow it.
     */
    CellList(Row row, int capacity, int rowNumber) {
        this.row = row;
        this.rowNumber = rowNumber;
        this.cells = new Cell[capacity];
    }

    public Cell add(PageElement element) {
        return add(element, 1, 1);
    }

    public Cell add(PageElement element, int columnSpan) {
        return add(element, columnSpan, 1);
    }

    /**
     * A columnSpan of zero or less is replaced by 1 before the cell is created, and rowSpan is
     * used as given.
     */
    public Cell add(PageElement element, int columnSpan, int rowSpan) {
        int f = TaggablePageElement.getFlowFlag();
        if (columnSpan <= 0) {
            columnSpan = 1;
        }
        // Growth example: with capacity 2 and 5 table columns, the third add grows the array to 5
        // slots. If the table has only 2 columns, the array doubles to 4.
        if (this.count == this.cells.length) {
            Cell[] dest;
            if (this.row.getTable().columns.size() > this.cells.length) {
                Cell[] grown = new Cell[this.row.getTable().columns.size()];
                System.arraycopy(this.cells, 0, grown, 0, this.cells.length);
                this.cells = grown;
                // When the flow flag is set, the array grown to the column count is also doubled,
                // so 5 columns gives 10 slots.
                if (f != 0) {
                    dest = new Cell[(this.cells.length * 2)];
                    System.arraycopy(this.cells, 0, dest, 0, this.cells.length);
                    this.cells = dest;
                }
            } else {
                dest = new Cell[(this.cells.length * 2)];
                System.arraycopy(this.cells, 0, dest, 0, this.cells.length);
                this.cells = dest;
            }
        }
        Cell temp = new Cell(this.row, element, columnSpan, rowSpan);
        this.cells[this.count] = temp;
        this.count++;
        // These table fields are assigned directly rather than through setters, marking the grid,
        // row heights, column widths and both span kinds for recalculation.
        this.row.getTable().needsCellGrid = true;
        this.row.getTable().rowHeightsStale = true;
        this.row.getTable().columnWidthsStale = true;
        this.row.getTable().needsRowSpans = this.row.getTable().needsColumnSpans = true;
        return temp;
    }

    public Cell add(String text) {
        // Text cells added without a size pass Float.NaN as the font size, unlike Cell2List, which
        // uses Float.MIN_VALUE.
        return add(text, null, Float.NaN, null, null, 1, 1);
    }

    public Cell add(String text, int columnSpan) {
        return add(text, null, Float.NaN, null, null, columnSpan, 1);
    }

    public Cell add(String text, int columnSpan, int rowSpan) {
        return add(text, null, Float.NaN, null, null, columnSpan, rowSpan);
    }

    public Cell add(String text, Font cellFont, float cellFontSize) {
        return add(text, cellFont, cellFontSize, null, null, 1, 1);
    }

    public Cell add(String text, Font cellFont, float cellFontSize, int columnSpan) {
        return add(text, cellFont, cellFontSize, null, null, columnSpan, 1);
    }

    public Cell add(String text, Font cellFont, float cellFontSize, int columnSpan, int rowSpan) {
        return add(text, cellFont, cellFontSize, null, null, columnSpan, rowSpan);
    }

    public Cell add(String text, Font cellFont, float cellFontSize, Color cellFontColor, Color cellBackgroundColor, int columnSpan) {
        return add(text, cellFont, cellFontSize, cellFontColor, cellBackgroundColor, columnSpan, 1);
    }

    public Cell add(String text, Font cellFont, float cellFontSize, Color cellFontColor, Color cellBackgroundColor, int columnSpan, int rowSpan) {
        Cell[] dest;
        int f = TaggablePageElement.getFlowFlag();
        int columnSpan2;
        if (columnSpan > 0) {
            columnSpan2 = columnSpan;
        } else {
            columnSpan2 = 1;
        }
        if (this.count == this.cells.length) {
            if (this.row.getTable().columns.size() > this.cells.length) {
                Cell[] grown = new Cell[this.row.getTable().columns.size()];
                System.arraycopy(this.cells, 0, grown, 0, this.cells.length);
                this.cells = grown;
                if (f != 0) {
                    dest = new Cell[(this.cells.length * 2)];
                    System.arraycopy(this.cells, 0, dest, 0, this.cells.length);
                    this.cells = dest;
                }
            } else {
                dest = new Cell[(this.cells.length * 2)];
                System.arraycopy(this.cells, 0, dest, 0, this.cells.length);
                this.cells = dest;
            }
        }
        Cell temp = new Cell(this.row, text, cellFont, cellFontSize, cellFontColor, cellBackgroundColor, columnSpan2, rowSpan);
        this.cells[this.count] = temp;
        this.count++;
        this.row.getTable().needsCellGrid = true;
        this.row.getTable().rowHeightsStale = true;
        this.row.getTable().columnWidthsStale = true;
        this.row.getTable().needsRowSpans = this.row.getTable().needsColumnSpans = true;
        return temp;
    }

    /**
     * Indexes the array directly. Slots past count return null, and an index past the length
     * throws ArrayIndexOutOfBoundsException.
     */
    public Cell getCell(int index) {
        return this.cells[index];
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Copies slots into a new list, looping on the array length, so null slots beyond count are
     * included and the flow flag can stop the loop after the first slot.
     */
    public Iterator getIterator() {
        ArrayList test = new ArrayList();
        int f = TaggablePageElement.getFlowFlag();
        int i = 0;
        while (i <= this.cells.length - 1) {
            test.add(this.cells[i]);
            i++;
            if (f != 0) {
                break;
            }
        }
        return test.iterator();
    }

    /**
     * Same value as getCount, the number of filled slots.
     */
    public int size() {
        return this.count;
    }
}
