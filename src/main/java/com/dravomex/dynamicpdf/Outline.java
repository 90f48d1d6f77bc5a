package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;

/**
 * Represents an entry in a document outline.
 */
public class Outline {

    private static byte[] parentKey = { 80, 97, 114, 101, 110, 116 }; // Parent
    private static byte[] prevKey = { 80, 114, 101, 118 }; // Prev
    private static byte[] nextKey = { 78, 101, 120, 116 }; // Next
    private static byte[] firstKey = { 70, 105, 114, 115, 116 }; // First
    private static byte[] lastKey = { 76, 97, 115, 116 }; // Last
    private static byte[] countKey = { 67, 111, 117, 110, 116 }; // Count
    protected static final byte[] text_Title = { 84, 105, 116, 108, 101 }; // Title
    private boolean isExpanded = true;
    private int index;
    private OutlineList childOutlines = null;
    private OutlineList parent = null;
    private TextStyle style = TextStyle.REGULAR;
    private RgbColor color = null;
    private Action action = null;
    private int number = 0;
    private String text = "";
    private int descendantCount = 0;
    private boolean descendantCountCached = false;

    /**
     * Creates an outline entry.
     */
    Outline(String text, Action action) {
        this.text = text;
        this.action = action;
    }

    /**
     * Creates an outline entry.
     */
    protected Outline(String text, Action action, TextStyle style) {
        this(text, action);
        this.style = style;
    }

    protected Outline(boolean isExpanded, TextStyle style, Action action) {
        this.isExpanded = isExpanded;
        this.style = style;
        this.action = action;
    }

    /**
     * Gets the identification number of the outline entry.
     * 
     * @return the identification number
     */
    public int getNumber() {
        return number;
    }

    /**
     * Assigns an identification number to the entry and its children.
     * 
     * @param cursor
     *            the counter that supplies the next number
     */
    public void assignNumber(ReadCursor cursor) {
        number = ++(cursor.value);
        if (childOutlines != null)
            childOutlines.assignNumbers(cursor);
    }

    void write(DocumentWriter output) {
        output.writeBeginObject();
        output.writeDictionaryOpen();
        int j = Enums.getFlag();
        drawTitle(output);
        drawColor(output);
        if (style.getValue() != TextStyle.VAR_REGULAR) {
            output.writeName((byte) 70);
            output.writeNumber(style.getValue());
        }

        output.writeName(parentKey);
        output.writeReference(parent.getObjectNumber());

        if (index != 0) {
            output.writeName(prevKey);
            output.writeReference(parent.getOutline(index - 1).getNumber());
        }

        if (index != parent.size() - 1) {
            output.writeName(nextKey);
            output.writeReference(parent.getOutline(index + 1).getNumber());
        }

        if (childOutlines != null && childOutlines.size() > 0) {
            output.writeName(firstKey);

            output.writeReference(childOutlines.getOutline(0).getNumber());
            output.writeName(lastKey);
            output.writeReference(childOutlines.getOutline(childOutlines.size() - 1).getNumber());

            if (isExpanded) {
                output.writeName(countKey);
                output.writeNumber(getDescendantCount());
            }
            if (!isExpanded || j != 0) {
                output.writeName(countKey);
                output.writeNumber(-getDescendantCount());
            }

            if (j != 0) {
                output.writeName(countKey);
                output.writeNumber0();
            }

        }
        else {
            output.writeName(countKey);
            output.writeNumber0();
        }

        if (action != null) {
            action.draw(output);
        }

        output.writeDictionaryClose();
        output.writeEndObject();
        if (childOutlines != null) {
            childOutlines.write(output);
        }
    }

    /**
     * Decrements the reference count of this entry's object and of its
     * expanded children.
     * 
     * @param pdfWriter
     *            a reference to the writer
     */
    public void releaseObject(PdfDocumentWriter pdfWriter) {
        pdfWriter.getEntries().getEntry(number).setReferenceCount((byte) (pdfWriter.getEntries().getEntry(number).getReferenceCount() - 1));
        if (isExpanded && childOutlines != null) {
            childOutlines.releaseObjects(pdfWriter);
        }
    }

    int getIndex() {
        return index;
    }

    int getDescendantCount() {
        if (childOutlines == null)
            return 0;
        if (!descendantCountCached) {
            descendantCount = childOutlines.size() + childOutlines.getDescendantCount();
            descendantCountCached = true;
        }
        return descendantCount;
    }

    /**
     * Draws the color.
     */
    protected void drawColor(DocumentWriter output) {
        if (color != null) {
            output.writeName((byte) 67);
            color.drawArray(output);
        }
    }

    /**
     * Draws the title.
     */
    protected void drawTitle(DocumentWriter output) {
        output.writeName(text_Title);
        output.writeText(text);
    }

    /**
     * Gets the child outline entries.
     * 
     * @value the child outline entries
     */
    public OutlineList getChildOutlines() {
        if (childOutlines == null)
            childOutlines = new OutlineList(this);

        return childOutlines;
    }

    /**
     * Gets the color of the text.
     * 
     * @value the color of the text
     */
    public RgbColor getColor() {
        return color;
    }

    /**
     * Gets a value indicating whether the outline node will be expanded or
     * collapsed.
     * 
     * @value whether the outline node will be expanded or collapsed
     */
    public boolean getIsExpanded() {
        return isExpanded;
    }

    /**
     * Gets the parent entry.
     * 
     * @value the parent entry
     */
    public OutlineList getParent() {
        return parent;
    }

    /**
     * Gets the style that will be used to draw the text.
     * 
     * @value the style that will be used to draw the text
     */
    public TextStyle getStyle() {
        return style;
    }

    /**
     * Gets the entry's text.
     * 
     * @value the entry's text
     */
    public String getText() {
        return text;
    }

    /**
     * Initiates the entry.
     * 
     * @param parent
     *            the parent entry
     * @param index
     *            the entry's index in the list
     */
    protected void init(OutlineList parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    /**
     * Sets the color of the text.
     * 
     * @value the color of the text
     */
    public void setColor(RgbColor value) {
        color = value;
    }

    /**
     * Sets a value indicating whether the outline node will be expanded or
     * collapsed.
     * 
     * @value whether the outline node will be expanded or collapsed
     */
    public void setIsExpanded(boolean value) {
        isExpanded = value;
    }

    /**
     * Sets the style that will be used to draw the text.
     * 
     * @value the style that will be used to draw the text
     */
    public void setStyle(TextStyle value) {
        style = value;
    }

    /**
     * Sets the entry's text.
     * 
     * @value the entry's text
     */
    public void setText(String value) {
        text = value;
    }
}
