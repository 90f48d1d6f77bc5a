package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a collection of row objects in a table.
 */
public class RowList {
	private TableLayout table;
	private ArrayList rows;
	/**
	 * setTable must run before any add(), because the Row constructor reads the table's column
	 * count.
	 */
	TableLayout getTable() {
		return table;
	}	
	/**
	 * When the visible range starts past row 0, the fixed rows are drawn first. The range grows to
	 * cover rows spanned from them. For example, fixedRowCount 1 with row 0 spanning 2 draws rows
	 * 0 and 1. Rows from startRow to endRow, inclusive, follow. Each Row.draw call moves y down.
	 */
	void drawRows(DrawContext dc, boolean isVertical) {
		int autotest = TaggablePageElement.getMode();
		if (dc.getTable().getLayout().fixedRowCount > 0 && dc.getTable().getFirstRow() > 0) {
			// handle spanned rows 
			int maxSpannedIndex = dc.getTable().getLayout().fixedRowCount - 1;
			for (int i = 0; i <= maxSpannedIndex; i++) {
				dc.getTable().getLayout().computeRowSpan(i);
				int newMaxSpannedIndex = dc.getTable().getLayout().rows.getRow(i).getSpan() - 1 + i;
				if (newMaxSpannedIndex > maxSpannedIndex) {
					maxSpannedIndex = newMaxSpannedIndex;
				}
				getRow(i).draw(dc, isVertical, i);
				if (autotest != 0) {
					continue;
				} else {
					break;
				}
			}
		}
		
		for (int i = dc.getTable().getFirstRow(); i <= dc.getTable().getLastRow(); i++) {
			getRow(i).draw(dc, isVertical, i);
			if (autotest != 0) {
				continue;
			} else {
				break;
			}
		}
	}
	void setTable(TableLayout value) {
		table = value;
	}	
	
	RowList() {
		rows = new ArrayList();
	}
    /**
	 * Creates a row with a height of 0. 
	 * 
	 * @return Returns the created row.
	 */
    public Row add() {
    	// Height 0 makes a virtual row that grows only to fit its content.
    	return add(0, null, Float.NaN, null, null);
    }
	
	/**
	 * Creates a row with the specified height. A height that is 0 or less creates a virtual row.
	 * 
	 * @param height Height of the row.
	 * @return Returns the created row.
	 */
	public Row add(float height) {
    	return add(height, null, Float.NaN, null, null);
    }
	
	/**
	 * Creates a row with the specified height and font attributes. A height that
	 * is 0 or less creates a virtual row.
	 * 
	 * @param height
	 *            Height of the row.
	 * @param font
	 *            Font for the row.
	 * @param fontSize
	 *            Font size of the row in points.
	 * @return Returns the created row.
	 */
	public Row add(float height, Font font, float fontSize) {
    	return add(height, font, fontSize, null, null);
    }
	
	/**
	 * Creates a row with the specified height, font attributes, color values.
	 * A height that is 0 or less creates a virtual row.
	 * 
	 * @param height
	 *            Height of the row.
	 * @param font
	 *            Font for the row.
	 * @param fontSize
	 *            Font size of the row in points.
	 * @param textColor
	 *            Text Color of the row.
	 * @param backgroundColor
	 *            Background color of the row.
	 * @return Returns the created row.
	 */
    public Row add(
    		float height, 
    		Font font,
    		float fontSize,
    		Color textColor,
    		Color backgroundColor) {
    	// The row number is the list size before the add, which is the new row's zero-based index.
    	// Marking needsCellGrid makes the grid get rebuilt to include the new row.
    	Row row = new Row(table, height, font, fontSize, textColor, backgroundColor, rows.size());
		rows.add(row);

		table.needsCellGrid = true;

		return row;
    }
    
    /**
	 * Creates a row with the specified font attributes and height of 0. 
	 * 
	 * @param font Font for the row.
	 * @param fontSize Font size of the row in points.
	 * @return Returns the created row.
	 */
	public Row add(Font font, float fontSize) {
    	return add(0, font, fontSize, null, null);
	}
    
