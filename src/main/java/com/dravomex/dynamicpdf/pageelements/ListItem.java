/*
 * Models one list entry. The constructor copies bullet, font, indent, margin and colour settings
 * from a parent IListProperties and wraps the text into a TextLineList at the parent width minus
 * both indents. Three methods read the same ObjectStack position markers. split pushes onto an end
 * state the line index where the next part resumes. getRequiredHeight reports the height and line
 * count still to place from a state. draw renders text lines and any nested sublists from a state
 * and returns the new y. When the document has a tag, draw also opens list item and body structure
 * elements and wraps drawn text in marked content.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a list item.
 */
public class ListItem implements IListProperties {
    /**
     * Text width after both indents are taken from the width handed in; setWidth recomputes it,
     * but the indent setters leave it as it is.
     */
    private float width;
    /**
     * Height given at construction or by setHeight; draw compares it with availableHeight, and
     * getSubLists passes it to new sublists.
     */
    private float height;
    /**
     * Wrapped lines of the item's text, created in the constructor, so every method may read it
     * without a null test.
     */
    private TextLineList textLines = null;
    /**
     * Source of the inherited defaults; after construction it is only returned by getParent.
     */
    private IListProperties parent;
    private Align bulletAlign;
    private Font font;
    private float fontSize;
    private float leading;
    private float leftIndent;
    private float paragraphIndent;
    private float rightIndent;
    private TextAlign textAlign;
    private Color textColor;
    private Color textOutlineColor;
    /**
     * The starting value of 1 is replaced by the parent's outline width in the constructor.
     */
    private float textOutlineWidth = 1;
    private boolean strikethrough;
    private boolean underline;
    private int level;
    private boolean rightToLeft;
    /**
     * The top margin is counted only when the text starts at its first line, while the bottom
     * margin enters every text height test.
     */
    private float listItemTopMargine;
    private float listItemBottomMargine;
    private float bulletSize;
    private float bulletAreaWidth;
    /**
     * Both affixes start empty and are overwritten with the parent's values in the constructor.
     */
    private String bulletPrefix = "";
    private String bulletSuffix = "";
    private NumberingStyle bulletType;
    private Tag tag;
    private Tag bulletTag;
    private Tag bodyTag;
    private Tag listItemTag;
    /**
     * The tag order values are only stored here and reported through their getters.
     */
    private int listItemTagOrder;
    private int tagOrder = 0;
    private int bulletTagOrder = 0;
    private int bodyTagOrder = 0;
    private Tag contentTag;
    /**
     * Only stored and reported by isKeepTogether; draw and split here don't read it.
     */
    private boolean keepTogether = false;
    /**
     * End state recorded by the latest split; it becomes the sublists' last state when that split
     * passed work to them.
     */
    private ObjectStack lastState;
    /**
     * Full height of the area the item is laid out in. When it equals the height offered, a single
     * remaining line is placed even if it overflows, so the line is not pushed on to another page
     * of the same size.
     */
    private float availableHeight = 0;
    /**
     * Lines of this item and its sublists still to place; reset and recomputed by each
     * getRequiredHeight call.
     */
    private int remainingLines = 0;
    /**
     * Created on demand by getSubLists; null means the item has no nested lists.
     */
    private SubListList subLists = null;
    /**
     * Initializes a new instance of the <b>ListItem</b> class.
     *
     * @param width The width of the parent item.
     * @param height The height of the parent item.
     * @param parent The <b>IListProperties</b> from which properties are to be
     * inherited.
     * @param text The text contained by the listItem.
     */
    ListItem(float width, float height, IListProperties parent, String text) {
        this.parent = parent;
        this.height = height;
        // Starts equal to the given height until setAvailableHeight changes it.
        availableHeight = height;
        // Each layout and style setting starts as the parent's value; later setter calls change
        // only this item.
        bulletAlign = parent.getBulletAlign();
        font = parent.getFont();
        fontSize = parent.getFontSize();
        leading = parent.getLeading();
        leftIndent = parent.getLeftIndent();
        paragraphIndent = parent.getParagraphIndent();
        rightIndent = parent.getRightIndent();
        textAlign = parent.getTextAlign();
        textColor = parent.getTextColor();
        textOutlineColor = parent.getTextOutlineColor();
        textOutlineWidth = parent.getTextOutlineWidth();
        strikethrough = parent.getStrikeThrough();
        level = parent.getLevel();
        rightToLeft = parent.getRightToLeft();
        listItemTopMargine = parent.getListItemTopMargine();
        listItemBottomMargine = parent.getListItemBottomMargine();
        bulletSize = parent.getBulletSize();
        bulletAreaWidth = parent.getBulletAreaWidth();
        bulletPrefix = parent.getBulletPrefix();
        bulletSuffix = parent.getBulletSuffix();
        bulletType = parent.getBulletType();
        // Example: width 300 with left indent 20 and right indent 10 leaves 270 for the text. The
        // indents must be copied from the parent before this line.
        this.width = (width - rightIndent) - leftIndent;
        // The text is wrapped once at that width and height; text must not be null, since
        // toCharArray is called on it.
        textLines = font.getTextLines(text.toCharArray(), this.width, this.height, fontSize);
        // Leading and paragraph indent are set after wrapping, because getTextLines receives only
        // the font size.
        textLines.setLeading(leading);
        textLines.setParagraphIndent(paragraphIndent);
    }

