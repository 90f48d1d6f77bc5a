package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.KernedTextLineList;
import com.dravomex.dynamicpdf.text.KerningValues;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * The TextArea class represents the text in a fixed box on a PDF page.
 */
public class TextArea extends RotatingPageElement implements IArea, ICoordinate {

    private static final float defaultFontSize = 12f;
    private static final TextAlign defaultAlign = TextAlign.LEFT; 
    private static Font defaultFont = Font.getHelvetica();
    private static Color defaultColor = Grayscale.getBlack();
    private static final String kerningErrorMessage = decodeString(2, decodeChars(""));

    private TextLineList textLines;
    private TextAlign align;
    private Color textColor;
    private Color textOutlineColor;
    private VAlign vAlign = VAlign.TOP;
    private boolean underline = false;
    private float textOutlineWidth = 1;
    private boolean autoLeading = true;
    private boolean rightToLeft = false;
    private boolean kerningEnabled = false;
    private boolean strikethrough = false;

    TextArea(TextArea overflow, float x, float y, float width, float height, TextLineList overflowLines) {
        super(x, y, height);
        textLines = overflowLines;

        align = overflow.align;
        textColor = overflow.textColor;
        vAlign = overflow.vAlign;
        setAngle(overflow.getAngle());

        autoLeading = overflow.autoLeading;
        rightToLeft = overflow.rightToLeft;
        underline = overflow.underline;
        kerningEnabled = overflow.kerningEnabled;
        textLines.setkerningEnabled(overflow.textLines.getkerningEnabled());
    }

