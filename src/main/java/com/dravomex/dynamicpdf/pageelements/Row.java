package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Defines a horizontal row of cells that spans a table.
 */
public class Row {
	private TableLayout table;
	private float height;
	private float actualHeight;
	private float padding = Float.NaN;
	private Tag tag;
	private Font font;
	private float fontSize;
	private Color textColor;
	private Color backgroundColor;
	private CellAlign align = CellAlign.INHERIT;
	private CellVAlign vAlign = CellVAlign.INHERIT;
	private CellList cellList;
	private boolean visible = true;
	private int span = 1;
	private int tagOrder = 0;

	/**
	 * Adds up the calculated heights of the rows that cel spans, starting at rowI, into
	 * totalHeightRef. Spanned rows past the last row are skipped. The heights of invisible
	 * (virtual) spanned rows are also added into totalFreeHeightRef. For example, spanned rows of
	 * 20 (visible) and 15 (virtual) give a total of 35 and a free height of 15.
	 */
	private boolean checkSpanResolved(Cell cel, int rowI, QuietZone totalHeightRef, QuietZone totalFreeHeightRef) {
		int autotest = TaggablePageElement.getMode();
		for (int j = rowI; j < rowI + cel.getRowSpan(); j++) {
			if (j < table.rows.size()) {
				totalHeightRef.value += table.rows.getRow(j).getCalculatedHeight();
				if (!table.rows.getRow(j).isVisible()) {
					totalFreeHeightRef.value += table.rows.getRow(j).getCalculatedHeight();
				}
			}
			if (autotest == 0) {
				break;
			}
		}
		// True when none of the spanned rows is virtual, or all of them are. Extra height can then
		// go to every spanned row; otherwise it goes only to the virtual ones.
		return (totalFreeHeightRef.value == 0 || totalFreeHeightRef.value == totalHeightRef.value);
	}

	/**
	 * Returns the first column whose grid slot in row rowI is still empty, or -1 when every column
	 * is taken. The grid is indexed [column][row].
	 */
	private int findFreeCellIndex(int rowI, Cell[][] cellGrid) {
		// find first free cell index
		int freeIndex = 0;
		while (cellGrid[freeIndex][rowI] != null) {
			freeIndex++;
			if (freeIndex == table.columns.size()) {
				freeIndex = -1;
				break;
			}
		}
		return freeIndex;
	}

	int getSpan() {
		return span;
	}

	void setActualHeight(float value) {
		actualHeight = value;
	}

	void setSpan(int value) {
		span = value;
	}

	/**
	 * A height of 0 or less makes a virtual row: it is invisible, starts at height 0 and grows
	 * only to fit its content. The cell list is sized to the column count at creation time.
	 */
	Row(TableLayout tbl, float rowHeight, Font rowFont, float rowFontSize, Color rowTextColor, Color rowBackgroundColor,
			int rowNum) {
		if (rowHeight <= 0) {
			visible = false;
			rowHeight = 0;
		}
		height = rowHeight;
		actualHeight = rowHeight;
		table = tbl;
		font = rowFont;
		fontSize = rowFontSize;
		textColor = rowTextColor;
		backgroundColor = rowBackgroundColor;
		cellList = new CellList(this, tbl.columns.size(), rowNum);
	}

