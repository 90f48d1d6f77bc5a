/*
 * Paints the appearance content for a text form field. drawContents fills the background, strokes
 * the border and, for comb fields with border type 83 or 68, the cell dividers; it then calls
 * drawTextValue when a value is present. drawTextValue resolves a font, clips to the area inside
 * the padding, and draws the value in one of three ways: masked with '*', one character per comb
 * cell, or as single-line or wrapped multiline text. When the field's font size is zero or less,
 * fitSingleLineFontSize, fitMultilineFontSize or searchFontSize picks one by stepping a trial size
 * up and halving the step after each overflow. Fonts are added to the form's font registry when
 * find does not already return them.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * The width and height passed to the constructor become this.width and this.height, which every
 * placement and size-fitting calculation below measures against.
 */
public class TextFieldPainter extends ContentWriter
{
    /**
     * Holds the same object that the superclass exposes through getField(), typed as TextField so
     * the painter can read maximum length, alignment, flag bits and text value.
     */
    private TextField textField;

    public TextFieldPainter(TextField textField, float width, float height,
                            DocumentWriter documentWriter, Compressor compressor)
    {
        super(textField, width, height, documentWriter, compressor);
        this.textField = textField;
    }

    /**
     * Draws a vertical line at each multiple of the cell width, giving maximum length minus one
     * lines. For width 100 and maximum length 5 the cell width is 20 and the lines sit at 20, 40,
     * 60 and 80. All segments are built first and stroked by the single call after the loop.
     */
    private void drawCombDividers()
    {
        float cellWidth = this.getCombCellWidth();
        boolean debug = ContentWriter.isDebugEnabled();
        int dividerCount = this.textField.getMaximumLength() - 1;
        // Each divider stops at the centre line of the top border stroke, so it ends inside the
        // border instead of crossing over it.
        float top = this.height - this.getBorderWidth() / 2.0f;
        float x = cellWidth;

        for (int index = 0; dividerCount > index; ++index)
        {
            this.write_m_(x, 1.0f);
            this.write_l_(x, top);
            x += cellWidth;

            if (!debug)
            {
                break;
            }
        }

        this.write_s_();
    }

    /**
     * The field width split evenly by maximum length; comb placement and comb font fitting both
     * use this value. A maximum length of zero gives an infinite width instead of an exception,
     * because the division is done in float.
     */
    private float getCombCellWidth()
    {
        return this.width / (float) this.textField.getMaximumLength();
    }

