/*
 * Models one table cell that holds either a page element or wrapped text, and resolves its
 * padding, font, font size, colors and alignment by falling back from the cell to its row and then
 * to the table. Layout calls computeWidth first, because measureHeight wraps the text to that
 * width, and the row heights feed computeSpannedHeight. For drawing, drawBorderAndContent must run
 * before drawContent or addStructure, because only it stores the spanned height that content
 * placement reads. Each drawing method advances the content area's X by the cell width, so cells
 * are drawn left to right. Setters that change size mark the table's cached widths and heights
 * stale.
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
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Cell
{

    /**
     * Wrapped text of a text cell; null for element cells, which makes the text getters throw and
     * the text setters dereference null.
     */
    private TextLineList textLines = null;
    /**
     * Content of an element cell; null for text cells, which draw only textLines.
     */
    private PageElement element = null;
    private Color backgroundColor = null;
    private Color textColor = null;

    private Font font = null;
    /**
     * NaN means not set on the cell, so resolveFontSize falls back to the row and then the table.
     */
    private float fontSize = Float.NaN;
    /**
     * NaN means inherit; setPadding stores zero for zero or negative input, but passing NaN
     * restores inheritance.
     */
    private float padding = Float.NaN;
    private boolean rightToLeft = false;

    private boolean underline = false;
    /**
     * A getValue() of zero at this level makes resolveVAlign consult the row instead.
     */
    private CellVAlign vAlign = CellVAlign.INHERIT;
    /**
     * A getValue() of zero at this level makes resolveTextAlign consult the row instead.
     */
    private CellAlign align = CellAlign.INHERIT;

    // tag of the contained element
    private Tag elementTag = null;
    // set once the cell has been written with structure
    private boolean drawn = false;

    /**
     * Total width of the spanned columns; set only by computeWidth and read by measureHeight and
     * all drawing code.
     */
    private float width;
    /**
     * Spanned row height; assigned only in drawBorderAndContent and used for vertical placement by
     * drawContent and addStructure.
     */
    private float height;
    /**
     * Cached result of the last measuring pass, returned unchanged when measureHeight is called
     * with false.
     */
    private float computedHeight;
    private int columnIndex;
    private int row_index;
    private Row row;
    private int columnSpan;
    private int rowSpan;
    /**
     * Reading order given to the structure elements this cell creates.
     */
    private int tagOrder = 0;

    /**
     * Builds an element cell; text-related fields stay at their unset defaults.
     */
    Cell(Row elem, PageElement pageElement, int column_span, int row_span)
    {
        row = elem;
        element = pageElement;
        columnSpan = column_span;
        rowSpan = row_span;
    }

    /**
     * Builds a text cell whose text is broken into lines at once; the resolved font and size are
     * applied to textLines later, before each measure or draw.
     */
    Cell(Row elem, String str, Font f, float font_size, Color fore_color, Color back_color, int column_span, int row_span)
    {
        row = elem;
        columnSpan = column_span;
        rowSpan = row_span;
        font = f;
        fontSize = font_size;
        textColor = fore_color;
        backgroundColor = back_color;
        char[] chars = str.toCharArray();
        TextLineList textLineList = Font.getHelvetica().getTextLines(chars, 100F, 12F);
        textLines = textLineList;
    }

    /**
     * Sums the calculated heights of the rows this cell covers, starting at row_index. Rows past
     * the end of the table are skipped, so a span of 3 starting at row 4 of a six-row table adds
     * only rows 4 and 5.
     */
    private float computeSpannedHeight()
    {
        // The single-row case reads the own row directly, without indexing the table's row list.
        if (rowSpan == 1)
        {
            return row.getCalculatedHeight();
        } else
        {
            float spannedHeight = 0;
            for (int row_count = row_index; row_count < row_index + rowSpan; row_count++)
            {
                if (row_count < row.getTable().rows.size())
                {
                    spannedHeight += row.getTable().rows.getRow(row_count).getCalculatedHeight();
                }
            }
            return spannedHeight;
        }
    }

    
    /**
     * Cascades padding from the cell to the row to the table, treating NaN as unset at each level.
     */
    private float resolvePadding()
    {
        if (!Float.isNaN(padding))
        {
            return padding;
        } else if (!Float.isNaN(row.getPadding()))
        {
            return row.getPadding();
        } else
        {
            return row.getTable().cellPadding;
        }
    }

    
    /**
     * Same NaN-as-unset cascade as resolvePadding, applied to font size.
     */
    private float resolveFontSize()
    {
        if (!Float.isNaN(fontSize))
        {
            return fontSize;
        } 
        else if (!Float.isNaN(row.getFontSize()))
        {
            return row.getFontSize();
        } 
        else
        {
            return row.getTable().fontSize;
        }
    }

    
    /**
     * Null means unset here; the table's font is the final fallback and is returned even if it is
     * null.
     */
    private Font resolveFont()
    {
        if (font != null)
        {
            return font;
        } else if (row.getFont() != null)
        {
            return row.getFont();
        } else
        {
            return row.getTable().font;
        }
    }

    /**
     * Null means unset; if no level has a color the result is null, and drawBorderAndContent then
     * fills nothing.
     */
    private Color resolveBackgroundColor()
    {
        if (backgroundColor != null)
        {
            // cell BG color
            return backgroundColor;
        } else if (row.getBackgroundColor() != null)
        {
            // row BG color
            return row.getBackgroundColor();
        } else
        {
            return row.getTable().backgroundColor != null ? row.getTable().backgroundColor : null;
        }
    }

    
    /**
     * Null means unset; a null result is passed straight to the text drawing calls.
     */
    private Color resolveTextColor()
    {
        if (textColor != null)
        {
            return textColor;
        } else if (row.getTextColor() != null)
        {
            return row.getTextColor();
        } else
        {
            return row.getTable().textColor != null ? row.getTable().textColor : null;
        }
    }

    
    /**
     * Maps the cell's alignment value, or else the row's, onto TextAlign; a value outside 1 to 5
     * at the level that is set returns the table default rather than checking the next level.
     */
    private TextAlign resolveTextAlign()
    {
        // 1 = left, 2 = center, 3 = right, 4 = justify, 5 = full justify
        if ((align.getValue() != 0))
        {
            switch (align.getValue())
            {
                case 1:
                    return TextAlign.LEFT;
                case 2:
                    return TextAlign.CENTER;
                case 3:
                    return TextAlign.RIGHT;
                case 4:
                    return TextAlign.JUSTIFY;
                case 5:
                    return TextAlign.FULL_JUSTIFY;
                default:
                    return row.getTable().textAlign;
            }
        } else if ((row.getAlign().getValue() != 0))
        {
            switch (row.getAlign().getValue())
            {
                case 1:
                    return TextAlign.LEFT;
                case 2:
                    return TextAlign.CENTER;
                case 3:
                    return TextAlign.RIGHT;
                case 4:
                    return TextAlign.JUSTIFY;
                case 5:
                    return TextAlign.FULL_JUSTIFY;
                default:
                    return row.getTable().textAlign;
            }
        } else
        {
            return row.getTable().textAlign;
        }
    }

    /**
     * Same two-level lookup as resolveTextAlign for vertical alignment, with values 1 to 3 and the
     * table's verticalAlign as the fallback.
     */
    private VAlign resolveVAlign()
    {
        // 1 = top, 2 = center, 3 = bottom
        if ((vAlign.getValue() != 0))
        {
            switch (vAlign.getValue())
            {
                case 1:
                    return VAlign.TOP;
                case 2:
                    return VAlign.CENTER;
                case 3:
                    return VAlign.BOTTOM;
                default:
                    return row.getTable().verticalAlign;
            }
        } 
        else if ((row.getVAlign().getValue() != 0))
        {
            switch (row.getVAlign().getValue())
            {
                case 1:
                    return VAlign.TOP;
                case 2:
                    return VAlign.CENTER;
                case 3:
                    return VAlign.BOTTOM;
                default:
                    return row.getTable().verticalAlign;
            }
        } 
        else
        {
            return row.getTable().verticalAlign;
        }
    }
    
    
    /**
     * Height needed by the content plus padding on both sides; the larger of the element and text
     * figures wins. With padding 2, a 30-high element and 20 of text, the element gives 34 and the
     * text 24, so 34 is stored.
     */
    float measureHeight(boolean isMeasuring)
    {
        if (isMeasuring)
        {
            
            float paddingValue = resolvePadding();
            float width_not_column_span;
            // An element without an IArea contributes nothing, so it never makes the row taller.
            if (element == null)
            {
                width_not_column_span = 0;
            } 
            // if element has area ...
            else if (element instanceof IArea)
            {
                IArea areaElement = (IArea) element;
                width_not_column_span = areaElement.getHeight() + paddingValue * 2;
            } 
            else
            {
                width_not_column_span = 0;
            }

            float max_width = 0;
            if (textLines != null)
            {
                // Font and size are re-applied before measuring because they may have been changed
                // on the cell, row or table since the text was wrapped.
                textLines.setFont(resolveFont());
                textLines.setFontSize(resolveFontSize());
                // Wraps the text to the inner width, so computeWidth must have run first or the
                // text is wrapped to a stale width.
                textLines.setWidth(width - paddingValue * 2);	// no height set
                max_width = textLines.getRequiredHeight(0) + paddingValue * 2;
            }

            float max_height = max_width >= width_not_column_span ? max_width : width_not_column_span;
            computedHeight = max_height;
        }
        return computedHeight;
    }

    /**
     * Sums the spanned column widths, stopping at the last column. For columnIndex 1 and span 2
     * over widths 50, 60 and 70 the width is 60 + 70 = 130.
     */
    void computeWidth()
    {
        if (columnSpan == 1)
        {
            width = row.getTable().columns.getColumn(columnIndex).getWidth();
        } else
        {
            width = 0;
            for (int column_count = columnIndex; column_count
                    < (columnIndex + columnSpan) && column_count
                    < row.getTable().columns.size(); column_count++)
            {
                width += row.getTable().columns.getColumn(column_count).getWidth();
            }
        }
    }

    /**
     * Called by table layout; getColumnIndex reads it back only after refreshing stale column
     * widths.
     */
    void setColumnIndex(int column_index)
    {
        columnIndex = column_index;
    }

    protected void onLayoutHint(long param1)
    {
        // no code here
    }

    /**
     * layout background color and borders
     */
    void drawBorderAndContent(ContentArea contentArea, int row_index)
    {		
        Color backgroundColor = resolveBackgroundColor();
        height = computeSpannedHeight();		
        // The layout's scale acts as the border width; zero means no border is stroked.
        float borderWidth = contentArea.getLayout().scale;
        // When there is neither a border nor a background nothing is painted, but X still advances
        // below.
        if (borderWidth > 0 || backgroundColor != null)
        {
            contentArea.getWriter().setGraphicsMode();
            boolean draw = false;
            boolean fill = false;
            // Three cases set the paint flags: border and background mean fill and stroke, border
            // alone means stroke only, background alone means fill only.
            if (borderWidth > 0 && backgroundColor != null)
            {
                contentArea.getWriter().setLineWidth(borderWidth);
                contentArea.getWriter().setLineStyle(LineStyle.getSolid());
                fill = true;
                draw = true;
            } else if (borderWidth > 0 && backgroundColor == null)
            {
                contentArea.getWriter().setLineWidth(borderWidth);
                contentArea.getWriter().setLineStyle(LineStyle.getSolid());
                draw = true;
            } else
            {
                fill = true;
            }
            if (fill)
            {
                contentArea.getWriter().setFillColor(backgroundColor);
            }
                contentArea.getWriter().setStrokeColor(contentArea.getLayout().borderColor);
                // The rectangle path spans the full cell width and the spanned height, so a
                // multi-row cell paints once across all its rows.
                contentArea.getWriter().write_re(
                        contentArea.getX(),
                        contentArea.getY(),
                        width,
                        height);

                // Ends the path with fill plus stroke, fill only, or stroke only, according to the
                // flags set above.
                if (fill)
                {
                    if (draw)
                    {
                        contentArea.getWriter().write_b_();
                    } else
                    {
                        contentArea.getWriter().write_f();
                    }

                } else
                {
                    contentArea.getWriter().write_s_();
                }
        }
        // Moves X to the next cell's left edge; omitting this would stack every cell of the row at
        // the same X.
        contentArea.setX(contentArea.getX() + width);
    }

    /**
     * Draws the cell like drawContent but also builds tagged structure when the document has a
     * tag: a cell structure element under parentStructure, the element's own tags attached to it,
     * and a paragraph structure for the text. A cell tag that is not a structure element is drawn
     * as an artifact, with the document tag held aside until the end.
     */
    void addStructure(ContentArea contentArea, int row_index, StructureElement parentStructure)
    {
        // remember the tag of the contained element
        if (this.elementTag == null && this.element != null)
        {
            if (this.element.isTaggable())
            {
                this.elementTag = ((TaggablePageElement) this.element).getTag();
            }
        }
        PageWriter pageWriter = contentArea.getWriter();

        // cell structure element, child of the table structure
        StructureElement elementStructure = null;
    	if (pageWriter.getDocument().getTag() != null)
        {
            // With no cell tag yet, a new structure element is created and registered; it is kept
            // in this.tag only when the row is tagged, so later passes reuse it.
            if (this.tag == null)
            {
                StructureElement cellStructure;
            	// A table that has a border and is visible gets data-cell tags; any other table
            	// gets header tags.
            	boolean tableHeaderRows =this.row.getTable().hasBorder && this.row.getTable().visible;
                StandardTagType tagType = tableHeaderRows ? TagType.getTableDataCell() : TagType.getTableHeader();

                cellStructure = new StructureElement(tagType, true);
                cellStructure.setRendered(false);
                cellStructure.setParent(parentStructure);
                cellStructure.setOrder(tagOrder);
                pageWriter.getDocument().getStructureTree().add(cellStructure);
                cellStructure.addCell(contentArea, this, false);

                if (this.row.getTag() != null)
                {
                    this.tag = cellStructure;
                }

                elementStructure = cellStructure;
            } 
            else if (this.tag.isStructureElement())
            {
                elementStructure = (StructureElement) this.tag;
                if (!elementStructure.isRegistered())
                {
                    Tag parentTag = elementStructure.getParent();
                    if (parentTag == null)
                    {
                        elementStructure.setParent(parentStructure);
                    }
                    pageWriter.getDocument().getStructureTree().add(elementStructure);
                    elementStructure.addCell(contentArea, this, false);
                }
            }

            if (this.element != null && this.element.isTaggable())
            {
                // Element tags are attached only under a structure tag; an artifact cell skips
                // this.
                if (this.tag == null || this.tag.isStructureElement())
                {
                    // The second argument is true when the table has no border or is hidden, and
                    // drawn tells the element whether this cell was written before.
                    if (this.elementTag == null)
                    {
                        ((TaggablePageElement) this.element).attachTag(
                                elementStructure, !this.row.getTable().hasBorder || !this.row.getTable().visible, null, this.drawn);
                    } else if (this.elementTag.isStructureElement())
                    {
                        // A pre-set element tag is attached only if the structure tree does not
                        // already hold it, so repeated passes do not register it twice.
                        if (!pageWriter.getDocument().getStructureTree().getElementMap().containsKey(elementTag))
                        {
                            ((TaggablePageElement) this.element).attachTag(
                                    elementStructure, !this.row.getTable().hasBorder || !this.row.getTable().visible, (StructureElement) this.elementTag, this.drawn);
                        }
                    }
                }
            } 
            else if (element instanceof Group)
            {
                for (int element_count = 0; element_count < ((Group) this.element).getElements().size(); element_count++)
                {
                    PageElement pageElement = ((Group) this.element).getPageElement(element_count);
                    if (pageElement.isTaggable() && (this.tag == null || this.tag.isStructureElement()))
                    {
                        ((TaggablePageElement) pageElement).attachTag(
                                elementStructure, !this.row.getTable().hasBorder || !this.row.getTable().visible, null, this.drawn);
                    }
                }
            }
        }

        float paddingValue = resolvePadding();
        TagOptions savedTag = null;

        if (this.element != null)
        {
            // align element
            float x;
            float y;
            float elementHeight;
            float elementWidth;
            if (element instanceof IArea)
            {
                IArea elementRect = (IArea) this.element;
                elementHeight = elementRect.getHeight();
                elementWidth = elementRect.getWidth();

                // Horizontal placement of an area element: centering ignores padding, right and
                // left respect it. For width 100, padding 5 and an element 40 wide, x is X+30
                // centered, X+55 right and X+5 otherwise.
                switch (resolveTextAlign().getValue())
                {
                    case 2: // center
                        x = contentArea.getX() + ((width) - elementWidth) / 2;
                        break;

                    case 3: // right
                        x = contentArea.getX() + (width - paddingValue - elementWidth);
                        break;

                    default:
                        x = contentArea.getX() + paddingValue;
                        break;
                }

                // Vertical placement follows the same pattern, using the spanned height stored by
                // drawBorderAndContent.
                switch (resolveVAlign().getValue())
                {
                    case 2: // center
                        y = contentArea.getY() + (height - elementHeight) / 2;
                        break;

                    case 3: // bottom
                        y = contentArea.getY() + (height - paddingValue - elementHeight);
                        break;

                    default:
                        y = contentArea.getY() + paddingValue;
                        break;
                }
            } 
            else
            {
                // An element without an area is given the whole padded box: width and height minus
                // padding on both sides.
                x = contentArea.getX() + paddingValue;
                y = contentArea.getY() + paddingValue;
                elementHeight = height - (2 * paddingValue);
                elementWidth = width - (2 * paddingValue);
            }

            // Limits and shifts the writer to the computed box while the element draws;
            // resetDimensions below undoes it.
            contentArea.getWriter().setDimensionsShift(x, y, elementWidth, elementHeight);
            if (contentArea.getWriter().getDocument().getTag() != null)
            {
                // A non-structure cell tag is drawn as an artifact: it is opened here and the
                // document tag is cleared so the element draws untagged, then restored after
                // drawing.
                if (this.tag != null && !this.tag.isStructureElement())
                {
                    contentArea.getWriter().setTextMode();
                    ((Artifact) getTag()).begin(pageWriter, null, null, this, contentArea);
                    savedTag = pageWriter.getDocument().getTag();
                    pageWriter.getDocument().setTag(null);
                }
            }

            this.element.draw(contentArea.getWriter());

            // Clears the element tag attached above so the next pass attaches it afresh; an
            // element that had its own tag keeps it.
            if (this.elementTag == null && this.element.isTaggable())
            {
                ((TaggablePageElement) this.element).setTag(null);

            } else if (this.element instanceof Group)
            {
                Group tmpElement = ((Group) this.element);
                for (int i = 0; i < tmpElement.getElements().size(); i++)
                {
                    PageElement sub_elem = tmpElement.getPageElement(i);
                    if (sub_elem.isTaggable())
                    {
                        ((TaggablePageElement) sub_elem).setTag(null);
                    }
                }
            }

            contentArea.getWriter().resetDimensions();
        }

        // Text drawing, with the same artifact handling as the element.
        if (this.textLines != null)
        {
            contentArea.getWriter().setTextMode();
            if (contentArea.getWriter().getDocument().getTag() != null)
            {
                if (this.tag != null && !this.tag.isStructureElement())
                {
                    ((Artifact) getTag()).begin(pageWriter, null, null, this, contentArea);
                    savedTag = pageWriter.getDocument().getTag();
                    pageWriter.getDocument().setTag(null);
                }
            }

            // paragraph structure for the text
            StandardTagType tagType;
            StructureElement paragraphStructure = null;
            AttributeTypeList attributeLists = null;
            if (contentArea.getWriter().getDocument().getTag() != null)
            {
                // On a repeat pass of an already drawn cell in a tagged row, the text is written
                // as untagged content instead of building a new paragraph.
                if (this.drawn && this.row.getTag() != null)
                {
                    Artifact.beginUntagged(pageWriter);
                }
                else if (this.textLines.isMultiline())
                {
                    tagType = TagType.getParagraph();
                    paragraphStructure = new StructureElement(tagType, true);
                    paragraphStructure.setRendered(false);

                    // add layout attribute
                    AttributeObject owner = new AttributeObject(AttributeOwner.LAYOUT);
                    attributeLists = new AttributeTypeList(1);
                    attributeLists.add(owner);
                    AttributeObject attribute = new AttributeObject(owner.getOwner());
                    attribute.setCellAttributes(contentArea, this, true);
                    paragraphStructure.getAttributeLists().add(attribute);
                    paragraphStructure.setOrder(tagOrder);
                    paragraphStructure.setParent(elementStructure);
                } 
                else
                {
                    // Single-line text opens its paragraph's marked content here, so drawTagged
                    // receives no paragraph structure.
                    tagType = TagType.getParagraph();
                    StructureElement textStructure = new StructureElement(tagType, true);
                    textStructure.setRendered(false);
                    textStructure.setOrder(tagOrder);
                    textStructure.setParent(elementStructure);
                    textStructure.addTextCell(contentArea, this);
                    textStructure.beginMarkedContent(pageWriter, this);
                }
            }

            this.textLines.setFont(resolveFont());
            this.textLines.setFontSize(resolveFontSize());

            // Text vertical placement: for height 60, required text height 20 and padding 4, y is
            // Y+20 centered, Y+36 bottom and Y+4 otherwise; centering ignores padding.
            switch (resolveVAlign().getValue())
            {
                case 2: // center
                    float realHeight = this.height / 2 - this.textLines.getRequiredHeight(0) / 2;
                    this.textLines.drawTagged(contentArea.getWriter(), contentArea.getX() + paddingValue, realHeight + contentArea.getY(), resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraphStructure, attributeLists, null);
                    break;

                default:
                    this.textLines.drawTagged(contentArea.getWriter(), contentArea.getX() + paddingValue, contentArea.getY() + paddingValue, resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraphStructure, attributeLists, null);
                    break;

                case 3: // bottom
                    realHeight = this.height - this.textLines.getRequiredHeight(0) - paddingValue;
                    this.textLines.drawTagged(contentArea.getWriter(), contentArea.getX() + paddingValue, realHeight + contentArea.getY(), resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraphStructure, attributeLists, null);
                    break;
            }

            // Closes the marked content opened for the text whenever the document is tagged.
            if (contentArea.getWriter().getDocument().getTag() != null)
            {
                contentArea.getWriter().endMarkedContent();
            }

        }

        contentArea.setX(contentArea.getX() + width);
        // Marks the cell as written so later passes take the repeat-pass branches for tags.
        this.drawn = true;
        // Closes the artifact and puts back the document tag that was cleared before drawing.
        if (savedTag != null && this.tag != null && !this.tag.isStructureElement())
        {
            Tag.end(contentArea.getWriter());
            contentArea.getWriter().getDocument().setTag(savedTag);
        }
    }

    void setRowIndex(int row_index)
    {
        this.row_index = row_index;
    }

    /**
     * layout content of cell
     */
    void drawContent(ContentArea contentArea, int row_index)
    {
        

        float paddingValue = resolvePadding();

        if (this.element != null)
        {
            // align element
            float x;
            float y;
            float elementHeight;
            float elementWidth;
            if (element instanceof IArea)
            {
                IArea elementRect = (IArea) this.element;
                elementHeight = elementRect.getHeight();
                elementWidth = elementRect.getWidth();

                switch (resolveTextAlign().getValue())
                {
                    case 2: // center
                        x = contentArea.getX() + ((width) - elementWidth) / 2;
                        break;

                    case 3: // right
                        x = contentArea.getX() + (width - paddingValue - elementWidth);
                        break;

                    default:
                        x = contentArea.getX() + paddingValue;
                        break;
                }

                switch (resolveVAlign().getValue())
                {
                    case 2: // center
                        y = contentArea.getY() + (height - elementHeight) / 2;
                        break;

                    case 3: // bottom
                        y = contentArea.getY() + (height - paddingValue - elementHeight);
                        break;

                    default:
                        y = contentArea.getY() + paddingValue;
                        break;
                }
            } else
            {
                x = contentArea.getX() + paddingValue;
                y = contentArea.getY() + paddingValue;
                elementHeight = height - (2 * paddingValue);
                elementWidth = width - (2 * paddingValue);
            }

            contentArea.getWriter().setDimensionsShift(x, y, elementWidth, elementHeight);
            this.element.draw(contentArea.getWriter());
            contentArea.getWriter().resetDimensions();
        }
        if (this.textLines != null)
        {
            contentArea.getWriter().setTextMode();

            this.textLines.setFont(resolveFont());
            this.textLines.setFontSize(resolveFontSize());

            switch (resolveVAlign().getValue())
            {
                case 2: // center
                    float realHeight = this.height / 2 - this.textLines.getRequiredHeight(0) / 2;
                    this.textLines.draw(
                            contentArea.getWriter(), contentArea.getX() + paddingValue, realHeight + contentArea.getY(), resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
                    break;

                default:
                    this.textLines.draw(
                            contentArea.getWriter(), contentArea.getX() + paddingValue, contentArea.getY() + paddingValue, resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
                    break;

                case 3: // bottom
                    realHeight = this.height - this.textLines.getRequiredHeight(0) - paddingValue;
                    this.textLines.draw(
                            contentArea.getWriter(), contentArea.getX() + paddingValue, realHeight + contentArea.getY(), resolveTextAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
                    break;
            }

        }

        contentArea.setX(contentArea.getX() + width);
    }

    /**
     * align horizontal of cell
     */
    public CellAlign getAlign()
    {
        CellAlign alignment = null;
        switch (resolveTextAlign().getValue())
        {
            case 1:
                alignment = CellAlign.LEFT;
                break;

            case 2:
                alignment = CellAlign.CENTER;
                break;

            case 3:
                alignment = CellAlign.RIGHT;
                break;

            case 4:
                alignment = CellAlign.JUSTIFY;
                break;

            case 5:
                alignment = CellAlign.FULLJUSTIFY;
                break;
        }
        return alignment;
    }

    /**
     * auto-size of line gap between lines
     *
     * @throws TableException if the cell has no text
     */
    public boolean getAutoLeading()
    {
        
        // Element cells have no text lines, so the leading setting is reported as an error rather
        // than a default.
        if (textLines == null)
        {
            throw new TableException(errorMessages[2]);
        } else
        {
            return textLines.getAutoLeading();
        }
    }

    /**
     * fill color of cell background
     */
    public Color getBackgroundColor()
    {
        return resolveBackgroundColor();
    }

    /**
     * zero-based column number
     */
    public int getColumnIndex()
    {
        // Refreshes table column data first when it is marked stale, so the index returned is
        // current.
        if (row.getTable().columnWidthsStale)
        {
            row.getTable().updateColumnWidths();
        }
        return columnIndex;
    }

    /**
     * number of columns this cell spans
     */
    public int getColumnSpan()
    {
        return columnSpan;
    }

    /**
     * element in cell
     */
    public PageElement getElement()
    {
        return element;
    }

    /**
     * font of text
     */
    public Font getFont()
    {
        return resolveFont();
    }

    /**
     * size of font in 1/72 inch
     */
    public float getFontSize()
    {
        return resolveFontSize();
    }

    /**
     * cell height in 1/72 inch
     */
    public float getHeight()
    {
        // Column widths are refreshed before row heights because text heights depend on the wrap
        // width.
        if (row.getTable().rowHeightsStale)
        {
            if (row.getTable().columnWidthsStale)
            {
                row.getTable().updateColumnWidths();
            }
            row.getTable().updateRowHeights();
        }
        // Returns the height summed over all spanned rows, not just the own row.
        return computeSpannedHeight();
    }

    /**
     * Returns a float specifying line gap in 1/72 inch used if 'autoLeading'
     * property is <b>False</b>
     *
     * @throws TableException if the cell has no text
     */
    public float getLeading()
    {
        if (textLines == null)
        {
            throw new TableException(errorMessages[3]);
        } else
        {
            return textLines.getLeading();
        }
    }

    /**
     * Returns a float specifying the padding property of this object expressed
     * in 1/72 inch.
     */
    public float getPadding()
    {
        return resolvePadding();
    }


    /**
     * size of indent in 1/72 inch
     *
     * @throws TableException if the cell has no text
     */
    public float getParagraphIndent()
    {
        if (textLines == null)
        {
            throw new TableException(errorMessages[1]);
        } else
        {
            return textLines.getParagraphIndent();
        }
    }

    /**
     * spacing between paragraphs
     *
     * @throws TableException if the cell has no text
     */
    public float getParagraphSpacing()
    {

        if (textLines == null)
        {
            throw new TableException(errorMessages[4]);
        } else
        {
            return textLines.getParagraphSpacing();
        }
    }

    /**
     * text direction is from right to left
     */
    public boolean getRightToLeft()
    {
        return rightToLeft;
    }

    /**
     * parent row
     */
    public Row getRow()
    {
        return row;
    }

    public int getRowSpan()
    {
        return rowSpan;
    }

    /**
     * Returns only a tag set by setTag or cached by addStructure; null until then.
     */
    public Tag getTag()
    {
        return tag;
    }

    /**
     * Either a structure element, under which content is tagged, or any other tag, which
     * addStructure handles as an artifact.
     */
    private Tag tag;

    
    public int getTagOrder()
    {
        return tagOrder;
    }

    /**
     * text of cell if text was set.
     *
     * @throws TableException if the cell has no text
     */
    public String getText()
    {
        if (textLines == null)
        {
            throw new TableException(errorMessages[0]);
        } else
        {
            return textLines.getText();
        }
    }

    /**
     * color of text
     */
    public Color getTextColor()
    {
        return resolveTextColor();
    }

    public boolean getUnderline()
    {
        return underline;
    }

    /**
     * vertical alignment of cell contents
     */
    public CellVAlign getVAlign()
    {
        // Converts the resolved vertical alignment back to CellVAlign; a value outside 1 to 3
        // gives null.
        CellVAlign alignment = null;
        switch (resolveVAlign().getValue())
        {
            case 1:
                alignment = CellVAlign.TOP;
                break;

            case 2:
                alignment = CellVAlign.CENTER;
                break;

            case 3:
                alignment = CellVAlign.BOTTOM;
                break;
        }

        return alignment;
    }

    /**
     * cell width in 1/72 inch
     */
    public float getWidth()
    {
        // Updates column widths first when they are stale, since the width field is only refreshed
        // by layout.
        if (row.getTable().columnWidthsStale)
        {
            row.getTable().updateColumnWidths();
        }
        return width;
    }

    /**
     * Returns the index without the stale check done by getColumnIndex, for use inside layout.
     */
    int getRawColumnIndex ()
    {
        return columnIndex;
    }

    int getRowIndex()
    {
        return row_index;
    }

    /**
     * Returns the field itself, so changes made through it bypass the stale flags that the setters
     * raise.
     */
    public TextLineList getTextLines2()
    {
        return textLines;
    }

    /**
     * horizontal alignment of cell contents
     *
     * @param align
     */
    public void setAlign(CellAlign align)
    {
        // Alignment changes neither width nor height, so unlike the size setters this marks
        // nothing stale.
        this.align = align;
    }

    /**
     * auto-size of line gap between lines
     *
     * @param autoLeading
     */
    public void setAutoLeading(boolean autoLeading)
    {
        // Requires a text cell, as textLines is dereferenced directly; then flags lookups and row
        // heights for recomputation.
        textLines.setAutoLeading(autoLeading);
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * fill color of cell background
     *
     * @param color
     */
    
    public void setBackgroundColor(Color color)
    {
        this.backgroundColor = color;
    }

    /**
     * number of columns this cell spans
     *
     * @param column_span
     */
    public void setColumnSpan(int column_span)
    {
        // Changing a span alters the cell grid, so span handling and both column widths and row
        // heights are flagged for recomputation.
        columnSpan = column_span;
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().needsRowSpans = row.getTable().needsColumnSpans = true;
        row.getTable().rowHeightsStale = true;
        row.getTable().columnWidthsStale = true;
    }

    /**
     * element in cell
     *
     * @param pageElement
     */
    public void setElement(PageElement pageElement)
    {
        // A new element can change the row height, so heights and lookups are flagged; widths are
        // left alone.
        element = pageElement;
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * font of text
     *
     * @param f
     */
    public void setFont(Font f)
    {
        this.font = f;
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * size of font in 1/72 inch
     *
     * @param fontSize
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * line gap between lines in 1/72 inch used if 'autoLeading' property is
     * <b>False</b>
     *
     * @param leading
     */
    public void setLeading(float leading)
    {
        textLines.setLeading(leading);
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * padding in 1/72 inch; values below zero are stored as zero
     *
     * @param padding
     */
    public void setPadding(float padding)
    {
        // Zero and negative values are stored as 0, which counts as set and stops inheritance from
        // the row and table.
        if (padding <= 0)
        {
            this.padding = 0;
        } else
        {
            this.padding = padding;
        }
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }


    /**
     * Indent size in 1/72 inch
     *
     * @param paragraph_indent
     */

    public void setParagraphIndent(float paragraph_indent)
    {
        // Requires a text cell; indentation changes wrapping, so row heights are flagged stale.
        textLines.setParagraphIndent(paragraph_indent);
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * spacing between paragraphs
     *
     * @param paragraph_spacing
     */

    public void setParagraphSpacing(float paragraph_spacing)
    {
        textLines.setParagraphSpacing(paragraph_spacing);
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    public void setRightToLeft(boolean rightToleft)
    {
        this.rightToLeft = rightToleft;
    }

    public void setRowSpan(int row_span)
    {
        // Same invalidation as setColumnSpan, because a row span also changes which grid slots the
        // cell covers.
        rowSpan = row_span;
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().needsRowSpans = row.getTable().needsColumnSpans = true;
        row.getTable().rowHeightsStale = true;
        row.getTable().columnWidthsStale = true;
    }

    /**
     * structure Tag
     *
     * @param tag
     */
    public void setTag(Tag tag)
    {
        // A structure element here becomes the cell's structure in addStructure; any other tag
        // makes the cell an artifact.
        this.tag = tag;
    }

    /**
     * reading order of tag
     *
     * @param tag_order
     */
    
    public void setTagOrder(int tag_order)
    {
        this.tagOrder = tag_order;
    }

    /**
     * text of cell
     *
     * @param text
     */
    public void setText(String text)
    {
        // Requires a text cell; the new text is rewrapped at the next measure, so row heights are
        // flagged stale.
        textLines.setText(text);
        row.getTable().rowLookupPending = row.getTable().columnLookupPending = true;
        row.getTable().rowHeightsStale = true;
    }

    /**
     * color of text
     *
     * @param color
     */
    
    public void setTextColor(Color color)
    {
        this.textColor = color;
    }

    public void setUnderline(boolean u)
    {
        underline = u;
    }

    /**
     * vertical alignment of cell contents
     *
     * @param vAlign
     */
    public void setVAlign(CellVAlign vAlign)
    {
        this.vAlign = vAlign;
    }        
    
    /**
     * Messages used by the text getters' TableException, indexed from 0 to 4.
     */
    private static final String[] errorMessages;

    /**
     * Fills the five message slots in two loops, each slot taking the result of decrypt;
     * errorSection advances once per slot filled.
     */
    static
    {
        String[] messages = new String[5]; java.util.Arrays.fill(messages, "");
        int errorSection = 0;
        int length = "".length();
        char partLength = '\u001a';
        int index = -1;
        while (true)
        {
            index++;
            String decrypt = decrypt(25, toChars(""));

            messages[errorSection++] = decrypt;
            index = index + partLength;
            if (index >= length)
            {
                break;
            }
            partLength = "".charAt(index);
        }
        length = "".length();
        partLength = 'L';
        index = -1;
        while (true)
        {
            index++;
            String decrypt = decrypt(66, toChars(""));

            messages[errorSection++] = decrypt;
            index = index + partLength;
            if (index >= length)
            {
                break;
            }
            partLength = "".charAt(index);
        }
        errorMessages = messages;
    }

    
     /**
      * Changes the array in place by XOR with the key i and a mask that repeats every seven
      * positions, then returns the result as an interned string.
      */
     private static String decrypt(int i, char[] c)
    {
        for (int j = 0, k = c.length; k > j; j++)
        {
            int mask;
            switch (j % 7)
            {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 64;
                    break;
            }
            c[j] = (char) (mask ^ i ^ c[j]);
        }
        return new String(c).intern();
    }
     
     /**
      * A one-character array has its character XORed with 0x40; longer arrays are returned
      * unchanged.
      */
     private static char[] toChars(String str)
     {
         char[] c = str.toCharArray();
         if (c.length == 1)
         {
             c[0] = (char) (c[0] ^ 0x40);
         }
         return c;
     }

}
