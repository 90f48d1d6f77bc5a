/*
 * Holds one table cell (its text or page element, its spans and optional style) and carries it
 * through measuring, splitting across pages and drawing. computeRequiredHeight wraps the text into
 * lines and works out the height the content needs. layoutText and fitLines then choose the
 * firstLine to lastLine range that fits in the space left on a page, and mark the row as split
 * when lines are left over. Every layout and draw method reads the resolved style, padding and
 * border from the table's cell layout grid at [columnIndex][rowIndex], not from this cell's own
 * style. The border passes set cellHeight, which drawContent and drawTagged then use. Each draw
 * method moves context X past the cell, so consecutive calls place cells side by side. Most public
 * setters store a value and then raise the table's change flags or drop its cell layout grid, so
 * the table knows which derived results are stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ImportedPageArea;
import com.dravomex.dynamicpdf.merger.ImportedPageData;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Every size, style and border lookup goes through row.getTable(). A cell therefore works only
 * while its row is attached to a table, and columnIndex and rowIndex must be valid positions in
 * that table's cell layout grid before any layout or draw method runs.
 */
public class Cell2
{
   /**
    * Back-reference used for the row height and the split flag. Through getTable() it also gives
    * the spacing, the row and column lists and the cell layout grid.
    */
   private Row2 row;
   /**
    * Content drawn inside the padding and borders; null for a text-only cell. Text and element are
    * handled independently, so a cell holding both draws the element first and then the text.
    */
   private PageElement element = null;
   private int columnSpan;
   /**
    * Number of rows covered. calculateSpannedHeight and computeRowSpanHeight add the heights of
    * that many rows, starting at rowIndex.
    */
   private int rowSpan;
   /**
    * Unwrapped text. When it is null, computeRequiredHeight builds no text lines.
    */
   private String text;
   /**
    * Wrapped lines for the cell's font and layout width. It is null until computeRequiredHeight
    * builds it and is cleared again by setText; the draw methods skip text entirely while it is
    * null.
    */
   private TextLineList textLines = null;
   /**
    * Cell-level overrides. It stays null until a constructor argument or a style setter needs it,
    * which is why every style getter supplies its own default. Drawing reads the resolved style
    * from the table's cell layout grid, not from this field.
    */
   private CellStyle style;
   /**
    * Created on the first getBorder call. peekBorder returns it without creating one; the same
    * holds for padding with getPadding and peekPadding.
    */
   private Border border = null;
   private CellPadding padding = null;
   /**
    * Order value given to the cell and paragraph structure elements that drawTagged creates.
    */
   private int tagOrder = 0;
   /**
    * Tag the content element already had before drawTagged ran. While this stays null, the tag
    * attached for one draw is removed from the element again afterwards.
    */
   private Tag contentTag = null;
   /**
    * Either a StructureElement for the cell or, when it is not a structure element, an Artifact
    * whose begin and end wrap the drawn content in drawTagged.
    */
   private Tag tag;
   /**
    * Set at the end of every drawTagged call and passed to attachTag. A later draw of the same
    * cell, such as its remainder on a following page, can thus tell that it was tagged once
    * already.
    */
   private boolean tagWritten = false;
   /**
    * Width set by computeWidth from the spanned columns and the spacing between them.
    */
   private float cellWidth;
   /**
    * Height set by the border drawing methods, from fixedHeight or calculateSpannedHeight.
    * drawContent and drawTagged position content from it, so a border pass must run first for the
    * current page.
    */
   private float cellHeight;
   /**
    * Border segment records built by drawBorderLines, each centred on its stroke width. The
    * setters let other code replace them.
    */
   private BorderLine leftBorder = null;
   private BorderLine rightBorder = null;
   private BorderLine topBorder = null;
   private BorderLine bottomBorder = null;
   private boolean splittable = false;
   /**
    * firstLine is inclusive and lastLine exclusive; together they select the lines of textLines
    * that belong on the current page.
    */
   private int firstLine = 0;
   private int lastLine = 0;
   /**
    * Becomes false after layoutText leaves lines beyond lastLine for a following page.
    */
   private boolean allLinesFit = true;
   /**
    * Height of the laid-out text plus padding and vertical borders. calculateSpannedHeight returns
    * it instead of the row height when it is larger.
    */
   private float textHeight = 0;
   /**
    * Width available to the text: cellWidth minus horizontal padding and borders, recorded when
    * the text is wrapped.
    */
   private float layoutWidth = 0;
   private boolean artifact = false;
   /**
    * Float.MIN_VALUE means no fixed height. Any other value replaces calculateSpannedHeight in the
    * border drawing methods.
    */
   private float fixedHeight = Float.MIN_VALUE;
   /**
    * Indexes into the table's cell layout grid, used as [columnIndex][rowIndex] by every layout
    * and draw method.
    */
   private int columnIndex;
   private int rowIndex;
   /**
    * Cached result of computeRequiredHeight; it stays 0 until the first measuring call.
    */
   private float requiredHeight;

   /**
    * Text cell constructor. A CellStyle is created only when at least one style argument is given.
    * Float.MIN_VALUE for fontSize, and null for the other arguments, mean "not set"; these match
    * the defaults the getters return.
    */
   public Cell2(Row2 row, String text, Font font, float fontSize, Color textColor, 
      Color backgroundColor, int columnSpan, int rowSpan)
   {
      this.row = row;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
      this.text = text;
      if (font != null)
      {
         if (this.style == null)
         {
            this.style = new CellStyle();
         }
         this.style.setFont(font);
      }
      if (fontSize != Float.MIN_VALUE)
      {
         if (this.style == null)
         {
            this.style = new CellStyle();
         }
         this.style.setFontSize(fontSize);
      }
      if (textColor != null)
      {
         if (this.style == null)
         {
            this.style = new CellStyle();
         }
         this.style.setTextColor(textColor);
      }
      if (backgroundColor != null)
      {
         if (this.style == null)
         {
            this.style = new CellStyle();
         }
         this.style.setBackgroundColor(backgroundColor);
      }
   }

