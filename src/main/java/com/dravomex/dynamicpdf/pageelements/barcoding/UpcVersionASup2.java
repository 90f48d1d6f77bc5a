/*
 * Draws a UPC-A symbol followed by a two-digit supplement. The supplement is given separately or
 * split from the last two characters of a combined value. drawBarCode checks its length, lets
 * UpcVersionA draw the main symbol, then draws the supplement bars and digits to the right through
 * methods inherited from the base classes. The length-error message is built once at class load by
 * decode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup2 extends UpcVersionA {

    private String supplementalValue;

    public UpcVersionASup2(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }

    public UpcVersionASup2(String value, float x, float y, float xDimension) {
        // Splits a combined value: "03600029145212" gives main value "036000291452" and supplement
        // "12"; a value shorter than 2 characters makes substring throw
        // StringIndexOutOfBoundsException before any field is set.
        this(value.substring(0, value.length() - 2), value.substring(value.length() - 2), x, y, xDimension);
    }

    public UpcVersionASup2(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }

    public UpcVersionASup2(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    @Override
    public float getSymbolWidth() {
        // Widened from 110 to 133 x-dimensions because the supplement bars start 113 x-dimensions
        // from x.
        return getXDimension() * 133.0f;
    }

    @Override
    protected void drawBarCode(PageWriter writer) {
        try {
            // Checked before super.drawBarCode, so a supplement of the wrong length leaves nothing
            // on the page; a null supplement fails here with NullPointerException.
            if (supplementalValue.length() != 2) {
                throw new InvalidValueBarCodeException(invalidLengthMessage);
            }
        } catch (InvalidValueBarCodeException e) {
            throw rethrow(e);
        }
        char[] message = this.supplementalValue.toCharArray();
        super.drawBarCode(writer);
        // The supplement bars start 113 x-dimensions from x and their digits 120 x-dimensions from
        // x.
        super.drawTwoDigitSupplement(writer, message, this.getX() + this.getXDimension() * 113.0f);
        super.drawTwoDigitText(writer, message, this.getX() + this.getXDimension() * 120.0f);
    }

    public String getSupplementalValue() {
        return supplementalValue;
    }

    public void setSupplementalValue(String supplementalValue) {
        // No check happens here; the length is checked only when the barcode is drawn.
        this.supplementalValue = supplementalValue;
    }

    // Decodes an XOR-encoded string constant.
    private static String decode(int i, char[] charArray) {
        // Uses the same scheme as UpcVersionA with this class's own keys: XOR by a key chosen by
        // index modulo 7, then by i, overwriting the array in place.
        int length = charArray.length;
        int index = 0;

        while (length > index) {
            char toStore = charArray[index];
            switch (index % 7) {
                case 0:
                    toStore = (char) (toStore ^ 6);
                    break;
                case 1:
                    toStore = (char) (toStore ^ 55);
                    break;
                case 2:
                    toStore = (char) (toStore ^ 1);
                    break;
                case 3:
                    toStore = (char) (toStore ^ 96);
                    break;
                case 4:
                    toStore = (char) (toStore ^ 30);
                    break;
                case 5:
                    toStore = (char) (toStore ^ 127);
                    break;
                default:
                    toStore = (char) (toStore ^ 5);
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
            charArray[0] ^= 0x5;
        }
        return charArray;
    }

    /**
     * Message for the supplement length check, built once at class load.
     */
    private static final String invalidLengthMessage = decode(42, toCharArrayPadded(""));
}
