package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * This class sets the title in a Chart.  The following code sample demonstrates
 * how to set the title in a chart:
 * <br/><br/>
 * <i>VB.NET</i> <br/>
 * <p style="background-color: whitesmoke;"><font color="#0000ff">Dim</font>&nbsp;oTitle&nbsp;<font color="#0000ff">As</font>&nbsp;Title&nbsp;=&nbsp;<font color="#0000ff">New</font>&nbsp;Title( _ <br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<font color="#800000">&quot;Title&nbsp;Example&quot;</font>, _ <br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;Fonts.Helvetica, _ <br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;12, _ <br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;RgbColor.Red) </p>
 *    
 * <i>Java</i> <br/>
 * <p style="background-color: whitesmoke;">Title oTitle = <font color="#0000ff">new</font> Title(<font color="#800000">&quot;Title Example&quot;</font>,Fonts.Helvetica,12,RgbColor.Red);     </p>
 *
 *@exportdox
 */
public class Title {

    private String title;
    /**
     * Float.MAX_VALUE marks the width as unset, so layout falls back to the chart or plot area
     * width; any explicit value replaces that fallback.
     */
    private float  width = Float.MAX_VALUE;
    /**
     * Float.MAX_VALUE marks the height as unset; measureHeight and drawInPlotArea overwrite it
     * with the measured text height the first time they run, so afterwards it no longer tracks
     * changes to the title, font or size.
     */
    private float  height = Float.MAX_VALUE;
    private float  fontSize;
    private Font   font;
    private Color  textColor;
    private float  leftPadding = 0;
    private float  rightPadding = 0;
    private Align  align = Align.CENTER;
    private TextLineList textLines;
    private Label label;
    /**
     * Top and bottom padding default to 2 and are added on top of the text height by
     * measureHeight, which is what TitleList uses to stack titles.
     */
    private float topPadding = 2;
    private float bottomPadding = 2;

    /**
     * Returns a value that indicates the setting of the property for text alignment
     *
     *@return Returns a value that indicates the setting of the property for text alignment
     *
     */
    public Align getAlign ()                   { return align; }

    /**
     * Returns a value that indicates the setting of the property for the padding on the bottom
     *
     *@return Returns a value that indicates the setting of the property for the padding on the bottom
     *
     */
    public float getBottomPadding ()           { return bottomPadding; }

    /**
     * Returns a reference to the font to render the text in
     *
     *@return Returns a reference to the font to render the text in
     *
     */
    public Font  getFont ()                    { return font; }

    /**
     * Returns a value that indicates the setting of the property for the size of the font
     *
     *@return Returns a value that indicates the setting of the property for the size of the font
     *
     */
    public float getFontSize()                 { return fontSize; }

    /**
     * Returns a value that indicates the setting of the property for the height of the label
     *
     *@return Returns a value that indicates the setting of the property for the height of
     * the label
     *
     */
     public float getHeight()                  { return height; }

    /**
     * Returns a value that indicates the setting of the property for the padding on the left
     *
     *@return Returns a value that indicates the setting of the property for the padding on the left
     *
     */
    public float getLeftPadding ()             { return leftPadding; }

    /**
     * Returns a value that indicates the setting of the property for the padding on the right
     *
     *@return Returns a value that indicates the setting of the property for the padding on the right
     *
     */
    public float getRightPadding ()            { return rightPadding; }

    /**
     * Returns a reference to the setting of the property for the color of the text
     *
     *@return Returns a reference to the setting of the property for the color of the text
     *
     */
    public Color getTextColor ()               { return textColor; }

    /**
     * Returns a value that indicates the setting of the property for the title
     *
     *@return Returns a value that indicates the setting of the property for the title
     *
     */
    public String getTitle ()                  { return title; }
    
    /**
     * Returns a value that indicates the setting of the property for the padding on the top
     *
     *@return Returns a value that indicates the setting of the property for the padding on the top
     *
     */  
    public float getTopPadding()               { return topPadding; }
    
    /**
     * Returns a value that indicates the setting of the property for the width of the label
     *
     *@return Returns a value that indicates the setting of the property for the width of
     * the label
     *
     */
    public float getWidth()                    { return width; }
    
