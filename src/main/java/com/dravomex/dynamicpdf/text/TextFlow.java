/*
 * Wraps a character array into TextLine entries and writes them out as PDF text operators.
 * Wrapping runs through calculateLines, which alternates skipWhitespace and scanWord over a shared
 * cursor. Both update the pending and current-line counters, held in font units, and
 * addWrappedLine, addParagraphLine and finishLines commit finished lines to the list. Drawing goes
 * through the draw overloads: they set the rendering mode, colours and font, then pick a
 * per-alignment writer that places each line with write_Tm and emits its characters through one of
 * four TJ-array writers. Measuring and writing all read the kerningValues array, which
 * getKerningValues builds lazily and setTextArray clears. The kerning flag also chooses whether
 * each line is walked forward or from its last character backward.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Wraps text into lines, applying kerning and the line
 * breaking rules for CJK characters and punctuation.
 */
public class TextFlow extends TextLineList
{
    // Instance Fields
    private static boolean defaultKerning = true;
    /**
     * Index of the next character to scan. It can end one past getEnd(), which is how
     * calculateLines, getOverflow and hasOverflow tell that every character has been read.
     */
    private int cursor = 0;
    /**
     * Whitespace counted for the line being built, including spaces still pending. addWrappedLine
     * subtracts the pending ones, so spaces before a word that moved to the next line are not
     * credited to the line it leaves.
     */
    private int whitespaceCount = 0;
    /**
     * Spaces, tabs and ideographic spaces seen since the last word, and their summed width in font
     * units. They join the line only together with the next word that fits; otherwise they are
     * dropped at the wrap.
     */
    private int pendingSpaces = 0;
    private int pendingSpaceWidth = 0;
    /**
     * Character count and width in font units of the word that scanWord is currently measuring,
     * before it is committed to a line.
     */
    private int pendingChars = 0;
    private int pendingWidth = 0;
    /**
     * Start index, committed width in font units, and character count of the line under
     * construction.
     */
    private int lineStart = 0;
    private int lineWidth;
    private int lineLength = 0;
    /**
     * Width in font units still allowed for the current line. It is maxUnits, less indentUnits on
     * the first line of a paragraph.
     */
    private int availableWidth;
    /**
     * Box width and paragraph indent converted by initializeLines into the font's
     * thousandths-of-font-size units, so they can be compared directly with glyph widths.
     */
    private int maxUnits;
    private int indentUnits;
    /**
     * Glyph widths of U+3000 and of the space character, cached by initializeLines for
     * skipWhitespace.
     */
    private int ideographicSpaceWidth;
    private int spaceWidth;
    /**
     * Vertical offset of the line being built. Each wrapped line adds the leading, each hard break
     * adds leading plus paragraph spacing, and calculateLines compares the result with the height.
     */
    private float yOffset;
    /**
     * When true, kerning pairs are taken in reverse order and every line is walked from its last
     * character to its first. Both draw and getKerningValues set it.
     */
    private boolean kerning = false;
    /**
     * Whether the line being built begins a paragraph. It is passed to each new TextLine, then set
     * true after a hard break and false after a soft wrap.
     */
    private boolean startsParagraph;
    /**
     * Set once the final line has been recorded, so that finishLines does not add it a second
     * time; calculateLines returns this value.
     */
    private boolean finished;
    /**
     * One kerning adjustment per adjacent character pair, so the array is one shorter than the
     * text. It stays null until getKerningValues builds it.
     */
    private short[] kerningValues;
    // End Instance Fields

    // Constructors
    private TextFlow(
        int start,
        float width,
        float height,
        boolean continuing,
        TextLineList parent)
    {
        // Used by getOverflow to build a continuation that wraps from start, with this list as its
        // parent.
        super(start, width, height, continuing, parent);
    }//TextFlow(int, float, float, boolean, TextLineList)

    TextFlow(
        TextLineList textLines)
    {
        super(textLines);
    }//TextFlow(TextLineList)

    TextFlow(
        char[] textArray,
        int start,
        int length,
        float width,
        float height,
        Font font,
        float fontSize)
    {
        // Hands defaultKerning, which stays true in this class, to the superclass together with
        // the text range, box size and font.
        super(textArray, start, length, width, height, font, fontSize, defaultKerning);

    }//TextFlow(char[], int, int, float, float, Font, float)
    // End Constructors

    // Methods
    private void writeLeftAligned(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        // Sets the leading for the text object, although every line below is still positioned
        // explicitly with write_Tm.
        writer.setLeading(super.getLeading());

        // With no indent, or when continuing, every line starts at x. Otherwise writeLeftIndented
        // takes over so that paragraph first lines can be shifted right.
        if (this.getParagraphIndent() == 0.0F
            || continuing)
        {
            // currentY starts on the first baseline and grows by the leading for each line, plus
            // the paragraph spacing after each hard return.
            float currentY = y + super.getBaseLine();

            for (int c = start; c < start + length; c++)
            {
                writer.write_Tm(x, currentY);

                if (super.getLineArray()[c].getLength() > 0)
                {
                    if (isTagged())
                    {
                        // Opens a paragraph tag on the first line of the range and on every later
                        // line that starts a paragraph. An empty line opens no tag.
                        if (super.getLineArray()[c].getNewParagraph()
                            || c == start)
                        {
                            TextLineList.beginParagraphTag(this, writer, x, currentY, c, parent, attributeList,
                                attributeClassList, false);
                        }
                    }
                    // The trimmed writer also takes in the space that directly follows the line,
                    // if there is one, together with its kerning pair.
                    this.writeLineTextTrimmed(writer, c);
                }
                currentY += super.getLeading();
                // A hard return closes the open paragraph tag and moves down by the paragraph
                // spacing. The extra write_Tm then places the text matrix on the spaced baseline.
                if (super.getLineArray()[c].getHardReturn())
                {
                    if (isTagged())
                    {
                        Tag.endTag((PageWriter)writer);
                    }
                    currentY += super.getParagraphSpacing();
                    if (super.getParagraphSpacing() != 0
                        && c < super.getLineArray().length)
                    {
                        writer.write_Tm(x, currentY);
                    }
                }
            }
            // When the range ends inside a paragraph, the last open tag is closed here. A range
            // ending on a hard return already had its tag closed inside the loop.
            if (isTagged()
                && !super.getLineArray()[start + length - 1].getHardReturn())
            {
                Tag.endTag((PageWriter)writer);
            }
        }
        else
        {
            this.writeLeftIndented(
                writer,
                x,
                y,
                start,
                length,
                continuing,
                parent,
                attributeList,
                attributeClassList);
        }
    }//writeLeftAligned(OperatorWriter, float, float, int, int, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Writes lines start to start+length-1 stretched to the box width, with a paragraph tag per
     * paragraph. Lines containing spaces get extra space width in their TJ arrays. Lines without
     * spaces get character spacing instead. With lastLine set (force justify), lines ending in a
     * hard return are stretched too; otherwise they keep their natural spacing.
     */
    private void writeJustified(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        boolean lastLine,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        // The first line's tag opens before the loop; later paragraph starts open their own tags
        // inside it.
        float currentY = y + this.getBaseLine();

        if (isTagged())
        {
            TextLineList.beginParagraphTag(
                this,
                writer,
                x,
                currentY,
                start,
                parent,
                attributeList,
                attributeClassList,
                false);
        }

        for (int c = start; c < start + length; c++)
        {
            if (super.getLineArray()[c].getLength() > 0)
            {
                // lines without spaces are justified by character spacing
                if (super.getLineArray()[c].getSpaceCount() == 0
                    && (!super.getLineArray()[c].getHardReturn()
                    || super.getLineArray()[c].getHardReturn()
                    && lastLine))
                {
                    // The test above already limits this to lines without a hard return unless
                    // lastLine is set, so it holds for every line that gets here. The leftover
                    // width, less the indent on a paragraph's first line, is shared among the gaps
                    // between characters. For example, width 200, line width 180 and 11 characters
                    // give 20 / 10 = 2 per gap.
                    if (c < start + length - 1
                        || lastLine
                        || c == start + length - 1
                        && !super.getLineArray()[c].getHardReturn()
                        && !lastLine)
                    {
                        if (super.getLineArray()[c].getNewParagraph())
                        {
                            writer.setCharacterSpacing(
                                (this.getWidth()
                                    - super.getLineArray()[c].getWidth(this.getFontSize())
                                    - this.getParagraphIndent())
                                    / (super.getLineArray()[c].getLength() - 1));

                        }
                        else
                        {
                            writer.setCharacterSpacing(
                                (this.getWidth()
                                    - super.getLineArray()[c].getWidth(this.getFontSize()))
                                    / (super.getLineArray()[c].getLength() - 1));
                        }
                    }
                    else
                    {
                        writer.setCharacterSpacing(0.0F);
                    }
                }
                else
                {
                    // Lines with spaces are widened through the TJ array, so any character spacing
                    // left over from the previous line must be cleared first.
                    writer.setCharacterSpacing(0.0F);
                }

                // Positioning depends on whether the line starts a paragraph, whether the flow is
                // continuing, and whether the line ends in a hard return.
                if (super.getLineArray()[c].getNewParagraph())
                {
                    if (isTagged()
                        && c != start)
                    {
                        TextLineList.beginParagraphTag(
                            this,
                            writer,
                            x,
                            currentY,
                            c,
                            parent,
                            attributeList,
                            attributeClassList,
                            false);
                    }
                    // In a continuing flow that is not force-justified, a hard-return paragraph
                    // start is set flush right: x + width - indent - line width.
                    if (continuing
                        && !lastLine
                        && super.getLineArray()[c].getHardReturn())
                    {
                        writer.write_Tm(
                            this.getWidth()
                                - this.getParagraphIndent()
                                - super.getLineArray()[c].getWidth(this.getFontSize())
                                + x,
                            currentY);
                    }
                    else if (!continuing)
                    {
                        // A paragraph start in a non-continuing flow is shifted right by the
                        // indent.
                        writer.write_Tm(
                            x + this.getParagraphIndent(),
                            currentY);
                    }
                    else if (continuing && super.getLineArray()[c].getLength() > 1)
                    {
                        // A continued paragraph start with more than one character begins at x.
                        writer.write_Tm(x, currentY);
                    }
                    else
                    {
                        // What remains is a one-character paragraph start in a continuing flow,
                        // which is placed flush right like the hard-return case.
                        writer.write_Tm(
                            this.getWidth()
                                - this.getParagraphIndent()
                                - super.getLineArray()[c].getWidth(this.getFontSize())
                                + x,
                            currentY);
                    }
                }
                else
                {
                    // Lines inside a paragraph start at x. The exception is a hard-return line in
                    // a continuing flow that is not forced, which is set flush right at x + width
                    // - line width.
                    if (continuing
                        && !lastLine
                        && super.getLineArray()[c].getHardReturn())
                    {
                        writer.write_Tm(
                            this.getWidth() - super.getLineArray()[c].getWidth(this.getFontSize()) + x,
                            currentY);
                    }
                    else
                    {
                        writer.write_Tm(x, currentY);
                    }
                }
                // There is no extra word spacing for lines without spaces, or for a paragraph's
                // last line unless forced. Otherwise the leftover width, less the indent on a
                // paragraph's first line, is shared among the spaces. For example, width 200, line
                // width 188 and 4 spaces give 3 per space.
                if (super.getLineArray()[c].getSpaceCount() == 0)
                {
                    this.writeLineTextAdjusted(
                        writer,
                        c,
                        0.0F);
                }
                else if (super.getLineArray()[c].getHardReturn()
                    && !lastLine)
                {
                    this.writeLineTextAdjusted(
                        writer,
                        c,
                        0.0F);
                }
                else if (super.getLineArray()[c].getNewParagraph())
                {
                    this.writeLineTextAdjusted(
                        writer,
                        c,
                        (this.getWidth()
                            - this.getParagraphIndent()
                            - super.getLineArray()[c].getWidth(this.getFontSize()))
                            / super.getLineArray()[c].getSpaceCount());

                }
                else
                {
                    this.writeLineTextAdjusted(
                        writer,
                        c,
                        (this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize()))
                            / super.getLineArray()[c].getSpaceCount());
                }
            }
            // The baseline advances for every line in the range, empty ones included.
            currentY += super.getLeading();

            // A hard return closes the current paragraph tag and adds paragraph spacing before the
            // next line.
            if (super.getLineArray()[c].getHardReturn())
            {
                if (isTagged())
                {
                    Tag.endTag((PageWriter)writer);
                }
                currentY += super.getParagraphSpacing();
            }
        }
        // Resets character spacing so that text written later in the same stream is not stretched.
        writer.setCharacterSpacing(0.0F);

