/*
 * Turns a page-numbering pattern into label text. The constructor scans the char pattern once and
 * splits it into NumberingLabel parts. Each part copies a literal run of the pattern and may then
 * stand for a %%CP%%, %%TP%%, %%SP%% or %%ST%% number, bare or with one format char as in
 * %%CP(i)%%, or for a %%PR%% section prefix. format walks the parts in order, appends each literal
 * run and then the part's number or prefix to a char buffer, and reports the used length through a
 * ReadCursor. The pattern and parts stay fixed after construction, and length only grows, when
 * format meets a number wider than its estimate.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.NumberFormatter;
import com.dravomex.dynamicpdf.ReadCursor;

import java.util.ArrayList;

class PageNumberingFormatter
{
    /**
     * Parts in pattern order. For each part, startNumber and level are the offset and char count
     * of the literal run copied before it, and labelStyle and numberingType pick the number or
     * prefix written after it.
     */
    private ArrayList parts;
    /**
     * Set only by an ST token, bare or bracketed; CP, TP, SP and PR tokens leave it false.
     */
    private boolean hasSection;
    /**
     * Count of PR tokens; format reserves the section prefix length once per token in its first
     * buffer.
     */
    private int pageRefCount;
    /**
     * Replaced with a new NumberFormatter for every number part that format writes; nothing reads
     * the previous one.
     */
    private NumberFormatter numberer;
    private final PageNumberingLabel label;
    private char[] pattern;
    private int length;

    /**
     * index always points at the second char of a candidate %% pair, so the scan starts at 1, and
     * start marks where the current literal run begins. A recognised token closes the run before
     * its opening %% and moves start past the token. An unrecognised %% leaves start alone, so
     * those chars stay literal text.
     */
    PageNumberingFormatter(final PageNumberingLabel label, final char[] pattern) {
        this.label = label;
        int start = 0;
        this.parts = new ArrayList();
        this.length = 0;
        this.hasSection = false;
        this.pageRefCount = 0;
        this.numberer = null;
        this.pattern = pattern;
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        int index = 1;
        // Splits the pattern into literal runs and %%..%% tokens
        while (index < this.pattern.length) {
            token: {
                if (this.pattern[index] == '%' && this.pattern[index - 1] == '%') {
                    marker: {
                        // Three '%' in a row end the literal run after the first '%', drop the
                        // second, and start a new run at the third. Example: '%%%x' yields the
                        // parts '%' and '%x', so the output is '%%x'.
                        if (index + 1 < this.pattern.length && this.pattern[index + 1] == '%') {
                            this.parts.add(new NumberingLabel(start, index - start));
                            index++;
                            if (defaultOrder == 0) {
                                break marker;
                            }
                            start = index;
                        }
                        if (index + 4 < this.pattern.length && this.pattern[index + 1] == 'C' && this.pattern[index + 2] == 'P') {
                            if (this.pattern[index + 3] == '%' && this.pattern[index + 4] == '%') {
                                // The length index - start - 1 leaves out the opening %%. Example:
                                // in 'Page %%CP%%', start is 0 and index is 6, so the literal is
                                // the 5 chars 'Page ', and index moves to 11, just past the
                                // closing %%.
                                this.parts.add(new NumberingLabel(start, index - start - 1, NumberingType.NUMERIC, LabelStyle.CURRENT_PAGE));
                                index += 5;
                                if (defaultOrder == 0) {
                                    break marker;
                                }
                                start = index;
                            }
                            // Bracketed form %%CP(x)%%: the single char x becomes the numbering
                            // type and goes to addLengthFor, and index skips the eight chars after
                            // the opening %%. If the brackets or the closing %% do not match, the
                            // token is abandoned and its chars stay in the literal run.
                            if (this.pattern[index + 3] != '(' || this.pattern[index + 5] != ')' || this.pattern[index + 6] != '%' || this.pattern[index + 7] != '%') {
                                break token;
                            }
                            this.parts.add(new NumberingLabel(start, index - start - 1, this.pattern[index + 4], LabelStyle.CURRENT_PAGE));
                            this.addLengthFor(this.pattern[index + 4]);
                            index += 8;
                            if (defaultOrder == 0) {
                                break marker;
                            }
                            start = index;
                        }
                        // TP is matched the same way as CP but yields TOTAL_PAGES parts.
                        if (index + 4 < this.pattern.length && this.pattern[index + 1] == 'T' && this.pattern[index + 2] == 'P') {
                            if (this.pattern[index + 3] == '%' && this.pattern[index + 4] == '%') {
                                this.parts.add(new NumberingLabel(start, index - start - 1, NumberingType.NUMERIC, LabelStyle.TOTAL_PAGES));
                                index += 5;
                                if (defaultOrder == 0) {
                                    break marker;
                                }
                                start = index;
                            }
                            if (this.pattern[index + 3] != '(' || this.pattern[index + 5] != ')' || this.pattern[index + 6] != '%' || this.pattern[index + 7] != '%') {
                                break token;
                            }
                            this.parts.add(new NumberingLabel(start, index - start - 1, this.pattern[index + 4], LabelStyle.TOTAL_PAGES));
                            this.addLengthFor(this.pattern[index + 4]);
                            index += 8;
                            if (defaultOrder == 0) {
                                break marker;
                            }
                            start = index;
                        }
                        // Bare SP and ST tokens get NumberingType.NONE, whereas bare CP and TP get
                        // NUMERIC.
                        if (index + 4 < this.pattern.length && this.pattern[index + 2] == 'P' && this.pattern[index + 1] == 'S') {
                            if (this.pattern[index + 3] == '%' && this.pattern[index + 4] == '%') {
                                this.parts.add(new NumberingLabel(start, index - start - 1, NumberingType.NONE, LabelStyle.SECTION_PAGE));
                                index += 5;
                                if (defaultOrder == 0) {
                                    break marker;
                                }
                                start = index;
                            }
                            if (this.pattern[index + 3] != '(' || this.pattern[index + 5] != ')' || this.pattern[index + 6] != '%' || this.pattern[index + 7] != '%') {
                                break token;
                            }
                            this.parts.add(new NumberingLabel(start, index - start - 1, this.pattern[index + 4], LabelStyle.SECTION_PAGE));
                            this.addLengthFor(this.pattern[index + 4]);
                            index += 8;
                            if (defaultOrder == 0) {
                                break marker;
                            }
                            start = index;
                        }
                        if (index + 4 < this.pattern.length && this.pattern[index + 2] == 'T' && this.pattern[index + 1] == 'S') {
                            if (this.pattern[index + 3] == '%' && this.pattern[index + 4] == '%') {
                                this.parts.add(new NumberingLabel(start, index - start - 1, NumberingType.NONE, LabelStyle.SECTION_TOTAL));
                                index += 5;
                                this.hasSection = true;
                                if (defaultOrder == 0) {
                                    break marker;
                                }
                                start = index;
                            }
                            if (this.pattern[index + 3] != '(' || this.pattern[index + 5] != ')' || this.pattern[index + 6] != '%' || this.pattern[index + 7] != '%') {
                                break token;
                            }
                            this.parts.add(new NumberingLabel(start, index - start - 1, this.pattern[index + 4], LabelStyle.SECTION_TOTAL));
                            this.addLengthFor(this.pattern[index + 4]);
                            index += 8;
                            this.hasSection = true;
                            if (defaultOrder == 0) {
                                break marker;
                            }
                            start = index;
                        }
                        // PR has only the bare %%PR%% form; anything else after %% here ends the
                        // match and leaves the chars as literal text.
                        if (index + 4 >= this.pattern.length || this.pattern[index + 1] != 'P' || this.pattern[index + 2] != 'R' || this.pattern[index + 3] != '%' || this.pattern[index + 4] != '%') {
                            break token;
                        }
                        this.parts.add(new NumberingLabel(start, index - start - 1, NumberingType.NONE, LabelStyle.PREFIX));
                        index += 5;
                        ++this.pageRefCount;
                    }
                    // Every recognised token ends here, so the next literal run starts right after
                    // it, and ++index moves to the first place a new %% pair could end.
                    start = index;
                }
            }
            ++index;
            // The scan runs over the whole pattern only while getDefaultOrder() returns 0; any
            // other value stops it after this pass.
            if (defaultOrder != 0) {
                break;
            }
        }
        // Whatever follows the last token, or the whole pattern when no token matched, becomes a
        // final literal part, with index - start covering the rest of the pattern.
        if (start < this.pattern.length) {
            this.parts.add(new NumberingLabel(start, index - start));
        }
        // The estimate counts the full pattern length, token chars included, on top of any extra
        // from addLengthFor.
        this.length += this.pattern.length;
    }

    /**
     * Maps a section's NumberingStyle value to a NumberingType: 1 and 2 give lower and upper case
     * alphabetic, 3 and 4 give lower and upper case roman, and any other value, 0 included, gives
     * NUMERIC.
     */
    private NumberingType toNumberingType(final NumberingStyle numberingStyle) {
        switch (numberingStyle.getValue()) {
            default: {
                return NumberingType.NUMERIC;
            }
            case 1: {
                return NumberingType.ALPHABETIC_LOWER_CASE;
            }
            case 2: {
                return NumberingType.ALPHABETIC_UPPER_CASE;
            }
            case 3: {
                return NumberingType.ROMAN_LOWER_CASE;
            }
            case 4: {
                return NumberingType.ROMAN_UPPER_CASE;
            }
        }
    }

    /**
     * Adds buffer room for a bracketed token's format char. Traced with getDefaultOrder()
     * returning 0: 'A' and 'a' add 2, 'I' and 'i' add 6, and any other char adds nothing. The
     * lowerRoman label and the shared tail let 'a' and 'i' reach the same additions as their upper
     * case forms.
     */
    private void addLengthFor(final char c) {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        lowerRoman: {
            switch (c) {
                case 'A': {
                    this.length += 2;
                    if (defaultOrder == 0) {
                        return;
                    }
                    break;
                }
                case 'I': {
                    this.length += 6;
                    return;
                }
                case 'a': {
                    break;
                }
                case 'i': {
                    break lowerRoman;
                }
                default: {
                    return;
                }
            }
            this.length += 2;
            if (defaultOrder == 0) {
                return;
            }
        }
        this.length += 6;
        if (defaultOrder == 0) {
            return;
        }
        this.length += 6;
    }

    /**
     * Returns buffer itself when it already holds needed chars; otherwise returns a new array of
     * exactly needed length with the old contents copied to its front, so callers must keep the
     * returned array.
     */
    private static char[] ensureRoom(final char[] buffer, final int needed) {
        if (needed <= buffer.length) {
            return buffer;
        }
        final char[] grown = new char[needed];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        return grown;
    }

    /**
     * Static accessor for another formatter's hasSection flag; it gives the same value as
     * hasSection().
     */
    static boolean hasSectionOf(final PageNumberingFormatter pageNumberingFormatter) {
        return pageNumberingFormatter.hasSection;
    }

    boolean hasSection() {
        return this.hasSection;
    }

    /**
     * Passes pageTotal as the section page total, so parts with style value 3 print the document
     * total.
     */
    char[] format(final Section section, final ReadCursor readCursor, final int pageNumber, final int pageTotal, final int sectionPageNumber) {
        return this.format(section, readCursor, pageNumber, pageTotal, sectionPageNumber, pageTotal);
    }

    /**
     * Writes the label for one page. Each part first copies its literal run, then appends by style
     * value: 0 pageNumber, 1 pageTotal, 2 sectionPageNumber and 3 sectionPageTotal, each through a
     * new NumberFormatter, or 4 the section prefix when section is non-null. Parts with any other
     * value add only their text. The returned array may be longer than the label.
     */
    char[] format(final Section section, final ReadCursor readCursor, final int pageNumber, final int pageTotal, final int sectionPageNumber, final int sectionPageTotal) {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        // The first buffer is the length estimate plus one copy of the section prefix per PR
        // token. Example: an estimate of 21, prefix 'A-' and one PR token give 23.
        char[] buffer = new char[this.length + ((section != null) ? (section.getPrefix().length() * this.pageRefCount) : 0)];
        int position = 0;
        final int size = this.parts.size();
        int i = 0;
        while (i < size) {
            final NumberingLabel numberingLabel = (NumberingLabel)this.parts.get(i);
            // The literal run is written before the number, so the number lands right after its
            // leading text.
            buffer = ensureRoom(buffer, position + numberingLabel.level);
            System.arraycopy(this.pattern, numberingLabel.startNumber, buffer, position, numberingLabel.level);
            position += numberingLabel.level;
            char[] number = null;
            switch (numberingLabel.labelStyle.getValue()) {
                case 0: {
                    this.numberer = new NumberFormatter(numberingLabel.numberingType);
                    number = this.numberer.getNumber(pageNumber);
                    break;
                }
                case 1: {
                    this.numberer = new NumberFormatter(numberingLabel.numberingType);
                    number = this.numberer.getNumber(pageTotal);
                    break;
                }
                case 2: {
                    NumberingType numberingType = numberingLabel.numberingType;
                    // Type 7 takes the numbering style of the section
                    if (numberingType.getValue() == 7) {
                        // With no section, a type-7 part falls back to NUMERIC.
                        if (section == null) {
                            numberingType = NumberingType.NUMERIC;
                            if (defaultOrder != 0) {
                                numberingType = this.toNumberingType(section.getNumberingStyle());
                            }
                        }
                        else {
                            numberingType = this.toNumberingType(section.getNumberingStyle());
                        }
                    }
                    this.numberer = new NumberFormatter(numberingType);
                    number = this.numberer.getNumber(sectionPageNumber);
                    break;
                }
                // Picks the numbering type the same way as the section page case, then formats
                // sectionPageTotal.
                case 3: {
                    NumberingType numberingType2 = numberingLabel.numberingType;
                    if (numberingType2.getValue() == 7) {
                        if (section == null) {
                            numberingType2 = NumberingType.NUMERIC;
                            if (defaultOrder != 0) {
                                numberingType2 = this.toNumberingType(section.getNumberingStyle());
                            }
                        }
                        else {
                            numberingType2 = this.toNumberingType(section.getNumberingStyle());
                        }
                    }
                    this.numberer = new NumberFormatter(numberingType2);
                    number = this.numberer.getNumber(sectionPageTotal);
                    break;
                }
                case 4: {
                    if (section != null) {
                        // The prefix text is copied as it is and no number follows it; with a null
                        // section the part writes nothing beyond its literal run.
                        final char[] prefix = section.getPrefix().toCharArray();
                        buffer = ensureRoom(buffer, position + prefix.length);
                        System.arraycopy(prefix, 0, buffer, position, prefix.length);
                        position += prefix.length;
                    }
                    break;
                }
            }
            char[] target;
            if (number != null) {
                // A number that overruns the buffer gets a new array of exactly the needed size.
                // length is raised to that size, so later format calls on this formatter start
                // with room for it.
                if (number.length + position > buffer.length) {
                    final char[] grown = new char[number.length + position];
                    System.arraycopy(buffer, 0, grown, 0, buffer.length);
                    this.length = grown.length;
                    target = grown;
                }
                else {
                    target = buffer;
                }
                System.arraycopy(number, 0, target, position, number.length);
                position += number.length;
                buffer = target;
            }
            ++i;
            if (defaultOrder != 0) {
                break;
            }
        }
        // position is the count of chars written; callers must read it from readCursor.value
        // because the buffer can have unused room at its end.
        readCursor.value = position;
        return buffer;
    }
}
