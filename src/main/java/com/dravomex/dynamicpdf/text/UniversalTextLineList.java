/*
 * Breaks a character range into TextLine entries by measuring glyph widths, allowing breaks at
 * whitespace, after closing punctuation and after CJK ideographs. All progress lives in instance
 * fields: initializeLines sets the cursor and the width budget, then calculateLines alternates
 * skipWhitespace, which records spaces and hard returns, with readWord, which measures the next
 * word and either adds it to the current line or starts a new one. addLine ends a wrapped line,
 * addParagraphLine ends a line at a carriage return or line feed, and finishParagraph closes the
 * text once the cursor passes the inclusive end index. The overflow methods resume from the first
 * line that did not fit, or from the line still being built.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * Breaks text into lines, including CJK ideographs and punctuation.
 */
public class UniversalTextLineList extends TextLineList
{
    /**
     * Passed to the base constructors as their layout flag; nothing in this class changes it.
     */
    private static boolean universalLayout = true;
    /**
     * Index of the next character to read. The end index is inclusive, so textPos > getEnd() means
     * all text has been consumed.
     */
    private int textPos = 0;
    private int lineCharCount = 0;
    /**
     * Whitespace seen since the last word, with its width. It joins the line only when another
     * word fits after it or the paragraph ends; on a wrap it is dropped.
     */
    private int trailingSpaces = 0;
    private int spaceWidth;
    private int trailingSpaceWidth = 0;
    /**
     * Width and character count of the word being measured, in the same units as getGlyphWidth.
     */
    private int wordCharCount = 0;
    private int wordWidth = 0;
    /**
     * Index of the first character of the line being built; the overflow methods resume here when
     * every produced line is visible.
     */
    private int lineStart = 0;
    /**
     * Content already accepted for the line being built, excluding the current word and trailing
     * whitespace.
     */
    private int committedCharCount = 0;
    private int committedWidth;
    /**
     * Width budget for the current line: maxWidth, or maxWidth minus indent on the first line of a
     * paragraph.
     */
    private int availableWidth;
    /**
     * Top offset of the next line, advanced by the leading on a wrap and by leading plus paragraph
     * spacing on a hard return; calculateLines compares it with the height.
     */
    private float currentY;
    private boolean newParagraph;
    /**
     * Set once finishParagraph has emitted the final line, so later calls do not add it again.
     */
    private boolean finished;
    /**
     * Line width converted to glyph-width units in initializeLines.
     */
    private int maxWidth;
    private int indent;
    private int ideographicSpaceWidth;

    private UniversalTextLineList(int lineStart, float width, float height,
        boolean newParagraph, TextLineList list)
    {
        super(lineStart, width, height, newParagraph, list);        
        
    }  
    
    UniversalTextLineList(TextLineList list)
    {
        super(list);   
        
    }

    /**
     * Initializes a new instance of the <c>UniversalTextLineList</c> using the
     * specified parameters.
     * 
     * @param textArray
     *            The characters that specify the text content.
     * @param start
     *            The character position where text rendering shall begin.
     * @param end
     *            The character position where text rendering shall end.
     * @param width
     *            The number of points available for text rendering.
     * @param height
     *            The number of points available for text rendering.
     * @param font
     *            The font used for text rendering.
     * @param fontSize
     *            A <c>float</c> that specifies the font size.
     */
    public UniversalTextLineList(char[] textArray, int start, int end,
        float width, float height, Font font, float fontSize)
    {
        super(textArray,start,end,width,height,font,fontSize,
            UniversalTextLineList.universalLayout);

    }

    /**
     * Initializes a new instance of the <c>UniversalTextLineList</c> using the
     * specified parameters.
     * 
     * @param textArray
     *            The characters that specify the text content.
     * @param start
     *            The character position where text rendering shall begin.
     * @param end
     *            The character position where text rendering shall end.
     * @param width
     *            The number of points available for text rendering.
     * @param height
     *            The number of points available for text rendering.
     * @param font
     *            The font used for text rendering.
     * @param fontSize
     *            A <c>float</c> that specifies the font size.
     * @param indent
     *            The number of points to indent the first line of a paragraph.
     */
    public UniversalTextLineList(char[] textArray, int start, int end,
        float width, float height, Font font, float fontSize,
        float indent)
    {
         super(textArray,start,end,width,height,font,fontSize,
            UniversalTextLineList.universalLayout,indent);              
    }