    /**
     * Constructor that creates an instance of the Title with the specified
     * arguments
     *
     *@param title A string value that contains the property for the text
     *
     */
    public Title (String title) {
            this.title = title;
    }

    /**
     * Constructor that creates an instance of the Title with the specified
     * arguments
     *
     *@param title A string value that contains the property for the text
     *@param textColor A reference to the setting of the property for the color of the text*
     *
     */
    public Title(String title, Color textColor) {
            this.title = title;
            this.textColor = textColor;
    }

    /**
     * Constructor that creates an instance of the Title with the specified
     * arguments
     *
     *@param title A string value that contains the property for the text
     *@param font A font reference which will be used to draw the text
     *@param fontsize A float value that specifies the size of the font in points
     *
     */
    public Title (String title, Font font, float fontsize) {
            this.title = title;
            this.font  = font;
            this.fontSize = fontsize;
    }

    /**
     * Constructor that creates an instance of the Title with the specified
     * arguments
     *
     *@param title A string value that contains the property for the text
     *@param font A font reference which will be used to draw the text
     *@param fontsize A float value that specifies the size of the font in points
     *@param textColor A reference to the setting of the property for the color of the text*
     *
     */
    public Title(String title, Font font, float fontsize, Color textColor) {
            this.title = title;
            this.font  = font;
            this.fontSize = fontsize;
            this.textColor = textColor;
    }

    private float getXAxisAnchor (PlotArea plotArea, XAxis oxAxis)
    {
        float nXAxisAnchor = 0;

        switch (oxAxis.getAnchorType().getValue())
        {
            case 0:
            case 2:
                // Anchor types 0 and 2 both place the anchor below the plot area, past the axis
                // extent returned by x(); type 1 places it above, reserving room for the title
                // height.
                nXAxisAnchor = plotArea.getY() + plotArea.getHeight() + oxAxis.x();
                break;
            case 1:
                // Any other anchor value leaves the anchor at 0.
                nXAxisAnchor = plotArea.getY() - oxAxis.v() - height;
                break;
        }

        return nXAxisAnchor;
    }

    private float getYAxisAnchor (PlotArea plotArea, YAxis oyAxis)
    {
        float nYAxisAnchor = 0;

        switch (oyAxis.getAnchorType().getValue())
        {
            case 0:
            case 2:
                // For anchor types 0 and 2 the anchor is left of the plot area, reserving room for
                // the title height; type 1 puts it right of the plot area.
                nYAxisAnchor = plotArea.getX() - oyAxis.v() - height;
                break;
            case 1:
                nYAxisAnchor = plotArea.getX() + plotArea.getWidth() + oyAxis.x();
                break;
        }

        return nYAxisAnchor;
    }

    private void drawText(PageWriter writer, float textX, float textY, float plotAreaWidth)
    {
        TextAlign textAlign = TextAlign.CENTER;

        if (width == Float.MAX_VALUE)
        {
            // With no explicit width the text wraps to the plot area width, so a title is never
            // wider than the area it labels, less left and right padding.
            textLines = font.getTextLines(title.toCharArray(), plotAreaWidth - leftPadding - rightPadding, height, fontSize);
        }
        else
        {
            textLines = font.getTextLines(title.toCharArray(), width - leftPadding - rightPadding, height, fontSize);
        }

        if (align == Align.LEFT)
        {
            textAlign = TextAlign.LEFT;
        }
        if (align == Align.RIGHT)
        {
            textAlign = TextAlign.RIGHT;
        }
        if (align == Align.CENTER)
        {
            textAlign = TextAlign.CENTER;
        }

        // textLines is kept in a field, so each draw replaces the lines laid out by an earlier
        // call.
        textLines.draw (writer, textX, textY, textAlign, textColor, null, 0, false, false, false);
    }

