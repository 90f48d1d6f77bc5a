package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Holds one table row: its cells, its requested and computed heights, and the routines that place,
 * size and draw those cells. Placement fills a column-by-row occupancy grid shared by all rows,
 * and the sizing methods may change the heights of other rows of the same table. Each layout
 * method draws at the RenderContext cursor, then moves Y down past the row and moves X back to the
 * table's left edge.
 */
public class Row2 {
	/**
	 * One slot per table column, created from the column count at construction time.
	 */
	private Cell2List cells;
	/**
	 * Created on first use by getCellDefault. The package constructor may instead hand in an
	 * existing instance.
	 */
	private CellDefault cellDefault;
	/**
	 * Height used to move down when a row is laid out as a continuation. The expand and reset
	 * methods keep it equal to rowHeight whenever they raise rowHeight.
	 */
	private float contentHeight;
	/**
	 * The requested height. resetHeight restores rowHeight and contentHeight from this value.
	 */
	private float height;
	private int span = 1;
	private Tag tag;
	private int tagOrder = 0;
	/**
	 * The computed height after cell expansion. The plain layout paths advance Y by this value
	 * plus cell spacing.
	 */
	private float rowHeight;
	private TableLayout3 table;
	/**
	 * False for rows created with a non-positive height. checkSpanHeight, expandRows and
	 * expandSplittable treat such rows as flexible when a spanning cell needs more room.
	 */
	private boolean visible = true;
	/**
	 * Rebuilt by layoutCells and layoutCellsTagged, with one entry for each cell drawn on the
	 * untagged path, in drawing order.
	 */
	private CellBorders[] cellBounds = null;
	private boolean fixed = false;
	
/**
 * Row2 constructor.
 * @param table TableLayout3
 * @param rowHeight float
 * @param row_Font Font
 * @param row_FontSize float
 * @param row_TextColor Color
 * @param row_BgColor Color
 * @param currentRow int
 */
public Row2(TableLayout3 table, float rowHeight, Font row_Font, 
		float row_FontSize, Color row_TextColor, Color row_BgColor, 
		int currentRow) {
	
	// A non-positive height is clamped to 0 and hides the row. For example, -5 becomes height 0
	// with visible false.
	if (rowHeight <= 0) {
		this.visible = false;
		rowHeight = 0;
	}
	// contentHeight is not set here, so it stays 0 until resetHeight, an expand method or
	// setContentHeight sets it.
	this.height = rowHeight;
	this.rowHeight = rowHeight;
	// The table must be assigned before the style defaults below, because getCellDefault builds
	// its CellDefault from this.table.
	this.table = table;
	// Each style argument overrides the row default only when it is supplied. A null font or
	// color, or a font size equal to Float.MIN_VALUE, leaves that default alone.
	if (row_Font != null) {
		this.getCellDefault().setFont(row_Font);
	}
	if (row_FontSize != Float.MIN_VALUE) {
		this.getCellDefault().setFontSize(row_FontSize);
	}
	if (row_TextColor != null) {
		this.getCellDefault().setTextColor(row_TextColor);
	}
	if (row_BgColor != null) {
		this.getCellDefault().setBackgroundColor(row_BgColor);
	}
	// The cell list is sized from the table's column count as it stands now.
	this.cells = new Cell2List(this, table.getColumns().size(), currentRow);
}

/**
 * Row2 constructor
 * @param table TableLayout3
 * @param rowHeight float
 * @param cellDefault CellDefault
 * @param currentRow int
 */
Row2(TableLayout3 table, float rowHeight, 
		CellDefault cellDefault, int currentRow) {
	
	if (rowHeight <= 0) {
		this.visible = false;
		rowHeight = 0;
	}
	this.height = rowHeight;
	this.rowHeight = rowHeight;
	// Unlike the public constructor, this one also starts contentHeight at the requested height.
	this.contentHeight = rowHeight;
	this.table = table;
	// A null default leaves the field null, so getCellDefault creates one on first use.
	if (cellDefault != null) {
		this.cellDefault = cellDefault;
	}
	this.cells = new Cell2List(this, table.getColumns().size(), currentRow);
}

/**
 * Gets the highest row index of the cells in the given row.
 * @param row Row2
 * @return int
 */
private int maxCellX(Row2 row) {
	// Starts at -1, so a row with no cells yields -1. The loop keeps the largest getRowIndex among
	// the row's cells. When getDefaultOrder() is nonzero, only the first cell is examined.
	int maxCellX = -1;
	int flag = TaggablePageElement.getDefaultOrder();
	for (int z = 0; z < row.getCells().size(); z++) {
		if (row.getCells().getCell2(z).getRowIndex() > maxCellX) {
			maxCellX = row.getCells().getCell2(z).getRowIndex();
		}
		if (flag != 0) {break;}
	}
	return maxCellX;
}

/**
 * Begins the row tag.
 * @param c RenderContext
 * @param tagged boolean
 * @param tableHeader StructureElement
 * @param tableRowElement StructureElement
 * @param tagOptions TagOptions
 * @return StructureElement
 */
private StructureElement startRowTag(RenderContext c, boolean tagged, 
		StructureElement tableHeader, StructureElement tableRowElement,
		TagOptions tagOptions) {
	// Does work only when tagged is set and the document has a current tag. Otherwise it returns
	// the tableRowElement argument unchanged.
	int mode = TaggablePageElement.getMode();
	StructureElement rowElement;
	if (tagged){
		PageWriter pageWriter = c.getPageWriter();
		if (pageWriter.getDocument().getTag() != null ) {
			// Each break out of this block lands on the repeat-column reset, then returns
			// rowElement.
			rowTag: {
				// A row without its own tag gets a new TableRow structure element under
				// tableHeader, ordered by tagOrder and registered in the structure tree. When
				// getMode() is nonzero, that new element is returned at once.
				if (this.tag == null) {
					tableRowElement = new 
						StructureElement(TagType.getTableRow());	
					tableRowElement.setPlaced(
						false);
					tableRowElement.setParent(tableHeader);
					tableRowElement.setOrder(tagOrder);
					
					pageWriter.getDocument().getStructureTree().
						addElement(tableRowElement);
					if (mode != 0) {
						rowElement = tableRowElement;
						break rowTag;
					}
				}			
				// An unwritten structure-element tag gets tableHeader as its default parent, and
				// the table's tag is defaulted to tableHeader. The element is then added to the
				// structure tree and written before any cell of the row.
				if (this.tag.isStructureElement()){
					rowElement = (StructureElement)this.tag;
					if (!rowElement.isWritten()){
						if (rowElement.getParent() == null){
							rowElement.setParent(tableHeader);
						}
						if (c.getTable().getTag() == null){
							c.getTable().setTag(tableHeader);
						}
						pageWriter.getDocument().getStructureTree().
							addElement(rowElement);
						rowElement.writeRowTag(
							c, this);
						if (mode != 0) {break rowTag;}
					}
					// A structure-element tag that has no children ends here without being written
					// a second time.
					if (((StructureElement)this.tag).getChildren() == null 
						|| ((StructureElement)this.tag).getChildren().size() <= 0){
						break rowTag;
					}
					rowElement.writeRowTag(c, this);	
					if (mode != 0) {break rowTag;}
					tableRowElement = rowElement;
				}
				// Reached for row tags that are not structure elements. The tag is written as an
				// Artifact in text mode, and the document tag is cleared afterwards.
				pageWriter.setTextMode();
				((Artifact)this.getTag()).writeTag(pageWriter, 
					null, this, 
					null, c, true);
				pageWriter.getDocument().getTag();
				pageWriter.getDocument().setTag(null);
				rowElement = tableRowElement;
			}
			// When the table repeats leading columns, this marks the column header as not done.
			// The column loops then set it back once they reach the repeat count.
			if (table.getRepeatColumnCount() > 0){
				table.setColumnHeaderDone(false);
			}
			return rowElement;
		}
	}
	rowElement = tableRowElement;
	return rowElement;
}

/**
 * Sets the document tag
 * @param c RenderContext
 * @param tagged boolean
 * @param tagOptions TagOptions
 */
private void setDocumentTag(RenderContext c, boolean tagged, TagOptions tagOptions){
	// Acts only when tagged is set, tagOptions is non-null and the row tag is not a structure
	// element. In that case it closes the open marked content and installs tagOptions as the
	// document tag.
	if (tagged && tagOptions != null){	
		if (tag != null) {
			if (!this.tag.isStructureElement()){
				Tag.endMarkedContent(c.getPageWriter());
				c.getPageWriter().getDocument().setTag(tagOptions);
			}
		}
	}
}

/**
 * Sums the heights of the rows the cell spans and of the flexible
 * rows among them.
 * @param cell Cell2
 * @param currentRow int
 * @param rowHeight FloatHolder
 * @param flexHeight FloatHolder
 * @return boolean - true if none or all of the spanned rows are flexible
 */
private boolean checkSpanHeight(Cell2 cell, 
		int currentRow, FloatHolder rowHeight, 
		FloatHolder flexHeight) {
	// Adds into the caller's holders, which must start at 0. Rows past the end of the table are
	// skipped. When getMode() is 0, only the first spanned row is counted.
	int mode = TaggablePageElement.getMode();
	for (int x = currentRow; x < cell.getRowSpan() + currentRow; x++) {
		if (x < table.getRows().size()) {
			rowHeight.value =
				rowHeight.value + table.getRows().getRow2(x).getRowHeight();
			// A hidden row counts as flexible. It adds its height plus the cell spacing to
			// flexHeight, while rowHeight receives the height alone.
			if (!table.getRows().getRow2(x).isVisible()) {
				flexHeight.value =
					flexHeight.value
						+ (table.getRows().getRow2(x).getRowHeight() + table.getCellSpacing());
			}
		}
		if (mode == 0) {break;}
	}
	// Two visible rows of 20 and 30 give rowHeight 50 and flexHeight 0, so the result is true. Two
	// hidden rows of height 0 with spacing 2 give flexHeight 4 and rowHeight 0, so the result is
	// false.
	return ((flexHeight.value == 0) || (flexHeight.value == rowHeight.value));
}

/**
 * Find a free position to place the cell at this row/column.  Return -1 if none can be found.
 * @param row the array of pointers to cells
 * @param y The current row
 * @return The column to place the cell
 */
private int findFreeRow(int y, Cell2[][] row) {
	// Walks the columns of grid row y and returns the first column whose slot is empty, or -1 once
	// every column is taken. The grid must have at least one column.
	int x = 0;
	while (row[x][y] != null) {
		x++;
		if (x == table.getColumns().size()) {
			x = -1;
			break;
		}
	}
	return x;
}

/**
 * Draws the row cells.
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 * @param row Row2
 */
private void drawRowCells(RenderContext c, boolean tagged, int currentRow, Row2 row) {
	// Passed to every border call of this row.
	Integer maxCellX = new Integer(maxCellX(row));
	
	float leftPadding = table.getBorder2().getLeft().getWidth();
	int mode = TaggablePageElement.getMode();
	// For each visible column, prefers a cell from the given row whose column index matches. If
	// none matches, it falls back to the shared cell grid.
	for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
				column++){						
		Cell2 tempCell = null;
		for (int x = c.getTable().getStartColumn(); 
				x <= c.getTable().getLastColumn(); x++) {
			if (row.getCells().getCell2(x) != null) {
				if (row.getCells().getCell2(x).getColumnIndex() == column) {
					tempCell = row.getCells().getCell2(x);
					break;								
				}
			}	
		}
		// True when the cell came from the given row. Such a cell is drawn even if its row index
		// differs from currentRow.
		boolean hasRow = true;						
		if (tempCell == null) {
			hasRow = false;
			tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow];
		}
		// Suppose startColumn is 3 and there are no repeated columns. With a nonzero mode the
		// first column draws at offset 0. With mode 0 it keeps offset 3. Every other column uses
		// its own index.
		int colOffset;
		if ((column == c.getTable().getStartColumn()) 
				&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)) {
			colOffset = 0;
			if (mode == 0) {
				colOffset = column;
			}
		} else {
			colOffset = column;
		}

		drawCell: {
			if ((tempCell != null && tempCell.getColumnIndex() != -1) 
					&& (tempCell.getColumnIndex() == column)
					&& ((tempCell.getRowIndex() == (currentRow)) 
						|| (hasRow))) {
				borders: {
					if (!tagged){
						// A cell whose layout has top, left and right borders gets a rectangle
						// border. With a nonzero mode, that ends the untagged drawing of the cell,
						// so no frames and no content are drawn. Otherwise frames are drawn, and
						// the content only when mode is 0.
						if ((this.getTable().getCellLayouts()[column][currentRow].getBorders().hasTop()) 
							&&(this.getTable().getCellLayouts()[column][currentRow].getBorders().hasLeft())
							&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasRight())) {
							tempCell.drawRectBorder(c, colOffset, maxCellX);
							if (mode != 0) {break borders;}
						}
						tempCell.drawBorderFrames(c, colOffset, maxCellX);
						if (mode == 0){
							tempCell.drawContent(
								c, colOffset);
						}
					} else {				
						tempCell.drawContent(
							c, colOffset);				
					}
				}
				// After the first drawn cell, the table's left border width is no longer added to
				// X.
				leftPadding = 0;
				if (mode != 0) {break drawCell;}
			}
			// A slot held by a cell from an earlier row is skipped. With a left border of 1, width
			// 100 and spacing 2, X moves by 103 for the first skip and 102 after that.
			if (tempCell != null && tempCell.getColumnIndex() != -1
					&& (tempCell.getRowIndex() 
						!= (currentRow))) {
				c.setX(
						leftPadding + (c.getX()  
						+ table.getColumns().getColumn2(column).getWidth() 
						+ table.getCellSpacing()));
				leftPadding = 0;
			}
		}
		// With mode 0, only the first column in the range is handled.
		if (mode == 0) {return;}
	}
}

