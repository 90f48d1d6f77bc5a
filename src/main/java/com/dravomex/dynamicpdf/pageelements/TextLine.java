/*
 * Holds one laid-out line of a formatted text area. addWord appends words, grows the running width
 * and keeps the largest leading, ascender, descender and line gap seen. finalizeLine then fixes
 * the baseline offset from the style's leading rule, finishes the word list and recounts width,
 * spaces and characters from the word runs. calculatePlacement uses those counts to spread the
 * spare width as word or character spacing. setStyle resets the metrics from the style's font, and
 * the available width from the parent area's width less the paragraph indents.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

public class TextLine
{
    private final FormattedTextArea area;
    private boolean hardReturn;
    private boolean newParagraph;
    private boolean endParagraph;
    /**
     * Its width, less the paragraph indents, sets maximumWidth in setStyle; the word list is built
     * with area instead.
     */
    private FormattedTextArea parentArea;
    private TextElementList words;
    private float width;
    private int spaceCount;
    /**
     * Character count of the line's runs; like spaceCount, it stays 0 until finalizeLine calls
     * measureWords.
     */
    private int length;
    private float leading;
    private float ascender;
    /**
     * Kept as a positive distance, because setStyle negates the font's value.
     */
    private float descender;
    private float lineGap;
    private float maximumWidth;
    private float wordSpacing;
    private float characterSpacing;
    private float yOffset;
    private FormattedTextAreaStyle style;

    /**
     * parentArea and newParagraph are assigned before setStyle, because setStyle reads the parent
     * width and, for a new paragraph, subtracts the first-line indent. The initial flag keeps
     * setStyle from shifting yOffset by paragraph spacing.
     */
    public TextLine(FormattedTextArea area, FormattedTextArea parentArea, FormattedTextAreaStyle style, boolean newParagraph)
    {
        this.area = area;
        this.hardReturn = false;
        this.newParagraph = false;
        this.endParagraph = false;
        this.parentArea = null;
        this.words = new TextElementList(area, null);
        this.width = 0.0f;
        this.spaceCount = 0;
        this.length = 0;
        this.leading = 0.0f;
        this.ascender = 0.0f;
        this.descender = 0.0f;
        this.lineGap = 0.0f;
        this.maximumWidth = 0.0f;
        this.wordSpacing = 0.0f;
        this.characterSpacing = 0.0f;
        this.yOffset = 0.0f;
        this.parentArea = parentArea;
        this.newParagraph = newParagraph;
        this.setStyle(style, true);
        this.words = new TextElementList(area, null);
    }

    static float leadingOf(TextLine line) {
        return line.leading;
    }

    /**
     * Recomputes width, spaceCount and length as sums over every run of every word. This replaces
     * the running width from addWord, which also counted each word's spacing. The loops cover all
     * words only while getDefaultOrder() returns 0.
     */
    private void measureWords() {
        this.width = 0.0f;
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        this.spaceCount = 0;
        this.length = 0;
        final Iterator wordIterator = this.getWords().iterator();
        while (wordIterator.hasNext()) {
            final TextWord textWord = (TextWord)wordIterator.next();
            final Iterator runIterator = textWord.getRuns().iterator();
            while (runIterator.hasNext()) {
                final TextRun textRun = (TextRun)runIterator.next();
                this.width += textRun.getWidth();
                this.spaceCount += textRun.getSpaceCount();
                this.length += textRun.getLength();
                if (defaultOrder != 0) {
                    break;
                }
            }
            if (defaultOrder != 0) {
                break;
            }
        }
    }

    void setNewParagraph(final boolean newParagraph) {
        this.newParagraph = newParagraph;
    }

    /**
     * Keeps each line metric as the larger of the current value and the word's, so one large word
     * raises the whole line. Example: an ascender of 9 and a word with ascender 12 leave 12.
     */
    public void addWord(final TextWord word) {
        this.words.add(word);
        this.width += word.getWidth() + word.getSpacing();
        if (word.getLeading() > this.leading) {
            this.leading = word.getLeading();
        }
        if (word.getAscender() > this.ascender) {
            this.ascender = word.getAscender();
        }
        if (word.getDescender() > this.descender) {
            this.descender = word.getDescender();
        }
        if (word.getLineGap() > this.lineGap) {
            this.lineGap = word.getLineGap();
        }
    }

    /**
     * Must run after finalizeLine, because spaceCount and length are 0 before it. Alignment value
     * 5 also spreads a line that ends in a hard return, value 4 leaves such lines alone, and other
     * values change nothing.
     */
    public void calculatePlacement() {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        switch (this.getStyle().paragraph.align.getValue()) {
            default: {
                return;
            }
            case 5: {
                if (this.getHardReturn() || this.getLength() == 1) {
                    if (this.getLength() == 1) {
                        return;
                    }
                }
                if (this.getSpaceCount() > 0) {
                    // Spare width goes between words when the line has spaces. Example: maximum
                    // width 200, width 170 and 3 spaces give a wordSpacing of 10.
                    this.wordSpacing = (this.getMaximumWidth() - this.getWidth()) / this.getSpaceCount();
                    if (defaultOrder == 0) {
                        return;
                    }
                }
                // With no spaces the spare width goes between characters; a 1-char line has
                // already returned, so this never divides by zero.
                this.characterSpacing = (this.getMaximumWidth() - this.getWidth()) / (this.getLength() - 1);
                if (defaultOrder == 0) {
                    return;
                }
            }
            case 4: {
                if (this.getHardReturn() || this.getLength() == 1) {
                    return;
                }
                if (this.getSpaceCount() > 0) {
                    this.wordSpacing = (this.getMaximumWidth() - this.getWidth()) / this.getSpaceCount();
                    if (defaultOrder == 0) {
                        return;
                    }
                }
                this.characterSpacing = (this.getMaximumWidth() - this.getWidth()) / (this.getLength() - 1);
            }
        }
    }

    /**
     * Places the line with its top at top and returns its bottom, which is yOffset plus descender
     * and line gap. Leading type 0 puts the baseline an ascender below top, 1 enlarges the
     * ascender so the line is at least the style's leading tall, and 2 scales ascender, descender
     * and gap to sum to that leading. Other types keep yOffset at top.
     */
    public float finalizeLine(final float top) {
        final int defaultOrder = TaggablePageElement.getDefaultOrder();
        float yOffset = top;
        switch (this.style.line.leadingType.getValue()) {
            default: {
                break;
            }
            case 0: {
                yOffset += this.ascender;
                if (defaultOrder == 0) {
                    break;
                }
            }
            case 1: {
                // Example: ascender 8, descender 2, gap 0 and a style leading of 14 give an
                // ascender of 12 and a bottom 14 below top; a style leading of 9 keeps the natural
                // height of 10.
                if (this.style.line.leading > this.ascender + this.descender + this.lineGap) {
                    this.leading = this.style.line.leading;
                    this.ascender = this.leading - this.descender - this.lineGap;
                }
                yOffset += this.ascender;
                if (defaultOrder == 0) {
                    break;
                }
            }
            case 2: {
                this.leading = this.style.line.leading;
                // Example: ascender 8, descender 2, gap 0 and leading 15 give a scale of 1.5,
                // ascender 12, descender 3 and a bottom 15 below top.
                final float scale = this.leading / (this.ascender + this.descender + this.lineGap);
                this.ascender *= scale;
                this.descender *= scale;
                this.lineGap *= scale;
                yOffset += this.ascender;
                break;
            }
        }
        this.yOffset = yOffset;
        final float bottom = this.descender + this.lineGap + yOffset;
        // finish runs before measureWords, so the counts come from the finished word list.
        this.getWords().finish();
        this.measureWords();
        return bottom;
    }

    public float getAscender() {
        return this.ascender;
    }

    public float getCharacterSpacing() {
        return this.characterSpacing;
    }

    public float getDescender() {
        return this.descender;
    }

    public boolean getEndParagraph() {
        return this.endParagraph;
    }

    public boolean getHardReturn() {
        return this.hardReturn;
    }

    public float getLeading() {
        return this.leading;
    }

    public int getLength() {
        return this.length;
    }

    public float getLineGap() {
        return this.lineGap;
    }

    public float getMaximumWidth() {
        return this.maximumWidth;
    }

    public boolean getNewParagraph() {
        return this.newParagraph;
    }

    /**
     * Uses the running width, so before finalizeLine it includes the word spacing added by
     * addWord.
     */
    public float getRemainingWidth() {
        return this.maximumWidth - this.width;
    }

    public int getSpaceCount() {
        return this.spaceCount;
    }

    public FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    public float getWidth() {
        return this.width;
    }

    public float getWordSpacing() {
        return this.wordSpacing;
    }

    public TextElementList getWords() {
        return this.words;
    }

    public float getYOffset() {
        return this.yOffset;
    }

    public void setEndParagraph(final boolean endParagraph) {
        this.endParagraph = endParagraph;
    }

    public void setHardReturn(final boolean hardReturn) {
        this.hardReturn = hardReturn;
    }

    /**
     * Resets leading, ascender, descender and line gap to the new font's values at its size, which
     * drops any larger values that earlier words brought in. For a new paragraph after the first
     * call, yOffset moves by the change in spacingBefore. Example: parent width 300, indents of 20
     * left and 10 right, and a first-line indent of 15 give a maximumWidth of 255.
     */
    public void setStyle(final FormattedTextAreaStyle style, final boolean initial) {
        if (this.newParagraph && !initial) {
            this.yOffset += style.paragraph.spacingBefore - this.style.paragraph.spacingBefore;
        }
        this.style = style;
        final Font font = style.getFont();
        final float size = style.font.size;
        this.leading = font.getDefaultLeading(size);
        this.ascender = font.getAscender(size);
        this.descender = -font.getDescender(size);
        this.lineGap = font.getLineGap(size);
        this.maximumWidth = this.parentArea.getWidth() - this.style.paragraph.leftIndent - this.style.paragraph.rightIndent;
        if (this.newParagraph) {
            this.maximumWidth -= this.style.paragraph.indent;
        }
    }
}
