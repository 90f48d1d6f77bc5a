/*
 * Holds the numbering settings for one label: a start number, a level, a numbering type and a
 * label style. The three constructors differ only in how the type and style are supplied. The
 * first fills in NumberingType.NONE and LabelStyle.DEFAULT. The second maps a single character
 * code through parseNumberingType. The third takes both values directly.
 */
package com.dravomex.dynamicpdf.pageelements;

class NumberingLabel
{
    int startNumber;
    int level;
    NumberingType numberingType;
    LabelStyle labelStyle;
    
    NumberingLabel(final int startNumber, final int level) {
        this.startNumber = startNumber;
        this.level = level;
        this.numberingType = NumberingType.NONE;
        this.labelStyle = LabelStyle.DEFAULT;
    }
    
    NumberingLabel(final int startNumber, final int level, final char c, final LabelStyle labelStyle) {
        this.startNumber = startNumber;
        this.level = level;
        this.numberingType = parseNumberingType(c);
        this.labelStyle = labelStyle;
    }
    
    NumberingLabel(final int startNumber, final int level, final NumberingType numberingType, final LabelStyle labelStyle) {
        this.startNumber = startNumber;
        this.level = level;
        this.numberingType = numberingType;
        this.labelStyle = labelStyle;
    }
    
    /**
     * Maps a one-character code to a numbering type, with case picking upper or lower case: '1' is
     * numeric, 'A'/'a' alphabetic, 'B'/'b' shortened alphabetic, 'I'/'i' Roman. Any other
     * character, such as 'x', falls back to NUMERIC, so this never yields NONE.
     */
    private static NumberingType parseNumberingType(final char c) {
        NumberingType numberingType;
        switch (c) {
            case '1': {
                numberingType = NumberingType.NUMERIC;
                break;
            }
            case 'A': {
                numberingType = NumberingType.ALPHABETIC_UPPER_CASE;
                break;
            }
            case 'B': {
                numberingType = NumberingType.SHORTENED_ALPHABETIC_UPPER_CASE;
                break;
            }
            case 'I': {
                numberingType = NumberingType.ROMAN_UPPER_CASE;
                break;
            }
            case 'a': {
                numberingType = NumberingType.ALPHABETIC_LOWER_CASE;
                break;
            }
            case 'b': {
                numberingType = NumberingType.SHORTENED_ALPHABETIC_LOWER_CASE;
                break;
            }
            case 'i': {
                numberingType = NumberingType.ROMAN_LOWER_CASE;
                break;
            }
            default: {
                numberingType = NumberingType.NUMERIC;
                break;
            }
        }
        return numberingType;
    }
}
