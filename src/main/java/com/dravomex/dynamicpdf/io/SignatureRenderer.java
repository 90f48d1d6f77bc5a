/*
 * Writes the visible appearance of a signature form field into a content stream. drawContents
 * calls drawSignature, which settles the panel layout and then paints background and border, then
 * panel images, then panel text; later output is painted over earlier output. The full panel spans
 * the whole field, while the left and right panels split it either side by side (LEFTANDRIGHT) or
 * stacked (TOPANDBOTTOM), and every placement below derives its box from that split. Text uses the
 * panel's own font size when it is positive and otherwise the largest size fitTextLines finds that
 * does not overflow.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanel;
import com.dravomex.dynamicpdf.pageelements.forms.SignaturePanelLayout;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFormField;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SignatureRenderer extends ContentWriter
{
    /**
     * Source of every size, colour, border, panel and font read below, always reached through
     * getSignature().
     */
    private SignatureFormField signature;
    /**
     * Handed to each panel's buildMessage, so the drawn text can depend on the certificate.
     */
    private Certificate certificate;

	/**
	 * The field and its width and height go to ContentWriter together with the writer and
	 * compressor that receive the operators emitted here.
	 */
	public SignatureRenderer(SignatureFormField signatureFormField, float width, float height, Certificate cert, DocumentWriter writer, 
		Compressor compressor) {
			super(signatureFormField, width, height, writer, compressor);
			this.signature = signatureFormField;
			this.certificate = cert;
		}
		
    private void drawSignature()
    {
        SignaturePanelLayout layout;
		
		// AUTO picks the split from the field's shape: 200 wide by 50 high gives LEFTANDRIGHT, 50
		// by 200 gives TOPANDBOTTOM, and a square field counts as wide and goes side by side.
		if(this.signature.getSignature().getPanelLayout() == SignaturePanelLayout.AUTO)
		{
			if(this.signature.getSignature().getWidth() >= this.signature.getSignature().getHeight())
				layout = SignaturePanelLayout.LEFTANDRIGHT;
			else
				layout = SignaturePanelLayout.TOPANDBOTTOM;
		}
		else
			layout = this.signature.getSignature().getPanelLayout();
		
        //Draw the signature borders
        this.drawBorders();

        //Draw the images
        this.drawPanelImages(layout);

        //Draw the text
        this.drawPanelText(layout);
    }
	
    /**
     * Order matters: the fill colour must be set before the background rectangle is filled, and
     * the stroke colour and border style before the border rectangle is stroked.
     */
    private void drawBorders()
    {
    	float width = this.signature.getSignature().getWidth();
    	boolean isAcrobat = ContentWriter.isAcrobatMode();
		float height = this.signature.getSignature().getHeight();

        //Draw the background
        if(this.signature.getSignature().getBackgroundColor() != null)
        {
            this.signature.getSignature().getBackgroundColor().drawFill(this);
            // The rectangle starts at 0,0 and covers the full width and height, so the background
            // reaches every edge.
            this.write_re(0, 0, width, height);
            this.write_f();
        }

        //Draw border colors        
        if(this.signature.getSignature().getBorderColor() != null)
            this.signature.getSignature().getBorderColor().drawStroke(this);
		
        if(this.signature.getSignature().getBorderStyle() != null)
        {
            //Draw border style
            this.drawBorderStyle(this.signature.getSignature().getBorderStyle());

            // Border style type 85 strokes the path drawBorderStyle has already set up rather than
            // the inset rectangle used by every other style.
            if(this.signature.getSignature().getBorderStyle().getType() == 85) 
            {
                this.write_s_();

                if(isAcrobat)
                {
                    this.write_re(0.5F, 0.5F, width - 1, height - 1);
                    this.write_s_();
                }
            }
            else
            {
                //All other border styles
                this.write_re(0.5F, 0.5F, width - 1, height - 1);
                this.write_s_();
            }            
        }

        //Fit borders
        this.write_q_();
        this.write_re(1, 1, width - 2, height - 2);
        this.write_W();
        this.write_n();
        this.write_Q();
    }	
	
    /**
     * Searches for a size in steps of 5 and then of 1. In standard mode, if sizes 1, 6, 11, 16 and
     * 21 fit and 26 overflows, it drops back to 21 and climbs by 1; when 24 overflows it settles
     * on 23 and returns the lines built at that size. If nothing overflows below 1600, the lines
     * from the last size tried are returned.
     */
    private TextLineList fitTextLines(char[] text, Font font, float maxWidth, float maxHeight)
    {
        //Search for the largest font size at which the text does not overflow
        int step = 5;
        boolean standardMode = ContentWriter.isStandardMode();
        TextLineList textLines = null;
        int fontSize = 1;
        boolean searching = true;

        while(searching && fontSize < 1600)
        {
            textLines = font.getTextLines(text, maxWidth, maxHeight, fontSize);
            if(textLines.hasOverflow())
            {
                if(step == 1)
                {
                    fontSize--;
                    textLines = font.getTextLines(text, maxWidth, maxHeight, fontSize);
                    searching = false;
                    if(standardMode)
                        continue;
                }
                fontSize -= step;
                step = 1;
                if(standardMode)
                    continue;
            }
            fontSize += step;
            if(!standardMode)
                break;
        }
        return textLines;
    }
	
    private void scaleImageToFit(float maxWidth, float maxHeight, FloatHolder scaleX, FloatHolder scaleY, ImageData imageData)
    {
		// Each factor is expressed against the image's own scale, so multiplying it back by
		// getScaleX or getScaleY yields the final scale. For a 100 by 50 box and a 200 by 200
		// image at scale 1, xScale is 0.5 and yScale is 0.25.
		float xScale = (maxWidth / imageData.getScaleX() / imageData.getWidth());
		boolean isAcrobat = ContentWriter.isAcrobatMode();
		float yScale = (maxHeight / imageData.getScaleY() / imageData.getHeight());
		
        // When xScale is the larger, the smaller yScale is stored for both axes; in the 100 by 50
        // example both become 0.25, and the image is limited by the box's height.
        if(xScale > yScale)
        {
            scaleX.value = yScale * imageData.getScaleX();
            scaleY.value = yScale * imageData.getScaleY();
            if(!isAcrobat)
                return;
        }
        scaleX.value = xScale * imageData.getScaleX();
        scaleY.value = xScale * imageData.getScaleY();
    }	
	
		
    /**
     * Each of the three panels is placed on its own: an image is drawn only if the panel has image
     * data, so a panel without one leaves its area showing the background.
     */
    private void drawPanelImages(SignaturePanelLayout panelLayout)
    {
        boolean isAcrobat = ContentWriter.isAcrobatMode();

        //Draw the full panel image
        if(this.signature.getSignature().getFullPanel().getImageData() != null)
        {
    		FloatHolder scaleX = new FloatHolder(0);
    		FloatHolder scaleY = new FloatHolder(0); 
    		float imageHeight;
    		float imageWidth;
            float maxHeight = this.signature.getSignature().getHeight();
            float maxWidth = this.signature.getSignature().getWidth();
            SignaturePanel panel = this.signature.getSignature().getFullPanel();
            
            // The image size comes from one of three cases: fit with aspect kept goes through
            // scaleImageToFit, fit without it stretches to the full box, and no fit uses the
            // image's own width and height.
            if(panel.getFitImage()) 
            {
                if(panel.getKeepImagePropotional())
                {                	
                    this.scaleImageToFit(maxWidth, maxHeight, scaleX, scaleY, panel.getImageData());

                    imageHeight = panel.getImageData().getHeight() * scaleX.value;
                    imageWidth = panel.getImageData().getWidth() * scaleY.value;

                    if (isAcrobat)
                    {
                        imageHeight = panel.getImageData().getHeight();
                        imageWidth = panel.getImageData().getWidth();
                    }   
                }
                else 
                {
                    //Disregard aspect ratio, stretch the image
                    imageHeight = maxHeight;
                    imageWidth = maxWidth;
                }
            }
            else 
            {
                //All other types assume that the image will fit.
                imageHeight = panel.getImageData().getHeight();
                imageWidth = panel.getImageData().getWidth();
            } 

            //Center the image in the panel
            float xPos = this.getDimensions().getPdfX(0) + (maxWidth - imageWidth) / 2;                       
            float yPos = this.getDimensions().getPdfY(0) - imageHeight - ((maxHeight - imageHeight) / 2);
            
            //Draw the image
            panel.getImageData().draw(this, xPos, yPos, imageWidth, imageHeight);
        }

        //Draw the left panel image
        if(this.signature.getSignature().getLeftPanel().getImageData() != null)
        {
    		FloatHolder scaleX = new FloatHolder(0);
    		FloatHolder scaleY = new FloatHolder(0); 
    		float imageHeight;
    		float imageWidth;
            float maxHeight;
            float maxWidth;
            
            // Side by side, each half keeps the full height and half the width; stacked, it keeps
            // the full width and half the height. A 200 by 80 field gives 100 by 80 or 200 by 40.
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxHeight = this.signature.getSignature().getHeight();
            else
                maxHeight = this.signature.getSignature().getHeight() / 2;
                
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxWidth = this.signature.getSignature().getWidth() / 2;
            else
                maxWidth = this.signature.getSignature().getWidth();

            SignaturePanel panel = this.signature.getSignature().getLeftPanel();

            if(panel.getFitImage()) 
            {
                if(panel.getKeepImagePropotional())
                {
                    this.scaleImageToFit(maxWidth, maxHeight, scaleX, scaleY, panel.getImageData());                	
                    imageHeight = panel.getImageData().getHeight() * scaleX.value;
                	imageWidth = panel.getImageData().getWidth() * scaleY.value;

                    if (isAcrobat)
                    {
                        imageHeight = panel.getImageData().getHeight();
                        imageWidth = panel.getImageData().getWidth();
                    }
                }
                else 
                {
                    //Disregard aspect ratio, stretch the image
                    imageHeight = maxHeight;
                    imageWidth = maxWidth;
                }
            }
            else 
            {
                //All other types assume that the image will fit.
                imageHeight = panel.getImageData().getHeight();
                imageWidth = panel.getImageData().getWidth();
            } 

            //Draw the image in the panel location
            float xPos = this.getDimensions().getPdfX(0) + (maxWidth - imageWidth) / 2;
            float yPos = this.getDimensions().getPdfY(0) - imageHeight - ((maxHeight - imageHeight) / 2);
            
            //Draw the image
            panel.getImageData().draw(this, xPos, yPos, imageWidth, imageHeight);
        }

        //Draw the right panel image
        if(this.signature.getSignature().getRightPanel().getImageData() != null)
        {
    		FloatHolder scaleX = new FloatHolder(0);
    		FloatHolder scaleY = new FloatHolder(0); 
    		float imageHeight;
    		float imageWidth;
            float maxHeight;
            float maxWidth;
            
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxHeight = this.signature.getSignature().getHeight();
            else
                maxHeight = this.signature.getSignature().getHeight() / 2;
                
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxWidth = this.signature.getSignature().getWidth() / 2;
            else
                maxWidth = this.signature.getSignature().getWidth();

            SignaturePanel panel = this.signature.getSignature().getRightPanel();

            if(panel.getFitImage()) 
            {
                if(panel.getKeepImagePropotional())
                {
                    this.scaleImageToFit(maxWidth, maxHeight, scaleX, scaleY, panel.getImageData());                	
                    imageHeight = panel.getImageData().getHeight() * scaleX.value;
                    imageWidth = panel.getImageData().getWidth() * scaleY.value;

                    if (isAcrobat)
                    {
                        imageHeight = panel.getImageData().getHeight();
                        imageWidth = panel.getImageData().getWidth();
                    }   
                }
                else 
                {
                    //Disregard aspect ratio, stretch the image
                    imageHeight = maxHeight;
                    imageWidth = maxWidth;
                }
            }
            else 
            {
                //All other types assume that the image will fit.
                imageHeight = panel.getImageData().getHeight();
                imageWidth = panel.getImageData().getWidth();
            } 

            float xPos;            
            float yPos;            

            //Draw the image in the panel location
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
            {
                // maxWidth / 2 plus (width - imageWidth) / 2 comes to three quarters of the field
                // width minus half the image width, which centres the image on the right half. For
                // width 200 and imageWidth 60, the offset is 50 + 70 = 120, so the image spans 120
                // to 180 around 150.
                xPos = this.getDimensions().getPdfX(maxWidth / 2) + (this.signature.getSignature().getWidth() - imageWidth) / 2;
                yPos = this.getDimensions().getPdfY(0) - imageHeight - ((maxHeight - imageHeight) / 2);
                
                if(isAcrobat)
                {
                    xPos = this.getDimensions().getPdfX(0) + (maxWidth - imageWidth) / 2;
                    yPos = this.getDimensions().getPdfY(maxHeight / 2) - imageHeight - ((this.signature.getSignature().getHeight() - imageHeight) / 2);
                }
            }
            else
            {
                // Stacked, the offset below the top is maxHeight / 2 + imageHeight + (height -
                // imageHeight) / 2, which centres the image on the lower half. For height 80 and
                // imageHeight 20, the offset is 20 + 20 + 30 = 70, so the image spans 50 to 70
                // around 60.
                xPos = this.getDimensions().getPdfX(0) + (maxWidth - imageWidth) / 2;
                yPos = this.getDimensions().getPdfY(maxHeight / 2) - imageHeight - ((this.signature.getSignature().getHeight() - imageHeight) / 2);
            }
            
            panel.getImageData().draw(this, xPos, yPos, imageWidth, imageHeight);
        }

    }	
	
	
    /**
     * Font, font resources and text mode are set once for all three panels; the write_ET at the
     * end closes the text that this block opens, so each panel's lines are written between the
     * two.
     */
    private void drawPanelText(SignaturePanelLayout panelLayout)
    {
        //Draws the signature text 
		Font textFont = this.signature.getSignature().getFont();
		setDrawingText(true);
		
		boolean acrobat = ContentWriter.isStandardMode();

        this.setCurrentFont(textFont);
        this.setHasFonts(true); // the appearance's resources name the text's font
		
        this.setTextMode();

        //Write the text for the full panel
        char[] signatureText = this.signature.getSignature().getFullPanel().buildMessage(this.certificate, this.signature.getSignature());

        // An empty message skips the panel, and nothing from it reaches the stream.
        if(signatureText.length > 0)
        {
			float maxWidth = this.signature.getSignature().getWidth();
			float maxHeight = this.signature.getSignature().getHeight();

            // A positive panel font size is used as given; zero or less hands sizing to
            // fitTextLines within the whole field.
            TextLineList textLines = (signature.getSignature().getFullPanel().getFontSize() > 0 ? textFont.getTextLines(
				signatureText, maxWidth, maxHeight, signature.getSignature().getFullPanel().getFontSize()) : this.fitTextLines(
				signatureText, textFont, maxWidth, maxHeight));

            // The full panel's text starts at the field's own origin, 0,0, because its box is the
            // whole field.
            textLines.draw(this, 0, 0, signature.getSignature().getFullPanel().getTextAlign(), 
				signature.getSignature().getFullPanel().getTextColor(), null, 0, false, 
				signature.getSignature().getFullPanel().getTextRightToLeft(), false);
        }

        //Write the text for the left panel
        signatureText = this.signature.getSignature().getLeftPanel().buildMessage(this.certificate, this.signature.getSignature());
		
        if(signatureText.length > 0)
        {
            float maxHeight;
            float maxWidth;
            TextLineList textLines;

            // These boxes match the ones the left panel's image gets, so the text shares the same
            // half of the field as the image.
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxHeight = this.signature.getSignature().getHeight();
            else
                maxHeight = this.signature.getSignature().getHeight() / 2;
                
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxWidth = this.signature.getSignature().getWidth() / 2;
            else
                maxWidth = this.signature.getSignature().getWidth();
				
            if(this.signature.getSignature().getLeftPanel().getFontSize() > 0)
            {
                textLines = textFont.getTextLines(signatureText, maxWidth, maxHeight, this.signature.getSignature().getLeftPanel().getFontSize());
                if(!acrobat)
                    textLines = this.fitTextLines(signatureText, textFont, maxWidth, maxHeight);
            }
            else
                textLines = this.fitTextLines(signatureText, textFont, maxWidth, maxHeight);
                
            textLines.draw(this, 0, 0, this.signature.getSignature().getLeftPanel().getTextAlign(), this.signature.getSignature().getLeftPanel().getTextColor(), null, 0, false, this.signature.getSignature().getLeftPanel().getTextRightToLeft(), false);
        }

        //Write the text for the right panel
        signatureText = this.signature.getSignature().getRightPanel().buildMessage(this.certificate, this.signature.getSignature());
        if(signatureText.length > 0)
        {
            float startX;
            float startY;
            float maxHeight;
            float maxWidth;
            TextLineList textLines;

            // The right panel's text starts where its half begins: a 200 by 80 field gives 100,0
            // side by side and 0,40 stacked.
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
            {
                startX = this.signature.getSignature().getWidth() / 2;
                startY = 0;
            }
            else
            {
                startX = 0;
                startY = this.signature.getSignature().getHeight() / 2;
            }
                
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxHeight = this.signature.getSignature().getHeight();
            else
                maxHeight = this.signature.getSignature().getHeight() / 2;
                
            if(panelLayout == SignaturePanelLayout.LEFTANDRIGHT)
                maxWidth = this.signature.getSignature().getWidth() / 2;
            else
                maxWidth = this.signature.getSignature().getWidth();
				
            if (this.signature.getSignature().getRightPanel().getFontSize() > 0)
            {
                textLines = textFont.getTextLines(signatureText, maxWidth, maxHeight, this.signature.getSignature().getRightPanel().getFontSize());
                if (!acrobat)
                    textLines = this.fitTextLines(signatureText, textFont, maxWidth, maxHeight);
            }
            else
                textLines = this.fitTextLines(signatureText, textFont, maxWidth, maxHeight);

            textLines.draw(this, startX, startY, this.signature.getSignature().getRightPanel().getTextAlign(), this.signature.getSignature().getRightPanel().getTextColor(), null, 0, false, this.signature.getSignature().getRightPanel().getTextRightToLeft(), false);
        }

        //Close the text
        this.write_ET();
    }	
	
	
    /**
     * Entry point for rendering; all of the appearance is produced through drawSignature.
     */
    public void drawContents()
    {
        this.signature.getSignature();
        this.drawSignature();
    }			
}