    /**
     * readWord treats an ideograph that follows one of these characters as not ending the word, so
     * the mark and the ideograph stay on one line.
     */
    private boolean isOpeningPunctuation(char value)
    {
        boolean result;
        switch (value)
        {
            case (char)0x0024:
            case (char)0x0028:
            case (char)0x005b:
            case (char)0x007b:
            case(char)  0xa3: case  0xa5: case  0x2018:case  0x201b:
            case  0x201c:case  0x201f:case  0x20ac: case  0x3008: case  0x300a: case  0x300c:
            case  0x300e:case  0x3010:case  0x3014:case  0x3016:case  0x3018:case  0x301a:case  0x301d:
            case 0x2116:
            case 0xff1c:
            case 0xff3b:
            case 0xff5f:
            case 0xff62:
            case 0xff04:
            case 0xff08:
            case 0xffe1:
            case 0xffe5:
            case 0xffe6:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * readWord always ends a word right after one of these, and does not end it after an ideograph
     * that is followed by one, so the mark never begins a line on its own.
     */
    private boolean isClosingPunctuation(char value)
    {
        boolean result;
        switch (value)
        {
            case (char) 0x0021:
            case (char)0x0025:
            case (char)0x0029:
            case (char)0x002c:                
            case (char)0x002d:
            case (char)0x002e:
            case (char)0x003a:
            case (char)0x003b:
            case (char)0x003f:
            case (char)0x005d:
            case (char)0x007d:                
            case (char)0x00a2:
            case (char)0x00b0:
            case (char)0x2014:
            case (char)0x2019:
            case (char)0x201e:
            case (char) 0x201d:
            case (char)0x201a:
            case (char) 0x2024:
            case (char)0x2025:
            case (char)0x2026:
            case (char)0x2033:
            case (char)0x2032:
            case (char)0x2031:
            case (char)0x2030:
            case (char)0x3001:
            case (char)0x3002:
            case (char)0x3015:
            case (char)0x3009:
            case (char)0x300b:
            case (char)0x300d:
            case (char)0x300f:
            case (char)0x3011:
            case (char)0x3017:
            case (char)0x3019:
            case (char)0x301b:
            case (char)0x301e:
            case (char)0x301f:
            case (char)0x30fb:
            case (char)0xff3d:
            case (char)0xff5d:
            case (char)0xff65: case (char)0xff64: case (char)0xff63: case (char)0xff61: case (char)0xff60:
            case (char)0xff01:
            case (char)0xff0c:
            case (char)0xff0d:
            case (char)0xff0e:
            case (char)0xff1f:            
            case (char)0xff1e:
            case (char)0xff05:
            case (char)0xffe0:
            case (char)0xff09:                
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;

    
    }   

    /**
     * True for 0x2E80 through 0xD7AF and for 0xF900 through 0xFAFF, both inclusive; for example
     * 0x4E00 is true and 0xE000 is false.
     */
    private boolean isCjkIdeograph(char value)
    {
        boolean result = false;
        if(value >= (char)0x2e80)
        {
            if(value <= (char)0xd7af) 
            {
                result = true;
            }
            else if(value >= (char)0xf900 && value <= (char)0xfaff) 
            {
                result = true;
            }
        }
        return result;
    
    }
    
    /**
     * Adds the pending word and trailing whitespace to the line, then, only on the first call,
     * emits that line. If no line exists at all, as with empty text, an empty line is added so
     * there is always one to mark as a hard return.
     */
    private void finishParagraph()
    {
        committedCharCount += (wordCharCount + trailingSpaces);
        committedWidth += (wordWidth + trailingSpaceWidth);
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        if (!finished)
        {
            addLine();

            if (super.getLineCount() == 0)
            {
                super.add(new TextLine(0, 0, 0, 0, 0, true, false, false));
            }

            super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
            finished = true;
        }
    }

    /**
     * Consumes whitespace and control characters starting at textPos. Spaces and tabs add
     * spaceWidth and U+3000 adds ideographicSpaceWidth to the trailing whitespace. A carriage
     * return or line feed ends the line through addParagraphLine. Other control characters are
     * skipped without adding any width.
     */
    private void skipWhitespace()
    {
        int[] markers = TextLineList.getMarkers();
        char current = getTextArray()[textPos++];
        boolean afterCarriageReturn = false;
        while (current <= (char)0x20 || current == (char)0x3000)
        {
            next:
            {
                clearFlag:
                {
                    otherControl:
                    {
                        carriageReturn:
                        {
                            lineFeed:
                            {
                                switch (current)
                                {
                                    case (char)0x0009:
                                    case (char)0x0020:
                                        lineCharCount++;
                                        trailingSpaces++;
                                        trailingSpaceWidth += spaceWidth;
                                        if (markers != null)
                                        {
                                            break;
                                        }
                                        break clearFlag;
                                    case (char)0x000a:
                                        break lineFeed;
                                    case (char)0x000d:
                                        break carriageReturn;
                                    case (char)0x3000:
                                        break;
                                    default:
                                        break otherControl;
                                }
                                lineCharCount++;
                                trailingSpaces++;
                                trailingSpaceWidth +=  ideographicSpaceWidth;
                                if (markers == null)
                                {
                                    break clearFlag;
                                }
                                afterCarriageReturn = false;
                            }
                            // A line feed right after a carriage return only moves the line start
                            if (!afterCarriageReturn)
                            {
                                addParagraphLine();
                                if (markers == null)
                                {
                                    break clearFlag;
                                }
                                afterCarriageReturn = false;
                            }
                            lineStart++;
                            if (markers == null)
                            {
                                break next;
                            }
                        }
                        addParagraphLine();
                        afterCarriageReturn = true;
                        if (markers == null)
                        {
                            break next;
                        }
                    }
                    afterCarriageReturn = false;
                    break next;
                }
                afterCarriageReturn = false;
            }
            
            // When textPos reaches the last index the loop exits, and the step back below leaves
            // that character to be read next. When textPos has gone past the end, the method
            // returns without stepping back, which tells calculateLines the text is finished.
            if (textPos == super.getEnd())
            {
                textPos++;
                if (markers == null) { break; }
               
            }
            if (textPos > super.getEnd())
            {
                return;
            }
            current = getTextArray()[textPos++];
            if (markers != null) { return; }        
        
        }       
        // Steps back over the non-whitespace character just read, so readWord begins on it.
        textPos--;
    }

    /**
     * Ends the line at a hard return. Unlike addLine, it keeps the trailing whitespace and starts
     * the next line at textPos, just after the break character. The next line is indented and is
     * moved down by the leading plus the paragraph spacing.
     */
    private void addParagraphLine()
    {
        committedCharCount += (wordCharCount + trailingSpaces);
        committedWidth += (wordWidth + trailingSpaceWidth);
        super.add(new TextLine(lineStart, committedCharCount, committedWidth,
                currentY, lineCharCount, newParagraph, true, false));
        lineStart = textPos;

        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        committedCharCount = 0;
        committedWidth = 0;
        availableWidth = maxWidth - indent;
        currentY += (float)(getLeading() + getParagraphSpacing());
        newParagraph = true;

    }   
    /**
     * Ends a wrapped line and starts the next one at the first character of the pending word
     * (textPos - wordCharCount), with the full width and no indent.
     */
    private void addLine()
    {
        super.add(new TextLine(lineStart, committedCharCount, committedWidth,
                currentY, lineCharCount - trailingSpaces, newParagraph, false,
                false));

        lineStart = textPos - wordCharCount;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        committedCharCount = 0;
        committedWidth = 0;
        availableWidth = maxWidth;
        currentY += (float) getLeading();
        newParagraph = false;
    }

    /**
     * Measures characters until whitespace, the end of the text, or an allowed break point. A word
     * wider than availableWidth is split: the part measured so far becomes the start of a new
     * line. For example, with availableWidth 1000 and glyphs 600 wide, the second glyph triggers
     * the split, so each line gets one glyph.
     */
    private void readWord()
    {
        char current;
        int[] markers = TextLineList.getMarkers();
        if (textPos > super.getEnd())
        {
            return;
        }
        current = getTextArray()[textPos];
        while (current > (char)0x20 && current != (char)0x3000)
        {
            int width = getFont().getGlyphWidth(current);
            if (wordCharCount != 0 && wordWidth + width > availableWidth)
            {
                if (committedCharCount != 0)
                {
                    addLine();
                }
                committedCharCount = wordCharCount;
                committedWidth = wordWidth;
                wordCharCount = 0;
                wordWidth = 0;
            }

            textPos++;
            wordCharCount++;
            wordWidth += width;

            // Stops before reading past the inclusive end index.
            if(textPos > super.getEnd())
            {
                break;
            }

            if(isClosingPunctuation(current))
            {
                break;
            }

            // A break may follow an ideograph unless punctuation binds it to its neighbours
            if (isCjkIdeograph(current))
            {
                // At textPos 1 the ideograph is the first character and there is no character
                // before it, so only the next character is checked.
                if (textPos == 1)
                {
                    if (!isClosingPunctuation(super.getTextArray()[textPos]))
                    {
                        break;
                    }
                }
                else if (textPos > 1)
                {
                    if (!isOpeningPunctuation(super.getTextArray()[textPos - 2])
                        && !isClosingPunctuation(super.getTextArray()[textPos]))
                    {
                        break;
                    }
                }
            }

            current = getTextArray()[textPos];
            if (markers != null) { break; }
        
        }      
        
        // Example: availableWidth 6000, committed 5000, trailing spaces 250 and word 900 give
        // 6150, which is too wide. The current line is emitted, and the word alone, 900 wide,
        // starts the next line without the spaces.
        fitted:
        {
            if (wordWidth + trailingSpaceWidth + committedWidth <= availableWidth)
            {
                committedCharCount += (wordCharCount + trailingSpaces);
                committedWidth += (wordWidth + trailingSpaceWidth);
                if (markers == null)
                {
                    break fitted;
                }
            }
            if (committedCharCount > 0)
            {
                addLine();
            }
            committedCharCount = wordCharCount;
            committedWidth = wordWidth;
        }
        trailingSpaces = 0;
        wordCharCount = 0;
        wordWidth = 0;
        trailingSpaceWidth = 0;
    }

    /**
	 * Calculates text lines for the current text block.
	 * @param mode A <c>LineBreakMode</c> that
     * specifies how many lines to calculate.
     * @return A <c>boolean</c> that specifies whether all of the
     * text has been broken into lines.	 	
	 */
    @Override
    protected boolean calculateLines (LineBreakMode mode)
    {
        // Number of lines to stop at in ZERO mode: one more than the current count.
        int targetLineCount;

        int[] markers = TextLineList.getMarkers();
        nextLine:
        {
            switch (mode.getValue())
            {
                case LineBreakMode.ZERO:
                    break nextLine;
                case LineBreakMode.ONE:
                {
                    // currentY is the top of the next line, so a line fits if its top plus one
                    // leading is within the height. With height 50 and leading 14.4 the limit is
                    // 35.6, so lines at 0, 14.4 and 28.8 are produced. The getLineCount() == 0
                    // check guarantees at least one line even when the height is too small.
                    float height = getHeight() - (float)getLeading();
                    while (textPos <= super.getEnd()
                        && (currentY <= height || super.getLineCount() == 0))
                    {
                        skipWhitespace();
                        readWord();
                        if (markers != null) { break; }
                       
                    }
                    if (textPos > super.getEnd())
                    {
                        finishParagraph();
                        if (markers != null) { break; }
                    }
                    return this.finished;
                }
                case LineBreakMode.TWO:
                    break;
                default:
                    return this.finished;
            }
            // TWO mode reads until the text is consumed and then always closes the paragraph.
            while (textPos <= super.getEnd())
            {
                skipWhitespace();
                readWord();
                if (markers != null) { break; }               
            }
            finishParagraph();
            if (markers == null)
            {
                return this.finished;
            }
        }
        // ZERO mode jumps here and reads until one more line has been added or the text runs out.
        targetLineCount = super.getLineCount() + 1;
        while (textPos <= super.getEnd() &&
            super.getLineCount() < targetLineCount)
        {
            skipWhitespace();
            readWord();
            if (markers != null) { break; }
        
        }
        if (textPos > super.getEnd())
        {
            finishParagraph();
        }
        return this.finished;
    }

    /**
     * Returns null only when every line is visible and the text is consumed. Otherwise the
     * continuation list starts at the first hidden line, or at lineStart when the line still being
     * built is the only content left. It keeps that line's paragraph flag so the indentation
     * carries over.
     */
    @Override
    public TextLineList getOverflow(float width, float height)
    {
        super.setLines (false);

        if (super.getLineCount() == super.getVisibleLineCount ())
        {
            if (textPos > super.getEnd())
            {
                return null;
            }
            else
            {
                return new UniversalTextLineList (this.lineStart, width, height,
                    newParagraph, this);
            }
        }
        else
        {
            return new UniversalTextLineList(
                super.getTextLine(
                super.getVisibleLineCount()).getStart(),
                width,
                height,
                super.getTextLine(
                super.getVisibleLineCount()).getNewParagraph(),
                this);
        }
    }

    /**
     * Returns the text from the same resume point through the inclusive end. For example, resuming
     * at 10 with end 19 gives 10 characters.
     */
    @Override
    public String getOverflowText ()
    {
        
        super.setLines (false);

        if (super.getLineCount() == super.getVisibleLineCount ())
        {
            if ( finished)
            {
                return new String();
            }
            else
            {
                return new String(this.getTextArray(),
                    lineStart, super.getEnd() - lineStart + 1);
            }
        }
        else
        {
            return new String(this.getTextArray(),
                super.getTextLine(super.getVisibleLineCount()).getStart(),
                super.getEnd()
                - super.getTextLine(
                super.getVisibleLineCount()).getStart() + 1);
                
        }
    }

    /**
     * True whenever some lines are hidden; otherwise true only if unread characters remain.
     */
    @Override
    public boolean hasOverflow()
    {
        super.setLines(false);

        if (super.getLineCount() == super.getVisibleLineCount())
        {
            return textPos <= super.getEnd();
        }
        return true;
    }


    /**
	 * Initializes the line parsing operation.
	 * @param startNewParagraph A <c>boolean</c> that
	 * indicates whether to start a new paragraph.
	 * */
    @Override
    protected void initializeLines(boolean startNewParagraph)
    {
        this.newParagraph = startNewParagraph;
        this.lineStart = super.getStart();
        int[] markers = TextLineList.getMarkers();
        textPos = super.getStart();
        // Scale from points to glyph-width units. For width 72 at font size 12, s is about 83.33,
        // so maxWidth is 6000.
        float s = 1000 / getFontSize();
        maxWidth = (int) (super.getWidth() * s);
        indent = (int) (s * (float)getParagraphIndent());
        spaceWidth = getFont().getGlyphWidth((char)0x20);
        ideographicSpaceWidth = getFont().getGlyphWidth((char) 0x3000);
        committedWidth = 0;
        currentY = 0;
        if (startNewParagraph)
        {
            availableWidth = maxWidth - indent;
            if (markers != null) { availableWidth = maxWidth;}
        
        }
        else
        {
            availableWidth = maxWidth;
        }
        finished = false;
        lineCharCount = 0;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
        wordCharCount = 0;
        wordWidth = 0;
        committedCharCount = 0;
    }
}