        // Closes the last tag when the range ends in the middle of a paragraph.
        if (isTagged()
            && !super.getLineArray()[start + length - 1].getHardReturn())
        {
            Tag.endTag((PageWriter)writer);
        }
    }//writeJustified(OperatorWriter, float, float, int, int, boolean, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Writes one line as a TJ array. The line is split into text runs wherever the kerning value
     * between neighbours is nonzero, and that value is inserted as a position adjustment. Forward
     * mode walks from start to end. Reverse mode walks from the last character down and passes
     * each run by its lowest index.
     */
    private void writeLineText(
        OperatorWriter writer,
        int line)
    {
        writer.write_TJ_Open();

        int charCount = 0;
        int textStart = -1;

        if (!kerning)
        {
            // lineEnd is one past the line. The loop stops before the last character because that
            // character has no pair inside the line.
            int lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength();

            for (int x = super.getLineArray()[line].getStart();
                x < lineEnd - 1; x++)
            {
                // kerningValues[x] holds the pair (x, x+1), so a nonzero value ends the current
                // run after character x and is written right after it.
                short spaceLength = this.kerningValues[x];

                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart,
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    if (super.getTextArray()[x] == ' ')
                    {
                        writer.write_TJ_SpaceLength(spaceLength);
                    }
                    else
                    {
                        writer.write_TJ_SpaceLength(spaceLength);
                    }
                }
            }
            // The last character joins the run still open, or forms a one-character run of its own
            // if the previous run was just flushed.
            charCount++;
            if (textStart == -1)
            {
                textStart = lineEnd - 1;
            }
        }
        else
        {
            textStart = -1;
            charCount = 0;

            // In the reverse walk, kerningValues[c - 1] is the pair built from characters c and
            // c-1. A nonzero value therefore ends the run at c, and the run covers
            // textStart-(charCount-1) up to textStart.
            for (int c = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength() - 1;
                c >= super.getLineArray()[line].getStart() + 1; c--)
            {
                short spaceLength = this.kerningValues[c - 1];

                if (textStart == -1)
                {
                    textStart = c;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart - (charCount - 1),
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            // Adds the line's first character to the open run, or starts a one-character run at
            // the line start if nothing is open.
            charCount++;
            if (textStart == -1)
            {
                textStart = super.getLineArray()[line].getStart();
            }
        }
        // Flushes the final run. In reverse mode its start is recomputed from its highest index.
        if (charCount > 0)
        {
            writer.write_TJ_Text(
                super.getTextArray(),
                this.kerning ? textStart - (charCount - 1) : textStart,
                charCount,
                this.kerning);
        }

        writer.write_TJ_Close();
    }//writeLineText(OperatorWriter, int)

    /**
     * Uses the same run splitting as writeLineText, except that each space's adjustment also gets
     * spaceWidth added, so a nonzero space splits runs at spaces. The range is exactly the line;
     * the character after it is never included. In reverse mode the space test looks at the higher
     * character of each pair.
     */
    private void writeLineTextSpaced(
        OperatorWriter writer,
        int line,
        float space)
    {
        int charCount = 0;
        int textStart = -1;
        // Converts space from user units to TJ thousandths with the sign flipped, because positive
        // TJ numbers move the next glyph left. For example, space 3 at font size 12 gives -250.
        int spaceWidth = (int)(-space * 1000.0F / this.getFontSize());

        writer.write_TJ_Open();

        if (!this.kerning)
        {
            int lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength();

            for (int x = super.getLineArray()[line].getStart();
                x < lineEnd - 1; x++)
            {
                int spaceLength = this.kerningValues[x];

                if (super.getTextArray()[x] == ' ')
                {
                    spaceLength += spaceWidth;
                }
                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart,
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = lineEnd - 1;
            }
        }
        else
        {
            for (int c = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength() - 1;
                c >= super.getLineArray()[line].getStart() + 1; c--)
            {
                int spaceLength = this.kerningValues[c - 1];

                if (super.getTextArray()[c] == ' ')
                {
                    spaceLength += spaceWidth;
                }
                if (textStart == -1)
                {
                    textStart = c;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart - (charCount - 1),
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = super.getLineArray()[line].getStart();
            }
        }
        if (charCount > 0)
        {
            writer.write_TJ_Text(
                super.getTextArray(),
                this.kerning ? textStart - (charCount - 1) : textStart,
                charCount,
                this.kerning);
        }

        writer.write_TJ_Close();
    }//writeLineTextSpaced(OperatorWriter, int, float)

    /**
     * Lists the characters that scanWord checks just before a CJK character. When the character
     * before a CJK character is one of these, no word break is taken after that CJK character.
     */
    private boolean isOpeningPunctuation(
        char character)
    {
        switch (character)
        {
            case '$':
            case '(':
            case '[':
            case '{':
            case '\u00a3':
            case '\u00a5':
            case '\u2018':
            case '\u201b':
            case '\u201c':
            case '\u201f':
            case '\u20ac':
            case '\u2116':
            case '\u3008':
            case '\u300a':
            case '\u300c':
            case '\u300e':
            case '\u3010':
            case '\u3014':
            case '\u3016':
            case '\u3018':
            case '\u301a':
            case '\u301d':
            case '\uff04':
            case '\uff08':
            case '\uff1c':
            case '\uff3b':
            case '\uff5f':
            case '\uff62':
            case '\uffe1':
            case '\uffe5':
            case '\uffe6':
                return true;
        }

        return false;
    }//isOpeningPunctuation(char)

    /**
     * Left-aligned tagged writer used when a paragraph indent applies. Each paragraph's first line
     * starts at x plus the indent and the other lines at x. Paragraph spacing is added before each
     * new paragraph rather than after a hard return. Exactly one paragraph tag is open at a time:
     * it is closed and reopened at each paragraph start and closed after the loop.
     */
    private void writeLeftIndented(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        boolean milestone_1 = false;
        // The first baseline sits one baseline distance below y.
        float currentY = y + this.getBaseLine();

        if (isTagged())
        {
            TextLineList.beginParagraphTag(
                this,
                writer,
                x,
                currentY,
                start,
                parent,
                attributeList,
                attributeClassList,
                false);
        }

        // The first line gets the indent only if it starts a paragraph, which is not the case when
        // the range begins inside one.
        if (super.getLineArray()[start].getNewParagraph())
        {
            writer.write_Tm(
                x + this.getParagraphIndent(),
                currentY);
            if (milestone_1)
            {
                writer.write_Tm(x, currentY);
            }
        }
        else
        {
            writer.write_Tm(x, currentY);
        }
        for (int c = start; c < start + length; c++)
        {
            if (c != start)
            {
                // Only lines after the first are checked here, because the first line was already
                // positioned before the loop.
                if (super.getLineArray()[c].getNewParagraph())
                {
                    currentY += super.getParagraphSpacing();
                    if (isTagged())
                    {
                        Tag.endTag((PageWriter)writer);
                        TextLineList.beginParagraphTag(
                            this,
                            writer,
                            x,
                            currentY,
                            c,
                            parent,
                            attributeList,
                            attributeClassList,
                            false);
                    }
                    writer.write_Tm(
                        x + this.getParagraphIndent(),
                        currentY);
                    if (milestone_1)
                    {
                        writer.write_Tm(x, currentY);
                    }
                }
                else
                {
                    writer.write_Tm(x, currentY);
                }
            }
            if (super.getLineArray()[c].getLength() > 0)
            {
                this.writeLineTextTrimmed(
                    writer,
                    c);
            }
            // Leading is added for every line. This writer adds no extra spacing for hard returns
            // itself.
            currentY += super.getLeading();
        }
        if (isTagged())
        {
            Tag.endTag((PageWriter)writer);
        }
    }//writeLeftIndented(OperatorWriter, float, float, int, int, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Untagged counterpart of writeJustified, using the same character-spacing, positioning and
     * word-spacing rules. It writes through writeLineTextSpaced, which does not take in the space
     * after the line.
     */
    private void writeJustifiedUntagged(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        boolean lastLine)
    {
        boolean milestone_1 = false;
        float currentY = y + this.getBaseLine();

        for (int c = start; c < start + length; c++)
        {
            if (super.getLineArray()[c].getLength() > 0)
            {
                // lines without spaces are justified by character spacing
                if (super.getLineArray()[c].getSpaceCount() == 0
                    && (!super.getLineArray()[c].getHardReturn()
                    || super.getLineArray()[c].getHardReturn()
                    && lastLine))
                {
                    // As in writeJustified, this inner test holds for every line that passed the
                    // outer one, so each space-less line without a forced hard return is spread by
                    // (width - line width [- indent]) / (characters - 1).
                    if (c < start + length - 1
                        || lastLine
                        || c == start + length - 1
                        && !super.getLineArray()[c].getHardReturn()
                        && !lastLine)
                    {
                        if (super.getLineArray()[c].getNewParagraph())
                        {
                            writer.setCharacterSpacing(
                                (this.getWidth()
                                    - super.getLineArray()[c].getWidth(this.getFontSize())
                                    - this.getParagraphIndent())
                                    / (super.getLineArray()[c].getLength() - 1));

                        }
                        else
                        {
                            writer.setCharacterSpacing(
                                (this.getWidth()
                                    - super.getLineArray()[c].getWidth(this.getFontSize()))
                                    / (super.getLineArray()[c].getLength() - 1));
                        }
                    }
                    else
                    {
                        writer.setCharacterSpacing(0.0F);
                    }
                }
                else
                {
                    writer.setCharacterSpacing(0.0F);
                }

                // The same placement rules as the tagged writer: the indent on fresh paragraph
                // starts, and flush right for hard-return lines in a continuing, unforced flow.
                if (super.getLineArray()[c].getNewParagraph())
                {
                    if (continuing
                        && !lastLine
                        && super.getLineArray()[c].getHardReturn())
                    {
                        writer.write_Tm(
                            this.getWidth()
                                - this.getParagraphIndent()
                                - super.getLineArray()[c].getWidth(this.getFontSize())
                                + x,
                            currentY);
                    }
                    else if (!continuing)
                    {
                        writer.write_Tm(
                            x + this.getParagraphIndent(),
                            currentY);
                    }
                    else if (continuing
                        && super.getLineArray()[c].getLength() > 1)
                    {
                        writer.write_Tm(x, currentY);
                    }
                    else
                    {
                        writer.write_Tm(
                            this.getWidth()
                                - this.getParagraphIndent()
                                - super.getLineArray()[c].getWidth(this.getFontSize())
                                + x,
                            currentY);
                    }
                }
                else
                {
                    if (continuing
                        && !lastLine
                        && super.getLineArray()[c].getHardReturn())
                    {
                        writer.write_Tm(
                            this.getWidth()
                                - super.getLineArray()[c].getWidth(this.getFontSize())
                                + x,
                            currentY);
                        if (milestone_1)
                        {
                            writer.write_Tm(x, currentY);
                        }
                    }
                    else
                    {
                        writer.write_Tm(x, currentY);
                    }
                }
                // Zero extra space for space-less lines and for unforced paragraph ends. Otherwise
                // the leftover width is divided by the space count, less the indent on first
                // lines.
                if (super.getLineArray()[c].getSpaceCount() == 0)
                {
                    this.writeLineTextSpaced(writer, c, 0.0F);
                }
                else if (super.getLineArray()[c].getHardReturn()
                    && !lastLine)
                {
                    this.writeLineTextSpaced(writer, c, 0.0F);
                }
                else if (super.getLineArray()[c].getNewParagraph())
                {
                    this.writeLineTextSpaced(
                        writer,
                        c,
                        (this.getWidth()
                                - this.getParagraphIndent()
                                - super.getLineArray()[c].getWidth(this.getFontSize()))
                                / super.getLineArray()[c].getSpaceCount());

                }
                else
                {
                    this.writeLineTextSpaced(
                        writer,
                        c,
                        (this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize()))
                            / super.getLineArray()[c].getSpaceCount());
                }
            }
            currentY += super.getLeading();
            // Paragraph spacing comes after each hard return, so the next paragraph starts lower.
            if (super.getLineArray()[c].getHardReturn())
            {
                currentY += super.getParagraphSpacing();
            }
        }
        // Character spacing is returned to zero after the range, so it does not affect text
        // written later.
        writer.setCharacterSpacing(0.0F);
    }//writeJustifiedUntagged(OperatorWriter, float, float, int, int, boolean, boolean)

    /**
     * Works like writeLineText, but when the character just after the line is a space, the range
     * is extended by one. That space, and its kerning pair with the line's last character, are
     * then written too.
     */
    private void writeLineTextTrimmed(
        OperatorWriter writer,
        int line)
    {
        int charCount = 0;
        int textStart = -1;
        int lineEnd;

        writer.write_TJ_Open();
        if (!this.kerning)
        {
            lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength();
            // The bounds test comes first because a line may end at the last index of the array.
            if (super.getTextArray().length > lineEnd
                && super.getTextArray()[lineEnd] == ' ')
            {
                lineEnd += 1;
            }

            // After any extension, lineEnd - 1 is either the space or the line's own last
            // character, and the loop stops before it.
            for (int x = super.getLineArray()[line].getStart(); x < lineEnd - 1; x++)
            {
                short spaceLength = this.kerningValues[x];

                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart,
                            charCount,
                            this.kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    if (super.getTextArray()[x] == ' ')
                    {
                        writer.write_TJ_SpaceLength(spaceLength);
                    }
                    else
                    {
                        writer.write_TJ_SpaceLength(spaceLength);
                    }
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = lineEnd - 1;
            }
        }
        else
        {
            textStart = -1;
            charCount = 0;

            lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength() - 1;
            // In reverse mode lineEnd starts as the index of the line's last character and moves
            // onto the following space if there is one. The walk then begins at that space.
            if (super.getTextArray().length > lineEnd + 1
                && super.getTextArray()[lineEnd + 1] == ' ')
            {
                lineEnd += 1;
            }
            for (int x = lineEnd;
                x >= super.getLineArray()[line].getStart() + 1; x--)
            {
                short spaceLength = this.kerningValues[x - 1];

                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart - (charCount - 1),
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = super.getLineArray()[line].getStart();
            }
        }
        if (charCount > 0)
        {
            writer.write_TJ_Text(
                super.getTextArray(),
                this.kerning ? textStart - (charCount - 1) : textStart,
                charCount,
                this.kerning);
        }

        writer.write_TJ_Close();
    }//writeLineTextTrimmed(OperatorWriter, int)

    /**
     * Combines the one-space extension of writeLineTextTrimmed with the extra space width of
     * writeLineTextSpaced. The tagged justified writer uses it.
     */
    private void writeLineTextAdjusted(
        OperatorWriter writer,
        int line,
        float space)
    {
        // Kept as a float and truncated for each space below. For example, space 2.5 at size 11
        // gives -227.27, which becomes -227.
        float spaceWidth = -space * 1000 / this.getFontSize();
        int lineEnd;
        int charCount = 0;
        int textStart = -1;
        writer.write_TJ_Open();

        if (!kerning)
        {
            lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength();
            if (super.getTextArray().length > lineEnd
                && super.getTextArray()[lineEnd] == ' ')
            {
                lineEnd += 1;
            }

            for (int x = super.getLineArray()[line].getStart();
                x < lineEnd - 1; x++)
            {
                int spaceLength;

                // Only spaces receive the extra width; every other character keeps its plain
                // kerning value.
                if (super.getTextArray()[x] == ' ')
                {
                    spaceLength = this.kerningValues[x] + (int)spaceWidth;
                }
                else
                {
                    spaceLength = this.kerningValues[x] + 0;
                }

                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart,
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = lineEnd - 1;
            }
        }
        else
        {
            textStart = -1;
            charCount = 0;

            lineEnd = super.getLineArray()[line].getStart() + super.getLineArray()[line].getLength() - 1;
            if (super.getTextArray().length > lineEnd + 1
                && super.getTextArray()[lineEnd + 1] == ' ')
            {
                lineEnd += 1;
            }
            for (int x = lineEnd; x >= super.getLineArray()[line].getStart() + 1; x--)
            {
                int spaceLength = this.kerningValues[x - 1];

                // In the reverse walk, the space test uses the higher character c of the pair
                // (c-1, c).
                if (super.getTextArray()[x] == ' ')
                {
                    spaceLength += (int)spaceWidth;
                }
                if (textStart == -1)
                {
                    textStart = x;
                }
                charCount++;
                if (spaceLength != 0)
                {
                    if (charCount > 0)
                    {
                        writer.write_TJ_Text(
                            super.getTextArray(),
                            textStart - (charCount - 1),
                            charCount,
                            kerning);
                        textStart = -1;
                        charCount = 0;
                    }
                    writer.write_TJ_SpaceLength(spaceLength);
                }
            }
            charCount++;
            if (textStart == -1)
            {
                textStart = super.getLineArray()[line].getStart();
            }
        }
        if (charCount > 0)
        {
            writer.write_TJ_Text(
                super.getTextArray(),
                kerning ? textStart - (charCount - 1) : textStart,
                charCount,
                kerning);
        }

        writer.write_TJ_Close();
    }//writeLineTextAdjusted(OperatorWriter, int, float)

    /**
     * Characters after which scanWord always ends a word. A CJK character directly in front of one
     * of them is not split from it.
     */
    private boolean isClosingPunctuation(
        char character)
    {
        switch (character)
        {
            case '!':
            case '%':
            case ')':
            case ',':
            case '-':
            case '.':
            case ':':
            case ';':
            case '?':
            case ']':
            case '}':
            case '\u00a2':
            case '\u00b0':
            case '\u2014': // Em Dash
            case '\u2019': // Right Single Quotation Mark
            case '\u201a': // Single Low-9 Quotation Mark
            case '\u201d': // Right Double Quotation Mark
            case '\u201e': // Double Low-9 Quotation Mark
            case '\u2024': // One Dot Leader
            case '\u2025': // Two Dot Leader
            case '\u2026': // Horizontal Ellipsis
            case '\u2030': // Per Mille Sign
            case '\u2031': // Per Ten Thousand Sign
            case '\u2032': // Prime
            case '\u2033': // Double Prime
            case '\u3001': // Ideographic Comma
            case '\u3002': // Ideographic Full Stop
            case '\u3009': // Right Angle Bracket
            case '\u300b': // Right Double Angle Bracket
            case '\u300d': // Right Corner Bracket
            case '\u300f': // Right White Corner Bracket
            case '\u3011': // Right Black Lenticular Bracket
            case '\u3015': // Right Tortoise Shell Bracket
            case '\u3017': // Right White Lenticular Bracket
            case '\u3019': // Right White Tortoise Shell Bracket
            case '\u301b': // Right White Square Bracket
            case '\u301e': // Double Prime Quotation Mark
            case '\u301f': // Low Double Prime Quotation Mark
            case '\u30fb': // Katakana Middle Dot
            case '\uff01': // Fullwidth Exclamation Mark
            case '\uff05': // Fullwidth Percent Sign
            case '\uff09': // Fullwidth Right Parenthesis
            case '\uff0c': // Fullwidth Comma
            case '\uff0d': // Fullwidth Hyphen-Minus
            case '\uff0e': // Fullwidth Full Stop
            case '\uff1e': // Fullwidth Greater-Than Sign
            case '\uff1f': // Fullwidth Question Mark
            case '\uff3d': // Fullwidth Right Square Bracket
            case '\uff60': // Fullwidth Right White Parenthesis
            case '\uff63': // Halfwidth Right Corner Bracket
            case '\uff5d': // Fullwidth Right Curly Bracket
            case '\uffe0': // Fullwidth Cent Sign
            case '\uff61': // Halfwidth Ideographic Full Stop
            case '\uff64': // Halfwidth Ideographic Comma
            case '\uff65': // Halfwidth Katakana Middle Dot
                return true;
        }

        return false;
    }//isClosingPunctuation(char)

    private void writeCentered(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        boolean milestone_1 = false;
        float currentY = y + this.getBaseLine();

        if (isTagged())
        {
            TextLineList.beginParagraphTag(
                this,
                writer,
                x,
                currentY,
                start,
                parent,
                attributeList,
                attributeClassList,
                false);
        }

        for (int c = start; c < start + length; c++)
        {
            // Only paragraph first lines take the indent into account; every other line is centred
            // on the full width.
            if (super.getLineArray()[c].getNewParagraph())
            {
                if (isTagged()
                    && c != start)
                {
                    TextLineList.beginParagraphTag(
                        this,
                        writer,
                        x,
                        currentY,
                        c,
                        parent,
                        attributeList,
                        attributeClassList,
                        false);
                }
                if (continuing)
                {
                    writer.write_Tm(
                        x + (-this.getParagraphIndent()
                            + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }
                else
                {
                    writer.write_Tm(
                        x + (this.getParagraphIndent()
                            + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }

                if (milestone_1)
                {
                    writer.write_Tm(
                        x + (this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }
            }
            else
            {
                writer.write_Tm(
                    x + (this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                    currentY);
            }
            if (super.getLineArray()[c].getLength() > 0)
            {
                // Empty lines are positioned but write no TJ array.
                this.writeLineTextTrimmed(writer, c);
            }
            currentY += super.getLeading();
            if (super.getLineArray()[c].getHardReturn())
            {
                if (isTagged())
                {
                    Tag.endTag((PageWriter)writer);
                }
                currentY += super.getParagraphSpacing();
            }
        }

        if (isTagged()
            && !super.getLineArray()[start + length - 1].getHardReturn())
        {
            Tag.endTag((PageWriter)writer);
        }
    }//writeCentered(OperatorWriter, float, float, int, int, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Treats U+2E80 through U+D7AF, and the CJK Compatibility Ideographs block U+F900 to U+FAFF,
     * as CJK. Each such character may end a word on its own. The first range covers CJK radicals,
     * CJK symbols and punctuation, kana, unified ideographs and Hangul.
     */
    private boolean isCjkChar(
        char character)
    {
        if (character >= '\u2e80'
            && character <= '\ud7af')
        {
            return true;
        }
        if (character >= '\uf900'
            && character <= '\ufaff')
        {
            return true;
        }

        return false;
    }//isCjkChar(char)

    /**
     * Right-aligns each line at x + width - line width. In a continuing flow, a paragraph start is
     * moved a further indent to the left. Tags open at the range start and at each paragraph
     * start, and close on hard returns or after the range.
     */
    private void writeRightAligned(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        boolean milestone_1 = false;
        float currentY = y + this.getBaseLine();

        if (isTagged())
        {
            TextLineList.beginParagraphTag(
                this,
                writer,
                x,
                currentY,
                start,
                parent,
                attributeList,
                attributeClassList,
                false);
        }

        for (int c = start; c < start + length; c++)
        {
            if (super.getLineArray()[c].getNewParagraph())
            {
                if (isTagged()
                    && c != start)
                {
                    TextLineList.beginParagraphTag(
                        this,
                        writer,
                        x,
                        currentY,
                        c,
                        parent,
                        attributeList,
                        attributeClassList,
                        false);
                }
            }
            if (continuing
                && super.getLineArray()[c].getNewParagraph())
            {
                writer.write_Tm(
                    x - this.getParagraphIndent()
                        + this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize()),
                    currentY);
                if (milestone_1)
                {
                    writer.write_Tm(
                        x + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize()),
                        currentY);
                }
            }
            else
            {
                writer.write_Tm(
                    x + this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize()),
                    currentY);
            }

            if (super.getLineArray()[c].getLength() > 0)
            {
                this.writeLineTextTrimmed(
                    writer,
                    c);
            }
            currentY += super.getLeading();
            if (super.getLineArray()[c].getHardReturn())
            {
                if (isTagged())
                {
                    Tag.endTag((PageWriter)writer);
                }
                currentY += super.getParagraphSpacing();
            }
        }
        if (isTagged() && !super.getLineArray()[start + length - 1].getHardReturn())
        {
            Tag.endTag((PageWriter)writer);
        }
    }//writeRightAligned(OperatorWriter, float, float, int, int, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Untagged version of writeLeftAligned. It writes through writeLineText, so the space
     * following a line is not part of its TJ array.
     */
    private void writeLeftPlain(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing)
    {
        boolean milestone_1 = false;
        writer.setLeading(super.getLeading());

        // Either every line starts at x, or writeIndentedLines handles the paragraph indent.
        if (this.getParagraphIndent() == 0.0F
            || continuing)
        {
            float currentY = super.getBaseLine() + y;

            for (int c = start;
                c < start + length; c++)
            {
                writer.write_Tm(
                    x,
                    currentY);

                if (super.getLineArray()[c].getLength() > 0)
                {
                    this.writeLineText(writer, c);
                }
                currentY += super.getLeading();
                if (super.getLineArray()[c].getHardReturn())
                {
                    currentY += super.getParagraphSpacing();
                    if (super.getParagraphSpacing() != 0
                        && c < super.getLineArray().length)
                    {
                        writer.write_Tm(
                            x,
                            currentY);
                    }
                }
                if (milestone_1)
                {
                    break;
                }
            }
        }
        else
        {
            this.writeIndentedLines(
                writer,
                x,
                y,
                start,
                length,
                continuing);
        }
    }//writeLeftPlain(OperatorWriter, float, float, int, int, boolean)

    /**
     * Untagged version of writeLeftIndented. It adds paragraph spacing before each new paragraph
     * after the first line, and nothing on hard returns.
     */
    private void writeIndentedLines(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing)
    {
        boolean milestone_1 = false;
        float currentY = this.getBaseLine() + y;

        if (super.getLineArray()[start].getNewParagraph())
        {
            writer.write_Tm(
                x + this.getParagraphIndent(),
                currentY);
            if (milestone_1)
            {
                writer.write_Tm(
                    x,
                    currentY);
            }
        }
        else
        {
            writer.write_Tm(x, currentY);
        }
        for (int c = start;
            c < start + length; c++)
        {
            if (c != start)
            {
                if (super.getLineArray()[c].getNewParagraph())
                {
                    currentY += super.getParagraphSpacing();
                    writer.write_Tm(
                        x + this.getParagraphIndent(),
                        currentY);
                    if (milestone_1)
                    {
                        writer.write_Tm(
                            x,
                            currentY);
                    }
                }
                else
                {
                    writer.write_Tm(x, currentY);
                }
            }
            if (super.getLineArray()[c].getLength() > 0)
            {
                this.writeLineText(writer, c);
            }
            currentY += super.getLeading();

            if (milestone_1)
            {
                break;
            }
        }
    }//writeIndentedLines(OperatorWriter, float, float, int, int, boolean)

    /**
     * Untagged version of writeCentered, with the same centring arithmetic but no tags.
     */
    private void writeCenteredPlain(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing)
    {
        boolean milestone_1 = false;
        float currentY = this.getBaseLine() + y;

        for (int c = start;
            c < start + length; c++)
        {
            if (super.getLineArray()[c].getNewParagraph())
            {
                if (continuing)
                {
                    writer.write_Tm(
                        x + (-this.getParagraphIndent()
                            + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }
                else
                {
                    writer.write_Tm(
                        x + (this.getParagraphIndent()
                            + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }
                if (milestone_1)
                {
                    writer.write_Tm(
                        x + (this.getWidth() - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                        currentY);
                }
            }
            else
            {
                writer.write_Tm(
                    x + (this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize())) / 2,
                    currentY);
            }

            if (super.getLineArray()[c].getLength() > 0)
            {
                this.writeLineText(
                    writer,
                    c);
            }
            currentY += super.getLeading();
            if (super.getLineArray()[c].getHardReturn())
            {
                currentY += super.getParagraphSpacing();
            }
            if (milestone_1)
            {
                break;
            }
        }
    }//writeCenteredPlain(OperatorWriter, float, float, int, int, boolean)

    /**
     * Untagged version of writeRightAligned: x + width - line width, with a continued paragraph
     * start moved left by the indent.
     */
    private void writeRightPlain(
        OperatorWriter writer,
        float x,
        float y,
        int start,
        int length,
        boolean continuing)
    {
        float currentY = this.getBaseLine() + y;
        boolean milestone_1 = false;

        for (int c = start;
            c < start + length; c++)
        {
            if (continuing
                && super.getLineArray()[c].getNewParagraph())
            {
                writer.write_Tm(
                    x - this.getParagraphIndent()
                        + this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize()),
                    currentY);
                if (milestone_1)
                {
                    writer.write_Tm(
                        x + this.getWidth()
                            - super.getLineArray()[c].getWidth(this.getFontSize()),
                        currentY);
                }
            }
            else
            {
                writer.write_Tm(
                    x + this.getWidth()
                        - super.getLineArray()[c].getWidth(this.getFontSize()),
                    currentY);
            }

            if (super.getLineArray()[c].getLength() > 0)
            {
                this.writeLineText(
                    writer,
                    c);
            }
            currentY += super.getLeading();
            if (super.getLineArray()[c].getHardReturn())
            {
                currentY += super.getParagraphSpacing();
            }

            if (milestone_1)
            {
                break;
            }
        }
    }//writeRightPlain(OperatorWriter, float, float, int, int, boolean)

    /**
     * Ends wrapping. The pending spaces and any pending word are added to the current line, which
     * is then recorded. If the list is still empty, a zero-length line is added so there is a line
     * to mark. The last line is then marked as a hard return. The finished flag keeps the line
     * from being recorded twice.
     */
    private void finishLines()
    {
        this.lineLength += this.pendingChars + this.pendingSpaces;
        this.lineWidth += this.pendingWidth + this.pendingSpaceWidth;
        this.pendingSpaces = 0;
        this.pendingSpaceWidth = 0;

        if (!this.finished)
        {
            this.addWrappedLine();
            // Adds a zero-length line if no line was recorded, so that the last-line lookup below
            // has an entry.
            if (super.getLineCount() == 0)
            {
                super.add(
                    new TextLine(0, 0, 0, 0.0F, 0, true, false, false));
            }
            super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
            this.finished = true;
        }
    }//finishLines()

    /**
     * Consumes the run of whitespace at cursor. Spaces and tabs add spaceWidth to the pending
     * spaces, U+3000 adds the ideographic width, CR and LF record a paragraph line, and other
     * control characters are skipped. CR followed by LF gives one break. On return the cursor is
     * at the first unread non-whitespace character, at getEnd() when only that last character is
     * left unread, or past getEnd() once it has been read.
     */
    private void skipWhitespace()
    {
        // set after a carriage return, so that a following line feed only advances the line start
        boolean afterCarriageReturn = false;
        // Reads with a post-increment. The cursor-- at the end steps back onto the character that
        // stopped the loop.
        char test = super.getTextArray()[this.cursor++];

        while (test <= ' ' || test == (char)0x3000)
        {
            switch (test)
            {
                case ' ':
                case (char)0x9:
                    this.whitespaceCount++;
                    this.pendingSpaces++;
                    this.pendingSpaceWidth += this.spaceWidth;
                    afterCarriageReturn = false;
                    break;

                case (char)0x3000:
                    this.whitespaceCount++;
                    this.pendingSpaces++;
                    this.pendingSpaceWidth += this.ideographicSpaceWidth;
                    afterCarriageReturn = false;
                    break;

                case (char)0xA:
                    if (!afterCarriageReturn)
                    {
                        this.addParagraphLine();
                    }
                    else
                    {
                        // An LF right after a CR: the break was already recorded, so lineStart is
                        // simply moved past the LF.
                        this.lineStart++;
                    }
                    break;

                case (char)0xD:
                    this.addParagraphLine();
                    afterCarriageReturn = true;
                    break;

                default:
                    afterCarriageReturn = false;
                    break;
            }
            // Stops before reading the last character and leaves it for scanWord. The increment
            // cancels the decrement below, so the cursor ends at getEnd().
            if (this.cursor == super.getEnd())
            {
                this.cursor++;
                break;
            }
            // The last character was read as whitespace. Returning early skips the decrement, so
            // the cursor stays past getEnd().
            if (this.cursor > super.getEnd())
            {
                return;
            }
            test = super.getTextArray()[this.cursor++];
        }
        this.cursor--;
    }//skipWhitespace()

    /**
     * Records the current line, including pending spaces and any pending word, as ended by a line
     * break, and starts a paragraph. The next line starts at cursor, just past the break
     * character, gets the indent-reduced width, and sits lower by leading plus paragraph spacing.
     */
    private void addParagraphLine()
    {
        this.lineLength += this.pendingChars + this.pendingSpaces;
        this.lineWidth += this.pendingWidth + this.pendingSpaceWidth;

        super.add(
            new TextLine(
                this.lineStart,
                this.lineLength,
                this.lineWidth,
                this.yOffset,
                this.whitespaceCount,
                this.startsParagraph,
                true,
                false));
        this.lineStart = this.cursor;
        this.whitespaceCount = 0;
        this.pendingSpaces = 0;
        this.pendingSpaceWidth = 0;
        this.lineLength = 0;
        this.lineWidth = 0;
        this.availableWidth = this.maxUnits - this.indentUnits;
        this.yOffset += super.getLeading() + super.getParagraphSpacing();
        this.startsParagraph = true;
    }//addParagraphLine()

    /**
     * Records the current line as a soft wrap, counting only whitespace already committed to it.
     * The next line starts at the first pending character, cursor - pendingChars: for example,
     * cursor 57 with 6 pending gives 51. It gets the full width and sits one leading lower.
     */
    private void addWrappedLine()
    {
        super.add(
            new TextLine(
                this.lineStart,
                this.lineLength,
                this.lineWidth,
                this.yOffset,
                this.whitespaceCount - this.pendingSpaces,
                this.startsParagraph,
                false,
                false));
        this.lineStart = this.cursor - this.pendingChars;
        this.whitespaceCount = 0;
        this.pendingSpaces = 0;
        this.pendingSpaceWidth = 0;
        this.lineLength = 0;
        this.lineWidth = 0;
        this.availableWidth = this.maxUnits;
        this.yOffset += super.getLeading();
        this.startsParagraph = false;
    }//addWrappedLine()

    /**
     * Measures the next word and places it on the current line
     * or, if it does not fit, on a new line.
     */
    private void scanWord()
    {
        // Does nothing once the cursor is past the end of the text.
        if (this.cursor <= super.getEnd())
        {
            char character = super.getTextArray()[this.cursor];

            // A word is a run of characters above U+0020 other than U+3000. It can also end early
            // after closing punctuation or after a CJK character.
            while (character > ' ' && character != (char)0x3000)
            {
                int charWidth;

                if (!kerning)
                {
                    // In forward mode the width is the glyph width minus the pair with the
                    // previous character, which is skipped for a line's first character. Reverse
                    // mode subtracts the pair with the next character instead, except at the
                    // array's last index.
                    if (this.cursor - this.lineStart > 0
                        && this.cursor < super.getTextArray().length)
                    {
                        charWidth = super.getFont().getGlyphWidth(character)
                            - this.kerningValues[this.cursor - 1];
                    }
                    else
                    {
                        charWidth = super.getFont().getGlyphWidth(character);
                    }
                }
                else if (this.cursor < super.getTextArray().length - 1)
                {
                    charWidth = super.getFont().getGlyphWidth(character)
                        - this.kerningValues[this.cursor];
                }
                else
                {
                    charWidth = super.getFont().getGlyphWidth(character);
                }
                // A word wider than the line is split here. The part measured so far becomes the
                // line, after any earlier content is recorded, and measuring continues on a fresh
                // pending run. For example, with availableWidth 5000 and pendingWidth 4800, a
                // 300-wide character forces the split.
                if (this.pendingChars != 0
                    && this.pendingWidth + charWidth > this.availableWidth)
                {
                    if (this.lineLength != 0)
                    {
                        this.addWrappedLine();
                    }
                    this.lineLength = this.pendingChars;
                    this.lineWidth = this.pendingWidth;
                    this.pendingChars = 0;
                    this.pendingWidth = 0;
                }
                this.cursor++;
                this.pendingChars++;
                this.pendingWidth = this.pendingWidth + charWidth;
                // Tested before the next read so it never reads past getEnd(). Closing punctuation
                // ends the word right after itself.
                if (this.cursor > super.getEnd()
                    || isClosingPunctuation(character))
                {
                    break;
                }
                if (isCjkChar(character))
                {
                    // After a CJK character the word ends, unless the next character is closing
                    // punctuation or the character before this one is opening punctuation. At
                    // index 0 only the next character is checked.
                    if (this.cursor == 1
                        && !isClosingPunctuation(super.getTextArray()[this.cursor]))
                    {
                        break;
                    }
                    else if (this.cursor > 1
                        && !isOpeningPunctuation(super.getTextArray()[this.cursor - 2])
                        && !isClosingPunctuation(super.getTextArray()[this.cursor]))
                    {
                        break;
                    }
                }

                character = super.getTextArray()[this.cursor];
            }
            // When whitespace stopped the word, the kerning pair between the word's last character
            // and that whitespace is removed from its width. CR and LF are left out of this in
            // forward mode.
            if (character <= ' '
                || character == (char) 0x3000)
            {
                if (!kerning)
                {
                    if (character != (char) 0xA
                        && character != (char) 0xD
                        && this.cursor - this.lineStart > 0
                        && this.cursor < super.getTextArray().length)
                    {
                        this.pendingWidth -= this.kerningValues[this.cursor - 1];
                    }
                }
                else if (this.cursor < super.getTextArray().length - 1)
                {
                    this.pendingWidth -= this.kerningValues[this.cursor];
                }
            }
            // Fit test over committed width, pending spaces and the word. For example,
            // availableWidth 5000, lineWidth 4200, spaces 250 and a word of 600 give 5050, which
            // does not fit, so the word starts a new line without the spaces.
            if (this.pendingWidth
                + this.pendingSpaceWidth
                + this.lineWidth <= this.availableWidth)
            {
                this.lineLength += this.pendingChars + this.pendingSpaces;
                this.lineWidth += this.pendingWidth + this.pendingSpaceWidth;
            }
            else
            {
                // An empty line is not recorded; the word simply becomes its content.
                if (this.lineLength > 0)
                {
                    this.addWrappedLine();
                }
                this.lineLength = this.pendingChars;
                this.lineWidth = this.pendingWidth;
            }
            // Clears all pending counters so the next skipWhitespace and scanWord pair starts from
            // zero.
            this.pendingSpaces = 0;
            this.pendingChars = 0;
            this.pendingWidth = 0;
            this.pendingSpaceWidth = 0;
        }
    }//scanWord()

    /**
     * Returns the line width in user units: the font's text width at fontSize, minus the summed
     * kerning of pairs inside the line scaled by fontSize/1000. For example, pairs of -20 and -30
     * at size 12 sum to -50 and add 0.6.
     */
    @Override
    public float getLineWidth(
        int line)
    {
        int lineLength = super.getLineArray()[line].getLength();
        float baseWidth = super.getFont().getTextWidth(
            super.getTextArray(),
            super.getLineArray()[line].getStart(),
            lineLength,
            this.getFontSize());

        float additional = 0.0F;
        int lineStart = super.getLineArray()[line].getStart();
        int lineEnd = super.getLineArray()[line].getStart()
            + super.getLineArray()[line].getLength();

        // Only pairs whose two characters both lie on the line are counted, hence the stop at
        // lineEnd - 1.
        for (; lineStart < lineEnd - 1; lineStart++)
        {
            additional += this.kerningValues[lineStart];
        }

        baseWidth -= (additional * this.getFontSize()) / 1000;

        return baseWidth;
    }//getLineWidth(int)

    /**
     * Untagged draw. It stores the direction flag, refreshes the lines with setLines(false),
     * chooses the rendering mode and colours, hands the range to a plain writer chosen by
     * alignment value 1 to 5, and then adds any decorations.
     */
    @Override
    public void draw(
        OperatorWriter writer,
        float x,
        float y,
        TextAlign align,
        Color fontColor,
        Color lineColor,
        float lineWidth,
        boolean underline,
        int start,
        int length,
        boolean kerning,
        boolean strikethrough)
    {
        this.kerning = kerning;
        boolean milestone_1 = false;

        super.setLines(false);

        // Stroking needs both a colour and a positive width. With a fill colour as well the text
        // is filled and stroked, otherwise only stroked. Fill alone fills, and no colours at all
        // give invisible text.
        if (lineColor != null
            && lineWidth > 0.0F)
        {
            if (fontColor != null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                writer.setStrokeColor(lineColor);
                writer.setFillColor(fontColor);
                if (milestone_1)
                {
                    writer.setTextRenderingMode(TextRenderingMode.STROKE);
                    writer.setStrokeColor(lineColor);
                }
            }
            else
            {
                writer.setTextRenderingMode(TextRenderingMode.STROKE);
                writer.setStrokeColor(lineColor);
            }
            writer.setLineWidth(lineWidth);
        }
        else if (fontColor != null)
        {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fontColor);
            if (milestone_1)
            {
                writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        else
        {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }

        // Text mode and the font are set after the colours and before any line is positioned.
        writer.setTextMode();
        writer.setFont(super.getFont(), super.getFontSize());

        // Any alignment value outside 1 to 5 writes no text.
        switch (align.getValue())
        {
            case 1: // left
                this.writeLeftPlain(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning);
                break;

            case 2: // center
                this.writeCenteredPlain(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning);
                break;

            case 3: // right
                this.writeRightPlain(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning);
                break;

            case 4: // full justify
                this.writeJustifiedUntagged(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    false);
                break;

            case 5: // force full justify
                this.writeJustifiedUntagged(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    true);
                break;
        }

        // A decoration is drawn only when something will be painted, using the same colour test as
        // the text.
        if (underline
            && (fontColor != null
            || lineWidth > 0.0F && lineColor != null))
        {
            this.setDecorationStyle(
                writer,
                fontColor,
                lineColor,
                lineWidth);

            this.drawDecoration(
                writer,
                x,
                this.getUnderlineY(y),
                align,
                fontColor,
                start,
                length,
                kerning,
                super.getFont().getUnderlineThickness(this.getFontSize()),
                lineColor,
                true,
                lineWidth);
        }
        if (strikethrough
            && (fontColor != null
            || lineWidth > 0.0F && lineColor != null))
        {
            this.setDecorationStyle(
                writer,
                fontColor,
                lineColor,
                lineWidth);

            this.drawDecoration(
                writer,
                x,
                this.getStrikethroughY(y),
                align,
                fontColor,
                0,
                super.getVisibleLineCount(),
                kerning,
                super.getFont().getStrikethroughThickness(this.getFontSize()),
                lineColor,
                false,
                lineWidth);
        }
    }//draw(OperatorWriter, float, float, TextAlign, Color, Color, float, boolean, int, int, boolean, boolean)

    /**
     * Tagged counterpart of draw. It uses the same rendering setup, then the tag-writing writers,
     * passing parent and the attribute lists through to each paragraph tag. finishText and ET are
     * written here only when neither decoration was drawn.
     */
    public void draw(
        OperatorWriter writer,
        float x,
        float y,
        TextAlign align,
        Color fontColor,
        Color lineColor,
        float lineWidth,
        boolean underline,
        int start,
        int length,
        boolean kerning,
        boolean strikethrough,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        boolean stillWriting = false;
        this.kerning = kerning;

        if (lineColor != null && lineWidth > 0.0F)
        {
            if (fontColor != null)
            {
                writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                writer.setStrokeColor(lineColor);
                writer.setFillColor(fontColor);
                if (stillWriting)
                {
                    writer.setTextRenderingMode(TextRenderingMode.STROKE);
                    writer.setStrokeColor(lineColor);
                }
            }
            else
            {
                writer.setTextRenderingMode(TextRenderingMode.STROKE);
                writer.setStrokeColor(lineColor);
            }
            writer.setLineWidth(lineWidth);
        }
        else if (fontColor != null)
        {
            writer.setTextRenderingMode(TextRenderingMode.FILL);
            writer.setFillColor(fontColor);
            if (stillWriting)
            {
                writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        else
        {
            writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
        }
        writer.setTextMode();
        writer.setFont(super.getFont(), super.getFontSize());

        // The same alignment values as the untagged draw, mapped to the tag-writing writers; force
        // justify sets lastLine.
        switch (align.getValue())
        {
            case 1: // left
                this.writeLeftAligned(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    parent,
                    attributeList,
                    attributeClassList);
                break;

            case 2: // center
                this.writeCentered(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    parent,
                    attributeList,
                    attributeClassList);
                break;

            case 3: // right
                this.writeRightAligned(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    parent,
                    attributeList,
                    attributeClassList);
                break;

            case 4: // full justify
                this.writeJustified(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    false,
                    parent,
                    attributeList,
                    attributeClassList);
                break;

            case 5: // force full justify
                this.writeJustified(
                    writer,
                    x,
                    y,
                    start,
                    length,
                    kerning,
                    true,
                    parent,
                    attributeList,
                    attributeClassList);
                break;
        }

        // Records whether a decoration call ran; the text object is closed below only if none did.
        boolean milestone_1 = false;
        if (underline
            && (fontColor != null
            || lineWidth > 0.0F && lineColor != null))
        {
            this.drawTaggedDecoration(
                writer,
                x,
                this.getUnderlineY(y),
                align,
                fontColor,
                start,
                length,
                kerning,
                super.getFont().getUnderlineThickness(this.getFontSize()),
                lineColor,
                true,
                lineWidth);
            milestone_1 = true;
        }
        if (strikethrough
            && (fontColor != null
            || lineWidth > 0.0F && lineColor != null))
        {
            this.drawTaggedDecoration(
                writer,
                x,
                this.getStrikethroughY(y),
                align,
                fontColor,
                0,
                super.getVisibleLineCount(),
                kerning,
                super.getFont().getStrikethroughThickness(this.getFontSize()),
                lineColor,
                false,
                lineWidth);
            milestone_1 = true;
        }
        if (!milestone_1)
        {
            writer.finishText();
            writer.write_ET();
        }
    }//draw(OperatorWriter, float, float, TextAlign, Color, Color, float, boolean, int, int, boolean, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    public void draw(
        OperatorWriter writer,
        float x,
        float y,
        TextAlign align,
        Color fontColor,
        Color lineColor,
        float lineWidth,
        boolean underline,
        boolean kerning,
        boolean strikethrough)
    {
        this.draw(writer, x, y, align, fontColor, lineColor, lineWidth,
            underline, 0, super.getVisibleLineCount(), kerning, strikethrough);
    }//draw(OperatorWriter, float, float, TextAlign, Color, Color, float, boolean, boolean, boolean)

    @Override
    public void draw(
        OperatorWriter writer,
        float x,
        float y,
        TextAlign align,
        Color fontColor,
        Color lineColor,
        float lineWidth,
        boolean underline,
        boolean kerning,
        boolean strikethrough,
        StructureElement parent,
        AttributeTypeList attributeList,
        AttributeClassList attributeClassList)
    {
        this.draw(writer, x, y, align, fontColor, lineColor, lineWidth,
            underline, 0, super.getVisibleLineCount(), kerning, strikethrough,
            parent, attributeList, attributeClassList);
    }//draw(OperatorWriter, float, float, TextAlign, Color, Color, float, boolean, boolean, boolean, StructureElement, AttributeTypeList, AttributeClassList)

    /**
     * Computes the kerning adjustments between adjacent characters,
     * taking the characters in reverse order when combining is set.
     * @param combining Whether the text is processed in reverse order.
     */
    public KerningValues getKerningValues(
        boolean combining)
    {
        boolean milestone_1 = false;
        // The argument also becomes the direction flag used by wrapping and writing, even when the
        // array is already cached.
        this.kerning = combining;

        // Built once per text. setTextArray clears it, so new text gets new values.
        if (this.kerningValues == null)
        {
            // An empty text array gives an empty kern array.
            this.kerningValues = new short[Math.max(super.getTextArray().length - 1, 0)];

            if (combining)
            {
                // Reverse order: entry i holds the font's kern value for the pair (text[i+1],
                // text[i]), filled from the end.
                for (int lineStart = super.getTextArray().length - 2;
                    lineStart >= 0; lineStart--)
                {
                    this.kerningValues[lineStart] =
                        (short)super.getFont().getKernValue(
                            super.getTextArray()[lineStart + 1],
                            super.getTextArray()[lineStart]);

                    if (milestone_1)
                    {
                        break;
                    }
                }
            }

            else
            {

                // Forward order: entry i-1 holds the kern value for (text[i-1], text[i]). For
                // example, text of 5 characters fills entries 0 to 3.
                for (int lineStart = 1; lineStart < super.getTextArray().length;
                    lineStart++)
                {
                    this.kerningValues[lineStart - 1] =
                        (short)super.getFont().getKernValue(
                            super.getTextArray()[lineStart - 1],
                            super.getTextArray()[lineStart]);
                    if (milestone_1)
                    {
                        break;
                    }
                }
            }
        }

        return new KerningValues(super.getTextArray(), this.kerningValues, combining);
    }//getKerningValues(boolean)

    /**
        * Calculates the wrapping of a segment of text
        * in conjunction with current properties.
        * @param mode Indicates the mode in which to wrap.
        * @returns A Boolean value indicating whether processing could be completed.
        */
    @Override
    protected boolean calculateLines(
        LineBreakMode mode)
    {
        boolean milestone_1 = false;
        float maxLines;

        // scanWord reads kerningValues, so they are built here with the current direction flag if
        // missing.
        if (this.kerningValues == null)
        {
            this.getKerningValues(this.kerning);
        }

        switch (mode.getValue())
        {
            case 1: // as many lines as fit the height
                // Mode 1 keeps scanning while the current offset still leaves room for one
                // leading. For example, height 100 and leading 12 stop once yOffset passes 88. The
                // line-count test lets a first line be made even in a box that is too small.
                maxLines = this.getHeight() - this.getLeading();

                while (this.cursor <= super.getEnd()
                    && (this.yOffset <= maxLines || super.getLineCount() == 0))
                {
                    this.skipWhitespace();
                    this.scanWord();

                    if (milestone_1)
                    {
                        break;
                    }
                }
                // finishLines runs only when all text was consumed. Otherwise the partial line
                // stays unrecorded, and getOverflow and getOverflowText resume from lineStart.
                if (this.cursor > super.getEnd())
                {
                    this.finishLines();
                }
                break;

            case 2: // all remaining text
                // Mode 2 ignores the height and always finishes the text.
                while (this.cursor <= super.getEnd())
                {
                    this.skipWhitespace();
                    this.scanWord();

                    if (milestone_1)
                    {
                        break;
                    }
                }
                this.finishLines();
                break;

            case 0: // one more line
                // Mode 0 scans until one more line has been recorded or the text ends.
                int maxLineCount = super.getLineCount() + 1;
                while (this.cursor <= getEnd() && super.getLineCount() < maxLineCount)
                {
                    this.skipWhitespace();
                    this.scanWord();
                    if (milestone_1)
                    {
                        break;
                    }
                }
                if (this.cursor > super.getEnd())
                {
                    this.finishLines();
                }
                break;
        }
        // True only once finishLines has recorded the final line.
        return this.finished;
    }//calculateLines(LineBreakMode)

    /**
        * Gets a new <see cref="this"/> object containing any lines that do not
        * fit in this <see cref="this"/> object.
        * @param width The bounding box width of the overflow <see cref="this"/> object.
        * @param height The bounding box height of the overflow <see cref="this"/> object.
        * @returns A <see cref="this"/> object containing any overflow text.
        */
    @Override
    public TextLineList getOverflow(
        float width,
        float height)
    {
        // Refreshes the line list before comparing the total and visible counts.
        super.setLines(false);
        TextFlow textFlow;

        if (super.getLineCount()
            == super.getVisibleLineCount())
        {
            // When all lines are visible, there is overflow only if text remains unscanned, and it
            // starts at lineStart, the first character of the line not yet recorded.
            if (this.cursor > super.getEnd())
            {
                textFlow = null;
            }
            else
            {
                // The continuation receives startsParagraph, which tells it whether its first line
                // begins a paragraph.
                textFlow = new TextFlow(this.lineStart, width, height, startsParagraph, this);
                // Reuses this flow's kerning array so the values are not computed again.
                textFlow.kerningValues = this.kerningValues;
            }
        }
        else
        {
            // Otherwise the continuation starts at the first hidden line and carries that line's
            // paragraph-start flag.
            textFlow = new TextFlow(super.getTextLine(super.getVisibleLineCount()).getStart(), width, height,
                super.getTextLine(super.getVisibleLineCount()).getNewParagraph(), this);
            textFlow.kerningValues = this.kerningValues;
        }

        return textFlow;
    }//getOverflow(float, float)

    /**
        * Returns a string containing any text lines that do not
        * fit in the visible area defined by the specified font,
        * height, and width.
        * @returns A string containing any overflow characters.
        */
    @Override
    public String getOverflowText()
    {
        super.setLines(false);

        // When everything is visible, the result is empty once finished; otherwise it is the text
        // from lineStart through getEnd(). getEnd() is inclusive, so start 60 and end 99 give 40
        // characters.
        if (super.getLineCount() == super.getVisibleLineCount())
        {
            if (this.finished)
            {
                return "";
            }
            else
            {
                return new String(super.getTextArray(),
                    this.lineStart,
                    super.getEnd() - this.lineStart + 1);
            }
        }

        // With hidden lines, the overflow runs from the first hidden line's start through
        // getEnd().
        return new String(super.getTextArray(),
            super.getTextLine(super.getVisibleLineCount()).getStart(),
            super.getEnd() - super.getTextLine(
                super.getVisibleLineCount()).getStart() + 1);
    }//getOverflowText()

    @Override
    protected char[] getTextArray()
    {
        return super.getTextArray();
    }//getTextArray()

    /**
        * Indicates if there are any lines that do not
        * fit in the visible area defined by the specified
        * height and width.
        * @returns True if there are overflow lines; otherwise False.
        */
    @Override
    public boolean hasOverflow()
    {
        super.setLines(false);

        // There is overflow if lines are hidden or if text has not been scanned yet.
        return (super.getLineCount()
            != super.getVisibleLineCount()
            || this.cursor <= super.getEnd());
    }//hasOverflow()

    /**
        * Prepares the <see cref="this"/> object for wrapping.
        */
    @Override
    protected void initializeLines(
        boolean continuing)
    {
        // The flag makes the first line a paragraph start, and that line gets the indent-reduced
        // width below.
        this.startsParagraph = continuing;
        boolean milestone_1 = false;
        this.lineStart = super.getStart();
        this.cursor = super.getStart();
        // Widths are kept in thousandths of the font size, the units of glyph widths. For example,
        // a box 300 wide at size 12 is 25000 units.
        float ratio = 1000.0F / this.getFontSize();

        this.maxUnits = (int)(super.getWidth() * ratio);
        this.indentUnits = (int)(this.getParagraphIndent() * ratio);

        // Cached for skipWhitespace, in the same units as the glyph widths measured in scanWord.
        this.spaceWidth = super.getFont().getGlyphWidth(' ');
        this.ideographicSpaceWidth = super.getFont().getGlyphWidth((char)0x3000);

        this.lineWidth = 0;
        this.yOffset = 0.0F;

        if (continuing)
        {
            this.availableWidth = this.maxUnits - this.indentUnits;
            if (milestone_1)
            {
                this.availableWidth = this.maxUnits;
            }
        }
        else
        {
            this.availableWidth = this.maxUnits;
        }

        // Resets every pending and line counter, so wrapping starts afresh from getStart().
        this.finished = false;

        this.whitespaceCount = 0;
        this.pendingSpaces = 0;
        this.pendingSpaceWidth = 0;
        this.pendingChars = 0;
        this.pendingWidth = 0;

        this.lineLength = 0;
    }//initializeLines(boolean)

    @Override
    protected void setTextArray(
        char[] textArray)
    {
        super.setTextArray(textArray);
        // Discards the cached kerning values, because they are indexed by position in the old
        // array.
        this.kerningValues = null;
    }//setTextArray(char[])
    // End Methods
}//TextFlow
