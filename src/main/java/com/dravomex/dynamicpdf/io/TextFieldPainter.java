package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;

public class TextFieldPainter extends ContentWriter
{
    private TextField textField;

    public TextFieldPainter(TextField textField, float f, float f2,
                            DocumentWriter documentWriter, Compressor compressor)
    {
        super(textField, f, f2, documentWriter, compressor);
        this.textField = textField;
    }

    private void drawCombDividers()
    {
        float f = this.getCombCellWidth();
        boolean debug = ContentWriter.isDebugEnabled();
        int i = this.textField.getMaximumLength() - 1;
        float f2 = this.height - this.getBorderWidth2() / 2.0f;
        float x = f;

        for (int i2 = 0; i > i2; ++i2)
        {
            this.write_m_(x, 1.0f);
            this.write_l_(x, f2);
            x += f;

            if (!debug)
            {
                break;
            }
        }

        this.write_s_();
    }

    private float getCombCellWidth()
    {
        return this.width / (float) this.textField.getMaximumLength();
    }

    private void drawTextValue()
    {
        Font tFont = this.textField.getFont();
        boolean debug = ContentWriter.isDebugEnabled();
        float tFontSize = this.textField.getFontSize();
        DeviceColor deviceColor = null;

        if (this.getField().getTextColor() != null)
        {
            deviceColor = this.getField().getTextColor();
        }
        else
        {
            deviceColor = Grayscale.getBlack();
        }

        float f3 = this.width - this.getBorderWidth2() * 2;
        float f4 = this.height - this.getBorderWidth2() * 2;
        int i = 0;

        if (this.getBorderWidth2() == 0)
        {
            i = 1;
        }
        else
        {
            i = this.getBorderWidth2();
        }

        float f5 = 0.0f;
        boolean checkFlags = false;

        switch (this.textField.getTextAlignment().getValue())
        {
        case 0:
        case 1:
            f5 = (float) (i * 2);
            checkFlags = !debug;
            break;

        case 2:
            f5 = 0.0f;
            checkFlags = true;
            break;

        default:
            f5 = 0.0f;
        }

        if (checkFlags && this.getBorderWidth2() != 0 && (this.textField.getFlagBits() & 0x1000) != 4096)
        {
            f5 = (float) (i * 2);
        }

        // border types 'B' (66) and 'I' (73)
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                .getType() == 73))
        {
            f5 *= 2.0f;
        }

        float f6 = this.height;
        this.setHasFonts(true);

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

        this.write_BMC();
        this.write_q_();
        this.write_re((float) i, (float) i, this.width - (float) (i * 2),
                      this.height - (float) (i * 2));
        this.write_W();
        this.write_n();
        char[] charArray = this.textField.getTextValue().toCharArray();
        int value = this.textField.getFlags().getValue();
        boolean done = false;

        if ((value & 0x2000) == 8192)
        {
            for (int i2 = 0; i2 < charArray.length; ++i2)
            {
                charArray[i2] = '*';

                if (!debug)
                {
                    break;
                }
            }

            float f7 = 0.0f;

            if (this.getBorderWidth2() == 0)
            {
                f7 = 1.0f;
            }
            else
            {
                f7 = this.getBorderWidth2();
            }

            if (tFontSize <= 0.0f)
            {
                tFontSize = this.fitSingleLineFontSize(charArray, tFont, this.width - f7 * 2.0f, this.height - f7 * 2.0f, false);
            }

            f6 = this.getBaselineOffset(f6, tFont, tFontSize);

            switch (this.textField.getTextAlignment().getValue())
            {
            case 1:
                f5 += (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2)) / 2.0f;
                break;

            case 2:
                f5 += f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2);

                if (debug)
                {
                    break;
                }

                f5 += (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2)) / 2.0f;
                break;

            default:
            }

            this.write_BT();
            this.setFont(tFont, tFontSize);
            this.setFillColor(deviceColor);
            this.write_Td_(f5, f6);
            this.write_Tj_(charArray, false);
            this.write_ET();

            done = debug;
        }

        if (!done && (0x1000000 & value) == 16777216)
        {
            int length = charArray.length;
            float f8 = this.getCombCellWidth();
            float f9 = -f8 / 2.0f;

            if (tFontSize <= 0.0f)
            {
                if (tFont instanceof OpenTypeFont && ((OpenTypeFont) tFont).getFontData().getCharacterSet().isSymbolic()
                        || tFont.isFontReference())
                {
                    tFontSize = this.fitSingleLineFontSize(new char[]
                                                          {  }, tFont, f8 - (float) (this.getBorderWidth2() * 2), this.height - (float) (this.getBorderWidth2() * 2), true);

                    if (!debug)
                    {
                        tFontSize = this.fitSingleLineFontSize(new char[]
                                                              {  }, tFont, f8 - (float) (this.getBorderWidth2() * 2), this.height, true);
                    }
                }
                else
                {
                    tFontSize = this.fitSingleLineFontSize(new char[]
                                                          {  }, tFont, f8 - (float) (this.getBorderWidth2() * 2), this.height, true);
                }
            }

            f6 = this.getBaselineOffset(f6, tFont, tFontSize);
            float f11 = 0.0f;
            int i2 = 0;

            switch (this.textField.getTextAlignment().getValue())
            {
            case 2:
                f5 = f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2) + f5;
                i2 = this.textField.getMaximumLength() - length;

                if (debug)
                {
                    break;
                }

            case 1:
                f5 += (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2)) / 2.0f;
                int i3 = (this.textField.getMaximumLength() - 1) / 2;
                int i4 = length / 2;

                if (this.textField.getMaximumLength() % 2 == 0 && length % 2 == 0)
                {
                    --i4;
                }

                i2 = i3 - i4;

                if (debug)
                {
                    break;
                }

            default:
                f5 = 0.0f;
            }

            while (i2 > 0)
            {
                f11 += f8;
                --i2;

                if (!debug)
                {
                    break;
                }
            }

            this.write_BT();
            this.setFont(tFont, tFontSize);
            this.setFillColor(deviceColor);

            for (int i5 = 0; i5 < length; ++i5)
            {
                char[] charArray2 =
                {
                    charArray[i5]
                };
                float f12 = tFont.getGlyphWidth(charArray[i5]);
                f5 = f11 + f8 - f12 * tFontSize / 1000.0f / 2.0f + f9;
                this.write_Td_(f5, f6);
                this.write_Tj_(charArray2, false);
                f9 = tFont.getGlyphWidth(charArray[i5]) * tFontSize / 1000.0f / 2.0f;
                f6 = 0.0f;
                f11 = 0.0f;

                if (!debug)
                {
                    break;
                }
            }

            this.write_ET();

            done = debug;
        }

        if (!done)
        {
            float f15;
            boolean drawLines = true;

            if ((value & 0x1000) != 4096)
            {
                if (tFont == null)
                {
                    tFont = Font.getHelvetica();
                }

                float f13 = 0.0f;

                if (this.getBorderWidth2() == 0)
                {
                    f13 = 1.0f;
                }
                else
                {
                    f13 = this.getBorderWidth2();
                }

                if (tFontSize <= 0.0f)
                {
                    tFontSize = this.fitSingleLineFontSize(charArray, tFont, this.width - f13 * 2.0f, this.height - f13 * 2.0f, false);
                }

                f6 = this.getBaselineOffset(f6, tFont, tFontSize);

                switch (this.textField.getTextAlignment().getValue())
                {
                case 1:
                    f15 = (f5 + (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2))) / 2.0f;
                    break;

                case 2:
                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        f15 = 0.0f;
                    }
                    else
                    {
                        f15 = f5;
                    }

                    f15 = f15 + (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2));

                    if (!debug)
                    {
                        f15 = (f15 + (f3 - tFont.getTextWidth(charArray, tFontSize) - (float) (i * 2))) / 2.0f;
                    }

                    break;

                default:
                    f15 = f5;
                }

                if (f15 < f5)
                {
                    f15 = f5;
                }

                this.write_BT();
                this.setFont(tFont, tFontSize);
                this.setFillColor(deviceColor);
                this.write_Td_(f15, f6);
                this.write_Tj_(charArray, false);
                this.write_ET();

                drawLines = !debug;
            }
            else
            {
                f15 = f5;
            }

            if (drawLines)
            {
                float f14 = 0.0f;

                if (this.getBorderWidth2() == 0)
                {
                    f14 = 1.0f;
                }
                else
                {
                    f14 = this.getBorderWidth2();
                }

                if (tFontSize <= 0.0f)
                {
                    tFontSize = this.fitMultilineFontSize(charArray, tFont, this.width, this.height, f14);
                }

                QuietZone ascent = new QuietZone(0.0f);
                QuietZone ascent2 = new QuietZone(0.0f);
                this.loadFontMetrics(ascent, ascent2, tFont);
                float f16 = (ascent.value - ascent2.value) * tFontSize / 1000.0f;
                float f17 = 2.0f * f14;
                TextLineList textLineList;

                if (tFont instanceof CoreLatinFont)
                {
                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        switch ((int) f14)
                        {
                        case 1:
                            f17 = 4.0f * f14;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            f17 = 8.0f * f14;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            f17 = 6.0f * f14;
                        }

                        f3 = this.width - f17;
                        f6 = 4.0f * f14 - ascent2.value * tFontSize / 1000.0f;

                        if (!debug)
                        {
                            f3 = this.width - 4.0f * f14;
                            f6 = 2.0f * f14 - ascent2.value * tFontSize / 1000.0f;
                        }
                    }
                    else
                    {
                        f3 = this.width - 4.0f * f14;
                        f6 = 2.0f * f14 - ascent2.value * tFontSize / 1000.0f;
                    }

                    textLineList = tFont.getTextLinesWithLeading(charArray, f3, f4, tFontSize, f16);

                    if (!(f6 > f4 - textLineList.getLeading()))
                    {
                        f14 = f6;
                    }
                }
                else if (tFont instanceof OpenTypeFont && ((OpenTypeFont) tFont).getFontData() instanceof com.dravomex.dynamicpdf.text.CffFontData)
                {
                    boolean plain = true;

                    if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                            .getType() == 73))
                    {
                        switch ((int) f14)
                        {
                        case 1:
                            f3 = this.width - 5.0f * f14;
                            f6 = 2.0f * f14 + tFont.getDefaultLeading(tFontSize) / 2.0f;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            f3 = this.width - 6.0f * f14;
                            f6 = 2.0f * f14 + f14 + tFont.getDefaultLeading(tFontSize) / 2.0f;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            f3 = this.width - 6.0f * f14 - f14 / 2.0f;
                            f6 = 2.0f * f14 + f14 + tFont.getDefaultLeading(tFontSize) / 2.0f;
                        }

                        plain = !debug;
                    }

                    if (plain)
                    {
                        if (tFontSize >= 6.0f)
                        {
                            f3 = this.width - 2.75f * f14;

                            if (!debug)
                            {
                                f3 = this.width - 2.0f * f14;
                            }
                        }
                        else
                        {
                            f3 = this.width - 2.0f * f14;
                        }

                        f6 = 2.0f * f14 + tFont.getDefaultLeading(tFontSize) / 2.0f;
                    }

                    textLineList = tFont.getTextLinesWithLeading(charArray, f3, f4, tFontSize, f16);

                    if (textLineList.getLeading() + f6 > f4 - 2.0f * f14 && f6 > f4 - textLineList.getLeading())
                    {
                        f14 = f4 - textLineList.getLeading();
                    }
                    else
                    {
                        f14 = f6;
                    }
                }
                else
                {
                    if (this.textField.getBorderStyle() == null || this.textField.getBorderStyle().getType() != 66 && this.textField.getBorderStyle()
                            .getType() != 73)
                    {
                        f3 = this.width - 2.0f * f14;
                        f6 = f14 / 2.0f * f14;
                    }
                    else
                    {
                        switch ((int) f14)
                        {
                        case 1:
                            f3 = this.width - 5.0f * f14;

                            if (debug)
                            {
                                break;
                            }

                        case 2:
                            f3 = this.width - 8.0f * f14;

                            if (debug)
                            {
                                break;
                            }

                        case 3:
                            f3 = this.width - 6.0f * f14 - f14 / 2.0f;
                        }

                        if (f14 == 1.0f)
                        {
                            f6 = 2.0f * f14;
                        }
                        else
                        {
                            f6 = 3.0f * f14;
                        }

                        if (!debug)
                        {
                            f3 = this.width - 2.0f * f14;
                            f6 = f14 / 2.0f * f14;
                        }
                    }

                    float f18 = (ascent.value - ascent2.value) * tFontSize / 1000.0f;
                    float f19 = tFont.getDefaultLeading(tFontSize);

                    if (f18 > f19)
                    {
                        f18 = f19 + (f18 - f19) / 2.0f;
                    }
                    else
                    {
                        f18 = f19 + (f19 - f18) / 2.0f;
                    }

                    textLineList = tFont.getTextLinesWithLeading(charArray, f3, f4, tFontSize, f18);

                    if (!(f6 > f4 - textLineList.getLeading()))
                    {
                        f14 = f6;
                    }
                }

                switch (this.textField.getTextAlignment().getValue())
                {
                case 2:
                    f15 = (this.width - f3) / 2.0f;
                    textLineList.draw(this, f15, f14, TextAlign.RIGHT, deviceColor, null, 0.0f, false, false, false);

                    if (debug)
                    {
                        break;
                    }

                case 1:
                    textLineList.draw(this, f15, f14, TextAlign.CENTER, deviceColor, null, 0.0f, false, false, false);

                    if (debug)
                    {
                        break;
                    }

                default:
                    textLineList.draw(this, f15, f14, TextAlign.LEFT, deviceColor, null, 0.0f, false, false, false);
                }
            }
        }

        this.write_Q();
        this.write_EMC();
    }

    private float getLineSpan(float f, Font font)
    {
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone ascent2 = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, ascent2, font);
        return (ascent.value - ascent2.value) * (f / 1000.0f);
    }

    private float getBaselineOffset(float f, Font font, float f2)
    {
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone ascent2 = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, ascent2, font);
        return f / 2.0f - (ascent.value + ascent2.value) / 2.0f * (f2 / 1000.0f);
    }

    private float fitMultilineFontSize(char[] charArray, Font font, float f, float f2, float f3)
    {
        boolean debug = ContentWriter.isDebugDisabled();
        boolean generic = true;

        if (font instanceof CoreLatinFont)
        {
            boolean plain = true;

            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) f3)
                {
                case 1:
                    f2 -= 2.0f * f3;
                    f -= 4.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    f2 -= 4.0f * f3;
                    f -= 6.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    f2 -= 5.0f * f3;
                    f = f - 5.0f * f3 - f3;
                }

                f -= 2.0f * f3;
                f2 = (f2 - 2.0f * f3) * 0.92f;
                plain = debug;
            }

            if (plain)
            {
                f -= 4.0f * f3;
                f2 = (f2 - 2.0f * f3) * 0.9f;
            }

            generic = debug;
        }

        if (generic && font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof com.dravomex.dynamicpdf.text.TrueTypeFontData)
        {
            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) f3)
                {
                case 1:
                    f2 -= f3;
                    f -= 4.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    f2 -= 2.0f * f3;
                    f -= 6.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    f = f - 6.0f * f3 - f3;
                    f2 -= 3.0f * f3;
                }
            }

            f -= 2.0f * f3;
            f2 -= 2.0f * f3;

            if (f2 > f)
            {
                f2 *= 0.85f;

                if (debug)
                {
                    f2 *= 0.92f;
                }
            }
            else
            {
                f2 *= 0.92f;
            }

            generic = debug;
        }

        if (generic)
        {
            boolean scale = true;

            if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                    .getType() == 73))
            {
                switch ((int) f3)
                {
                case 1:
                    f2 -= 2.0f * f3;
                    f -= 6.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 2:
                    f2 -= 6.0f * f3;
                    f -= 6.0f * f3;

                    if (!debug)
                    {
                        break;
                    }

                case 3:
                    f2 -= 5.0f * f3;
                    f -= 7.0f * f3;
                }

                f2 *= 0.85f;
                scale = debug;
            }

            if (scale)
            {
                // Height reduction chosen by the ratio of height to width
                ratio:
                {
                    if (f2 > f)
                    {
                        f2 -= 0.175f * f2;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 == f)
                    {
                        f2 *= 0.9f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 10.0f < f)
                    {
                        f2 *= 0.5f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 9.0f < f)
                    {
                        f2 *= 0.55f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 6.0f < f)
                    {
                        f2 *= 0.83f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 4.0f < f)
                    {
                        f2 *= 0.78f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 3.0f < f)
                    {
                        f2 *= 0.8f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 * 2.0f < f)
                    {
                        f2 *= 0.81f;

                        if (!debug)
                        {
                            break ratio;
                        }
                    }

                    if (f2 <= f / 2.0f)
                    {
                        f2 *= 0.71f;

                        if (debug)
                        {
                            f2 *= 0.82f;
                        }
                    }
                    else
                    {
                        f2 *= 0.82f;
                    }
                }

                f -= 2.5f * f3;
            }
        }

        float f4 = 1.0f;
        float f5 = 5.0f;
        QuietZone ascent = new QuietZone(0.0f);
        QuietZone ascent2 = new QuietZone(0.0f);
        this.loadFontMetrics(ascent, ascent2, font);
        float f6 = (ascent.value - ascent2.value) * f4 / 1000.0f;
        boolean bl = true;

        while (bl && f4 < 1600.0f)
        {
            f6 = (ascent.value - ascent2.value) * f4 / 1000.0f;
            TextLineList textLineList;

            if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof com.dravomex.dynamicpdf.text.TrueTypeFontData)
            {
                textLineList = font.getTextLines(charArray, f, f2, f4);

                if (debug)
                {
                    textLineList = font.getTextLinesWithLeading(charArray, f, f2, f4, f6);
                }
            }
            else
            {
                textLineList = font.getTextLinesWithLeading(charArray, f, f2, f4, f6);
            }

            // Step back and halve the increment once the text overflows
            if (textLineList.hasOverflow())
            {
                if (f5 <= 0.01f)
                {
                    f4 -= f5;
                    bl = false;

                    if (!debug)
                    {
                        continue;
                    }
                }

                f4 -= f5;
                f5 /= 2.0f;

                if (!debug)
                {
                    continue;
                }
            }

            f4 += f5;

            if (debug)
            {
                break;
            }
        }

        if (f4 < 4.0f)
        {
            f4 = 4.0f;
        }
        else if (f4 > 12.0f)
        {
            f4 = 12.0f;
        }

        return f4;
    }

    private float fitSingleLineFontSize(char[] charArray, Font font, float f, float f2, boolean bl)
    {
        boolean debug = ContentWriter.isDebugDisabled();
        float f3 = 5.0f;

        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle()
                                                .getType() == 73))
        {
            float f4 = 0.0f;

            if (this.getBorderWidth2() == 0)
            {
                f4 = 1.0f;
            }
            else
            {
                f4 = this.getBorderWidth2();
            }

            f2 -= f4 * 2.0f;
            f -= 2.0f * f4;
        }

        if (!bl)
        {
            if (this.getBorderWidth2() == 1)
            {
                f *= 0.99f;
            }
            else if (this.getBorderWidth2() == 2)
            {
                f *= 0.98f;
            }
            else if (this.getBorderWidth2() == 3)
            {
                f *= 0.97f;
            }
            else
            {
                f *= 0.99f;
            }
        }

        if (!(font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData().getCharacterSet().isSymbolic())
                && !font.isFontReference())
        {
            f2 *= 0.85f;

            if (!debug)
            {
                float f6 = 1.0f;
                boolean bl2 = true;

                while (bl2 && f6 < 1600.0f)
                {
                    float f7 = font.getTextWidth(charArray, f6);
                    float f8 = font.getDefaultLeading(f6);

                    if (!(f7 < f) || !(f8 < f2))
                    {
                        if (f3 <= 0.01f)
                        {
                            f6 -= f3;
                            bl2 = false;

                            if (!debug)
                            {
                                continue;
                            }
                        }

                        f6 -= f3;
                        f3 /= 2.0f;

                        if (!debug)
                        {
                            continue;
                        }
                    }

                    f6 += f3;

                    if (debug)
                    {
                        break;
                    }
                }

                if (f6 < 4.0f)
                {
                    f6 = 4.0f;
                }

                return f6;
            }
        }

        return this.searchFontSize(charArray, font, f, f2, false);
    }

    private void loadFontMetrics(QuietZone ascent, QuietZone ascent2, Font font)
    {
        ascent.value = font.getAscender();
        ascent2.value = font.getDescender();
    }

    private static char[] toCharArray3(String string)
    {
        char toReturn[] = string.toCharArray();

        if (toReturn.length == 1)
        {
            toReturn[0] = (char) (toReturn[0] ^ 0x21);
        }

        return toReturn;
    }

    private static final String F = xorString(0x56, toCharArray3(""));

    private float searchFontSize(char[] charArray, Font font, float f, float f2,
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
            float fontSize2 = this.getLineSpan(fontSize, font);

            /*
             * Checking if the values exceed the field's width and height
             */
            if (!(textWidth < f) || !(fontSize2 < f2))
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
                    Font f2 = new com.dravomex.dynamicpdf.pageelements.forms.FormFont(
                                (OpenTypeFont) font, LineBreaker.getDefault());
                    Font f3;

                    if (this.getDocument().getForm().getFontRegistry().find(f2) == null)
                    {
                        this.getDocument().getForm().getFontRegistry().add(f2);

                        if (debugEnabled)
                        {
                            f3 = f2;
                        }
                        else
                        {
                            f3 = this.getDocument().getForm().getFontRegistry().find(f2);
                        }
                    }
                    else
                    {
                        f3 = this.getDocument().getForm().getFontRegistry().find(f2);
                    }

                    returnValue[0] = f3;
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

                    Font b2;

                    if (this.getDocument().getForm().getFontRegistry().find(basicFont) == null)
                    {
                        this.getDocument().getForm().getFontRegistry().add(basicFont);

                        if (debugEnabled)
                        {
                            b2 = basicFont;
                        }
                        else
                        {
                            b2 = this.getDocument().getForm().getFontRegistry().find(basicFont);
                        }
                    }
                    else
                    {
                        b2 = this.getDocument().getForm().getFontRegistry().find(basicFont);
                    }

                    returnValue[1] = b2;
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

        if (this.getField().getBorderStyle() != null && this.getField().getBorderColor() != null)
        {
            this.drawBorderStyle(this.getField().getBorderStyle());
            int type = this.getField().getBorderStyle().getType();

            if (type == 85)
            {
                this.write_s_();
            }

            if (type != 85 || !debugEnabled)
            {
                this.write_re(this.getBorderWidth2() / 2.0f, (float) this.getBorderWidth2() -
                              this.getBorderWidth2() / 2.0f, this.width - (float) this.getBorderWidth2(), this.height - (float) this.getBorderWidth2());
                this.write_s_();
            }

            if ((this.textField.getFlags().getValue() & 0x1000000) == 16777216 && (this.getField().getBorderStyle().getType() == 83 || this.getField().getBorderStyle().getType() == 68))
            {
                if (this.getField().getBorderStyle().getType() == 68)
                {
                    this.write_d(3, 0);
                }

                this.drawCombDividers();
            }
        }

        if (this.textField.getTextValue() != null)
        {
            this.drawTextValue();
        }
    }
}