    /**
     * Writes the field value as text inside a marked-content block with saved graphics state and a
     * clip rectangle. The start x depends on alignment and border style, the baseline comes from
     * getBaselineOffset or the multiline layout, and a zero or negative field font size is
     * replaced by a fitted size.
     */
    private void drawTextValue()
    {
        Font tFont = this.textField.getFont();
        boolean debug = ContentWriter.isDebugEnabled();
        float tFontSize = this.textField.getFontSize();
        // Text with no colour set on the field is drawn in black.
        DeviceColor deviceColor = null;

        if (this.getField().getTextColor() != null)
        {
            deviceColor = this.getField().getTextColor();
        }
        else
        {
            deviceColor = Grayscale.getBlack();
        }

        // These are the inner width and height once the border is taken off both sides. Alignment
        // offsets and line breaking work from these values.
        float availableWidth = this.width - this.getBorderWidth() * 2;
        float availableHeight = this.height - this.getBorderWidth() * 2;
        // Padding equals the border width but is never below 1, so a borderless field still keeps
        // text one unit away from its edge.
        int padding = 0;

        if (this.getBorderWidth() == 0)
        {
            padding = 1;
        }
        else
        {
            padding = this.getBorderWidth();
        }

        float x = 0.0f;
        boolean checkFlags = false;

        // Left and centre alignment start two paddings in from the left edge. Right alignment
        // starts at 0 and gets its offset added later from the text width.
        switch (this.textField.getTextAlignment().getValue())
        {
        case FormFieldAlign.VAR_LEFT:
        case FormFieldAlign.VAR_CENTER:
            x = (float) (padding * 2);
            checkFlags = !debug;
            break;

        case FormFieldAlign.VAR_RIGHT:
            x = 0.0f;
            checkFlags = true;
            break;

        default:
            x = 0.0f;
        }

        // A bordered field that is not multiline and has checkFlags set starts at two paddings,
        // whatever the alignment chose. With border width 2 this gives x = 4.
        if (checkFlags && this.getBorderWidth() != 0 && (this.textField.getFlagBits() & FormFieldFlags.VAR_MULTILINE) != FormFieldFlags.VAR_MULTILINE)
        {
            x = (float) (padding * 2);
        }

        // border types 'B' (66) and 'I' (73)
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                .getType() == 73))
        {
            // Doubles the start inset for these two border styles. With padding 2, x goes from 4
            // to 8.
            x *= 2.0f;
        }

        // Full field height is the reference that getBaselineOffset halves to centre single-line
        // text vertically.
        float y = this.height;
        this.setHasFonts(true);

        // A field without a font must fall back to the form's substitute font. If substitution is
        // off, or is on but the form has none, a FontNotFoundException is thrown with the message
        // held in F.
        if (tFont == null)
        {
            if (!this.getField().getUseSubstituteFont()
                    || this.getField().getUseSubstituteFont() && this.getDocument().getForm().getSubstituteFont() == null)
            {
                throw new FontNotFoundException(TextFieldPainter.F);
            }

            tFont = this.getDocument().getForm().getSubstituteFont();
            this.setCurrentFont(tFont);

            if (!debug)
            {
                this.setFonts(this.resolveFonts(tFont));
            }
        }
        else
        {
            this.setFonts(this.resolveFonts(tFont));
        }

        // resolveFonts returns a two-slot array. Slot 1 is preferred, then slot 0, then the
        // field's own font. If getFonts() returns null, the font chosen above is kept.
        if (this.getFonts() != null)
        {
            if (this.getFonts()[1] != null)
            {
                tFont = this.getFonts()[1];
            }
            else if (this.getFonts()[0] != null)
            {
                tFont = this.getFonts()[0];
            }
            else
            {
                tFont = this.textField.getFont();
            }
        }

        // The rectangle is inset by the padding on every side and made the clip path without being
        // painted. The state saved here is restored just before the marked-content block closes at
        // the end of the method.
        this.write_BMC();
        this.write_q_();
        this.write_re((float) padding, (float) padding, this.width - (float) (padding * 2),
                      this.height - (float) (padding * 2));
        this.write_W();
        this.write_n();
        // drawContents calls this method only when getTextValue() is non-null. String.toCharArray
        // returns a fresh array, so masking below never changes the field's stored value.
        char[] charArray = this.textField.getTextValue().toCharArray();
        // The flag bits are tested in order: password, then comb, then multiline. The done flag
        // decides whether a later branch still runs.
        int value = this.textField.getFlags().getValue();
        boolean done = false;

        if ((value & FormFieldFlags.VAR_PASSWORD) == FormFieldFlags.VAR_PASSWORD)
        {
            for (int index = 0; index < charArray.length; ++index)
            {
                charArray[index] = '*';

                if (!debug)
                {
                    break;
                }
            }

            float borderWidth = 0.0f;

            if (this.getBorderWidth() == 0)
            {
                borderWidth = 1.0f;
            }
            else
            {
                borderWidth = this.getBorderWidth();
            }

            // The fitted size for masked text measures the '*' characters against the field size
            // minus the border, or minus 1 on each side when there is no border.
            if (tFontSize <= 0.0f)
            {
                tFontSize = this.fitSingleLineFontSize(charArray, tFont, this.width - borderWidth * 2.0f, this.height - borderWidth * 2.0f, false);
            }

            // Moves y from the field height to a baseline that centres the glyph box vertically;
            // see getBaselineOffset.
            y = this.getBaselineOffset(y, tFont, tFontSize);

            switch (this.textField.getTextAlignment().getValue())
            {
            case FormFieldAlign.VAR_CENTER:
                // Centres by adding half the free space. With width 100 and border 1,
                // availableWidth is 98 and padding is 1. For a text width of 40 this adds (98 - 40
                // - 2) / 2 = 28 to the starting x of 2, so x = 30.
                x += (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2)) / 2.0f;
                break;

            case FormFieldAlign.VAR_RIGHT:
                x += availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2);

                if (debug)
                {
                    break;
                }

                x += (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2)) / 2.0f;
                break;

            default:
            }

            this.write_BT();
            this.setFont(tFont, tFontSize);
            this.setFillColor(deviceColor);
            this.write_Td_(x, y);
            this.write_Tj_(charArray, false);
            this.write_ET();

            done = debug;
        }

        // Comb layout draws each character centred in its own cell, cells being width divided by
        // maximum length.
        if (!done && (FormFieldFlags.VAR_COMB & value) == FormFieldFlags.VAR_COMB)
        {
            int length = charArray.length;
            float cellWidth = this.getCombCellWidth();
            // Starting at minus half a cell makes the first offset land at the centre of the first
            // cell minus half the glyph width. Each later offset is relative to the previous
            // glyph's start.
            float previousHalfWidth = -cellWidth / 2.0f;

            // When no size is set, the size is fitted against an empty character array. The fit is
            // driven by one cell's width and the field height, not by the width of the value.
            if (tFontSize <= 0.0f)
            {
                // Symbolic OpenType fonts and font references are fitted against the height with
                // the border taken off both sides.
                if (tFont instanceof OpenTypeFont && ((OpenTypeFont) tFont).getFontData().getCharacterSet().isSymbolic()
                        || tFont.isFontReference())
                {
                    tFontSize = this.fitSingleLineFontSize(new char[]
                                                          {  }, tFont, cellWidth - (float) (this.getBorderWidth() * 2), this.height - (float) (this.getBorderWidth() * 2), true);

                    if (!debug)
                    {
                        tFontSize = this.fitSingleLineFontSize(new char[]
                                                              {  }, tFont, cellWidth - (float) (this.getBorderWidth() * 2), this.height, true);
                    }
                }
                else
                {
                    tFontSize = this.fitSingleLineFontSize(new char[]
                                                          {  }, tFont, cellWidth - (float) (this.getBorderWidth() * 2), this.height, true);
                }
            }

            y = this.getBaselineOffset(y, tFont, tFontSize);
            float skippedWidth = 0.0f;
            int skippedCells = 0;

            // skippedCells is the number of empty cells before the first character. Right
            // alignment skips maximum length minus text length. Centring skips the middle cell
            // index minus half the length: for maximum length 5 and 3 characters, 2 - 1 = 1, so
            // cells 1 to 3 are used. When both numbers are even, half the length is reduced by
            // one: for maximum length 6 and 2 characters, 2 - 0 = 2, so cells 2 and 3 are used.
            switch (this.textField.getTextAlignment().getValue())
            {
            case FormFieldAlign.VAR_RIGHT:
                x = availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2) + x;
                skippedCells = this.textField.getMaximumLength() - length;

                if (debug)
                {
                    break;
                }

            case FormFieldAlign.VAR_CENTER:
                x += (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2)) / 2.0f;
                int middleCell = (this.textField.getMaximumLength() - 1) / 2;
                int halfLength = length / 2;

                if (this.textField.getMaximumLength() % 2 == 0 && length % 2 == 0)
                {
                    --halfLength;
                }

                skippedCells = middleCell - halfLength;

                if (debug)
                {
                    break;
                }

            default:
                x = 0.0f;
            }

            // Converts skipped cells into a horizontal distance, one cell width per cell, added
            // only to the first character's offset.
            while (skippedCells > 0)
            {
                skippedWidth += cellWidth;
                --skippedCells;

                if (!debug)
                {
                    break;
                }
            }

            this.write_BT();
            this.setFont(tFont, tFontSize);
            this.setFillColor(deviceColor);

            // Each character gets its own show operation so it can be positioned on its own.
            for (int index = 0; index < length; ++index)
            {
                char[] charArray2 =
                {
                    charArray[index]
                };
                float glyphWidth = tFont.getGlyphWidth(charArray[index]);
                // The step from the previous glyph's start moves one cell past the previous
                // glyph's centre, then back by half the current glyph. With cell width 20, size 10
                // and glyph width 500, half the glyph is 500 * 10 / 1000 / 2 = 2.5, so the first
                // character starts at 10 - 2.5 = 7.5.
                x = skippedWidth + cellWidth - glyphWidth * tFontSize / 1000.0f / 2.0f + previousHalfWidth;
                this.write_Td_(x, y);
                this.write_Tj_(charArray2, false);
                previousHalfWidth = tFont.getGlyphWidth(charArray[index]) * tFontSize / 1000.0f / 2.0f;
                // After the first character, offsets are relative to the current line position. So
                // y goes to 0, and the skipped distance is cleared so it is not added again.
                y = 0.0f;
                skippedWidth = 0.0f;

                if (!debug)
                {
                    break;
                }
            }

            this.write_ET();

            done = debug;
        }

        // Used when neither the password nor the comb branch set done. Single-line fields are
        // placed here directly; wrapped lines are drawn when drawLines stays true.
        if (!done)
        {
            float textX;
            boolean drawLines = true;

            if ((value & FormFieldFlags.VAR_MULTILINE) != FormFieldFlags.VAR_MULTILINE)
            {
                // Helvetica is the last fallback, so the width measurements below always have a
                // font.
                if (tFont == null)
                {
                    tFont = Font.getHelvetica();
                }

                float borderWidth = 0.0f;

                if (this.getBorderWidth() == 0)
                {
                    borderWidth = 1.0f;
                }
                else
                {
                    borderWidth = this.getBorderWidth();
                }

                if (tFontSize <= 0.0f)
                {
                    tFontSize = this.fitSingleLineFontSize(charArray, tFont, this.width - borderWidth * 2.0f, this.height - borderWidth * 2.0f, false);
                }

                y = this.getBaselineOffset(y, tFont, tFontSize);

                switch (this.textField.getTextAlignment().getValue())
                {
                case FormFieldAlign.VAR_CENTER:
                    // The centred start is the midpoint between x and the right-aligned start. The
                    // result is limited further down so it never falls left of x.
                    textX = (x + (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2))) / 2.0f;
                    break;

                case FormFieldAlign.VAR_RIGHT:
                    // For the two border styles that doubled x earlier, the right-aligned start is
                    // measured from 0 instead of from x.
                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        textX = 0.0f;
                    }
                    else
                    {
                        textX = x;
                    }

                    textX = textX + (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2));

                    if (!debug)
                    {
                        textX = (textX + (availableWidth - tFont.getTextWidth(charArray, tFontSize) - (float) (padding * 2))) / 2.0f;
                    }

                    break;

                default:
                    textX = x;
                }

                // Keeps text that is wider than the field from starting left of the inset.
                if (textX < x)
                {
                    textX = x;
                }

                this.write_BT();
                this.setFont(tFont, tFontSize);
                this.setFillColor(deviceColor);
                this.write_Td_(textX, y);
                this.write_Tj_(charArray, false);
                this.write_ET();

                drawLines = !debug;
            }
            else
            {
                textX = x;
            }

            if (drawLines)
            {
                // inset starts as the border width, or 1 when there is none. It is later reused as
                // the vertical start position passed to TextLineList.draw.
                float inset = 0.0f;

                if (this.getBorderWidth() == 0)
                {
                    inset = 1.0f;
                }
                else
                {
                    inset = this.getBorderWidth();
                }

                if (tFontSize <= 0.0f)
                {
                    // Fits a size from the whole field and the inset. fitMultilineFontSize does
                    // its own shrinking by border style and aspect ratio.
                    tFontSize = this.fitMultilineFontSize(charArray, tFont, this.width, this.height, inset);
                }

                QuietZone ascent = new QuietZone(0.0f);
                QuietZone descent = new QuietZone(0.0f);
                this.loadFontMetrics(ascent, descent, tFont);
                // Line height is the font's ascender minus descender, scaled from thousandths of
                // the font size. Ascender 800 and descender -200 at size 12 give 12.
                float lineHeight = (ascent.value - descent.value) * tFontSize / 1000.0f;
                float widthInset = 2.0f * inset;
                TextLineList textLineList;

                // Each font kind gets its own wrap width and first-line offset. The width is
                // narrowed more for the two inset-style borders.
                if (tFont instanceof CoreLatinFont)
                {
                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        switch ((int) inset)
                        {
                        case 1:
                            widthInset = 4.0f * inset;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            widthInset = 8.0f * inset;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            widthInset = 6.0f * inset;
                        }

                        availableWidth = this.width - widthInset;
                        // Subtracting the scaled descender raises the offset, because descender
                        // values are negative.
                        y = 4.0f * inset - descent.value * tFontSize / 1000.0f;

                        if (!debug)
                        {
                            availableWidth = this.width - 4.0f * inset;
                            y = 2.0f * inset - descent.value * tFontSize / 1000.0f;
                        }
                    }
                    else
                    {
                        availableWidth = this.width - 4.0f * inset;
                        y = 2.0f * inset - descent.value * tFontSize / 1000.0f;
                    }

                    // Breaks the value into lines that fit availableWidth, spaced by the
                    // ascender-to-descender line height.
                    textLineList = tFont.getTextLinesWithLeading(charArray, availableWidth, availableHeight, tFontSize, lineHeight);

                    // The computed offset replaces inset only when a line still fits above it.
                    // Otherwise inset keeps its border-width value.
                    if (!(y > availableHeight - textLineList.getLeading()))
                    {
                        inset = y;
                    }
                }
                else if (tFont instanceof OpenTypeFont && ((OpenTypeFont) tFont).getFontData() instanceof com.dravomex.dynamicpdf.text.CffFontData)
                {
                    boolean plain = true;

                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        switch ((int) inset)
                        {
                        case 1:
                            availableWidth = this.width - 5.0f * inset;
                            y = 2.0f * inset + tFont.getDefaultLeading(tFontSize) / 2.0f;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            availableWidth = this.width - 6.0f * inset;
                            y = 2.0f * inset + inset + tFont.getDefaultLeading(tFontSize) / 2.0f;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            availableWidth = this.width - 6.0f * inset - inset / 2.0f;
                            y = 2.0f * inset + inset + tFont.getDefaultLeading(tFontSize) / 2.0f;
                        }

                        plain = !debug;
                    }

                    if (plain)
                    {
                        // At sizes of 6 or more, this branch takes 2.75 insets from the width.
                        if (tFontSize >= 6.0f)
                        {
                            availableWidth = this.width - 2.75f * inset;

                            if (!debug)
                            {
                                availableWidth = this.width - 2.0f * inset;
                            }
                        }
                        else
                        {
                            availableWidth = this.width - 2.0f * inset;
                        }

                        y = 2.0f * inset + tFont.getDefaultLeading(tFontSize) / 2.0f;
                    }

                    textLineList = tFont.getTextLinesWithLeading(charArray, availableWidth, availableHeight, tFontSize, lineHeight);

                    // When both the offset plus one line passes the inner height less two insets
                    // and the offset passes the inner height less one line, the start is pulled
                    // down to the inner height minus one line.
                    if (textLineList.getLeading() + y > availableHeight - 2.0f * inset && y > availableHeight - textLineList.getLeading())
                    {
                        inset = availableHeight - textLineList.getLeading();
                    }
                    else
                    {
                        inset = y;
                    }
                }
                else
                {
                    if (this.textField.getBorderStyle() == null || this.textField.getBorderStyle().getType() != 66 && this.textField.getBorderStyle()
                            .getType() != 73)
                    {
                        availableWidth = this.width - 2.0f * inset;
                        // This is half the inset squared: inset 2 gives 2, inset 1 gives 0.5.
                        y = inset / 2.0f * inset;
                    }
                    else
                    {
                        switch ((int) inset)
                        {
                        case 1:
                            availableWidth = this.width - 5.0f * inset;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            availableWidth = this.width - 8.0f * inset;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            availableWidth = this.width - 6.0f * inset - inset / 2.0f;
                        }

                        if (inset == 1.0f)
                        {
                            y = 2.0f * inset;
                        }
                        else
                        {
                            y = 3.0f * inset;
                        }

                        if (!debug)
                        {
                            availableWidth = this.width - 2.0f * inset;
                            y = inset / 2.0f * inset;
                        }
                    }

                    float leading = (ascent.value - descent.value) * tFontSize / 1000.0f;
                    float defaultLeading = tFont.getDefaultLeading(tFontSize);

                    // The leading becomes the default plus half the gap to the span, so both
                    // directions move the same distance. A span of 12 with default 10 gives 11,
                    // and a span of 8 with default 10 also gives 11.
                    if (leading > defaultLeading)
                    {
                        leading = defaultLeading + (leading - defaultLeading) / 2.0f;
                    }
                    else
                    {
                        leading = defaultLeading + (defaultLeading - leading) / 2.0f;
                    }

                    textLineList = tFont.getTextLinesWithLeading(charArray, availableWidth, availableHeight, tFontSize, leading);

                    if (!(y > availableHeight - textLineList.getLeading()))
                    {
                        inset = y;
                    }
                }

                switch (this.textField.getTextAlignment().getValue())
                {
                case FormFieldAlign.VAR_RIGHT:
                    // For right alignment, the lines are drawn in a box centred within the field
                    // width, which leaves equal margins on both sides.
                    textX = (this.width - availableWidth) / 2.0f;
                    textLineList.draw(this, textX, inset, TextAlign.RIGHT, deviceColor, null, 0.0f, false, false, false);

                    if (debug)
                    {
                        break;
                    }

                case FormFieldAlign.VAR_CENTER:
                    textLineList.draw(this, textX, inset, TextAlign.CENTER, deviceColor, null, 0.0f, false, false, false);

                    if (debug)
                    {
                        break;
                    }

                default:
                    textLineList.draw(this, textX, inset, TextAlign.LEFT, deviceColor, null, 0.0f, false, false, false);
                }
            }
        }

        // Restores the saved graphics state, which removes the clip, and closes the marked-content
        // block opened before the text.
        this.write_Q();
        this.write_EMC();
    }

    /**
     * Returns ascender minus descender scaled to the font size. searchFontSize compares this span
     * with the available height.
     */
    private float getLineSpan(float fontSize, Font font)
    {
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone descent = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, descent, font);
        return (ascent.value - descent.value) * (fontSize / 1000.0f);
    }

    /**
     * Puts the middle of the ascender-to-descender box at half the given height. Height 20,
     * ascender 800, descender -200 and size 10 give 10 - (600 / 2) * 0.01 = 7.
     */
    private float getBaselineOffset(float height, Font font, float fontSize)
    {
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone descent = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, descent, font);
        return height / 2.0f - (ascent.value + descent.value) / 2.0f * (fontSize / 1000.0f);
    }

    /**
     * Shrinks the box by border style and border width, and by a factor chosen by font kind and,
     * for generic fonts, by aspect ratio. It then searches for the largest size whose wrapped
     * lines do not overflow, and the result is limited to between 4 and 12.
     */
    private float fitMultilineFontSize(char[] charArray, Font font, float width, float height, float borderWidth)
    {
        boolean debug = ContentWriter.isDebugDisabled();
        boolean generic = true;

        if (font instanceof CoreLatinFont)
        {
            boolean plain = true;

            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) borderWidth)
                {
                case 1:
                    height -= 2.0f * borderWidth;
                    width -= 4.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    height -= 4.0f * borderWidth;
                    width -= 6.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    height -= 5.0f * borderWidth;
                    width = width - 5.0f * borderWidth - borderWidth;
                }

                width -= 2.0f * borderWidth;
                // For the two inset-style borders the core-font box loses two more border widths
                // of width, and its height is cut to 92 percent after removing two border widths.
                height = (height - 2.0f * borderWidth) * 0.92f;
                plain = debug;
            }

            if (plain)
            {
                width -= 4.0f * borderWidth;
                height = (height - 2.0f * borderWidth) * 0.9f;
            }

            generic = debug;
        }

        if (generic && font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof com.dravomex.dynamicpdf.text.TrueTypeFontData)
        {
            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) borderWidth)
                {
                case 1:
                    height -= borderWidth;
                    width -= 4.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    height -= 2.0f * borderWidth;
                    width -= 6.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    width = width - 6.0f * borderWidth - borderWidth;
                    height -= 3.0f * borderWidth;
                }
            }

            width -= 2.0f * borderWidth;
            height -= 2.0f * borderWidth;

            // A box taller than it is wide is shortened to 85 percent before wrapping is tried.
            if (height > width)
            {
                height *= 0.85f;

                if (debug)
                {
                    height *= 0.92f;
                }
            }
            else
            {
                height *= 0.92f;
            }

            generic = debug;
        }

        if (generic)
        {
            boolean scale = true;

            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) borderWidth)
                {
                case 1:
                    height -= 2.0f * borderWidth;
                    width -= 6.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    height -= 6.0f * borderWidth;
                    width -= 6.0f * borderWidth;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    height -= 5.0f * borderWidth;
                    width -= 7.0f * borderWidth;
                }

                height *= 0.85f;
                scale = debug;
            }

            if (scale)
            {
                // Height reduction chosen by the ratio of height to width
                ratio:
                {
                    if (height > width)
                    {
                        height -= 0.175f * height;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height == width)
                    {
                        height *= 0.9f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 10.0f < width)
                    {
                        height *= 0.5f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 9.0f < width)
                    {
                        height *= 0.55f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 6.0f < width)
                    {
                        height *= 0.83f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 4.0f < width)
                    {
                        height *= 0.78f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 3.0f < width)
                    {
                        height *= 0.8f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height * 2.0f < width)
                    {
                        height *= 0.81f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (height <= width / 2.0f)
                    {
                        height *= 0.71f;

                        if (debug)
                        {
                            height *= 0.82f;
                        }
                    }
                    else
                    {
                        height *= 0.82f;
                    }
                }

                // After the ratio reduction, the generic path also narrows the box by two and a
                // half border widths.
                width -= 2.5f * borderWidth;
            }
        }

        // The search starts at size 1 with a step of 5 and an upper bound of 1600, using the
        // ascender-descender span as leading.
        float fontSize = 1.0f;
        float increment = 5.0f;
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone descent = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, descent, font);
        float leading = (ascent.value - descent.value) * fontSize / 1000.0f;
        boolean searching = true;

        while (searching && fontSize < 1600.0f)
        {
            leading = (ascent.value - descent.value) * fontSize / 1000.0f;
            TextLineList textLineList;

            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof com.dravomex.dynamicpdf.text.TrueTypeFontData)
            {
                textLineList = font.getTextLines(charArray, width, height, fontSize);

                if (debug)
                {
                    textLineList = font.getTextLinesWithLeading(charArray, width, height, fontSize, leading);
                }
            }
            else
            {
                textLineList = font.getTextLinesWithLeading(charArray, width, height, fontSize, leading);
            }

            // Step back and halve the increment once the text overflows
            if (textLineList.hasOverflow())
            {
                if (increment <= 0.01f)
                {
                    fontSize -= increment;
                    searching = false;

                    if (!debug)
                    {
                        continue;
                    }
                }

                fontSize -= increment;
                increment /= 2.0f;

                if (!debug)
                {
                    continue;
                }
            }

            fontSize += increment;

            if (debug)
            {
                break;
            }
        }

        // Wrapped text is never sized below 4 or above 12.
        if (fontSize < 4.0f)
        {
            fontSize = 4.0f;
        }
        else if (fontSize > 12.0f)
        {
            fontSize = 12.0f;
        }

        return fontSize;
    }

    /**
     * Fits a size for one line of text. The box loses the border on both sides for the two
     * inset-style borders, and for non-comb fields the width is scaled by 0.99, 0.98 or 0.97 for
     * border widths 1, 2 or 3, and 0.99 for any other. Non-symbolic fonts that are not font
     * references use 85 percent of the height, checked against default leading. The others go
     * through searchFontSize, which checks against the ascender-descender span.
     */
    private float fitSingleLineFontSize(char[] charArray, Font font, float width, float height, boolean comb)
    {
        boolean debug = ContentWriter.isDebugDisabled();
        float increment = 5.0f;

        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                .getType() == 73))
        {
            float borderWidth = 0.0f;

            if (this.getBorderWidth() == 0)
            {
                borderWidth = 1.0f;
            }
            else
            {
                borderWidth = this.getBorderWidth();
            }

            height -= borderWidth * 2.0f;
            width -= 2.0f * borderWidth;
        }

        if (!comb)
        {
            if (this.getBorderWidth() == 1)
            {
                width *= 0.99f;
            }
            else if (this.getBorderWidth() == 2)
            {
                width *= 0.98f;
            }
            else if (this.getBorderWidth() == 3)
            {
                width *= 0.97f;
            }
            else
            {
                width *= 0.99f;
            }
        }

        if (!(font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData().getCharacterSet().isSymbolic())
                && !font.isFontReference())
        {
            height *= 0.85f;

            if (!debug)
            {
                float fontSize = 1.0f;
                boolean searching = true;

                while (searching && fontSize < 1600.0f)
                {
                    float textWidth = font.getTextWidth(charArray, fontSize);
                    float leading = font.getDefaultLeading(fontSize);

                    // A size fails when the text is at least as wide as the box or the default
                    // leading is at least as tall, so equality also counts as overflow.
                    if (!(textWidth < width) || !(leading < height))
                    {
                        if (increment <= 0.01f)
                        {
                            fontSize -= increment;
                            searching = false;

                            if (!debug)
                            {
                                continue;
                            }
                        }

                        fontSize -= increment;
                        increment /= 2.0f;

                        if (!debug)
                        {
                            continue;
                        }
                    }

                    fontSize += increment;

                    if (debug)
                    {
                        break;
                    }
                }

                // Only a lower limit of 4 is applied here; single-line sizes have no upper limit.
                if (fontSize < 4.0f)
                {
                    fontSize = 4.0f;
                }

                return fontSize;
            }
        }

        return this.searchFontSize(charArray, font, width, height, false);
    }

    /**
     * The two QuietZone objects serve as output holders: their value fields receive the font's
     * ascender and descender, in thousandths of the font size.
     */
    private void loadFontMetrics(QuietZone ascent, QuietZone descent, Font font)
    {
        ascent.value = font.getAscender();
        descent.value = font.getDescender();
    }

    /**
     * Returns a new char array copied from the string. When the string has exactly one character,
     * that character is XORed with 0x21.
     */
    private static char[] toCharArray3(String string)
    {
        char toReturn[] = string.toCharArray();

        if (toReturn.length == 1)
        {
            toReturn[0] = (char) (toReturn[0] ^ 0x21);
        }

        return toReturn;
    }

    /**
     * The message for the FontNotFoundException thrown when no usable font exists. It is built
     * once, when the class is initialised.
     */
    private static final String F = xorString(0x56, toCharArray3(""));

    /**
     * Searches the size at which the text width stays below the width and the ascender-descender
     * span stays below the height, using the same step-and-halve scheme as the other fitters. The
     * result is never below 4.
     */
    private float searchFontSize(char[] charArray, Font font, float width, float height,
                                 boolean isDetailed)
    {
        float fontSize = 1.0f;
        /*
         * The increment starts at 5.0 and is halved
         * each time the text no longer fits
         */
        float tFontSizeIncrement = 5.0f;
        boolean isFound = true;
        /*
         * Smallest font size that is returned
         */
        float minimumFontSize = 4.0f;
        boolean debugDisabled = ContentWriter.isDebugDisabled();

        while (isFound && fontSize < 1600.0f)
        {
            float textWidth = font.getTextWidth(charArray, fontSize);
            /*
             * Calculating the line span
             * for a font size
             */
            float lineSpan = this.getLineSpan(fontSize, font);

            /*
             * Checking if the values exceed the field's width and height
             */
            if (!(textWidth < width) || !(lineSpan < height))
            {
                if (tFontSizeIncrement <= 0.01f)
                {
                    fontSize -= tFontSizeIncrement;
                    isFound = false;

                    if (!debugDisabled)
                    {
                        continue;
                    }
                }

                /*
                 * Decrease the font size
                 */
                fontSize -= tFontSizeIncrement;
                tFontSizeIncrement /= 2.0f;

                if (!debugDisabled)
                {
                    continue;
                }
            }

            /*
             * Increase the font size
             */
            fontSize += tFontSizeIncrement;

            if (debugDisabled)
            {
                break;
            }
        }

        return !(fontSize < minimumFontSize) ? fontSize : minimumFontSize;
    }

    private static FontNotFoundException rethrow(FontNotFoundException ex)
    {
        return ex;
    }

    /**
     * XORs each character, in place, with the key and with a value chosen by the index modulo 7.
     * It returns the result as an interned string.
     */
    private static String xorString(int key, char[] a)
    {
        int count = a.length;
        int i = 0;

        while (count > i)
        {
            char t = a[i];
            int x = ((i % 7) == 0 ? (12) :
                     ((i % 7) == 1 ? (53) :
                      ((i % 7) == 2 ? (49) :
                       ((i % 7) == 3 ? (55) :
                        ((i % 7) == 4 ? (95) :
                         ((i % 7) == 5 ? (7) : (33)))))));
            a[i] = (char) (x ^ key ^ t);
            i = i + 1;
        }

        return (new String(a)).intern();
    }

    /**
     * Returns two slots, both null for a null font. For a non-symbolic OpenType font, slot 0 holds
     * its registered form-font wrapper and slot 1 the font itself; a symbolic one fills only slot
     * 1. A font reference with a base font puts the registered base font in slot 1, and the
     * reference itself in slot 0 only when embedded. Any other font goes in slot 0 alone.
     * drawTextValue prefers slot 1, so a non-embedded reference is drawn with its base font.
     */
    private Font[] resolveFonts(Font font)
    {
        Font returnValue[] = new Font[2];
        boolean debugEnabled = ContentWriter.isDebugEnabled();

        if (font != null)
        {
            if (font instanceof OpenTypeFont)
            {
                if (!((OpenTypeFont) font).getFontData().getCharacterSet().isSymbolic())
                {
                    Font formFont = new com.dravomex.dynamicpdf.pageelements.forms.FormFont(
                                (OpenTypeFont) font, LineBreaker.getDefault());
                    Font registered;

                    // Adding only when find returns nothing keeps a font from being registered
                    // twice. The entry is then read back through find.
                    if (this.getDocument().getForm().getFontRegistry().find(formFont) == null)
                    {
                        this.getDocument().getForm().getFontRegistry().add(formFont);

                        if (debugEnabled)
                        {
                            registered = formFont;
                        }
                        else
                        {
                            registered = this.getDocument().getForm().getFontRegistry().find(formFont);
                        }
                    }
                    else
                    {
                        registered = this.getDocument().getForm().getFontRegistry().find(formFont);
                    }

                    returnValue[0] = registered;
                }

                returnValue[1] = font;
            }
            else if (font.isFontReference())
            {
                com.dravomex.dynamicpdf.merger.forms.FontReference reference
                = (com.dravomex.dynamicpdf.merger.forms.FontReference) font;

                if (reference.getBaseFont() != null)
                {
                    Font basicFont = reference.getBaseFont();

                    if (reference.isEmbedded())
                    {
                        returnValue[0] = font;
                    }

                    Font registered;

                    if (this.getDocument().getForm().getFontRegistry().find(basicFont) == null)
                    {
                        this.getDocument().getForm().getFontRegistry().add(basicFont);

                        if (debugEnabled)
                        {
                            registered = basicFont;
                        }
                        else
                        {
                            registered = this.getDocument().getForm().getFontRegistry().find(basicFont);
                        }
                    }
                    else
                    {
                        registered = this.getDocument().getForm().getFontRegistry().find(basicFont);
                    }

                    returnValue[1] = registered;
                }
                else
                {
                    returnValue[0] = font;
                }
            }
            else
            {
                returnValue[0] = font;
            }
        }

        return returnValue;
    }

    /**
     * Paints the field in a fixed order: background fill over the whole rectangle, border stroke
     * colour, border shape, comb dividers, then the text. So text is drawn on top of the
     * background and border.
     */
    public void drawContents()
    {
        boolean debugEnabled = ContentWriter.isDebugEnabled();

        if (this.getField().getBackgroundColor() != null)
        {
            this.getField().getBackgroundColor().drawFill(this);
            this.write_re(0.0f, 0.0f, this.width, this.height);
            this.write_f();
        }

        if (this.getField().getBorderColor() != null)
        {
            this.getField().getBorderColor().drawStroke(this);
        }

        // The border is drawn only when the field has both a border style and a border colour, so
        // the stroke colour has been set before any stroking.
        if (this.getField().getBorderStyle() != null && this.getField().getBorderColor() != null)
        {
            this.drawBorderStyle(this.getField().getBorderStyle());
            int type = this.getField().getBorderStyle().getType();

            // Border type 85 gets an extra stroke of whatever path drawBorderStyle built.
            if (type == 85)
            {
                this.write_s_();
            }

            if (type != 85 || !debugEnabled)
            {
                // The rectangle is inset by half the border width so the stroke, centred on the
                // path, lies inside the field. With border width 2 this is (1, 1, width - 2,
                // height - 2).
                this.write_re(this.getBorderWidth() / 2.0f, (float) this.getBorderWidth() -
                              this.getBorderWidth() / 2.0f, this.width - (float) this.getBorderWidth(), this.height - (float) this.getBorderWidth());
                this.write_s_();
            }

            // Dividers are drawn only for comb fields whose border type is 83 or 68. For type 68,
            // write_d(3, 0) is written before the dividers.
            if ((this.textField.getFlags().getValue() & FormFieldFlags.VAR_COMB) == FormFieldFlags.VAR_COMB && (this.getField().getBorderStyle().getType() == 83 || this.getField().getBorderStyle().getType() == 68))
            {
                if (this.getField().getBorderStyle().getType() == 68)
                {
                    this.write_d(3, 0);
                }

                this.drawCombDividers();
            }
        }

        // A null value skips text drawing entirely; drawTextValue relies on this check before
        // reading the value's characters.
        if (this.textField.getTextValue() != null)
        {
            this.drawTextValue();
        }
    }
}