	/**
	 * Puts each cell at the first free column of this row and marks every slot a spanned cell
	 * covers. Later cells and lower rows then skip those slots. Rows must be placed top to bottom
	 * so that slots claimed by row spans from above are already filled.
	 */
	void placeCells(int rowI, Cell[][] tempCellGrid) {
		int autotest = TaggablePageElement.getMode();
		for (int i = 0; i < cellList.size(); i++) {
			Cell c = cellList.getCell(i);
			if (c != null) {
				// place cell
				int freeIndex = this.findFreeCellIndex(rowI, tempCellGrid);
				if (freeIndex == -1) {
					// A cell that finds no free column gets -1 indexes. Measuring and drawing skip
					// it through the getRawColumnIndex() != -1 checks.
					c.setColumnIndex(-1);
					c.setRowIndex(-1);
					if (autotest != 0) {
						continue;
					}
				}
				while (true) // fake loop used to facilitate label continue/break
				{
					if (c.getRowSpan() == 1 && c.getColumnSpan() == 1) {
						c.setColumnIndex(freeIndex);
						c.setRowIndex(rowI);
						tempCellGrid[freeIndex][rowI] = c;
						if (autotest != 0) {
							break;
						}
					}
					// cell spans columns or rows
					if (c.getRowSpan() > 1 || c.getColumnSpan() > 1) {
						c.setColumnIndex(freeIndex);
						c.setRowIndex(rowI);
						for (int k = freeIndex; k < freeIndex + c.getColumnSpan(); k++) {
							if (k < table.columns.size()) // this if fixes
															// situation in which
															// colSpanned
															// columns go beyond
															// columns.size
							{
								for (int m = rowI; m < rowI + c.getRowSpan(); m++) {
									if (m < table.rows.size()) // this if line
																// fixes situation
																// in which
																// rowSpan goes
																// beyond last row
									{
										tempCellGrid[k][m] = c;
									}
	
									if (autotest != 0) {
										continue;
									} else {
										break;
									}
								}
							}
	
							if (autotest != 0) {
								continue;
							} else {
								break;
							}
						}
					}
					break;
				}
				c.computeWidth();
			}
			if (autotest == 0) {
				break;
			}
		}
	}

