/*
 * Writes the appearance stream for a check box form field, chosen by a style code from 1 to 4.
 * There are two backgrounds: drawBackgroundBox uses the field's own background colour, and
 * drawDownBackground uses a darkened or grey fill. Both stroke a border rectangle inset by half
 * the border width. drawSymbol then saves the state, clips inside the border and draws a font
 * glyph or strokes two diagonals forming a cross. drawCharacter and resetDashPattern write some
 * operators directly as bytes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class CheckBoxFieldAppearance extends ContentWriter {

   private CheckBoxField checkBoxField;
   /**
    * Style code read by drawContents: 1 off look, 2 background box, 3 rollover, 4 down background.
    * These are entry points of a switch whose cases can fall through.
    */
   private int style;

   public CheckBoxFieldAppearance(CheckBoxField formField, float width, float height, int style, DocumentWriter documentWriter, Compressor compressor) {
      super(formField, width, height, documentWriter, compressor);
      this.checkBoxField = formField;
      this.style = style;
   }

   private void drawOffState() {
      this.drawBackgroundBox();
      if(super.getField() instanceof CheckBoxField) {
         this.drawSymbol((CheckBoxField)super.getField());
      }

   }

   /**
    * Fills with the field's background colour only when one is set. The border style and colour
    * are applied before the inset border rectangle is stroked.
    */
   private void drawBackgroundBox() {
      boolean isDebugMode = isDebugEnabled();
      if(this.getField().getBackgroundColor() != null) {
         this.getField().getBackgroundColor().drawFill(this);
         this.write_re(0.0F, 0.0F, this.width, this.height);
         this.write_f();
      }

      if(this.getField().getBorderStyle() != null) {
         this.drawBorderStyle(this.getField().getBorderStyle());
      }

      if(this.getField().getBorderColor() != null) {
         this.getField().getBorderColor().drawStroke(this);
      }

      // Border type 85 gets an extra s operator before the inset rectangle.
      if(this.getField().getBorderStyle() != null && this.getField().getBorderStyle().getType() == 85) {
         this.write_s_();
         if(isDebugMode) {
            return;
         }
      }

      float borderLineWidth;

      if(this.checkBoxField.getBorderStyle() != null) {
         borderLineWidth = this.checkBoxField.getBorderStyle().getBorderWidth();
      } else {
         borderLineWidth = 1.0F;
      }

      // Inset by half the line width so the centred stroke stays inside the box: width 1 on 20 by
      // 20 gives (0.5, 0.5) sized 19 by 19.
      this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
      this.write_s_();
   }

   /**
    * Rollover pairs the darker down background with the check symbol.
    */
   private void drawRolloverState() {
      this.drawDownBackground();
      if(this.getField() instanceof CheckBoxField) {
         this.drawSymbol((CheckBoxField)this.getField());
      }

   }

   private void drawDownBackground() {
      boolean isDebugMode = isDebugEnabled();
      if(this.getField().getBackgroundColor() != null) {
         // Darkens each RGB channel of the background by 0.25, so white (1, 1, 1) becomes (0.75,
         // 0.75, 0.75); with no background colour a grey of 0.749023 is used instead.
         this.setFillRgb(this.getField().getBackgroundColor().getR() - 0.25F, this.getField().getBackgroundColor().getG() - 0.25F, this.getField().getBackgroundColor().getB() - 0.25F);
         if(!isDebugMode) {
            this.write_g_(new Grayscale(0.749023F));
         }
      } else {
         this.write_g_(new Grayscale(0.749023F));
      }

      this.write_re(0.0F, 0.0F, this.width, this.height);
      this.write_f();
      if(this.getField().getBorderStyle() != null) {
         this.drawBorderStyle(this.getField().getBorderStyle());
      }

      if(this.getField().getBorderColor() != null) {
         this.getField().getBorderColor().drawStroke(this);
      }

      if(this.getField().getBorderStyle() != null && this.getField().getBorderStyle().getType() == 85) {
         this.write_s_();
         if(isDebugMode) {
            return;
         }
      }

      float borderLineWidth;

      if(this.checkBoxField.getBorderStyle() != null) {
         borderLineWidth = this.checkBoxField.getBorderStyle().getBorderWidth();
      } else {
         borderLineWidth = 1.0F;
      }

      this.write_re(borderLineWidth / 2.0F, borderLineWidth - borderLineWidth / 2.0F, this.width - borderLineWidth, this.height - borderLineWidth);
      this.write_s_();
   }

   // Writes "[] 0 d" to reset the dash pattern.
   private void resetDashPattern() {
      // Written only before the cross strokes when the border type is 68, so the diagonals are
      // stroked with a solid dash pattern.
      PdfByteBuffer buffer = this.getBuffer().setPosition(7);
      buffer.writeByte((byte)91);
      buffer.writeByte((byte)93);
      buffer.writeByte((byte)32);
      buffer.writeByte((byte)48);
      buffer.writeByte((byte)32);
      buffer.writeByte((byte)100);
      buffer.writeByte((byte)10);
   }

   /**
    * Returns the font size at which the glyph fills a target length: the length times 1000.001,
    * divided by getGlyphWidth for that character.
    */
   private float getSymbolSize(char charValue, Font font) {
      boolean isDebugMode = isDebugEnabled();
      // The allowance starts at three times the border width. Border types 66 and 73 with a width
      // of 1 or less double it, to six times.
      float borderLineWidth = (float)(super.getBorderWidth() * 3);
      if(this.checkBoxField.getBorderStyle() != null && (this.checkBoxField.getBorderStyle().getType() == 66 || this.checkBoxField.getBorderStyle().getType() == 73)) {
         if(this.getBorderWidth() > 1) {
            borderLineWidth = (float)(super.getBorderWidth() * 7);
            if(!isDebugMode) {
               borderLineWidth *= 2.0F;
            }
         } else {
            borderLineWidth *= 2.0F;
         }
      }

      // Square boxes use 0.85 of the width, others 0.97, less the allowance. A 20 by 20 box with
      // border 1 gives 17 - 3 = 14, and a glyph width of 500 then yields about 28.
      float boxHeight = 0.97F * this.width - borderLineWidth;
      if(this.width == this.height) {
         boxHeight = 0.85F * this.width - borderLineWidth;
      }

      // Symbol code 52 in a box no wider than it is tall returns the width-based size at once.
      if(charValue == 52) {
         if(!(this.width > this.height)) {
            return boxHeight * 1000.001F / font.getGlyphWidth(charValue);
         }

         boxHeight = 0.85F * this.height - borderLineWidth;
         if(isDebugMode) {
            return boxHeight * 1000.001F / font.getGlyphWidth(charValue);
         }
      }

      // Boxes wider than they are tall size the symbol from 0.81 of the height instead.
      if(this.width > this.height) {
         boxHeight = 0.81F * this.height - borderLineWidth;
      }

      return boxHeight * 1000.001F / font.getGlyphWidth(charValue);
   }

   /**
    * Saves the state and clips to the area inside the border; every exit path restores it with Q.
    */
   private void drawSymbol(CheckBoxField field) {
      float horizontalOffset = 0.0F;
      float boxWidth = this.width;
      boolean isDebugMode = isDebugEnabled();
      float verticalAdjustment = this.height - 4.0F;

      float borderLineWidth;

      if(this.checkBoxField.getBorderStyle() != null) {
         borderLineWidth = this.checkBoxField.getBorderStyle().getBorderWidth();
      } else {
         borderLineWidth = 1.0F;
      }

      this.write_q_();
      this.write_re(borderLineWidth, borderLineWidth, this.width - 2.0F * borderLineWidth, this.height - 2.0F * borderLineWidth);
      this.write_W();
      this.write_n();

      if(field.getCheckSymbol() != Symbol.CROSS) {
         field.getTextColor().drawFill(this);
         Font font = field.getFont();
         int charValue = field.getCheckSymbol().getValue();
         float fontSize;
         // A font size of 0 means auto-size through getSymbolSize.
         if(field.getFontSize() == 0.0F) {
            fontSize = this.getSymbolSize((char)charValue, field.getFont());
            if(!isDebugMode) {
               fontSize = field.getFontSize();
            }
         } else {
            fontSize = field.getFontSize();
         }

         this.setHasFonts(true);
         this.setCurrentFont(field.getFont());
         this.write_BT();
         this.write_Tf(field.getFont(), fontSize);
         // Centres the glyph horizontally: (box width - glyph width) / 2.
         float textLeft = (boxWidth - font.getTextWidth(new char[]{(char)charValue}, fontSize)) / 2.0F;
         short ascender = font.getAscender();
         // Vertical centring uses the midpoint of ascender and descender scaled by fontSize /
         // 1000. Size 10 with ascender 800 and descender -200 gives 3, so the baseline sits 3
         // below mid-height.
         float textMiddle = fontSize / 1000.0F * ((font.getDescender() + ascender) / 2);
         this.write_Td_(textLeft, this.height / 2.0F - textMiddle);
         this.drawCharacter(charValue);
         this.write_ET();
         if(isDebugMode) {
            this.write_Q();
            return;
         }
      }

      field.getTextColor().drawStroke(this);
      // Border types 66 and 73 double the inset for the cross.
      if(super.getField().getBorderStyle() != null && (super.getField().getBorderStyle().getType() == 66 || super.getField().getBorderStyle().getType() == 73)) {
         borderLineWidth *= 2.0F;
      }

      float verticalOffset;
      // The cross is kept square by trimming the longer side. For a 10 by 20 box with border 1,
      // the offset is 5, giving corners (2, 7) and (8, 13).
      if(this.width > this.height) {
         float offset = Math.abs(this.width - this.height) / 2.0F;
         if(isDebugMode) {
            horizontalOffset = offset;
            verticalOffset = 0.0F;
         } else {
            verticalOffset = Math.abs(this.height - this.width) / 2.0F;
         }
      } else {
         verticalOffset = Math.abs(this.height - this.width) / 2.0F;
      }

      float left = horizontalOffset + borderLineWidth + 1.0F;
      float right = this.width - (borderLineWidth + 1.0F) - horizontalOffset;
      float bottom = verticalOffset + borderLineWidth + 1.0F;
      float top = this.height - (borderLineWidth + 1.0F) - verticalOffset;
      if(super.getBorderWidth() != 1) {
         this.write_w_(1.0F);
      }

      if(super.getField().getBorderStyle() != null && super.getField().getBorderStyle().getType() == 68) {
         this.resetDashPattern();
      }

      // Two separate subpaths, bottom-left to top-right and bottom-right to top-left, stroked
      // together by s.
      this.write_m_(left, bottom);
      this.write_l_(right, top);
      this.write_m_(right, bottom);
      this.write_l_(left, top);
      this.write_s_();
      this.write_Q();
   }

   // Writes "(c) Tj" for a single raw character code.
   private void drawCharacter(int charValue) {
      // The byte cast keeps only the low 8 bits of charValue, so the symbol must be a single-byte
      // code in the font's encoding.
      PdfByteBuffer buffer = this.getBuffer().setPosition(7);
      buffer.writeByte((byte)40);
      buffer.writeByte((byte)charValue);
      buffer.writeByte((byte)41);
      buffer.writeByte((byte)32);
      buffer.writeByte((byte)84);
      buffer.writeByte((byte)106);
      buffer.writeByte((byte)10);
   }

   /**
    * When isRelease is false, only the part named by style is drawn. Otherwise control falls
    * through, so style 1 also draws the box, the rollover and the down background. Other values
    * draw nothing.
    */
   public void drawContents() {
      boolean isRelease = isDebugDisabled();
      switch(this.style) {
      case 1:
         this.drawOffState();
         if(!isRelease) {
            return;
         }
      case 2:
         this.drawBackgroundBox();
         if(!isRelease) {
            return;
         }
      case 3:
         this.drawRolloverState();
         if(!isRelease) {
            return;
         }
      case 4:
         this.drawDownBackground();
      default:
      }
   }
}
