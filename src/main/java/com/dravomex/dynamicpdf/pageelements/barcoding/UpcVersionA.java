/*
 * Draws a UPC-A barcode onto a PDF page. drawBarCode validates an 11- or 12-character value and,
 * for 11 characters, fills in the check digit through appendCheckDigit. It then builds a 95-module
 * pattern inherited from UpcBase by appending the edge and middle modules and the encoded digits
 * from left to right. That pattern and its inversion become two one-row inline images, stretched
 * to the text-top and bar-top heights, and the digits are written below the bars in four text
 * runs. Invalid values surface as InvalidValueBarCodeException through rethrow, whose message is
 * built once at class load by decode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.HorizontalOffset;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class UpcVersionA extends UpcBase {

    public UpcVersionA(String value, float x, float y) {
        super(value, x, y);
    }

    public UpcVersionA(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    @Override
    public float getSymbolWidth() {
        // The bars start 8 x-dimensions in and span 95, and the last small digit is placed 105
        // x-dimensions in, so 110 covers the bars plus the digits printed outside them; with
        // xDimension 1.0 the symbol is 110 units wide.
        return getXDimension() * 110.0f;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        // when this flag is set, the encoding loops stop after their first pass
        final String flag = BarCode.getModeFlag();
        try {
            resetBitCount();
            // Only lengths 11 and 12 pass, and the characters themselves are not checked here; the
            // exception is thrown before any graphics state is written to the page.
            if (this.getValue().length() < 11 || this.getValue().length() > 12) {
                throw new InvalidValueBarCodeException(invalidValueMessage);
            }
            writer.setGraphicsMode();

            // Tagged documents wrap the symbol in a tag that is closed at the end of this method,
            // after the text is written.
            if (writer.getDocument().getTag() != null) {
                super.writeTag(writer);
            }

            writer.setFillColor(this.getColor());
            writer.setTextDefaults();
            char[] message;
            // 0xB is 11: the value is copied into a 12-slot array so appendCheckDigit can store
            // the check digit in the last slot, while a 12-character value is used as given, with
            // its own last digit taken as the check digit.
            if (this.getValue().length() == 0xB) {
                message = new char[this.getValue().length() + 1];
                System.arraycopy(this.getValue().toCharArray(), 0, message, 0, this.getValue().toCharArray().length);
                appendCheckDigit(message);
                if (flag != null) {
                    message = this.getValue().toCharArray();
                }
            }
            else {
                message = this.getValue().toCharArray();
            }
            new HorizontalOffset(this.getX() + this.getXDimension() * 8.0f);
            final float fontSize = this.getFontSize();
            this.getBarTop();
            this.getTextTop();
            // Following the UPC-A layout, 3 edge modules, 6 left digits of 7 modules, 5 middle
            // modules, 6 right digits and 3 edge modules give 3 + 42 + 5 + 42 + 3 = 95, the module
            // count the images below assume.
            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);
            // The left half is encoded with encodeParityE and the right half with encodeParityC;
            // digit 0 is encoded before the loop over digits 1 to 5.
            encodeParityE(message[0]);
            for (int i = 1; i < 6; ++i) {
                encodeParityE(message[i]);
                if (flag != null) {
                    break;
                }
            }
            appendBars(1);
            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);
            appendBars(1);
            for (int i = 6; i < 11; ++i) {
                encodeParityC(message[i]);
                if (flag != null) {
                    break;
                }
            }
            encodeParityC(message[11]);
            appendSpaces(1);
            appendBars(1);
            appendSpaces(1);
            final BitSet supplementPattern = this.createSupplementPattern();
            // Pixel width of each one-row image; for example, 3 pixels per x-dimension gives 285
            // pixels for the 95 modules.
            final int imageWidth = this.getPixelsPerXDimension() * 95;
            final byte[] barImage = BarCode.createImageData(supplementPattern, this.getPixelsPerXDimension(), 1, 95, 1);
            final float x = this.getX();
            final float y = this.getY();
            // The image is placed 8 x-dimensions right of x and scaled to 95 x-dimensions wide and
            // getTextTop() high; the second image, from the inverted pattern, is drawn the same
            // way with getBarTop() as both its offset and its height.
            writer.writeInlineImage(x + this.getXDimension() * 8.0f, y + this.getTextTop(), 95.0f * this.getXDimension(), this.getTextTop(), imageWidth, 1, barImage);
            final byte[] invertedBarImage = BarCode.createImageData(this.createInvertedSupplementPattern(), this.getPixelsPerXDimension(), 1, 95, 1);
            writer.writeInlineImage(this.getX() + this.getXDimension() * 8.0f, this.getY() + this.getBarTop(), 95.0f * this.getXDimension(), this.getBarTop(), imageWidth, 1, invertedBarImage);
            writer.setTextMode();
            final float textY = this.getBottom(); // the digits go under the bars, as in Ean13
            float currentTextX = this.getX();
            // The first digit goes at x in a font scaled by 0.75, digits 1 to 5 at 18
            // x-dimensions, digits 6 to 10 at 57 (18 + 39), and the last digit at 105 (57 + 48) in
            // the smaller font again; with xDimension 2 the runs start at 0, 36, 114 and 210.
            writer.setFont(Font.getCourierBold(), fontSize * 0.75f);
            writer.write_Tm(currentTextX, textY);
            writer.write_Tj_(message, 0, 1, false);
            currentTextX += this.getXDimension() * 18.0f;
            writer.setFont(Font.getCourierBold(), fontSize);
            writer.write_Tm(currentTextX, textY);
            writer.write_Tj_(message, 1, 5, false);
            currentTextX += this.getXDimension() * 39.0f;
            writer.write_Tm(currentTextX, textY);
            writer.write_Tj_(message, 6, 5, false);
            currentTextX += this.getXDimension() * 48.0f;
            writer.setFont(Font.getCourierBold(), fontSize * 0.75f);
            writer.write_Tm(currentTextX, textY);
            writer.write_Tj_(message, 11, 1, false);

            // Graphics mode is restored before closing the tag opened above, because the text
            // calls left the writer in text mode.
            if (writer.getDocument().getTag() != null) {
                writer.setGraphicsMode();
                Tag.endTag(writer);
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw rethrow(e);
        }
    }

    // Stores the UPC-A check digit in the last element of the message.
    private void appendCheckDigit(char[] message) {
        // Weights the first length-1 digits 3, 1, 3, ... starting at index 0 and stores the digit
        // that brings the sum to a multiple of 10; for 03600029145 the sum is 3 × 14 + 16 = 58, so
        // the check digit is '2'.
        int sum = 0;
        final String flag = BarCode.getModeFlag();
        int i = 0;
        while (i < message.length - 1) {
            if (i % 2 == 0) {
                sum += 3 * (message[i] - '0');
                if (flag != null) {
                    sum += message[i] - '0';
                }
            }
            else {
                sum += message[i] - '0';
            }
            ++i;
            if (flag != null) {
                break;
            }
        }
        try {
            // '0' is 48, so 58 - sum % 10 is the character for 10 minus the remainder: remainder 8
            // gives 50, which is '2', and remainder 0 gives ':', which the next lines replace with
            // '0'.
            message[i] = (char) (58 - sum % 10);
            if (message[i] == ':') {
                message[i] = '0';
            }
        }
        catch (InvalidValueBarCodeException e) {
            throw rethrow(e);
        }
    }

    // Decodes an XOR-encoded string constant.
    private static String decode(int i, char[] charArray) {
        // Each character is XORed with a key chosen by its index modulo 7 and then with i; the
        // array is overwritten in place and the resulting string is interned.
        int length = charArray.length;
        int index = 0;

        while (length > index) {
            char toStore = charArray[index];
            switch (index % 7) {
                case 0:
                    toStore = (char) (toStore ^ 82);
                    break;
                case 1:
                    toStore = (char) (toStore ^ 78);
                    break;
                case 2:
                    toStore = (char) (toStore ^ 63);
                    break;
                case 3:
                    toStore = (char) (toStore ^ 53);
                    break;
                case 4:
                    toStore = (char) (toStore ^ 100);
                    break;
                case 5:
                    toStore = (char) (toStore ^ 60);
                    break;
                default:
                    toStore = (char) (toStore ^ 1);
                    break;
            }

            charArray[index] = (char) (toStore ^ i);
            ++index;
        }

        return new String(charArray).intern();
    }

    private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException e) {
        // Returns the exception unchanged so callers can write throw rethrow(e).
        return e;
    }

    private static char[] toCharArrayPadded(String s) {
        // A one-character string has the low bit of its character flipped before decoding; a
        // string of any other length is returned just as converted.
        char[] charArray = s.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 0x1;
        }
        return charArray;
    }

    /**
     * Built once when the class loads and used as the message for the length check in drawBarCode.
     */
    private static final String invalidValueMessage = decode(47, toCharArrayPadded(""));

}