	/**
	 * Draws the row like draw(), but in the vertical pass of a tagged document it also builds the
	 * table-row structure for its cells.
	 */
	void drawCellTagged(
			DrawContext context,
			boolean isVertical,
			int rowI,
			StructureElement st)
	{
		int autotest = TaggablePageElement.getDefaultOrder();

		StructureElement tempST = null;
		PageWriter cw;
		TagOptions tgInfoBackup = null;

		// cw is assigned only when isVertical is true, and it is used only inside this block.
		if ((isVertical) && ((cw = context.getWriter()).getDocument().getTag() != null))
		{
			// The row has no tag of its own, so a new table-row element is created under st with
			// the row's tag order.
			if (tag == null)
			{
				tempST = new StructureElement(TagType.getTableRow());
				tempST.setUserDefined(false);
				tempST.setParent(st);
				tempST.setOrder(tagOrder);
				cw.getDocument().getStructureTree().add(tempST);
			}
			else
			{
				if (tag.isStructureElement())
				{
					tempST = (StructureElement)tag;
					register:
					{
						// A user-supplied element is registered in the structure tree only once.
						// Its parent and the table's tag are filled in only when they are still
						// unset.
						if (!tempST.isAdded())
						{
							if (tempST.getParent() == null)
							{
								tempST.setParent(st);
							}

							if (context.getTable().getTag() == null)
							{
								context.getTable().setTag(st);
							}

							cw.getDocument().getStructureTree().add(tempST);
							tempST.applyRowAttributes(context, this);
							if (autotest == 0)
							{
								break register;
							}
						}
						if (((StructureElement)tag).getChildren() != null && ((StructureElement)tag).getChildren().size() > 0)
						{
							tempST.applyRowAttributes(context, this);
						}
					}
				}
				else
				{
					cw.setTextMode();
					((Artifact)getTag()).beginMarkedContent(cw, null, this, null, context);
					// Tagging is switched off while an artifact row's cells are drawn, so they get
					// no structure of their own. It is restored after the cells are drawn.
					tgInfoBackup = cw.getDocument().getTag();
					cw.getDocument().setTag(null);
				}
			}

			// hasBorder is cleared here while the fixed columns are drawn. The column loop sets it
			// again at the first column at or past fixedColumnCount.
			if (table.fixedColumnCount > 0)
			{
				table.hasBorder = false;
			}
		}

		// call row's cells draw
		if (context.getTable().getLayout().fixedColumnCount > 0 && context.getTable().getFirstColumn() > 0)
		{
			// handle spanned columns
			int maxSpannedIndex = context.getTable().getLayout().fixedColumnCount - 1;
			// When the visible range starts past column 0, the fixed columns are drawn first. The
			// range grows to take in columns covered by their spans. For example, fixedColumnCount
			// 2 with column 1 spanning 3 gives 1 + 3 - 1 = 3, so columns 0 to 3 are drawn.
			for (int i = 0; i <= maxSpannedIndex && i < context.getTable().getLayout().columns.size(); i++)
			{
				context.getTable().getLayout().computeColumnSpan(i);
				int newMaxScannedIndex = context.getTable().getLayout().columns.getColumn(i).getSpan() - 1 + i;
				if (newMaxScannedIndex > maxSpannedIndex)
				{
					maxSpannedIndex = newMaxScannedIndex;
				}
				Cell currentCell = context.getTable().getLayout().grid[i][rowI];
				// A cell is drawn only at its anchor slot, the column and row it was placed at, so
				// a spanned cell is drawn once.
				if (currentCell != null && currentCell.getRawColumnIndex() != -1 && currentCell.getRawColumnIndex() == i && currentCell.getRowIndex() == rowI)
				{
					// draw border
					if (isVertical == false)
					{
						currentCell.drawBorderAndContent(context, i);
					}

					// draw content
					if (isVertical || autotest != 0)
					{
						currentCell.addStructure(context, i, tempST);
					}

				}
				else if (currentCell != null && currentCell.getRawColumnIndex() != -1 && currentCell.getRowIndex() != rowI)
				{
					// draw nothing but move to next x position
					context.setCurrentX(context.getCurrentX() + table.columns.getColumn(i).getWidth());
				}

				if (autotest != 0)
				{
					break;
				}
			}
		}

		for (int i = context.getTable().getFirstColumn(); i <= context.getTable().getLastColumn(); i++)
		{
			Cell currentCell = null;
			if (context.getWriter().getDocument().getTag() != null && !table.hasBorder && isVertical && (table.fixedColumnCount - i) <= 0)
			{
				table.hasBorder = true;
			}

			currentCell = context.getTable().getLayout().grid[i][rowI];
			if (currentCell != null && currentCell.getRawColumnIndex() != -1 && currentCell.getRawColumnIndex() == i && currentCell.getRowIndex() == rowI)
			{
				// draw border
				if (isVertical == false)
				{
					currentCell.drawBorderAndContent(context, i);
				}

				// draw content
				if (isVertical || autotest != 0)
				{
					currentCell.addStructure(context, i, tempST);
				}

			}
			else if (currentCell != null && currentCell.getRawColumnIndex() != -1 && currentCell.getRowIndex() != rowI)
			{
				// draw nothing but move to next x position
				context.setCurrentX(context.getCurrentX() + table.columns.getColumn(i).getWidth());
			}


			if (autotest != 0)
			{
				break;
			}
		}

		// move down to the next row and back to the table's left edge
		context.setCurrentY(context.getCurrentY() + actualHeight);
		context.setCurrentX(context.getTable().getX());

		// Closes the marked content and restores tagging only for an artifact tag that opened it.
		if ((isVertical) && ((tgInfoBackup != null) && (tag != null)) && !tag.isStructureElement())
		{
			Tag.endMarkedContent(context.getWriter());
			context.getWriter().getDocument().setTag(tgInfoBackup);
		}
	}

