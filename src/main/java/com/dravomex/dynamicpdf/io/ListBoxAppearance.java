/*
 * Renders the appearance stream of a list box form field. drawContents is the entry point: it
 * fills the background and strokes the border, and it calls drawText only when the field has
 * items. drawText picks a font through prepareFonts and, when no positive size is set, sizes it
 * with fitFontSize and the text from longestString. It then draws the visible rows inside a clip,
 * first painting grey highlights behind the selected values and then writing the item texts. Every
 * drawing call goes through the ContentWriter operator methods, so their order is the order of the
 * content stream.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.pageelements.forms.FieldFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class ListBoxAppearance extends ContentWriter
{
   /**
    * Exception texts: index 0 is used when several values are selected without multi-select, and
    * index 1 when no usable font exists.
    */
   private static final String[] MESSAGES;
   private ListBoxField listBox;

   // Decodes the message strings.
   static
   {
      String[] decoded = new String[2]; java.util.Arrays.fill(decoded, "");
      int index = 0;
      int length = ""
            .length();
      int start = -1;
      char partLength = '?';
      while (true)
      {
         int offset = start + 1;
         String value = decode(113,
               toChars(""));
         int next = index + 1;
         decoded[index] = value;
         start = partLength + offset;
         if (start >= length)
         {
            break;
         }
         partLength = ""
               .charAt(start);
         index = next;
      }
      MESSAGES = decoded;
   }

   /**
    * The width and height passed to the superclass are the fields that drawText and drawContents
    * use as the box size.
    */
   public ListBoxAppearance(ListBoxField listBox, float height, float width, DocumentWriter documentWriter, Compressor documentCompressor)
   {
      super(listBox, height, width, documentWriter, documentCompressor);
      this.listBox = listBox;
   }

   /*
    * void drawText()
    * Draws text in a ListBoxField object and highlights the selected values.
    */
   private void drawText()
   {
      Font font = listBox.getFont();
      boolean dbgNops = ContentWriter.isDebugEnabled();

      float fonrSize = listBox.getFontSize();
      DeviceColor textColor = getField().getTextColor();
      float listWidth = width;
      float listHeight = height;
      // Without a border style, the inset is 2. Otherwise it is twice the style's border width,
      // and it shrinks both the clip rectangle and the text area.
      float borderWidth = 2;

      if (listBox.getBorderStyle() != null)
      {
         borderWidth = listBox.getBorderStyle().getBorderWidth() * 2;
      }

      String[] values = listBox.getItemTexts();
      String longestValue = longestString(values);

      if (font != null)
      {
         setFonts(prepareFonts(font));
      }
      if (font == null || !dbgNops)
      {
         // This reduces to: use the form's substitute font when the field allows it and the form
         // has one; otherwise the field cannot be drawn.
         if (this.getField().getUseSubstituteFont() && (!this.getField().getUseSubstituteFont() || super.getDocument().getForm().getSubstituteFont() != null))
         {
            font = super.getDocument().getForm().getSubstituteFont();
            super.setCurrentFont(font);
         }
         else
         {
            throw new FontNotFoundException(MESSAGES[1]);
         }
      }

      // The OpenType font at index 1 wins over the form font at index 0. For example, a font that
      // is not OpenType leaves index 1 null, so index 0 is used.
      if (super.getFonts() != null)
      {
         if (super.getFonts()[1] != null)
         {
            font = super.getFonts()[1];
         }
         else if (super.getFonts()[0] != null)
         {
            font = super.getFonts()[0];
         }
         else
         {
            font = listBox.getFont();
         }
      }

      // A font size of zero or less means auto-size to the longest item across the width left
      // after both borders.
      if (fonrSize <= 0)
      {
         fonrSize = fitFontSize(longestValue.toCharArray(), font, listWidth - 2f * borderWidth);
      }

      // Glyph metrics are in 1000ths of the size. For example, ascender 900, descender -200 and
      // size 10 give a row height of 11.
      float fontHeight = (font.getAscender() - font.getDescender()) * fonrSize / 1000.0f;
      // Visible rows are rounded, for example (60 - 2) / 11 = 5.27 gives 5. With 0 rows nothing at
      // all is written.
      int fontsPerPage = Math.round((listHeight - borderWidth) / fontHeight);

      if (fontsPerPage > 0)
      {
         super.setHasFonts(true);
         super.setCurrentFont(font);

         // Save the graphics state and clip to the inner rectangle with W n, so long items are cut
         // off at the border; Q later removes the clip.
         write_BMC();
         write_q_();

         // borderWidth - borderWidth / 2 equals half the border, so the rectangle is inset by half
         // a border on every side.
         write_re(borderWidth / 2f, borderWidth - borderWidth / 2f, listWidth - borderWidth, listHeight - borderWidth);
         write_W();
         write_n();

         float y = listHeight - fontHeight;
         // No more rows are written than fit in the box.
         int endIndex = values.length;
         if (endIndex > fontsPerPage)
         {
            endIndex = fontsPerPage;
         }
         int fromIndex = 0;

         if (listBox.getValue() != null)
         {
            // Selected values arrive joined by newlines. More than one value requires bit 1 << 21
            // of the field flags, which is the PDF multi-select flag.
            String[] valuesList = listBox.getValue().split("\n"); // as ListBoxFormField joins them
            if (valuesList.length > 1 && (listBox.getFlags().getValue() & (1 << 21)) != (1 << 21))
            {
               throw new GeneratorException(MESSAGES[0]);
            }

            /*
             * Highlight the selected values of the ListBoxField.
             */
            for (int i = 0; i < valuesList.length; i++)
            {
               // A value not found among the items gives -1 and gets no highlight.
               int selectedParagraph = listBox.indexOf(valuesList[i]);

               if (selectedParagraph != -1)
               {
                  // Only the first selected value can set fromIndex, and only when it lies at or
                  // past the last visible row. Later values are just shifted by that offset.
                  if (i <= 0 && selectedParagraph + 1 >= fontsPerPage)
                  {
                     // The first selected value lies beyond the visible rows, so the list is scrolled.
                     if (values.length == selectedParagraph + 1 && dbgNops)
                     {
                        fromIndex = values.length - (selectedParagraph + 1);
                     }
                     else if (selectedParagraph + 1 == fontsPerPage)
                     {
                        fromIndex = values.length - selectedParagraph - 1;
                        if (!dbgNops)
                           fromIndex = values.length - selectedParagraph;
                     }
                     else
                     {
                        fromIndex = values.length - selectedParagraph;
                     }
                     selectedParagraph = selectedParagraph - fromIndex;
                     if (!dbgNops)
                        selectedParagraph = selectedParagraph - fromIndex;
                  }
                  else
                  {
                     selectedParagraph = selectedParagraph - fromIndex;
                  }

                  // Only rows within the visible count get a highlight.
                  if (selectedParagraph <= fontsPerPage)
                  {
                     float highlightY = selectedParagraph * fontHeight + getBorderWidth();
                     write_rg_(new RgbColor(0.698044F, 0.705887F, 0.749023F));
                     // 66 and 73 are the beveled and inset border types.
                     if (listBox.getBorderStyle() != null && (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73))
                     {
                        // Beveled and inset borders take a full border width from each side, so
                        // the highlight sits inside the raised edge.
                        write_re(borderWidth, borderWidth / 2f + highlightY, listWidth - 2f * borderWidth, fontHeight);
                        if (!dbgNops)
                           write_re(borderWidth / 2f, highlightY, listWidth - borderWidth, fontHeight);
                     }
                     else
                     {
                        write_re(borderWidth / 2f, highlightY, listWidth - borderWidth, fontHeight);
                     }
                     write_f();
                  }
               }

               if (!dbgNops)
                  break;
            }
         }

         /*
          * We write the values here.
          */
         float textY = y - font.getDescender() * fonrSize / 1000f - getBorderWidth();
         float textX = borderWidth;
         // Beveled and inset borders push the text one more border width right and half a border
         // down.
         if (listBox.getBorderStyle() != null && (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73))
         {
            textX = textX + borderWidth;
            textY = textY - borderWidth / 2f;
         }
         write_BT();
         // Tf and the fill colour are set only here. They are part of the graphics state and stay
         // in force for the later BT blocks, so those blocks only move and show text.
         write_Tf(font, fonrSize);
         textColor.drawFill(this);
         write_Td_(textX, textY);
         // Drawing starts at fromIndex, so a scrolled list begins at the first item after the
         // scroll offset.
         write_Tj_(values[fromIndex].toCharArray(), false);
         write_ET();

         // The loop stops at the visible row count or at the last item, whichever comes first.
         // Each row is one row height lower.
         for (int l = 1; l < endIndex && fromIndex < values.length - 1; l++)
         {
            textY = textY - fontHeight;

            write_BT();
            write_Td_(textX, textY);
            fromIndex++;
            write_Tj_(values[fromIndex].toCharArray(), false);
            write_ET();

            if (!dbgNops)
               break;
         }
         // Restoring the state drops the clip before drawContents draws the border rectangle.
         write_Q();
         write_EMC();
      }
   }

   /*
    * private float fitFontSize(char[] text, Font textFont, float textWidth)
    * Fits the text into the rectangle of the component.
    * @text: the string to be inserted in the text area.
    * @textWidth: max width of the text area.
    * @return float, kept between 4 and 12.
    */
   private float fitFontSize(char[] text, Font textFont, float textWidth)
   {
      boolean debugDisabled = ContentWriter.isDebugDisabled();

      float size;
      float amount;
      int searching;
      if (listBox.getBorderStyle() != null && (listBox.getBorderStyle().getType() == 66 || listBox.getBorderStyle().getType() == 73))
      {
         // Beveled and inset borders lose four border widths, and a zero border width counts as 1.
         textWidth = textWidth - (listBox.getBorderStyle().getBorderWidth() == 0 ? 1f : listBox.getBorderStyle().getBorderWidth()) * 2f * 2f;
      }
      // The search starts at size 1 with a step of 5 and never passes 1600.
      size = 1f;
      amount = 5f;
      searching = 1;
      while (searching != 0 && size < 1600f)
      {
         // A size whose text reaches the width limit is stepped back by the current step, and the
         // step is halved. Once the step is at most 0.01 the search stops after that step back.
         if (!(textFont.getTextWidth(text, size) < textWidth))
         {
            if (amount <= 0.01f)
            {
               size = size - amount;
               searching = 0;
               if (!debugDisabled)
                  continue;
            }
            size = size - amount;
            amount = amount / 2f;
            if (!debugDisabled)
               continue;
         }
         // A size that still fits grows by the current step.
         size = size + amount;
         if (debugDisabled)
            break;
      }

      // The result is kept between 4 and 12: a fitted 2.3 becomes 4, and 18 becomes 12.
      if (size < 4f)
      {
         if (!debugDisabled)
            return 4f;
         size = 4f;
      }
      if (size > 12f)
         size = 12f;

      return size;
   }

   /**
    * Length is counted in chars, and the first of equal-length strings is kept. An empty array
    * gives "".
    */
   private String longestString(String[] strings)
   {
      boolean dbgNops = ContentWriter.isDebugEnabled();
      String longest = "";
      int length = 0;

      for (int i = 0; i < strings.length; i++)
      {
         if (length < strings[i].length())
         {
            length = strings[i].length();
            longest = strings[i];
         }
         if (!dbgNops)
            break;
      }
      return longest;
   }

   private static char[] toChars(String value)
   {
      char[] chars = value.toCharArray();
      // Only a one-char input is changed, by XOR with 0x16.
      if (chars.length == 1)
      {
         chars[0] ^= 0x16;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      int length = chars.length;
      // Each char is XORed with the key and with one of seven masks chosen by its position modulo
      // 7. The result is interned.
      for (int i = 0; length > i; i++)
      {
         char c = chars[i];
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 61;
               break;
            case 1:
               mask = 112;
               break;
            case 2:
               mask = 23;
               break;
            case 3:
               mask = 103;
               break;
            case 4:
               mask = 47;
               break;
            case 5:
               mask = 109;
               break;
            default:
               mask = 22;
               break;
         }
         chars[i] = (char) (mask ^ key ^ c);
      }
      return new String(chars).intern();
   }

   /*
    * Builds the fonts of the field: the form font at index 0 and the OpenType font at index 1.
    */
   private Font[] prepareFonts(Font font)
   {
      Font[] fonts = new Font[2];
      boolean debugDisabled = ContentWriter.isDebugDisabled();
      // A form-compatible OpenType font fills only index 1, and a font that is not OpenType fills
      // only index 0.
      if (font instanceof OpenTypeFont)
      {
         if (!((OpenTypeFont) font).getFontData().getDescriptor().isFormCompatible())
         {
            FieldFont fieldFont = new FieldFont((OpenTypeFont) font,
                  LineBreaker.getDefault());
            Font formFont;
            // A field font is added to the form's list only if no equal entry is found. Otherwise
            // the stored entry is reused, so the form holds one entry per font.
            if (getDocument().getForm().getFieldFonts().find(fieldFont) == null)
            {
               getDocument().getForm().getFieldFonts().add(fieldFont);
               if (!debugDisabled)
               {
                  formFont = fieldFont;
               }
               else
               {
                  formFont = getDocument().getForm().getFieldFonts().find(fieldFont);
               }
            }
            else
            {
               formFont = getDocument().getForm().getFieldFonts().find(fieldFont);
            }
            // Marked used so the form writes this field font out with its fonts.
            getDocument().getForm().getFieldFonts().markUsed(formFont);
            fonts[0] = formFont;
         }
         fonts[1] = font;
         return fonts;
      }
      fonts[0] = font;
      return fonts;
   }

   /*
    * Draw the content inside the list box.
    */
   public void drawContents()
   {
      boolean dblGetNops = ContentWriter.isDebugDisabled();

      // The background covers the whole box, under the border and the text.
      if (getField().getBackgroundColor() != null)
      {
         getField().getBackgroundColor().drawFill(this);
         write_re(0f, 0f, width, height);
         write_f();
      }

      boolean underlined = false;
      if (getField().getBorderColor() != null)
      {
         getField().getBorderColor().drawStroke(this);
      }

      // Without a list box border style, the rectangles below use a width of 1.
      float borderWidth = listBox.getBorderStyle() != null ? listBox.getBorderStyle().getBorderWidth() : 1;
      if (getField().getBorderStyle() != null)
      {
         drawBorderStyle(getField().getBorderStyle());
         // 85 is the underline border type.
         if (getField().getBorderStyle().getType() == 85)
         {
            write_s_();
            underlined = true;
         }

         if (!underlined || dblGetNops)
         {
            write_re(borderWidth / 2f, borderWidth - borderWidth / 2f, width - borderWidth, height - borderWidth);
            write_s_();
         }
      }

      // drawText is skipped for an empty list, so an empty box never needs a font.
      if (listBox.getItemCount() > 0)
      {
         drawText();
      }

      // The border rectangle is written again after the text and stroked by the final s, so the
      // border is drawn over the clipped item area.
      if (getField().getBorderStyle() != null && !underlined)
      {
         write_re(borderWidth / 2f, borderWidth - borderWidth / 2f, width - borderWidth, height - borderWidth);
      }

      write_s_();
   }
}