    private float getXAxisOffset(PlotArea plotArea, XAxis oxAxis)
    {
        float nXAxisOffset = 0;

        switch(oxAxis.getAnchorType().getValue())
        {
            case 2:
                // Anchor type 2 locates the axis inside the plot area by scaling the axis offset
                // by l()/c() of the plot area's l(); if c() is 0 the float division yields
                // infinity or NaN and the title position follows it.
                nXAxisOffset =
                    plotArea.getY() + plotArea.getHeight() - oxAxis.getOffset()*(plotArea.l().l()/plotArea.l().c())
                    - (plotArea.l().m())*(plotArea.l().l())
                    - plotArea.l().b()*plotArea.l().l() + oxAxis.z();
                        break;
            case 0:
                nXAxisOffset = plotArea.getY() + plotArea.getHeight() + oxAxis.z() - oxAxis.getOffset();
                    break; 
            case 1:
                nXAxisOffset = (plotArea.getY()) + oxAxis.z() - oxAxis.getOffset();
                    break;       
        }

        return nXAxisOffset;  
    }
    
    private float getXAxisInset(PlotArea plotArea, XAxis oxAxis)
    {
        float nXAxisInset = 0;

        switch(oxAxis.getAnchorType().getValue())
        {
            case 2:
                nXAxisInset =
                    plotArea.getY() + plotArea.getHeight() - oxAxis.getOffset()*(plotArea.l().l()/plotArea.l().c())
                    - (plotArea.l().m())*(plotArea.l().l())
                    - plotArea.l().b()*plotArea.l().l() - oxAxis.z() - height;
                        break;
            case 0:
                // The inset variants mirror the offset ones but step inward by z() and the title
                // height, so the title lands on the opposite side of the axis line.
                nXAxisInset = plotArea.getY() + plotArea.getHeight() - oxAxis.z() - height - oxAxis.getOffset();
                    break; 
            case 1:
                nXAxisInset = plotArea.getY() - oxAxis.z() - height - oxAxis.getOffset();
                    break;       
        }

        return nXAxisInset;  
    }
    
    private void drawVerticalLabel (PageWriter writer, float textX, float textY, float width)
    {
        TextAlign textAlign = TextAlign.CENTER;
        if (align == Align.LEFT)
        {
            textAlign = TextAlign.LEFT;
        }
        if (align == Align.RIGHT)
        {
            textAlign = TextAlign.RIGHT;
        }
        if (align == Align.CENTER)
        {
            textAlign = TextAlign.CENTER;
        }

        // The local parameter width shadows the field; this.width is the explicit title width, and
        // when it is unset the plot area height passed in is used as the text length instead.
        if (this.width == Float.MAX_VALUE)
        {
            label =
                new Label(title, textX, textY, width - leftPadding - rightPadding,
                    height, font, fontSize, textAlign, textColor);
			    // The label is turned 270 degrees so the text runs upward along a vertical axis;
			    // its length comes from the width argument and its thickness from height.
			    label.setAngle(270);
			    label.draw(writer);
        }
        else
        {
            label =
                new Label(title, textX, textY, this.width - leftPadding - rightPadding,
                    height, font, fontSize, textAlign, textColor);
			    label.setAngle(270);
			    label.draw(writer);
        }
    }
    
    private float getYAxisOffset(PlotArea plotArea, YAxis oyAxis)
    {
        float nYAxisOffset = 0;
            
        switch(oyAxis.getAnchorType().getValue())
        {
            case 2:
                // The y-axis version uses k() of the plot area in the same way the x-axis version
                // uses l(), and subtracts the title height so the rotated text ends at the axis.
                nYAxisOffset =
                    plotArea.getX() + oyAxis.getOffset()*(plotArea.k().l()/plotArea.k().c())
                    + (plotArea.k().n())*(plotArea.k().l())
                    + plotArea.k().b()*plotArea.k().l() - (height + oyAxis.z());
                        break;
            case 1:
                nYAxisOffset = plotArea.getX() + plotArea.getWidth() + oyAxis.getOffset() - (height + oyAxis.z());
                    break;
            case 0:
                nYAxisOffset = (plotArea.getX()) + oyAxis.getOffset() - (height + oyAxis.z());
                    break;
        }
        
        return nYAxisOffset;
    } 
    