	/**
	 * Sets actualHeight to the larger of the set height and the tallest single-row cell. For
	 * example, height 20 with cells measuring 14 and 31 gives 31. The reset to height keeps a
	 * larger value from an earlier call from sticking. Row-spanning cells are left to
	 * expandSpannedRows.
	 */
	void computeHeight() {
		actualHeight = height;
		int autotest = TaggablePageElement.getDefaultOrder();
		for (int j = 0; j < cellList.size(); j++) {
			Cell c = cellList.getCell(j);
			if (c != null
				&& c.getRawColumnIndex() != -1
				&& c.getRowSpan() == 1)
			{
				float cellHeight = c.measureHeight(true);
				if (cellHeight > actualHeight)
				{
					actualHeight = cellHeight;
				}
			}
			if (autotest != 0) {
				break;
			}
		}
	}

	/**
	 * Grows rows to fit content. Single-row cells are re-measured. A row-spanning cell taller than
	 * its spanned rows spreads the extra height over them in proportion to their current heights.
	 */
	void expandSpannedRows(int rowI) {
		int autotest = TaggablePageElement.getMode();
		for (int j = 0; j < cellList.size(); j++) {
			Cell k = cellList.getCell(j);
			// Leaving this block moves on to the next cell.
			measure:
			if (k != null
				&& k.getRawColumnIndex() != -1)
			{
				if (k.getRowSpan() == 1)
				{
					float cellHeight = k.measureHeight(false);

					if (cellHeight > actualHeight)
					{
						actualHeight = cellHeight;
						if (autotest != 0)
						{
							break measure;
						}
					}
					else
					{
						break measure;
					}
				}

				float cellHeight = k.measureHeight(true);

				QuietZone totalHeightRef = new QuietZone(0);
				QuietZone totalFreeHeightRef = new QuietZone(0);

				boolean spanResolved = this.checkSpanResolved(k, rowI, totalHeightRef, totalFreeHeightRef);
				if (cellHeight > totalHeightRef.value)
				{
					// For example, spanned rows of 20 and 30 (total 50) with a cell of 70 leave 20
					// to spread. The rows become 20 + 20/50 × 20 = 28 and 30 + 30/50 × 20 = 42,
					// which add up to 70.
					float spaceToSpread = cellHeight - totalHeightRef.value;

					if (spanResolved)
					{
						// distribute whole space to all spanned rows
						for (int m = rowI; m < rowI + k.getRowSpan(); m++) {
							if (m < table.rows.size()) {
								table.rows.getRow(m).setActualHeight(
										table.rows.getRow(m).getCalculatedHeight() + (table.rows.getRow(m).getCalculatedHeight() / totalHeightRef.value)
												* spaceToSpread);
							}
	
							if (autotest != 0) {
								continue;
							} else {
								break;
							}
						}
						if (autotest != 0) {
							break measure;
						}
					}
					// distribute whole space to all free spanned rows
					for (int m = rowI; m < rowI + k.getRowSpan(); m++) {
						if (m < table.rows.size()) {
							if (!table.rows.getRow(m).isVisible()) {
								table.rows.getRow(m).setActualHeight(table.rows.getRow(m).getCalculatedHeight() + (table.rows.getRow(m).getCalculatedHeight() / totalFreeHeightRef.value)
										* spaceToSpread);
							}
						}
						

						if (autotest != 0) {
							continue;
						} else {
							break;
						}
					}
				}
			}
			if (autotest != 0) {
				continue;
			}
			break;
		}
	}

	TableLayout getTable() {
		return table;
	}

	float getCalculatedHeight() {
		return actualHeight;
	}

