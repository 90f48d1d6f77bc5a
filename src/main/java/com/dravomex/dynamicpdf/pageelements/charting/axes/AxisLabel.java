package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Contains common properties for all axis labels.
 */
public abstract class AxisLabel {
    private String text;
    private float width;
    private float defaultWidth;
    private float height;
    private Font font;
    private float fontSize;
    private boolean visible = false;
    private Color textColor;
    private TextLineList textLines;
    private boolean userDefined;

    /**
     * Class constructor that specifies the label text.
     *
     * @param text the text for the label.
     */
    public AxisLabel(String text) {
        this.text = text;
    }

    /**
     * Class constructor that specifies the label text, font, font size and label color.
     *
     * @param text the text for the label.
     * @param font  the label font.
     */
    public AxisLabel(String text, Font font, float fontSize, Color textColor) {
        this.text = text;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
    }

    /**
     * This will compute the extent of the axis label
     *
     * @param cosXrotation cosine of x axis rotation
     * @param sinYrotation sin of y axis rotation
     * @return double
     */
    double calculateCornerExtent(float cosXrotation, float sinYrotation) {
        return Math.abs(cosXrotation) * this.height + this.width * Math.abs(sinYrotation);
    }

    float getWidth() {
    	return this.width;
    }

    /**
     * This will compute the offset for the specified axis label
     *
     * @param angle        the rotation angle of the label in degrees
     * @param cosXrotation cosine of x axis rotation
     * @param sinYrotation sin of y axis rotation
     * @return the offset of the label
     */
    float computeAnchorOffset(int angle, float cosXrotation, float sinYrotation) {
        float value = 0;

		if (angle == 90 || angle == 270) {
            value = this.height / 2f;
        }

        if (angle == 180 || angle == 0 || angle == 360) {
            value = (width > font.getTextWidth(text, fontSize)) ? (font.getTextWidth(text, fontSize) / 2) : (width / 2);
        }

        if ((angle > 0 && angle < 90) || (angle > 180 && angle < 270)) {
            value = Math.abs(cosXrotation) * height;
        }

        if ((angle > 90 && angle < 180) || (angle > 270 && angle < 360)) {
            value = (width > font.getTextWidth(text, fontSize)) ? (Math.abs(cosXrotation) * font.getTextWidth(text, fontSize)) : Math.abs(cosXrotation) * width;
        }

        return value;

    }

    /**
     * Measures the width of the label.
     * @param wrap - true if wrap enabled for label
     * @param maximumLabelWidth - the largest width a label is allowed to use before wrapping
     */
    float measureWidth(boolean wrap, float maximumLabelWidth) {
        if (this.width <= 0)
        {
            this.width = this.font.getTextWidth(text.toCharArray(), this.fontSize);
            if(maximumLabelWidth != Float.MIN_VALUE && this.width > maximumLabelWidth)
            {
            	this.width = maximumLabelWidth;
            }
        }

        if (this.height <= 0)
        {
            textLines = font.getTextLines(text.toCharArray(), this.width, Float.MAX_VALUE, this.fontSize);
            if (wrap)
            {
                this.height = textLines.getRequiredHeight(0);
            }
            else
            {
                this.height = textLines.getTextHeight(1);
            }
        }
        
        return this.width;
    }

    void setDefaultWidth(float defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    /**
     * Gets a value indicating whether the label is visible.
     */
    public boolean isVisible() {
        return this.visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Calculates the offset extent of the label
     * @param sinYrotation sin of y axis rotation
     * @param cosXrotation cosine of x axis rotation
     *
     * @return the offset extent of the label
     */
    double calculateOffsetExtent(float sinYrotation, float cosXrotation) {
        return (this.width * Math.abs(sinYrotation)) + (this.height * Math.abs(cosXrotation));
    }

    float getHeight() {
    	return this.height;
    }

    /**
     * Computes the offset value for the specified axis label
     * @param angle - the rotation angle of the label in degrees
     * @param cosXrotation cosine of x axis rotation
     * @param sinYrotation sin of y axis rotation
     * @return the computed offset value for the axis label
     */
    float computeRotatedOffset(int angle, float cosXrotation, float sinYrotation) {
    	float value = 0;
        if (angle == 90 || angle == 270)
        {
            value = this.height / 2;
        }

        if (angle == 180 || angle == 0 || angle == 360)
        {
            value = (this.width > font.getTextWidth(this.text, this.fontSize)) ? (font.getTextWidth(this.text, this.fontSize) / 2) : (width / 2);
        }

        if ((angle > 0 && angle < 90) || (angle > 180 && angle < 270))
        {
            value = (this.width > font.getTextWidth(this.text, this.fontSize)) ? Math.abs(cosXrotation) * font.getTextWidth(text, fontSize) : Math.abs(cosXrotation) * width;
        }

        if ((angle > 90 && angle < 180) || (angle > 270 && angle < 360))
        {
            value = Math.abs(sinYrotation) * height;
        }

        return value;
    }

    float measureHeight(boolean wrap, float maximumLabelWidth)
    {
        if (this.width <= 0)
        {
        	if(maximumLabelWidth != Float.MIN_VALUE)
        	{
        		this.width = maximumLabelWidth;
        	}
        	else
        	{
        		this.width = this.defaultWidth;
        	}
            
        }

        if (this.height <= 0)
        {
            this.textLines = font.getTextLines(text.toCharArray(), this.width, Float.MAX_VALUE, this.fontSize);
            if (wrap)
            {
                this.height = this.textLines.getRequiredHeight(0);
            }
            else
            {
                this.height = this.textLines.getTextHeight(1);
            }
        }
        return this.height;
    }

    void setWidth(float width) {
        this.width = width;
    }

    float getHalfHeight() {
        return this.height / 2;
    }

    void setHeight(float height) {
        this.height = height;
    }

    TextLineList getTextLines() {
        return this.textLines;
    }
    
 	/**
     * Gets the label font.
     */
    public Font getFont() {
        return font;
    }

    /**
     * Gets the label font size.
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Gets the label text.
     *
     * @see #setText(String)
     */
    public String getText() {
        return this.text;
    }

    /**
     * Gets the text color of the axis label.
     */
    public Color getTextColor()
    {
        return this.textColor;
    }
    public void setFont(Font font) {
        this.font = font;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {    	    	
        this.text = text;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }


    /**
     * Gets whether the label was supplied by the user rather than made by the axis.
     */
    public boolean isUserDefined() {
        return this.userDefined;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }
}
