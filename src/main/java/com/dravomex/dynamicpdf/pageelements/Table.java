package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

//
// Summary:
//     Represents a table on a page of PDF.
public class Table extends RotatingPageElement implements IArea, ICoordinate {
    
    // Static private properties
    private static final float defaultFontSize = 12;
    private static Font defaultFont = Font.getHelvetica();
    private static Color defaultTextColor = Grayscale.getBlack();
    private static Color defaultBorderColor = Grayscale.getBlack();
    private static Color defaultBackgroundColor =  null;
    
    private int lastRow;
    private int lastColumn;
    private boolean rowsStale = true;
    private boolean columnsStale = true;
    private float width;
    private TableLayout model;  
    private int firstRow;
    private int firstColumn;
    // Public constructors
    //
    // Summary:
    //     Creates a new instance of the Table class.
    //
    // Parameters:
    //   x:
    //     The x coordinate of the table.
    //
    //   y:
    //     The y coordinate of the table.
    //
    //   width:
    //     The width of the table.
    //
    //   height:
    //     The height of the table.
    public Table(float x, float y, float width, float height) {
        this(x, y, width, height, defaultFont, defaultFontSize, defaultTextColor, defaultBackgroundColor);
    }
    
    //
    // Summary:
    //     Creates a new instance of the Table class using the specified x and y coordinates,
    //     width, height, Font, font size.
    //
    // Parameters:
    //   x:
    //     The x coordinate of the table.
    //
    //   y:
    //     The y coordinate of the table.
    //
    //   width:
    //     The width of the table.
    //
    //   height:
    //     The height of the table.
    //
    //   font:
    //     The font of the table, which is used for each cell unless another Font is specified
    //     for the cell.
    //
    //   fontSize:
    //     The font size of the table, which is used for each cell unless another font
    //     size is specified for the cell.
    public Table(float x, float y, float width, float height, Font font, float fontSize) {
        this(x, y, width, height, font, fontSize, defaultTextColor, defaultBackgroundColor);
    }
    
    //
    // Summary:
    //     Creates a new instance of the Table class using the specified x and y coordinates,
    //     width, height, Font, Font size, text color, background color.
    //
    // Parameters:
    //   x:
    //     The x coordinate of the table.
    //
    //   y:
    //     The y coordinate of the table.
    //
    //   width:
    //     The width of the table.
    //
    //   height:
    //     The height of the table.
    //
    //   font:
    //     The font of the table, which is used for each cell unless another Font is specified
    //     for the cell.
    //
    //   fontSize:
    //     The font size of the table, which is used for each cell unless another font
    //     size is specified for the cell.
    //
    //   textColor:
    //     The text color of the table, which is used for each cell unless another text
    //     color is specified for the cell.
    //
    //   backgroundColor:
    //     The background color of the table.
    public Table(float x, float y, float width, float height, Font font, float fontSize, Color textColor, Color backgroundColor) {
        super(x, y, height);
        
        this.width = width;
        model = new TableLayout();
        model.font = font;
        model.fontSize = fontSize;
        model.textColor = textColor;
        model.backgroundColor = backgroundColor;
        firstRow = 0;
        firstColumn = 0;
    }    
    Table(Table table, int firstRow, int firstColumn, float x, float y, float width, float height) {        
        super(x, y, height);
        this.width = width;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;        
        this.model = table.model;
    }  
    // Private draw methods
    private void drawBorder(PageWriter pageWriter) {
        pageWriter.setGraphicsMode();
        if (pageWriter.getDocument().getTag() != null) {           
            Artifact.beginArtifact(pageWriter);        
        }        
        pageWriter.setStrokeColor(model.borderColor);
        pageWriter.setLineWidth(model.scale);
        pageWriter.setLineStyle(LineStyle.getSolid());
        pageWriter.write_re(super.getX(), super.getY(), getVisibleWidth(), getVisibleHeight());
        pageWriter.write_s_();
        if (pageWriter.getDocument().getTag() != null) {            
             Tag.endTag(pageWriter);         
        }
    }    
    private void drawTagged(PageWriter pageWriter) {           
        DrawContext drawContext = new DrawContext(this, this, pageWriter);
        TagOptions tempTagOptions = null;
        
        if (getTag() != null && !getTag().isStructureElement()) {            
            getTag().beginTag(pageWriter, this);
            tempTagOptions = pageWriter.getDocument().getTag();
            pageWriter.getDocument().setTag(null);            
        }
        
        if (rowsStale || model.rowLookupPending) {            
            lastRow = model.getRowIndexAtHeight(firstRow, getHeight());
            rowsStale = false;
        }
        if (columnsStale || model.columnLookupPending) {            
            lastColumn = model.getColumnIndexAtWidth(firstColumn, width);
            columnsStale = false;
        }
            
        // Artifact the first drawing pass
        if (pageWriter.getDocument().getTag() != null) {           
            pageWriter.setGraphicsMode();
            Artifact.beginArtifact(pageWriter);
        }            
        
        model.rows.drawTagged(drawContext, false);
        drawContext.setX(getX());
        drawContext.setY(getY());
                
        if (pageWriter.getDocument().getTag() != null) {            
             Tag.endTag(pageWriter);
        }
            
        model.rows.drawTagged(drawContext, true);
        if (model.scale > 0.0f ) {
            drawBorder(pageWriter);
        }
        if (getTag() != null && !getTag().isStructureElement()) {            
            Tag.endTag(pageWriter);         
            pageWriter.getDocument().setTag(tempTagOptions);            
        }
    }
    