/**
 * grows the cellBounds
 * @param insCellBounds CellBorders[]
 * @return CellBorders[]
 */
private CellBorders[] growBounds(CellBorders[] 
		insCellBounds){
	// Returns a copy one slot longer whose last slot is null. Recording n bounds therefore copies
	// the array n times.
	CellBorders[] newCellBounds = new 
		CellBorders[insCellBounds.length + 1];
	System.arraycopy(insCellBounds, 0, newCellBounds, 0, 
		insCellBounds.length);				
	return newCellBounds;
}

/**
 * Gets the row span.
 * @return int
 */
int getSpan() {
	return this.span;
}

/**
 * Sets the actual row height.
 * @param rowHeight float
 */
void setActualRowHeight(float rowHeight) {			
	// Changes only the computed height. resetHeight later restores it from height.
	this.rowHeight = rowHeight;				
}
	
/**
 * Sets the row span.
 * @param span int
 */
void setSpan(int span) {
	this.span = span;
}

/**
 * Places the cells of this row into the occupancy grid.
 * @param currentRow int
 * @param occupants Cell2[][]
 */
void placeCells(int currentRow, Cell2[][] occupants) {
	// Cells are placed in list order, each taking the leftmost free column of currentRow. When
	// getDefaultOrder() is nonzero, only the first cell is handled and each span loop stops after
	// its first slot.
	int flag = TaggablePageElement.getDefaultOrder();
	for (int i = 0; i < cells.size(); i++) {
		Cell2 currentCell = cells.getCell2(i);
		place: {
			if (currentCell != null) {
				int freeRow = findFreeRow(currentRow, occupants);

				// With no free column the cell is marked -1/-1, and every drawing and sizing
				// method skips such cells. When flag is 0, this also skips computeWidth.
				if (freeRow == -1) {
					currentCell.setColumnIndex(-1);
					currentCell.setRowIndex(-1);
					if (flag == 0) {break place;}
				}

				spans: {
					// A 1x1 cell fills only its own slot.
					if (currentCell.getRowSpan() == 1
							&& currentCell.getColumnSpan() == 1) {

						currentCell.setColumnIndex(freeRow);
						currentCell.setRowIndex(currentRow);
						occupants[freeRow][currentRow] = currentCell;
						if (flag == 0) {break spans;}

					}				
					// A spanning cell fills every slot of its span rectangle, clipped to the
					// table's size. For example, column 1 and row 2 with colspan 2 and rowspan 3
					// fills columns 1–2 of rows 2–4. findFreeRow on those later rows then skips
					// these slots.
					if (currentCell.getRowSpan() > 1 
						|| currentCell.getColumnSpan() > 1) {
						currentCell.setColumnIndex(freeRow);
						currentCell.setRowIndex(currentRow);

						for (int x = freeRow; x < 
									currentCell.getColumnSpan()
							+ freeRow; x++) {
							if (x < table.getColumns().size()) {
								for (int y = currentRow; 
									y < currentCell.getRowSpan() 
									+ currentRow; y++) {

									if (y < table.getRows().size()) {
										occupants[x][y] = currentCell;
									}
									if (flag != 0) {break;}
								}
							}
							if (flag != 0) {break;}
						}
					}
				}
				// Runs only after the cell has its column and row index set.
				currentCell.computeWidth();
			}
		}
		if (flag != 0) {break;}
	}
}

