package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Defines a label that can be drawn on a page.
 */
public class Label extends RotatingPageElement implements IArea, ICoordinate {
    private static final float defaultFontSize = 12.0f;
    private static Font defaultFont = Font.getHelvetica();
    private static final TextAlign defaultAlign = TextAlign.LEFT;
    private static Color defaultTextColor = Grayscale.getBlack();
    private TextLineList textLines;
    private TextAlign align;
    private Color textColor;
    private Color textOutlineColor;
    private VAlign vAlign;
    private float textOutlineWidth;
    private boolean underline;
    private boolean rightToLeft;
    private boolean strikethrough;
    private long typeCode;

    /**
     * Constructs a Label object.
     *
     * @param text:   The text of the Label.
     * @param x:      The X coordinate on the page in the default.measuring system.
     * @param y:      The Y coordinate on the page in the default.measuring system.
     * @param width:  The width on the page in the default.measuring system.
     * @param height: The height on the page in the default.measuring system.
     */
    public Label(String text, float x, float y, float width, float height) {
        this(text, x, y, width, height, defaultFont, defaultFontSize, defaultAlign, defaultTextColor);
    }

    /**
     * Constructs a Label object.
     *
     * @param text:   The text of the Label.
     * @param x:      The X coordinate on the page in the default.measuring system.
     * @param y:      The Y coordinate on the page in the default.measuring system.
     * @param width:  The width on the page in the default.measuring system.
     * @param height: The height on the page in the default.measuring system.
     * @param font:   The Font object used to write the text to the Label.
     */
    public Label(String text, float x, float y, float width, float height, Font font) {
        this(text, x, y, width, height, font, defaultFontSize, defaultAlign, defaultTextColor);
    }

    /**
     * Constructs a Label object.
     *
     * @param text:     The text of the Label.
     * @param x:        The X coordinate on the page in the default.measuring system.
     * @param y:        The Y coordinate on the page in the default.measuring system.
     * @param width:    The width on the page in the default.measuring system.
     * @param height:   The height on the page in the default.measuring system.
     * @param font:     The Font object used to write the text to the Label.
     * @param fontSize: The font size in the default.measuring system.
     */
    public Label(String text, float x, float y, float width, float height, Font font, float fontSize) {
        this(text, x, y, width, height, font, fontSize, defaultAlign, defaultTextColor);
    }

    /**
     * Constructs a Label object.
     *
     * @param text:      The text of the Label.
     * @param x:         The X coordinate on the page in the default.measuring system.
     * @param y:         The Y coordinate on the page in the default.measuring system.
     * @param width:     The width on the page in the default.measuring system.
     * @param height:    The height on the page in the default.measuring system.
     * @param font:      The Font object used to write the text to the Label.
     * @param fontSize:  The font size in the default.measuring system.
     * @param textColor: The Color of text in the Label.
     */
    public Label(String text, float x, float y, float width, float height, Font font, float fontSize, Color textColor) {
        this(text, x, y, width, height, font, fontSize, defaultAlign, textColor);
    }

    /**
     * Constructs a Label object.
     *
     * @param text:     The text of the Label.
     * @param x:        The X coordinate on the page in the default.measuring system.
     * @param y:        The Y coordinate on the page in the default.measuring system.
     * @param width:    The width on the page in the default.measuring system.
     * @param height:   The height on the page in the default.measuring system.
     * @param font:     The Font object used to write the text to the Label.
     * @param fontSize: The font size in the default.measuring system.
     * @param align:    The Align of the text in the Label.
     */
    public Label(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align) {
        this(text, x, y, width, height, font, fontSize, align, defaultTextColor);
    }

    /**
     * Constructs a Label object.
     *
     * @param text:      The text of the Label.
     * @param x:         The X coordinate on the page in the default.measuring system.
     * @param y:         The Y coordinate on the page in the default.measuring system.
     * @param width:     The width on the page in the default.measuring system.
     * @param height:    The height on the page in the default.measuring system.
     * @param font:      The Font object used to write the text to the Label.
     * @param fontSize:  The font size in the default.measuring system.
     * @param align:     The Align of the text in the Label.
     * @param textColor: The Color of text in the Label.
     */
    public Label(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align, Color textColor) {
        super(x, y, height);
        this.vAlign = VAlign.TOP;
        this.textOutlineWidth = 1.0f;
        this.underline = false;
        this.rightToLeft = false;
        this.strikethrough = false;
        this.typeCode = 1979032355532309791L;
        this.textLines = font.getTextLines(text.toCharArray(), width, height, fontSize);
        this.align = align;
        this.textColor = textColor;
        super.setLayoutFlags(this.typeCode);
    }