    TableLayout getLayout() {
        return model;
    }

    @Override
    public byte getElementType() {
        return 48;
    }

    @Override
    public byte getLicenseFlags() {
        return getElementType();
    }
    
    // Nothing to do for tables.
    @Override
    protected void checkLicense(long licenseFlags) {}

    // Protected drawRotated methods
    @Override
    protected void drawRotated(PageWriter pageWriter) {
        
        if (pageWriter.getDocument().getTag() != null) {
                        
            drawTagged(pageWriter);
            
        } else {
            if (rowsStale || model.rowLookupPending) {            
                lastRow = model.getRowIndexAtHeight(firstRow, getHeight());
                rowsStale = false;
            }
            if (columnsStale || model.columnLookupPending) {            
                lastColumn = model.getColumnIndexAtWidth(firstColumn, width);
                columnsStale = false;
            }                   
            
            DrawContext drawContext = new DrawContext(this, this,  pageWriter);
            model.rows.drawRows(drawContext, false);
            drawContext.setX(getX());
            drawContext.setY(getY());
            model.rows.drawRows(drawContext, true);
                    
            if (model.scale > 0.0f) {
                drawBorder(pageWriter);         
            }      
        }        
    }    
    // Internal properties
    
    TableLayout getModel() {
        return model;
        
    }
    // Public properties
    //
    // Summary:
    //     Gets or sets the text alignment of the table, which is used for each cell unless
    //     another text alignment is specified for the cell.
    //
    // Returns:
    //     The text alignment of the table.
    public TextAlign getAlign() {
        return model.textAlign;
    }
    
    public Color getBackgroundColor() {
        return model.backgroundColor;
    }
    public Color getBorderColor() {
        return model.borderColor;
    }
    //
    // Summary:
    //     Gets or sets the border width of the table.
    //
    // Returns:
    //     The border width of the table.
    public float getBorderWidth() {
        return model.scale;
    }
    