/**
 * Lays out the cell at the position
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 */
void layoutCells(RenderContext c, boolean tagged, int currentRow) {	
	// Bounds are collected fresh on each call.
	cellBounds = new CellBorders[0];
	int flag = TaggablePageElement.getDefaultOrder();
	int cellBoundsIdx = 0;
	float topPadding = table.getBorder2().getTop().getWidth();
	float leftPadding = table.getBorder2().getLeft().getWidth();

	// When drawing starts past column 0, the repeated leading columns are drawn first.
	if (c.getTable().getLayout().getRepeatColumnCount() > 0) {
		if (c.getTable().getStartColumn() > 0) {

			// The last repeated column index grows to cover spans. With a repeat count of 2 it
			// starts at 1. If column 1 spans 3, it becomes 1 + 2 = 3, so columns 0 to 3 are drawn.
			int prevColSpans = (c.getTable().getLayout().getRepeatColumnCount() - 1);
			for (int col = 0; 
						col <= (prevColSpans) 
						&& (col < c.getTable().getLayout().getColumns().size()); 
						col++) {
						
				c.getTable().getLayout().columnWidthAt(col);
				int colSpan = 
						c.getTable().getLayout().getColumns().getColumn2(col).getColumnSpan() - 1;
				int colsToSkip = col + colSpan;
				if (colsToSkip > prevColSpans) {
					prevColSpans = colsToSkip;
				}
				Cell2 tempCell = 
					c.getTable().getLayout().getCellGrid()[col][currentRow] ;
						
				drawCell: {
					if ((tempCell != null && tempCell.getColumnIndex() != -1)
							&& (tempCell.getColumnIndex() == col)
							&& (tempCell.getRowIndex() == (currentRow))) {
						// On the untagged path the border lines are drawn and the cell's four
						// borders recorded. When flag is 0, content is not drawn for this cell.
						if (!tagged){
							tempCell.drawBorderLines(c, col, null);

							if (cellBoundsIdx >= cellBounds.length) {
								cellBounds = growBounds(cellBounds);
							}

							cellBounds[cellBoundsIdx] = 
								new CellBorders(tempCell.getLeftBorder(), 
								tempCell.getRightBorder(),
								tempCell.getTopBorder(), tempCell.getBottomBorder());
							cellBoundsIdx++;

							if (flag == 0) {break drawCell;}
						}
						tempCell.drawContent(
							c, col);
						if (flag == 0) {break drawCell;}
					} 
					// A slot taken by a cell from an earlier row is skipped by advancing X by the
					// column width plus cell spacing, plus the table's left border width once.
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getRowIndex() 
								!= (currentRow))) {
						c.setX(c.getX()
								+ table.getColumns().getColumn2(col).getWidth()
								+ table.getCellSpacing() + leftPadding);
						leftPadding = 0;
					}
				}
				if (flag != 0) {break;}
			}
		}
	}

	// Draws the visible column range. Only a cell whose top-left corner is at this column and row
	// is drawn; a slot covered by a span is skipped by moving X.
	for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
				column++){				
		Cell2 tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow];
		int colOffset;
		// colOffset is 0 for the first column only when flag is 0. Otherwise it equals the column
		// index.
		if ((column == c.getTable().getStartColumn()) 
				&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)) {
			colOffset = 0;
			if (flag != 0) {
				colOffset = column;
			}
		} else {
			colOffset = column;
		}

		drawCell: {
			if (tempCell != null 
					&& tempCell.getColumnIndex() != -1
					&& (tempCell.getColumnIndex() == column)
					&& (tempCell.getRowIndex() == (currentRow))) {
								
				// On the untagged path the border lines are drawn and the bounds recorded, and
				// content is drawn only when flag is nonzero. On the tagged path only content is
				// drawn.
				if (!tagged){
					tempCell.drawBorderLines(
						c, colOffset, null);

					if (cellBoundsIdx >= cellBounds.length) {
						cellBounds = growBounds(cellBounds);
					}

					cellBounds[cellBoundsIdx] = 
						new CellBorders(tempCell.getLeftBorder(), 
						tempCell.getRightBorder(),
						tempCell.getTopBorder(), tempCell.getBottomBorder());
					cellBoundsIdx++;
					if (flag != 0) {
						tempCell.drawContent(c, colOffset);
					}
				} else {
					tempCell.drawContent(
						c, colOffset);
				}

				leftPadding = 0;
				if (flag == 0) {break drawCell;}
			} 
			if (tempCell != null && tempCell.getColumnIndex() != -1
					&& (tempCell.getRowIndex() 
						!= (currentRow))) {
				c.setX(
						leftPadding + (c.getX()
						+ table.getColumns().getColumn2(column).getWidth()
						+ table.getCellSpacing()));
				leftPadding = 0;
			}
		}
		if (flag != 0) {break;}
	}		
	//Move down the rowHeight + space
	c.setY(
			c.getY()
			+ this.rowHeight + c.getTable().getCellSpacing());		
	
	//Move to the left <start of table margin>
	c.setX(c.getTable().getX());	
}