    /**
     * Initializes a new instance of the TextArea class with the text to place in the text area.
     *
     * @param text The text.
     * @param xPosition The horizontal position of the text area.
     * @param yPosition The vertical position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height) {
        this(text, xPosition, yPosition, width, height, defaultFont, defaultFontSize, defaultAlign, defaultColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place in the text area, the position of the text area, the
     * size of the text area, and the Font object.
     *
     * @param text The text.
     * @param xPosition The horizontal position of the text area.
     * @param yPosition The vertical position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The Font object.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height, Font font) {
        this(text, xPosition, yPosition, width, height, font, defaultFontSize, defaultAlign, defaultColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place in the text area, the position of the text area, the
     * size of the text area, the font, and the font size.
     *
     * @param text The text.
     * @param xPosition The horizontal position of the text area.
     * @param yPosition The vertical position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The Font object.
     * @param fontSize The font size.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height, Font font, float fontSize) {
        this(text, xPosition, yPosition, width, height, font, fontSize, defaultAlign, defaultColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place in the text area, the position of the text area, the
     * size of the text area, the font, the font size, and the font color.
     *
     * @param text The text.
     * @param xPosition The x position of the text area.
     * @param yPosition The y position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The font.
     * @param fontSize The font size.
     * @param fontColor The font color.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height, Font font, float fontSize, Color fontColor) {
        this(text, xPosition, yPosition, width, height, font, fontSize, defaultAlign, fontColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place in the text area, the position of the text area, the
     * size of the text area, the font, the font size, and the align.
     *
     * @param text The text.
     * @param xPosition The x position of the text area.
     * @param yPosition The y position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The font.
     * @param fontSize The font size.
     * @param align The text alignment.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height, Font font, float fontSize, TextAlign align) {
        this(text, xPosition, yPosition, width, height, font, fontSize, align, defaultColor);
    }
    
    /**
     * Initializes a new instance of the TextArea class with the text
     * to place in the text area, the position of the text area, the
     * size of the text area, the font, the font size, the align, and
     * the text color.
     *
     * @param text The text.
     * @param xPosition The x position of the text area.
     * @param yPosition The y position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The font.
     * @param fontSize The font size.
     * @param align The text alignment.
     * @param textColor The text color.
     */
    public TextArea(String text, float xPosition, float yPosition, float width, float height, Font font, float fontSize, TextAlign align, Color textColor) {
        super(xPosition, yPosition, height);
        this.textLines = font.getTextLines(text.toCharArray(), width, height, fontSize);
        this.align = align;
        setTextColor(textColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place the text area, the position of the text area, the
     * size of the text area, the Font of the text area, and the
     * alignment.
     *
     * @param text The text.
     * @param xPosition The x position of the text area.
     * @param yPosition The y position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The Font object.
     * @param fontSize The font size.
     * @param align The text alignment.
     */
    public TextArea(char[] text, float xPosition, float yPosition, float width, float height, Font font, float fontSize, TextAlign align) {
        this(text, xPosition, yPosition, width, height, font, fontSize, align, defaultColor);
    }

    /**
     * Initializes a new instance of the TextArea class with the text
     * to place the text area, the position of the text area, the
     * size of the text area, the Font of the text area, the align,
     * and the text color.
     *
     * @param text The text.
     * @param xPosition The x position of the text area.
     * @param yPosition The y position of the text area.
     * @param width The width of the text area.
     * @param height The height of the text area.
     * @param font The Font object.
     * @param fontSize The font size.
     * @param align The text alignment.
     * @param textColor The text color.
     */
    public TextArea(char[] text, float xPosition, float yPosition, float width, float height, Font font, float fontSize, TextAlign align, Color textColor) {
        super(xPosition, yPosition, height);
        font = (font==null? defaultFont: font);
        align = (align==null? defaultAlign: align);
        textColor = (textColor==null? defaultColor: textColor);
        this.textLines = font.getTextLines(text, width, height, fontSize);
        this.align = align;
        setTextColor(textColor);
    }

    // Decodes an encoded string constant with a repeating XOR mask.
    private static String decodeString(int key, char[] buf) {
        int len = buf.length;
        for (int i = 0; len > i; i++) {
            char c = buf[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 90;
                    break;
            }
            buf[i] = (char) (mask ^ key ^ c);
        }
        return new String(buf).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }
    
    @Override
    protected void checkLicense(long lFlags){
    }

    @Override
    protected void drawRotated(PageWriter pw) { 
    	int flags = getMode();
    	
        if (pw.getDocument().getTag() != null) {
            pw.setTextMode();
            textLines.refreshLines();

            drawWithTags(pw);
            return;
        }
        
        switch(vAlign.getValue()) {
            case 1: {
                textLines.draw(pw, super.getX(), super.getY(), align, textColor,
                    textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
                
                if (flags != 0) {
                	return;
                }
            }
            case 2: {
                float y = super.getY() + super.getHeight() / 2 - textLines.getTextHeight() / 2;
                textLines.draw(pw, super.getX(), y, align, textColor,
                    textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
                
                if (flags != 0) {
                	return;
                }
            }
            case 3: {
                float y = super.getY() + super.getHeight() - textLines.getTextHeight();
                textLines.draw(pw, super.getX(), y, align, textColor,
                    textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
            }
        }
    }

    @Override
    public byte getLicenseFlags() {
        return 65;
    }

    /**
     * Gets the lines of text of the text area.
     */
    public TextLineList getTextLines() {
        return textLines;
    }

    /**
     * Returns the align of the text.
     */
    public TextAlign getAlign() {
        return align;
    }

    /** Gets or sets a value that indicates whether the automatic leading is turned on. */


    public boolean getAutoLeading() {
        return textLines.getAutoLeading();
    }

    /** Gets or sets a value that indicates whether leading white space and blank lines should be removed after paragraph breaks. */


    public boolean getCleanParagraphBreaks() {
        return textLines.getCleanParagraphBreaks();
    }

    /** Gets the font of the text area. */


    public Font getFont() {
        return textLines.getFont();
    }

    /** Gets the font size of the text area. */


    public float getFontSize() {
        return textLines.getFontSize();
    }

    @Override
    public float getHeight() {
        return super.getHeight();
    }
    
    /** Gets or sets a value that indicates whether kerning is enabled. */


    public boolean getKerningEnabled() {
        return kerningEnabled;
    }
    
    /** Returns a collection of kerning values for characters in the text area. */


    public KerningValues getKerningValues() {
        if (!kerningEnabled)
            throw new GeneratorException(kerningErrorMessage);
        textLines.setkerningEnabled(true);
        return ((KernedTextLineList)textLines).computeKerningValues(rightToLeft);
    }

    /**
     * Gets the leading of the text. Leading is the vertical distance
     * between the baseline of two consecutive lines of text.
     */
    public float getLeading() {
        return textLines.getLeading();
    }

    /**
     * Returns the width, in user space units, of the visible part of the specified text line.
     * @param index index to text line.
     * @return width of text line
     */
    public float getLineTextWidth(int index) {
        textLines.refreshLines();
        return textLines.getLineWidth(index);
    }
    
    /**
     * Gets the text that does not fit in the text area.
     *
     * @return The overflowing text.
     */
    public String getOverflowText() {
        return textLines.getOverflowText();
    }

    /**
     * Gets the overflow of text that does not fit in the text area.
     *
     * @return TextArea object.
     */
    public TextArea getOverflowTextArea() {
        return getOverflowTextArea(super.getX(), super.getY(), getWidth(), getHeight());
    }

    /**
     * Gets the overflow of text that does not fit in the text area.
     *
     * @param x The x position of the new text area.
     * @param y The y position of the new text area.
     * @return TextArea object.
     */
    public TextArea getOverflowTextArea(float x, float y) {
        return getOverflowTextArea(x, y, getWidth(), getHeight());
    }

    /**
     * Gets the overflow of text that does not fit in the text area.
     *
     * @param x The x position of the new text area.
     * @param y The y position of the new text area.
     * @param width The width of the new text area.
     * @param height The height of the new text area.
     * @return TextArea object.
     */
    public TextArea getOverflowTextArea(float x, float y, float width, float height) {
        
        TextLineList overflowLines = textLines.getOverflow(width, height);
        if (overflowLines == null) return null;

    	TextArea result = new TextArea(this, x, y, width, height, overflowLines);
    	result.setTag(this.getTag());
    	result.setTagOrder(this.getTagOrder());
    	return result;
    }

    /** Gets the paragraph indent of the text area. */


    public float getParagraphIndent() {
        return textLines.getParagraphIndent();
    }

    /** Gets the paragraph spacing of the text area. */


    public float getParagraphSpacing() {
        return textLines.getParagraphSpacing();
    }

    /** Returns the minimum required height of the text area. */
    public float getRequiredHeight() {
    	
        return textLines.getRequiredHeight(0);
    }

    /** Gets or sets a value that indicates whether text rendering starts from the right to left. */


    public boolean getRightToLeft() {
        return rightToLeft;
    }

    /* Get Strikethrough */


    public boolean getStrikethrough() {
        return strikethrough;
    }

    /** Gets the text of the text area. */


    public String getText() {
        return textLines.getText();
    }

    /** Gets the text color of the text area. */


    public Color getTextColor() {
        return textColor;
    }

    /** Returns the height of text used in the font. */


    public float getTextHeight() {			
        return textLines.getTextHeight();
    }

    /** Gets or sets the text outline color. */


    public Color getTextOutlineColor() {
        return textOutlineColor;
    }

    /** Gets or sets the text outline width. */


    public float getTextOutlineWidth() {
        return textOutlineWidth;
    }

    /** Gets or sets a value that indicates whether the text should be underlined. */


    public boolean getUnderline() {
        return underline;
    }

    /** Gets or sets the vertical alignment of the text area. */


    public VAlign getVAlign() {
        return vAlign;
    }

    /** Returns the number of lines that fit within the height of the TextArea. */


    public int getVisibleLineCount() {
        textLines.refreshLines();
        return textLines.getVisibleLineCount();
    }

    @Override
    public float getWidth() {
        return textLines.getWidth();
    }

    /** Gets a value that indicates whether the text area has overflow text. */


    public boolean hasOverflowText() {
        return textLines.hasOverflow();
    }
    /** Gets or sets the text alignment.  */


    public void setAlign(TextAlign value) {
        align = value;
    }

    /**
     * Sets a value that indicates whether the automatic leading is turned on.
     *
     * @param value <code>true</code> to turn on automatic leading,
     * <code>false</code> to turn off automatic leading.
     */
    public void setAutoLeading(boolean value) {
        textLines.setAutoLeading(value);
    }

    /**
     * Sets a value that indicates whether leading white space and blank
     * lines should be removed after paragraph breaks.
     *
     * @param value <code>true</code> to remove leading white space and blank
     * lines after paragraph breaks, <code>false</code> to keep leading
     * white space and blank lines after paragraph breaks.
     */
    public void setCleanParagraphBreaks(boolean value) {
        textLines.setCleanParagraphBreaks(value);
    }

    /**
     * Sets the font of the text area.
     *
     * @param value Font of the text area.
     */
    public void setFont(Font value) {
        textLines.setFont(value);
    }

    /**
     * Sets the font size of the text area.
     *
     * @param value The font size of the text area.
     */
    public void setFontSize(float value) {
        textLines.setFontSize(value);
    }

    @Override
    public void setHeight(float value) {
        super.setHeight(value);
        textLines.setHeight(value);
    }

    /** Gets or sets a value that indicates whether kerning is enabled. */


    public void setKerningEnabled(boolean value) {
    	int flags = getDefaultOrder();
    	
        if (this.kerningEnabled != value) {
            if (value) {
                textLines = getFont().getKernedTextLines(textLines);
                
                if (flags == 0) {
                	kerningEnabled = value;
                	return;
                }
            }
            
            textLines = getFont().getTextLines(textLines);
        }
        kerningEnabled = value;
    }

    /**
     * Set the leading of the text area. Leading controls
     * line height and the vertical distance between the
     * baseline of two consecutive lines of text.
     *
     * @param value The leading value of the text area.
     */
    public void setLeading(float value) {
        textLines.setLeading(value);
    }

    /**
     * <P>Sets the paragraph indent of the text area.</P>
     *
     * <P>The first line of each new paragraph is indented by the specified
     * number of points.</P>
     *
     * @param value The paragraph indent of the text area.
     */
    public void setParagraphIndent(float value) {
        textLines.setParagraphIndent(value);
    }

    /**
     * Sets the paragraph spacing of the text area.
     *
     * @param value The paragraph spacing between the last
     * line of one paragraph and the first line of the next paragraph.
     */
    public void setParagraphSpacing(float value) {
        textLines.setParagraphSpacing(value);
    }

    /** Gets or sets a value that indicates whether text rendering starts from the right to left. */


    public void setRightToLeft(boolean value) {
        rightToLeft = value;
    }


    /** Sets a value that indicates whether the text is struck through. */


    public void setStrikethrough(boolean value) {
        strikethrough = value;
    }

    /**
     * Sets the text to be displayed in the text area.
     *
     * @param value The text displayed in the text area.
     */
    public void setText(String value) {
        textLines.setText(value);
    }

    /**
     * Sets the text color.
     *
     * @param value The text color.
     */
    public void setTextColor(Color value) {
        textColor = value;
    }

    /**
     * Sets the text outline color.
     *
     * @param value The text outline color.
     */
    public void setTextOutlineColor(Color value) {
        textOutlineColor = value;
    }

    /**
     * Sets the text outline width.
     * Note: Default text outline width is 1.
     * @param value The text outline width.
     */
    public void setTextOutlineWidth(float value) {
        textOutlineWidth = value;
    }

    /**
     * Sets a value that indicates whether the text should be underlined.
     *
     * @param value <code>true</code> to underline the text,
     * <code>false</code> to not underline the text.
     */
    public void setUnderline(boolean value) {
        underline = value;
    }

    /**
     * Sets the vertical alignment of the text area. Align the text at the TOP, MIDDLE, or BOTTOM of the TextArea.
     */
    public void setVAlign(VAlign value) {
        vAlign = value;
    }

    /**
     * Sets the width of the text area.
     *
     * @param value The width of the text area.
     */
    @Override
    public void setWidth(float value) {
        textLines.setWidth(value);
    }

    private void drawWithTags(PageWriter pw) {
        StructureElement pe = null;
        AttributeTypeList attributeTypes = null;
        AttributeClassList classes = null;
        int flags = TaggablePageElement.getMode();
        // true when the text is drawn without its own tagged output
        boolean untagged = true;
        
        try {
        	if (textLines.isTaggedOutput()) {
        		untagged = false;
        		if (getTag() == null) {
        			pe = new StructureElement(TagType.getParagraph(), true);
        			AttributeObject layout = new AttributeObject(AttributeOwner.LAYOUT);
        			layout.apply(pw, this);
        			pe.getAttributeLists().add(layout);
 
        			if (underline)
        				attributeTypes = pe.getAttributeTypeList();
        			
        			pe.setOrder(this.getTagOrder());
                	if (pw.getStructureElement() != null) {
                		pe.setParent(pw.getStructureElement());
                	}
        		} else{
        			if (getTag().isStructureElement()) {
        				pe = (StructureElement)getTag();
            			pe.attachTo(pw, this, pw.getDocument().getPageOrder());
            			attributeTypes = pe.getAttributeTypeList();
            			classes = pe.getAttributeClassList();

            			if (pw.getStructureElement() != null) {
            				pe.setParent(pw.getStructureElement());
            			}
        			} else {
        				getTag().attachTo(pw, this);    				
        				textLines.setTaggedOutput(false);
        				
        				untagged = flags == 0;
        			}
        		}
        	}

        	if (untagged) {
        		if (getTag() == null) {
        			StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
        			paragraph.setOrder(this.getTagOrder());
        			paragraph.attachTo(pw, this);
        			if (flags == 0) {
        				getTag().attachTo(pw, this);
        			}
        		} else {
        			getTag().attachTo(pw, this);
        		}
        	}
			
        	switch(vAlign.getValue()) {
            	case 1: {
                    textLines.renderTaggedText(pw, super.getX(), super.getY(), align, textColor,
                    		textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, pe, attributeTypes, classes);
                    
                    if(flags != 0){
                    	break;
                    }
            	}
            	case 2: {
            		float y = super.getY() + super.getHeight() / 2 - textLines.getTextHeight() / 2;
            		textLines.renderTaggedText(pw, super.getX(), y, align, textColor, 
            				textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, pe, attributeTypes, classes);
            		
            		if(flags != 0){
            			break;
            		}
            	}
            	case 3: {
            		float y = super.getY() + super.getHeight() - textLines.getTextHeight();				
            		textLines.renderTaggedText(pw, super.getX(), y, align, textColor, 
            				textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, pe, attributeTypes, classes);
            	}
        	}
        	
        	if (!textLines.isTaggedOutput()) {
        		if (!underline) {
        			Tag.end(pw);
        		}
        	}
        } catch (GeneratorException e) {
        	throw e;
        }
    }
}