    public ColumnList getColumns() {
        return model.columns;
    }
    
    
    public Font getFont() {
        return model.font;
    }
    //
    // Summary:
    //     Gets or sets the font size of the text in the table, which is used for each
    //     cell unless another font size is specified for the cell.
    //
    // Returns:
    //     The font size of the table.
    public float getFontSize() {
        return model.fontSize;
    }
    //
    // Summary:
    //     Gets or sets the height of the Table in points.
    //
    // Returns:
    //     The height of the Table in points.
    @Override
    public float getHeight() {                      
        return super.getHeight();
    }
    //
    // Summary:
    //     If the specified columns cannot fit on the page in the area defined at the
    //     x and y coordinates of the specified table and in the defined width and height,
    //     a new table is returned that contains the columns that could not fit.
    //
    // Returns:
    //     A table containing the columns that could not fit.
    public Table getOverflowColumns() {
        return getOverflowColumns(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }
    //
    // Summary:
    //     If the specified columns cannot fit on the page at the exact x and y coordinates
    //     of the specified table, a new table is returned that contains the columns
    //     that could not fit.
    //
    // Parameters:
    //   x:
    //     The new x coordinate of the overflow table.
    //
    //   y:
    //     The new y coordinate of the overflow table.
    //
    // Returns:
    //     A table containing the columns that could not fit.
    public Table getOverflowColumns(float x, float y) {
        return getOverflowColumns(x, y, this.getWidth(), this.getHeight());
    }
    //
    // Summary:
    //     If the specified columns cannot fit on the page in the area defined at the
    //     x and y coordinates of the specified table and in the defined width and height,
    //     a new table is returned that contains the columns that could not fit.
    //
    // Parameters:
    //   x:
    //     The new x coordinate of the overflow table.
    //
    //   y:
    //     The new y coordinate of the overflow table.
    //
    //   width:
    //     The new width of the overflow table.
    //
    //   height:
    //     The new height of the overflow table.
    //
    // Returns:
    //     A table containing the columns that could not fit.
    public Table getOverflowColumns(float x, float y, float width, float height) {
        Table table = null;
        
        if (model.columns.size() != 0) {            
        
            if (columnsStale || model.columnLookupPending) {            
                lastColumn = model.getColumnIndexAtWidth(firstColumn, getWidth());
                columnsStale = false;
            }
                
            if (lastColumn != model.columns.size()-1) {                    
                table = new Table(this, firstRow, lastColumn + 1, x, y, width, height);                 
            }
        }        
        return table;
    }
    //
    // Summary:
    //     If the specified rows cannot fit on the page at the specified x and y coordinates
    //     and in the defined width and height, a new table is returned that contains
    //     the rows that could not fit.
    //
    // Returns:
    //     The rows that could not fit.
    public Table getOverflowRows() {
        return getOverflowRows(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }
    //
    // Summary:
    //     If the specified rows cannot fit on the page at the exact x and y coordinates
    //     of the specified table, a new table is returned that contains the rows that
    //     could not fit.
    //
    // Parameters:
    //   x:
    //     The new x coordinate of the overflow table.
    //
    //   y:
    //     The new y coordinate of the overflow table.
    //
    // Returns:
    //     The rows that could not fit.
    public Table getOverflowRows(float x, float y) {
        return getOverflowRows(x, y, this.getWidth(), this.getHeight());
    }
    //
    // Summary:
    //     If the specified rows cannot fit on the page in the area defined at the specified
    //     x and y coordinates and in the defined width and height, a new table is returned
    //     that contains the rows that could not fit.
    //
    // Parameters:
    //   x:
    //     The new x coordinate of the overflow table.
    //
    //   y:
    //     The new y coordinate of the overflow table.
    //
    //   width:
    //     The new width of the overflow table.
    //
    //   height:
    //     The new height of the overflow table.
    //
    // Returns:
    //     The rows that could not fit.
    public Table getOverflowRows(float x, float y, float width, float height) {
        
        Table table = null;
        if (model.rows.size() != 0) {            
        
            if (rowsStale || model.rowLookupPending) {            
                lastRow = model.getRowIndexAtHeight(firstRow, getHeight());
                rowsStale = false;
            }
                
            if (lastRow != model.rows.size()-1) {                    
                table = new Table(this, lastRow + 1, firstColumn, x, y, width, height);                 
            }
        }        
        return table;        
    }
    
    public float getPadding() {
        return model.cellPadding;
    }
    //
    // Summary:
    //     Gets the number of rows from the beginning of the table to repeat as column
    //     headers on each page that the table spans.
    //
    // Returns:
    //     The number of rows to repeat as column headers on each page that the table
    //     spans.
    public int getRepeatColumnHeaderCount() {
        return model.fixedRowCount;
    }
    //
    // Summary:
    //     Gets the number of columns from the left side of the table to repeat as row
    //     headers on each page that the table spans.
    //
    // Returns:
    //     The number of columns to repeat as row headers on each page that the table
    //     spans.
    public int getRepeatRowHeaderCount() {
        return model.fixedColumnCount;
    }
    //
    // Summary:
    //     Gets the height required to lay out this table starting with the row at FirstRow
    //     (and ignoring any fixed rows that do not apply to FirstRow). This property
    //     is useful in deciding whether this table will fit in this page and generating
    //     overflow tables.
    //
    // Returns:
    //     The height required to lay out this table. (Read-only)
    public float getRequiredHeight() {               
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        float height = 0.0f;
        if (model.fixedRowCount > 0 && firstRow > 0) {            
            height += model.getTotalRowHeight();
        }
        int index = firstRow;
        while (index <= model.rows.size() - 1) {
            Row row = model.rows.getRow(index);
            height += row.getActualRowHeight();
            index += 1;
            if (defaultOrder != 0) {
                break;
            }
        }
        
        return height;
    }
    
    public float getRequiredWidth() {
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
                
        float width = 0.0f;
        
        if (model.fixedColumnCount > 0 && this.firstColumn > 0) {              
            width += model.getTotalColumnWidth();
        }
        int index = this.firstColumn;
        
        while (index <= model.columns.size() - 1) {
            Column column = model.columns.getColumn(index);
            width += column.getWidth();
            index += 1;
            if (defaultOrder != 0) {
                break;
            }
        }
        return width;
    }
    
    public RowList getRows() {
        return model.rows;
    }
    //
    // Summary:
    //     Gets or sets the text color in the table, which is used for each cell unless
    //     another text color is specified for the cell.
    //
    // Returns:
    //     The text color in the table.
    public Color getTextColor() {
        return model.textColor;
    }
    //
    // Summary:
    //     Gets or sets the vertical alignment of the text in the cells of the table,
    //     which is used for each cell unless another vertical alignment is specified
    //     for the cell.
    //
    // Returns:
    //     The vertical alignment of the text in the cells of the table.
    public VAlign getVAlign() {
        return model.verticalAlign;
    }
    //
    // Summary:
    //     Gets the visible column count in the area defined at the x and y coordinates
    //     and width and height of the table.
    //
    // Returns:
    //     The visible column count.
    public int getVisibleColumnCount() {
                        
        if (columnsStale || model.columnLookupPending) {            
            lastColumn = model.getColumnIndexAtWidth(firstColumn, width);
            columnsStale = false;
        }
        
        if (firstColumn > 0 && model.fixedColumnCount > 0) {            
            return (lastColumn - firstColumn + model.lastColumn + 1);
        } else {            
            return (lastColumn - firstColumn + 1);            
        }
        
    }
    
    public float getVisibleHeight() {
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        if (rowsStale || model.rowLookupPending) {            
            lastRow = model.getRowIndexAtHeight(firstRow, getHeight());
            rowsStale = false;
        }
                    
        float height = 0.0f;
                
        if (model.fixedRowCount > 0 && firstRow > 0) {            
            height += model.getTotalRowHeight();
        }
                    
        int rowIndex = firstRow;
        
        while (rowIndex <= lastRow) {            
            Row row = model.rows.getRow(rowIndex);
            height += row.getCalculatedHeight();
            rowIndex += 1;
            if (defaultOrder != 0) {
                break;
            }
            
        }
        return height;
    }
    //
    // Summary:
    //     Gets the visible row count in the area defined at the x and y coordinates
    //     and width and height of the table.
    //
    // Returns:
    //     The visible row count.
    public int getVisibleRowCount() {
        
        if (rowsStale || model.rowLookupPending) {            
            lastRow = model.getRowIndexAtHeight(firstRow, getHeight());
            rowsStale = false;
        }
        if (firstRow > 0 && model.fixedRowCount > 0) {            
            return (lastRow - firstRow + model.lastRow + 1);
        } else {            
            return (lastRow - firstRow + 1);            
        }
        
    }
    
    //
    // Summary:
    //     Gets the visible width of the recently drawn table in points. This property
    //     is useful in determining the position of the some PageElements after this
    //     table, such as another table.
    //
    // Returns:
    //     The visible width of the table.
    public float getVisibleWidth() {   
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        if (columnsStale || model.columnLookupPending) {
            lastColumn = model.getColumnIndexAtWidth(this.firstColumn, width);
            columnsStale = false;
        }
        
        float visibleWidth = 0.0f;
        
        if (model.fixedColumnCount > 0 && this.firstColumn > 0) {
            visibleWidth += model.getTotalColumnWidth();
        }
        int columnIndex = this.firstColumn;
        while (columnIndex <= lastColumn) {            
            Column column = model.columns.getColumn(columnIndex);
            visibleWidth += column.getWidth();
            columnIndex += 1;
            
            if (defaultOrder != 0) {
                break;
            }
        }
        
        return visibleWidth;
        
    }
    @Override
    public float getWidth() {
        return width;
    }
    //
    // Summary:
    //     Gets or sets the x coordinate of the table.
    //
    // Returns:
    //     The x coordinate.
    @Override
    public float getX() {
        return super.getX();
    }
    //
    // Summary:
    //     Gets or sets the y coordinate of the table.
    //
    // Returns:
    //     The y coordinate.
    @Override
    public float getY() {
        return super.getY();
    }    
    public int getFirstRow() {
        return firstRow;
    }
    //
    // Summary:
    //     Gets a value that indicates if the specified columns cannot fit on the page
    //     in the area defined at the x and y coordinates of the table.
    //
    // Returns:
    //     true if all columns did not fit; otherwise false.
    public boolean hasOverflowColumns() {   
        boolean hasOverflow = false;
        
        if (columnsStale || model.columnLookupPending) {            
            this.lastColumn = model.getColumnIndexAtWidth(this.firstColumn, this.width);
            columnsStale = false;
        }
            
        return lastColumn != model.columns.size() -1 ? true : hasOverflow;
        
    }
    //
    // Summary:
    //     Gets a value that indicates if the specified rows cannot fit on the page in
    //     the area defined at the x and y coordinates of the table.
    //
    // Returns:
    //     true if all rows did not fit; otherwise false.
    public boolean hasOverflowRows() {
        
        boolean hasOverflow = false;
        
        if (rowsStale || model.rowLookupPending) {            
            lastRow = model.getRowIndexAtHeight(this.firstRow, getHeight());
            rowsStale = false;
        }
            
        return lastRow != model.rows.size() - 1 ? true : hasOverflow;
        
    }
    
    public int getLastRow() {
        return lastRow;
    }
    
    public int getFirstColumn() {
        return this.firstColumn;
    }
    
    public int getLastColumn() {
        return this.lastColumn;
    }    
    public void setAlign(TextAlign value) {
        model.textAlign = value;
    }
    
    public void setBackgroundColor(Color value) {
        model.backgroundColor = value;
    }
    
    public void setBorderColor(Color value) {
        model.borderColor = value;
    }
    
    public void setBorderWidth(float value) {
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        if (value <= 0.0F) {
            model.scale = 0.0f;
            if (defaultOrder == 0) {
                return;
            }
        }
        model.scale = value;
        
    }
    
    public void setFont(Font value) {
        model.font = value;
        model.rowLookupPending = true;
        model.needsRowIndexes = true;
    }
    
    public void setFontSize(float value) {
        model.fontSize = value;
        model.rowLookupPending = true;
        model.needsRowIndexes = true;
    }
    //
    // Summary:
    //     Gets or sets the height of the Table in points.
    //
    // Returns:
    //     The height of the Table in points.
    @Override
    public void setHeight(float value) {
        super.setHeight(value);        
        model.rowLookupPending = true;
    }
    
    public void setPadding(float value) {
        
        int defaultOrder = TaggablePageElement.getMode();

        // check for value <= 0.0f;
        if (value <= 0.0F) {
            model.cellPadding = 0.0f;
            if (defaultOrder == 0) {
                model.cellPadding = value;
            }
        } else {
            model.cellPadding = value;            
        }
        model.rowLookupPending = true;
        model.needsRowIndexes = true;        
        
    }
        
    public void setRepeatColumnHeaderCount(int value) {
        int defaultOrder = TaggablePageElement.getMode();
        
        if (value <= 0) {
            model.fixedRowCount = 0;            
            if (defaultOrder == 0) {
                model.fixedRowCount = value;
            }
            
        } else {
            model.fixedRowCount = value;
        }
        model.rowLookupPending = true;
        model.rowHeightsStale = true;
    }
            
    public void setRepeatRowHeaderCount(int value) {
        
        int defaultOrder = TaggablePageElement.getDefaultOrder();
        
        if (value <= 0) {
            model.fixedColumnCount = 0;            
            if (defaultOrder != 0) {                    
                model.fixedColumnCount = value;
            }            
        } else {           
            model.fixedColumnCount = value;
        }
        model.columnLookupPending = true;
        model.columnWidthsStale = true;
    }    
    public void setTextColor(Color value) {
        model.textColor = value;
    }

    public void setVAlign(VAlign value) {
        model.verticalAlign = value;
    }
    //
    // Summary:
    //     Set the width of the Table.
    @Override
    public void setWidth(float value) {
        width = value;
        model.columnLookupPending = true;
    }
    
    
    //
    // Summary:
    //     Gets or sets the x coordinate of the table.
    //
    // Returns:
    //     The x coordinate.
    @Override
    public void setX(float value) {
        super.setX(value);
    }
    //
    // Summary:
    //     Gets or sets the y coordinate of the table.
    //
    // Returns:
    //     The y coordinate.
    @Override
    public void setY(float value) {        
        super.setY(value);
    }
    
}