/**
 * layoutCells - tagged version
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 * @param tableHeader StructureElement
 */
void layoutCellsTagged(RenderContext c, boolean tagged, int 
		currentRow, StructureElement tableHeader){		
	// Same flow as layoutCells, but cells go through drawTagged under the row element from
	// startRowTag. That element is therefore created or written before any cell of the row.
	int flag = TaggablePageElement.getDefaultOrder();
	StructureElement tableRowElement = this.startRowTag(c, tagged, 
		tableHeader, null, null);
	
	cellBounds = new CellBorders[0];
	int cellBoundsIdx = 0;
	float topPadding = table.getBorder2().getTop().getWidth();
	float leftPadding = table.getBorder2().getLeft().getWidth();

	if (c.getTable().getLayout().getRepeatColumnCount() > 0) {
		if (c.getTable().getStartColumn() > 0) {

			int prevColSpans = (c.getTable().getLayout().getRepeatColumnCount() - 1);
			for (int col = 0; 
						col <= (prevColSpans) 
						&& (col < c.getTable().getLayout().getColumns().size()); 
						col++) {
						
				c.getTable().getLayout().columnWidthAt(col);
				int colSpan = 
						c.getTable().getLayout().getColumns().getColumn2(col).getColumnSpan() - 1;
				int colsToSkip = col + colSpan;
				if (colsToSkip > prevColSpans) {
					prevColSpans = colsToSkip;						
				}

				Cell2 tempCell = 
					c.getTable().getLayout().getCellGrid()[col][currentRow];
						
				drawCell: {
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getColumnIndex() == col)
							&& (tempCell.getRowIndex() == (currentRow))) {
						if (!tagged){
							tempCell.drawBorderLines(c, col, null);

							if (cellBoundsIdx >= cellBounds.length) {
								cellBounds = growBounds(cellBounds);
							}

							cellBounds[cellBoundsIdx] = 
								new CellBorders(tempCell.getLeftBorder(), 
								tempCell.getRightBorder(),
								tempCell.getTopBorder(), tempCell.getBottomBorder());
							cellBoundsIdx++;

							if (flag == 0) {break drawCell;}
						}
						tempCell.drawTagged(
							c, col, tableRowElement);
						if (flag == 0) {break drawCell;}
					} 
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getRowIndex() 
								!= (currentRow))) {
						c.setX(
								c.getX() 
								+ table.getColumns().getColumn2(col).getWidth()
								+ table.getCellSpacing() + leftPadding);
						leftPadding = 0;
					}
				}
				if (flag != 0) {break;}
			}
		}
	}

	for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
				column++){	
		// While the document has a tag, the column header is marked done on reaching the repeat
		// count. For example, with 2 repeated columns that happens at column 2, since 2 - 2 <= 0.
		if (c.getPageWriter().getDocument().getTag() != null){
			if (!table.isColumnHeaderDone() && tagged) {
				if (table.getRepeatColumnCount() - column <= 0){
					table.setColumnHeaderDone(true);
				}
			}
		}
		
		Cell2 tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow];
		int colOffset;
		if ((column == c.getTable().getStartColumn()) 
				&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)) {
			colOffset = 0;
			if (flag != 0) {
				colOffset = column;
			}
		} else {
			colOffset = column;
		}
		drawCell: {
			if (tempCell != null 
					&& tempCell.getColumnIndex() != -1
					&& (tempCell.getColumnIndex() == column)
					&& (tempCell.getRowIndex() == (currentRow))) {
								
				if (!tagged){
					tempCell.drawBorderLines(
						c, colOffset, null);

					if (cellBoundsIdx >= cellBounds.length) {
						cellBounds = growBounds(cellBounds);
					}

					cellBounds[cellBoundsIdx] = 
						new CellBorders(tempCell.getLeftBorder(), 
						tempCell.getRightBorder(),
						tempCell.getTopBorder(), tempCell.getBottomBorder());
					cellBoundsIdx++;
					if (flag != 0) {
						tempCell.drawTagged(
							c, colOffset, tableRowElement);
					}
				} else {
					tempCell.drawTagged(
						c, colOffset, tableRowElement);
				}

				leftPadding = 0;
				if (flag == 0) {break drawCell;}
			} 
			if (tempCell != null && tempCell.getColumnIndex() != -1
					&& (tempCell.getRowIndex() 
						!= (currentRow))) {
				c.setX(
						leftPadding + (c.getX() 
						+ table.getColumns().getColumn2(column).getWidth()
						+ table.getCellSpacing()));
				leftPadding = 0;
			}
		}
		if (flag != 0) {break;}
	}					
				
	//Move down the rowHeight + space
	c.setY(
			c.getY()
			+ this.rowHeight + c.getTable().getCellSpacing());
		
	//Move to the left <start of table margin>
	c.setX(c.getTable().getX());	
	//Reset the document tag
	this.setDocumentTag(c, tagged, null);	
}

