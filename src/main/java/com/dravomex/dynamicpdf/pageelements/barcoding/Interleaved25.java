/*
 * Encodes a digit string as an Interleaved 2 of 5 symbol and draws it as one inline image row of
 * modules, optionally with the digits as text. drawBarCode pads the value, writes the start
 * pattern, encodes each digit pair and writes the stop pattern. A move method records a pending
 * bar's width and advances the offset, and writeGuard or writeSeparator then flushes that bar into
 * barPattern followed by a wide or narrow space.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Represents an Interleaved 2 of 5 barcode
 */
public class Interleaved25 extends TextBarCode{

    /**
     * One bit per module: set bits are bars and cleared bits are spaces. barIndex is the next bit
     * to write.
     */
    private BitSet barPattern;
    private int barIndex = 0;
    private boolean atStart = true;
    /**
     * Offset after the last flush; if it is unchanged, no bar is pending.
     */
    private float lastEdge = 0;
    private float barUnits = 0;
    // the 2 of 5 widths of the digits 0-9 (5 elements, 1 = wide) in every second bit, so a pair interleaves as 2 * a + b
    private static int [] digitValues = new int[] {0x014, 0x101, 0x041, 0x140, 0x011, 0x110, 0x050, 0x005, 0x104, 0x044};

    /**
     * Built once at class load by decodeString.
     */
    private static final String invalidPairMessage = decodeString(125, toXorChars(""));

    public Interleaved25(String value, float x, float y, float height) {
        super(value, x, y, height, 1F);
    }

    public Interleaved25(String value, float x, float y, float height, boolean showText) {
        super(value, x, y, height, 1F, showText);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension) {
        super(value, x, y, height, xDimension);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension,
            boolean showText) {
        super(value, x, y, height, xDimension, showText);
    }

    public Interleaved25(String value, float x, float y, float height, Font font, float fontSize)
    {
        super(value, x, y, height, 1F, true, font, fontSize);
    }

    public Interleaved25(String value, float x, float y, float height, float xDimension, Font font, float fontSize)
    {
      super(value, x, y, height, xDimension, true, font, fontSize);
    }

    /**
     * Records a pending wide bar; its bits are written by the next flush.
     */
    private void moveWide(FloatHolder offSet){
        offSet.value += getXDimension() * 3;
        barUnits = 3;
    }
    private void moveNarrow(FloatHolder offSet){
        offSet.value += getXDimension();
        barUnits = 1;
    }
    /**
     * Flushes the pending bar and then a three-module space, so a pending narrow bar adds bits
     * 1,0,0,0. The first call writes only the space.
     */
    private void writeGuard(FloatHolder offSet){
        if(atStart){
            for(int i=0; i < 3; i++)
            {
                barPattern.set(barIndex, false);
                barIndex = barIndex + 1;
            }

            offSet.value = offSet.value + getXDimension() * 3;
            lastEdge = offSet.value;
            atStart = false;
            return;
        }
        // No bar is pending, so nothing is written, not even the space.
        if (offSet.value == lastEdge) {
            return;
        }
        for (int i = 0; i < barUnits; i++) {
            barPattern.set(barIndex, true);
            barIndex += 1;
        }
        for (int i = 0; i < 3; i++) {
            barPattern.set(barIndex, false);
            barIndex += 1;
        }
        offSet.value += getXDimension() * 3;
        lastEdge = offSet.value;
    }

    private void writeSeparator(FloatHolder offSet){

        if (atStart) {
            barPattern.set(barIndex, false);
            barIndex += 1;
            offSet.value += getXDimension();
            lastEdge = offSet.value;
            atStart = false;
            return;
        }

        if (offSet.value != lastEdge) {
            for (int i = 0; i < barUnits; i++) {
                barPattern.set(barIndex, true);
                barIndex += 1;
            }
            barPattern.set(barIndex, false);
            barIndex += 1;
            offSet.value += getXDimension();
            lastEdge = offSet.value;
            return;
        }
    }

