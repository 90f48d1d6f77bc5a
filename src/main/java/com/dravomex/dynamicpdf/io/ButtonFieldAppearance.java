/*
 * Writes the appearance stream for a push-button form field, picking the off, down or rollover
 * look from the style code given at construction. Each look first paints the background and
 * border, then saves the graphics state and clips to the area inside the border. drawText then
 * writes the centred label and restores the state with Q. When the field has no fixed font size,
 * fitFontSize searches for one that fits inside the border. drawContents is the entry point and
 * draws nothing unless the field is a ButtonField.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.merger.forms.FontReference;
import com.dravomex.dynamicpdf.pageelements.forms.PushBehavior;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ButtonFieldAppearance extends ContentWriter {

   private ButtonField buttonField;
   /**
    * Style code read by drawContents: 11, 22 and 33 are where the switch enters the off, down and
    * rollover drawing; any other value draws nothing.
    */
   private int style;

   /**
    * Keeps the field again in its concrete type, so behaviour and label getters can be called
    * without casting getField().
    */
   public ButtonFieldAppearance(ButtonField buttonField, float width, float height, int style, DocumentWriter documentWriter, Compressor compressor) {
      super(buttonField, width, height, documentWriter, compressor);
      this.buttonField = buttonField;
      this.style = style;
   }

   private void drawOffState() {
      this.drawBackground();
      if(this.buttonField.getLabelText() != null) {
         this.drawText(this.buttonField.getLabelText().toCharArray());
      }

   }

   /**
    * Down look: fills the whole box with the background colour, or white when none is set, strokes
    * the border, then clips and draws the behaviour's down label, if any, and the field's label
    * text.
    */
   private void drawDownState() {
      boolean isDebugMode = isDebugEnabled();

      float borderLineWidth;

      // Border width falls back to 1 when there is no border style; the same value insets both the
      // border rectangle and the clip.
      if(this.buttonField.getBorderStyle() != null) {
         borderLineWidth = this.buttonField.getBorderStyle().getBorderWidth();
      } else {
         borderLineWidth = 1.0F;
      }

      if(this.buttonField.getBackgroundColor() != null) {
         this.buttonField.getBackgroundColor().drawFill(this);
         if(!isDebugMode) {
            this.write_g_(new Grayscale(1.0F));
         }
      } else {
         this.write_g_(new Grayscale(1.0F));
      }

      this.write_re(0.0F, 0.0F, this.width, this.height);
      this.write_f();
      if(this.buttonField.getBorderColor() != null) {
         this.buttonField.getBorderColor().drawStroke(this);
      }

      if(this.buttonField.getBorderStyle() != null) {
         this.drawBorderStyle(this.buttonField.getBorderStyle());
         // Border type 85 gets an extra s operator straight after drawBorderStyle, before the
         // inset rectangle.
         if(this.buttonField.getBorderStyle().getType() == 85) {
            this.write_s_();
            if(!isDebugMode) {
               this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
               this.write_s_();
            }
         } else {
            // The border path is inset by half the line width so the stroke, centred on the path,
            // stays inside the box: width 2 on a 100 by 30 box gives a rectangle at (1, 1) sized
            // 98 by 28.
            this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
            this.write_s_();
         }
      }

      this.write_q_();
      // Clip with W n to the area inside the full border width, (2, 2) sized 96 by 26 in the
      // example above, so the label cannot paint over the border; q saves the state that
      // drawText's Q restores.
      this.write_re(borderLineWidth, borderLineWidth, this.width - 2.0F * borderLineWidth, this.height - 2.0F * borderLineWidth);
      this.write_W();
      this.write_n();
      // Translates by (1, -1), so the down label sits one unit right and one unit lower than in
      // the other looks.
      this.write_cm(1.0F, -1.0F);
      // The cast needs the button behaviour to be a PushBehavior; any other behaviour throws
      // ClassCastException.
      String label = ((PushBehavior)this.buttonField.getButtonBehavior()).getDownLabel();
      if(label != null) {
         this.drawText(label.toCharArray());
         if(isDebugMode) {
            return;
         }
      }

      if(this.buttonField.getLabelText() != null) {
         this.drawText(this.buttonField.getLabelText().toCharArray());
      }

   }

   /**
    * Reuses the off-look background but draws the rollover label. That label must be non-null, or
    * toCharArray throws NullPointerException.
    */
   private void drawRolloverState() {
      this.drawBackground();
      this.drawText(((PushBehavior)this.buttonField.getButtonBehavior()).getRolloverLabel().toCharArray());
   }

   /**
    * Paints a fill only when a background colour is set, unlike the down look, which falls back to
    * white. Ends by saving the state and clipping inside the border, leaving that clip open for
    * drawText to close.
    */
   private void drawBackground() {
      boolean isDebugMode = isDebugEnabled();

      float borderLineWidth;

      if(this.buttonField.getBorderStyle() != null) {
         borderLineWidth = this.buttonField.getBorderStyle().getBorderWidth();
      } else {
         borderLineWidth = 1.0F;
      }

      if(this.getField().getBackgroundColor() != null) {
         this.getField().getBackgroundColor().drawFill(this);
         this.write_re(0.0F, 0.0F, this.width, this.height);
         this.write_f();
      }

      if(this.getField().getBorderColor() != null) {
         this.getField().getBorderColor().drawStroke(this);
      }

      if(this.getField().getBorderStyle() != null) {
         this.drawBorderStyle(this.getField().getBorderStyle());
         if(this.getField().getBorderStyle().getType() == 85) {
            this.write_s_();
            if(!isDebugMode) {
               this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
               this.write_s_();
            }
         } else {
            this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
            this.write_s_();
         }
      }

      this.write_q_();
      this.write_re(borderLineWidth, borderLineWidth, this.width - 2.0F * borderLineWidth, this.height - 2.0F * borderLineWidth);
      this.write_W();
      this.write_n();
   }

   /**
    * Returns a size at which the text's width and default leading both stay below the rectangle;
    * the result is never less than 4.
    */
   private float fitFontSize(char[] textValue, Font font, float rectWidth, float rectHeight) {
      boolean isRelease = isDebugDisabled();
      float fontSizeIncrement = 5.0F;
      float fontSize = 1.0F;
      boolean fits = true;
      // Border types 66 and 73 take twice the border width off each side, using 1 when the width
      // is 0: a 100 by 30 rectangle with width 2 becomes 96 by 26.
      if(this.buttonField.getBorderStyle() != null && (this.buttonField.getBorderStyle().getType() == 66 || this.buttonField.getBorderStyle().getType() == 73)) {
         float borderLineWidth;
         if(this.getBorderWidth() == 0) {
            borderLineWidth = 1.0F;
         } else {
            borderLineWidth = (float)this.getBorderWidth();
         }

         rectWidth -= 2.0F * borderLineWidth;
         rectHeight -= 2.0F * borderLineWidth;
      }

      // Unless the font is a full-height OpenType font or a FontReference, only three quarters of
      // the height counts, so 26 becomes 19.5.
      if(!(font instanceof OpenTypeFont) || !((OpenTypeFont)font).getFontData().getHeader().isFullHeight()) {
         if(!(font instanceof FontReference)) {
            rectHeight *= 0.75F;
         }
      }

      // Search for the largest size that still fits, halving the step on each overshoot.
      while(fits && fontSize < 1600.0F) {
         // With isRelease false the steps run like this. A fitting size grows by the increment (1,
         // 6, 11, 16). An overshoot steps back and halves the increment (16 fails, back to 11,
         // then 13.5). An overshoot while the increment is 0.01 or less steps back once more and
         // ends the loop. Sizes of 1600 or more also stop it.
         float textWidth = font.getTextWidth(textValue, fontSize);
         float defaultLeading = font.getDefaultLeading(fontSize);
         if(!(textWidth < rectWidth) || !(defaultLeading < rectHeight)) {
            if(fontSizeIncrement <= 0.01F) {
               fontSize -= fontSizeIncrement;
               fits = false;
               if(!isRelease) {
                  continue;
               }
            }

            fontSize -= fontSizeIncrement;
            fontSizeIncrement /= 2.0F;
            if(!isRelease) {
               continue;
            }
         }

         fontSize += fontSizeIncrement;
         if(isRelease) {
            break;
         }
      }

      // The floor of 4 means text can overflow a box too small for it.
      if(fontSize < 4.0F) {
         fontSize = 4.0F;
      }

      return fontSize;
   }

   /**
    * Writes charsToWrite as one text object centred in the box, then Q. The caller must already
    * have written a matching q, as drawBackground and drawDownState do.
    */
   private void drawText(char[] charsToWrite) {
      float boxHeight = this.height;
      float boxWidth = this.width;
      float textAreaHeight = this.height - 4.0F;
      Font font = this.buttonField.getFont();
      float fontSize = this.buttonField.getFontSize();
      float borderWidth = (float)super.getBorderWidth();
      if(borderWidth != 0.0F) {
         ;
      }

      // A font size of zero or less means auto-size, fitted to the box less twice the border width
      // in each dimension.
      if(fontSize <= 0.0F) {
         fontSize = this.fitFontSize(charsToWrite, font, this.width - this.getBorderWidth() * 2, this.height - this.getBorderWidth() * 2);
      }

      this.setHasFonts(true);
      this.setCurrentFont(font);
      this.write_BT();
      this.write_Tf(font, fontSize);
      this.getField().getTextColor().drawFill(this);
      // Horizontal centring is half the box width minus half the text width: 100 wide with 40 of
      // text starts at 30.
      float horizontalAlignment = boxWidth / 2.0F - font.getTextWidth(charsToWrite, fontSize) / 2.0F;
      // Adds the descender at this size to half of the height less 4: height 30 and descender -2
      // give 11.
      float verticalAlignment = font.getDescender(fontSize) + textAreaHeight / 2.0F;
      this.write_Td_(horizontalAlignment, verticalAlignment);
      this.write_Tj_(charsToWrite, false);
      this.write_ET();
      this.write_Q();
   }

   /**
    * Only ButtonField fields are drawn. When debug is enabled, only the look named by style is
    * drawn. Otherwise control falls through the later cases, so 11 also runs the down and rollover
    * drawing, and 22 also runs rollover.
    */
   public void drawContents() {
      boolean isDebugMode = isDebugEnabled();
      if(super.getField() instanceof ButtonField) {
         switch(this.style) {
         case 11:
            this.drawOffState();
            if(isDebugMode) {
               return;
            }
         case 22:
            this.drawDownState();
            if(isDebugMode) {
               return;
            }
         case 33:
            this.drawRolloverState();
         default:
         }
      }
   }
}