/**
 * Lays out the row, this draws the border, background, and contents.
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 * @param tableHeader StructureElement
 * @param table Table2
 * @param row Row2
 */
void layoutRow(RenderContext c, boolean tagged, int currentRow, 
		StructureElement tableHeader, Table2 table, Row2 row) {
	// Draws any repeated leading columns first. When no row is given, it walks the grid itself.
	// When one is given, drawCells prefers that row's cells.
	StructureElement tableRowElement = this.startRowTag(c, tagged, 
		tableHeader, null, null);	
	
	float topPadding = this.table.getBorder2().getTop().getWidth();
	int mode = TaggablePageElement.getMode();
	float leftPadding = this.table.getBorder2().getLeft().getWidth();

	if (c.getTable().getLayout().getRepeatColumnCount() > 0) {
		if (c.getTable().getStartColumn() > 0) {

			int prevColSpans = (c.getTable().getLayout().getRepeatColumnCount() - 1);
			for (int col = 0; 
							col <= (prevColSpans) 
							&& (col < c.getTable().getLayout().getColumns().size()); 
							col++) {
				c.getTable().getLayout().columnWidthAt(col);
				int colSpan = 
							c.getTable().getLayout().getColumns().getColumn2(col).getColumnSpan() - 1;
				int colsToSkip = col + colSpan;
				if (colsToSkip > prevColSpans) {
					prevColSpans = colsToSkip;						
				}

				Cell2 tempCell = 
							c.getTable().getLayout().getCellGrid()[col][currentRow];
							
				drawCell: {
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getColumnIndex() == col)
							&& (tempCell.getRowIndex() == (currentRow))){
						if (!tagged){
							// A cell with top, left and right borders gets a rectangle border,
							// plus frames when mode is 0. Other cells get frames only.
							if (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasTop()
									&& (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasLeft())
									&& (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasRight())){
								tempCell.drawRectBorder(c, col, null);
								if (mode == 0) {
									tempCell.drawBorderFrames(c, col, null);
								}
							} else {
								tempCell.drawBorderFrames(
									c, col, null);
							}
							if (mode != 0) {break drawCell;}
						}
						tempCell.drawTagged(
							c, col, tableRowElement);
						if (mode != 0) {break drawCell;}
					}
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getRowIndex() 
									!= (currentRow))) {
						c.setX(
									c.getX() + this.table.getColumns().getColumn2(col).getWidth()
									+ this.table.getCellSpacing() + leftPadding);
						leftPadding = 0;
					}
				}
				if (mode == 0) {break;}
			}
		}
	}

	if (row == null) {
		for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
					column++){
			if (c.getPageWriter().getDocument().getTag() != null){
				if (!this.table.isColumnHeaderDone() && tagged) {
					if (this.table.getRepeatColumnCount() - column <= 0){
						this.table.setColumnHeaderDone(true);
					}
				}
			}
			
			Cell2 tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow];
			int colOffset;
			if ((column == c.getTable().getStartColumn()) 
					&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)) {
				colOffset = 0;
				if (mode == 0) {
					colOffset = column;
				}
			} else {
				colOffset = column;
			}
			drawCell: {
				if (tempCell != null && tempCell.getColumnIndex() != -1 
						&& (tempCell.getColumnIndex() == column)
						&& (tempCell.getRowIndex() == (currentRow))){
									
					if (!tagged){
						if (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasTop()
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasLeft())
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasRight())) {
							tempCell.drawRectBorder(c, colOffset, null);
							if (mode == 0) {
								tempCell.drawBorderFrames(c, colOffset, null);
							}
						} else {
							tempCell.drawBorderFrames(
								c, colOffset, null);
						}
						if (mode == 0) {
							tempCell.drawTagged(
								c, colOffset, tableRowElement);
						}
					} else {
						tempCell.drawTagged(
							c, colOffset, tableRowElement);
					}
					leftPadding = 0;
					if (mode != 0) {break drawCell;}
				} 
				if (tempCell != null && tempCell.getColumnIndex() != -1
						&& (tempCell.getRowIndex() 
										!= (currentRow))) {
					c.setX(
								leftPadding + (c.getX()
								+ this.table.getColumns().getColumn2(column).getWidth() 
								+ this.table.getCellSpacing()));
					leftPadding = 0;
				}
			}
			if (mode == 0) {break;}
		}
		if (mode == 0) {
			drawCells(c, tagged, currentRow, table, row, tableRowElement);
		}
	} else {
		drawCells(c, tagged, currentRow, table, row, tableRowElement);
	}
			
	// With a row given, Y moves by contentHeight plus spacing, and with mode 0 also by rowHeight
	// plus spacing. For example, content 15, row 20 and spacing 2 give +17 with a nonzero mode and
	// +39 with mode 0.
	if (row != null) {
		//Move down the contentHeight + space
		c.setY(c.getY() + contentHeight + c.getTable().getCellSpacing());
		if (mode == 0) {
			c.setY(c.getY() + rowHeight + c.getTable().getCellSpacing());
		}
	} else {
		//Move down the rowHeight + space
		c.setY(c.getY() + this.rowHeight + c.getTable().getCellSpacing());
	}

	//Move to the left <start of table margin>
	c.setX(c.getTable().getX());	
	//Reset the document tag
	this.setDocumentTag(c, tagged, null);
}