    /**
     * Each step flushes the pending bar with a space sized by the first digit's bit, then sizes
     * the next bar by the second digit's bit.
     */
    private void encodePair(FloatHolder offSet, byte party, byte partyBroadcaster){

        // A character below '0' gives a negative digit, which passes here and fails at the array
        // lookup.
        if ((party > 9) || (partyBroadcaster > 9)) {
            throw new InvalidValueBarCodeException(invalidPairMessage);
        }

        // For digits 1 and 2, 0x202 + 0x041 = 0x243, with bits 9, 6, 1 and 0 set. The steps give:
        // wide space and narrow bar, narrow space and wide bar, two narrow steps, then wide space
        // and wide bar.
        int pairIndex = (digitValues[party] * 2) + digitValues[partyBroadcaster];
        // each step consumes two bits: one selects the bar, the next the following move
        for (int i = 512; i > 1; i /= 4) {
            if ((pairIndex & i) == i) {
                writeGuard(offSet);
            } else {
                writeSeparator(offSet);
            }
            int nextBit = i / 2;
            if ((pairIndex & nextBit) == nextBit) {
                moveWide(offSet);
            } else {
                moveNarrow(offSet);
            }
        }

    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
    	// State is reset on each draw so the element can be drawn again.
    	barIndex = 0;
        pageWriter.setGraphicsMode();
        if(pageWriter.getDocument().getTag() != null)
        	super.beginTaggedContent(pageWriter);
        pageWriter.setFillColor(getColor());
        char[] characters;
        // An odd-length value gets a leading '0', so "123" becomes "0123", matching the pair count
        // in getSymbolWidth.
        if (getValue().length() % 2 == 0) {
            characters = getValue().toCharArray();
        } else {
            characters = new char[getValue().length() + 1];
            characters[0] = '0';
            System.arraycopy(getValue().toCharArray(), 0, characters, 1, getValue().length());
        }

        FloatHolder offSet = new FloatHolder(getX());
        float height = getHeight();
        if (getShowText()) {
            height -= getFontSize();
        }

        barPattern = new BitSet((int) getSymbolWidth() * (int) height);
        atStart = true;
        float symbolWidth = getSymbolWidth();
        // Start: a space, a narrow bar and a narrow space, with a narrow bar left pending.
        writeSeparator(offSet);
        moveNarrow(offSet);
        writeSeparator(offSet);
        moveNarrow(offSet);
        for (int i = 0; i < characters.length; i += 2) {
            encodePair(offSet, (byte) (characters[i] - '0'), (byte) (characters[i + 1] - '0'));
        }
        // Stop: the pending bar with a wide space, then a narrow bar and a narrow space.
        writeGuard(offSet);
        moveNarrow(offSet);
        writeSeparator(offSet);
        // barIndex now holds the module count, for example 45 for "1234".
        int pixelWidth = barIndex * getPixelsPerXDimension();
        byte[] pattern = BarCode.toImageBytes(barPattern, getPixelsPerXDimension(), 1, barIndex, 1);

        pageWriter.writeInlineImage(getX(), getY() + height, symbolWidth, height, pixelWidth, 1, pattern);

        if (getShowText()) {
            // offSet advanced one x dimension per module, so this equals the symbol width.
            drawText(pageWriter, characters, offSet.value - getX());
        }
        
    	// drawText left the writer in text mode, so graphics mode is restored before the tagged
    	// content is ended.
    	if(pageWriter.getDocument().getTag() != null) {
    		pageWriter.setGraphicsMode();
    		getTag();
    		Tag.endTaggedContent(pageWriter);
    	}
    }

    /**
     * Alignment value 0 places the text at the left, 1 centres it, and any other value places it
     * at the right, all measured against expectedWidth.
     */
    private void drawText(PageWriter pageWriter, char[] characters, float expectedWidth) {
        pageWriter.setTextMode();
        pageWriter.setTextDefaults();
        pageWriter.setFont(getFont(), getFontSize());
        pageWriter.setFillColor(getTextColor());
        switch (getTextAlign().getValue()) {
            case 0:
                pageWriter.write_Tm(getX(),getY() + getHeight());
                break;
            case 1:
                float halfSpace =
                (expectedWidth - getFont().getTextWidth(characters, getFontSize())) / 2.0F;
                pageWriter.write_Tm(getX() + halfSpace, getY() + getHeight());
                break;
            default:
                pageWriter.write_Tm(
                        (getX() +
                                expectedWidth) -
                        getFont().getTextWidth(characters, getFontSize()),
                        getY() + getHeight());
                break;
        }
        pageWriter.write_Tj_(characters, false);
    }

    @Override
    public float getSymbolWidth() {
        // A digit has two wide and three narrow elements, which is 9 modules, so a pair's bars and
        // spaces take 18; start and stop add 9. For example, "123" gives 2 pairs and 45 modules.
        int totalPairs = (getValue().length() + 1) / 2;
        int totalModules = totalPairs * 18 + 9;

        return getXDimension() * totalModules;
    }

    /**
     * XORs each character in place with a key that repeats every seven positions and then with
     * seed, and returns the interned result.
     */
    private static String decodeString(int seed, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            char c = data[i];
            switch (i % 7) {
                case 0:
                    c = (char) (c ^ 110);
                    break;
                case 1:
                    c = (char) (c ^ 29);
                    break;
                case 2:
                    c = (char) (c ^ 42);
                    break;
                case 3:
                    c = (char) (c ^ 26);
                    break;
                case 4:
                    c = (char) (c ^ 115);
                    break;
                case 5:
                    c = (char) (c ^ 19);
                    break;
                default:
                    c = (char) (c ^ 105);
                    break;
            }
            data[i] = (char) (c ^ seed);
        }
        return new String(data).intern();
    }

    
    /**
     * Only a one-character string has its character XORed with 0x69 first.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x69;
        }
        return chars;
    }
}
