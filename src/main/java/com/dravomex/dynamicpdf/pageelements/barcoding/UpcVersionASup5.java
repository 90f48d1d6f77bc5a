/*
 * Draws a UPC-A symbol followed by a five-digit supplement. The supplement is given separately or
 * split from the last five characters of a combined value. drawBarCode checks its length before
 * anything is drawn, lets UpcVersionA draw the main symbol, then draws the supplement bars and
 * digits to the right through inherited methods. The length-error message is built once at class
 * load by decode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup5 extends UpcVersionA {

    private String supplementalValue;

    public UpcVersionASup5(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }

    public UpcVersionASup5(String value, float x, float y, float xDimension) {
        // Splits a combined value: "03600029145212345" gives main value "036000291452" and
        // supplement "12345"; a value shorter than 5 characters makes substring throw
        // StringIndexOutOfBoundsException.
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
    }

    public UpcVersionASup5(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }

    public UpcVersionASup5(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    @Override
    public float getSymbolWidth() {
        // Widened to 160 x-dimensions because the longer supplement starts 113 x-dimensions from x
        // and extends past the main symbol's 110.
        return getXDimension() * 160.0f;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            // Checked before super.drawBarCode, so a supplement of the wrong length leaves nothing
            // on the page; a null supplement fails here with NullPointerException.
            if (supplementalValue.length() != 5) {
                throw new InvalidValueBarCodeException(invalidLengthMessage);
            }
        } catch (InvalidValueBarCodeException e) {
            throw rethrow(e);
        }
        char[] message = this.supplementalValue.toCharArray();
        super.drawBarCode(writer);
        // The supplement bars start 113 x-dimensions from x and their digits 125 x-dimensions from
        // x, further right than in the two-digit form.
        super.drawFiveDigitSupplement(writer, message, this.getX() + this.getXDimension() * 113.0f);
        super.drawFiveDigitText(writer, message, this.getX() + this.getXDimension() * 125.0f);
    }

    public String getSupplementalValue() {
        return supplementalValue;
    }

    public void setSupplementalValue(String supplementalValue) {
        // No check happens here; the five-character rule is enforced only in drawBarCode.
        this.supplementalValue = supplementalValue;
    }

    // Decodes an XOR-encoded string constant.
    private static String decode(int i, char[] charArray) {
        // Each character is XORed with a key chosen by its index modulo 7 and then with i,
        // overwriting the array in place before the string is interned.
        int length = charArray.length;
        int index = 0;

        while (length > index) {
            char toStore = charArray[index];
            switch (index % 7) {
                case 0:
                    toStore = (char) (toStore ^ 16);
                    break;
                case 1:
                    toStore = (char) (toStore ^ 100);
                    break;
                case 2:
                    toStore = (char) (toStore ^ 74);
                    break;
                case 3:
                    toStore = (char) (toStore ^ 13);
                    break;
                case 4:
                    toStore = (char) (toStore ^ 38);
                    break;
                case 5:
                    toStore = (char) (toStore ^ 61);
                    break;
                default:
                    toStore = (char) (toStore ^ 74);
                    break;
            }

            charArray[index] = (char) (toStore ^ i);
            ++index;
        }

        return new String(charArray).intern();
    }

    private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException e) {
        // Returns e unchanged so the caller can throw it directly.
        return e;
    }

    private static char[] toCharArrayPadded(String s) {
        char[] charArray = s.toCharArray();

        if (charArray.length == 1) {
            charArray[0] ^= 0x4A;
        }
        return charArray;
    }

    /**
     * Message for the supplement length check, built once at class load.
     */
    private static final String invalidLengthMessage = decode(99, toCharArrayPadded(""));

}