    private float getYAxisInset(PlotArea plotArea, YAxis oyAxis)
    {
        float nYAxisInset = 0;
            
        switch(oyAxis.getAnchorType().getValue())
        {
            case 2:
                nYAxisInset =
                    plotArea.getX() + oyAxis.getOffset()*(plotArea.k().l()/plotArea.k().c())
                    + (plotArea.k().n())*(plotArea.k().l())
                    + plotArea.k().b()*plotArea.k().l() + oyAxis.z();
                        break;
            case 1:
                nYAxisInset = plotArea.getX() + plotArea.getWidth() + oyAxis.getOffset() + oyAxis.z();
                    break;
            case 0:
                nYAxisInset = (plotArea.getX()) + oyAxis.getOffset() + oyAxis.z();
                    break;
        }
        
        return nYAxisInset;
    }

    /**
     * Method that measures the height of the label including the top and bottom padding
     *
     *
     *@return float value that indicates the required height
     *
     */
    public float measureHeight()
    {
        float requiredHeight = 0;
        
        // The font must be set before this runs, or getTextLines is called on a null font;
        // applyChartDefaults supplies it when the title was added to a list that has a chart.
        if (height == Float.MAX_VALUE)
        {
            // When the height is unset it is passed through as Float.MAX_VALUE, so line breaking
            // is not limited by height; the width may also still be Float.MAX_VALUE here, which
            // keeps the text on as few lines as its own breaks allow.
            textLines = font.getTextLines(title.toCharArray(), width, height, fontSize);
            // Caching the measured height means later calls skip the measuring branch; a title
            // changed after the first measure keeps the old height unless setHeight is called.
            height = textLines.getRequiredHeight(0);
            // For example, text measuring 14 with the default paddings of 2 and 2 gives a required
            // height of 18.
            requiredHeight = height + topPadding + bottomPadding;
        }
        else
        {
            requiredHeight = height + topPadding + bottomPadding;
        }
        
        return requiredHeight;
        
    }
    
