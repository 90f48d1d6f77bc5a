/*
 * Wraps an outline entry read from a source document so it can be written into a merged document,
 * taking its text and color from the source until a caller overrides them. Two flags record those
 * overrides; the draw methods write the superclass value when a flag is set and otherwise fall
 * back to the source title or color array. Calling getColor copies the source color and sets the
 * flag, so later drawing takes the superclass path.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class MergedOutline extends Outline
{
    private PdfOutline source;
    private boolean textSet;
    private boolean colorSet;

    public MergedOutline(PdfOutline source)
    {
        super(source.getText(), source.getAction(), source.getStyle());

        textSet = false;
        colorSet = false;

        this.source = source;

    }

    protected void drawColor(DocumentWriter writer)
    {
    	Resource[] resources = PdfDocument.getResources();
        // If resources are present, a set color writes the superclass color and the source entries
        // but skips the source color array; if not, both color forms are written.
        if(colorSet)
        {
            super.drawColor(writer);
            if(resources != null)
            {
            	 source.drawEntries(writer);
            	 return;
            }
        }
        
        if(source.getColorArray() != null)
        {
            writer.writeName((byte)67);
            source.getColorArray().draw(writer);
        }        
        source.drawEntries(writer);
    }

    protected void drawTitle(DocumentWriter writer)
    {
    	Resource[] resources = PdfDocument.getResources();
    	
        if(textSet)
        {
        	super.drawTitle(writer);  
        	
        	if(resources != null)
        	{
        		return;
        	}
        }
  
        if(source.getTitle() != null)
        {
            writer.writeName(text_Title);
            source.getTitle().draw(writer);
        }
    }

    public RgbColor getColor()
    {
        if(!colorSet)
        {
            colorSet = true;
            super.setColor(source.getColor());
        }
        return super.getColor();
    }

    public String getText()
    {
        return textSet ? super.getText() : source.getTitle().getValue();
    }

    public void setColor(RgbColor value)
    {
        colorSet = true;
        super.setColor(value);
    }

    public void setText(String titleText)
    {
        textSet = true;
        super.setText(titleText);
    }
}