/**
 * Draws the cells of the given row.
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 * @param table Table2
 * @param row Row2
 * @param tableRowElement StructureElement
 */
private void drawCells(RenderContext c, boolean tagged, 
		int currentRow, Table2 table, Row2 row, StructureElement tableRowElement) {
	
	PageWriter pageWriter = c.getPageWriter();	
	int flag = TaggablePageElement.getDefaultOrder();
	// When tagging is active, this finds the table element, using the table's tag or a new Table
	// element. It attaches the element to the page writer's current structure element, and marks
	// the row header not done when rows repeat.
	if (tagged && pageWriter.getDocument().getTag() != null){
		StructureElement tableElement;
		
		if (c.getTable().getTag() == null){
			tableElement = new StructureElement(TagType.getTable());
		} else {
			tableElement = (StructureElement)c.getTable().getTag();
		}
		
		if (pageWriter.getStructureElement() != null){
			tableElement.setParent(pageWriter.getStructureElement());
		}	
		
		if (this.table.getRepeatRowCount() > 0){
			this.table.setRowHeaderDone(false);
		}			
	}
	
	// row must be non-null here, because maxCellX reads its cells.
	Integer maxCellX = new Integer(maxCellX(row));
	
	float leftPadding = 
			this.table.getBorder2().getLeft().getWidth();
	for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
						column++){
		if (c.getPageWriter().getDocument().getTag() != null){
			if (!this.table.isColumnHeaderDone() && tagged) {
				if (this.table.getRepeatColumnCount() - column <= 0){
					this.table.setColumnHeaderDone(true);
				}
			}
		}
		
		// Looks for a cell of the given row whose column index matches this column. If none
		// matches, it falls back to the cell grid slot.
		Cell2 tempCell = null;
		int z;
		for (z = c.getTable().getStartColumn(); z <= c.getTable().getLastColumn(); z++) {
			if (row.getCells().getCell2(z) != null) {
				if (row.getCells().getCell2(z).getColumnIndex() == column) {
					tempCell = row.getCells().getCell2(z);
					break;								
				}
			}	
		}
		boolean hasRow = true;						
		if (tempCell == null) {
			hasRow = false;
			tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow] ;
		}
		int colOffset;
		if ((column == c.getTable().getStartColumn()) 
				&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)) {
			colOffset = 0;
			if (flag != 0) {
				colOffset = column;
			}
		} else {
			colOffset = column;
		}

		drawCell: {
			if ((tempCell != null && tempCell.getColumnIndex() != -1) 
					&& (tempCell.getColumnIndex() == column)
					&& ((tempCell.getRowIndex() == (currentRow)) || (hasRow))){
				borders: {
					if (!tagged){
						// When flag is 0, a rectangle border ends the untagged drawing of the
						// cell. Otherwise frames are drawn, and drawTagged runs only when flag is
						// nonzero.
						if ((this.getTable().getCellLayouts()[column][currentRow].getBorders().hasTop()) 
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasLeft())
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasRight())){
							tempCell.drawRectBorder(c, colOffset, maxCellX);
							if (flag == 0) {break borders;}
						}
						tempCell.drawBorderFrames(
								c, colOffset, maxCellX);
						if (flag != 0) {
							tempCell.drawTagged(
									c, colOffset, tableRowElement);
						}
					} else {
						tempCell.drawTagged(
								c, colOffset, tableRowElement);
					}
				}
				leftPadding = 0;
				if (flag == 0) {break drawCell;}
			} 
			
			if (tempCell != null && tempCell.getColumnIndex() != -1
					&& (tempCell.getRowIndex() 
									!= (currentRow))) {
				c.setX(
						c.getX() 
						+ this.table.getColumns().getColumn2(column).getWidth()
						+ this.table.getCellSpacing() + leftPadding
						);
				leftPadding = 0;
			}
		}
		
		// With a nonzero flag, only the first column is handled.
		if (flag != 0) {return;}
	}					
}

/**
 * Sets fixed.
 * @param fixed boolean
 */
void setFixed(boolean fixed) {
	this.fixed = fixed;
}

/**
 * Sets cellBounds of the row.
 * @param cellBounds CellBorders[]
 */
void setCellBounds(CellBorders[] cellBounds) {
	this.cellBounds = cellBounds;	
}

/**
 * Sets the content height.
 * @param contentHeight float
 */
void setContentHeight(float contentHeight){
	this.contentHeight = contentHeight;
}

/**
 * Expands the row height according to the cells
 * it occupies.
 * @param currentRow int
 */
void expandRows(int currentRow) {
	// Only placed cells, those whose column index is not -1, are considered. A single-row cell
	// raises this row's rowHeight and contentHeight to its required height. With flag 0, that is
	// all it does.
	int flag = TaggablePageElement.getDefaultOrder();
	for (int i = 0; i < cells.size(); i++) {
		Cell2 currentCell = cells.getCell2(i);

		expand: {
			if (currentCell != null && currentCell.getColumnIndex() != -1) {		

				if (currentCell.getRowSpan() == 1) {
					float tempHeight = currentCell.computeRequiredHeight(
							false);
					if (!(tempHeight > rowHeight)) {break expand;}
					rowHeight = tempHeight;
					contentHeight = tempHeight;
					if (flag == 0) {break expand;}
				}							
				// From here the local rowHeight holder shadows the field. This row's own height
				// changes only through setActualRowHeight on the spanned rows.
				float cellHeight = currentCell.computeRequiredHeight(
						true);					
				FloatHolder rowHeight = new FloatHolder(0);
				FloatHolder flexHeight = new FloatHolder(0);
				boolean equal = checkSpanHeight(currentCell, 
						currentRow, rowHeight, flexHeight);
					
				//Height is greater than rowHeight split it up if needed
				if (cellHeight > rowHeight.value) {
					float tempResult = cellHeight - rowHeight.value;
					if (equal) {	
						for (int x = currentRow; x < 
								currentCell.getRowSpan() + currentRow; x++) {
							if (x < table.getRows().size()) {
								table.getRows().getRow2(x).setActualRowHeight(
									table.getRows().getRow2(x).getRowHeight() 
									+ ((table.getRows().getRow2(x).getRowHeight() / rowHeight.value) * (tempResult)));
									// contentHeight follows the new height so continuation layout
									// moves by the same amount.
									table.getRows().getRow2(x).setContentHeight(
										table.getRows().getRow2(x).getRowHeight());
							}
							if (flag != 0) {break;}
						}
						// With flag 0, the proportional split ends the work for this cell.
						// Otherwise the flexible pass below also runs.
						if (flag == 0) {break expand;}
					}						
					
					//One or more is flexible give it the extra
					for (int x = currentRow; x < 
							currentCell.getRowSpan() + currentRow; x++) {						
						if (x < table.getRows().size()) {
							if (!table.getRows().getRow2(x).isVisible()) {
								table.getRows().getRow2(x).setActualRowHeight(
									table.getRows().getRow2(x).getRowHeight() 
									+ ((table.getRows().getRow2(x).getRowHeight() / flexHeight.value) * (tempResult)));
									table.getRows().getRow2(x).setContentHeight(
										table.getRows().getRow2(x).getRowHeight());
							}
						}
						if (flag != 0) {break;}
					}
				}
			}
		}
		if (flag != 0) {break;}
	}
}

