/*
 * Keeps a table's ordered list of Row2 objects and draws the grid of border lines for the rows
 * placed on one page. layoutTable and writeTable replace the two shared segment lists with empty
 * ones, lay out each row in the page's row range through Row2, and for rows that are not skipped
 * collect their cell borders as BorderLine objects through addCellBorders and addLines. When the
 * last row laid out was not skipped, the lists are merged in a fixed order (mergeVerticalSegments,
 * joinHorizontalSegments, mergeHorizontalSegments). The table frame is then folded in by
 * addTableBorder and adjoinSegments, and drawSegments strokes everything through the page writer.
 * writeTable and writeRows also build or reuse a Table structure element for tagged output, and
 * the add overloads append rows and mark the table's cell grid for rebuilding.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each Row2 is given its position in the list when it is created, so getRow2(i) and a row's own
 * index agree as long as rows are only appended through add.
 */
public class Row2List
{
    /**
     * Owning layout, set through setTable; every add overload hands it to the new Row2 and calls
     * methods on it, and the layout and write passes read its rows, fixed row count and cell split
     * flag.
     */
    private TableLayout3 table;
    
    /**
     * Vertical border lines gathered during one layout pass. layoutTable and writeTable replace
     * this list with an empty one at the start, so its content lives only for that pass and is
     * shared by every merge, join and draw method below.
     */
    ArrayList m_verticalSegments;
    /**
     * Horizontal border lines for the same pass. adjoinSegments also appends the unmerged left and
     * right frame edges here, so drawSegments strokes those with the horizontal runs.
     */
    ArrayList m_horizontalSegments;
    
    /**
     * Untyped ArrayList of Row2; getRow2 casts each entry back.
     */
    private ArrayList rows = new ArrayList();