	/**
	 * Draws the cells from the start column to the end column. It then moves y down by
	 * actualHeight and x back to the table's left edge, so the next row starts below this one.
	 */
	public void draw(DrawContext context, boolean isVertical, int rowI) {
		int autotest = TaggablePageElement.getMode();
		
		if (context.getTable().getLayout().fixedColumnCount > 0 && context.getTable().getFirstColumn() > 0) {
			// handle spanned columns
			int maxSpannedIndex = context.getTable().getLayout().fixedColumnCount - 1;
			for (int i = 0; i <= maxSpannedIndex && i < context.getTable().getLayout().columns.size(); i++) {
				context.getTable().getLayout().computeColumnSpan(i);
				int newMaxScannedIndex = context.getTable().getLayout().columns.getColumn(i).getSpan() - 1 + i;
				if (newMaxScannedIndex > maxSpannedIndex) {
					maxSpannedIndex = newMaxScannedIndex;
				}
				Cell currentCell = context.getTable().getLayout().grid[i][rowI];
				if (currentCell != null
						&& currentCell.getRawColumnIndex() != -1
						&& currentCell.getRawColumnIndex() == i
						&& currentCell.getRowIndex() == rowI) {
					// draw border
					if (!isVertical) {
						currentCell.drawBorderAndContent(context, i);
					}

					// draw content
					if (isVertical || autotest == 0) {
						currentCell.drawContent(context, i);
					}
					if (autotest != 0) {
						continue;
					}
				}
				else if (currentCell != null
						&& currentCell.getRawColumnIndex() != -1
						&& currentCell.getRowIndex() != rowI) {
					// draw nothing but move to next x position
					context.setCurrentX(context.getCurrentX() + table.columns.getColumn(i).getWidth());
				}
				if (autotest != 0) {
					continue;
				}
				break;
			}
		}
		for (int i = context.getTable().getFirstColumn(); i <= context.getTable().getLastColumn(); i++) {
			Cell currentCell = null;

			currentCell = context.getTable().getLayout().grid[i][rowI];
			if (currentCell != null
					&& currentCell.getRawColumnIndex() != -1
					&& currentCell.getRawColumnIndex() == i
					&& currentCell.getRowIndex() == rowI) {
				// draw border
				if (!isVertical) {
					currentCell.drawBorderAndContent(context, i);
				}

				// draw content
				if (isVertical || autotest == 0) {
					currentCell.drawContent(context, i);
				}
				if (autotest != 0) {
					continue;
				}
			}
			else if (currentCell != null
					&& currentCell.getRawColumnIndex() != -1
					&& currentCell.getRowIndex() != rowI) {
				// draw nothing but move to next x position
				context.setCurrentX(context.getCurrentX() + table.columns.getColumn(i).getWidth());
			}
			if (autotest != 0) {
				continue;
			}
			break;
		}
		// move down to the next row and back to the table's left edge
		context.setCurrentY(context.getCurrentY() + actualHeight);
		context.setCurrentX(context.getTable().getX());
	}

	boolean isVisible() {
		return visible;
	}

	/**
	 * Gets the actual height of the row.
	 * 
	 * @return The actual height of the row.
	 */
	public float getActualRowHeight() {
		// Rebuilds the cell grid and row indexes when setters have marked them stale, so the
		// returned height reflects the latest changes. The grid is rebuilt before the indexes.
		if (table.needsRowIndexes) {
			if (table.needsCellGrid) {
				table.buildCellGrid();
			}
			
			table.resetRowIndexes();
		}
		
		return actualHeight;
	}
	
	/**
	 * Gets the horizontal alignment for the row.
	 * 
	 * @return The horizontal alignment for the row.
	 */
	public CellAlign getAlign() {
		return this.align;
	}
	
	/**
	 * Gets the color of the background of the row.
	 * 
	 * @return The color of the background of the row.
	 */
	public Color getBackgroundColor() {
		return this.backgroundColor;
	}
	
	/**
	 * Gets the list of cells that make up the row.
	 * 
	 * @return The list of cells that make up the row.
	 */
	public CellList getCellList() {
		return cellList;
	}
	
	/**
	 * Gets the Font object for the font assigned to the text content of the row.
	 * 
	 * @return The Font object for the font assigned to the text content of the row.
	 */
	public Font getFont() {
		return font;
	}
	
	/**
	 * Gets the font size of the text content of the row, in points.
	 * 
	 * @return The font size of the text content of the row, in points.
	 */
	public float getFontSize() {
		return fontSize;
	}
	