    private void writeStructure(PageWriter writer) {
        AttributeTypeList uList = null;
        int flag = TaggablePageElement.stateFlag();
        AttributeClassList clList = null;
        StructureElement seWrite = null;
        boolean structured = false;
        boolean interrupted = false;
        if (this.textLines.isStructured()) {
            if (getTag() == null) {
                seWrite = new StructureElement(TagType.getParagraph(), true);
                AttributeObject ao = new AttributeObject(AttributeOwner.LAYOUT);
                ao.populate(writer, this);
                seWrite.getAttributeLists().add(ao);
                if (this.underline) {
                    uList = seWrite.getTypeAttributes();
                }
                seWrite.setOrder(getTagOrder());
                structured = true;
            } else if (getTag().isStructureElement()) {
                seWrite = (StructureElement) getTag();
                seWrite.register(writer, this, writer.getDocument().getStructureTreeRoot());
                uList = seWrite.getTypeAttributes();
                clList = seWrite.getClassAttributes();
                structured = true;
            } else {
                getTag().writeBegin(writer, this);
                this.textLines.setStructured(false);
                interrupted = flag != 0;
            }
        }
        if (!structured && !interrupted) {
            if (getTag() == null) {
                StructureElement seSub = new StructureElement(TagType.getParagraph(), true);
                seSub.setOrder(getTagOrder());
                seSub.writeBegin(writer, this);
                if (flag == 0) {
                    getTag().writeBegin(writer, this);
                }
            } else {
                getTag().writeBegin(writer, this);
            }
        }
        switch (this.vAlign.getValue()) {
            case 1:
                this.textLines.drawTagged(writer, super.getX(), super.getY(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, seWrite, uList, clList);
                if (flag != 0) {
                    break;
                }
                // falls through
            case 2:
                this.textLines.drawTagged(writer, super.getX(), (super.getY() + (super.getHeight() / 2.0f)) - (this.textLines.getTextHeight() / 2.0f), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, seWrite, uList, clList);
                if (flag != 0) {
                    break;
                }
                // falls through
            case 3:
                this.textLines.drawTagged(writer, super.getX(), (super.getY() + super.getHeight()) - this.textLines.getTextHeight(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, seWrite, uList, clList);
                break;
            default:
                break;
        }
        if (!this.textLines.isStructured() && !this.underline) {
            Tag.writeEnd(writer);
        }
    }

    @Override
    public byte getElementType() {
        return (byte) 66;
    }

    @Override
    public byte getLicenseFlags() {
        return getElementType();
    }

    /**
     * Ignores layout flags set on this label.
     */
    @Override
    protected void setLayoutFlags(long flags) {
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        int flag = TaggablePageElement.modeFlag();
        if (writer.getDocument().getTag() == null) {
            switch (this.vAlign.getValue()) {
                case 1:
                    this.textLines.draw(writer, super.getX(), super.getY(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
                    if (flag == 0) {
                        return;
                    }
                    // falls through
                case 2:
                    this.textLines.draw(writer, super.getX(), (super.getY() + (super.getHeight() / 2.0f)) - (this.textLines.getTextHeight() / 2.0f), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
                    if (flag == 0) {
                        return;
                    }
                    // falls through
                case 3:
                    this.textLines.draw(writer, super.getX(), (super.getY() + super.getHeight()) - this.textLines.getTextHeight(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
                    return;
                default:
                    return;
            }
        }
        writer.setTextMode();
        this.textLines.prepareForTagging();
        writeStructure(writer);
    }

    /**
     * Gets the TextLineList that represents the Text in the Label.
     */
    public TextLineList getTextLines() {
        return this.textLines;
    }

    /**
     * Gets the alignment of the text within the Label.
     */
    public TextAlign getAlign() {
        return this.align;
    }

    /**
     * Gets the font of the text within the text lines.
     */
    public Font getFont() {
        return this.textLines.getFont();
    }

    public float getFontSize() {
        return this.textLines.getFontSize();
    }

    /**
     * Gets the height on the page in the default measuring system.
     */
    @Override
    public float getHeight() {
        return super.getHeight();
    }

    /**
     * Gets a flag indicating whether text is displayed right to left or not.
     */
    public boolean getRightToLeft() {
        return this.rightToLeft;
    }

    /**
     * Gets a flag indicating whether strikethrough will be applied to text or not.
     */
    public boolean getStrikethrough() {
        return this.strikethrough;
    }

    public String getText() {
        return this.textLines.getText();
    }

    /**
     * Gets the color of text.
     */
    public Color getTextColor() {
        return this.textColor;
    }

    /**
     * Gets the color that is used to outline the text.
     */
    public Color getTextOutlineColor() {
        return this.textOutlineColor;
    }

    /**
     * Gets the width of the text outline.
     */
    public float getTextOutlineWidth() {
        return this.textOutlineWidth;
    }

    /**
     * Gets a flag indicating whether text will underlined or not.
     */
    public boolean getUnderline() {
        return this.underline;
    }

    /**
     * Gets the VAlign of the Label - this determines the vertical positioning of the text within the Label.
     */
    public VAlign getVAlign() {
        return this.vAlign;
    }

    @Override
    public float getWidth() {
        return this.textLines.getWidth();
    }

    /**
     * Sets the Align of the text within the Label.
     */
    public void setAlign(TextAlign align) {
        this.align = align;
    }

    public void setFont(Font font) {
        this.textLines.setFont(font);
    }

    public void setFontSize(float fontSize) {
        this.textLines.setFontSize(fontSize);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        this.textLines.setHeight(height);
    }

    /**
     * Sets a bool value indicating whether the text is displayed right to left in the Label.
     */
    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    /**
     * Sets a bool value indicating whether a strikethrough will be applied to the text in the Label.
     */
    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    /**
     * Sets the Text.
     */
    public void setText(String text) {
        this.textLines.setText(text);
    }

    /**
     * Sets the color of the font in the Label.
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Sets the color of the outline around the text.
     */
    public void setTextOutlineColor(Color textOutlineColor) {
        this.textOutlineColor = textOutlineColor;
    }

    public void setTextOutlineWidth(float textOutlineWidth) {
        this.textOutlineWidth = textOutlineWidth;
    }

    /**
     * Sets a bool value indicating whether the text in the Label is underlined or not.
     */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /**
     * Sets the VAlign of the Label - this determines the vertical positioning of the text within the Label.
     */
    public void setVAlign(VAlign vAlign) {
        this.vAlign = vAlign;
    }

    @Override
    public void setWidth(float width) {
        this.textLines.setWidth(width);
    }
}