    /**
     * Joins horizontal lines end to end. When an earlier line's X2 equals a later line's X1
     * exactly (float ==), both have the same Y1, and size, color and line style match, the earlier
     * line is stretched to the later line's X2 and the later one is removed. Only later entries
     * are folded into earlier ones, so a chain of pieces collapses into whichever piece comes
     * first in the list.
     */
    private void joinHorizontalSegments()
    {
        // merge lines that overlap or are adjacent
        int mode = TaggablePageElement.getDefaultOrder();
        for (int ridx = 0; ridx < m_horizontalSegments.size(); ridx++)
        {
            if (m_horizontalSegments.get(ridx) != null)
            {
                
                for (int cidx = ridx + 1; cidx < m_horizontalSegments.size(); cidx++)
                {
                    if (m_horizontalSegments.get(cidx) != null)
                    {
                        // Example: lines from x=0 to 50 and from x=50 to 120, both at y=30, size
                        // 1, same color and style, become one line from 0 to 120. A gap of even a
                        // tiny fraction keeps them apart, because no tolerance is used here.
                        if (((BorderLine)m_horizontalSegments.get(ridx)).getX2() == ((BorderLine)m_horizontalSegments.get(cidx)).getX1() && ((BorderLine)m_horizontalSegments.get(ridx)).getY1() == ((BorderLine)m_horizontalSegments.get(cidx)).getY1() && ((BorderLine)m_horizontalSegments.get(ridx)).getSize() == ((BorderLine)m_horizontalSegments.get(cidx)).getSize() && ((BorderLine)m_horizontalSegments.get(ridx)).getColor().equals(((BorderLine)m_horizontalSegments.get(cidx)).getColor()) && ((BorderLine)m_horizontalSegments.get(ridx)).getLineStyle().equals(((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle()))
                        {
                            ((BorderLine)m_horizontalSegments.get(ridx)).setX2(((BorderLine)m_horizontalSegments.get(cidx)).getX2());
                            m_horizontalSegments.set(cidx,  null);
                            // remove shifts every later entry down one place; the decrement below
                            // makes the loop test the entry that moved into this slot instead of
                            // skipping it.
                            m_horizontalSegments.remove(cidx);
                            cidx--;
                        }
                    }
                    // A nonzero value from getDefaultOrder ends this inner scan after one
                    // candidate, and the check further down likewise ends the outer scan after one
                    // line.
                    if (mode != 0)
                    {
                        break;
                    }
                }
            }
            if (mode != 0)
            {
                break;
            }
        }
    }

    
    /**
     * Creates the border adjusted for border width.
     * 
     * @param cellWidth The width of the table.
     * @param cellHeight The height of the table.
     * @param rc The rendercontext.
     */
    private void addTableBorder(
        float cellWidth,
        float cellHeight,
        RenderContext rc) {
        
        // Both totals add the far border width; for a 100 by 40 area with right width 2 and bottom
        // width 1 they become 102 and 41.
        float cellTotWidth = 0.0f;
        float cellTotHeight = 0.0f;
        // Despite the name this holds all four frame edges, in the order left, right, top, bottom,
        // which adjoinSegments reads by position.
        ArrayList verticalLines = new ArrayList();

        TableLayout3 table = getTable();
        

        // Each width is used both as the stroke width and as an offset, because a stroke is
        // centered on its path and must be shifted by half its width to keep its outer side on the
        // table boundary.
        float top_width = table.getBorder2().getTop().getWidth();
        float bottom_width = table.getBorder2().getBottom().getWidth();

        float left_width = table.getBorder2().getLeft().getWidth();
        float right_width = table.getBorder2().getRight().getWidth();

        Color lcolor = table.getBorder2().getLeft().getColor();
        Color rcolor = table.getBorder2().getRight().getColor();
        Color tcolor = table.getBorder2().getTop().getColor();
        Color bcolor = table.getBorder2().getBottom().getColor();

        cellTotWidth = cellWidth + right_width;
        cellTotHeight = cellHeight + bottom_width;

        // The left edge is moved right by half its width so its outer side sits on the table's X;
        // with X=10 and width 2 its path is at x=11, running from the table's Y down to Y plus the
        // total height.
        verticalLines.add(new BorderLine(rc.getTable().getX() + left_width / 2, rc.getTable().getY(),
                rc.getTable().getX() + left_width / 2, (rc.getTable().getY() + cellTotHeight), left_width, lcolor, getTable().getBorder2().getLeft().getLineStyle()));

        // The right edge lies past the total width by half its own width; with X=10, total width
        // 102 and right width 2 the path is at x=10+102+1=113.
        verticalLines.add(new BorderLine(rc.getTable().getX() + cellTotWidth + right_width / 2, rc.getTable().getY(),
                rc.getTable().getX() + cellTotWidth + right_width / 2, (rc.getTable().getY() + cellTotHeight), right_width, rcolor, getTable().getBorder2().getRight().getLineStyle()));

        // The top edge runs from X to X plus total width plus right width (10 to 114 in the
        // example) and sits half its width below Y.
        verticalLines.add(new BorderLine(rc.getTable().getX(), rc.getTable().getY() + top_width / 2,
                rc.getTable().getX() + cellTotWidth + right_width, (rc.getTable().getY() + top_width / 2), top_width, tcolor, getTable().getBorder2().getTop().getLineStyle()));

        // The bottom edge sits half its width below Y plus the total height, spanning the same X
        // range as the top edge.
        verticalLines.add(new BorderLine(rc.getTable().getX(), rc.getTable().getY() + cellTotHeight + (bottom_width/2),
                rc.getTable().getX() + cellTotWidth + right_width,
                (rc.getTable().getY() + cellTotHeight + (bottom_width/2)), bottom_width, bcolor, getTable().getBorder2().getBottom().getLineStyle()));

        // adjoinSegments either merges each edge into a touching collected line or appends it to
        // m_horizontalSegments; it reads both segment lists, so this can only run after a layout
        // pass has created them.
        adjoinSegments(verticalLines, left_width, top_width, cellTotHeight, cellTotWidth, rc.getTable().getY(), rc.getTable().getX());
    }

    /**
     * Strokes both segment lists in runs. Consecutive segments with equal color (equals), width
     * and line style form one run; each segment in a run sets width and style on the writer and,
     * when visible, adds a move-to and line-to, and the run ends with a single S operator. The
     * vertical list is drawn first, then the horizontal list.
     */
    private void drawSegments(RenderContext rc)
    {
        
        // Run state: color, width and style of the run being collected, with start pointing at its
        // first segment; currentColor starts null so the first segment only opens a run.
        Color currentColor = null;
        
        float lineWidth = 0;
        boolean drawn = false;
        int start = 0;
        // stroke runs of segments that share color, width and line style
        int mode = TaggablePageElement.getDefaultOrder();
        // Style is compared below with != (reference identity) while color uses equals, so two
        // distinct LineStyle objects that are otherwise equal still split a run.
        LineStyle currentLineStyle = LineStyle.getNone();

        for (int ridx = 0; ridx < m_verticalSegments.size(); ridx++)
        {
            if (m_verticalSegments.get(ridx) != null)
            {
                // A segment that differs from the previous one in color, width or style closes the
                // run covering start to ridx-1.
                if (currentColor != null && (!currentColor.equals(((BorderLine)m_verticalSegments.get(ridx)).getColor()) || lineWidth != ((BorderLine)m_verticalSegments.get(ridx)).getSize() || currentLineStyle != ((BorderLine)m_verticalSegments.get(ridx)).getLineStyle()))
                {
                    boolean drew = false;
                    // Width and style are set for every segment of the run, but only segments
                    // whose style is not none and whose size is nonzero add path operators and set
                    // the stroke color.
                    for (int cidx = start; cidx < ridx; cidx++)
                    {
                        rc.getWriter().setLineWidth(((BorderLine)m_verticalSegments.get(cidx)).getSize());
                        rc.getWriter().setLineStyle(((BorderLine)m_verticalSegments.get(cidx)).getLineStyle());
                        if (((BorderLine)m_verticalSegments.get(cidx)).getLineStyle() != LineStyle.getNone() && ((BorderLine)m_verticalSegments.get(cidx)).getSize() != 0)
                        {
                            rc.getWriter().setStrokeColor(((BorderLine)m_verticalSegments.get(cidx)).getColor());
                            rc.getWriter().write_m_(((BorderLine)m_verticalSegments.get(cidx)).getX1(), ((BorderLine)m_verticalSegments.get(cidx)).getY1());
                            rc.getWriter().write_l_(((BorderLine)m_verticalSegments.get(cidx)).getX2(), ((BorderLine)m_verticalSegments.get(cidx)).getY2());
                            drew = true;
                        }
                        if (mode != 0)
                        {
                            break;
                        }
                    }
                    // S is written only when the run built a path, so a run made only of invisible
                    // segments emits no stroke operator.
                    if (drew)
                    {
                        rc.getWriter().write_S();
                    }
                    // The segment that broke the run becomes the first segment of the next one.
                    start = ridx;
                }
                currentColor = ((BorderLine)m_verticalSegments.get(ridx)).getColor();
                lineWidth = ((BorderLine)m_verticalSegments.get(ridx)).getSize();
                currentLineStyle = ((BorderLine)m_verticalSegments.get(ridx)).getLineStyle();
                
            }
            if (mode != 0)
            {
                break;
            }
        }
        // The last run is never closed inside the loop above, because no later segment ends it, so
        // it is stroked here; an empty list leaves start at 0 and this loop writes nothing.
        for (int cidx = start; cidx < m_verticalSegments.size(); cidx++)
        {
            if (m_verticalSegments.get(cidx) != null)
            {
                rc.getWriter().setLineWidth(((BorderLine)m_verticalSegments.get(cidx)).getSize());
                rc.getWriter().setLineStyle(((BorderLine)m_verticalSegments.get(cidx)).getLineStyle());
                if (((BorderLine)m_verticalSegments.get(cidx)).getLineStyle() != LineStyle.getNone() && ((BorderLine)m_verticalSegments.get(cidx)).getSize() != 0)
                {
                    rc.getWriter().setStrokeColor(((BorderLine)m_verticalSegments.get(cidx)).getColor());
                    rc.getWriter().write_m_(((BorderLine)m_verticalSegments.get(cidx)).getX1(), ((BorderLine)m_verticalSegments.get(cidx)).getY1());
                    rc.getWriter().write_l_(((BorderLine)m_verticalSegments.get(cidx)).getX2(), ((BorderLine)m_verticalSegments.get(cidx)).getY2());
                    drawn = true;
                }
            }
            if (mode != 0)
            {
                break;
            }
        }

        // drawn is true only when the last vertical run contained a visible segment.
        if (drawn)
        {
            rc.getWriter().write_S();
        }

        // The horizontal pass repeats the grouping with its own color and width, and resets the
        // style and start index.
        Color hcurrentColor = null;
    
        float hlineWidth = 0;
        currentLineStyle = LineStyle.getNone();
        start = 0;

        for (int ridx = 0; ridx < m_horizontalSegments.size(); ridx++)
        {
            if (m_horizontalSegments.get(ridx) != null)
            {

                if (hcurrentColor != null && (!hcurrentColor.equals(((BorderLine)m_horizontalSegments.get(ridx)).getColor()) || hlineWidth != ((BorderLine)m_horizontalSegments.get(ridx)).getSize() || currentLineStyle != ((BorderLine)m_horizontalSegments.get(ridx)).getLineStyle()))
                {
                    boolean drew = false;
                    for (int cidx = start; cidx < ridx; cidx++)
                    {
                        rc.getWriter().setLineWidth(((BorderLine)m_horizontalSegments.get(cidx)).getSize());
                        rc.getWriter().setLineStyle(((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle());
                        if (((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle() != LineStyle.getNone() && ((BorderLine)m_horizontalSegments.get(cidx)).getSize() != 0)
                        {
                            rc.getWriter().setStrokeColor(((BorderLine)m_horizontalSegments.get(cidx)).getColor());
                            rc.getWriter().write_m_(((BorderLine)m_horizontalSegments.get(cidx)).getX1(), ((BorderLine)m_horizontalSegments.get(cidx)).getY1());
                            rc.getWriter().write_l_(((BorderLine)m_horizontalSegments.get(cidx)).getX2(), ((BorderLine)m_horizontalSegments.get(cidx)).getY2());
                            drew = true;
                        }
                        if (mode != 0)
                        {
                            break;
                        }
                    }
                    if (drew)
                    {
                        rc.getWriter().write_S();
                    }
                    start = ridx;
                }
                hcurrentColor = ((BorderLine)m_horizontalSegments.get(ridx)).getColor();
                hlineWidth = ((BorderLine)m_horizontalSegments.get(ridx)).getSize();
                currentLineStyle = ((BorderLine)m_horizontalSegments.get(ridx)).getLineStyle();
                // drawn is set by any non-null horizontal segment and may still be true from the
                // vertical pass, so the trailing block below runs whenever it has something to
                // look at; drewLast then decides whether S is written.
                drawn = true;
            }
            if (mode != 0)
            {
                break;
            }
        }
        
        if (drawn)
        {
            boolean drewLast = false;
            for (int cidx = start; cidx < m_horizontalSegments.size(); cidx++)
            {
                if (m_horizontalSegments.get(cidx) != null)
                {
                    rc.getWriter().setLineWidth(((BorderLine)m_horizontalSegments.get(cidx)).getSize());
                    rc.getWriter().setLineStyle(((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle());
                    if (((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle() != LineStyle.getNone() && ((BorderLine)m_horizontalSegments.get(cidx)).getSize() != 0)
                    {
                        rc.getWriter().setStrokeColor(((BorderLine)m_horizontalSegments.get(cidx)).getColor());
                        rc.getWriter().write_m_(((BorderLine)m_horizontalSegments.get(cidx)).getX1(), ((BorderLine)m_horizontalSegments.get(cidx)).getY1());
                        rc.getWriter().write_l_(((BorderLine)m_horizontalSegments.get(cidx)).getX2(), ((BorderLine)m_horizontalSegments.get(cidx)).getY2());
                        drewLast = true;
                    }
                }
                if (mode != 0)
                {
                    break;
                }
            }
        
            if (drewLast)
            {
                rc.getWriter().write_S();
            }
        }
    }


    private void adjoinSegments(ArrayList verticalLines, float left_width, float top_width, float totHeight, float totWidth, float dy, float dx)
    {
        // Tolerance for the closeness tests. fudge is usually added to both sides of a
        // subtraction, where it cancels, so each test amounts to an absolute difference below
        // 0.001.
        float fudge = .001f;
        boolean temp_bottom = false, temp_top = false;
        // Before any test, each frame edge's starting coordinate is moved by fudge: Y1 of the left
        // and right edges and X1 of the top and bottom edges.
        BorderLine prevLine, currentLine;

        // 0 : left, 1 : right
        // 2 : top, 3 : bottom

        // adjusting coordinates
        ((BorderLine)verticalLines.get(0)).setY1(((BorderLine)verticalLines.get(0)).getY1() + fudge);

        int mode = TaggablePageElement.getMode();
        ((BorderLine)verticalLines.get(1)).setY1(((BorderLine)verticalLines.get(1)).getY1() + fudge);

        ((BorderLine)verticalLines.get(2)).setX1(((BorderLine)verticalLines.get(2)).getX1() + fudge);

        ((BorderLine)verticalLines.get(3)).setX1(((BorderLine)verticalLines.get(3)).getX1() + fudge);

        // merge lines that overlap or are adjacent
        // left
        if (((BorderLine)verticalLines.get(0)).getLineStyle() != LineStyle.getNone())
        {
            // The left edge is compared only with the first vertical segment, which is the first
            // cell's left border when addCellBorders ran on an empty list. An empty list or a null
            // first entry skips the merge and the edge is appended later.
            if (m_verticalSegments.size() > 0 && m_verticalSegments.get(0) != null)
            {
                currentLine = (BorderLine)verticalLines.get(0);
                // Touching test: the left edge's inner side (x1 + size/2) must meet the segment's
                // outer side (x1 - size/2) within fudge.
                float newLineX2 = currentLine.getX1();
                newLineX2 += currentLine.getSize() / 2;
                newLineX2 += fudge;
                prevLine = (BorderLine)m_verticalSegments.get(0);
                float oldLineX1 = prevLine.getX1();
                oldLineX1 -= prevLine.getSize() / 2;
                oldLineX1 += fudge;
                float diff = newLineX2 > oldLineX1 ? (newLineX2 - oldLineX1) : (oldLineX1 - newLineX2);

                // The segment must also span the inner height of the frame: its Y1 within fudge of
                // dy + top_width and its Y2 within fudge of dy + totHeight. Each ternary turns the
                // gap into an absolute distance.
                float oldLineY1 = prevLine.getY1();
                oldLineY1 = oldLineY1 > top_width + dy ? (oldLineY1 + fudge - (top_width + dy + fudge)) : ((dy + top_width + fudge) - (oldLineY1 + fudge));

                float oldLineY2 = prevLine.getY2();
                oldLineY2 = oldLineY2 > totHeight + dy ? (oldLineY2 + fudge - (totHeight + dy + fudge)) : ((dy + totHeight + fudge) - (oldLineY2 + fudge));

                if (diff < fudge && currentLine.getColor().equals(prevLine.getColor()) && currentLine.getLineStyle().equals(prevLine.getLineStyle()) && oldLineY1 < fudge && oldLineY2 < fudge)
                {
                    // The merged line is centered between the edge's outer side and the segment's
                    // far side and carries the summed width. Example: edge at x=11 size 2 and
                    // segment at x=13 size 2 touch at 12; their sides are 10 and 14, so the result
                    // sits at x=12 with size 4.
                    float newLinex1 = currentLine.getX1();
                    newLinex1 -= currentLine.getSize() / 2;

                    float oldLinex1 = prevLine.getX1();
                    float newLinex2 = oldLinex1 + (prevLine.getSize() / 2);

                    oldLinex1 = newLinex1;

                    oldLinex1 += newLinex2;
                    oldLinex1 = oldLinex1 / 2;

                    prevLine.setSize(prevLine.getSize() + currentLine.getSize());
                    prevLine.setX1(oldLinex1);
                    prevLine.setX2(oldLinex1);
                    // The merged line takes the edge's full vertical extent, and the edge's slot
                    // is nulled so it is not appended to the horizontal list afterwards.
                    prevLine.setY1(currentLine.getY1());
                    prevLine.setY2(currentLine.getY2());
                    verticalLines.set(0, null);
                }
            }
        }

        // right
        if (((BorderLine)verticalLines.get(1)).getLineStyle() != LineStyle.getNone())
        {
            // The right edge is tested against the vertical segments in list order, with the
            // touching sides mirrored: the edge's left side (x1 - size/2) must meet a segment's
            // right side (x1 + size/2) within fudge, and the segment must span the same inner
            // height as for the left edge.
            for (int i = 0; i < m_verticalSegments.size(); i++)
            {
                if (m_verticalSegments.get(i) != null)
                {
                    float newLineX1 = ((BorderLine)verticalLines.get(1)).getX1();
                    newLineX1 -= ((BorderLine)verticalLines.get(1)).getSize() / 2;
                    newLineX1 += fudge;

                    float oldLinex2 = ((BorderLine)m_verticalSegments.get(i)).getX1();
                    oldLinex2 += ((BorderLine)m_verticalSegments.get(i)).getSize() / 2;
                    oldLinex2 += fudge;

                    float diff = newLineX1 > oldLinex2 ? (newLineX1 - oldLinex2) : (oldLinex2 - newLineX1);

                    float oldLineY1 = ((BorderLine)m_verticalSegments.get(i)).getY1();
                    oldLineY1 = oldLineY1 > top_width + dy ? (oldLineY1 + fudge - (top_width + dy + fudge)) : ((dy + top_width + fudge) - (oldLineY1 + fudge));

                    float oldLineY2 = ((BorderLine)m_verticalSegments.get(i)).getY2();
                    oldLineY2 = oldLineY2 > totHeight + dy ? (oldLineY2 + fudge - (totHeight + dy + fudge)) : ((dy + totHeight + fudge) - (oldLineY2 + fudge));

                    if (diff < fudge && ((BorderLine)verticalLines.get(1)).getColor().equals(((BorderLine)m_verticalSegments.get(i)).getColor()) && ((BorderLine)verticalLines.get(1)).getLineStyle().equals(((BorderLine)m_verticalSegments.get(i)).getLineStyle()) && oldLineY1 < fudge && oldLineY2 < fudge)
                    {
                        // Center between the edge's right side and the segment's left side.
                        // Example: segment at x=111 size 2 (right side 112) and edge at x=113 size
                        // 2 (left side 112); the outer sides 110 and 114 give x=112 with size 4.
                        float newlinex1 = ((BorderLine)verticalLines.get(1)).getX1();
                        newlinex1 += ((BorderLine)verticalLines.get(1)).getSize() / 2;
                        float oldlinex1 = ((BorderLine)m_verticalSegments.get(i)).getX1();
                        oldlinex1 -= ((BorderLine)m_verticalSegments.get(i)).getSize() / 2;

                        newlinex1 += oldlinex1;
                        newlinex1 /= 2;

                        ((BorderLine)m_verticalSegments.get(i)).setX1(newlinex1);
                        ((BorderLine)m_verticalSegments.get(i)).setX2(newlinex1);

                        ((BorderLine)m_verticalSegments.get(i)).setSize(((BorderLine)m_verticalSegments.get(i)).getSize() + ((BorderLine)verticalLines.get(1)).getSize());
                        ((BorderLine)m_verticalSegments.get(i)).setY1(((BorderLine)verticalLines.get(1)).getY1());
                        ((BorderLine)m_verticalSegments.get(i)).setY2(((BorderLine)verticalLines.get(1)).getY2());
                        // A nulled slot means the edge was absorbed and is skipped when edges are
                        // appended below.
                        verticalLines.set(1, null);

                        if (mode != 0) break;
                    }
                }
                if (mode == 0) break;
            }
        }

        // top
        if (((BorderLine)verticalLines.get(2)).getLineStyle() != LineStyle.getNone() && m_horizontalSegments.size() > 0 && m_horizontalSegments.get(0) != null)
        {
            // The top edge is compared only with the first horizontal segment, when there is one.
            float newLineY2 = ((BorderLine)verticalLines.get(2)).getY1();
            // The top edge's lower side (y1 + size/2) must meet the segment's upper side (y1 -
            // size/2) within fudge, and the segment must run from within fudge of dx + left_width
            // to within fudge of dx + totWidth.
            newLineY2 += ((BorderLine)verticalLines.get(2)).getSize() / 2;
            newLineY2 += fudge;

            float oldLineY1 = ((BorderLine)m_horizontalSegments.get(0)).getY1();
            oldLineY1 -= ((BorderLine)m_horizontalSegments.get(0)).getSize() / 2;
            oldLineY1 += fudge;

            float diff = newLineY2 > oldLineY1 ? (newLineY2 - oldLineY1) : (oldLineY1 - newLineY2);

            float newLineX2 = ((BorderLine)m_horizontalSegments.get(0)).getX1();
            newLineX2 = newLineX2 > left_width + dx ? (newLineX2 + fudge - (left_width + dx + fudge)) : ((dx + left_width + fudge) - (newLineX2 + fudge));

            float oldLineX2 = ((BorderLine)m_horizontalSegments.get(0)).getX2();
            oldLineX2 = oldLineX2 > totWidth + dx ? (oldLineX2 + fudge - (totWidth + dx + fudge)) : ((dx + totWidth + fudge) - (oldLineX2 + fudge));

            if (diff < fudge && ((BorderLine)verticalLines.get(2)).getColor().equals(((BorderLine)m_horizontalSegments.get(0)).getColor()) && ((BorderLine)verticalLines.get(2)).getLineStyle().equals(((BorderLine)m_horizontalSegments.get(0)).getLineStyle()) && newLineX2 < fudge && oldLineX2 < fudge)
            {
                // Center between the top edge's upper side and the segment's lower side, with
                // summed size. Example: top at y=21 size 2 (20 to 22) and segment at y=23 size 2
                // (22 to 24) give y=22 with size 4. The merged line also takes the frame edge's X1
                // and X2 so it spans the full frame width.
                float newliney1 = ((BorderLine)verticalLines.get(2)).getY1();
                newliney1 -= ((BorderLine)verticalLines.get(2)).getSize() / 2;

                float oldliney2 = ((BorderLine)m_horizontalSegments.get(0)).getY1();
                oldliney2 += ((BorderLine)m_horizontalSegments.get(0)).getSize() / 2;


                newliney1 += oldliney2;
                newliney1 = newliney1 / 2;

                ((BorderLine)m_horizontalSegments.get(0)).setSize(((BorderLine)m_horizontalSegments.get(0)).getSize() + ((BorderLine)verticalLines.get(2)).getSize());

                ((BorderLine)m_horizontalSegments.get(0)).setY1(newliney1);
                ((BorderLine)m_horizontalSegments.get(0)).setY2(newliney1);
                ((BorderLine)m_horizontalSegments.get(0)).setX1(((BorderLine)verticalLines.get(2)).getX1());
                ((BorderLine)m_horizontalSegments.get(0)).setX2(((BorderLine)verticalLines.get(2)).getX2());

                verticalLines.set(2, null);
                // temp_top records the merge so the top edge is not appended again below; it is
                // cleared right after that check.
                temp_top = true;
            }
        }

        // Unmerged left and right edges go into the horizontal list, not the vertical one, and are
        // appended whatever their style; drawSegments later skips any with style none or size 0.
        if (verticalLines.get(0) != null) m_horizontalSegments.add(verticalLines.get(0));
        if (verticalLines.get(1) != null) m_horizontalSegments.add(verticalLines.get(1));
        // The top edge is appended only when it was not merged and its style is not none.
        if (temp_top) temp_top = false;
        else if (((BorderLine)verticalLines.get(2)).getLineStyle() != LineStyle.getNone()) m_horizontalSegments.add(verticalLines.get(2));

        // bottom
        if (((BorderLine)verticalLines.get(3)).getLineStyle() != LineStyle.getNone())
        {
            // The bottom edge's upper side (y1 - size/2) must meet a segment's lower side (y1 +
            // size/2); the limit here is .0001f, ten times tighter than fudge, while the X span
            // test uses fudge as before.
            for (int i = 0; i < m_horizontalSegments.size(); i++)
            {
                if (m_horizontalSegments.get(i) != null)
                {
                    float newLineY1 = ((BorderLine)verticalLines.get(3)).getY1();
                    newLineY1 -= ((BorderLine)verticalLines.get(3)).getSize() / 2;
                    newLineY1 += fudge;

                    float oldLineY2 = ((BorderLine)m_horizontalSegments.get(i)).getY1();
                    oldLineY2 += ((BorderLine)m_horizontalSegments.get(i)).getSize() / 2;
                    oldLineY2 += fudge;

                    float diff = newLineY1 > oldLineY2 ? (newLineY1 - oldLineY2) : (oldLineY2 - newLineY1);

                    float newLineX2 = ((BorderLine)m_horizontalSegments.get(i)).getX1();
                    newLineX2 = newLineX2 > left_width + dx ? (newLineX2 + fudge - (left_width + dx + fudge)) : ((dx + left_width + fudge) - (newLineX2 + fudge));

                    float oldLineX2 = ((BorderLine)m_horizontalSegments.get(i)).getX2();
                    oldLineX2 = oldLineX2 > totWidth + dx ? (oldLineX2 + fudge - (totWidth + dx + fudge)) : ((dx + totWidth + fudge) - (oldLineX2 + fudge));

                    if (diff < .0001f && ((BorderLine)verticalLines.get(3)).getColor().equals(((BorderLine)m_horizontalSegments.get(i)).getColor()) && ((BorderLine)verticalLines.get(3)).getLineStyle().equals(((BorderLine)m_horizontalSegments.get(i)).getLineStyle()) && newLineX2 < fudge && oldLineX2 < fudge)
                    {
                        // The new Y is the average of the bottom edge's upper side and the
                        // segment's lower side. Example: segment at y=40 size 2 (39 to 41) and
                        // bottom edge at y=42 size 2 (41 to 43) give y=41 with size 4, taking the
                        // edge's X1 and X2.
                        float newline_y1 = ((BorderLine)verticalLines.get(3)).getY1();
                        newline_y1 -= ((BorderLine)verticalLines.get(3)).getSize() / 2;
                        float oldline_y2 = ((BorderLine)m_horizontalSegments.get(i)).getY1();
                        oldline_y2 += ((BorderLine)m_horizontalSegments.get(i)).getSize() / 2;

                        newline_y1 += oldline_y2;
                        newline_y1 = newline_y1 / 2;

                        ((BorderLine)m_horizontalSegments.get(i)).setSize(((BorderLine)m_horizontalSegments.get(i)).getSize() + ((BorderLine)verticalLines.get(3)).getSize());

                        ((BorderLine)m_horizontalSegments.get(i)).setY1(newline_y1);
                        ((BorderLine)m_horizontalSegments.get(i)).setY2(newline_y1);
                        ((BorderLine)m_horizontalSegments.get(i)).setX1(((BorderLine)verticalLines.get(3)).getX1());
                        ((BorderLine)m_horizontalSegments.get(i)).setX2(((BorderLine)verticalLines.get(3)).getX2());
                        verticalLines.set(3, null);
                        temp_bottom = true;
                        if (mode != 0) break;
                    }
                }
                if (mode == 0) break;
            }

            // A bottom edge that found no partner is appended when its style is not none.
            if (temp_bottom) temp_bottom = false;
            else if (((BorderLine)verticalLines.get(3)).getLineStyle() != LineStyle.getNone()) m_horizontalSegments.add(verticalLines.get(3));
        }
    }

    /**
     * Turns one row's cell bounds into vertical segments, merging each cell's right border with
     * the next cell's left border when they touch, then records the row's horizontal borders
     * either as the first entries of m_horizontalSegments or through addLines.
     */
    private void addCellBorders(CellBorders[] cellBorders)
    {
        // The local name aside, this is the vertical segment list; every line built here is a
        // vertical cell border.
        ArrayList horizontalLines = m_verticalSegments;

        // The first cell's left border opens this row's lines; for the first contributing row it
        // becomes index 0, which adjoinSegments later compares with the table's left edge.
        horizontalLines.add(new BorderLine(cellBorders[0].getLeft().getX1(), cellBorders[0].getLeft().getY1(), cellBorders[0].getLeft().getX2(), cellBorders[0].getLeft().getY2(), 
                cellBorders[0].getLeft().getSize(), cellBorders[0].getLeft().getColor(), cellBorders[0].getLeft().getLineStyle()));
        float fudge = .001f;
        int mode = TaggablePageElement.getDefaultOrder();
        for (int i = 0; i < cellBorders.length; i++)
        {
            boolean lineMerged = false;

            // Each cell's right border is paired with the next cell's left border; the last cell
            // has no neighbor, so its right border is copied unchanged.
            if (i + 1 < cellBorders.length)
            {
                // Touching test: the right border's right side (x1 + size/2) must meet the next
                // left border's left side (x1 - size/2) within fudge, with equal style, color and
                // exact Y2.
                float leftLineX2 = cellBorders[i].getRight().getX1();
                leftLineX2 += cellBorders[i].getRight().getSize() / 2;
                leftLineX2 += fudge;

                float rightLineX1 = cellBorders[i + 1].getLeft().getX1();
                rightLineX1 -= cellBorders[i + 1].getLeft().getSize() / 2;
                rightLineX1 += fudge;

                float diff = leftLineX2 > rightLineX1 ? (leftLineX2 - rightLineX1) : (rightLineX1 - leftLineX2);

                if (cellBorders[i].getRight().getLineStyle().equals(cellBorders[i + 1].getLeft().getLineStyle()) && cellBorders[i].getRight().getColor().equals(cellBorders[i + 1].getLeft().getColor()) && cellBorders[i].getRight().getY2() == cellBorders[i + 1].getLeft().getY2() && diff < fudge)
                {
                    // The merged line is centered between the right border's left side and the
                    // neighbor's right side. Example: right border at x=50 size 1 and next left
                    // border at x=51 size 1 meet at 50.5; sides 49.5 and 51.5 give x=50.5 with
                    // size 2, using the right border's Y1, Y2, color and style.
                    float x = cellBorders[i].getRight().getX1();
                    x -= cellBorders[i].getRight().getSize() / 2;

                    float x_y = cellBorders[i + 1].getLeft().getX1();
                    x_y += cellBorders[i + 1].getLeft().getSize() / 2;
                    x_y = x + x_y;
                    x_y = x_y / 2;


                    horizontalLines.add(new BorderLine(x_y, cellBorders[i].getRight().getY1(), x_y, cellBorders[i].getRight().getY2(), 
                            cellBorders[i].getRight().getSize() + cellBorders[i + 1].getLeft().getSize(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                    lineMerged = true;
                }
            }
            // Without a merge this cell's right border and, when there is one, the next cell's
            // left border are copied as two separate lines.
            if (!lineMerged || mode != 0)
            {
                horizontalLines.add(new BorderLine(cellBorders[i].getRight().getX1(), cellBorders[i].getRight().getY1(), cellBorders[i].getRight().getX2(), 
                        cellBorders[i].getRight().getY2(), cellBorders[i].getRight().getSize(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                if (i + 1 < cellBorders.length)
                {
                    horizontalLines.add(new BorderLine(cellBorders[i + 1].getLeft().getX1(), cellBorders[i + 1].getLeft().getY1(), 
                            cellBorders[i + 1].getLeft().getX2(), cellBorders[i + 1].getLeft().getY2(), 
                            cellBorders[i + 1].getLeft().getSize(), cellBorders[i + 1].getLeft().getColor(), cellBorders[i + 1].getLeft().getLineStyle()));
                    if (mode != 0)
                    {
                        horizontalLines.add(new BorderLine(cellBorders[i].getRight().getX1(), cellBorders[i].getRight().getY1(), cellBorders[i].getRight().getX2(), 
                                cellBorders[i].getRight().getY2(), cellBorders[i].getRight().getSize(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                    }
                }
            }
            if (mode != 0) break;
        }

        // An empty horizontal list means no row has contributed yet: the tops and then the bottoms
        // of all cells seed it. With a zero mode the method returns here, so addLines handles
        // later rows only.
        if (m_horizontalSegments.size() <= 0)
        {
            for (int i = 0; i < cellBorders.length; i++)
            {
                m_horizontalSegments.add(new BorderLine(cellBorders[i].getTop().getX1(), cellBorders[i].getTop().getY1(), 
                        cellBorders[i].getTop().getX2(),  cellBorders[i].getTop().getY2(), cellBorders[i].getTop().getSize(), cellBorders[i].getTop().getColor(), cellBorders[i].getTop().getLineStyle()));
                if (mode != 0) break;
            }
            for (int i = 0; i < cellBorders.length; i++)
            {
                m_horizontalSegments.add(new BorderLine(cellBorders[i].getBottom().getX1(), cellBorders[i].getBottom().getY1(), 
                        cellBorders[i].getBottom().getX2(),  cellBorders[i].getBottom().getY2(), cellBorders[i].getBottom().getSize(), cellBorders[i].getBottom().getColor(), cellBorders[i].getBottom().getLineStyle()));
                if (mode != 0) break;
            }
            if (mode == 0) return;
        }

        // addLines merges these cells' tops with lines already collected from earlier rows and
        // appends their bottoms.
        addLines(cellBorders);
    }


    private boolean layoutRow(int dup, RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY)
    {
        // Stays true when the row is skipped; false tells the caller that border segments were
        // collected and must be merged and drawn.
        boolean mergedLine = true;
        
        int mode = TaggablePageElement.getMode();
        
        {
            // Cells are laid out even for a skipped row, but only an unskipped row contributes
            // borders.
            getRow2(dup).layoutCells(rc, skipped, dup);
            if (!skipped)
            {
                CellBorders[] cellBorders = getRow2(dup).getCellBounds();
                if (cellBorders.length > 0)
                {
                    // When earlier rows already left vertical segments, the new borders are added
                    // and then joined end to end with them, so a column border continues across
                    // rows as one line.
                    if (m_verticalSegments.size() > 0)
                    {
                        addCellBorders(cellBorders);
                        joinVerticalSegments();
                        if (mode == 0)
                        {
                            addCellBorders(cellBorders);
                        }
                    }
                    else
                    {
                        // First contributing row: there is nothing above to join with yet.
                        addCellBorders(cellBorders);
                    }
                }
                // Set even when the row has no cells, so an empty unskipped row still triggers the
                // merge and draw pass.
                mergedLine = false;
            }
        }
        return mergedLine;
    }

    /**
     * Same steps as layoutRow, but the cells are laid out through layoutCellsTagged with prevSE
     * passed as their structure parent.
     */
    private boolean layoutRowTagged(int dup, RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY, StructureElement prevSE)
    {
        boolean mergedLine = true;
        
        int mode = TaggablePageElement.getMode();
        
        {
            getRow2(dup).layoutCellsTagged(rc, skipped, dup, prevSE);
            if (!skipped)
            {
                CellBorders[] cellBorders = getRow2(dup).getCellBounds();
                if (cellBorders.length > 0)
                {
                    if (m_verticalSegments.size() > 0)
                    {
                        addCellBorders(cellBorders);
                        joinVerticalSegments();
                        if (mode == 0)
                        {
                            addCellBorders(cellBorders);
                        }
                    }
                    else
                    {
                        addCellBorders(cellBorders);
                    }
                }
                mergedLine = false;
            }
        }
        return mergedLine;
    }

    /**
     * Stacks horizontal lines that touch vertically into one thicker line. The earlier line's
     * lower side (y1 + size/2) must meet the later line's upper side (y1 - size/2) within fudge,
     * with equal style and color and exactly equal X1 and X2; the later line is then removed.
     */
    private void mergeHorizontalSegments()
    {
        float fudge = .001f;
        // merge lines that overlap or are adjacent
        int mode = TaggablePageElement.getMode();
        for (int ridx = 0; ridx < m_horizontalSegments.size(); ridx++)
        {
            if (m_horizontalSegments.get(ridx) != null)
            {
                for (int cidx = ridx + 1; cidx < m_horizontalSegments.size(); cidx++)
                {
                    if (m_horizontalSegments.get(cidx) != null)
                    {
                        float r1y1 = ((BorderLine)m_horizontalSegments.get(ridx)).getY1();
                        r1y1 += ((BorderLine)m_horizontalSegments.get(ridx)).getSize() / 2;
                        r1y1 += fudge;

                        float r2y1 = ((BorderLine)m_horizontalSegments.get(cidx)).getY1();
                        r2y1 -= ((BorderLine)m_horizontalSegments.get(cidx)).getSize() / 2;
                        r2y1 += fudge;

                        float diff = r1y1 > r2y1 ? (r1y1 - r2y1) : (r2y1 - r1y1);

                        if (diff < fudge && ((BorderLine)m_horizontalSegments.get(ridx)).getLineStyle().equals(((BorderLine)m_horizontalSegments.get(cidx)).getLineStyle()) && ((BorderLine)m_horizontalSegments.get(ridx)).getColor().equals(((BorderLine)m_horizontalSegments.get(cidx)).getColor()) && ((BorderLine)m_horizontalSegments.get(ridx)).getX1() == ((BorderLine)m_horizontalSegments.get(cidx)).getX1() && ((BorderLine)m_horizontalSegments.get(ridx)).getX2() == ((BorderLine)m_horizontalSegments.get(cidx)).getX2())
                        {
                            // The new Y is the average of the earlier line's lower side and the
                            // later line's upper side, which for touching lines is their seam.
                            // Example: lines at y=20 and y=21, both size 1, meet at 20.5; the
                            // result is at y=20.5 with size 2, covering 19.5 to 21.5.
                            float line1y2 = ((BorderLine)m_horizontalSegments.get(ridx)).getY1();
                            line1y2 += ((BorderLine)m_horizontalSegments.get(ridx)).getSize() / 2;

                            float newliney = ((BorderLine)m_horizontalSegments.get(cidx)).getY1();
                            newliney -= ((BorderLine)m_horizontalSegments.get(cidx)).getSize() / 2;
                            newliney += line1y2;
                            newliney = newliney / 2;

                            ((BorderLine)m_horizontalSegments.get(ridx)).setSize(((BorderLine)m_horizontalSegments.get(ridx)).getSize() + ((BorderLine)m_horizontalSegments.get(cidx)).getSize());
                            ((BorderLine)m_horizontalSegments.get(ridx)).setY1(newliney);
                            ((BorderLine)m_horizontalSegments.get(ridx)).setY2(newliney);
                            // Removal shifts later entries down; the decrement keeps the next
                            // entry from being skipped.
                            m_horizontalSegments.set(cidx, null);
                            m_horizontalSegments.remove(cidx);
                            cidx--;
                            if (mode != 0) break;
                        }
                    }
                    if (mode == 0) break;
                }
            }
            if (mode == 0) break;
        }
        // merge lines that overlap or are adjacent - cont...
        joinHorizontalSegments();
    }

    /**
     * Folds a later row's horizontal borders into the collected lines: zero-size lines are
     * dropped, each cell top is merged into an existing line it sits directly below or appended,
     * and each non-null bottom is appended.
     */
    private void addLines(CellBorders[] cellBorders)
    {
        float fudge = .001f;
        // adds the cell bounds to the table borders.             
        boolean lineMerged;
        int mode = TaggablePageElement.getMode();
        for (int i = 0; i < m_horizontalSegments.size(); i++)
        {
            // Zero-size lines are removed before matching; the decrement rechecks the slot that
            // the removal filled.
            if (((BorderLine)m_horizontalSegments.get(i)).getSize() == 0)
            {
                m_horizontalSegments.remove(i);
                i--;
            }
            if (mode == 0) break;
        }
        
        for (int i = 0; i < cellBorders.length; i++)
        {
            lineMerged = false;
            for (int j = 0; j < m_horizontalSegments.size(); j++)
            {
                if (m_horizontalSegments.get(j) != null)
                {
                    // Match: the collected line's lower side (y1 + size/2) and the top border's
                    // upper side (y1 - size/2) within fudge, equal style and color, and exactly
                    // equal X1 and X2.
                    float r1y1 = cellBorders[i].getTop().getY1();
                    r1y1 -= cellBorders[i].getTop().getSize() / 2;
                    r1y1 += fudge;

                    float r2y1 = ((BorderLine)m_horizontalSegments.get(j)).getY1();
                    r2y1 += ((BorderLine)m_horizontalSegments.get(j)).getSize() / 2;
                    r2y1 += fudge;

                    float diff = r1y1 > r2y1 ? (r1y1 - r2y1) : (r2y1 - r1y1);

                    if (diff < fudge && cellBorders[i].getTop().getLineStyle().equals(((BorderLine)m_horizontalSegments.get(j)).getLineStyle()) && cellBorders[i].getTop().getColor().equals(((BorderLine)m_horizontalSegments.get(j)).getColor()) && cellBorders[i].getTop().getX1() == ((BorderLine)m_horizontalSegments.get(j)).getX1() && cellBorders[i].getTop().getX2() == ((BorderLine)m_horizontalSegments.get(j)).getX2())
                    {
                        // Example: a previous bottom at y=60 size 1 and a new top at y=61 size 1
                        // meet at 60.5; the stored line becomes size 2 at y=60.5, covering both
                        // borders.
                        float line1y2 = cellBorders[i].getTop().getY1();
                        line1y2 -= cellBorders[i].getTop().getSize() / 2;

                        float newliney = ((BorderLine)m_horizontalSegments.get(j)).getY1();
                        newliney += ((BorderLine)m_horizontalSegments.get(j)).getSize() / 2;
                        newliney += line1y2;
                        newliney = newliney / 2;

                        ((BorderLine)m_horizontalSegments.get(j)).setSize(((BorderLine)m_horizontalSegments.get(j)).getSize() + cellBorders[i].getTop().getSize());
                        ((BorderLine)m_horizontalSegments.get(j)).setY1(newliney);
                        ((BorderLine)m_horizontalSegments.get(j)).setY2(newliney);
                        // The top border has been absorbed into the collected line and is not
                        // appended.
                        lineMerged = true;
                        if (mode != 0) break;
                    }
                }
                if (mode == 0) break;
            }
            if (!lineMerged)
            {
                m_horizontalSegments.add(new BorderLine(cellBorders[i].getTop().getX1(), cellBorders[i].getTop().getY1(), 
                        cellBorders[i].getTop().getX2(),  cellBorders[i].getTop().getY2(), cellBorders[i].getTop().getSize(), cellBorders[i].getTop().getColor(), cellBorders[i].getTop().getLineStyle()));
            }
            if (mode == 0) break;
        }

        // Bottoms are appended without matching; the next row's tops or mergeHorizontalSegments
        // may combine them later.
        for (int i = 0; i < cellBorders.length; i++)
        {
            if (cellBorders[i].getBottom() != null)
            {
                m_horizontalSegments.add(new BorderLine(cellBorders[i].getBottom().getX1(), cellBorders[i].getBottom().getY1(), 
                        cellBorders[i].getBottom().getX2(),  cellBorders[i].getBottom().getY2(), cellBorders[i].getBottom().getSize(), cellBorders[i].getBottom().getColor(), cellBorders[i].getBottom().getLineStyle()));
            }
            if (mode == 0) break;
        }
        // ...end of merging
    }

    /**
     * Fuses vertical lines lying side by side, with equal style and color and exactly equal Y2,
     * into one line centered between the earlier line's left side (x1 - size/2) and the later
     * line's right side (x1 + size/2), carrying the summed width; the later line is removed.
     */
    private void mergeVerticalSegments()
    {
        float fudge = .001f;
        // merge vertical lines that lie side by side
        int mode = TaggablePageElement.getMode();
        for (int ridx = 0; ridx < m_verticalSegments.size(); ridx++)
        {
            if (m_verticalSegments.get(ridx) != null)
            {
                for (int cidx = ridx + 1; cidx < m_verticalSegments.size(); cidx++)
                {
                    if (m_verticalSegments.get(cidx) != null)
                    {
                        float r1x2 = ((BorderLine)m_verticalSegments.get(ridx)).getX1();
                        r1x2 += ((BorderLine)m_verticalSegments.get(ridx)).getSize() / 2;
                        r1x2 += fudge;

                        float r2x1 = ((BorderLine)m_verticalSegments.get(ridx)).getX1();
                        r2x1 -= ((BorderLine)m_verticalSegments.get(cidx)).getSize() / 2;
                        r2x1 += fudge;

                        float diff = r1x2 > r2x1 ? (r1x2 - r2x1) : (r2x1 - r1x2);

                        if (((BorderLine)m_verticalSegments.get(ridx)).getLineStyle().equals(((BorderLine)m_verticalSegments.get(cidx)).getLineStyle()) && ((BorderLine)m_verticalSegments.get(ridx)).getColor().equals(((BorderLine)m_verticalSegments.get(cidx)).getColor()) && ((BorderLine)m_verticalSegments.get(ridx)).getY2() == ((BorderLine)m_verticalSegments.get(cidx)).getY2() && diff < fudge)
                        {
                            // Example: lines at x=50 and x=51, both size 1, have outer sides 49.5
                            // and 51.5, so the result is at x=50.5 with size 2.
                            float line1x1 = ((BorderLine)m_verticalSegments.get(ridx)).getX1();
                            line1x1 -= ((BorderLine)m_verticalSegments.get(ridx)).getSize() / 2;

                            float newlinex = ((BorderLine)m_verticalSegments.get(cidx)).getX1();
                            newlinex += ((BorderLine)m_verticalSegments.get(cidx)).getSize() / 2;
                            newlinex += line1x1;
                            newlinex = newlinex / 2;

                            ((BorderLine)m_verticalSegments.get(ridx)).setX1(newlinex);
                            ((BorderLine)m_verticalSegments.get(ridx)).setX2(newlinex);
                            ((BorderLine)m_verticalSegments.get(ridx)).setSize(((BorderLine)m_verticalSegments.get(cidx)).getSize() + ((BorderLine)m_verticalSegments.get(ridx)).getSize());
                            m_verticalSegments.set(cidx, null);
                            m_verticalSegments.remove(cidx);
                            cidx--;
                            if (mode != 0) break;
                        }
                    }
                    if (mode == 0) break;
                }
            }
            if (mode == 0) break;
        }
    }

    private void joinVerticalSegments()
    {
        float fudge = .001f;
        // join vertical lines where one ends at the start of the next
        int mode = TaggablePageElement.getMode();
        for (int ridx = 0; ridx < m_verticalSegments.size(); ridx++)
        {
            if (m_verticalSegments.get(ridx) != null)
            {
                for (int cidx = ridx + 1; cidx < m_verticalSegments.size(); cidx++)
                {
                    if (m_verticalSegments.get(cidx) != null)
                    {
                        // Lines must share X within fudge, the earlier line's Y2 must meet the
                        // later line's Y1 within fudge, and size (Float.compare), color and style
                        // must match. Example: lines at x=10 from 0 to 20 and from 20 to 35 become
                        // one line from 0 to 35.
                        float r1x = ((BorderLine)m_verticalSegments.get(ridx)).getX1() + fudge;
                        float r2x = ((BorderLine)m_verticalSegments.get(cidx)).getX1() + fudge;
                        float diff = r1x > r2x ? (r1x - r2x) : (r2x - r1x);

                        if (diff < fudge)
                        {
                            float r1y2 = ((BorderLine)m_verticalSegments.get(ridx)).getY2() + fudge;
                            float r2y1 = ((BorderLine)m_verticalSegments.get(cidx)).getY1() + fudge;
                            float ydiff = r1y2 > r2y1 ? (r1y2 - r2y1) : (r2y1 - r1y2);

                            if (ydiff < fudge && Float.compare(((BorderLine)m_verticalSegments.get(ridx)).getSize(), ((BorderLine)m_verticalSegments.get(cidx)).getSize()) == 0 && ((BorderLine)m_verticalSegments.get(ridx)).getColor().equals(((BorderLine)m_verticalSegments.get(cidx)).getColor()) && ((BorderLine)m_verticalSegments.get(ridx)).getLineStyle().equals(((BorderLine)m_verticalSegments.get(cidx)).getLineStyle()))
                            {
                                ((BorderLine)m_verticalSegments.get(ridx)).setY2(((BorderLine)m_verticalSegments.get(cidx)).getY2());
                                m_verticalSegments.set(cidx, null);
                                m_verticalSegments.remove(cidx);
                                // Step back so the entry shifted into this slot is tested too.
                                cidx--;
                                if (mode != 0) break;
                            }
                        }
                    }
                    if (mode == 0) break;
                }
            }
            if (mode == 0) break;
        }
    }
    
    /**
     * Must run before any add overload, because add passes table to the new Row2 and calls methods
     * on it.
     */
    void setTable(TableLayout3 t)
    {
        table = t;
    }
    
    /**
     * On a page that starts past row 0 in a layout with fixed rows, the fixed rows from index 0
     * are laid out again through layoutNestedRow before the page's own rows.
     */
    void layoutRows(RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY, Table2 parent)
    {
        int mode = TaggablePageElement.getMode();
        if (rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
        {
            int end = rc.getTable().getLayout().getFixedRowCount() - 1;
            for (int dup = 0; dup <= end; dup++)
            {
                rc.getTable().getLayout().getRowHeight(dup);
                // end grows when a fixed row spans past it, so rows covered by that span are
                // included. Example: two fixed rows give end=1; a span of 2 on row 1 gives
                // dupEnd=1+2-1=2, so end becomes 2 and row 2 is laid out too.
                int dupEnd =
                    dup
                        + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                        - 1;
                if (dupEnd > end)
                {
                    end = dupEnd;
                }
                getRow2(dup).layoutNestedRow(rc, skipped, dup, null);
                if (mode == 0) break;
            }
        }
    }
    
    void layoutTable(RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY, Table2 parent, boolean tag)
    {
        // Both segment lists start empty for each pass, so borders from an earlier table or page
        // never leak into this one.
        m_verticalSegments = new ArrayList();
        int mode = TaggablePageElement.getDefaultOrder();
        m_horizontalSegments = new ArrayList();
        boolean mergedLine = true;

        layout:
        {
            // This branch covers tables with cell spacing or untagged layout. With spacing, rows
            // go through layoutNestedRow and no shared border segments are collected; without
            // spacing, layoutRow collects them.
            if (rc.getTable().getCellSpacing() > 0 || !tag)
            {
                // Fixed rows are repeated first, only for tagged layout on a page past row 0,
                // using the same end extension as layoutRows.
                if (tag && rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
                {
                    int end = rc.getTable().getLayout().getFixedRowCount() - 1;
                    for (int dup = 0; dup <= end; dup++)
                    {
                        rc.getTable().getLayout().getRowHeight(dup);
                        int dupEnd =
                            dup
                                + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                                - 1;
                        if (dupEnd > end)
                        {
                            end = dupEnd;
                        }
                        getRow2(dup).layoutNestedRow(rc, skipped, dup, null);
                        if (mode != 0) break;
                    }
                }
                if (rc.getTable().getCellSpacing() > 0)
                {
                
                    // Integer.MIN_VALUE marks the absence of an overflow span. When the last row
                    // equals the row count it is outside the list, so the range stops before it;
                    // otherwise start to last is inclusive.
                    if (parent.getOverflowSpan() == Integer.MIN_VALUE)
                    {
                        if (rc.getTable().getLastRow() == table.getRows().size())
                        {
                            for (int dup = rc.getTable().getStartRow(); dup < rc.getTable().getLastRow(); dup++)
                            {
                                getRow2(dup).layoutNestedRow(rc, skipped, dup, null);
                                if (mode != 0) break;
                            }
                            if (mode == 0) break layout;
                        }
                        for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
                        {
                            getRow2(dup).layoutNestedRow(rc, skipped, dup, null);
                            if (mode != 0) break;
                        }
                        if (mode == 0) break layout;
                    }
                    for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
                    {
                        getRow2(dup).layoutNestedRow(rc, skipped, dup, null);
                        if (mode != 0) break;
                    }
                    if (mode == 0) break layout;
                }
                if (parent.getOverflowSpan() == Integer.MIN_VALUE)
                {
                    if (rc.getTable().getLastRow() == table.getRows().size())
                    {
                        for (int dup = rc.getTable().getStartRow(); dup < rc.getTable().getLastRow(); dup++)
                        {
                            mergedLine = layoutRow(dup, rc, skipped, effectiveWidth, effectiveY);
                            if (mode != 0) break;
                        }
                        if (mode == 0) break layout;
                    }
                    for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
                    {
                        mergedLine = layoutRow(dup, rc, skipped, effectiveWidth, effectiveY);
                        if (mode != 0) break;
                    }
                    if (mode == 0) break layout;
                }
                // With an overflow span the range extends by span - 1 rows. Example: start 3, last
                // 5 and span 2 cover rows 3 to 6.
                for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow() + parent.getOverflowSpan() - 1; dup++)
                {
                    mergedLine = layoutRow(dup, rc, skipped, effectiveWidth, effectiveY);
                    if (mode != 0) break;
                }
                if (mode == 0) break layout;
            }
            // Tagged tables without cell spacing arrive here: fixed rows are repeated first, then
            // rows start to last inclusive, all through layoutRow.
            if (tag && rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
            {
                int end = rc.getTable().getLayout().getFixedRowCount() - 1;
                for (int dup = 0; dup <= end; dup++)
                {
                    rc.getTable().getLayout().getRowHeight(dup);
                    int dupEnd =
                        dup
                            + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                            - 1;
                    if (dupEnd > end)
                    {
                        end = dupEnd;
                    }
                    layoutRow(dup, rc, skipped, effectiveWidth, effectiveY);
                    if (mode != 0) break;
                }
            }
            for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
            {
                mergedLine = layoutRow(dup, rc, skipped,
                               effectiveWidth, effectiveY);
                if (mode != 0) break;
            }
        }
        
        // mergedLine holds the result of the last layoutRow call, so borders are processed only
        // when that row was not skipped. drawSegments runs last so it sees the merged lists
        // together with the frame edges added by addTableBorder.
        if (!mergedLine)
        {
            mergeVerticalSegments();
            joinHorizontalSegments();
            mergeHorizontalSegments();
            // effectiveWidth and effectiveY are used as the width and height of the area the frame
            // encloses.
            addTableBorder(effectiveWidth, effectiveY, rc);
            drawSegments(rc);
        }
    }

    /**
     * Defaults: height 0, no font and Float.MIN_VALUE as font size; Float.MIN_VALUE is the
     * smallest positive float, not a negative value.
     */
    public Row2 add()
    {
        return add(0, null, Float.MIN_VALUE);
    }
    
    public Row2 add(float height)
    {
        return add(height, null, Float.MIN_VALUE);
    }

    public Row2 add(float height, Font font, float fontSize)
    {
        return add(height, font, fontSize, null, null);
    }
    
    public Row2 add(float height, Font font, float fontSize, Color color, Color bgColor)
    {
        // The new row's index is the current count, which is its position once appended.
        Row2 row = new Row2(table, height, font, fontSize, color, bgColor, this.rows.size());
        rows.add(row);
        // Adding a row marks the table's cell grid dirty and clears its cell layouts, so the next
        // layout starts from the new row set.
        table.setCellGridDirty(true);
        table.setCellLayouts(null);
        return row;
    }
    
    /**
     * Height 0 with the given font and size and no colors.
     */
    public Row2 add(Font font, float fontSize)
    {
        return add(0, font, fontSize, null, null);
    }

    public Row2 add(Font font, float fontSize, Color color, Color bgColor)
    {
        return add(0, font, fontSize, color, bgColor);
    }

    /**
     * Repeats the fixed rows on a page past row 0 through Row2.layoutRow, first preparing a Table
     * structure element when tags are needed.
     */
    void writeRows(RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY, Table2 parent)
    {
        StructureElement element = null;
        PageWriter writer = rc.getWriter();
        
        int mode = TaggablePageElement.getMode();
        
        // A structure element is prepared only when skipped is true and the document has a tag
        // root: the table's own tag is reused when set, otherwise a new Table element is made, and
        // it is attached under the writer's current structure element when there is one.
        if (skipped && writer.getDocument().getTag() != null)
        {
            if (rc.getTable().getTag() == null)
            {
                element = new StructureElement(TagType.getTable());
            }
            else
            {
                element = (StructureElement)rc.getTable().getTag();
            }
            if (writer.getStructureElement() != null)
            {
                element.setParent(writer.getStructureElement());
            }
            // With fixed rows, cell splitting is turned off on the shared table; writeTable's
            // loops turn it back on at the first row index not below the fixed row count.
            if (table.getFixedRowCount() > 0)
            {
                table.setCellSplitAllowed(false);
            }
        }
        
        // The fixed rows are passed the element so their cells are tagged under the table.
        if (rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
        {
            int end = rc.getTable().getLayout().getFixedRowCount() - 1;
            for (int dup = 0; dup <= end; dup++)
            {
                rc.getTable().getLayout().getRowHeight(dup);
                int dupEnd =
                    dup
                        + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                        - 1;
                if (dupEnd > end)
                {
                    end = dupEnd;
                }
                getRow2(dup).layoutRow(rc, skipped, dup, element, parent, null);
                if (mode == 0) break;
            }
        }
    }
    
    void writeTable(RenderContext rc, boolean skipped, float effectiveWidth, float effectiveY, Table2 parent, boolean tag)
    { 
        StructureElement element;
        PageWriter writer = rc.getWriter();
        
        int mode = TaggablePageElement.getMode();
        
        // Same element setup as writeRows; in every other case element stays null, and the cell
        // layouts receive null as parent.
        if (skipped && writer.getDocument().getTag() != null)
        {
            if (rc.getTable().getTag() == null)
            {
                element = new StructureElement(TagType.getTable());
            }
            else
            {
                element = (StructureElement)rc.getTable().getTag();
            }
            if (writer.getStructureElement() != null)
            {
                element.setParent(writer.getStructureElement());
            }
            if (table.getFixedRowCount() > 0)
            {
                table.setCellSplitAllowed(false);
            }
        }
        else
        {
            element = null;
        }
        
        // Both segment lists start empty for this pass, as in layoutTable.
        m_verticalSegments = new ArrayList();
        m_horizontalSegments = new ArrayList();
        boolean mergedLine = true;
        
        layout:
        {
            if (rc.getTable().getCellSpacing() > 0 || !tag)
            {
                if (tag && rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
                {
                    int end = rc.getTable().getLayout().getFixedRowCount() - 1;
                    for (int dup = 0; dup <= end; dup++)
                    {
                        rc.getTable().getLayout().getRowHeight(dup);
                        int dupEnd =
                            dup
                                + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                                - 1;
                        if (dupEnd > end)
                        {
                            end = dupEnd;
                        }
                        getRow2(dup).layoutRow(
                                                       rc,
                                                       skipped,
                                                       dup,
                                                       element,
                                                       parent,
                                                       null);
                        if (mode == 0) break;
                    }
                }
                if (rc.getTable().getCellSpacing() > 0)
                {
                
                    if (parent.getOverflowSpan() == Integer.MIN_VALUE)
                    {
                        for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
                        {
                            // Once the row index reaches the fixed row count, cell splitting is
                            // switched back on for tagged, skipped output. Example: with 2 fixed
                            // rows, at row 2 the difference 2-2 is 0, so rows from 2 on may split.
                            if (rc.getWriter().getDocument().getTag() != null)
                            {
                                if (!table.isCellSplitAllowed())
                                {
                                    if (skipped)
                                    {
                                        if ((table.getFixedRowCount() - dup) <= 0)
                                        {
                                            table.setCellSplitAllowed(true);
                                        }
                                    }
                                }
                            }
                            getRow2(dup).layoutRow(
                                                           rc,
                                                           skipped,
                                                           dup,
                                                           element,
                                                           parent,
                                                           null);
                            if (mode == 0) break;
                        }
                        if (mode != 0) break layout;
                    }
                    // Overflow range: the last row plus span - 1 rows, laid out as nested rows
                    // because cell spacing is set.
                    for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow() + parent.getOverflowSpan() - 1; dup++)
                    {
                        if (rc.getWriter().getDocument().getTag() != null)
                        {
                            if (!table.isCellSplitAllowed())
                            {
                                if (skipped)
                                {
                                    if ((table.getFixedRowCount() - dup) <= 0)
                                    {
                                        table.setCellSplitAllowed(true);
                                    }
                                }
                            }
                        }
                        getRow2(dup).layoutRow(
                                                       rc,
                                                       skipped,
                                                       dup,
                                                       element,
                                                       parent,
                                                       null);
                        if (mode == 0) break;
                    }
                    if (mode != 0) break layout;
                }
                // Without cell spacing, rows go through layoutRowTagged, which collects border
                // segments and tags the cells under element.
                if (parent.getOverflowSpan() == Integer.MIN_VALUE)
                {
                    for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
                    {
                        if (rc.getWriter().getDocument().getTag() != null)
                        {
                            if (!table.isCellSplitAllowed())
                            {
                                if (skipped)
                                {
                                    if ((table.getFixedRowCount() - dup) <= 0)
                                    {
                                        table.setCellSplitAllowed(true);
                                    }
                                }
                            }
                        }
                        // Only the result for the last row laid out survives in mergedLine and
                        // decides whether borders are drawn.
                        mergedLine = layoutRowTagged(dup, rc, skipped, effectiveWidth, effectiveY, element);
                        if (mode == 0) break;
                    }
                    if (mode != 0) break layout;
                }
                for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow() + parent.getOverflowSpan() - 1; dup++)
                {
                    if (rc.getWriter().getDocument().getTag() != null)
                    {
                        if (!table.isCellSplitAllowed())
                        {
                            if (skipped)
                            {
                                if ((table.getFixedRowCount() - dup) <= 0)
                                {
                                    table.setCellSplitAllowed(true);
                                }
                            }
                        }
                    }
                    mergedLine = layoutRowTagged(dup, rc, skipped, effectiveWidth, effectiveY, element);
                    if (mode == 0) break;
                }
                if (mode != 0) break layout;
            }
            // Tagged tables without cell spacing: fixed rows are repeated through layoutRowTagged,
            // with end extended over row spans as in layoutRows.
            if (tag && rc.getTable().getLayout().getFixedRowCount() > 0 && rc.getTable().getStartRow() > 0)
            {
                int end = rc.getTable().getLayout().getFixedRowCount() - 1;
                for (int dup = 0; dup <= end; dup++)
                {
                    rc.getTable().getLayout().getRowHeight(dup);
                    int dupEnd =
                        dup
                            + rc.getTable().getLayout().getRows().getRow2(dup).getSpan()
                            - 1;
                    if (dupEnd > end)
                    {
                        end = dupEnd;
                    }
                    mergedLine = layoutRowTagged(
                                   dup,
                                   rc,
                                   skipped,
                                   effectiveWidth,
                                   effectiveY,
                                   element);
                    if (mode == 0) break;
                }
            }
            // Rows start to last inclusive, with the same cell split re-enabling as the loops
            // above.
            for (int dup = rc.getTable().getStartRow(); dup <= rc.getTable().getLastRow(); dup++)
            {
                if (rc.getWriter().getDocument().getTag() != null)
                {
                    if (!table.isCellSplitAllowed())
                    {
                        if (skipped)
                        {
                            if ((table.getFixedRowCount() - dup) <= 0)
                            {
                                table.setCellSplitAllowed(true);
                            }
                        }
                    }
                }
                mergedLine = layoutRowTagged(
                               dup,
                               rc,
                               skipped,
                               effectiveWidth,
                               effectiveY,
                               element);
                if (mode == 0) break;
            }
        }
        
        // Border processing matches layoutTable: merge, join, stack, add the frame, then draw.
        if (!mergedLine)
        {
            mergeVerticalSegments();
            joinHorizontalSegments();
            mergeHorizontalSegments();
            addTableBorder(effectiveWidth, effectiveY, rc);
            drawSegments(rc);
        }
        
        // This condition is the exact opposite of the one that built element, so past this point
        // element is never null.
        if (!skipped || writer.getDocument().getTag() == null)
        {
            return;
        }
        
        if (rc.getTable().getTag() == null)
        {
            // A table without its own tag gets a layout attribute object, filled from the table
            // and writer, on the newly made element.
            AttributeObject ao = new AttributeObject(AttributeOwner.LAYOUT);
            ao.setLayoutAttributes(rc.getTable(), writer);
            element.getAttributeLists().add(ao);
            if (mode != 0)
            {
                return;
            }
        }
        ((StructureElement)rc.getTable().getTag()).writeTableTags(
                                                                  rc,
                                                                  writer,
                                                                  rc.getTable(),
                                                                  writer.getDocument().getTagContext());
    }
    
    TableLayout3 getTable()
    {
        return table;
    }
    
    /**
     * Iterator over the live row list; calling add while iterating makes the next iterator call
     * throw ConcurrentModificationException, as ArrayList does.
     */
    public Iterator getIterator()
    {
        return rows.iterator();
    }
    
    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1, so the row ranges used
     * in the layout and write loops must stay within the list.
     */
    public Row2 getRow2(int index)
    {
        return (Row2)rows.get(index);
    }
    
    /**
     * Counts rows added through add; the layout loops compare the last row against this number.
     */
    public int size()
    {
        return rows.size();
    }
}