/**
 * Gets the cellBounds of the row.
 * @return CellBorders[] cellBounds
 */
CellBorders[] getCellBounds(){
	return cellBounds;
}

/**
 * Resets the rowHeight and contentHeight to the 
 * height property of the row.
 */
void resetHeight() {
	// Starts again from the requested height, then grows it to the tallest placed single-row cell.
	// Spanning cells are left to expandRows and expandSplittable.
	rowHeight = height;
	contentHeight = height;
	int flag = TaggablePageElement.getDefaultOrder();
	for (int i = 0; i < cells.size(); i++) {
		Cell2 currentCell = cells.getCell2(i);

		if (currentCell != null && currentCell.getColumnIndex() != -1
				&& currentCell.getRowSpan() == 1) {
			float tempHeight = currentCell.computeRequiredHeight(true);
			if (tempHeight > rowHeight) {						
				rowHeight = tempHeight;
				contentHeight = tempHeight;
			}
		}
		if (flag != 0) {break;}
	}
}

/**
 * Expands the row heights based upon the cell and row spans.
 *
 * @param currentRow The current row.
 */
void expandSplittable(int currentRow) {
	// Like expandRows, but only cells that are not splittable may raise row heights. All required
	// heights here are computed with false, including the spanning height.
	int flag = TaggablePageElement.getDefaultOrder();
	for (int i = 0; i < cells.size(); i++) {
		Cell2 currentCell = cells.getCell2(i);

		if (currentCell != null && currentCell.getColumnIndex() != -1) {
			if (!currentCell.getSplittable()) {		
				expand: {
					if (currentCell.getRowSpan() == 1) {
						float tempHeight = currentCell.computeRequiredHeight(
								false);
						if (!(tempHeight > rowHeight)) {break expand;}
						rowHeight = tempHeight;
						// contentHeight is kept equal to the raised rowHeight.
						contentHeight = rowHeight;
						if (flag == 0) {break expand;}
					}							
					float cellHeight = currentCell.computeRequiredHeight(
							false);					
					FloatHolder rowHeight = new FloatHolder(0);
					FloatHolder flexHeight = new FloatHolder(0);
					boolean equal = checkSpanHeight(currentCell, 
							currentRow, rowHeight, flexHeight);		
					
					//Height is greater than rowHeight split it up if needed
					if (cellHeight > rowHeight.value) {
						float tempResult = cellHeight - rowHeight.value;			
						if (equal) {
							for (int x = currentRow; x < 
									currentCell.getRowSpan() + currentRow; x++) {
								if (x < table.getRows().size()) {
									table.getRows().getRow2(x).setActualRowHeight(
										table.getRows().getRow2(x).getRowHeight() 
										+ ((table.getRows().getRow2(x).getRowHeight() / rowHeight.value) * (tempResult)));
										table.getRows().getRow2(x).setContentHeight(
												table.getRows().getRow2(x).getRowHeight());
								}
								if (flag != 0) {break;}
							}					
							if (flag == 0) {break expand;}
						}						
						
						//One or more is flexible give it the extra
						for (int x = currentRow; x < 
								currentCell.getRowSpan() + currentRow; x++) {
							if (x < table.getRows().size()) {
								if (!table.getRows().getRow2(x).isVisible()) {
									table.getRows().getRow2(x).setActualRowHeight(
										table.getRows().getRow2(x).getRowHeight() 
										+ ((table.getRows().getRow2(x).getRowHeight() / flexHeight.value) * (tempResult)));
										table.getRows().getRow2(x).setContentHeight(
												table.getRows().getRow2(x).getRowHeight());
								}
							}
							if (flag != 0) {break;}
						}
					}
				}
				// With a nonzero flag, a non-splittable cell's required height is computed once
				// more after the span handling.
				if (flag != 0) {
					currentCell.computeRequiredHeight(false);
				}
			} else {
				// A splittable cell only has its required height computed. No row height changes
				// for it.
				currentCell.computeRequiredHeight(false);
			}
		}
		if (flag != 0) {break;}
	}
}

/**
 * Unlike getCellDefault, this never creates a default and may return null.
 */
CellDefault peekCellDefault() {
	return cellDefault;
}

TableLayout3 getTable() {
	return table;
}

/**
 * Set while laying out when a cell's text does not fit on the page, so the row is split at the
 * page break.
 */
private boolean split = false;

void setSplit(boolean split) {
	this.split = split;
}

/**
 * Reports the split flag set through setSplit.
 */
boolean isOnPageBreak() {
	return split;
}

float getRowHeight() {
	return rowHeight;
}

boolean isVisible() {
	return visible;
}

boolean isFixed() {
	return fixed;
}

float getContentHeight(){
	return contentHeight;
}

/**
 * When the table's row index is stale, it rebuilds the cell grid first if that is stale too, then
 * reindexes. Reindexing may recompute rowHeight before it is returned.
 */
public float getActualRowHeight() {
	if (table.isRowIndexDirty()) {
		if (table.isCellGridDirty()) {
			table.buildCellGrid();
		}
		table.reindexRows();		
	}
	return rowHeight;
}

