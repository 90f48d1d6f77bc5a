/*
 * Lays out a grid of rows and columns inside a fixed box on a page and, when the content does not
 * fit, builds continuation tables that hold the remaining rows or columns. Every table built from
 * another shares that table's TableLayout3 state (rows, columns, cell grid, borders, cell
 * defaults). Each instance keeps its own startRow/startColumn, the lastRow/lastColumn that fit,
 * and an optional synthetic header row holding the unfinished part of a row split at the previous
 * box. Row and column layout run lazily: drawing, the visible-size getters and the overflow
 * queries recompute lastRow when layoutDirty is set or state.isRowHeightsFinal() is true, and
 * recompute lastColumn when columnLayoutDirty is set or state.isCellsFinal() is true.
 * getOverflowRows and getOverflowColumns build the next table from those results, and drawRotated
 * writes the background, header row, body rows and outer border, using drawContent when the
 * document carries a tag.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Table2 extends RotatingPageElement implements IArea, ICoordinate
{
  /**
   * Index of the last row laid out into this box, set from layoutRowAtHeight or layoutFromRow;
   * continuation tables start at lastRow (row split) or lastRow + 1 (row finished).
   */
  private int lastRow;
  /**
   * Last column index that fits into width, computed by state.findRowAtHeight from startColumn; it
   * equals the final column index when nothing overflows sideways.
   */
  private int lastColumn;
  /**
   * Starts true so the first size query or draw runs row layout; every path that recomputes
   * lastRow clears it.
   */
  private boolean layoutDirty;
  /**
   * Starts true so the first width-related query runs column layout; cleared once lastColumn is
   * computed.
   */
  private boolean columnLayoutDirty;
  /**
   * Fill drawn behind the whole table; the constructor's backgroundColor argument goes to the
   * default cell instead, so this stays null until setBackgroundColor is called.
   */
  private Color backgroundColor;
  /**
   * Copied from state.isLastFitted() after each row layout; while true, drawing writes the body
   * rows and getVisibleHeight adds their heights.
   */
  private boolean overflowPending;
  private Row2List cachedRows;
  private Column2List cachedColumns;
  /**
   * Synthetic row built by copyRowCells, copyRowFragment or copyRowWithOverflow on a continuation
   * table; it carries leftover text of a split row and is drawn above the body rows.
   */
  private Row2 headerRow;
  /**
   * Row index the header row stands for, or Integer.MIN_VALUE when there is none; that row is
   * skipped when heights are summed, and drawing moves startRow past it.
   */
  private int repeatedRowIndex;
  private boolean splitting;
  /**
   * Integer.MIN_VALUE unless createOverflowTable records the state's split row index here;
   * getVisibleHeight then sums lastRow + overflowSpan rows.
   */
  private int overflowSpan;
  /**
   * Break row reported back through ReadCursor during row layout; Integer.MIN_VALUE means none was
   * reported, which decides the branch taken in createOverflowTable.
   */
  private int pageBreakRow;
  /**
   * Kept here because the super constructor receives only x, y and height; column layout, getWidth
   * and getVisibleWidth read this value.
   */
  private float width;
  /**
   * Shared with every continuation table built from this one, so setters that change the state
   * affect all of them.
   */
  private TableLayout3 state;
  private int startRow;
  private int startColumn;

  public Table2(float x, float y, float width, float height)
  {
    // Float.MIN_VALUE and null mean "not given", so the default cell keeps its own font, size and
    // colours.
    this(x, y, width, height, null, Float.MIN_VALUE, null, null);
  }

  public Table2(float x, float y, float width, float height, Font font, float fontSize)
  {
    this(x, y, width, height, font, fontSize, null, null);
  }

  /**
   * Creates a fresh TableLayout3 and applies only the arguments that were given to its default
   * cell; note that backgroundColor styles the default cell, not this table's own fill field.
   */
  public Table2(float x, float y, float width, float height, Font font, float fontSize, Color fontColor, Color backgroundColor)
  {
    super(x, y, height);
    this.layoutDirty = true;
    this.columnLayoutDirty = true;
    this.backgroundColor = null;
    this.overflowPending = true;
    this.cachedRows = null;
    this.cachedColumns = null;
    this.headerRow = null;
    // Integer.MIN_VALUE is the "not set" marker tested throughout for repeatedRowIndex,
    // overflowSpan and pageBreakRow.
    this.repeatedRowIndex = -2147483648;
    this.splitting = false;
    this.overflowSpan = -2147483648;
    this.pageBreakRow = -2147483648;

    this.width = width;
    this.state = new TableLayout3();

    if (font != null) {
      this.state.getDefaultCell().setFont(font);
    }

    // Float.MIN_VALUE is the sentinel the shorter constructors pass when no size was given, so a
    // real size must differ from it to be applied.
    if (fontSize != Float.MIN_VALUE) {
      this.state.getDefaultCell().setFontSize(fontSize);
    }

    if (fontColor != null) {
      this.state.getDefaultCell().setTextColor(fontColor);
    }

    if (backgroundColor != null)
      this.state.getDefaultCell().setBackgroundColor(backgroundColor);
    this.startRow = 0;
    this.startColumn = 0;
  }

  /**
   * Continuation table that shares sourceTable.state rather than copying it, so it views the same
   * rows and columns from startRow and startColumn; it gets no header row.
   */
  Table2(Table2 sourceTable, int startRow, int startColumn, float x, float y, float width, float height)
  {
    super(x, y, height);
    this.layoutDirty = true;
    this.columnLayoutDirty = true;
    this.backgroundColor = null;
    this.overflowPending = true;
    this.cachedRows = null;
    this.cachedColumns = null;
    this.headerRow = null;
    this.repeatedRowIndex = -2147483648;
    this.splitting = false;
    this.overflowSpan = -2147483648;
    this.pageBreakRow = -2147483648;
    this.width = width;
    this.startRow = startRow;
    this.startColumn = startColumn;
    this.state = sourceTable.state;
  }

  /**
   * Continuation whose header row merges row startRow with cells taken from row overflowSpan for
   * columns the source row has no cell for; the argument feeds copyRowWithOverflow only, so the
   * overflowSpan field stays Integer.MIN_VALUE.
   */
  Table2(Table2 sourceTable, int startRow, int startColumn, float x, float y, float width, float height, int overflowSpan)
  {
    super(x, y, height);
    this.layoutDirty = true;
    this.columnLayoutDirty = true;
    this.backgroundColor = null;
    this.overflowPending = true;
    this.cachedRows = null;
    this.cachedColumns = null;
    this.headerRow = null;
    this.repeatedRowIndex = -2147483648;
    this.splitting = false;
    this.overflowSpan = -2147483648;
    this.pageBreakRow = -2147483648;

    this.width = width;
    this.startRow = startRow;
    this.startColumn = startColumn;
    this.state = sourceTable.state;
    // Must follow the state assignment, because copyRowWithOverflow reads rows through getRows(),
    // which goes through state.
    copyRowWithOverflow(startRow, this, overflowSpan);
  }

  /**
   * Continuation for a row split inside a multi-row span: copyRowFragment builds the header row
   * from row startRow, with overflowRowIndex and firstOverflowSpan coming from the state's split
   * row index and span end.
   */
  Table2(Table2 sourceTable, int startRow, int startColumn, float x, float y, float width, float height, boolean overflowPending, int overflowRowIndex, int firstOverflowSpan)
  {
    super(x, y, height);
    this.layoutDirty = true;
    this.columnLayoutDirty = true;
    this.backgroundColor = null;
    this.overflowPending = true;
    this.cachedRows = null;
    this.cachedColumns = null;
    this.headerRow = null;
    this.repeatedRowIndex = -2147483648;
    this.splitting = false;
    this.overflowSpan = -2147483648;
    this.pageBreakRow = -2147483648;
    this.width = width;
    this.startRow = startRow;
    this.startColumn = startColumn;
    this.state = sourceTable.state;
    copyRowFragment(startRow, this, overflowRowIndex, firstOverflowSpan);
  }

  /**
   * Continuation whose header row carries the leftover of a partly drawn row; overflowRow is an
   * existing header row to carry over, or null to copy from row startRow itself. With
   * overflowPending false the table gets no header row.
   */
  Table2(Table2 sourceTable, int startRow, int startColumn, float x, float y, float width, float height, boolean overflowPending, Row2 overflowRow)
  {
    super(x, y, height);
    int iD = TaggablePageElement.getMode();

    this.layoutDirty = true;
    this.columnLayoutDirty = true;
    this.backgroundColor = null;
    this.overflowPending = true;
    this.cachedRows = null;
    this.cachedColumns = null;
    this.headerRow = null;
    this.repeatedRowIndex = -2147483648;
    this.splitting = false;
    this.overflowSpan = -2147483648;
    this.pageBreakRow = -2147483648;

    this.width = width;
    this.startRow = startRow;
    this.startColumn = startColumn;
    this.state = sourceTable.state;
    if (overflowPending)
    {
      if (overflowRow == null)
      {
        copyRowCells(getRows().getRow2(startRow), this, startRow);
        if (iD == 0) {
          copyRowCells(overflowRow, this, startRow);
        }
      }
      else {
        copyRowCells(overflowRow, this, startRow);
      }
      // Marks row startRow as already shown by the header row, so drawing advances startRow past
      // it and height sums skip it.
      this.repeatedRowIndex = startRow;
    }
  }

  /**
   * Returns the largest nonzero required height among the row's cells, or Float.MIN_VALUE when
   * every cell reports 0; getVisibleHeight tests for that sentinel. Example: required heights 0,
   * 12.5 and 9 give 12.5. When getMode() returns 0 only the first cell is examined.
   */
  private float maxCellHeight(Row2 sourceRow)
  {
    float maxHeight = Float.MIN_VALUE;
    int iD = TaggablePageElement.getMode();

    for (int i = 0; i < sourceRow.getCells().size(); i++)
    {
      if ((sourceRow.getCells().getCell2(i).getRequiredHeight2() != 0.0F) && (maxHeight < sourceRow.getCells().getCell2(i).getRequiredHeight2()))
      {
        maxHeight = sourceRow.getCells().getCell2(i).getRequiredHeight2();
      }
      if (iD == 0) {
        break;
      }
    }
    return maxHeight;
  }

  /**
   * Picks the continuation constructor after a layout that split a row. Split span data on the
   * state leads to a fragment table; with no break row, a finished lastRow gives a plain table at
   * lastRow + 1 and an unfinished one a fragment at lastRow; with a break row, isRowRangeComplete
   * chooses between plain tables and ones that merge cells from pageBreakRow. The new table copies
   * this table's tag and tag order.
   */
  private Table2 createOverflowTable(float x, float y, float width, float height)
  {
    Table2 overflowTable = null;
    boolean isFragment = false;
    Row2 row = null;

    if (this.state.isLayoutOverflowed())
    {
      setSplitting(true);

      if (this.overflowPending)
      {
        // Both span markers must be set; either one still at Integer.MIN_VALUE means the split was
        // not inside a row span.
        if ((this.state.getSplitRowSpanEnd() != -2147483648) && (this.state.getSplitRowIndex() != -2147483648))
        {
          this.overflowSpan = this.state.getSplitRowIndex();

          overflowTable = new Table2(this, this.lastRow, this.lastColumn, x, y, width, height, true, this.state.getSplitRowIndex(), this.state.getSplitRowSpanEnd());
        }
        else if (this.pageBreakRow == -2147483648)
        {
          if (this.state.isRowFinished(getRows().getRow2(this.lastRow)))
          {
            // lastRow equal to the row count means layout ran past the final row, so no
            // continuation is returned.
            if (this.lastRow == this.state.getRows().size())
              return null;
            row = null;
          }
          else
          {
            // A header row that already stands for lastRow or a later row is passed on unchanged;
            // otherwise row stays null and the constructor copies row lastRow itself.
            if (this.repeatedRowIndex >= this.lastRow) {
              row = this.headerRow;
            }
            isFragment = true;
          }
          if (!isFragment)
          {
            // Example: with 10 rows and lastRow 9, 9 + 1 >= 10, so nothing remains and null is
            // returned.
            if (this.lastRow + 1 >= getRows().size())
              return null;
            overflowTable = new Table2(this, this.lastRow + 1, this.lastColumn, x, y, width, height, isFragment, row);
          }
          else
          {
            overflowTable = new Table2(this, this.lastRow, this.lastColumn, x, y, width, height, isFragment, row); }
        }
        else
        {
          // All rows from pageBreakRow to lastRow have drawn all their lines, so no leftover text
          // has to be merged into a header row.
          if (isRowRangeComplete(this.pageBreakRow))
          {
            if (this.lastRow + 1 >= getRows().size())
              return null;
            if (this.state.isRowFinished(getRows().getRow2(this.lastRow))) {
              overflowTable = new Table2(this, this.lastRow + 1, this.lastColumn, x, y, width, height);
            }
            else
              overflowTable = new Table2(this, this.lastRow, this.lastColumn, x, y, width, height);

          }
          else if (this.state.isRowFinished(getRows().getRow2(this.lastRow))) {
            overflowTable = new Table2(this, this.lastRow + 1, this.lastColumn, x, y, width, height, this.pageBreakRow);
          }
          else {
            overflowTable = new Table2(this, this.lastRow, this.lastColumn, x, y, width, height, this.pageBreakRow);
          }
        }
      }
      else
      {
        // The body rows were not drawn in this box, so the continuation starts again at lastRow
        // and either carries the unfinished header row on or, once it is finished, has none.
        if (this.state.isRowFinished(this.headerRow))
        {
          if (this.lastRow == this.state.getRows().size())
            return null;
          row = null;
        }
        else
        {
          row = this.headerRow;
          isFragment = true;
        }
        overflowTable = new Table2(this, this.lastRow, this.lastColumn, x, y, width, height, isFragment, row);
      }
    }

    overflowTable.setTag(getTag());
    overflowTable.setTagOrder(getTagOrder());

    // Cleared on the shared state after the continuation is built, so the next layout of any table
    // sharing the state starts without the overflow flag.
    this.state.setLayoutOverflowed(false);
    return overflowTable;
  }

  /**
   * Copies cells of row firstRow + lastRow (the second argument names the target table, the third
   * is an offset) into matching header-row cells of overflowTable by column index, for text cells
   * that have laid-out lines. Example: firstRow 4 and offset 2 read row 6. The header row then
   * grows to the tallest copied cell.
   */
  private void copyRowSpanned(int firstRow, Table2 overflowTable, int lastRow)
  {
    float maxHeight = 0.0F;
    int iD = TaggablePageElement.getMode();

    // An offset that points past the final row leaves the header row unchanged.
    if (firstRow + lastRow >= getRows().size())
    {
      return;
    }
    Row2 row = getRows().getRow2(firstRow + lastRow);

    int cellCount = row.getCells().size();

    for (int i = 0; i < cellCount; i++)
    {
      if ((row.getCells().getCell2(i).getColumnIndex() != -1) && (row.getCells().getCell2(i).getElement() == null) && (row.getCells().getCell2(i).getTextLines3() != null))
      {
        int j = 0;
        while (j < overflowTable.getHeaderRow().getCells().size())
        {
          if (overflowTable.getHeaderRow().getCells().getCell2(j).getColumnIndex() == row.getCells().getCell2(i).getColumnIndex())
          {
            overflowTable.getHeaderRow().getCells().getCell2(j).setText(row.getCells().getCell2(i).getText());
            overflowTable.getHeaderRow().getCells().getCell2(j).setRowIndex(row.getCells().getCell2(i).getRowIndex());
            overflowTable.getHeaderRow().getCells().getCell2(j).setColumnSpan(row.getCells().getCell2(i).getColumnSpan());
            overflowTable.getHeaderRow().getCells().getCell2(j).setRowSpan(row.getCells().getCell2(i).getRowSpan());
            overflowTable.getHeaderRow().getCells().getCell2(j).setCellWidth(row.getCells().getCell2(i).getWidth());
            overflowTable.getHeaderRow().getCells().getCell2(j).setSplittable(row.getCells().getCell2(i).getSplittable());
            overflowTable.getHeaderRow().getCells().getCell2(j).setBorders(row.getCells().getCell2(i).getBorder());
            overflowTable.getHeaderRow().getCells().getCell2(j).setAllLinesFit(row.getCells().getCell2(i).isAllLinesFit());
            if (iD != 0) {
              break;
            }
          }
          j++;
          if (iD == 0) {
            break;
          }
        }
        if (overflowTable.getHeaderRow().getCells().getCell2(j).getText() != null)
        {
          this.state.getCellLayouts()[row.getCells().getCell2(i).getColumnIndex()][row.getCells().getCell2(i).getRowIndex()].getCellStyle();

          float cellHeight = overflowTable.getHeaderRow().getCells().getCell2(j).computeRequiredHeight(true);
          if (maxHeight < cellHeight) {
            maxHeight = cellHeight;
          }
        }
      }
      if (iD == 0) {
        break;
      }
    }
    // Only grows the header row; a smaller measured height never shrinks it.
    if ((maxHeight > 0.0F) && (maxHeight > overflowTable.getHeaderRow().getContentHeight()))
    {
      overflowTable.getHeaderRow().setContentHeight(maxHeight);
      overflowTable.getHeaderRow().setActualRowHeight(maxHeight);
    }
  }

  /**
   * Builds overflowTable's header row from row rowIndex. Cells without a column (-1), cells
   * holding an element and text cells whose lines were all drawn are copied with true; partly
   * drawn text cells are copied with false and keep only the leftover text. The row height becomes
   * the tallest leftover, and copyRowSpanned runs when the span end lies past the fragment's first
   * row.
   */
  private void copyRowFragment(int rowIndex, Table2 overflowTable, int fragementFirstRow, int endRowSpannedRow)
  {
    float maxHeight = 0.0F;
    int maxRowSpan = 0;
    int iD = TaggablePageElement.getDefaultOrder();

    Row2 row = getRows().getRow2(rowIndex);
    overflowTable.setHeaderRow(new Row2(this.state, row.getHeight(), row.peekCellDefault(), rowIndex));

    int cellCount = row.getCells().size();

    for (int i = 0; i < cellCount; i++)
    {
      cellBlock:
      {
        if (row.getCells().getCell2(i).getColumnIndex() != -1)
        {
          if (row.getCells().getCell2(i).getElement() == null)
          {
            // No laid-out lines, or lastLine equal to the line count, means the cell's text was
            // fully drawn in the previous box.
            if ((row.getCells().getCell2(i).getTextLines3() == null) || (row.getCells().getCell2(i).getLastLine() == row.getCells().getCell2(i).getTextLines3().size()))
            {
              overflowTable.getHeaderRow().getCells().copyCell(row.getCells().getCell2(i), true);
              if (iD == 0) {
                break cellBlock;
              }
            }
            overflowTable.getHeaderRow().getCells().copyCell(row.getCells().getCell2(i), false);
            int cellIndex = overflowTable.getHeaderRow().getCells().size() - 1;
            if (overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getText() == null) {
              break cellBlock;
            }
            // Cell styles are stored in a grid indexed [column][row], so the source cell's own
            // indices select the style used to re-run text layout.
            CellStyle cellStyle = this.state.getCellLayouts()[row.getCells().getCell2(i).getColumnIndex()][row.getCells().getCell2(i).getRowIndex()].getCellStyle();

            // keep only the text that did not fit on the previous part
            overflowTable.getHeaderRow().getCells().getCell2(cellIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getText().toCharArray(), row.getCells().getCell2(i).getLayoutWidth(), row.getCells().getCell2(i).getTextLines3().getLines()[row.getCells().getCell2(i).getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

            // Measures only the leftover text, so the header row is sized for what still has to be
            // drawn.
            float cellHeight = overflowTable.getHeaderRow().getCells().getCell2(cellIndex).computeRequiredHeight(true);

            if (maxHeight < cellHeight) {
              maxHeight = cellHeight;
            }
            if (maxRowSpan < overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getRowSpan()) {
              maxRowSpan = overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getRowSpan();
            }
            if (iD == 0) {
              break cellBlock;
            }
          }
          overflowTable.getHeaderRow().getCells().copyCell(row.getCells().getCell2(i), true);
          if (iD != 0) {
            overflowTable.getHeaderRow().getCells().copyCell(row.getCells().getCell2(i), true);
          }
        }
        else
        {
          overflowTable.getHeaderRow().getCells().copyCell(row.getCells().getCell2(i), true);
        }
      }
      if (iD != 0) {
        break;
      }
    }
    // The header row is as tall as its tallest leftover cell, or 0 when no partly drawn text cell
    // was measured.
    overflowTable.getHeaderRow().setContentHeight(maxHeight);
    overflowTable.getHeaderRow().setActualRowHeight(maxHeight);

    // Only a span that continues past the fragment's first row has cells in a following row worth
    // merging.
    if (endRowSpannedRow > fragementFirstRow) {
      copyRowSpanned(rowIndex, overflowTable, fragementFirstRow);
    }

    for (int i = 0; i < overflowTable.getHeaderRow().getCells().size(); i++)
    {
      if ((overflowTable.getHeaderRow().getCells().getCell2(i).getText() == null) && (overflowTable.getHeaderRow().getCells().getCell2(i).getElement() == null))
      {
        // Empty header cells are reassigned to the row before the spanned one. Example: rowIndex 5
        // and fragementFirstRow 2 give row index 6.
        overflowTable.getHeaderRow().getCells().getCell2(i).setRowIndex(rowIndex + fragementFirstRow - 1);
      }
      if (iD != 0)
        break;
    }
  }

  /**
   * Drawing path used when the document carries a tag. It opens this table's tag, saves the
   * document's current tag and clears it while drawing, re-runs any pending row and column layout,
   * then writes the background, header row, body rows and border before restoring the saved tag.
   */
  private void drawContent(PageWriter pageWriter)
  {
    TagOptions oldTag = null;

    int iD = TaggablePageElement.getMode();

    if ((getTag() != null) && (!getTag().isEmpty()))
    {
      getTag().apply(pageWriter, this);
      oldTag = pageWriter.getDocument().getTag();

      pageWriter.getDocument().setTag(null);
    }
    // Row layouts are refreshed only when the cell grid is not marked dirty.
    if (!this.state.isCellGridDirty())
      this.state.ensureRowLayouts();
    if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
    {
      // ReadCursor is seeded with the current break row and read back afterwards, acting as an
      // output slot for the break row found by layout.
      ReadCursor readCursor = new ReadCursor(this.pageBreakRow);

      // On the first layout of a box whose first row is fixed, layout goes through
      // layoutRowAtHeight with the header row; when getMode() returns 0 the layoutFromRow result
      // then replaces it.
      if ((this.getRows().size() > 0) && (this.getRows().getRow2(this.startRow).isFixed()) && (this.lastRow == 0) && (this.layoutDirty))
      {
        this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.startRow, readCursor);

        if (iD == 0) {
          this.lastRow = this.state.layoutFromRow(this.startRow, getHeight(), readCursor);
        }
      }
      else
      {
        this.lastRow = this.state.layoutFromRow(this.startRow, getHeight(), readCursor);
      }
      this.pageBreakRow = readCursor.value;
      this.layoutDirty = false;
      this.overflowPending = this.state.isLastFitted();

      if (this.state.isLayoutOverflowed()) {
        setSplitting(true);
      }
    }
    if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
    {
      this.lastColumn = this.state.findRowAtHeight(this.startColumn, this.width);

      this.columnLayoutDirty = false;
    }
    RenderContext renderContext = new RenderContext(this, pageWriter);

    boolean bTagHeader = true;

    // With document tagging active, the background fill and the graphics that follow are opened as
    // an artifact rather than as tagged content.
    if (pageWriter.getDocument().getTag() != null)
    {
      pageWriter.setGraphicsMode();
      Artifact.begin(pageWriter);
    }
    float width = getVisibleWidth();
    float height = getVisibleHeight();
    if (this.backgroundColor != null)
    {
      pageWriter.setGraphicsMode();
      pageWriter.setFillColor(this.backgroundColor);

      // A border width still at Float.MIN_VALUE counts as 0. Example: left 2 and top 1 start the
      // fill at (x + 2, y + 1).
      float lb = getBorder().getLeft().getWidth() != Float.MIN_VALUE ? getBorder().getLeft().getWidth() : 0.0F;
      float tb = getBorder().getTop().getWidth() != Float.MIN_VALUE ? getBorder().getTop().getWidth() : 0.0F;

      pageWriter.write_re(lb + getX(), tb + getY(), width, height);
      pageWriter.write_f();
    }

    float yPos = getY();

    // Rows and header are each written twice, first with false and then with true, and
    // renderContext is moved back to the table's origin between the passes so both start at the
    // same point.
    if (this.headerRow != null)
    {
      this.state.getRows().writeRows(renderContext, false, width, height, this);
      getHeaderRow().layoutRow(renderContext, false, this.repeatedRowIndex, null, this, getHeaderRow());
      renderContext.setX(getX());
      renderContext.setY(getY());
      if (pageWriter.getDocument().getTag() != null) {
        Tag.end(pageWriter);
      }
      this.state.getRows().writeRows(renderContext, true, width, height, this);

      // The header row is tied to a table structure element: the target's own tag if it has one,
      // otherwise a new table element, linked under the writer's current structure element.
      StructureElement structureElement = null;

      if (renderContext.getWriter().getDocument().getTag() != null)
      {
        if (renderContext.getTarget().getTag() == null)
          structureElement = new StructureElement(TagType.getTable());
        else
          structureElement = (StructureElement)renderContext.getTarget().getTag();

        if (pageWriter.getStructureElement() != null) {
          structureElement.setParent(pageWriter.getStructureElement());
        }

        // When repeated header rows are configured, cell splitting is switched off on the shared
        // state.
        if (this.state.getFixedRowCount() > 0)
          this.state.setCellSplitAllowed(false);
      }
      this.headerRow.layoutRow(renderContext, true, this.repeatedRowIndex, structureElement, this, this.headerRow);

      bTagHeader = false;
      // Body rows begin where the header row ended.
      yPos = renderContext.getY();
    }
    if (this.overflowPending)
    {
      int maxRowIndex = -1;
      // When the header row stands for startRow, the body must start after it: one past the
      // largest row index among header cells, or repeatedRowIndex + 1. Example: header cells in
      // rows 3 and 4 move startRow to 5. This changes startRow for later calls too.
      if ((this.headerRow != null) && (this.repeatedRowIndex == this.startRow))
      {
        for (int i = 0; i < getHeaderRow().getCells().size(); i++)
        {
          if (maxRowIndex < getHeaderRow().getCells().getCell2(i).getRowIndex())
            maxRowIndex = getHeaderRow().getCells().getCell2(i).getRowIndex();
          if (iD == 0) break;
        }
        if (this.headerRow.getCells().size() > 0) {
          this.startRow = (maxRowIndex + 1);
          if (iD == 0) {
            this.startRow = (this.repeatedRowIndex + 1);
          }
        }
        else this.startRow = (this.repeatedRowIndex + 1);

      }

      this.state.getRows().writeTable(renderContext, false, width, height, this, bTagHeader);
      renderContext.setX(getX());
      // Both body passes must start from the same point; without a header row that is the table's
      // top, otherwise the y where the header ended (yPos).
      if (getHeaderRow() == null) {
        renderContext.setY(getY());
        if (iD == 0) renderContext.setY(yPos);
      }
      else
      {
        renderContext.setY(yPos);
      }
      if (pageWriter.getDocument().getTag() != null) {
        Tag.end(pageWriter);
      }
      this.state.getRows().writeTable(renderContext, true, width, height, this, bTagHeader);
    }

    // The outer border is drawn when cells are spaced apart or when a header row was written.
    if ((getCellSpacing() > 0.0F) || (!bTagHeader)) {
      drawBorders(pageWriter);
    }
    // Closes the table's tag and puts back the document tag saved at the start.
    if ((getTag() != null) && (!getTag().isEmpty()))
    {
      Tag.end(pageWriter);
      pageWriter.getDocument().setTag(oldTag);
    }
  }

  /**
   * For each cell of sourceRow with neither text nor element, finds the cell in row rowIndex with
   * the same column index and copies its text, spans, text lines or element, splittable flag,
   * borders and row index into it. sourceRow then grows to the tallest recomputed cell. With
   * regenerateTextCells false the text is set to an empty string, which getDefaultOrder() being
   * nonzero then overwrites with the real text.
   */
  private void fillEmptyCells(Row2 sourceRow, int rowIndex, boolean regenerateTextCells)
  {
    float maxHeight = 0.0F;
    int i = 0;
    int j = 0;
    int iD = TaggablePageElement.getDefaultOrder();

    for (i = 0; i < sourceRow.getCells().size(); i++)
    {
      if ((sourceRow.getCells().getCell2(i).getText() == null) && (sourceRow.getCells().getCell2(i).getElement() == null))
      {
        for (j = 0; j < getRows().getRow2(rowIndex).getCells().size(); j++)
        {
          if (getRows().getRow2(rowIndex).getCells().getCell2(j).getColumnIndex() == sourceRow.getCells().getCell2(i).getColumnIndex())
          {
            contentBlock:
            {
              if (getRows().getRow2(rowIndex).getCells().getCell2(j).getText() != null)
              {
                if (!regenerateTextCells)
                {
                  sourceRow.getCells().getCell2(i).setText("");

                  if (iD != 0) {
                    sourceRow.getCells().getCell2(i).setText(getRows().getRow2(rowIndex).getCells().getCell2(j).getText());
                  }

                }
                else
                {
                  sourceRow.getCells().getCell2(i).setText(getRows().getRow2(rowIndex).getCells().getCell2(j).getText());
                }

                sourceRow.getCells().getCell2(i).setColumnSpan(getRows().getRow2(rowIndex).getCells().getCell2(j).getColumnSpan());
                sourceRow.getCells().getCell2(i).setRowSpan(getRows().getRow2(rowIndex).getCells().getCell2(j).getRowSpan());
                sourceRow.getCells().getCell2(i).setTextLines(getRows().getRow2(rowIndex).getCells().getCell2(j).getTextLines3());
                if (iD == 0) {
                  break contentBlock;
                }
              }
              if (getRows().getRow2(rowIndex).getCells().getCell2(j).getElement() != null) {
                sourceRow.getCells().getCell2(i).setElement(getRows().getRow2(rowIndex).getCells().getCell2(j).getElement());
              }
            }
            sourceRow.getCells().getCell2(i).setSplittable(getRows().getRow2(rowIndex).getCells().getCell2(j).getSplittable());
            sourceRow.getCells().getCell2(i).setBorders(getRows().getRow2(rowIndex).getCells().getCell2(j).getBorder());
            sourceRow.getCells().getCell2(i).setRowIndex(getRows().getRow2(rowIndex).getCells().getCell2(j).getRowIndex());

            float cellHeight = sourceRow.getCells().getCell2(i).computeRequiredHeight(true);
            // The inner search ends at the first copied cell that is not taller than the current
            // maximum.
            if (!(maxHeight < cellHeight)) {
              break;
            }
            if (iD == 0) {
              maxHeight = cellHeight;
              break;
            }
            maxHeight = cellHeight;
          }
          if (iD != 0) break;
        }

      }

      if (iD != 0) {
        break;
      }
    }
    // Only grows the row, and only when some copied cell produced a positive height.
    if ((maxHeight > 0.0F) && (sourceRow.getContentHeight() < maxHeight))
    {
      sourceRow.setContentHeight(maxHeight);
      sourceRow.setActualRowHeight(maxHeight);
    }
  }

  /**
   * Builds overflowTable's header row from sourceRow, replacing partly drawn text with its
   * leftover and sizing the row to the tallest leftover. Then, when a single cell with content
   * spans several rows, it fills the header's empty cells from the next row or from rowIndex
   * itself and moves overflowTable.startRow past the highest row index in the header row.
   */
  private void copyRowCells(Row2 sourceRow, Table2 overflowTable, int rowIndex)
  {
    float maxHeight = 0.0F;
    int iD = TaggablePageElement.getMode();
    overflowTable.setHeaderRow(new Row2(this.state, sourceRow.getHeight(), sourceRow.peekCellDefault(), rowIndex));

    int cellCount = sourceRow.getCells().size();
    int cellIndex = 0;

    for (int i = 0; i < cellCount; i++)
    {
      cellBlock:
      {
        if (sourceRow.getCells().getCell2(i).getColumnIndex() != -1)
        {
          if (sourceRow.getCells().getCell2(i).getElement() == null)
          {
            // Fully drawn text cells are copied with true in fixed rows and with false otherwise.
            if ((sourceRow.getCells().getCell2(i).getTextLines3() == null) || (sourceRow.getCells().getCell2(i).getLastLine() == sourceRow.getCells().getCell2(i).getTextLines3().size()))
            {
              if (sourceRow.isFixed())
              {
                overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(i), true);

                if (iD != 0) break cellBlock;
              }
              overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(i), false);
              if (iD != 0) break cellBlock;
            }

            // A partly drawn text cell: the copy keeps only the text after the last drawn line,
            // measured from that line's y offset.
            overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(i), false);
            cellIndex = overflowTable.getHeaderRow().getCells().size() - 1;
            if (overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getText() != null)
            {
              CellStyle cellStyle = this.state.getCellLayouts()[sourceRow.getCells().getCell2(i).getColumnIndex()][sourceRow.getCells().getCell2(i).getRowIndex()].getCellStyle();

              overflowTable.getHeaderRow().getCells().getCell2(cellIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(cellIndex).getText().toCharArray(), sourceRow.getCells().getCell2(i).getLayoutWidth(), sourceRow.getCells().getCell2(i).getTextLines3().getLines()[sourceRow.getCells().getCell2(i).getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

              float cellHeight = overflowTable.getHeaderRow().getCells().getCell2(cellIndex).computeRequiredHeight(true);

              if (maxHeight < cellHeight) {
                maxHeight = cellHeight;
              }
              if (iD == 0) {
                overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(i), true);
              }
            }
          }
          else
          {
            overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(i), true);
          }
        }
      }
      if (iD == 0) {
        break;
      }
    }
    overflowTable.getHeaderRow().setContentHeight(maxHeight);
    overflowTable.getHeaderRow().setActualRowHeight(maxHeight);
    int overflowCellIndex = 0;

    int maxRowSpan = 1;

    int cellRowIndex = 0;

    // Counts header cells that still hold text or an element, and records their largest row span
    // and the row index of the last one counted.
    for (int i = 0; i < overflowTable.getHeaderRow().getCells().size(); i++)
    {
      if ((overflowTable.getHeaderRow().getCells().getCell2(i).getText() != null) || (overflowTable.getHeaderRow().getCells().getCell2(i).getElement() != null))
      {
        overflowCellIndex++;
        cellRowIndex = overflowTable.getHeaderRow().getCells().getCell2(i).getRowIndex();
        if (maxRowSpan < overflowTable.getHeaderRow().getCells().getCell2(i).getRowSpan()) {
          maxRowSpan = overflowTable.getHeaderRow().getCells().getCell2(i).getRowSpan();
        }
      }
      if (iD == 0) {
        break;
      }
    }

    boolean canFill = true;
    // Example: rowIndex 3 and a content cell in row 3 with span 2 give 3 + 2 - 1 = 4 >= 4, so the
    // span reaches row 4, which must exist, and empty cells are filled from it.
    if ((overflowCellIndex == 1) && (maxRowSpan > 1) && (rowIndex + 1 <= this.getRows().size() - 1) && (cellRowIndex + maxRowSpan - 1 >= rowIndex + 1))
    {
      for (int i = 0; i < overflowTable.getHeaderRow().getCells().size(); i++)
      {
        // An empty header cell already assigned to the next row blocks the fill and leaves the
        // header row unchanged.
        if ((overflowTable.getHeaderRow().getCells().getCell2(i).getText() == null) && (overflowTable.getHeaderRow().getCells().getCell2(i).getElement() == null) && (overflowTable.getHeaderRow().getCells().getCell2(i).getRowIndex() == rowIndex + 1))
        {
          canFill = false;
        }
        if (iD == 0) {
          break;
        }
      }

      if (!canFill)
        return;
      fillEmptyCells(overflowTable.getHeaderRow(), rowIndex + 1, true);

      // Example: header cells in rows 3 and 4 make the continuation start its body at row 5.
      overflowTable.startRow = getNextCellIndex(overflowTable.headerRow);
      if (iD != 0) {
        return;
      }
    }

    if ((overflowCellIndex == 1) && (maxRowSpan > 1))
    {
      for (int i = 0; i < overflowTable.getHeaderRow().getCells().size(); i++)
      {
        if ((overflowTable.getHeaderRow().getCells().getCell2(i).getText() == null) && (overflowTable.getHeaderRow().getCells().getCell2(i).getElement() == null))
        {
          canFill = false;
          if (iD == 0) {
            canFill = true;
          }
        }
        else
        {
          canFill = true;
        }
        if (iD == 0) {
          break;
        }
      }

      if ((canFill) && (rowIndex + 1 <= this.getRows().size() - 1))
      {
        // rowIndex - 1 + 1 is rowIndex, so the empty cells take content from the split row itself,
        // with text set to an empty string when getDefaultOrder() returns 0.
        fillEmptyCells(overflowTable.getHeaderRow(), rowIndex - 1 + 1, false);

        overflowTable.startRow = getNextCellIndex(overflowTable.getHeaderRow());
      }
      return;
    }
  }

  /**
   * Returns false at the first text cell with a column, in rows overflowRow through lastRow, whose
   * lastLine differs from its line count, meaning text is still left to draw; otherwise true,
   * including when overflowRow is past lastRow.
   */
  private boolean isRowRangeComplete(int overflowRow)
  {
    boolean isCompleted = false;
    int iD = TaggablePageElement.getDefaultOrder();

    for (int i = overflowRow; i <= this.lastRow; i++)
    {
      for (int j = 0; j < getRows().getRow2(i).getCells().size(); j++)
      {
        if ((getRows().getRow2(i).getCells().getCell2(j).getColumnIndex() != -1) && (getRows().getRow2(i).getCells().getCell2(j).getText() != null))
        {
          if (getRows().getRow2(i).getCells().getCell2(j).getLastLine() != getRows().getRow2(i).getCells().getCell2(j).getTextLines3().size()) {
            return isCompleted;
          }
        }
        if (iD != 0) {
          break;
        }
      }
      if (iD != 0) {
        break;
      }
    }
    return true;
  }

  /**
   * Returns one past the largest cell row index in the row, so an empty row gives 0. Example:
   * cells in rows 3 and 4 give 5.
   */
  private int getNextCellIndex(Row2 overflowRow)
  {
    int cellIndex = -1;
    int iD = TaggablePageElement.getDefaultOrder();

    for (int i = 0; i < overflowRow.getCells().size(); i++)
    {
      if (cellIndex < overflowRow.getCells().getCell2(i).getRowIndex())
        cellIndex = overflowRow.getCells().getCell2(i).getRowIndex();
      if (iD != 0) {
        break;
      }
    }
    return cellIndex + 1;
  }

  /**
   * Builds overflowTable's header row column by column, from column 0 to the last column. A column
   * whose next source cell sits in that column copies it; any other column takes its cell from row
   * overflowRow, or from the cell grid at [column][overflowRow] when that row's first cell lies
   * further right. Copied text keeps only its undrawn lines; fully drawn cells from overflowRow
   * are emptied and marked as all lines fitting.
   */
  private void copyRowWithOverflow(int rowIndex, Table2 overflowTable, int overflowRow)
  {
    float maxHeight = 0.0F;

    Row2 sourceRow = getRows().getRow2(rowIndex);
    Row2 overflowRowObj = getRows().getRow2(overflowRow);
    overflowTable.setHeaderRow(new Row2(this.state, sourceRow.getHeight(), sourceRow.peekCellDefault(), rowIndex));
    sourceRow.getCells().size();

    int iD = TaggablePageElement.getMode();

    int maxRowSpan = 0;
    int columnIndex = 0;
    int sourceCellIndex = 0;
    boolean returnOnEnd = false;

    for (int i = 0; i < this.state.getColumns().size(); i++)
    {
      columnBlock:
      {
        // sourceCellIndex advances only when a source cell is consumed, so source cells are
        // matched to columns in order.
        if ((sourceRow.getCells().size() > sourceCellIndex) && (sourceRow.getCells().getCell2(sourceCellIndex).getColumnIndex() != -1))
        {
          if (sourceRow.getCells().getCell2(sourceCellIndex).getColumnIndex() == i)
          {
            overflowTable.getHeaderRow().getCells().copyCell(sourceRow.getCells().getCell2(sourceCellIndex), false);

            columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;
            if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() != null)
            {
              float cellHeight;

              // Leftover text is cut only when some lines were drawn and some remain (firstLine <
              // lastLine < line count); otherwise the copied text is measured as is.
              if ((sourceRow.getCells().getCell2(sourceCellIndex).getLastLine() < sourceRow.getCells().getCell2(sourceCellIndex).getTextLines3().size()) && (sourceRow.getCells().getCell2(sourceCellIndex).getLastLine() > sourceRow.getCells().getCell2(sourceCellIndex).getFirstLine()))
              {
                CellStyle cellStyle = this.state.getCellLayouts()[sourceRow.getCells().getCell2(sourceCellIndex).getColumnIndex()][sourceRow.getCells().getCell2(sourceCellIndex).getRowIndex()].getCellStyle();

                overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText().toCharArray(), sourceRow.getCells().getCell2(sourceCellIndex).getLayoutWidth(), sourceRow.getCells().getCell2(sourceCellIndex).getTextLines3().getLines()[sourceRow.getCells().getCell2(sourceCellIndex).getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

                cellHeight = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
                if (iD == 0) {
                  cellHeight = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
                }
              }
              else
              {
                cellHeight = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
              }

              if (maxHeight < cellHeight)
              {
                // A multi-row cell whose span ends at or before rowIndex sets returnOnEnd.
                // Example: a cell in row 2 with span 2 gives 2 + 2 = 4 <= 4 for rowIndex 4.
                if ((overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() > 1) && (!returnOnEnd) && (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() + overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowIndex() <= rowIndex))
                {
                  returnOnEnd = true;
                  maxHeight = cellHeight;
                }
                else maxHeight = cellHeight;
              }
              if (maxRowSpan < overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan()) {
                maxRowSpan = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan();
              }
            }
            sourceCellIndex++;
            if (iD != 0) break columnBlock;
          }
          if (sourceRow.getCells().getCell2(sourceCellIndex).getColumnIndex() == i) {
            break columnBlock;
          }
          int j = 0;
          while (j < overflowRowObj.getCells().size())
          {
            if (i == overflowRowObj.getCells().getCell2(j).getColumnIndex())
            {
              overflowTable.getHeaderRow().getCells().copyCell(overflowRowObj.getCells().getCell2(j), false);

              columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;

              if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() == null) {
                break;
              }
              if (overflowRowObj.getCells().getCell2(j).getLastLine() < overflowRowObj.getCells().getCell2(j).getTextLines3().size())
              {
                CellStyle cellStyle = this.state.getCellLayouts()[overflowRowObj.getCells().getCell2(j).getColumnIndex()][overflowRowObj.getCells().getCell2(j).getRowIndex()].getCellStyle();

                overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText().toCharArray(), overflowRowObj.getCells().getCell2(j).getLayoutWidth(), overflowRowObj.getCells().getCell2(j).getTextLines3().getLines()[overflowRowObj.getCells().getCell2(j).getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

                overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
                if (iD != 0) {
                  break;
                }
              }
              // Cells from overflowRow with no lines left are emptied and marked as fitting, so
              // they take up no height in the header row.
              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(null);
              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setAllLinesFit(true);
              if (iD != 0)
              {
                break;
              }
            }

            // The overflow row has no cell at column i before its first cell, so the cell grid
            // entry for that column and row is used.
            if ((j == 0) && (overflowRowObj.getCells().getCell2(j).getColumnIndex() > i))
            {
              overflowTable.getHeaderRow().getCells().copyCell(this.state.getCellGrid()[i][overflowRow], false);

              columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;

              if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() == null) {
                break;
              }

              if (this.state.getCellGrid()[i][overflowRow].getLastLine() < this.state.getCellGrid()[i][overflowRow].getTextLines3().size())
              {
                CellStyle cellStyle = this.state.getCellLayouts()[this.state.getCellGrid()[i][overflowRow].getColumnIndex()][this.state.getCellGrid()[i][overflowRow].getRowIndex()].getCellStyle();

                overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText().toCharArray(), this.state.getCellGrid()[i][overflowRow].getLayoutWidth(), this.state.getCellGrid()[i][overflowRow].getTextLines3().getLines()[this.state.getCellGrid()[i][overflowRow].getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

                overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
                if (iD != 0) {
                  break;
                }
              }
              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(null);
              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setAllLinesFit(true);
              if (iD != 0) {
                break;
              }
            }
            j++;
            if (iD == 0) {
              break;
            }
          }

          columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;
          if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() != null)
          {
            float cellHeight = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);

            if (maxHeight < cellHeight)
            {
              if ((overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() > 1) && (!returnOnEnd) && (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() + overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowIndex() <= rowIndex))
              {
                returnOnEnd = true;
                maxHeight = cellHeight;
              }
              else maxHeight = cellHeight;
            }
            if (maxRowSpan < overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() + overflowRow - 1) {
              maxRowSpan = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan();
            }
          }
          overflowRowObj = getRows().getRow2(overflowRow);
          if (iD != 0) {
            break columnBlock;
          }
        }

        // Reached when the source row has no cell left or its next cell has column -1, so column i
        // is filled from overflowRow only.
        int j = 0;
        while (j < overflowRowObj.getCells().size())
        {
          if (i == overflowRowObj.getCells().getCell2(j).getColumnIndex())
          {
            overflowTable.getHeaderRow().getCells().copyCell(overflowRowObj.getCells().getCell2(j), false);

            columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;

            if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() == null) {
              break;
            }
            if (overflowRowObj.getCells().getCell2(j).getLastLine() < overflowRowObj.getCells().getCell2(j).getTextLines3().size())
            {
              CellStyle cellStyle = this.state.getCellLayouts()[overflowRowObj.getCells().getCell2(j).getColumnIndex()][overflowRowObj.getCells().getCell2(j).getRowIndex()].getCellStyle();

              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText().toCharArray(), overflowRowObj.getCells().getCell2(j).getLayoutWidth(), overflowRowObj.getCells().getCell2(j).getTextLines3().getLines()[overflowRowObj.getCells().getCell2(j).getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
              if (iD != 0) {
                break;
              }
            }
            overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(null);
            overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setAllLinesFit(true);
            if (iD != 0)
            {
              break;
            }
          }

          if ((j == 0) && (overflowRowObj.getCells().getCell2(j).getColumnIndex() > i))
          {
            overflowTable.getHeaderRow().getCells().copyCell(this.state.getCellGrid()[i][overflowRow], false);

            columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;

            if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() == null) {
              break;
            }

            if (this.state.getCellGrid()[i][overflowRow].getLastLine() < this.state.getCellGrid()[i][overflowRow].getTextLines3().size())
            {
              CellStyle cellStyle = this.state.getCellLayouts()[this.state.getCellGrid()[i][overflowRow].getColumnIndex()][this.state.getCellGrid()[i][overflowRow].getRowIndex()].getCellStyle();

              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(cellStyle.getTextLayout().getTextLines(overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText().toCharArray(), this.state.getCellGrid()[i][overflowRow].getLayoutWidth(), this.state.getCellGrid()[i][overflowRow].getTextLines3().getLines()[this.state.getCellGrid()[i][overflowRow].getLastLine()].getYOffset(), cellStyle.getTextOptions()).getOverflowText());

              overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);
              if (iD != 0) {
                break;
              }
            }
            overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setText(null);
            overflowTable.getHeaderRow().getCells().getCell2(columnIndex).setAllLinesFit(true);
            if (iD != 0) {
              break;
            }
          }
          j++;
          if (iD == 0) {
            break;
          }
        }

        columnIndex = overflowTable.getHeaderRow().getCells().size() - 1;
        if (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getText() != null)
        {
          float cellHeight = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).computeRequiredHeight(true);

          if (maxHeight < cellHeight)
          {
            if ((overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() > 1) && (!returnOnEnd) && (overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() + overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowIndex() <= rowIndex))
            {
              returnOnEnd = true;
              maxHeight = cellHeight;
            }
            else maxHeight = cellHeight;
          }
          if (maxRowSpan < overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan() + overflowRow - 1) {
            maxRowSpan = overflowTable.getHeaderRow().getCells().getCell2(columnIndex).getRowSpan();
          }
        }
        overflowRowObj = getRows().getRow2(overflowRow);
      }

      if (iD == 0) {
        break;
      }
    }

    // No copied cell contributed any height, so the continuation gets no header row.
    if (maxHeight == 0.0F)
    {
      overflowTable.setHeaderRow(null);

      if (iD != 0)
        return;
    }
    // When a finished multi-row cell was the tallest, the header row takes the source row's
    // content height and row height instead of the measured maximum.
    if (returnOnEnd)
    {
      overflowTable.getHeaderRow().setContentHeight(sourceRow.getContentHeight());
      overflowTable.getHeaderRow().setActualRowHeight(sourceRow.getRowHeight());

      if (iD != 0) return;
    }
    overflowTable.getHeaderRow().setContentHeight(maxHeight);
    overflowTable.getHeaderRow().setActualRowHeight(maxHeight);
  }

  /**
   * Strokes the table's outer border. When all four sides share width, colour and line style it
   * writes one rectangle; otherwise each side is stroked separately. A side is skipped when its
   * style is LineStyle.getNone() or its width is 0. With document tagging active the border is
   * wrapped as an artifact.
   */
  private void drawBorders(PageWriter pageWriter)
  {
    int iD = TaggablePageElement.getDefaultOrder();
    pageWriter.setGraphicsMode();

    if (pageWriter.getDocument().getTag() != null)
      Artifact.begin(pageWriter);
    float top = getBorder().getTop().getWidth();
    float bottom = getBorder().getBottom().getWidth();

    float left = getBorder().getLeft().getWidth();
    float right = getBorder().getRight().getWidth();
    Color leftColor = getBorder().getLeft().getColor();

    Color rightColor = getBorder().getRight().getColor();

    Color topColor = getBorder().getTop().getColor();

    Color bottomColor = getBorder().getBottom().getColor();

    // Outer extents add the right and bottom border widths to the visible size. Example: visible
    // width 200 and right border 1 give 201.
    float outerWidth = getVisibleWidth() + right;
    float outerHeight = getVisibleHeight() + bottom;

    borders:
    {
      if ((top == bottom) && (bottom == left) && (left == right) && (topColor.equals(bottomColor)) && (bottomColor.equals(leftColor)) && (leftColor.equals(rightColor)) && (getBorder().getTop().getLineStyle().equals(getBorder().getBottom().getLineStyle())) && (getBorder().getBottom().getLineStyle().equals(getBorder().getLeft().getLineStyle())) && (getBorder().getLeft().getLineStyle().equals(getBorder().getRight().getLineStyle())))
      {
        if ((getBorder().getLeft().getLineStyle().equals(LineStyle.getNone())) || (left == 0.0F)) {
          break borders;
        }
        pageWriter.setStrokeColor(leftColor);
        pageWriter.setLineWidth(left);
        pageWriter.setLineStyle(getBorder().getLeft().getLineStyle());

        // PDF strokes are centred on the path, so the rectangle is shifted by half the line width
        // to keep the line inside the table's edge.
        pageWriter.write_re(super.getX() + left / 2.0F, super.getY() + top / 2.0F, outerWidth, outerHeight);

        pageWriter.write_s_();
        if (iD == 0) {
          break borders;
        }
      }

      if (!getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()))
      {
        if (left != 0.0F)
        {
          pageWriter.setStrokeColor(leftColor);
          pageWriter.setLineWidth(left);
          pageWriter.setLineStyle(getBorder().getLeft().getLineStyle());

          pageWriter.write_m_(super.getX() + left / 2.0F, super.getY());
          pageWriter.write_l_(super.getX() + left / 2.0F, super.getY() + outerHeight);

          pageWriter.write_S();
        }

      }

      if (!getBorder().getRight().getLineStyle().equals(LineStyle.getNone()))
      {
        if (right != 0.0F)
        {
          pageWriter.setStrokeColor(rightColor);

          pageWriter.setLineWidth(right);

          pageWriter.setLineStyle(getBorder().getRight().getLineStyle());

          pageWriter.write_m_(super.getX() + outerWidth, super.getY());
          pageWriter.write_l_(super.getX() + outerWidth, super.getY() + outerHeight);

          pageWriter.write_S();
        }

      }

      if (!getBorder().getTop().getLineStyle().equals(LineStyle.getNone()))
      {
        if (top != 0.0F)
        {
          pageWriter.setStrokeColor(topColor);

          pageWriter.setLineWidth(top);

          pageWriter.setLineStyle(getBorder().getTop().getLineStyle());

          pageWriter.write_m_(super.getX(), super.getY() + top / 2.0F);
          pageWriter.write_l_(super.getX() + outerWidth + right / 2.0F, super.getY() + top / 2.0F);

          pageWriter.write_S();
        }

      }

      if (!getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()))
      {
        if (bottom != 0.0F)
        {
          pageWriter.setStrokeColor(bottomColor);

          pageWriter.setLineWidth(bottom);

          pageWriter.setLineStyle(getBorder().getBottom().getLineStyle());

          // The bottom line sits one half top-border width below the outer height, matching the
          // offset the top line uses.
          pageWriter.write_m_(super.getX(), super.getY() + outerHeight + top / 2.0F);
          pageWriter.write_l_(super.getX() + outerWidth + right / 2.0F, top / 2.0F + (super.getY() + outerHeight));

          pageWriter.write_S();
        }

      }
    }

    if (pageWriter.getDocument().getTag() != null)
      Tag.end(pageWriter);
  }

  /**
   * Returns the largest row index among header cells that hold text or an element; startRow when
   * the header row has none; Integer.MIN_VALUE when there is no header row. The row-layout queries
   * store the result in repeatedRowIndex before laying out.
   */
  private int getLastHeaderRowIndex()
  {
    int iD = TaggablePageElement.getMode();

    int i = Integer.MIN_VALUE;
    if (this.headerRow != null)
    {
      for (int lastRowIndex = 0; lastRowIndex < getHeaderRow().getCells().size(); lastRowIndex++)
      {
        if ((i < getHeaderRow().getCells().getCell2(lastRowIndex).getRowIndex()) && ((getHeaderRow().getCells().getCell2(lastRowIndex).getText() != null) || (getHeaderRow().getCells().getCell2(lastRowIndex).getElement() != null)))
        {
          i = getHeaderRow().getCells().getCell2(lastRowIndex).getRowIndex();
        }

        if (iD == 0) {
          break;
        }
      }
      if (i < 0)
        i = this.startRow;
      return i;
    }
    return i;
  }

  @Override
  public byte getLicenseFlags()
  {
    return 80;
  }

  void setSplitting(boolean splitting)
  {
    this.splitting = splitting;
  }

  void setHeaderRow(Row2 header)
  {
    this.headerRow = header;
  }

  /**
   * Sets butt line caps, then hands tagged documents to drawContent. Untagged drawing repeats the
   * same layout steps, then lays out rows with layoutRows, layoutNestedRow and layoutTable and
   * writes no tags or artifacts. Header passes are skipped when the header row has no cells.
   */
  @Override
  protected void drawRotated(PageWriter pageWriter)
  {
    int iD = TaggablePageElement.getMode();

    pageWriter.setGraphicsMode();
    pageWriter.setLineCap(LineCap.BUTT);

    if (pageWriter.getDocument().getTag() != null) {
      drawContent(pageWriter);
    }
    else {
      if (!this.state.isCellGridDirty()) {
        this.state.ensureRowLayouts();
      }
      RenderContext renderContext = new RenderContext(this, pageWriter);
      // Same lazy row layout as drawContent, so lastRow, pageBreakRow and overflowPending are
      // current before anything is written.
      if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
      {
        ReadCursor readCursor = new ReadCursor(this.pageBreakRow);

        if ((this.getRows().size() > 0) && (this.getRows().getRow2(this.startRow).isFixed()) && (this.lastRow == 0) && (this.layoutDirty))
        {
          this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.startRow, readCursor);

          if (iD == 0) this.lastRow = this.state.layoutFromRow(this.startRow, getHeight(), readCursor);
        }
        else
        {
          this.lastRow = this.state.layoutFromRow(this.startRow, getHeight(), readCursor);
        }
        this.pageBreakRow = readCursor.value;
        this.layoutDirty = false;
        this.overflowPending = this.state.isLastFitted();
        if (this.state.isLayoutOverflowed()) {
          setSplitting(true);
        }
      }
      if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
      {
        this.lastColumn = this.state.findRowAtHeight(this.startColumn, getWidth());
        this.columnLayoutDirty = false;
      }

      float width = getVisibleWidth();
      float height = getVisibleHeight();

      if (this.backgroundColor != null)
      {
        pageWriter.setFillColor(this.backgroundColor);
        float lb = getBorder().getLeft().getWidth() != Float.MIN_VALUE ? getBorder().getLeft().getWidth() : 0.0F;
        float tb = getBorder().getTop().getWidth() != Float.MIN_VALUE ? getBorder().getTop().getWidth() : 0.0F;

        pageWriter.write_re(lb + super.getX(), tb + super.getY(), width, height);
        pageWriter.write_f();
      }
      float yPos = getY();

      boolean bTagHeader = true;

      if (this.headerRow != null)
      {
        this.state.getRows().layoutRows(renderContext, false, width, height, this);
        if (getHeaderRow().getCells().size() > 0)
        {
          getHeaderRow().layoutNestedRow(renderContext, false, this.repeatedRowIndex, getHeaderRow());
        }
        renderContext.setX(getX());
        renderContext.setY(getY());

        this.state.getRows().layoutRows(renderContext, true, width, height, this);

        if (getHeaderRow().getCells().size() > 0) {
          getHeaderRow().layoutNestedRow(renderContext, true, this.repeatedRowIndex, getHeaderRow());
        }
        bTagHeader = false;
        yPos = renderContext.getY();
      }

      if (this.overflowPending)
      {
        int maxRowIndex = -1;

        // Same startRow advance as drawContent: the body begins after the rows the header row
        // already shows.
        if ((this.headerRow != null) && (this.repeatedRowIndex == this.startRow))
        {
          for (int i = 0; i < this.headerRow.getCells().size(); i++)
          {
            if (maxRowIndex < this.headerRow.getCells().getCell2(i).getRowIndex())
              maxRowIndex = this.headerRow.getCells().getCell2(i).getRowIndex();
            if (iD == 0) {
              break;
            }
          }
          if (this.headerRow.getCells().size() > 0) {
            this.startRow = (maxRowIndex + 1);
            if (iD == 0)
              this.startRow = (this.repeatedRowIndex + 1);
          }
          else {
            this.startRow = (this.repeatedRowIndex + 1);
          }
        }

        this.state.getRows().layoutTable(renderContext, false, width, height, this, bTagHeader);
        renderContext.setX(getX());
        if (this.headerRow == null) {
          renderContext.setY(getY());
          if (iD == 0) renderContext.setY(yPos);
        }
        else
        {
          renderContext.setY(yPos);
        }
        this.state.getRows().layoutTable(renderContext, true, width, height, this, bTagHeader);
      }
      if ((getCellSpacing() > 0.0F) || (!bTagHeader))
        drawBorders(pageWriter);
    }
  }

  public Color getBackgroundColor()
  {
    return this.backgroundColor;
  }

  /**
   * Borders, cell defaults, spacing, columns and rows all live on the shared state, so changing
   * them through one table changes every continuation of it.
   */
  public Border getBorder()
  {
    return this.state.getBorder2();
  }

  public CellDefault getCellDefault()
  {
    return this.state.getDefaultCell();
  }

  public float getCellSpacing()
  {
    return this.state.getRowSpacing();
  }

  public Column2List getColumns()
  {
    return this.state.getColumns();
  }

  @Override
  public float getHeight()
  {
    return super.getHeight();
  }

  public Table2 getOverflowColumns()
  {
    return getOverflowColumns(getX(), getY(), getWidth(), getHeight());
  }

  public Table2 getOverflowColumns(float x, float y)
  {
    return getOverflowColumns(x, y, getWidth(), getHeight());
  }

  /**
   * Returns null when there are no columns or when lastColumn is already the final column.
   * Otherwise it returns a table at the same startRow starting at lastColumn + 1, sharing the
   * state and copying the tag. Column layout uses this table's own width; the width argument only
   * sizes the new table. Example: 8 columns with lastColumn 4 give a continuation starting at
   * column 5.
   */
  public Table2 getOverflowColumns(float x, float y, float width, float height)
  {
    Table2 overflowTable = null;
    if (this.state.getColumns().size() == 0) {
      return overflowTable;
    }
    if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
    {
      this.lastColumn = this.state.findRowAtHeight(this.startColumn, this.width);
      this.columnLayoutDirty = false;
    }
    if (this.lastColumn == this.state.getColumns().size() - 1)
    {
      return overflowTable;
    }
    overflowTable = new Table2(this, this.startRow, this.lastColumn + 1, x, y, width, height);

    overflowTable.setTag(getTag());
    overflowTable.setTagOrder(getTagOrder());

    return overflowTable;
  }

  public Table2 getOverflowRows()
  {
    return getOverflowRows(getX(), getY(), getWidth(), getHeight());
  }

  public Table2 getOverflowRows(float x, float y)
  {
    return getOverflowRows(x, y, getWidth(), getHeight());
  }

  /**
   * Returns null for an empty table or when lastRow is the final row. A pending layout first
   * resets pageBreakRow, sets repeatedRowIndex from the header row and lays out with
   * layoutRowAtHeight. A split row goes through createOverflowTable; otherwise a plain table
   * starts at lastRow + 1. Break-allowed stays false after the layout and turns true only when a
   * continuation is built.
   */
  public Table2 getOverflowRows(float x, float y, float width, float height)
  {
    Table2 overflowTable;
    if (this.state.getRows().size() == 0)
    {
      overflowTable = null;
    }
    else
    {
      if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
      {
        this.pageBreakRow = -2147483648;
        this.repeatedRowIndex = getLastHeaderRowIndex();

        ReadCursor readCursor = new ReadCursor(this.pageBreakRow);
        this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.repeatedRowIndex, readCursor);

        this.pageBreakRow = readCursor.value;
        this.layoutDirty = false;
        this.overflowPending = this.state.isLastFitted();
        this.state.setBreakAllowed(false);
      }
      if (this.state.isLayoutOverflowed())
      {
        this.state.setBreakAllowed(true);
        overflowTable = createOverflowTable(x, y, width, height);
      }
      else if (this.lastRow == this.state.getRows().size() - 1)
      {
        overflowTable = null;
      }
      else
      {
        this.state.setBreakAllowed(true);
        overflowTable = new Table2(this, this.lastRow + 1, this.startColumn, x, y, width, height);

        overflowTable.setTag(getTag());
        overflowTable.setTagOrder(getTagOrder());
        this.state.setLayoutOverflowed(false);
      }
    }
    return overflowTable;
  }

  /**
   * The repeated column header count is stored as the state's fixed row count.
   */
  public int getRepeatColumnHeaderCount()
  {
    return this.state.getFixedRowCount();
  }

  /**
   * The repeated row header count is stored as the state's fixed column count.
   */
  public int getRepeatRowHeaderCount() {
    return this.state.getFixedColumnCount();
  }

  /**
   * Sums the fixed rows' height when this box starts past row 0, the header row's content height
   * plus spacing, and the actual height of each row from startRow on except repeatedRowIndex.
   * Example: fixed rows 20, header 15 with spacing 2, rows 10 and 12 give 59. When getMode()
   * returns 0 only the first body row is added.
   */
  public float getRequiredHeight()
  {
    float requiredHeight = 0.0F;

    int iD = TaggablePageElement.getMode();
    if ((this.state.getFixedRowCount() > 0) && (this.startRow > 0))
    {
      requiredHeight += this.state.getFixedRowsHeight();
    }

    if (this.headerRow != null)
    {
      requiredHeight += this.headerRow.getContentHeight() + getCellSpacing();
    }

    for (int i = this.startRow; i <= this.state.getRows().size() - 1; i++)
    {
      if (this.repeatedRowIndex != i)
        requiredHeight += this.state.getRows().getRow2(i).getActualRowHeight();
      if (iD == 0) {
        break;
      }
    }

    return requiredHeight;
  }

  /**
   * Sums the fixed columns' width when this box starts past column 0, then each column width from
   * startColumn to the last column. Only the first column is added when getDefaultOrder() is
   * nonzero.
   */
  public float getRequiredWidth()
  {
    float requiredWidth = 0.0F;

    int iD = TaggablePageElement.getDefaultOrder();
    if ((this.state.getFixedColumnCount() > 0) && (this.startColumn > 0))
    {
      requiredWidth += this.state.getFixedColumnsWidth();
    }

    for (int i = this.startColumn; i <= this.state.getColumns().size() - 1; i++)
    {
      requiredWidth += this.state.getColumns().getColumn2(i).getWidth();
      if (iD != 0) {
        break;
      }
    }
    return requiredWidth;
  }

  public Row2List getRows()
  {
    return this.state.getRows();
  }

  public int getVisibleColumnCount()
  {
    if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
    {
      this.lastColumn = this.state.findRowAtHeight(this.startColumn, getWidth());
      this.columnLayoutDirty = false;
    }
    // Example: startColumn 5, lastColumn 7 and getFixedColumnsEnd() 1 give 7 - 5 + 1 + 1 = 4;
    // without fixed columns, or at startColumn 0, the count is 3.
    return (this.startColumn > 0) && (this.state.getFixedColumnCount() > 0) ? this.lastColumn - this.startColumn + this.state.getFixedColumnsEnd() + 1 : this.lastColumn - this.startColumn + 1;
  }

  /**
   * Runs any pending row layout, then adds fixed rows, the header row and, while overflowPending,
   * the body rows. With a header row or a split, rows before lastRow use content heights, skipping
   * repeatedRowIndex, and the partly drawn lastRow uses its tallest required cell when that
   * exceeds its content height. Otherwise rows startRow..lastRow use row heights. A final spacing
   * is always added.
   */
  public float getVisibleHeight()
  {
    float visibleHeight = 0.0F;

    int rowIndex = 0;

    int iD = TaggablePageElement.getDefaultOrder();
    if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
    {
      this.pageBreakRow = -2147483648;
      this.repeatedRowIndex = getLastHeaderRowIndex();

      ReadCursor readCursor = new ReadCursor(this.pageBreakRow);
      this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.repeatedRowIndex, readCursor);

      this.pageBreakRow = readCursor.value;
      this.layoutDirty = false;
      this.overflowPending = this.state.isLastFitted();
      this.state.setBreakAllowed(false);

      if (this.state.isLayoutOverflowed()) {
        setSplitting(true);
      }
    }
    if ((this.state.getFixedRowCount() > 0) && (this.startRow > 0))
    {
      visibleHeight += this.state.getFixedRowsHeight() + getCellSpacing();
    }
    if (this.headerRow != null)
    {
      visibleHeight += getHeaderRow().getContentHeight() + getCellSpacing();
    }

    if (this.overflowPending)
    {
      rows:
      {
        if ((getHeaderRow() != null) || (isSplitting()))
        {
          if (this.overflowSpan == -2147483648)
          {
            // lastRow equal to the row count means layout passed the final row, so rows
            // startRow..lastRow - 1 are summed and the result returned at once when
            // getDefaultOrder() returns 0.
            if (this.lastRow == this.state.getRows().size())
            {
              for (rowIndex = this.startRow; rowIndex < this.lastRow; rowIndex++)
              {
                visibleHeight += this.state.getRows().getRow2(rowIndex).getContentHeight() + getCellSpacing();
                if (iD != 0) break;
              }
              if (iD == 0)
              {
                return visibleHeight + getCellSpacing();
              }
            }

            for (rowIndex = this.startRow; rowIndex < this.lastRow; rowIndex++)
            {
              if (this.repeatedRowIndex != rowIndex)
              {
                visibleHeight += this.state.getRows().getRow2(rowIndex).getContentHeight() + getCellSpacing();
              }

              if (iD != 0) {
                break;
              }
            }

            // A lastRow before startRow means no row fit, so no partial row height is added.
            if (this.lastRow < this.startRow)
              break rows;
            float cellHeight = maxCellHeight(getRows().getRow2(this.lastRow));
            if ((cellHeight != Float.MIN_VALUE) && (cellHeight > this.state.getRows().getRow2(this.lastRow).getContentHeight()))
            {
              visibleHeight += cellHeight + getCellSpacing();
              if (iD == 0) break rows;
            }
            visibleHeight = this.state.getRows().getRow2(this.lastRow).getContentHeight() + getCellSpacing() + visibleHeight;

            if (iD == 0) break rows;
          }

          // A recorded split span extends the sum over lastRow + overflowSpan rows.
          for (rowIndex = this.startRow; rowIndex < this.lastRow + this.overflowSpan; rowIndex++)
          {
            visibleHeight += this.state.getRows().getRow2(rowIndex).getContentHeight() + getCellSpacing();
            if (iD != 0) break;
          }
          if (iD == 0)
          {
            return visibleHeight + getCellSpacing();
          }
        }

        // Example with getDefaultOrder() 0: rows of height 10 and 12, spacing 1, startRow 0 and
        // lastRow 1 give (10 + 1) + (12 + 1) + 1 = 25.
        for (rowIndex = this.startRow; rowIndex <= this.lastRow; rowIndex++)
        {
          visibleHeight += this.state.getRows().getRow2(rowIndex).getRowHeight() + getCellSpacing();
          if (iD != 0) break;
        }
      }
    }
    return visibleHeight + getCellSpacing();
  }

  public int getVisibleRowCount()
  {
    if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
    {
      this.pageBreakRow = -2147483648;
      this.repeatedRowIndex = getLastHeaderRowIndex();

      ReadCursor readCursor = new ReadCursor(this.pageBreakRow);
      this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.repeatedRowIndex, readCursor);

      this.pageBreakRow = readCursor.value;
      this.layoutDirty = false;
      this.overflowPending = this.state.isLastFitted();
      this.state.setBreakAllowed(true);

      if (this.state.isLayoutOverflowed()) {
        setSplitting(true);
      }
    }
    // Example: startRow 10, lastRow 14 and getFixedRowsEnd() 1 give 14 - 10 + 1 + 1 = 6; without
    // fixed rows, or at startRow 0, the count is 5.
    return (this.startRow > 0) && (this.state.getFixedRowCount() > 0) ? this.lastRow - this.startRow + this.state.getFixedRowsEnd() + 1 : this.lastRow - this.startRow + 1;
  }

  /**
   * One-based position, so internal column 0 is reported as 1.
   */
  public int getVisibleStartColumn()
  {
    return this.startColumn + 1;
  }

  /**
   * One-based position, so internal row 0 is reported as 1.
   */
  public int getVisibleStartRow()
  {
    return this.startRow + 1;
  }

  /**
   * Adds the fixed columns' width plus spacing when this box starts past column 0, then each
   * column width plus spacing from startColumn to lastColumn, then one more spacing. Example with
   * getMode() nonzero: widths 50 and 60, spacing 2 give 52 + 62 + 2 = 116. When getMode() returns
   * 0 only the first column is added.
   */
  public float getVisibleWidth()
  {
    int iD = TaggablePageElement.getMode();

    if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
    {
      this.lastColumn = this.state.findRowAtHeight(this.startColumn, this.width);
      this.columnLayoutDirty = false;
    }
    float visibleWidth = 0.0F;
    if ((this.state.getFixedColumnCount() > 0) && (this.startColumn > 0))
    {
      visibleWidth += this.state.getFixedColumnsWidth() + getCellSpacing();
    }
    for (int i = this.startColumn; i <= this.lastColumn; i++)
    {
      visibleWidth += this.state.getColumns().getColumn2(i).getWidth() + getCellSpacing();
      if (iD == 0) {
        break;
      }
    }
    return getCellSpacing() + visibleWidth;
  }

  @Override
  public float getWidth()
  {
    return this.width;
  }

  TableLayout3 getState()
  {
    return this.state;
  }

  /**
   * The same as getState; rows and cells reach the table's layout under this name.
   */
  TableLayout3 getLayout()
  {
    return getState();
  }

  /**
   * Runs any pending column layout, then reports whether lastColumn falls short of the final
   * column index. Example: 6 columns with lastColumn 3 give true.
   */
  public boolean hasOverflowColumns()
  {
    boolean hasOverflow = false;

    if ((this.columnLayoutDirty) || (this.state.isCellsFinal()))
    {
      this.lastColumn = this.state.findRowAtHeight(this.startColumn, this.width);
      this.columnLayoutDirty = false;
    }
    hasOverflow = this.lastColumn != this.state.getColumns().size() - 1;

    return hasOverflow;
  }

  /**
   * Runs any pending row layout, then reports true when rows remain after lastRow, or when the
   * shared layout overflowed and lastRow still has text to draw.
   */
  public boolean hasOverflowRows()
  {
    if ((this.layoutDirty) || (this.state.isRowHeightsFinal()))
    {
      this.pageBreakRow = -2147483648;
      this.repeatedRowIndex = getLastHeaderRowIndex();

      ReadCursor readCursor = new ReadCursor(this.pageBreakRow);
      this.lastRow = this.state.layoutRowAtHeight(this.startRow, getHeight(), this.headerRow, this.repeatedRowIndex, readCursor);

      this.pageBreakRow = readCursor.value;
      this.layoutDirty = false;
      this.overflowPending = this.state.isLastFitted();
      this.state.setBreakAllowed(true);

      if (this.state.isLayoutOverflowed()) {
        setSplitting(true);
      }
    }
    boolean isOverflowed = this.lastRow != this.state.getRows().size() - 1;

    isOverflowed = (isOverflowed) || ((this.state.isLayoutOverflowed()) && (!this.state.isRowFinished(getRows().getRow2(this.lastRow))));

    return isOverflowed;
  }

  boolean isSplitting()
  {
    return this.splitting;
  }

  boolean isOverflowPending() {
    return this.overflowPending;
  }

  Row2 getHeaderRow()
  {
    return this.headerRow;
  }

  int getOverflowSpan() {
    return this.overflowSpan;
  }

  public int getStartRow()
  {
    return this.startRow;
  }

  public int getLastRow()
  {
    return this.lastRow;
  }

  public int getStartColumn()
  {
    return this.startColumn;
  }

  public int getLastColumn()
  {
    return this.lastColumn;
  }

  public void setBackgroundColor(Color value)
  {
    this.backgroundColor = value;
  }

  /**
   * With getMode() nonzero, a value at or below zero is stored as 0 and the method returns;
   * otherwise the given value is stored after the 0.
   */
  public void setCellSpacing(float value)
  {
    int iD = TaggablePageElement.getMode();

    if (value <= 0.0F) {
      this.state.setRowSpacing(0.0F);

      if (iD != 0)
        return;
    }
    this.state.setRowSpacing(value);
  }

  /**
   * Only a real change marks row heights on the shared state, forcing the next query or draw to
   * lay the rows out again.
   */
  @Override
  public void setHeight(float height)
  {
    if (super.getHeight() != height)
    {
      super.setHeight(height);
      this.state.setRowHeightsFinal(true);
    }
  }

  /**
   * With getDefaultOrder() 0, a count at or below zero is stored as 0; either way the rows are
   * flagged for layout again and the fixed-row data is marked dirty.
   */
  public void setRepeatColumnHeaderCount(int value)
  {
    int iD = TaggablePageElement.getDefaultOrder();

    if (value <= 0) {
      this.state.setFixedRowCount(0);
      if (iD != 0)
        this.state.setFixedRowCount(value);
    }
    else {
      this.state.setFixedRowCount(value);
    }
    this.state.setRowHeightsFinal(true);
    this.state.setFixedRowsDirty(true);
  }

  /**
   * Same clamping as setRepeatColumnHeaderCount, applied to fixed columns; it flags column layout
   * and fixed-column data for recomputation.
   */
  public void setRepeatRowHeaderCount(int value)
  {
    int iD = TaggablePageElement.getDefaultOrder();

    if (value <= 0) {
      this.state.setFixedColumnCount(0);
      if (iD != 0)
        this.state.setFixedColumnCount(value);
    }
    else {
      this.state.setFixedColumnCount(value);
    }
    this.state.setCellsFinal(true);
    this.state.setFixedColumnsDirty(true);
  }

  /**
   * Flags column layout on the shared state on every call, even when the width does not change.
   */
  @Override
  public void setWidth(float width)
  {
    this.width = width;
    this.state.setCellsFinal(true);
  }
}
