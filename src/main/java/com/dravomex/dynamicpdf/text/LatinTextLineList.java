/*
 * Breaks a range of a text array into TextLine records by scanning alternately over whitespace and
 * words, measuring glyphs with the font in units of 1/1000 of the font size. Accepted characters
 * and widths build up in shared fields: a pending word, the spaces after the last accepted word,
 * and the current line's totals. A hard return emits a paragraph line, and a word that does not
 * fit emits a wrapped line. initializeLines sets these fields before calculateLines scans up to
 * the break mode's limit and sets finished once all text is placed; the overflow methods then
 * continue from the first hidden line or the unfinished scan position.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class LatinTextLineList extends com.dravomex.dynamicpdf.text.TextLineList
{
	/**
	 * Next index of the text array to scan; since the end index is inclusive, passing getEnd()
	 * means all text has been read.
	 */
	private int textPos;
	private int lineSpaces;
	/**
	 * Spaces after the last accepted word; they join a line only if another word follows on it.
	 */
	private int trailingSpaces;
	private int trailingSpaceWidth;
	/**
	 * The word being read, not yet placed on a line.
	 */
	private int wordLength;
	private int wordWidth;
	/**
	 * Index where the current line starts; an overflow list resumes here if scanning stopped
	 * mid-text.
	 */
	private int lineStart;
	private int lineCharCount;
	private int lineWidth;
	private int fullWidth;
	private int spaceWidth;
	private int maxLineWidth;
	/**
	 * Vertical offset given to the next line; it grows by the leading per line, plus paragraph
	 * spacing after a hard return.
	 */
	private float usedHeight;
	private boolean newParagraph;
	private boolean finished;	
	private int indent;
	private static boolean wrapWords = true;
	
	LatinTextLineList(TextLineList parent)
	{
		super(parent);
		textPos = 0;
		lineSpaces = trailingSpaces = trailingSpaceWidth = wordLength = wordWidth = lineStart = lineCharCount = 0;
	}
	
	public LatinTextLineList(char[] textArray, int lineStart, int lineEnd, float height, float leading, Font font, float fontSize, float paragraphIndent)
	{
		super(textArray, lineStart, lineEnd, height, leading, font, fontSize, wrapWords, paragraphIndent);
		textPos = 0;
		lineSpaces = trailingSpaces = trailingSpaceWidth = wordLength = wordWidth = this.lineStart = lineCharCount = 0;
	}	
		
	public LatinTextLineList(char[] textArray, int lineStart, int lineEnd, float height, float leading, Font font, float fontSize)
	{
		super(textArray, lineStart, lineEnd, height, leading, font, fontSize, wrapWords);
		textPos = 0;
		lineSpaces = trailingSpaces = trailingSpaceWidth = wordLength = wordWidth = this.lineStart = lineCharCount = 0;
	}	
	
	private LatinTextLineList(int lineStart, float height, float leading, boolean newParagraph, TextLineList tll)
	{
		super(lineStart, height, leading, newParagraph, tll);
		textPos = 0;
		lineSpaces = trailingSpaces = trailingSpaceWidth = wordLength = wordWidth = this.lineStart = lineCharCount = 0;
	}	
	
	@Override
	protected void initializeLines(boolean newParagraph)
	{
		int[] flags = TextLineList.getControlFlags();
		this.newParagraph = newParagraph;
		lineStart = super.getStart();
		textPos = super.getStart();
		// Converts the box width into glyph units: width 200 at font size 10 gives scale 100 and
		// fullWidth 20000.
		float scaleFactor = 1000.0F / (float)(getFontSize());		
		fullWidth = (int)(super.getWidth() * (float)scaleFactor);
		indent = (int)(scaleFactor * (float)(getParagraphIndent()));
		spaceWidth = getFont().getGlyphWidth(' ');
		lineWidth = 0;
		usedHeight = 0.0F;
		// Only the first line of a new paragraph is shortened by the indent.
		if(newParagraph)
		{
			maxLineWidth = fullWidth - indent;
			if (flags != null)
			{
				maxLineWidth = fullWidth;
			}
		}
		else
		{
			maxLineWidth = fullWidth;
		}
		finished = false;
		lineSpaces = 0;
		trailingSpaces = 0;
		trailingSpaceWidth = 0;
		wordLength = 0;
		wordWidth = 0;
		lineCharCount = 0;
	}
	
	@Override
	protected boolean calculateLines(LineBreakMode lineBreakMode)
	{
		int[] flags = TextLineList.getControlFlags();
		// Mode 1 fills as far as the height allows, mode 2 takes all the text, and mode 0 adds
		// just one more line; mode 1 finishes only when the text ran out first.
		switch (lineBreakMode.getValue())
		{
			case 1:
				// A line fits while its offset leaves room for one leading below; the first line
				// is allowed regardless, so some text is placed even in a short box.
				float maxHeight = getHeight() - getLeading();
				while (textPos <= super.getEnd() && (usedHeight <= maxHeight || super.getLineCount() == 0))
				{
					skipWhitespace();
					readWord();
					if (flags != null)
					{
						break;
					}
				}
				if (textPos <= super.getEnd())
				{
					break;
				}
				finishText();
				if (flags == null)
				{
					break;
				}
			case 2:
				while (textPos <= super.getEnd())
				{
					skipWhitespace();
					readWord();
					if (flags != null)
					{
						break;
					}
				}
				finishText();
				if (flags == null)
				{
					break;
				}
			case 0:
				int linesAllowed;
				// The loop stops once one new line has been added; the word that caused it is kept
				// as the start of the next line.
				linesAllowed = super.getLineCount() + 1;
				while (textPos <= super.getEnd() && super.getLineCount() < linesAllowed)
				{
					skipWhitespace();
					readWord();
					if (flags != null)
					{
						break;
					}
				}
				if (textPos > super.getEnd())
				{
					finishText();
				}
				break;
		}
		// True once finishText has placed the last line.
		return this.finished;
	}
	
	@Override
	public TextLineList getOverflow(float height, float leading)
	{
		super.setLines(false);
		// With more lines than are visible, the overflow list restarts at the first hidden line
		// and keeps that line's paragraph flag.
		if (super.getLineCount() != super.getVisibleLineCount())
		{
			return new LatinTextLineList(
				super.getTextLine(super.getVisibleLineCount()).getStart(), 
					height, 
					leading, 
					super.getTextLine(
						super.getVisibleLineCount()).getNewParagraph(),
					this);	
		}
		// Otherwise null means nothing is left; if scanning stopped early, resume at the start of
		// the unfinished line.
		if (textPos > super.getEnd())
		{
			return null; 
		}
		return new LatinTextLineList(lineStart, height, leading, newParagraph, this);
	}
	
	@Override
	public String getOverflowText()
	{
		super.setLines(false);
		if (super.getLineCount() != super.getVisibleLineCount())
		{				
			// The end is inclusive, so the length is end - start + 1: start 10 and end 19 give 10
			// characters.
			return new String(
				super.getTextArray(), 
				super.getTextLine(super.getVisibleLineCount()).getStart(), 
				super.getEnd() 
					- super.getTextLine(
						super.getVisibleLineCount()).getStart() + 1);		
		}
		if (finished)
		{
			return "";
		}				
		return new String(super.getTextArray(), lineStart, super.getEnd() - lineStart + 1);				
	}
	
	@Override
	public boolean hasOverflow()
	{
		super.setLines(false);
		if (super.getLineCount() == super.getVisibleLineCount())
		{
			// All lines are visible, so overflow remains only if scanning stopped before the end.
			return textPos <= super.getEnd();
		}								
		return true;
	}
	
	/**
	 * Consumes characters at or below ' ', counting each space or tab as one space width and
	 * turning CR and LF into paragraph lines; other control characters are skipped without width.
	 */
	private void skipWhitespace()
	{
		int[] flags = TextLineList.getControlFlags();
		char c = getTextArray()[textPos++];
		boolean wasReturn = false;
	    while (c <= ' ')
	    {
	    	switch (c)
	        {
	        	case 9:
	        	case 32:
	            	lineSpaces++;
				trailingSpaces++;
				trailingSpaceWidth += spaceWidth;
				wasReturn = false;
				if (flags == null)
				{
                    break;
				}
	        	case 10:
	            	// a line feed right after a carriage return does not start another paragraph
	            	if (!wasReturn)
				{
	            	    addParagraphLine();
				    wasReturn = false;
					if (flags == null)
					{
	                    break;
					}
				}
	            	// After a CR the new line began at this LF, so lineStart steps past it.
	            	lineStart++;
				if (flags == null)
				{
                    break;
				}
	        	case 13:
	            	// A CR ends the paragraph, and wasReturn lets a following LF be absorbed.
	            	addParagraphLine();
				wasReturn = true;
				if (flags == null)
				{
                    break;
				}
	            default:
					wasReturn = false;
	        }
	         if (textPos == super.getEnd())
		 {
	              textPos++;
				if (flags == null)
				{
	                  break;
				}
		 }
	         if (textPos > super.getEnd())
		 {
				return;
		 }
		 c = getTextArray()[textPos++];
		 if (flags != null)
		 {
                  return;
		 }
	    }
	    // Step back onto the non-whitespace character just read so that readWord starts there.
	    textPos--;
	}
	
	/**
	 * Unlike a wrapped line, trailing spaces stay in this line's character and space counts. The
	 * next line starts after the return, is shortened by the indent, and sits one leading plus the
	 * paragraph spacing lower.
	 */
	private void addParagraphLine()
	{
		lineCharCount += wordLength + trailingSpaces;
		lineWidth += wordWidth + trailingSpaceWidth;
		super.add(new TextLine(
			lineStart, 
			lineCharCount, 
			lineWidth, 
			usedHeight, 
			lineSpaces, 
			newParagraph, 
			true, 
			false)); 
		lineStart = textPos;
		lineSpaces = 0;
		trailingSpaces = 0;
		trailingSpaceWidth = 0;
		lineCharCount = 0;
		lineWidth = 0;
		maxLineWidth = fullWidth - indent;
		usedHeight += getLeading() + getParagraphSpacing();
		newParagraph = true;
	}
	
	/**
	 * Emits the accepted text without the pending word, which opens the next line at textPos -
	 * wordLength; trailing spaces are left out of the space count, and the next line gets the full
	 * width with no indent.
	 */
	private void addWrappedLine()
	{
		super.add(new TextLine(
			lineStart, 
			lineCharCount, 
			lineWidth, 
			usedHeight, 
			lineSpaces - trailingSpaces, 
			newParagraph, 
			false, 
			false));
		lineStart = textPos - wordLength;
		lineSpaces = 0;
		trailingSpaces = 0;
		trailingSpaceWidth = 0;
		lineCharCount = 0;
		lineWidth = 0;
		maxLineWidth = fullWidth;
		usedHeight += getLeading();
		newParagraph = false;
	}
	
	private void readWord()
	{
		int[] flags = TextLineList.getControlFlags();
		if (textPos > super.getEnd())
		{
			return;
		}
		char c = getTextArray()[textPos];
	    // Reads non-space characters; a hyphen ends the word after itself, so a line break may
	    // follow it.
	    while (c > ' ')
		{
	      	int width = getFont().getGlyphWidth(c);
			// The word alone no longer fits on a line, so it is split: with maxLineWidth 1000 and
			// glyphs 300 wide, at the fourth character 900 + 300 > 1000, so the first three
			// characters become the line's content and the fourth begins a new piece.
			if (wordLength != 0 && wordWidth + width + trailingSpaceWidth > maxLineWidth)
			{
          		if (lineCharCount != 0)
                {
                    addWrappedLine();
                }
	            lineCharCount = wordLength + trailingSpaces;
	            lineWidth = wordWidth + trailingSpaceWidth;
				wordLength = 0;
				wordWidth = 0;
				trailingSpaces = 0;
				trailingSpaceWidth = 0;
			}
			textPos++;
			wordLength++;
			wordWidth += width;
			if (c == '-' || textPos > super.getEnd())
			{
                break;
			}
			c = getTextArray()[textPos];
			if (flags != null)
			{
                break;
			}
	    }
	    // The word and the spaces before it fit after the accepted text, so they join the line.
	    if (wordWidth + trailingSpaceWidth + lineWidth <= maxLineWidth)
	    {
			lineCharCount += wordLength + trailingSpaces;
			lineWidth += wordWidth + trailingSpaceWidth;
			if (flags == null)
			{
                trailingSpaces = 0;
				wordLength = 0;
				wordWidth = 0;
				trailingSpaceWidth = 0;
				return;
			}
	    }
	    // Otherwise the line so far is emitted and the word opens the next line, dropping the
	    // spaces before it.
	    if (lineCharCount > 0)
	    {
	        addWrappedLine();
		}
	    lineCharCount = wordLength;
	    lineWidth = wordWidth;
	    trailingSpaces = 0;
	    wordLength = 0;
	    wordWidth = 0;
	    trailingSpaceWidth = 0;
	}
	
	/**
	 * Places the pending word and spaces, emits the last line and marks it as a hard return; the
	 * finished flag keeps repeated calls from adding lines.
	 */
	private void finishText()
	{
		lineCharCount += wordLength + trailingSpaces;
        lineWidth += wordWidth + trailingSpaceWidth;
        trailingSpaces = 0;
        trailingSpaceWidth = 0;
		if (!finished)
        {
        	addWrappedLine();
			if (super.getLineCount() == 0)
			{
            	super.add(new TextLine(0, 0, 0, 0.0F, 0, true, false, false)); 
			}
         	super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
          	finished = true;
        }
	}
}
