/*
 * Draws a Codabar bar code as a one-row inline image stretched to the symbol's width and height.
 * drawBarCode resets the shared encoding state and passes each character through encodeChar.
 * encodeChar emits seven alternating elements: bars through encodeElement (one module) or
 * encodeGap (three modules), and spaces through encodeNarrow or encodeWide. Spaces only move the
 * running x position and record their width; the next bar writes the pending space bits before its
 * own, so bar and space calls must alternate. getSymbolWidth works out the same width
 * arithmetically from per-character module counts, and drawText can add the value as aligned text.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.QuietZone;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Codabar extends TextBarCode {

    /**
     * Messages built once in the static block; entries 0 and 1 are used for invalid-character
     * exceptions and entry 2 for the encoding failure in getSymbolWidth.
     */
    private static final String[] stringTable;
    /**
     * One bit per module of the single image row, written from left to right; a fresh set is made
     * on each draw.
     */
    private BitSet bars;
    /**
     * Next bit to write; after encoding it equals the number of modules drawn, which sets the
     * image width.
     */
    private int bitIndex = 0;

    /**
     * True until the first bar is written, so that bar gets no leading space bits.
     */
    private boolean startPending = true;
    /**
     * Running x position just after the last written bar; a bar call compares it with the current
     * position to see whether a space has been advanced since.
     */
    private float lastEdgeX = 0.0F;
    /**
     * Width in modules (1 or 3) of the space waiting to be written by the next bar.
     */
    private float elementWidth = 0.0F;

    /**
     * Constructors without an xDimension use 1.0; those without showText leave that choice to the
     * superclass.
     */
    public Codabar(String value, float x, float y, float height) {
        super(value, x, y, height, 1.0F);
    }

    public Codabar(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }

    public Codabar(String value, float x, float y, float height, float xDimension, boolean showText) {
        super(value, x, y, height, xDimension, showText);
    }

    /**
     * Constructors taking a font always pass showText as true.
     */
    public Codabar(String value, float x, float y, float height, Font font, float fontSize) {
        super(value, x, y, height, 1.0F, true, font, fontSize);
    }

    public Codabar(String value, float x, float y, float height, float xDimension, Font font, float fontSize) {
        super(value, x, y, height, xDimension, true, font, fontSize);
    }

    public Codabar(String value, float x, float y, float height, boolean showText) {
        super(value, x, y, height, 1.0F, showText);
    }

    /**
     * Returns a character's width in modules, including its bars and spaces but not the gap that
     * follows it. The byte is a Latin-1 code: digits, '-' and '$' are 11; A–E, N, T (either case),
     * '*', ':', '/' and '.' are 13; '+' is 17. Any other byte throws InvalidValueBarCodeException,
     * so getSymbolWidth also rejects values that cannot be drawn.
     */
    private int getCharUnits(byte index) {
        int result;
        switch (index) {
            case 84:
            case 116:
            case 78:
            case 110:
            case 68:
            case 100:
            case 69:
            case 101:
            case 42:
            case 99:
            case 67:
            case 46:
            case 47:
            case 58:
                result = 13;
                break;

            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 45:
            case 36:
                result = 11;
                break;

            case 43:
                result = 17;
                break;

            case 65:
            case 97:
            case 66:
            case 98:
                result = 13;
                break;

            default:
                throw new InvalidValueBarCodeException(Codabar.stringTable[0]);
        }
        return result;
    }

    /**
     * XORs each character with the key and with one of seven constants chosen by position modulo
     * 7. The caller's array is changed in place, and the result is interned.
     */
    private static String decodeString(int key, char[] values) {
        int n = values.length;

        for (int i = 0; n > i; i++) {
            int inString;
            switch (i % 7) {
                case 0:
                    inString = 48;
                    break;

                case 1:
                    inString = 42;
                    break;

                case 2:
                    inString = 85;
                    break;

                case 3:
                    inString = 104;
                    break;

                case 4:
                    inString = 19;
                    break;

                case 5:
                    inString = 5;
                    break;

                default:
                    inString = 90;
                    break;
            }

            int realChar = inString ^ key ^ (int) values[i];
            values[i] = (char) realChar;
        }

        return new String(values).intern();
    }

    /**
     * Each case lists one character's elements in bar–space–bar order: Element or Gap for a narrow
     * or wide bar, and Narrow or Wide for a space. For example, '0' (E N E N E W G) writes bars 1,
     * 1, 1, 3 and spaces 1, 1, 3, which is 11 modules and matches getCharUnits. Any other byte
     * throws the message in stringTable[1].
     */
    private void encodeChar(byte c, QuietZone quietZone) {
        switch (c) {
            case 42:
            case 67:
            case 99:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 68:
            case 69:
            case 100:
            case 101:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeGap(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 43:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 65:
            case 84:
            case 97:
            case 116:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 66:
            case 78:
            case 98:
            case 110:
                try {
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 45:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 46:
                try {
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 47:
                try {
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 48:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 49:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 50:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 51:
                try {
                    encodeGap(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 52:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 53:
                try {
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 54:
                try {
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 55:
                try {
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 56:
                try {
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 57:
                try {
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 36:
                try {
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeWide(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            case 58:
                try {
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeElement(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                    encodeNarrow(quietZone);
                    encodeGap(quietZone);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
                break;

            default:
                try {
                    throw new InvalidValueBarCodeException(Codabar.stringTable[1]);
                } catch (GeneratorException e) {
                    throw passThrough(e);
                }
        }

        // Each character ends with a one-module space between characters. As with any space, its
        // bits are written only by the next character's first bar, so no trailing space follows
        // the last character.
        quietZone.value += getXDimension();
        elementWidth = 1.0F;
    }

    // Writes the pending space (elementWidth set bits), then a three-module element of cleared bits.
    private void encodeGap(QuietZone quietZone) {
        // The symbol's first element adds no leading space bits, only its three cleared bits.
        if (startPending) {
            int n = 0;

            while (n < 3) {
                bars.set(bitIndex, false);
                bitIndex++;
                n++;
            }

            startPending = false;
            quietZone.value += getXDimension() * 3.0F;
            lastEdgeX = quietZone.value;
        } else if (quietZone.value != lastEdgeX) {
            int n = 0;

            // elementWidth is a float, so this loop writes 1 or 3 set bits for a narrow or wide
            // pending space.
            while (n < elementWidth) {
                bars.set(bitIndex, true);
                bitIndex++;
                n++;
            }

            n = 0;

            while (n < 3) {
                bars.set(bitIndex, false);
                bitIndex++;
                n++;
            }

            quietZone.value += getXDimension() * 3.0F;
            lastEdgeX = quietZone.value;
        }
    }

    /**
     * Sets up text state, font and fill colour, positions the text matrix at y plus the full
     * height, and writes the characters. barcodelen is the drawn width of the bars. With alignment
     * 0 the text starts at x; with 1 it is centred, so a 51-point code and 20-point text start at
     * x + 15.5; any other value aligns the text to the right end.
     */
    private void drawText(PageWriter pageWriter, char[] chars, float barcodelen) {
        pageWriter.setTextMode();
        pageWriter.setTextDefaults();
        pageWriter.setFont(getFont(), getFontSize());

        try {
            pageWriter.setFillColor(getTextColor());

            switch (getTextAlign().getValue()) {
                case 0:
                    pageWriter.write_Tm(getX(), getY() + getHeight());
                    break;

                case 1:
                    pageWriter.write_Tm((getX() + (barcodelen - getFont().getTextWidth(chars, getFontSize())) / 2.0F), (getY() + getHeight()));
                    break;

                default:
                    pageWriter.write_Tm((getX() + barcodelen - getFont().getTextWidth(chars, getFontSize())), (getY() + getHeight()));
                    break;
            }
        } catch (GeneratorException e) {
            throw passThrough(e);
        }

        pageWriter.write_Tj_(chars, false);
    }

    /**
     * A single-character array has its one char XORed with 'Z'; longer or empty arrays come back
     * unchanged.
     */
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            char c = chars[0];
            c = (char) (c ^ 'Z');
            chars[0] = c;
        }

        return chars;
    }

    // Writes the pending space (elementWidth set bits), then a one-module element as a cleared bit.
    private void encodeElement(QuietZone quietZone) {
        // This is the same first-bar case as in encodeGap, but only one cleared bit is written.
        if (this.startPending) {
            this.bars.set(this.bitIndex, false);
            ++this.bitIndex;
            quietZone.value += this.getXDimension();
            this.lastEdgeX = quietZone.value;
            this.startPending = false;
        } else if (quietZone.value != this.lastEdgeX) {
            int i;
            for (i = 0; (float) i < this.elementWidth; ++i) {
                this.bars.set(this.bitIndex, true);
                ++this.bitIndex;
            }

            this.bars.set(this.bitIndex, false);
            ++this.bitIndex;
            quietZone.value += this.getXDimension();
            this.lastEdgeX = quietZone.value;
        }

    }

    // Advances past a wide space; its bits are written by the next element.
    private void encodeWide(QuietZone quietZone) {
        // Sets the pending width after moving x, so the next bar call sees a changed position and
        // writes three set bits.
        quietZone.value += this.getXDimension() * 3.0F;
        this.elementWidth = 3.0F;
    }

    // Advances past a narrow space; its bits are written by the next element.
    private void encodeNarrow(QuietZone quietZone) {
        quietZone.value += this.getXDimension();
        this.elementWidth = 1.0F;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        // The encoding state is reset here so that the same instance can be drawn more than once.
        this.bitIndex = 0;

        try {
            writer.setGraphicsMode();
            // The content is wrapped in a tag only when the document has one, and the end tag is
            // written under the same condition.
            if (writer.getDocument().getTag() != null) {
                super.writeTag(writer);
            }

            writer.setFillColor(this.getColor());
            char[] chars = this.getValue().toCharArray();
            float height = this.getHeight();
            QuietZone quietZone = new QuietZone(this.getX());
            // When text is shown, the bars give up a band equal to the font size. The text is
            // still placed at the full height.
            if (this.getShowText()) {
                height -= this.getFontSize();
            }

            // This is only the starting capacity of the bit set; the bits are written from index 0
            // by the encode calls.
            this.bars = new BitSet((int) this.getSymbolWidth() * (int) height);
            this.startPending = true;
            this.getSymbolWidth();

            // Each char is narrowed to its low byte before matching, so encodeChar sees the same
            // codes that getSymbolWidth sees.
            for (int i = 0; i < chars.length; ++i) {
                this.encodeChar((byte) chars[i], quietZone);
            }

            // The image is one row of bitIndex modules, with each module widened to
            // getPixelsPerXDimension pixels by expandBits. It is then scaled to getSymbolWidth
            // points wide and to the bar height.
            int imageWidth = this.bitIndex * this.getPixelsPerXDimension();
            byte[] imageData = BarCode.expandBits(this.bars, this.getPixelsPerXDimension(), 1, this.bitIndex, 1);
            writer.writeInlineImage(this.getX(), this.getY() + height, this.getSymbolWidth(), (int) height, imageWidth, 1, imageData);
            if (this.getShowText()) {
                // The running position has passed the final inter-character space, so one
                // xDimension is taken off to get the width that ends at the last bar.
                this.drawText(writer, chars, quietZone.value - this.getXDimension() - this.getX());
            }

            if (writer.getDocument().getTag() != null) {
                writer.setGraphicsMode();
                Tag.writeEndTag(writer);
            }

        } catch (GeneratorException e) {
            throw passThrough(e);
        }
    }

    /**
     * Returns the exception unchanged so the callers can rethrow it with a throw statement.
     */
    private static GeneratorException passThrough(GeneratorException e) {
        return e;
    }

    @Override
    public float getSymbolWidth() {
        byte[] bytes;
        try {
            bytes = this.getValue().getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset that every Java platform must support, so this catch exists
            // only because the checked exception has to be handled.
            throw new GeneratorException(stringTable[2] + e);
        }

        int units = bytes.length - 1;

        for (int i = 0; i < bytes.length; ++i) {
            units += this.getCharUnits(bytes[i]);
        }

        return (float) units * this.getXDimension();
    }

    // Decodes the string table; after the first chunk, each chunk is preceded by its length character.
    static {
        // The table has four entries. Each decoding pass writes the next one through count, using
        // key 22 in the first loop and 79 in the second.
        String[] strings = new String[4]; java.util.Arrays.fill(strings, "");
        int count = 0;
        int length = "".length();
        int pos = -1;
        char chunkLength = 26;

        while (true) {
            ++pos;
            String decoded = decodeString(22, prepareChars(""));
            strings[count++] = decoded;
            pos += chunkLength;
            // A pass stops once pos runs past the end of its source; otherwise the character at
            // pos gives the next chunk's length.
            if (pos >= length) {
                break;
            }

            chunkLength = "".charAt(pos);
        }

        length = "".length();
        pos = -1;
        chunkLength = 20;

        while (true) {
            ++pos;
            String decoded = decodeString(79, prepareChars(""));
            strings[count++] = decoded;
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            chunkLength = "".charAt(pos);
        }

        // The table is assigned only after both loops finish, so getCharUnits and encodeChar see
        // the finished table.
        stringTable = strings;
    }
}