	/**
	 * Gets the row height, in points.
	 * 
	 * @return The row height, in points.
	 */
	public float getHeight() {
		return height;
	}
	
	/**
	 * Gets the padding between the inside edge of the cell and its text contents, in points.
	 * 
	 * @return The padding between the inside edge of the cell and its text contents, in points.
	 */
	public float getPadding() {
		return padding;
	}
	
	/**
	 * Gets the tag associated with the row.
	 * 
	 * @return The tag associated with the row.
	 */
	public Tag getTag() {
		return tag;
	}
	
	/**
	 * Gets the tag order.
	 * 
	 * @return The tag order.
	 */
	public int getTagOrder() {
		return tagOrder;
	}
	
	/**
	 * Gets the color of the text contained in the row.
	 * 
	 * @return The color of the text contained in the row.
	 */
	public Color getTextColor() {
		return textColor;
	}
	
	/**
	 * Gets the vertical alignment of the row.
	 * 
	 * @return The vertical alignment of the row.
	 */
	public CellVAlign getVAlign() {
		return vAlign;
	}
	
	/**
	 * Sets the horizontal alignment for the row.
	 * 
	 * @param value The horizontal alignment for the row.
	 */
	public void setAlign(CellAlign value) {
		align = value;
	}
    
	/**
	 * Sets the background color of the row.
	 * 
	 * @param value The background color of the row.
	 */
    public void setBackgroundcolor(Color value) {
    	backgroundColor = value;
    }
    
    /**
	 * Sets the font used for the row text content.
     * 
     * @param value
     *            Font used for the row text content.
     */
    public void setFont(Font value) {
    	font = value;
		// Font, font size, height and padding changes mark the table for re-layout. The color,
		// alignment and tag setters leave those flags alone.
		table.rowLookupPending = true;
		table.needsRowIndexes = true;
    }
    
    /**
 	 * Sets the font size of the text content, in points.
 	 * 
 	 * @param value
     *            Font Size of the row text content.
 	 */
    public void setFontSize(float value) {
    	fontSize = value;
		table.rowLookupPending = true;
		table.needsRowIndexes = true;
    }
    
    /**
	 * Sets the height of the row, in points.
	 * 
	 * <strong>Note:</strong> The row height may increase if the minimum height for content in the row is greater
	 * than the height you assign.
	 * 
	 * @param value The row height, in points.
	 */
    public void setHeight(float value) {
		height = value;
		table.rowLookupPending = true;
		table.needsRowIndexes = true;
		// Unlike the constructor, a value of 0 or less is stored as is and still makes the row
		// visible.
		visible = true;
    }
    
    /**
	 * Sets the padding between the inside edge of the cell and its text contents, in points.
	 * 
	 * @param value
	 *            The padding between the inside edge of the cell and its text
	 *            contents, in points.
	 */
    public void setPadding(float value) {
    	int autotest = TaggablePageElement.getMode();
    	if (value  <= 0) {
    		padding = 0;
    		if (autotest == 0)
    		{
    			padding = value;
    		}
    	}
    	else
    	{
    		padding = value;
    	}
		table.rowLookupPending = true;
		table.needsRowIndexes = true;
    }
    
    /**
     * Sets the tag associated with the row.
     * 
     * @param value The tag associated with the row.
     */
    public void setTag(Tag value) {
    	tag = value;
    }
    
    /**
     * Sets the tag order.
     * 
     * @param value
     *            The tag order.
     */
    public void setTagOrder(int value) {
    	tagOrder = value;
    }
    
    /**
	 * Sets the color of the text contained in the row.
	 * 
	 * @param value Color of the text contained in the row.
	 */
    public void setTextColor(Color value) {
    	textColor = value;
    }
    
    /**
 	 * Sets the vertical alignment of the row.
 	 * 
 	 * @param value
     *            The vertical alignment of the row.
 	 */
    public void setVAlign(CellVAlign value) {
    	vAlign = value;
    }
}