    float getHeight() {
        return height;
    }

    /**
     * Draws the part of the item that the state marks and returns the y below it; height is the
     * space left. A null state draws from the first line. Otherwise the state's front position
     * picks the section, matching the values split pushed for this item.
     */
    float draw(PageWriter writer, float x,
            float y, float height, ObjectStack state) {
        int lineCount = 0;
        AttributeTypeList attributes = null;
        int partCount = 0;
        // Read once, so every branch of this call sees the same flag value.
        int flowFlag = TaggablePageElement.getFlowFlag();
        AttributeClassList classAttributes = null;
        // Structure elements are opened only for a tagged document and only while the list item
        // tag reports pending.
        if (writer.getDocument().getTag() != null) {
            if (getListItemTag().isPending()) {
                ((StructureElement) getListItemTag()).beginElement(writer, this,
                        x + leftIndent, y, writer.getDocument().getStructureRoot(), true, false);
                // Counts the opened list item element in the document writer's tag counter.
                writer.getDocumentWriter().setTagCounter(writer.getDocumentWriter().getTagCounter() + 1);
                // Text tags are prepared before hasTags is asked, because the body element is
                // opened only when the text carries tags.
                textLines.prepareTags();
                if (textLines.hasTags()) {
                    ((StructureElement) getBodyTag()).beginElement(writer, this, x + leftIndent, y,
                            writer.getDocument().getStructureRoot(), false, false);
                    // The body element's attributes are kept for the drawTagged calls below; they
                    // stay null when the text has no tags.
                    attributes = ((StructureElement) getBodyTag()).getAttributeTypes();
                    classAttributes = ((StructureElement) getBodyTag()).getAttributeClasses();
                }
            }
        }
        // Front at the last position starts at the label, front one lower resumes from a saved
        // first line, and any lower position is handed to the sublists.
        if (state != null) {
            //Label and subList Part.
            if (state.getFront() == state.length() - 1) {
                // All lines plus both margins. For example, 30 of text with top 4 and bottom 6
                // needs 40, and fits only if that is strictly less than the height left.
                float requiredHeight = textLines.getRequiredHeight(0) + listItemBottomMargine + listItemTopMargine;
                boolean fits = requiredHeight < height;
                if (fits) {
                    // Text starts below the top margin.
                    float top = y + listItemTopMargine;
                    if (writer.getDocument().getTag() != null) {
                        // When beginContent runs here, partCount records it so the matching
                        // endContent call follows the drawing.
                        if (!textLines.hasTags() || !getBodyTag().isPending()) {
                            partCount++;
                            getBodyTag().beginContent(writer, this, x + leftIndent, top);
                            textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                    attributes, classAttributes, true);
                            if (flowFlag != 0) {
                                textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough);
                            }
                        } else {
                            textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                    attributes, classAttributes, true);
                            if (flowFlag != 0) {
                                textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough);
                            }
                        }
                    } else {
                        textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                0, textLines.size(), rightToLeft, strikethrough);
                    }
                    // Closes marked content opened by beginContent; it is also closed for a tagged
                    // document whose text has no tags and is neither struck through nor
                    // underlined.
                    if (partCount > 0
                            || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                        Tag.endContent(writer);
                    }
                    // y moves down by the full required height: top adds the top margin and this
                    // line subtracts it again. With y 100 and 40 required, the new y is 140.
                    height -= requiredHeight;
                    y = top + requiredHeight - listItemTopMargine;
                    // Sublists are drawn below the text with the height that remains and the same
                    // state.
                    if (subLists != null) {
                        subLists.setAvailableHeight(availableHeight);
                        y = subLists.draw(writer, x, y, height, state);
                    }
                }
                // Partial path, reached when the whole text did not fit.
                if (!fits || (subLists != null && flowFlag != 0)) {
                    y += listItemTopMargine;
                    height -= listItemTopMargine;
                    // Number of lines that fit in the height left after the top margin.
                    lineCount = textLines.getLineCount(0, height);
                    // When every line fits but the whole item with margins did not, the last line
                    // is held back for the next part. For 3 lines, 3 becomes 2, the same count
                    // split pushes.
                    if (lineCount == textLines.size()) {
                        lineCount--;
                    }
                    if (writer.getDocument().getTag() != null) {
                        if (!textLines.hasTags() || !getBodyTag().isPending()) {
                            partCount++;
                            getBodyTag().beginContent(writer, this, x + leftIndent, y);
                            textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, lineCount, rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                    attributes, classAttributes, true);
                            if (flowFlag != 0) {
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, lineCount, rightToLeft, strikethrough);
                            }
                        } else {
                            textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                    attributes, classAttributes, true);
                            if (flowFlag != 0) {
                                textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, lineCount, rightToLeft, strikethrough);
                            }
                        }
                    } else {
                        textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                0, lineCount, rightToLeft, strikethrough);
                    }
                    if (partCount > 0
                            || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                        Tag.endContent(writer);
                    }
                }
                // Without the flow flag, each section returns as soon as it has drawn.
                if (flowFlag == 0) {
                    return y;
                }
            }
            //Label and text Part
            if (state.length() - 2 == state.getFront()) {
                Object data = state.pop();
                if (data != null) {
                    data = (Integer) data;
                } else {
                    data = new Integer(0);
                }
                int firstLine = ((Integer) data).intValue();
                boolean textPart = firstLine != 0;
                if (firstLine == 0) {
                    float requiredHeight = textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
                    // Because firstLine is 0 here, the second test lets an item of exactly one
                    // line be drawn when this item's height equals its available height, even if
                    // the line and margins overflow.
                    boolean fits = requiredHeight < height
                            || (this.height == getAvailableHeight() && (firstLine == (textLines.size() - 1)));
                    if (fits) {
                        float top = y + listItemTopMargine;
                        if (writer.getDocument().getTag() != null) {
                            // Marked content is handled the same way as in the first section.
                            if (!textLines.hasTags() || !getBodyTag().isPending()) {
                                partCount++;
                                getBodyTag().beginContent(writer, this, x + leftIndent, top);
                                textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                            attributes, classAttributes, true);
                                    textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough);
                                }
                            } else {
                                textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough);
                                }
                            }
                        } else {
                            textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, textLines.size(), rightToLeft, strikethrough);
                        }

                        if (partCount > 0
                                || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                            Tag.endContent(writer);
                        }
                        height -= requiredHeight;
                        // As above, y advances by exactly the required height.
                        y = top + requiredHeight - listItemTopMargine;
                        if (subLists != null && subLists.size() > 0) {
                            subLists.setAvailableHeight(availableHeight);
                            y = subLists.draw(writer, x, y, height, state);
                        }
                    }
                    if (!fits || (subLists != null && subLists.size() > 0 && flowFlag != 0)) {
                        y += listItemTopMargine;
                        height -= listItemTopMargine;
                        lineCount = textLines.getLineCount(0, height);
                        if (lineCount == textLines.size()) {
                            lineCount--;
                        }
                        if (writer.getDocument().getTag() != null) {
                            if (!textLines.hasTags() || !getBodyTag().isPending()) {
                                partCount++;
                                getBodyTag().beginContent(writer, this, x + leftIndent, y);
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, lineCount, rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                            attributes, classAttributes, true);
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, lineCount, rightToLeft, strikethrough);
                                }
                            } else {
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, lineCount, rightToLeft, strikethrough);
                                }
                            }
                        } else {
                            textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    0, lineCount, rightToLeft, strikethrough);
                        }
                        if (partCount > 0
                                || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                            Tag.endContent(writer);
                        }
                        textPart = flowFlag != 0;
                    }
                }
                //Text Part
                if (textPart) {
                    // A continued part adds only the bottom margin to the height of the lines from
                    // firstLine on.
                    float requiredHeight = textLines.getRequiredHeight(firstLine) + listItemBottomMargine;
                    // One last line is drawn anyway when the full available height is offered.
                    boolean fits = requiredHeight < height
                            || (availableHeight == height && (firstLine == (textLines.size() - 1)));
                    if (fits) {
                        if (writer.getDocument().getTag() != null) {
                            if (!textLines.hasTags() || !getBodyTag().isPending()) {
                                partCount++;
                                getBodyTag().beginContent(writer, this, x + leftIndent, y);
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        firstLine, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                            attributes, classAttributes, true);
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            firstLine, textLines.size() - firstLine, rightToLeft, strikethrough);
                                }
                            } else {
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            firstLine, textLines.size() - firstLine, rightToLeft, strikethrough);
                                }
                            }
                        } else {
                            textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    firstLine, textLines.size() - firstLine, rightToLeft, strikethrough);
                        }

                        if (partCount > 0
                                || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                            Tag.endContent(writer);
                        }
                        height -= requiredHeight;
                        // Continued text starts at y directly, so y moves down by the full
                        // required height.
                        y += requiredHeight;
                        if (subLists != null && subLists.size() > 0) {
                            subLists.setAvailableHeight(availableHeight);
                            y = subLists.draw(writer, x, y, height, state);
                        }
                    }
                    if (!fits || (subLists != null && subLists.size() > 0 && flowFlag != 0)) {
                        // Lines from firstLine that fit in the height left.
                        lineCount = textLines.getLineCount(firstLine, height);
                        // If all remaining lines fit but the bottom margin did not, one line is
                        // kept back: 3 of 3 remaining becomes 2.
                        if ((lineCount + firstLine) == textLines.size()) {
                            lineCount--;
                        }
                        if (writer.getDocument().getTag() != null) {
                            if (!textLines.hasTags() || !getBodyTag().isPending()) {
                                partCount++;
                                getBodyTag().beginContent(writer, this, x + leftIndent, y);
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        firstLine, lineCount, rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                            attributes, classAttributes, true);
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            firstLine, lineCount, rightToLeft, strikethrough);
                                }
                            } else {
                                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                        attributes, classAttributes, true);
                                if (flowFlag != 0) {
                                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                            firstLine, lineCount, rightToLeft, strikethrough);
                                }
                            }
                        } else {
                            textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                    firstLine, lineCount, rightToLeft, strikethrough);
                        }

                        if (partCount > 0
                                || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                            Tag.endContent(writer);
                        }
                    }
                }
                if (flowFlag == 0) {
                    return y;
                }
            }
            //SubList Part
            if (state.getFront() >= state.length() - 2) {
                return y;
            }
            subLists.setAvailableHeight(availableHeight);
            y = subLists.draw(writer, x, y, height, state);
            if (flowFlag == 0) {
                return y;
            }
        }
        float requiredHeight = textLines.getRequiredHeight(0) + listItemBottomMargine + listItemTopMargine;
        if (requiredHeight < height || (availableHeight == height && textLines.size() == 1)) {
            float top = y + listItemTopMargine;
            if (writer.getDocument().getTag() != null) {
                if (!textLines.hasTags() || !getBodyTag().isPending()) {
                    partCount++;
                    getBodyTag().beginContent(writer, this, x + leftIndent, top);
                    textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                            attributes, classAttributes, true);
                    if (flowFlag != 0) {
                        textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                                attributes, classAttributes, true);
                        textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                0, textLines.size(), rightToLeft, strikethrough);
                    }
                } else {
                    textLines.drawTagged(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                            attributes, classAttributes, true);
                    if (flowFlag != 0) {
                        textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                                0, textLines.size(), rightToLeft, strikethrough);
                    }
                }
            } else {
                textLines.draw(writer, x + leftIndent, top, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                        0, textLines.size(), rightToLeft, strikethrough);
            }

            if (partCount > 0
                    || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
                Tag.endContent(writer);
            }
            height -= requiredHeight;
            y = top + requiredHeight - listItemTopMargine;
            // Without sublists the item is finished once its text is drawn.
            if (subLists == null || subLists.size() <= 0) {
                return y;
            }
            subLists.setAvailableHeight(availableHeight);
            y = subLists.draw(writer, x, y, height, state);
            if (flowFlag == 0) {
                return y;
            }
        }
        // Partial path: only the lines that fit below the top margin are drawn, keeping back the
        // last one when all fit.
        y += listItemTopMargine;
        height -= listItemTopMargine;
        lineCount = textLines.getLineCount(0, height);
        if (lineCount == textLines.size()) {
            lineCount--;
        }
        if (writer.getDocument().getTag() != null) {
            if (!textLines.hasTags() || !getBodyTag().isPending()) {
                partCount++;
                getBodyTag().beginContent(writer, this, x + leftIndent, y);
                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                        0, lineCount, rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                        attributes, classAttributes, true);
                if (flowFlag != 0) {
                    textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                            0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                            attributes, classAttributes, true);
                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                            0, lineCount, rightToLeft, strikethrough);
                }
            } else {
                textLines.drawTagged(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                        0, textLines.size(), rightToLeft, strikethrough, (StructureElement) getBodyTag(),
                        attributes, classAttributes, true);
                if (flowFlag != 0) {
                    textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                            0, lineCount, rightToLeft, strikethrough);
                }
            }
        } else {
            textLines.draw(writer, x + leftIndent, y, textAlign, textColor, textOutlineColor, textOutlineWidth, underline,
                    0, lineCount, rightToLeft, strikethrough);
        }

        if (partCount > 0
                || (writer.getDocument().getTag() != null && !textLines.hasTags() && !getStrikeThrough() && !getUnderline())) {
            Tag.endContent(writer);
        }
        return y;
    }

    /**
     * Recomputes the text width from a new outer width and rewraps the lines at it. Outer 250 with
     * indents 20 and 10 gives 220.
     */
    void setWidth(float width) {
        this.width = (width - rightIndent) - leftIndent;
        textLines.setWidth((width - rightIndent) - leftIndent);
    }

    void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets the content tag of the <b>ListItem</b> object.
     *
     * @param contentTag The tag to be used by the <b>ListItem</b> object.
     */
    public void setContentTag(Tag contentTag) {
        this.contentTag = contentTag;
    }

    /**
     * Finds where this item breaks within height and pushes the resuming line index onto endState.
     * The sections mirror those of draw: a pushed 0 means the item starts afresh on the next part,
     * and a larger value is the first line still to draw. endState is remembered as lastState.
     */
    void split(ObjectStack startState, ObjectStack endState, float height) {
        this.lastState = endState;
        int lineCount = 0;
        // Read once; when nonzero, each section leaves the labelled blocks right after its own
        // work instead of going on to the next.
        int flowState = TaggablePageElement.getFlowState();
        boolean subListsSplit = false;
        // The labelled block lets each section jump to the lastState update at the end; the early
        // returns skip that update.
        splitting: {
            if (startState != null) {
                //Label and sublists Part.
                if (startState.getFront() == startState.length() - 1) {
                    float requiredHeight = textLines.getRequiredHeight(0) + listItemBottomMargine + listItemTopMargine;
                    // Operator precedence makes this two tests. A multi-line item needs one
                    // leading plus the top margin; a one-line item also needs the bottom margin.
                    // With leading 12, top 4 and height 14, a multi-line item fails and 0 is
                    // pushed, so it restarts on the next part.
                    if (getLineCount() > 1 && (getLeading() + listItemTopMargine) > height
                            || getLineCount() == 1 && (getLeading() + listItemTopMargine + listItemBottomMargine) > height) {
                        endState.push(new Integer(0));
                        return;
                    }
                    labelPart: {
                        // Whole text fits: its height is removed and the sublists split what is
                        // left.
                        if (requiredHeight < height) {
                            height -= requiredHeight;
                            if (subLists == null) {
                                break labelPart;
                            }
                            subLists.split(startState, endState, height);
                            subListsSplit = true;
                            if (flowState != 0) {
                                break labelPart;
                            }
                        }
                        // Text does not fit: the lines that fit below the top margin are counted
                        // and that count is pushed as the next first line. Five lines with 3
                        // fitting pushes 3; if all 5 fit, 4 is pushed.
                        height -= listItemTopMargine;
                        lineCount = textLines.getLineCount(0, height);
                        if (lineCount == textLines.size()) {
                            lineCount--;
                        }
                        endState.push(new Integer(lineCount));
                    }
                    if (flowState != 0) {
                        break splitting;
                    }
                }
                //Label and text Part
                if (startState.length() - 2 == startState.getFront()) {
                    // The state must hold an Integer here; a null entry would fail on intValue.
                    int firstLine = ((Integer) startState.pop()).intValue();
                    textPart: {
                        if (firstLine == 0) {
                            //Not even the first line fits.
                            if ((getLineCount() > 1 && (getLeading() + listItemTopMargine) > height
                                    || getLineCount() == 1 && (getLeading() + listItemTopMargine + listItemBottomMargine) > height)
                                    && endState.length() > startState.length()) {
                                endState.push(new Integer(0));
                                return;
                            }
                            float requiredHeight = textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
                            // Fits when the text is shorter than the height, or when a single line
                            // remains and the full available height is offered.
                            if (requiredHeight < height
                                    || (availableHeight == height && ((textLines.size() == 1
                                    || firstLine == (textLines.size() - 1))))) {
                                height -= requiredHeight;
                                if (subLists == null) {
                                    break textPart;
                                }
                                subLists.split(startState, endState, height);
                                subListsSplit = true;
                                if (flowState != 0) {
                                    break textPart;
                                }
                            }
                            height -= listItemTopMargine;
                            lineCount = textLines.getLineCount(0, height);
                            if (lineCount == textLines.size()) {
                                lineCount--;
                            }
                            endState.push(new Integer(lineCount));
                            if (flowState != 0) {
                                break textPart;
                            }
                        }
                        // Not one line fits in a height below the full available height, so the
                        // same first line is pushed and the next part retries from it.
                        if (getLeading() > height && availableHeight > height) {
                            endState.push(new Integer(firstLine));
                            return;
                        }
                        // A continued part needs its remaining lines plus the bottom margin only.
                        float requiredHeight = textLines.getRequiredHeight(firstLine) + listItemBottomMargine;
                        if (requiredHeight < height
                                || (availableHeight == height && ((textLines.size() == 1
                                || firstLine == (textLines.size() - 1))))) {
                            height -= requiredHeight;
                            if (subLists == null) {
                                break textPart;
                            }
                            subLists.split(startState, endState, height);
                            subListsSplit = true;
                            if (flowState != 0) {
                                break textPart;
                            }
                        }
                        // Lines are counted from firstLine and the absolute index is pushed:
                        // firstLine 5 with 3 fitting pushes 8. If that reaches the line total, one
                        // line is kept back.
                        lineCount = textLines.getLineCount(firstLine, height);
                        if ((lineCount + firstLine) == textLines.size()) {
                            lineCount--;
                        }
                        endState.push(new Integer(lineCount + firstLine));
                    }
                    if (flowState != 0) {
                        break splitting;
                    }
                }
                //SubList Part
                if (startState.getFront() >= startState.length() - 2) {
                    break splitting;
                }
                subLists.split(startState, endState, height);
                // Any later push in this call goes to the sublists' last state rather than the
                // caller's end state.
                endState = subLists.getLastState();
                if (flowState != 0) {
                    break splitting;
                }
            }
            //Label and text Part.
            if ((getLineCount() == 1 && (textLines.getLeading()
                    + listItemTopMargine + listItemBottomMargine) > height)
                    || (getLineCount() > 1 && ((textLines.getLeading() + listItemTopMargine) > height && availableHeight > height))) {
                endState.push(new Integer(0));
                return;
            }
            float requiredHeight = textLines.getRequiredHeight(0) + listItemBottomMargine + listItemTopMargine;
            // A one-line item is placed even if it overflows when endState holds just one entry.
            if (requiredHeight < height || (endState.length() == 1 && (textLines.size() == 1))) {
                height -= requiredHeight;
                if (subLists == null) {
                    break splitting;
                }
                subLists.split(startState, endState, height);
                subListsSplit = true;
                if (flowState != 0) {
                    break splitting;
                }
            }
            // Partial break below the top margin, with the same held-back last line as in draw.
            height -= listItemTopMargine;
            lineCount = textLines.getLineCount(0, height);
            if (lineCount == textLines.size()) {
                lineCount--;
            }
            endState.push(new Integer(lineCount));
        }
        // lastState takes the sublists' end state only when this call split them.
        if (subLists != null) {
            if (subListsSplit) {
                lastState = subLists.getLastState();
            }
        }
    }

    /**
     * Sets whether the contents of the list item are kept together.
     *
     * <p><b>keepTogether</b> has a default value of <i>false</i>.</p>
     */
    public void setKeepTogether(boolean keepTogether) {
        this.keepTogether = keepTogether;
    }

    /**
     * Gets the required height of the list item's text.
     */
    public float getTextHeight() {
        // Height of all lines from the first, with neither margin included.
        return textLines.getRequiredHeight(0);
    }

    void setHeight(float height) {
        this.height = height;
        // The line list gets the new height too; availableHeight is left as it is.
        textLines.setHeight(height);
    }

    int getLineCount() {
        // Total wrapped lines, not the lines still to draw.
        return textLines.size();
    }

    void setAvailableHeight(float availableHeight) {
        // draw passes this value on to the sublists before it draws them, and the overflow
        // allowances compare against it.
        this.availableHeight = availableHeight;
    }

    boolean hasSubLists() {
        return (subLists != null);
    }

    float getAvailableHeight() {
        return availableHeight;
    }

    ObjectStack getLastState() {
        // Set by split; it stays null until split has run.
        return lastState;
    }

    public int getRemainingLines() {
        // Meaningful only after getRequiredHeight has run.
        return remainingLines;
    }

    /**
     * Gets the <b>Tag</b> object that represents the body tag when tagged
     * PDF is being used.
     */
    public Tag getBodyTag() {
        // When the document is tagged, draw casts this to StructureElement and opens content on
        // it, so it must be set before drawing such a document.
        return bodyTag;
    }

    /**
     * Gets a value specifying when this item's <b>bodyTag</b> will be
     * added to the tag tree in relationship to other tag items.
     */
    public int getBodyTagOrder() {
        return bodyTagOrder;
    }

    /**
     * Gets a value specifying how bullets are aligned.
     */
    @Override
    public Align getBulletAlign() {
        return bulletAlign;
    }

    /**
     * Gets the width of the bullet area.
     */
    @Override
    public float getBulletAreaWidth() {
        return bulletAreaWidth;
    }

    /**
     * Gets the prefix for the bullet character.
     */
    @Override
    public String getBulletPrefix() {
        return bulletPrefix;
    }

    /**
     * Gets the size of the bullet.
     */
    @Override
    public float getBulletSize() {
        return bulletSize;
    }

    /**
     * Gets the suffix for the bullet character.
     */
    @Override
    public String getBulletSuffix() {
        return bulletSuffix;
    }

    /**
     * Gets the <b>Tag</b> object that represents the Bullet tag when tagged
     * PDF is being used.
     */
    public Tag getBulletTag() {
        return bulletTag;
    }

    /**
     * Gets a value specifying when this item's <b>bulletTag</b> will be added
     * to the tag tree in relationship to other tag items.
     */
    public int getBulletTagOrder() {
        return bulletTagOrder;
    }

    /**
     * Gets the numbering style of the bullet.
     */
    @Override
    public NumberingStyle getBulletType() {
        return bulletType;
    }

    /**
     * Gets the font used with the text.
     */
    @Override
    public Font getFont() {
        return font;
    }

    /**
     * Gets the font size used with the text.
     */
    @Override
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets the height between lines of text.
     */
    @Override
    public float getLeading() {
        return leading;
    }

    /**
     * Gets the left indent of the text.
     */
    @Override
    public float getLeftIndent() {
        return leftIndent;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Gets the distance from the bottom of the text to the bottom border of the
     * item.
     */
    @Override
    public float getListItemBottomMargine() {
        return listItemBottomMargine;
    }

    /**
     * Gets the <b>Tag</b> object bound to the <b>ListItem</b> object.
     */
    public Tag getListItemTag() {
        // Must be set before drawing a tagged document, because draw first asks whether it is
        // pending.
        return listItemTag;
    }

    /**
     * Gets a value specifying when this item's <b>listItemTag</b> will be added
     * to the tag tree in relationship to other tag items.
     */
    public int getListItemTagOrder() {
        return listItemTagOrder;
    }

    /**
     * Gets the distance from the top of the text to the top border of the item.
     */
    @Override
    public float getListItemTopMargine() {
        return listItemTopMargine;
    }

    /**
     * Gets the amount that the first line of a paragraph is indented.
     */
    @Override
    public float getParagraphIndent() {
        return paragraphIndent;
    }

    /**
     * Returns the height still needed from the given state and recomputes remainingLines as the
     * lines of this item and its sublists left to place. A null state counts the whole text with
     * both margins plus the sublists.
     */
    public float getRequiredHeight(ObjectStack state) {
        int firstLine = 0;
        float requiredHeight = 0;
        remainingLines = 0;
        int flowState = TaggablePageElement.getFlowState();
        if (state != null) {
            //Label and text Part
            if (state.length() - 2 == state.getFront()) {
                Object obj = state.pop();
                // A null entry leaves firstLine at 0.
                if (obj != null) {
                    firstLine = ((Integer) obj).intValue();
                }
                // A continued part needs only the lines from firstLine plus the bottom margin.
                if (firstLine > 0) {
                    requiredHeight += textLines.getRequiredHeight(firstLine) + getListItemBottomMargine();
                    if (flowState == 0) {
                        requiredHeight = requiredHeight + textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
                        remainingLines += textLines.size() - firstLine;
                    }
                } else {
                    requiredHeight = 0;
                    requiredHeight += textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
                    remainingLines += textLines.size() - firstLine;
                }
                if (subLists != null && subLists.size() > 0) {
                    requiredHeight += subLists.getRequiredHeight(state);
                    remainingLines += subLists.getRemainingLines();
                }
                if (flowState != 0) {
                    return requiredHeight;
                }
            }
            //SubList Part
            if (state.getFront() < state.length() - 2) {
                requiredHeight = subLists.getRequiredHeight(state);
                remainingLines += subLists.getRemainingLines();
                if (flowState != 0) {
                    return requiredHeight;
                }
            }
            //Label and subList Part.
            if (state.getFront() != state.length() - 1) {
                return requiredHeight;
            }
            // Front at the last position: the whole text with both margins is counted, then the
            // sublists.
            requiredHeight = requiredHeight + textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
            remainingLines += textLines.size() - firstLine;
            if (subLists == null || subLists.size() <= 0) {
                return requiredHeight;
            }
            requiredHeight += subLists.getRequiredHeight(state);
            remainingLines += subLists.getRemainingLines();
            if (flowState != 0) {
                return requiredHeight;
            }
        } else {
            firstLine = 0;
        }
        // Null state example: text 30, top 4, bottom 6 and sublists needing 50 give 90.
        requiredHeight = requiredHeight + textLines.getRequiredHeight(firstLine) + getListItemBottomMargine() + getListItemTopMargine();
        remainingLines += textLines.size() - firstLine;
        if (subLists != null && subLists.size() > 0) {
            requiredHeight += subLists.getRequiredHeight(state);
            remainingLines += subLists.getRemainingLines();
        }
        return requiredHeight;
    }

    /**
     * Gets the right indent of the text.
     */
    @Override
    public float getRightIndent() {
        return rightIndent;
    }

    /**
     * Gets whether the text is arranged right to left.
     */
    @Override
    public boolean getRightToLeft() {
        return rightToLeft;
    }

    /**
     * Gets whether text has a line through it or not.
     */
    @Override
    public boolean getStrikeThrough() {
        return strikethrough;
    }

    /**
     * Creates the sublist container on the first call and returns the same one afterwards, so
     * hasSubLists turns true once this runs. With outer 300, left indent 20 and right indent 10,
     * width is 270. The sublists then get 280 left to right, or 290 right to left.
     */
    public SubListList getSubLists() {
        if (subLists == null) {
            if (rightToLeft) {
                subLists = new SubListList(width + leftIndent, height, this, rightToLeft);
            } else {
                subLists = new SubListList(width + rightIndent, height, this, rightToLeft);
            }
            return subLists;
        } else {
            return subLists;
        }
    }

    /**
     * Gets the Tag object that represents the List Item tag when tagged PDF is
     * being used.
     */
    public Tag getTag() {
        return tag;
    }

    /**
     * Gets a value specifying when this item's tag will be added to the tag
     * tree in relationship to other tag items.
     */
    public int getTagOrder() {
        return tagOrder;
    }

    /**
     * Gets the text contained by the list item.
     */
    public String getText() {
        // The text is read back from the line list; the item keeps no separate copy.
        return textLines.getText();
    }

    /**
     * Gets how text is aligned.
     */
    @Override
    public TextAlign getTextAlign() {
        return textAlign;
    }

    /**
     * Gets the text color.
     */
    @Override
    public Color getTextColor() {
        return textColor;
    }

    /**
     * Gets the text outline color.
     */
    @Override
    public Color getTextOutlineColor() {
        return textOutlineColor;
    }

    /**
     * Gets the text outline width.
     */
    @Override
    public float getTextOutlineWidth() {
        return textOutlineWidth;
    }

    /**
     *
     * Gets whether the text has a line underneath it.
     */
    public boolean getUnderline() {
        return underline;
    }

    /**
     * Gets the available width for the element.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Gets the content tag of the <b>ListItem</b> object.
     */
    public Tag getContentTag() {
        return contentTag;
    }

    /**
     *
     * Gets whether the contents of the list item are kept together.
     */
    public boolean isKeepTogether() {
        return keepTogether;
    }

    public TextLineList getTextLines() {
        // Returns the line list this item lays out and draws, not a copy.
        return textLines;
    }

    public IListProperties getParent() {
        return parent;
    }

    /**
     * Sets the <b>Tag</b> object that represents the body tag when tagged PDF
     * is being used.
     */
    public void setBodyTag(Tag bodyTag) {
        // draw opens the body element and its marked content on this tag, so it must be a
        // StructureElement.
        this.bodyTag = bodyTag;
    }

    /**
     * Sets a value specifying when this item's <b>bodyTag</b> will be added to
     * the tag tree in relationship to other tag items.
     */
    public void setBodyTagOrder(int bodyTagOrder) {
        this.bodyTagOrder = bodyTagOrder;
    }

    /**
     * Sets a value specifying how bullets are aligned.
     */
    public void setBulletAlign(Align bulletAlign) {
        this.bulletAlign = bulletAlign;
    }

    /**
     * Sets the width of the bullet area.
     */
    public void setBulletAreaWidth(float bulletAreaWidth) {
        this.bulletAreaWidth = bulletAreaWidth;
    }

    /**
     * Sets the size of the bullet.
     */
    public void setBulletSize(float bulletSize) {
        this.bulletSize = bulletSize;
    }

    /**
     * Sets the <b>Tag</b> object that represents the Bullet tag when tagged PDF
     * is being used.
     */
    public void setBulletTag(Tag bulletTag) {
        this.bulletTag = bulletTag;
    }

    /**
     * Sets a value specifying when this item's <b>bulletTag</b> will be added
     * to the tag tree in relationship to other tag items.
     */
    public void setBulletTagOrder(int bulletTagOrder) {
        this.bulletTagOrder = bulletTagOrder;
    }

    /**
     * Sets the font used with the text.
     */
    public void setFont(Font font) {
        // Goes to the line list as well; the leading is not changed and keeps the value from
        // before.
        textLines.setFont(font);
        this.font = font;
    }

    /**
     * Sets the font size used with the text.
     */
    public void setFontSize(float fontSize) {
        // Uses the current font, so call setFont first. The leading is reset to that font's
        // default for the new size, replacing any custom leading; call setLeading afterwards to
        // keep one.
        this.fontSize = fontSize;
        textLines.setFontSize(fontSize);
        textLines.setLeading(font.getDefaultLeading(fontSize));
        leading = font.getDefaultLeading(fontSize);
    }

    /**
     * Sets the height between lines of text.
     */
    public void setLeading(float leading) {
        this.leading = leading;
        // The line list receives the leading as well, since it sets line spacing and required
        // heights.
        textLines.setLeading(leading);
    }

    /**
     * Sets the left indent of the text.
     */
    public void setLeftIndent(float leftIndent) {
        // Adjusts only the line list's wrap width by the change in indent; the width field is not
        // touched. Raising the indent from 10 to 25 narrows the lines by 15.
        int flowState = TaggablePageElement.getFlowState();
        // The sign of the difference decides whether the lines widen or narrow.
        float v = leftIndent - this.leftIndent;
        if (v < 0){
            v *= -1;
            textLines.setWidth(textLines.getWidth() + v);
            if (flowState == 0) {
                textLines.setWidth(textLines.getWidth() - v);
            }
        } else {
            textLines.setWidth(textLines.getWidth() - v);
        }
        // The new indent is also the x offset that draw adds to every text position.
        this.leftIndent = leftIndent;
    }

    /**
     * Sets the <b>Tag</b> object bound to the <b>ListItem</b> object.
     */
    public void setListItemTag(Tag listItemTag) {
        this.listItemTag = listItemTag;
    }

    /**
     * Sets a value specifying when this item's <b>listItemTag</b> object will
     * be added to the tag tree in relationship to other tag items.
     */
    public void setListItemTagOrder(int listItemTagOrder) {
        this.listItemTagOrder = listItemTagOrder;
    }

    /**
     * Sets the amount that the first line of a paragraph is indented.
     */
    public void setParagraphIndent(float paragraphIndent) {
        this.paragraphIndent = paragraphIndent;
        // The line list applies this to the first line of each paragraph.
        textLines.setParagraphIndent(paragraphIndent);
    }

    /**
     * Sets the right indent of the text.
     */
    public void setRightIndent(float rightIndent) {
        // Same width adjustment as setLeftIndent, but for the right side and keyed on the flow
        // flag. Raising the indent from 5 to 15 narrows the lines by 10.
        int flowFlag = TaggablePageElement.getFlowFlag();
        float v = rightIndent - this.rightIndent;
        if (v < 0) {
            v *= -1;
            textLines.setWidth(textLines.getWidth() + v);
            if (flowFlag != 0) {
                textLines.setWidth(textLines.getWidth() - v);
            }
        } else {
            textLines.setWidth(textLines.getWidth() - v);
        }


        this.rightIndent = rightIndent;
    }

    /**
     * Sets whether the text is arranged right to left.
     */
    public void setRightToLeft(boolean rightToLeft) {
        // Read at draw time and by getSubLists when it creates the sublists, so set it before the
        // first getSubLists call if it should affect their width.
        this.rightToLeft = rightToLeft;
    }

    /**
     * Sets whether text has a line through it or not.
     */
    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    /**
     * Sets the Tag object that represents the List Item tag when tagged PDF is
     * being used.
     */
    public void setTag(Tag tag) {
        // The tag must be a StructureElement, since it is cast and marked as not included; a null
        // tag fails on that call.
        this.tag = tag;
        ((StructureElement) tag).setIncluded(false);
    }

    /**
     * Sets a value specifying when this item's tag will be added to the tag tree
     * in relationship to other tag items.
     */
    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    /**
     * Sets the text contained by the list item.
     */
    public void setText(String text) {
        // The text goes straight to the line list that draw and split measure.
        textLines.setText(text);
    }

    /**
     * Sets how text is aligned.
     */
    public void setTextAlign(TextAlign textAlign) {
        // Alignment, colours, outline and decoration are only stored; draw passes them to the line
        // list without rewrapping.
        this.textAlign = textAlign;
    }

    /**
     * Sets the text color.
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Sets the text outline color.
     */
    public void setTextOutlineColor(Color textOutlineColor) {
        this.textOutlineColor = textOutlineColor;
    }

    /**
     * Sets the text outline width.
     */
    public void setTextOutlineWidth(float textOutlineWidth) {
        this.textOutlineWidth = textOutlineWidth;
    }

    /**
     * Sets whether the text has a line underneath it.
     */
    public void setUnderline(boolean underline) {
        // Together with strikethrough, this decides whether draw closes marked content for a
        // tagged document whose text has no tags.
        this.underline = underline;
    }
}