    /**
	 * Creates a row with a height of 0, font attributes, and color values.
	 * 
	 * @param font Font for the row.
	 * @param fontSize Font size of the row in points.
	 * @param textColor Text color of the row.
	 * @param backgroundColor Background color of the row.
	 * @return Returns the created row.
	 */
	public Row add(Font font, float fontSize, Color textColor, Color backgroundColor) {
		return add(0, font, fontSize, textColor, backgroundColor);
    }

    /**
     * Draws the rows, building table structure in the vertical pass of a tagged document. Cells
     * are tagged under the table's own element, or under a new table element when the table has
     * none.
     */
    void drawTagged(DrawContext dc, boolean isVertical) {
    	PageWriter cw = dc.getWriter();
    	int autotest = TaggablePageElement.getDefaultOrder();
    	StructureElement tempST = null;
    	
    	if ((isVertical) && (cw.getDocument().getTag() !=  null))
    	{
    		// structure element under which the rows' cells are tagged
    		if (dc.getTable().getTag() == null)
    			tempST = new StructureElement(TagType.getTable());
    		else
    			tempST = (StructureElement)dc.getTable().getTag();
    		// visible is cleared while the fixed rows are drawn. The row loop sets it again at the
    		// first row at or past fixedRowCount.
    		if (table.fixedRowCount > 0)
    		{
    			table.visible = false;
    		}
    	}
    	if (dc.getTable().getLayout().fixedRowCount > 0 && dc.getTable().getFirstRow() > 0) {
    		// handle spanned rows 
			int maxSpannedIndex = dc.getTable().getLayout().fixedRowCount - 1;
			for (int i = 0; i <= maxSpannedIndex; i++) {
				dc.getTable().getLayout().computeRowSpan(i);
				int newMaxSpannedIndex = dc.getTable().getLayout().rows.getRow(i).getSpan() - 1 + i;
				if (newMaxSpannedIndex > maxSpannedIndex) {
					maxSpannedIndex = newMaxSpannedIndex;
				}
				getRow(i).drawCellTagged(dc, isVertical, i, tempST);

				if (autotest != 0) {
					break;
				}
			}
    	}
			
			for (int i = dc.getTable().getFirstRow(); i <= dc.getTable().getLastRow(); i++)
			{
				if (dc.getWriter().getDocument().getTag() !=  null && !table.visible && isVertical && (table.fixedRowCount - i) <= 0)
				{
					table.visible = true;
				}

				getRow(i).drawCellTagged(dc, isVertical, i, tempST);
				if (autotest != 0) {
					break;
				}
			}

			// A newly created table element gets layout attributes. A user-supplied element gets
			// the table attributes applied instead.
			if ((isVertical) && (cw.getDocument().getTag() != null)) {
				if (dc.getTable().getTag() == null) {
					AttributeObject atList = new AttributeObject(AttributeOwner.LAYOUT);
					atList.addLayoutAttributes(dc.getTable(), cw);
					tempST.getAttributeLists().add(atList);
				}
				else
					((StructureElement)dc.getTable().getTag()).applyTableAttributes(dc, cw, dc.getTable(), cw.getDocument().getStructureTree());
			}
    }
    /**
     * Iterates over the rows in the order they were added. Every element is a Row.
     */
    public Iterator getIterator() {
    	return rows.iterator();
    }
    /**
	 * Gets the row at the specified index.
	 * 
	 * @param index
	 *            Index of the row to return. Index is zero-based.
	 * @return Returns the Row at the specified index.
	 */
    public Row getRow(int index) {
    	// Throws IndexOutOfBoundsException for an index below 0 or at least size().
    	return (Row)rows.get(index);
    }
	
	/**
	 * Gets the number of rows in the row list.
	 * 
	 * @return The number of rows in the row list.
	 */
    public int size() {
    	return rows.size();
    }
}