   /**
    * Element cell constructor. No style, text or padding is created here.
    */
   public Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan)
   {
      this.row = row;
      this.element = element;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
   }

   private float getLinesHeight(int firstLine, int lastLine)
   {
      float linesHeight = this.getTextLines3().getLines()[
         lastLine - 1].getYOffset() - 
         this.getTextLines3().getLines()[
         firstLine].getYOffset() + 
         this.getTextLines3().getLeading() + .001f;
      return linesHeight;
   }

   /**
    * Table spacing, which the content methods use for their x and y offsets.
    */
   private float getCellSpacing2()
   {
      return (this.row.getTable().getSpacing());
   }

   /**
    * Returns the cached value without measuring; call computeRequiredHeight(true) first to refresh
    * it.
    */
   float getRequiredHeight2()
   {
      return this.requiredHeight;
   }

   /**
    * Decides how many text lines, starting at firstLine, fit into freeSpace minus startHeight.
    * Returns the height they use including top and bottom padding and borders, or 0 when nothing
    * new is placed. appended reports whether any line was placed, and the row is marked split when
    * lines are left over. textLines must already be built. The walk described below is for layout
    * mode 0; other modes stop after one pass.
    */
   float layoutText(float startHeight, float freeSpace, boolean left, BooleanHolder appended)
   {
      float textHeight = 0;
      CellPadding padding = this.row.getTable().getCellLayouts()[
         this.getColumnIndex()][this.rowIndex].getPadding();
      float topPadding = padding.getTop();
      float bottomPadding = padding.getBottom();
      int mode = TaggablePageElement.getLayoutMode();
      // Starts from the fixed frame, before any line is added: top and bottom padding plus the top
      // and bottom border widths.
      float height = topPadding + 
         (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth() + 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth()) + 
         bottomPadding;
      float availableSpace = freeSpace - startHeight;
      // Kept so that a call which places no line leaves lastLine as it was.
      int previousLastLine = this.lastLine;
      for (int i = this.firstLine; i < this.getTextLines3().size(); i++)
      {
         if (this.getTextLines3().getLeading() + height > availableSpace)
         {
            // When left is true, the first line is placed even though it overflows. A page with
            // room for no line still makes progress, and the row is marked split.
            if (i == this.firstLine && left)
            {
               height += this.getTextLines3().getLeading();
               this.lastLine = i + 1;
               this.row.setSplit(true);
               if (mode == 0)
               {
                  break;
               }
            }
            // Without left, an overflowing first line places nothing and the loop stops. An
            // overflow on a later line keeps the lines already counted.
            this.lastLine = i;
            if (i == this.firstLine)
            {
               break;
            }
            this.row.setSplit(true);
            if (mode == 0)
            {
               break;
            }
         }
         height += this.getTextLines3().getLeading();
         this.lastLine = i + 1;
         if (mode != 0)
         {
            break;
         }
      }
      // No line was placed: appended is false, lastLine is restored and 0 is returned.
      if (this.getTextLines3() != null && this.lastLine == this.firstLine)
      {
         appended.value = (false);
         this.lastLine = previousLastLine;
      }
      else if (this.firstLine != this.getTextLines3().size())
      {
         // Lines were placed. allLinesFit is true only when lastLine reached the end, and the
         // frame-plus-lines height is stored as textHeight and returned. When firstLine already
         // equals the line count, neither branch runs and the result is 0.
         appended.value = (true);
         this.allLinesFit = this.lastLine == this.getTextLines3().size();
         this.setTextHeight(height);
         textHeight = this.firstLine == this.lastLine ? 0 : height;
      }
      return textHeight;
   }

   /**
    * Height the cell occupies on the current page, built from its own row and the rows it spans.
    * Each row adds the table spacing, and one spacing is removed at the end. The cases are tried
    * in order: no overflow span set, an overflow span smaller than rowSpan, a last laid-out row
    * before the end of the row list, and finally the plain sum of the spanned rows.
    */
   float calculateSpannedHeight(RenderContext context, 
      Integer smallestRowToLayout)
   {
      float spannedHeight = 0;
      int mode = TaggablePageElement.getLayoutMode();
      // An overflow span of Integer.MIN_VALUE means none is set. Only then are the single-row and
      // splitting cases below considered.
      if (this.rowSpan >= 1 && 
         context.getTable().getOverflowSpan() == Integer.MIN_VALUE)
      {
         // Single-row cells, artifact cells, cells on a page break and cells never measured use
         // their own row height, or textHeight when that is larger.
         if (this.rowSpan == 1 || this.isArtifact() || this.row.isOnPageBreak() || 
            this.requiredHeight == 0.0f)
         {
            if (this.row.getRowHeight() < this.textHeight)
            {
               return this.textHeight;
            }
            // Applies to a spanning cell in a splitting table whose last spanned row lies beyond
            // smallestRowToLayout. It takes its own row plus the rows after smallestRowToLayout,
            // up to its last spanned row. Example: rowIndex 4, rowSpan 3, smallestRowToLayout 5,
            // row 4 height 20, row 6 height 30, spacing 2 gives 20 + 2 + 30 + 2 - 2 = 52.
            if (this.rowSpan > 1 && context.getTable().isSplitting() && 
               smallestRowToLayout != null && 
               this.peekRowIndex() + this.rowSpan - 1 > smallestRowToLayout.intValue())
            {
               spannedHeight = 0 + (this.row.getRowHeight() + this.row.getTable().getSpacing());
               for (int i = smallestRowToLayout.intValue() + 1; i < this.rowIndex +
                  this.rowSpan; i++)
               {
                  // Rows past the end of the row list add nothing.
                  if (i < this.row.getTable().getRowList().size())
                  {
                     spannedHeight = spannedHeight + 
                        this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
                  }
                  if (mode != 0)
                  {
                     break;
                  }
               }
               return spannedHeight - this.row.getTable().getSpacing();
            }
            return this.row.getRowHeight();
         }
         // Reached by measured spanning cells. When the table is splitting, the same partial sum
         // as above applies; otherwise the own row height is used. When the table is not
         // splitting, control falls through to the cases below.
         if (smallestRowToLayout != null && this.rowSpan > 1 && 
            context.getTable().isSplitting() && !this.isArtifact())
         {
            if (this.peekRowIndex() + this.rowSpan - 1 > smallestRowToLayout.intValue())
            {
               spannedHeight = 0 + (this.row.getRowHeight() + this.row.getTable().getSpacing());
               for (int i = smallestRowToLayout.intValue() + 1; i < this.rowIndex +
                  this.rowSpan; i++)
               {
                  if (i < this.row.getTable().getRowList().size())
                  {
                     spannedHeight = spannedHeight + 
                        this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
                  }
                  if (mode != 0)
                  {
                     break;
                  }
               }
               return spannedHeight - this.row.getTable().getSpacing();
            }
            return this.row.getRowHeight();
         }
      }
      // An overflow span caps the sum, so only overflowSpan rows from rowIndex count. Example:
      // rowSpan 4, overflowSpan 2, heights 20 and 25, spacing 2 gives 22 + 27 - 2 = 47.
      if (this.rowSpan > 1 && 
         context.getTable().getOverflowSpan() != Integer.MIN_VALUE && 
         this.rowSpan > context.getTable().getOverflowSpan())
      {
         for (int i = this.rowIndex; i < this.rowIndex + 
            context.getTable().getOverflowSpan(); i++)
         {
            if (i < this.row.getTable().getRowList().size())
            {
               spannedHeight = spannedHeight + 
                  this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
            }
            if (mode != 0)
            {
               break;
            }
         }
         return spannedHeight - this.row.getTable().getSpacing();
      }
      // When the table's last laid-out row comes before the end of the list, spanned rows are
      // summed only up to that row.
      if (context.getTable().getLastRow() < this.row.getTable().getRowList().size())
      {
         for (int i = this.rowIndex; i < this.rowIndex + this.rowSpan && i <= 
            context.getTable().getLastRow(); i++)
         {
            // A row whose height is 0 contributes this cell's own row height instead.
            if (this.row.getTable().getRowList().getRow2(i).getRowHeight() != 0.0f)
            {
               // The last row laid out on the page contributes its calculated height
               if (i == context.getTable().getLastRow() && i != this.rowIndex + this.rowSpan)
               {
                  spannedHeight = spannedHeight + 
                     this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
                  if (mode == 0)
                  {
                     continue;
                  }
               }
               spannedHeight = spannedHeight + 
                  this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
               if (mode != 0)
               {
                  spannedHeight = spannedHeight + 
                     this.row.getRowHeight() + this.row.getTable().getSpacing();
               }
            }
            else
            {
               spannedHeight = spannedHeight + 
                  this.row.getRowHeight() + this.row.getTable().getSpacing();
            }
            if (mode != 0)
            {
               break;
            }
         }
         return spannedHeight - this.row.getTable().getSpacing();
      }
      // Plain case: every spanned row inside the list, with zero-height rows again counted as this
      // cell's row height. Example: rowSpan 3, heights 20, 0 and 30, own row 20, spacing 2 gives
      // 22 + 22 + 32 - 2 = 74.
      for (int i = this.rowIndex; i < this.rowIndex + this.rowSpan; i++)
      {
         if (i < this.row.getTable().getRowList().size())
         {
            if (this.row.getTable().getRowList().getRow2(i).getRowHeight() != 0.0f)
            {
               spannedHeight = spannedHeight + 
                  this.row.getTable().getRowList().getRow2(i).getRowHeight() + this.row.getTable().getSpacing();
               if (mode != 0)
               {
                  spannedHeight = spannedHeight + 
                     this.row.getRowHeight() + this.row.getTable().getSpacing();
               }
            }
            else
            {
               spannedHeight = spannedHeight + 
                  this.row.getRowHeight() + this.row.getTable().getSpacing();
            }
         }
         if (mode != 0)
         {
            break;
         }
      }
      // The last row added a trailing spacing that does not lie between two rows, so it is
      // removed.
      spannedHeight -= this.row.getTable().getSpacing();
      return spannedHeight;
   }

   /**
    * Passing Float.MIN_VALUE clears the fixed height again, since the border methods compare
    * against that value.
    */
   void setFixedHeight(float height)
   {
      this.fixedHeight = height;
   }

   /**
    * Refits text lines from firstLine into currentHeight, or into dest when dest is non-zero.
    * Lines whose leading still fits on top of the padding-and-border frame extend lastLine; a line
    * that overflows marks the row as split. With draw mode 0 the loop ends after its first pass.
    * Afterwards the text height is stored and may raise the row's actual height.
    */
   void fitLines(float dest, float currentHeight, boolean changeDestHeight)
   {
      int mode = TaggablePageElement.getDrawMode();
      // border and padding
      CellPadding padding = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getPadding();
      float topPadding = padding.getTop();
      float bottomPadding = padding.getBottom();
      float height = topPadding + 
         (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth() + 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth()) + 
         bottomPadding;
      if (dest != 0)
      {
         currentHeight = dest;
      }
      for (int i = this.getFirstLine(); i < this.getTextLines3().size(); i++)
      {
         // Outside draw mode 0, an overflowing first line is still kept, so the cell shows at
         // least one line. An overflow on a later line stops before that line.
         if (this.getTextLines3().getLeading() + height > currentHeight) 
         {
            if (i == this.getFirstLine())
            {
               this.lastLine = i + 1;
               height = height + 
                  this.getTextLines3().getLeading();
               if (mode == 0)
               {
                  this.lastLine = i;
               }
            }
            else
            {
               this.lastLine = i;
            }
            this.row.setSplit(true);
            if (mode != 0)
            {
               break;
            }
         }
         this.lastLine = i + 1;
         height = height + 
            this.getTextLines3().getLeading();
         if (mode == 0)
         {
            break;
         }
      }
      // This method only ever sets allLinesFit to true, when all lines are placed or none are; it
      // never clears it.
      if (this.lastLine == this.getTextLines3().size() || this.lastLine ==
         this.firstLine)
      {
         this.allLinesFit = true;
      }
      this.setTextHeight(height);
      // The row's actual height takes the text height in two cases. One is when the caller asks
      // for it and passes no dest. The other is when the text outgrows the row height and the row
      // height is below the current actual height.
      if (dest == 0 && changeDestHeight || 
         this.row.getRowHeight() < height && this.row.getRowHeight() < 
         this.row.getActualRowHeight())
      {
         this.row.setActualRowHeight(height);
      }
   }

   /**
    * Sets the span without raising any table change flag, unlike setColumnSpan.
    */
   void setColumnSpanRaw(int columnSpan)
   {
      this.columnSpan = columnSpan;
   }

   /**
    * Sets the element without raising any table change flag, unlike setElement.
    */
   void setElementRaw(PageElement value)
   {
      this.element = value;
   }

   /**
    * Draws the element and text of the cell at context X and Y without tagging, then moves X past
    * the cell. cellHeight must already hold the height from a border pass for this page. The
    * positions described below follow a non-zero draw mode.
    */
   void drawContent(RenderContext context, int column)
   {
      CellPadding cellPadding = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getPadding();
      float leftBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getWidth();
      float rightBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getRight().getWidth();
      float topBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth();
      float bottomBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth();
      int mode = TaggablePageElement.getDrawMode();
      float tableBorder = context.getTable().getBorder().getTop().getWidth();
      // The table's left border width is added only before column 0. Every cell adds the table
      // spacing on its left.
      float tableLeftBorder = column == 0 ? context.getTable().getBorder().getLeft().getWidth() : 0.0f;
      float cellSpacing = this.getCellSpacing2();
      context.setX(tableLeftBorder + context.getX() + cellSpacing);
      drawElement:
      if (this.element != null)
      {
         float height;
         float width;
         float x;
         float y;
         position:
         {
            // An element that is not an IArea is placed at the top left inside padding and borders
            // and sized to the inner box: cellHeight and getWidth(), each minus both paddings and
            // both borders. Example: a 100 by 40 cell with padding 2 all round and borders of 1
            // gives a 94 by 34 box at X + 3, Y + 3.
            if (!(this.element instanceof IArea))
            {
               x = context.getX() + cellPadding.getLeft() + leftBorder;
               y = context.getY() + cellPadding.getTop() + topBorder;
               height = this.cellHeight - 
                  (cellPadding.getTop() + cellPadding.getBottom()) - 
                  (topBorder + bottomBorder);
               width = this.getWidth() - 
                  (cellPadding.getLeft() + cellPadding.getRight()) - 
                  (leftBorder + rightBorder);
               if (mode != 0)
               {
                  break position;
               }
            }
            // An IArea keeps its own size and is aligned by the cell layout's align value. Value 2
            // centres it across cellWidth, value 3 puts its right edge against the right padding
            // and border, and any other value places it after the left padding and border.
            IArea area = (IArea)this.element;
            height = area.getHeight();
            width = area.getWidth();
            horizontal:
            {
               leftAligned:
               {
                  switch (this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getAlign().getValue())
                  {
                     case 2:
                        break;
                     case 3:
                        x = context.getX() + (this.cellWidth - cellPadding.getRight() - 
                           width - rightBorder);
                        if (mode == 0)
                        {
                           break;
                        }
                        break horizontal;
                     default:
                        break leftAligned;
                  }
                  x = context.getX() + (this.cellWidth - width) / 2f;
                  if (mode != 0)
                  {
                     break horizontal;
                  }
               }
               x = context.getX() + cellPadding.getLeft() + 
                  leftBorder;
            }
            vertical:
            {
               alignedBelowTop:
               {
                  // Vertical placement by the VAlign value. Value 2 centres the area in
                  // cellHeight, value 3 puts its bottom against the bottom padding and border, and
                  // any other value puts it below the top padding and border. All three positions
                  // also add the cell spacing and the table's top border.
                  switch (this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getVAlign().getValue())
                  {
                     case 2:
                        break;
                     case 3:
                        y = context.getY() + cellSpacing + (this.cellHeight - 
                           cellPadding.getBottom() - height - bottomBorder) + 
                           tableBorder;
                        if (mode == 0)
                        {
                           break;
                        }
                        break alignedBelowTop;
                     default:
                        break vertical;
                  }
                  y = context.getY() + cellSpacing + (this.cellHeight - height) / 
                     2f + tableBorder;
                  if (mode == 0)
                  {
                     break vertical;
                  }
               }
               break position;
            }
            y = context.getY() + cellPadding.getTop() + cellSpacing + 
               topBorder + tableBorder;
         }
         // Imported page content is drawn through its own offsets. These are reset to 0
         // afterwards, so a later draw of the same object starts unshifted.
         if (this.element instanceof ImportedPageArea)
         {
            ImportedPageArea pageArea = 
               (ImportedPageArea)this.element;
            pageArea.setOffsetX(x);
            pageArea.setOffsetY(y);
            this.element.draw(context.getWriter());
            pageArea.setOffsetX(0f);
            pageArea.setOffsetY(0f);
            if (mode != 0)
            {
               break drawElement;
            }
         }
         if (this.element instanceof ImportedPageData)
         {
            ImportedPageData data = 
               (ImportedPageData)this.element;
            data.setOffsetX(x);
            data.setOffsetY(y);
            this.element.draw(context.getWriter());
            data.setOffsetX(0f);
            data.setOffsetY(0f);
            if (mode == 0)
            {
               context.getWriter().setDimensionsShift(x, y, width, height);
               this.element.draw(context.getWriter());
               context.getWriter().resetDimensions();
            }
         }
         else
         {
            // Other elements are drawn inside a writer dimension shift set to the computed box.
            // The shift is reset straight after, so following cells are unaffected.
            context.getWriter().setDimensionsShift(x, y, width, height);
            this.element.draw(context.getWriter());
            context.getWriter().resetDimensions();
         }
      }
      // Text is drawn after the element. The underline switch has only a default branch, so its
      // body always runs.
      if (this.getTextLines3() != null)
      {
         context.getWriter().setTextMode();
         boolean rightToLeft = false;
         drawText:
         switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
            this.rowIndex].getStyle().getUnderline().getValue())
         {
            default :
               // RightToLeft value 1 turns right-to-left drawing on. Value 2 turns it on only
               // under draw mode 0, and other values leave it off.
               switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                  this.rowIndex].getStyle().getRightToLeft().getValue())
               {
                  case 1:
                     rightToLeft = true;
                     break;
                  case 2:
                     rightToLeft = false;
                     if (mode == 0)
                     {
                        rightToLeft = true;
                     }
                     break;
                  default:
                     break;
               }
               topAligned:
               {
                  switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getStyle().getVAlign().getValue())
                  {
                     case 2:
                        break;
                     case 3:
                        // Bottom alignment, used only when some line is placed. The block height
                        // is the full required height when the lines run to the end, and
                        // getLinesHeight for this page's part otherwise. Example: cellHeight 60,
                        // block 24, bottom padding 3 and bottom border 1 give initialY 32, so the
                        // text is drawn at Y + spacing + table border + 32.
                        if (this.lastLine > 0)
                        {
                           float initialY = (this.lastLine == this.getTextLines3().size() ? 
                              this.cellHeight - this.getTextLines3().getRequiredHeight(0) : 
                              this.cellHeight - this.getLinesHeight(this.firstLine, 
                              this.lastLine)) - cellPadding.getBottom() - bottomBorder;
                           this.getTextLines3().drawLines(context.getWriter(), 
                              context.getX() + cellPadding.getLeft() + leftBorder, 
                              initialY + (context.getY() + cellSpacing) + 
                              tableBorder, 
                              this.row.getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getAlign(), 
                              this.row.getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getTextColor(), 
                              null, 0.0f, 
                              this.isEnabled(this.row.getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getUnderline()), 
                              this.firstLine, this.lastLine, rightToLeft, 
                              false);
                           if (mode == 0)
                           {
                              break;
                           }
                        }
                        break drawText;
                     default:
                        break topAligned;
                  }
                  // Centred text starts at half of cellHeight minus half the block height,
                  // ignoring padding. With cellHeight 60 and a block of 24, it starts 18 below Y
                  // plus spacing and table border. Nothing is drawn when lastLine is 0.
                  if (this.lastLine <= 0)
                  {
                     break drawText;
                  }
                  float initialY = this.lastLine == this.getTextLines3().size() ? 
                     this.cellHeight / 2f - this.getTextLines3().getRequiredHeight(0) / 2f : 
                     this.cellHeight / 2f - this.getLinesHeight(this.firstLine, 
                     this.lastLine) / 2f;
                  this.getTextLines3().drawLines(context.getWriter(), 
                     context.getX() + cellPadding.getLeft() + leftBorder, 
                     initialY + (context.getY() + cellSpacing) + 
                     tableBorder, 
                     this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getAlign(), 
                     this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getTextColor(), 
                     null, 0.0f, 
                     this.isEnabled(this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getUnderline()), 
                     this.firstLine, this.lastLine, rightToLeft, false);
                  if (mode != 0)
                  {
                     break drawText;
                  }
               }
               // Top alignment, the default for other VAlign values, starts the text under the top
               // padding and border.
               if (this.lastLine > 0)
               {
                  this.getTextLines3().drawLines(context.getWriter(), 
                     context.getX() + cellPadding.getLeft() + leftBorder, 
                     context.getY() + cellPadding.getTop() + cellSpacing + 
                     topBorder + tableBorder, this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getStyle().getAlign(), 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getStyle().getTextColor(), null, 0.0f, 
                     this.isEnabled(this.getRow().getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getStyle().getUnderline()), this.firstLine, this.lastLine, rightToLeft, 
                     false);
               }
               break;
         }
      }
      // Together with the earlier shift, X moves by the spacing, the width and, before column 0,
      // the table's left border.
      context.setX(context.getX() + this.getWidth());
   }

   /**
    * Tagged counterpart of drawContent. It builds or reuses the cell's structure element under
    * container, attaches the content element's tag to it, draws the element and text at the same
    * positions, and marks the cell as tagWritten. A cell whose tag is not a structure element is
    * drawn as an Artifact, with the document's tagging suspended. The flow described follows a
    * non-zero draw mode.
    */
   void drawTagged(RenderContext context, int column, 
      StructureElement container)
   {
      int mode = TaggablePageElement.getDrawMode();
      // Records a tag the element already has, before this method attaches its own.
      if (this.contentTag == null && this.element != null && 
         this.element.isTaggable())
      {
         this.contentTag = 
            ((TaggablePageElement)this.element).getTag();
      }
      PageWriter writer = context.getWriter();
      StructureElement cell;
      // Structure work happens only when the document carries tag options. Otherwise cell stays
      // null and only the drawing follows.
      if (writer.getDocument().getTag() != null)
      {
         if (this.tag == null)
         {
            // The new cell element is a table data cell for a body table with data rows, and a
            // table header otherwise. It is stored as this.tag only when the row has a tag;
            // without one, a fresh element is created on every draw.
            cell = new StructureElement(this.row.getTable().isBody() && 
               this.row.getTable().isDataRows() ? TagType.getTableDataCell() : 
               TagType.getTableHeader(), true);
            cell.setCompleted(false);
            cell.setParent(container);
            cell.setOrder(this.tagOrder);
            writer.getDocument().getStructureTree().add(cell);
            cell.addCellAttributes(context, this, false);
            if (this.row.getTag() != null)
            {
               this.setTag(cell);
            }
         }
         else if (this.tag.isStructureElement())
         {
            cell = (StructureElement)this.tag;
            // A reused structure element is added to the tree and given attributes only while
            // isWritten() is false, so repeated draws do not add it again.
            if (!cell.isWritten())
            {
               if (cell.getParent() == null)
               {
                  cell.setParent(container);
               }
               writer.getDocument().getStructureTree().add(cell);
               cell.addCellAttributes(context, this, false);
            }
         }
         else
         {
            // Artifact tags get no structure element.
            cell = null;
         }
         content:
         {
            // The element's tag is attached under the cell. If the element had no tag of its own,
            // a new child tag is attached. If its own tag is a structure element not yet in the
            // content map, that tag is passed along. The second argument is true for anything
            // other than body data rows.
            if (this.element != null && this.element.isTaggable() && (this.
               tag == null || 
               this.tag.isStructureElement()))
            {
               if (this.contentTag == null)
               {
                  ((TaggablePageElement)this.element).attachTag(cell, 
                     !this.row.getTable().isBody() || !this.row.getTable().isDataRows(), 
                     null, this.tagWritten);
                  if (mode != 0)
                  {
                     break content;
                  }
               }
               if (!this.contentTag.isStructureElement() || writer.getDocument().
                  getStructureTree().getContentMap().containsKey(
                  this.contentTag))
               {
                  break content;
               }
               ((TaggablePageElement)this.element).attachTag(cell, 
                  !this.row.getTable().isBody() || !this.row.getTable().isDataRows(), 
                  (StructureElement)this.contentTag, this.tagWritten);
               if (mode != 0)
               {
                  break content;
               }
            }
            // Reached when the element itself was not tagged above, for example a non-taggable
            // Group. Each taggable member of that Group is then attached to the cell.
            if (this.element instanceof Group)
            {
               for (int i = 0; i < ((Group)this.element)
                  .getElements().size(); i++)
               {
                  PageElement elem = 
                     ((Group)this.element)
                     .getPageElement(i);
                  if (elem.isTaggable() && 
                     (this.getTag() == null || 
                     this.getTag().isStructureElement()))
                  {
                     ((TaggablePageElement)elem).attachTag(cell, 
                        !this.row.getTable().isBody() || !this.row.getTable().isDataRows(), 
                        null, this.tagWritten);
                  }
                  if (mode == 0)
                  {
                     break;
                  }
               }
            }
         }
      }
      else
      {
         cell = null;
      }
      CellPadding cellPadding = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getPadding();
      float leftBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getWidth();
      float rightBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getRight().getWidth();
      float topBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth();
      float bottomBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth();
      float tableBorder = context.getTable().getBorder().getTop().getWidth();
      float tableLeftBorder = column == 0 ? context.getTable().getBorder().getLeft().getWidth() : 0.0f;
      float cellSpacing = this.getCellSpacing2();
      // Same x shift as drawContent: the table's left border before column 0, then the spacing.
      context.setX(tableLeftBorder + context.getX() + cellSpacing);
      TagOptions options;
      if (this.element != null)
      {
         float contentX;
         float contentY;
         float contentHeight;
         float contentWidth;
         position:
         {
            if (!(this.element instanceof IArea))
            {
               contentX = context.getX() + cellPadding.getLeft() + 
                  leftBorder;
               contentY = context.getY() + cellPadding.getTop() + 
                  topBorder;
               // Unlike drawContent, the inner height here comes from getHeight(), the spanned row
               // height, rather than from cellHeight.
               contentHeight = this.getHeight() - 
                  (cellPadding.getTop() + cellPadding.getBottom()) - 
                  (topBorder + bottomBorder);
               contentWidth = this.getWidth() - 
                  (cellPadding.getLeft() + cellPadding.getRight()) - 
                  (leftBorder + rightBorder);
               if (mode != 0)
               {
                  break position;
               }
            }
            IArea area = (IArea)this.element;
            contentHeight = area.getHeight();
            contentWidth = area.getWidth();
            horizontal:
            {
               leftAligned:
               {
                  switch (this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getAlign().getValue())
                  {
                     case 2:
                        break;
                     case 3:
                        contentX = context.getX() + 
                           (this.getWidth() - cellPadding.getRight() - 
                           contentWidth - rightBorder);
                        if (mode == 0)
                        {
                           break;
                        }
                        break horizontal;
                     default:
                        break leftAligned;
                  }
                  contentX = context.getX() + 
                     (this.getWidth() - contentWidth) / 2f;
                  if (mode != 0)
                  {
                     break horizontal;
                  }
               }
               contentX = context.getX() + cellPadding.getLeft() + 
                  leftBorder;
            }
            vertical:
            {
               alignedBelowTop:
               {
                  switch (this.row.getTable().getCellLayouts()[this.
                     getColumnIndex()][this.rowIndex].getStyle().getVAlign().getValue())
                  {
                     case 2:
                        break;
                     case 3:
                        contentY = context.getY() + cellSpacing + 
                           (this.cellHeight - cellPadding.getBottom() - 
                           contentHeight - bottomBorder) + tableBorder;
                        if (mode == 0)
                        {
                           break;
                        }
                        break alignedBelowTop;
                     default:
                        break vertical;
                  }
                  contentY = context.getY() + cellSpacing + 
                     (this.cellHeight - contentHeight) / 2f + tableBorder;
                  if (mode == 0)
                  {
                     break vertical;
                  }
               }
               break position;
            }
            contentY = context.getY() + cellPadding.getTop() + cellSpacing + 
               topBorder + tableBorder;
         }
         // The dimension shift is set before any artifact begins. It is reset only after the
         // element is drawn and its tags are cleared.
         context.getWriter().setDimensionsShift(contentX, contentY, 
            contentWidth, contentHeight);
         // For an Artifact tag, the document's tag options are saved in options and then set to
         // null, so the element draws without structure tags. They are restored at the end of the
         // method.
         if (context.getWriter().getDocument().getTag() != null && 
            this.tag != null && !this.tag.isStructureElement())
         {
            context.getWriter().setTextMode();
            ((Artifact)this.getTag()).begin(writer, 
               null, null, this, context, true);
            options = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
         }
         else
         {
            options = null;
         }
         this.element.draw(context.getWriter());
         clearTags:
         {
            // A tag attached only for this draw is removed from the element and from Group
            // members, so the next draw attaches a fresh one.
            if (this.contentTag == null && this.element.isTaggable())
            {
               ((TaggablePageElement)this.element).setTag(null);
               if (mode != 0)
               {
                  break clearTags;
               }
            }
            if (this.element instanceof Group)
            {
               for (int i = 0; i < ((Group)this.element).getElements()
                  .size(); i++)
               {
                  PageElement elem = ((Group)this.element).
                     getPageElement(i);
                  if (elem.isTaggable())
                  {
                     ((TaggablePageElement)elem).setTag(null);
                  }
                  if (mode == 0)
                  {
                     break;
                  }
               }
            }
         }
         context.getWriter().resetDimensions();
      }
      else
      {
         options = null;
      }
      if (this.getTextLines3() != null)
      {
         context.getWriter().setTextMode();
         // The artifact begins here when there was no element. If the element branch already began
         // it, the document tag is null and this step is skipped.
         if (context.getWriter().getDocument().getTag() != null && 
            this.tag != null && !this.tag.isStructureElement())
         {
            ((Artifact)this.getTag()).begin(writer, 
               null, null, this, context, true);
            options = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
         }
         AttributeTypeList attributes = null;
         StructureElement paragraph = null;
         paragraphTag:
         {
            if (writer.getDocument().getTag() != null)
            {
               // On a later draw of a cell whose row has a tag, Artifact.close(writer) is written
               // and no paragraph element is created, so paragraph and attributes stay null.
               if (this.tagWritten && this.row.getTag() != 
                  null)
               {
                  Artifact.close(writer);
                  if (mode != 0)
                  {
                     break paragraphTag;
                  }
               }
               // When the text lines need layout attributes, a paragraph element is built and
               // handed to drawTaggedLines together with an attribute list. Otherwise a paragraph
               // element is created and its marked content begun directly, leaving paragraph null.
               if (this.getTextLines3().requiresLayoutAttributes())
               {
                  paragraph = new StructureElement(TagType.getParagraph(), 
                     true);
                  paragraph.setCompleted(false);
                  AttributeObject layoutAttributes = new AttributeObject(
                     AttributeOwner.LAYOUT);
                  attributes = new AttributeTypeList(1);
                  attributes.add(layoutAttributes);
                  // The attributes filled from this cell go on the paragraph. The list passed to
                  // drawTaggedLines holds a separate layout object that is not filled here.
                  AttributeObject cellAttributes = new AttributeObject(layoutAttributes.
                     getOwner());
                  cellAttributes.fillLayout(context, this, true);
                  paragraph.getAttributeLists().add(cellAttributes);
                  paragraph.setOrder(this.tagOrder);
                  paragraph.setParent(cell);
               }
               else
               {
                  StructureElement textParagraph = new StructureElement(TagType.getParagraph(), true);
                  textParagraph.setCompleted(false);
                  textParagraph.setOrder(this.tagOrder);
                  textParagraph.setParent(cell);
                  textParagraph.addParagraphAttributes(context, this);
                  textParagraph.beginMarkedContent(writer, this);
               }
            }
         }
         boolean rightToLeft = false;
         switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
            this.rowIndex].getStyle().getUnderline().getValue())
         {
            default :
               switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                  this.rowIndex].getStyle().getRightToLeft().getValue())
               {
                  case 1:
                     rightToLeft = true;
                     break;
                  case 2:
                     rightToLeft = false;
                     if (mode == 0)
                     {
                        rightToLeft = true;
                     }
                     break;
                  default:
                     break;
               }
               textDrawn:
               {
                  topAligned:
                  {
                     switch (this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                        this.rowIndex].getStyle().getVAlign().getValue())
                     {
                        case 2:
                           break;
                        case 3:
                        {
                           // Uses the same bottom, centre and top placements as drawContent, drawn
                           // through drawTaggedLines with the paragraph and attributes chosen
                           // above.
                           float initialY = (this.lastLine == this.getTextLines3().size() ? 
                              this.cellHeight - this.getTextLines3().getRequiredHeight(0) : this.cellHeight - 
                              this.getLinesHeight(this.firstLine, this.lastLine)) - cellPadding.getBottom() - bottomBorder;
                           this.getTextLines3().drawTaggedLines(context.getWriter(), 
                              context.getX() + cellPadding.getLeft() + leftBorder, 
                              initialY + (context.getY() + cellSpacing) + tableBorder, 
                              this.row.getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getAlign(), 
                              this.row.getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null, 0.0f, 
                              this.isEnabled(this.getRow().getTable().getCellLayouts()[this.
                              getColumnIndex()][this.rowIndex].getStyle().getUnderline()), 
                              this.firstLine, this.lastLine, rightToLeft, false, paragraph, attributes, null, false);
                           if (mode == 0)
                           {
                              break;
                           }
                           break textDrawn;
                        }
                        default:
                           break topAligned;
                     }
                     float initialY = this.lastLine == this.getTextLines3().size() ? 
                        this.cellHeight / 2f - this.getTextLines3().getRequiredHeight(0) / 2f : 
                        this.cellHeight / 2f - this.getLinesHeight(this.firstLine, 
                        this.lastLine) / 2f;
                     this.getTextLines3().drawTaggedLines(context.getWriter(), 
                        context.getX() + cellPadding.getLeft() + leftBorder, 
                        initialY + (context.getY() + cellSpacing) + tableBorder, 
                        this.row.getTable().getCellLayouts()[this.
                        getColumnIndex()][this.rowIndex].getStyle().getAlign(), 
                        this.row.getTable().getCellLayouts()[this.
                        getColumnIndex()][this.rowIndex].getStyle().getTextColor(), 
                        null, 0.0f, 
                        this.isEnabled(this.getRow().getTable().getCellLayouts()[this.
                        getColumnIndex()][this.rowIndex].getStyle().getUnderline()), 
                        this.firstLine, this.lastLine, rightToLeft, false, paragraph, attributes, null, false);
                     if (mode != 0)
                     {
                        break textDrawn;
                     }
                  }
                  this.getTextLines3().drawTaggedLines(context.getWriter(), 
                     context.getX() + cellPadding.getLeft() + leftBorder, 
                     context.getY() + cellPadding.getTop() + cellSpacing + topBorder + tableBorder, 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][this.rowIndex].getStyle().getAlign(), 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), 
                     null, 0.0f, this.isEnabled(this.getRow().getTable().getCellLayouts()[this.getColumnIndex()][this.
                     rowIndex].getStyle().getUnderline()), this.firstLine, this.lastLine, 
                     rightToLeft, false, paragraph, attributes, null, false);
               }
               // Closes the marked content opened for the paragraph or the lines.
               if (writer.getDocument().getTag() != null)
               {
                  writer.endMarkedContent();
               }
               break;
         }
      }
      context.setX(context.getX() + this.cellWidth);
      // Set unconditionally, even when the document is not tagged.
      this.tagWritten = true;
      // Ends the artifact and restores the saved tag options. This happens only after both the
      // element and the text have been drawn inside the artifact.
      if (options != null && this.tag != null && !this.tag.isStructureElement())
      {
         Tag.end(context.getWriter());
         context.getWriter().getDocument().setTag(options);
      }
   }

   /**
    * Fills the cell background and records its four border segments in the BorderLine fields
    * without stroking them. It sets cellHeight, so it must run before drawContent or drawTagged
    * for the same page. The flow described follows layout mode 0.
    */
   void drawBorderLines(RenderContext context, int column, Integer smallestRowToLayout)
   {
      int mode = TaggablePageElement.getLayoutMode();
      Color color = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getStyle().getBackgroundColor();
      // A fixed height takes priority over the spanned calculation.
      this.cellHeight = this.getFixedHeight() != Float.MIN_VALUE ? 
         this.getFixedHeight() : this.calculateSpannedHeight(context, smallestRowToLayout);
      // Spacing here comes from the context table's getCellSpacing, while the content methods use
      // the row table's getSpacing.
      float cellSpacing = context.getTable().getCellSpacing();
      float leftBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getWidth();
      float rightBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getRight().getWidth();
      float topBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth();
      float bottomBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth();
      float tableTopBorder = context.getTable().getBorder().getTop().getWidth();
      context.setX((column == 0 ? context.getTable().getBorder().getLeft().getWidth() : 0.0f) + 
         (context.getX() + cellSpacing));
      // Graphics mode is entered only when there is a background, or at least one border style
      // other than none.
      if (color != null || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getRight().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getTop().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getBottom().
         getLineStyle().equals(LineStyle.getNone()))
      {
         context.getWriter().setGraphicsMode();
      }
      if (color != null)
      {
         context.getWriter().setFillColor(color);
         if (!this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getLeft().
            getLineStyle().equals(LineStyle.getNone()))
         {
            // When there is a left border style, the fill starts after the left border width. It
            // also stops before the right border width when a right border style is set. Example:
            // cellWidth 100, left 2 and right 3 give a fill from X + 2 that is 95 wide. Without a
            // left border style, the whole cell is filled.
            float width = this.cellWidth - leftBorder;
            float fillWidth = !this.row.getTable().getCellLayouts()[
               this.getColumnIndex()][this.rowIndex].getBorder().
               getRight().getLineStyle().equals(
               LineStyle.getNone()) ? width - rightBorder : width;
            context.getWriter().write_re(context.getX() + leftBorder, context.getY() + cellSpacing + 
               tableTopBorder, fillWidth, this.cellHeight);
            if (mode != 0)
            {
               Resource.setMode(Resource.getDefaultOffset() + 1);
               context.getWriter().write_re(context.getX(), context.getY() + cellSpacing + 
                  tableTopBorder, this.cellWidth, this.cellHeight);
            }
         }
         else
         {
            context.getWriter().write_re(context.getX(), context.getY() + cellSpacing + tableTopBorder, 
               this.cellWidth, this.cellHeight);
         }
         context.getWriter().write_f();
      }
      // Each segment runs along the centre of its stroke. The left one sits at X plus half the
      // left width, and the right one half the right width inside X plus the width. Top and bottom
      // each sit half their width inside the cell edges. With X at 100 and a left width of 2, the
      // line is at 101, so the stroke covers 100 to 102.
      this.leftBorder = new BorderLine(context.getX() + leftBorder / 2f, 
         context.getY() + tableTopBorder, context.getX() + leftBorder / 2f, 
         context.getY() + tableTopBorder + this.cellHeight, 
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getWidth(), this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getColor(), this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getLineStyle());
      this.rightBorder = new BorderLine(context.getX() - rightBorder / 2f + 
            this.getWidth(), context.getY() + tableTopBorder, context.getX() - 
            rightBorder / 2f + this.getWidth(), 
            context.getY() + tableTopBorder + this.cellHeight, 
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getRight().
            getWidth(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getRight().
            getColor(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getRight().
            getLineStyle());
      this.topBorder = new BorderLine(context.getX(), context.getY() + topBorder / 2f + 
            tableTopBorder, context.getX() + this.getWidth(), context.getY() + 
            topBorder / 2f + tableTopBorder, 
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getTop().
            getWidth(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getTop().
            getColor(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getTop().
            getLineStyle());
      this.bottomBorder = new BorderLine(context.getX(), context.getY() + this.cellHeight - 
            bottomBorder / 2f + tableTopBorder, context.getX() + 
            this.getWidth(), context.getY() + this.cellHeight - 
            bottomBorder / 2f + tableTopBorder, 
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getBottom().
            getWidth(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getBottom().
            getColor(), this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getBottom().
            getLineStyle());
      // X moves by the table spacing, the width and, before column 0, the table's left border.
      context.setX(context.getX() + this.getWidth());
   }

   void setLeftBorder(BorderLine line)
   {
      this.leftBorder = line;
   }

   /**
    * Replaces the wrapped lines directly. computeRequiredHeight uses this setter after wrapping.
    */
   void setTextLines(TextLineList textLines)
   {
      this.textLines = textLines;
   }

   /**
    * Sets the text without clearing textLines or raising table flags, unlike setText.
    */
   void setTextString(String text)
   {
      this.text = text;
   }

   /**
    * An artifact cell takes the own-row-height path in calculateSpannedHeight and is left out of
    * the splitting sums.
    */
   void setArtifact(boolean artifact)
   {
      this.artifact = artifact;
   }

   /**
    * Any value other than 1 counts as disabled.
    */
   boolean isEnabled(InheritableBoolean value)
   {
      return value.getValue() == 1;
   }

   void setLayoutWidth(float width)
   {
      this.layoutWidth = width;
   }

   /**
    * Sets the span without raising any table change flag, unlike setRowSpan.
    */
   void setRowSpanRaw(int rowSpan)
   {
      this.rowSpan = rowSpan;
   }

   /**
    * Draws the cell as a single rectangle, using only the left border's width, style and colour
    * for all four sides, and fills it with the background colour if one is set. Like the other
    * border passes, it sets cellHeight first. The flow described follows a non-zero draw mode.
    */
   void drawRectBorder(RenderContext context, int column, 
      Integer smallestRowToLayout)
   {
      int mode = TaggablePageElement.getDrawMode();
      Color color = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getStyle().getBackgroundColor();
      this.cellHeight = this.getFixedHeight() != Float.MIN_VALUE ? this.getFixedHeight() : 
         this.calculateSpannedHeight(context, smallestRowToLayout);
      float leftBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getWidth();
      Color borderColor = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getColor();
      float cellSpacing = context.getTable().getCellSpacing();
      float tableTopBorder = context.getTable().getBorder().getTop().getWidth();
      context.setX((column == 0 ? context.getTable().getBorder().getLeft().getWidth() : 0.0f) + 
         (context.getX() + cellSpacing));
      if (leftBorder > 0.0f || color != null)
      {
         context.getWriter().setGraphicsMode();
         int fill;
         int stroke;
         // Chooses how to paint. Fill and stroke are both used when there is a left border width
         // and a background colour. Stroke alone is used with a width and no colour, and fill
         // alone with a colour and no width.
         paintModes:
         {
            if (leftBorder > 0.0f && color != null)
            {
               context.getWriter().setLineWidth(leftBorder);
               context.getWriter().setLineStyle(
                  this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                  this.rowIndex].getBorder().getLeft().getLineStyle());
               fill = 1;
               stroke = 1;
               if (mode != 0)
               {
                  break paintModes;
               }
            }
            if (leftBorder > 0.0f && color == null)
            {
               context.getWriter().setLineWidth(leftBorder);
               context.getWriter().setLineStyle(
                  this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                  this.rowIndex].getBorder().getLeft().getLineStyle());
               fill = 0;
               stroke = 1;
               if (mode == 0)
               {
                  fill = 1;
                  stroke = 0;
               }
            }
            else
            {
               fill = 1;
               stroke = 0;
            }
         }
         // The fill colour is set whenever fill is 1, whether or not stroking is chosen as well.
         if (fill == 1 && stroke == 1 || fill == 1)
         {
            context.getWriter().setFillColor(color);
         }
         if (!this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getLeft().
            getLineStyle().equals(LineStyle.getNone()) && 
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getLeft().
            getWidth() != 0.0f)
         {
            context.getWriter().setStrokeColor(borderColor);
            // The rectangle is inset by half the line width, so the stroke stays inside the cell.
            // Example: X 50, width 100, cellHeight 40 and line width 2 give a rectangle at X 51
            // measuring 98 by 38, with the stroke covering 50 to 150.
            context.getWriter().write_re(context.getX() + leftBorder / 2f, 
               context.getY() + cellSpacing + leftBorder / 2f + tableTopBorder, 
               this.getWidth() - leftBorder, this.cellHeight - leftBorder);
            // The path is ended with write_b_ for fill and stroke, write_f for fill only, or
            // write_s_ for stroke only. The method then returns after moving X past the cell.
            if (fill != 0)
            {
               if (stroke != 0)
               {
                  context.getWriter().write_b_();
                  if (mode != 0)
                  {
                     context.setX(context.getX() + this.getWidth());
                     return;
                  }
               }
               context.getWriter().write_f();
               if (mode != 0)
               {
                  context.setX(context.getX() + this.getWidth());
                  return;
               }
            }
            context.getWriter().write_s_();
            if (mode != 0)
            {
               context.setX(context.getX() + this.getWidth());
               return;
            }
         }
         // When there is no drawable left border, the background alone is filled, sized from
         // getWidth() and getHeight().
         if (color != null)
         {
            context.getWriter().write_re(context.getX() + leftBorder / 2f, 
               context.getY() + cellSpacing + leftBorder / 2f + tableTopBorder, 
               this.getWidth() - leftBorder / 2f, this.getHeight() - leftBorder);
            context.getWriter().write_f();
         }
      }
      context.setX(context.getX() + this.getWidth());
   }

   void setRightBorder(BorderLine line)
   {
      this.rightBorder = line;
   }

   void setAllLinesFit(boolean value)
   {
      this.allLinesFit = value;
   }

   boolean isArtifact()
   {
      return (this.artifact);
   }

   /**
    * Returns the height the cell's content needs, including padding and vertical borders. It
    * recomputes the height only when measure is true; otherwise it returns the cached value.
    * Measuring wraps the text into textLines at the current cellWidth and resets the line range to
    * all lines. The flow described follows layout mode 0.
    */
   float computeRequiredHeight(boolean measure)
   {
      float height = 0;
      int mode = TaggablePageElement.getLayoutMode();
      if (measure)
      {
         CellStyle cellStyle = this.row.getTable().getCellLayouts()[this.getColumnIndex()][
            this.rowIndex].getStyle();
         CellPadding cellPadding = this.row.getTable().getCellLayouts()[this.getColumnIndex()][
            this.rowIndex].getPadding();
         float topPadding = cellPadding.getTop();
         float bottomPadding = cellPadding.getBottom();
         float leftPadding = cellPadding.getLeft();
         float rightPadding = cellPadding.getRight();
         float elementHeight;
         measureElement:
         {
            // Element height: an IArea uses its own height plus padding and borders. A BarCode or
            // Chart that is not an IArea adds its y position as well, so an element offset down
            // the cell needs more room. Other elements count as 0.
            if (this.element != null)
            {
               if (this.element instanceof IArea)
               {
                  elementHeight = ((IArea)this.element).getHeight() + topPadding + bottomPadding + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getTop().getWidth() + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getBottom().getWidth();
                  if (mode == 0)
                  {
                     break measureElement;
                  }
               }
               else
               {
                  elementHeight = 0.0f;
               }
               if (this.element instanceof BarCode)
               {
                  BarCode barCode = (BarCode)this.element;
                  float y = barCode.getY();
                  elementHeight = barCode.getHeight() + y + topPadding + bottomPadding + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getTop().getWidth() + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getBottom().getWidth();
                  if (mode == 0)
                  {
                     break measureElement;
                  }
               }
               if (this.element instanceof Chart)
               {
                  Chart chart = (Chart)this.element;
                  float y = chart.getY();
                  elementHeight = chart.getHeight() + y + topPadding + bottomPadding + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getTop().getWidth() + 
                     this.row.getTable().getCellLayouts()[this.getColumnIndex()][
                     this.rowIndex].getBorder().getBottom().getWidth();
               }
            }
            else
            {
               elementHeight = 0.0f;
            }
         }
         if (this.text != null)
         {
            // The wrap width is cellWidth minus the left and right padding and borders, so
            // cellWidth must be computed first. Example: a cell 100 wide with padding 4 on each
            // side and borders of 1 wraps its lines at 90.
            float width = this.cellWidth - leftPadding - rightPadding - 
               this.row.getTable().getCellLayouts()[this.getColumnIndex()][
               this.rowIndex].getBorder().getLeft().getWidth() - 
               this.row.getTable().getCellLayouts()[this.getColumnIndex()][
               this.rowIndex].getBorder().getRight().getWidth();
            this.setLayoutWidth(width);
            this.setTextLines(cellStyle.getFont().getTextLines(this.text.toCharArray(), width, 
               cellStyle.getFontSize()));
            // AutoLeading value 1 turns auto leading on and value 2 turns it off; other values
            // leave the text lines' default.
            switch (cellStyle.getAutoLeading().getValue())
            {
               case 1:
                  this.getTextLines3().setAutoLeading(true);
                  break;
               case 2:
                  this.getTextLines3().setAutoLeading(false);
                  if (mode != 0)
                  {
                     this.getTextLines3().setAutoLeading(true);
                  }
                  break;
               default:
                  break;
            }
            // A leading of Float.MIN_VALUE means not set, which keeps the leading from the font
            // lines or from auto leading.
            if (cellStyle.getLeading() != Float.MIN_VALUE)
            {
               this.getTextLines3().setLeading(cellStyle.getLeading());
            }
            this.getTextLines3().setParagraphIndent(cellStyle.getParagraphIndent());
            this.getTextLines3().setParagraphSpacing(cellStyle.getParagraphSpacing());
            // The whole text is selected for measuring. layoutText and fitLines later narrow the
            // range for each page.
            this.firstLine = 0;
            this.lastLine = this.getTextLines3().size();
            height = this.getTextLines3().getRequiredHeight(0) + topPadding + bottomPadding + 
               this.row.getTable().getCellLayouts()[this.getColumnIndex()][
               this.rowIndex].getBorder().getTop().getWidth() + 
               this.row.getTable().getCellLayouts()[this.getColumnIndex()][
               this.rowIndex].getBorder().getBottom().getWidth();
         }
         // The larger of the text height and the element height is kept (under layout mode 0), so
         // a cell holding both is sized by the taller one.
         if (height >= elementHeight)
         {
            this.requiredHeight = height;
            if (mode != 0)
            {
               this.requiredHeight = elementHeight;
            }
         }
         else
         {
            this.requiredHeight = elementHeight;
         }
      }
      // Without measuring, the cached value is returned unchanged.
      return this.requiredHeight;
   }

   String getTextString()
   {
      return this.text;
   }

   void setCellWidth(float cellWidth)
   {
      this.cellWidth = cellWidth;
   }

   void setFirstLine(int firstLine)
   {
      this.firstLine = firstLine;
   }

   /**
    * Fills the background and strokes each side separately with its own width, style and colour.
    * Unlike drawBorderLines, which only records segments, this method draws them. It sets
    * cellHeight first.
    */
   void drawBorderFrames(RenderContext context, int column, 
      Integer smallestRowToLayout)
   {
      int mode = TaggablePageElement.getLayoutMode();
      Color color = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getStyle().getBackgroundColor();
      this.cellHeight = this.getFixedHeight() != Float.MIN_VALUE ? this.getFixedHeight() : 
         this.calculateSpannedHeight(context, smallestRowToLayout);
      float cellSpacing = context.getTable().getCellSpacing();
      float leftBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getLeft().getWidth();
      float rightBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getRight().getWidth();
      float topBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getTop().getWidth();
      float bottomBorder = 
         this.row.getTable().getCellLayouts()[this.getColumnIndex()][
         this.rowIndex].getBorder().getBottom().getWidth();
      float tableTopBorder = context.getTable().getBorder().getTop().getWidth();
      context.setX((column == 0 ? context.getTable().getBorder().getLeft().getWidth() : 0.0f) + 
         (context.getX() + cellSpacing));
      if (color != null || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getRight().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getTop().
         getLineStyle().equals(LineStyle.getNone()) || 
         !this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getBottom().
         getLineStyle().equals(LineStyle.getNone()))
      {
         context.getWriter().setGraphicsMode();
      }
      if (color != null)
      {
         context.getWriter().setFillColor(color);
         // The fill is inset by half the left and top widths. It is shortened by half the right
         // width, and by half the top and bottom widths. Example: X 0, width 100, all borders 2
         // and cellHeight 40 give a rectangle at x 1 that is 99 wide and 38 high.
         context.getWriter().write_re(context.getX() + leftBorder / 2f, 
            context.getY() + cellSpacing + tableTopBorder + 
            topBorder / 2f, 
            this.getWidth() - rightBorder / 2f, this.cellHeight - 
            bottomBorder / 2f - topBorder / 2f);
         context.getWriter().write_f();
      }
      // Line width and style are set before each side's check, even for a side that is then
      // skipped.
      context.getWriter().setLineWidth(leftBorder);
      context.getWriter().setLineStyle(
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getLineStyle());
      // A side is stroked only when its style is not none and its width is not 0. Each side is its
      // own write_m_ and write_l_ path, ended by write_S.
      if (!this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getLineStyle().equals(LineStyle.getNone()) && 
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getLeft().
         getWidth() != 0f)
      {
         context.getWriter().setStrokeColor(
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getLeft().
            getColor());
         // The left side runs at X plus half its width, from the top of the cell (after spacing
         // and the table's top border) down by cellHeight.
         context.getWriter().write_m_(context.getX() + leftBorder / 2f, 
            context.getY() + cellSpacing + tableTopBorder);
         context.getWriter().write_l_(context.getX() + leftBorder / 2f, 
            context.getY() + cellSpacing + tableTopBorder + 
            this.cellHeight);
         context.getWriter().write_S();
      }
      context.getWriter().setLineWidth(rightBorder);
      context.getWriter().setLineStyle(
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getRight().
         getLineStyle());
      if (!this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getRight().
         getLineStyle().equals(LineStyle.getNone()) && 
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getRight().
         getWidth() != 0f)
      {
         context.getWriter().setStrokeColor(
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getRight().
            getColor());
         // The right side sits half its width inside X plus the cell width.
         context.getWriter().write_m_(context.getX() - rightBorder / 2f + 
            this.getWidth(), context.getY() + cellSpacing + tableTopBorder);
         context.getWriter().write_l_(context.getX() - rightBorder / 2f + 
            this.getWidth(), context.getY() + cellSpacing + tableTopBorder + 
            this.cellHeight);
         context.getWriter().write_S();
      }
      context.getWriter().setLineWidth(topBorder);
      context.getWriter().setLineStyle(
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getTop().
         getLineStyle());
      if (!this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getTop().
         getLineStyle().equals(LineStyle.getNone()) && 
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getTop().
         getWidth() != 0f)
      {
         context.getWriter().setStrokeColor(
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getTop().
            getColor());
         // The top and bottom sides run the full cell width, each half its width inside the cell's
         // top or bottom edge.
         context.getWriter().write_m_(context.getX(), context.getY() + topBorder / 2f + 
            cellSpacing + tableTopBorder);
         context.getWriter().write_l_(context.getX() + this.getWidth(), context.getY() + 
            topBorder / 2f + cellSpacing + tableTopBorder);
         context.getWriter().write_S();
      }
      context.getWriter().setLineWidth(bottomBorder);
      context.getWriter().setLineStyle(
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getBottom().
         getLineStyle());
      if (!this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getBottom().
         getLineStyle().equals(LineStyle.getNone()) && 
         this.row.getTable().getCellLayouts()[this.
         getColumnIndex()][this.rowIndex].getBorder().getBottom().
         getWidth() != 0f)
      {
         context.getWriter().setStrokeColor(
            this.row.getTable().getCellLayouts()[this.
            getColumnIndex()][this.rowIndex].getBorder().getBottom().
            getColor());
         context.getWriter().write_m_(context.getX(), context.getY() + this.cellHeight - 
            bottomBorder / 2f + cellSpacing + tableTopBorder);
         context.getWriter().write_l_(context.getX() + this.getWidth(), 
            cellSpacing + (context.getY() + this.cellHeight - bottomBorder / 2f) + 
            tableTopBorder);
         context.getWriter().write_S();
      }
      // X moves by cellWidth here, after the spacing and left border added above.
      context.setX(context.getX() + this.cellWidth);
      if (Resource.getMode() == 0)
      {
         TaggablePageElement.setLayoutMode(mode + 1);
      }
   }

   void setTopBorder(BorderLine line)
   {
      this.topBorder = line;
   }

   float getFixedHeight()
   {
      return (this.fixedHeight);
   }

   void setTextHeight(float textHeight)
   {
      this.textHeight = textHeight;
   }

   void setLastLine(int lastLine)
   {
      this.lastLine = lastLine;
   }

   void setBottomBorder(BorderLine line)
   {
      this.bottomBorder = line;
   }

   float getLayoutWidth()
   {
      return (this.layoutWidth);
   }

   void setColumnIndex(int columnIndex)
   {
      this.columnIndex = columnIndex;
   }

   PageElement getContentElement()
   {
      return (this.element);
   }

   void setRowIndex(int rowIndex)
   {
      this.rowIndex = rowIndex;
   }

   float getCellWidth()
   {
      return (this.cellWidth);
   }

   /**
    * Style getters return the cell's own override, or a default when no style exists. The defaults
    * are null for objects, Float.MIN_VALUE for numbers, TRUE for auto leading and INHERIT for the
    * other flags.
    */
   public TextAlign getAlign()
   {
      return this.style != null ? this.style.getAlign() : null;
   }

   public InheritableBoolean getAutoLeading()
   {
      return this.style != null ? this.style.getAutoLeading() : InheritableBoolean.TRUE;
   }

   public Color getBackgroundColor()
   {
      return this.style != null ? this.style.getBackgroundColor() : null;
   }

   /**
    * Created on demand and owned by the table, so reading the border also creates one. Use
    * peekBorder to check without creating.
    */
   public Border getBorder()
   {
      if (this.border == null)
      {
         this.border = new Border(this.row.getTable());
      }
      return this.border;
   }

   /**
    * Recomputes the table widths first when they are flagged dirty. Every cell layout lookup in
    * this class goes through here, so drawing can trigger that pass. peekColumnIndex reads the
    * field alone.
    */
   public int getColumnIndex()
   {
      if (this.row.getTable().isWidthDirty())
      {
         this.row.getTable().computeWidths();
      }
      return this.columnIndex;
   }

   public int getColumnSpan()
   {
      return this.columnSpan;
   }

   public PageElement getElement()
   {
      return this.element;
   }

   public Font getFont()
   {
      return this.style != null ? this.style.getFont() : null;
   }

   public float getFontSize()
   {
      return this.style != null ? this.style.getFontSize() : Float.MIN_VALUE;
   }

   /**
    * Brings widths and then heights up to date, widths first because text wraps at cellWidth. It
    * then sums the spanned rows.
    */
   public float getHeight()
   {
      if (this.row.getTable().isHeightDirty())
      {
         if (this.row.getTable().isWidthDirty())
         {
            this.row.getTable().computeWidths();
         }
         this.row.getTable().computeHeights();
      }
      return this.computeRowSpanHeight();
   }

   public float getLeading()
   {
      return this.style != null ? this.style.getLeading() : Float.MIN_VALUE;
   }

   /**
    * Created on demand and owned by the table. peekPadding returns the field without creating it.
    */
   public CellPadding getPadding()
   {
      if (this.padding == null)
      {
         this.padding = new CellPadding(this.row.getTable());
      }
      return this.padding;
   }

   public float getParagraphIndent()
   {
      return this.style != null ? this.style.getParagraphIndent() : Float.MIN_VALUE;
   }

   public float getParagraphSpacing()
   {
      return this.style != null ? this.style.getParagraphSpacing() : Float.MIN_VALUE;
   }

   public InheritableBoolean getRightToLeft()
   {
      return this.style != null ? this.style.getRightToLeft() : InheritableBoolean.INHERIT;
   }

   public Row2 getRow()
   {
      return this.row;
   }

   public int getRowSpan()
   {
      return this.rowSpan;
   }

   public boolean getSplittable()
   {
      return this.splittable;
   }

   public Tag getTag()
   {
      return this.tag;
   }

   public int getTagOrder()
   {
      return this.tagOrder;
   }

   public String getText()
   {
      return this.text;
   }

   public Color getTextColor()
   {
      return this.style != null ? this.style.getTextColor() : null;
   }

   public InheritableBoolean getUnderline()
   {
      return this.style != null ? this.style.getUnderline() : InheritableBoolean.INHERIT;
   }

   public VAlign getVAlign()
   {
      return this.style != null ? this.style.getVAlign() : null;
   }

   /**
    * Returns cellWidth, after a width pass if the table is flagged dirty.
    */
   public float getWidth()
   {
      if (this.row.getTable().isWidthDirty())
      {
         this.row.getTable().computeWidths();
      }
      return this.cellWidth;
   }

   float getTextHeight()
   {
      return (this.textHeight);
   }

   int getFirstLine()
   {
      return (this.firstLine);
   }

   int getLastLine()
   {
      return (this.lastLine);
   }

   boolean isAllLinesFit()
   {
      return (this.allLinesFit);
   }

   public TextLineList getTextLines3()
   {
      return (this.textLines);
   }

   BorderLine getLeftBorder()
   {
      return (this.leftBorder);
   }

   BorderLine getRightBorder()
   {
      return (this.rightBorder);
   }

   BorderLine getTopBorder()
   {
      return (this.topBorder);
   }

   BorderLine getBottomBorder()
   {
      return (this.bottomBorder);
   }

   /**
    * Sets cellWidth from the table columns. A single column gives that column's width. A span
    * gives the sum of each spanned column's width plus spacing, minus one spacing, skipping
    * columns past the end of the list. Example: columns of 80 and 60 with spacing 4 give 84 + 64 -
    * 4 = 144. The flow described follows a non-zero draw mode.
    */
   void computeWidth()
   {
      int mode = TaggablePageElement.getDrawMode();
      if (this.columnSpan == 1)
      {
         this.cellWidth = 
            this.row.getTable().getColumnList()
            .getColumn2(
            this.columnIndex).getWidth();
         if (mode != 0)
         {
            return;
         }
      }
      float cellWidth = 0;
      for (int i = this.columnIndex; i < this.columnIndex + 
         this.columnSpan && i < this.row.getTable().getColumnList().size(); i++)
      {
         cellWidth += 
            this.row.getTable().getColumnList()
            .getColumn2(i).
            getWidth() + 
            this.row.getTable().getSpacing();
         if (mode == 0)
         {
            break;
         }
      }
      this.cellWidth = (cellWidth - this.row.getTable().getSpacing());
   }

   /**
    * Sums the heights of the spanned rows from the stored row index, plus the spacing between
    * them; rows beyond the list count as 0. A rowSpan of 1 returns the row's own height. Example:
    * heights 20 and 30 with spacing 2 give 22 + 32 - 2 = 50.
    */
   float computeRowSpanHeight()
   {
      int mode = TaggablePageElement.getDrawMode();
      if (this.rowSpan != 1)
      {
         float spannedHeight = 0;
         for (int i = this.peekRowIndex(); i < this.peekRowIndex() +
            this.rowSpan; i++)
         {
            if (i < this.row.getTable().getRowList().size())
            {
               spannedHeight += 
                  this.row.getTable().getRowList().getRow2(i).getRowHeight() + 
                  this.row.getTable().getSpacing();
            }
            if (mode == 0)
            {
               break;
            }
         }
         return spannedHeight - this.row.getTable().getSpacing();
      }
      return this.row.getRowHeight();
   }

   /**
    * Appearance setters such as this one only drop the table's cell layout grid. They do not flag
    * height or layout changes.
    */
   public void setAlign(TextAlign align)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setAlign(align);
      this.row.getTable().setCellLayouts(null); 
   }

   /**
    * Setters that affect text wrapping or size flag layout and height changes, and also drop the
    * cell layout grid.
    */
   public void setAutoLeading(InheritableBoolean value)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setAutoLeading(value);
      this.row.getTable().setLayoutChanged(true); 
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(
         null); 
   }

   public void setBackgroundColor(Color backgroundColor)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setBackgroundColor(backgroundColor); 
      this.row.getTable().setCellLayouts(null); 
   }

   /**
    * A span change also flags span and structure changes on the table.
    */
   public void setColumnSpan(int columnSpan)
   {
      this.columnSpan = columnSpan;
      this.row.getTable().setLayoutChanged(true); 
      this.row.getTable().setSpanChanged(true); 
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setStructureChanged(true); 
   }

   /**
    * Flags layout and height changes but keeps the cell layout grid.
    */
   public void setElement(PageElement element)
   {
      this.element = element;
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
   }

   public void setFont(Font font)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setFont(font); 
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setFontSize(float fontSize)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setFontSize(fontSize);
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setLeading(float leading)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setLeading(leading);
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   /**
    * padding must be non-null. Its owner is set to the table before the flags are raised.
    */
   public void setPadding(CellPadding padding)
   {
      this.padding = padding;
      this.padding.setOwner(this.row.getTable());
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setParagraphIndent(float paragraphIndent)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setParagraphIndent(paragraphIndent);
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setParagraphSpacing(float paragraphSpacing)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setParagraphSpacing(paragraphSpacing);
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setRightToLeft(InheritableBoolean value)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setRightToLeft(value);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setRowSpan(int rowSpan)
   {
      this.rowSpan = rowSpan;
      this.row.getTable().setLayoutChanged(true); 
      this.row.getTable().setSpanChanged(true);
      this.row.getTable().setHeightChanged(true); 
      this.row.getTable().setStructureChanged(true); 
   }

   /**
    * Changes no table flag.
    */
   public void setSplittable(boolean splittable)
   {
      this.splittable = splittable;
   }

   /**
    * tag must be a StructureElement: it is cast to one and marked not completed.
    */
   public void setTag(Tag tag)
   {
      this.tag = tag;
      ((StructureElement)this.tag).setCompleted(false);
   }

   /**
    * Changes no table flag.
    */
   public void setTagOrder(int tagOrder)
   {
      this.tagOrder = tagOrder;
   }

   /**
    * Drops the wrapped lines, so the old text is not drawn until computeRequiredHeight builds new
    * ones.
    */
   public void setText(String text)
   {
      this.text = text;
      this.setTextLines(null);
      this.row.getTable().setLayoutChanged(true);
      this.row.getTable().setHeightChanged(true); 
   }

   public void setTextColor(Color textColor)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setTextColor(textColor);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setUnderline(InheritableBoolean value)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setUnderline(value);
      this.row.getTable().setCellLayouts(null); 
   }

   public void setVAlign(VAlign align)
   {
      if (this.style == null)
      {
         this.style = new CellStyle();
      }
      this.style.setVAlign(align);
      this.row.getTable().setCellLayouts(null); 
   }

   /**
    * Replaces the border object directly without raising table flags.
    */
   void setBorders(Border border)
   {
      this.border = border;
   }

   /**
    * Unlike getBorder, this may return null and never creates a border.
    */
   Border peekBorder()
   {
      return border;
   }

   /**
    * Unlike getPadding, this may return null and never creates padding.
    */
   CellPadding peekPadding()
   {
      return padding;
   }

   /**
    * Returns the cell's own style, which may be null.
    */
   public CellStyle getStyle()
   {
      return this.style;
   }

   /**
    * Reads the field without triggering a width pass.
    */
   int peekColumnIndex()
   {
      return this.columnIndex;
   }

   /**
    * The row index is set while the cell grid is built, so a stale grid is rebuilt first.
    */
   public int getRowIndex()
   {
      if (this.row.getTable().isCellGridDirty())
      {
         this.row.getTable().buildCellGrid();
      }
      return this.rowIndex;
   }

   /**
    * Reads the field without rebuilding the grid. computeRowSpanHeight and calculateSpannedHeight
    * use this form.
    */
   int peekRowIndex()
   {
      return this.rowIndex;
   }
}