    void drawInChart (PageWriter writer, Chart chart, Placement placement, float offset, boolean fulloffset)
    {        
        float textX;
        float textY;
        TextAlign textAlign;
        
        if (width == Float.MAX_VALUE)
        {
            // textX first holds the wrap width: the chart width less both chart paddings and both
            // title paddings; it is reused as the x coordinate only after line breaking.
            textX = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
        }
        else
        {
            textX = width - chart.getLeftPadding() - chart.getRightPadding() - leftPadding - rightPadding;
        }
        
        // The height passed in may still be Float.MAX_VALUE, leaving line breaking unlimited by
        // height.
        textLines = font.getTextLines(title.toCharArray(), textX, height, fontSize);
        
        // The three alignment branches differ only in the TextAlign passed to draw; an alignment
        // value outside 0 to 2 draws nothing.
        switch (align.getValue())
        {
            case 0:
                textAlign = TextAlign.LEFT;
                // Placement 4 draws from the top of the chart downward; any other placement draws
                // from the bottom upward, subtracting the title height.
                if (placement.getValue() == 4)
                {
                    // With fulloffset the offset already includes this title's paddings, so
                    // topPadding is not added again; TitleList always passes true.
                    if(fulloffset)
                    { 
                        textX = chart.getX() + chart.getLeftPadding();
                        textY = chart.getY() + chart.getTopPadding() + offset;
                        textLines.draw (writer, textX + leftPadding, textY, textAlign, textColor, null, 0, false, false, false);
                    }
                    else
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY = chart.getY() + chart.getTopPadding() + offset;
                        textLines.draw (writer, textX + leftPadding, textY + topPadding, textAlign, textColor, null, 0, false, false, false);
                    }
                }
                else
                {
                    if (fulloffset)
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding());
                        textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);
                    }
                    else
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        // Without fulloffset the bottom padding is added so the title clears the
                        // chart's bottom edge.
                        textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding() + bottomPadding);
                        textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);
                    }
                }
                break;
            case 1:
                    textAlign = TextAlign.CENTER;
                    if (placement.getValue() == 4)
                    {
                        if(fulloffset)
                        {
                            textX = chart.getX() + chart.getLeftPadding();
                            textY = chart.getY() + chart.getTopPadding() + offset;
                            textLines.draw (writer, textX + leftPadding, textY, textAlign, textColor, null, 0, false, false, false);
                        }
                        else
                        {
                            textX = chart.getX() + chart.getLeftPadding();
                            textY = chart.getY() + chart.getTopPadding() + offset;
                            textLines.draw (writer, textX + leftPadding, textY + topPadding, textAlign, textColor, null, 0, false, false, false);
                        }
                    }
                    else
                    {
                        if (fulloffset)
                        {
                            textX = chart.getX() + chart.getLeftPadding();
                            textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding());
                            textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);                            
                        }
                        else
                        {
                            textX = chart.getX() + chart.getLeftPadding();
                            textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding() + bottomPadding);
                            textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);                      
                        }
                    }
                break;
            case 2:
                textAlign = TextAlign.RIGHT;
                if (placement.getValue() == 4)
                {
                    if(fulloffset)
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY = chart.getY() + chart.getTopPadding() + offset;
                        textLines.draw (writer, textX + leftPadding, textY, textAlign, textColor, null, 0, false, false, false);
                    }
                    else
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY = chart.getY() + chart.getTopPadding() + offset;
                        textLines.draw (writer, textX + leftPadding, textY + topPadding, textAlign, textColor, null, 0, false, false, false);
                    }
                }
                else
                {
                    if (fulloffset)
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding());
                        textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);
                    }
                    else
                    {
                        textX = chart.getX() + chart.getLeftPadding();
                        textY  = chart.getY() + chart.getHeight() - (height + offset + chart.getBottomPadding() + bottomPadding);
                        textLines.draw (writer, (textX + leftPadding), textY, textAlign, textColor, null, 0, false, false, false);
                    }
                }
                break;
        }

    }
    
    void drawInPlotArea (PageWriter writer, PlotArea plotArea, Placement placement, float offset, float titleOffset)
    {
        float textX;
        float textY;

        if (height == Float.MAX_VALUE)
        {
           // measureHeight stores the measured text height in the height field; the top and
           // bottom paddings are added in the offsets below.
           measureHeight();
        }       
       
        // Placement values other than 0 and 1 draw nothing.
        switch (placement.getValue())
        {
            case 0:
                textX = plotArea.getX() + leftPadding;
                // Placement 0 puts the title above the plot area: the text's top edge sits at the
                // plot top minus the caller's offset, the title height, the bottom padding and the
                // space already used by earlier titles.
                textY = plotArea.getY() - (offset) - height - bottomPadding - titleOffset;
                drawText (writer, textX, textY, plotArea.getWidth());
                break;
            case 1:
                textX = plotArea.getX() + leftPadding;
                // Placement 1 puts the title below the plot area, pushed down past earlier titles
                // by titleOffset.
                textY = plotArea.getY() + plotArea.getHeight() + offset + topPadding + titleOffset;
                drawText(writer, textX, textY, plotArea.getWidth());
                break;
        }
    }

    void drawAlongXAxis (PageWriter writer, PlotArea plotArea, XAxis oxAxis, float nextOffset)
    {
        float textX = 0;
        float textY = 0;

        textX = plotArea.getX() + leftPadding;
        
        switch (oxAxis.getTitlePosition().getValue())
        {
        case 4:
            textY = getXAxisAnchor(plotArea, oxAxis);
            // Titles anchored to a top axis stack upward from the anchor, all others stack
            // downward, so nextOffset is subtracted or added.
            if (oxAxis.getAnchorType() == XAxisAnchorType.TOP)
            {
                textY = textY - nextOffset - bottomPadding;
            }
            else
            {
                textY = textY + nextOffset + topPadding; 
            }
            break;
        case 2:
            textY = getXAxisOffset( plotArea, oxAxis)+ topPadding + nextOffset;
            break;
        case 1:
            textY = plotArea.getY() - oxAxis.v() - height - bottomPadding - nextOffset;
            break;
        case 0:
            textY = plotArea.getY() + plotArea.getHeight() + oxAxis.x() + topPadding + nextOffset;
            break;         
        case 3:
            textY = getXAxisInset( plotArea, oxAxis)- bottomPadding - height - nextOffset;
            break;        
        }
        
        drawText(writer, textX, textY, plotArea.getWidth());
    }
    
    void drawAlongYAxis (PageWriter writer, PlotArea plotArea, YAxis oyAxis, float nextOffset)
    {
        float textX = 0;
        float textY = 0;
        
        // For vertical text, leftPadding is taken off the top of the plot area, since after the
        // 270-degree turn the text starts at the bottom and reads upward.
        textY = plotArea.getY() + plotArea.getHeight() - leftPadding;
                
        switch (oyAxis.getTitlePosition().getValue())
        {
        case 4:
            textX = getYAxisAnchor(plotArea, oyAxis);
            if (oyAxis.getAnchorType() == YAxisAnchorType.RIGHT)
            {
                // Along the y axis bottomPadding is the gap between the rotated title and the
                // axis, because the bottom of the rotated text faces the axis; on a right-anchored
                // axis the title steps rightward, otherwise leftward.
                textX = textX + nextOffset + bottomPadding;
            }
            else
            {
                textX = textX - nextOffset - bottomPadding;	
            }
            break;
        case 2:
            textX = getYAxisOffset( plotArea, oyAxis) - bottomPadding - nextOffset;
            break;
        case 3:
            textX = getYAxisInset( plotArea, oyAxis) + bottomPadding + nextOffset;
            break;
        case 1:
            textX = plotArea.getX() + plotArea.getWidth() + oyAxis.x() + bottomPadding + nextOffset;
            break;
        case 0:
            textX = plotArea.getX() - oyAxis.v() - height - bottomPadding - nextOffset;
            break;     
        }
        
        
        drawVerticalLabel(writer, textX, textY, plotArea.getHeight());
    }

    /**
     * Fills only values left unset: a null font or colour, or a font size of zero or less, takes
     * the chart's value; explicit settings are kept.
     */
    public void applyChartDefaults (Chart chart)
    {
        if (font == null)
        {
            font = chart.getFont();
        }
        if (fontSize <= 0)
        {
            fontSize = chart.getFontSize();
        }
        if (textColor == null)
        {
            textColor = chart.getTextColor();
        }
    }
    
    /**
     * Sets the property for the text alignment
     *
     *
     *@param value Align enumeration which contains the setting of the property for
     * text alignment
     *
     */
    public void setAlign (Align value)                { align = value; }

    /**
     * Sets the property for the padding on the bottom
     *
     *
     *@param value float value which contains the setting of the property for
     * padding on the bottom
     *
     */
    public void setBottomPadding (float value)        { bottomPadding = value; }

    /**
     * Sets the property for the font used to render the label
     *
     *
     *@param value reference which contains the setting of the property for
     * the font used to render the label
     *
     */
    public void setFont (Font value)                  { font = value; }

    /**
     * Sets the property for the size of the font
     *
     *
     *@param value float value which contains the setting of the property for
     * the size of the font
     *
     */
    public void setFontSize(float value)              { fontSize = value; }

    /**
     * Sets the property for the height of the label
     *
     *
     *@param value float value which contains the height of the label
     *
     */
    public void setHeight(float value)                { height = value; }

    /**
     * Sets the property for padding on the left
     *
     *
     *@param value float value which contains the setting of the property for
     * padding on the left
     *
     */
    public void setLeftPadding (float value)          { leftPadding = value; }

    /**
     * Sets the property for padding on the right
     *
     *
     *@param value float value which contains the setting of the property for
     * padding on the right
     *
     */
    public void setRightPadding (float value)         { rightPadding = value; }

    /**
     * Sets the property for the color of the text
     *
     *
     *@param value Reference which contains the setting of the property for
     * the color of the text
     *
     */
    public void setTextColor (Color value)            { textColor = value; }

    /**
     * Sets the property for the title
     *
     *
     *@param value string which contains the setting of the property for
     * the title
     *
     */
    public void setTitle (String value)                 { title = value; }
    
    /**
     * Sets the property for padding on the top
     *
     *
     *@param value float value which contains the setting of the property for
     * padding on the top
     *
     */    
    public void setTopPadding (float value)            { topPadding = value; }
    
    /**
     * Sets the property for the width of the label
     *
     *@param value float value which contains the width of the label
     *
     */
    public void setWidth (float value)                 { width = value; }
}