/**
 * Created on first call and bound to this row's table.
 */
public CellDefault getCellDefault() {
	if (cellDefault == null) {
		cellDefault = new CellDefault(table);
	}
	return cellDefault;							
}
	
public Cell2List getCells() {
	return cells;
}
	
public float getHeight() {
	return height;
}
	
public Tag getTag() {
	return tag;
}
	
public int getTagOrder() {
	return tagOrder;
}
	
/**
 * Only the requested height changes here. It marks the table's row heights final and its row index
 * dirty, so the next getActualRowHeight reindexes. A zero or negative value is stored as given,
 * and the row becomes visible either way.
 */
public void setHeight(float height) {
	this.height = height;
	table.setRowHeightsFinal(true);
	table.setRowIndexDirty(true);
	this.visible = true;
}
	
/**
 * The tag must be a StructureElement, because it is cast to one to reset its placed state.
 */
public void setTag(Tag tag) {
	this.tag = tag;
	((StructureElement)this.tag).setPlaced(false);
}
	
/**
 * Becomes the order of the TableRow element that startRowTag creates for an untagged row.
 */
public void setTagOrder(int tagOrder) {
	this.tagOrder = tagOrder;
}

/**
 * Lays out a row that may continue cells of another row.
 * @param c RenderContext
 * @param tagged boolean
 * @param currentRow int
 * @param row Row2
 */
void layoutNestedRow(RenderContext c, boolean tagged,
								int currentRow, Row2 row) {

	// Follows layoutRow without creating a row tag, and draws with drawContent. When a row is
	// given, drawRowCells draws from that row's cells.
	float topPadding = table.getBorder2().getTop().getWidth();
	int mode = TaggablePageElement.getMode();
	float leftPadding = table.getBorder2().getLeft().getWidth();

	if (c.getTable().getLayout().getRepeatColumnCount() > 0) {
		if (c.getTable().getStartColumn() > 0) {
			int prevColSpans = (c.getTable().getLayout().getRepeatColumnCount() - 1);
			for (int col = 0; 
							col <= (prevColSpans) 
							&& (col < c.getTable().getLayout().getColumns().size()); 
							col++) {
				c.getTable().getLayout().columnWidthAt(col);
				int colSpan = 
							c.getTable().getLayout().getColumns().getColumn2(col).getColumnSpan() - 1;
				int colsToSkip = col + colSpan;
				if (colsToSkip > prevColSpans) {
					prevColSpans = colsToSkip;						
				}

				Cell2 tempCell = 
						c.getTable().getLayout().getCellGrid()[col][currentRow];
							
				drawCell: {
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getColumnIndex() == col)
							&& (tempCell.getRowIndex() == (currentRow))) {
						if (!tagged){
							// A cell with top, left and right borders gets a rectangle border,
							// plus frames when mode is 0. Other cells get frames only.
							if (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasTop()
									&& (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasLeft())
									&& (this.getTable().getCellLayouts()[col][currentRow].getBorders().hasRight())){
								tempCell.drawRectBorder(c, col, null);
								if (mode == 0) {
									tempCell.drawBorderFrames(c, col, null);
								}
							} else {
								tempCell.drawBorderFrames(
									c, col, null);
							}
							if (mode != 0) {break drawCell;}
						}
						tempCell.drawContent(
							c, col);
						if (mode != 0) {break drawCell;}
					}
					if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getRowIndex() 
									!= (currentRow))) {
						c.setX(
								c.getX() 
								+ table.getColumns().getColumn2(col).getWidth()
								+ table.getCellSpacing() + leftPadding
								);
						leftPadding = 0;
					}
				}
				
				if (mode == 0) {break;}
			}
		}
	}
	
	if (row == null) {
		for (int column = c.getTable().getStartColumn(); column <= c.getTable().getLastColumn();
							column++){							
			Cell2 tempCell = c.getTable().getLayout().getCellGrid()[column][currentRow];
			int colOffset;
			// Here the first column draws at offset 0 only when mode is nonzero. For example, with
			// startColumn 3 and no repeated columns, mode 0 keeps offset 3.
			if ((column == c.getTable().getStartColumn()) 
					&& (c.getTable().getLayout().getRepeatColumnCount() <= 0 || c.getTable().getStartColumn() <= 0)
					&& mode != 0) {
				colOffset = 0;
			} else {
				colOffset = column;
			}
			drawCell: {
				if (tempCell != null && tempCell.getColumnIndex() != -1 
						&& (tempCell.getColumnIndex() == column)
						&& (tempCell.getRowIndex() == (currentRow))){
					if (!tagged){
						if (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasTop()
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasLeft())
								&& (this.getTable().getCellLayouts()[column][currentRow].getBorders().hasRight())){
							tempCell.drawRectBorder(c, colOffset, null);
							if (mode == 0) {
								tempCell.drawBorderFrames(c, colOffset, null);
							}
						} else {
							tempCell.drawBorderFrames(
								c, colOffset, null);
						}
						
						// On the untagged path, content is drawn only when mode is 0.
						if (mode == 0) {
							tempCell.drawContent(
								c, colOffset);
						}
					} else {
						tempCell.drawContent(
							c, colOffset);
					}
					if (mode != 0) {
						leftPadding = 0;
						break drawCell;
					}
					leftPadding = 0;
				} 
				if (tempCell != null && tempCell.getColumnIndex() != -1
							&& (tempCell.getRowIndex() 
									!= (currentRow))) {
					c.setX(
							leftPadding + (c.getX()
							+ table.getColumns().getColumn2(column).getWidth() 
							+ table.getCellSpacing()));
					leftPadding = 0;
				}
			}
			
			if (mode == 0) {break;}
		}	
		if (mode == 0) {
			drawRowCells(c, tagged, currentRow, row);
		}
	} else {
		drawRowCells(c, tagged, currentRow, row);
	}		
			
	// Same vertical advance as layoutRow. With a row given and mode 0, Y moves by contentHeight
	// plus rowHeight plus two spacings.
	if (row != null) {						
			//Move down the contentHeight + space						
			c.setY(c.getY() + contentHeight + c.getTable().getCellSpacing());
			if (mode == 0) {
				c.setY(c.getY() + rowHeight + c.getTable().getCellSpacing());
			}
	} else {
		//Move down the rowHeight + space
		c.setY(c.getY() + rowHeight + c.getTable().getCellSpacing());
	}
	//Move to the left <start of table margin>
	c.setX(c.getTable().getX());
}
}
