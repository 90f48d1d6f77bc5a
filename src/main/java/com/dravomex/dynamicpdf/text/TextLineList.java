package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Attribute;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TextLineSplitter;

/**
 * Renders text contents.
 */
public abstract class TextLineList
{
	/**
	 * Layout state for one block of text. The text is the inclusive range start..end of the char
	 * array. lines[0..lineCount) holds the laid-out lines, and the first visibleLineCount of them
	 * fit within height.
	 */
	private char[] text;
	private int start = 0;
	private int end = 0;
	private float width = 0;
	private float height = 0;
	private Font font = null;
	private float fontSize;
	private float leading = 0;
	/**
	 * Starts with room for one line. ensureCapacity grows it as add() stores lines, so the array
	 * is usually longer than lineCount.
	 */
	private TextLine[] lines = new TextLine[1];
	private int lineCount = 0;
	private float baseLine = 0;
	private float paragraphIndent = 0;
	private float paragraphSpacing = 0;
	private int visibleLineCount = 0;
	private boolean cleanParagraphBreaks = false;
	private boolean autoLeading = true;
	/**
	 * Starts dirty, so the first call to setLines lays out the text. Setters that change width,
	 * font, leading, indent or text set this back to true.
	 */
	private boolean linesDirty = true;
	private boolean wordWrap;
	private boolean taggedOutput = false;
    private boolean kerningEnabled = false;
	private boolean overflowed;
	private boolean pending = false;
	
	/**
	 * Shared by every instance. While it is null, the write and draw loops below run over all
	 * their lines and each labeled block stops at its first matching case.
	 */
	private static int[] sentinel;
	static{
	    // At class initialization the field is still null, so this branch does not run and the
	    // array stays null until setSentinel is called.
	    if(getSentinel() != null)
		   setSentinel(new int[1]);
	}
	
	/**
	 * Builds a list over the same char array as textElement, starting at a new offset with a new
	 * width and height. Layout state is not copied: lines is empty and linesDirty is true, so the
	 * first use lays out again.
	 */
	protected TextLineList(int start, float width, float height, boolean wordWrap, TextLineList textElement)
	{
		this.start = start;
		this.width = width;
		this.height = height;
		this.wordWrap = wordWrap;
		// Only the reference is copied, so both lists read the same char array.
		text = textElement.text;
		end = textElement.end;
		font = textElement.font;
		fontSize = textElement.fontSize;
		leading = textElement.leading;
		paragraphIndent = textElement.paragraphIndent;
		paragraphSpacing = textElement.paragraphSpacing;
		cleanParagraphBreaks = textElement.cleanParagraphBreaks;
	}
	
	/**
	 * Copies text settings and bounds from textElement, but not its computed lines. The char array
	 * is shared by reference.
	 */
	TextLineList(TextLineList textElement)
	{
		start = textElement.start;
		width = textElement.width;
		height = textElement.height;
		wordWrap = textElement.wordWrap;
		text = textElement.text;
		end = textElement.end;
		font = textElement.font;
		fontSize = textElement.fontSize;
		leading = textElement.leading;
		paragraphIndent = textElement.paragraphIndent;
		paragraphSpacing = textElement.paragraphSpacing;
		cleanParagraphBreaks = textElement.cleanParagraphBreaks;
	}

	/**
	 * Initializes class.
	 * 
	 * @param text Character array that contains text to display.
	 * @param start Character location at which to start.
	 * @param charCount Number of characters to display.
	 * @param width Width of text line.
	 * @param height Height of text.
	 * @param font Font controlling the appearance of the text.
	 * @param fontSize Point size of the text.
	 * @param wordWrap A value specifying whether word wrap is on.
	 */
	protected TextLineList(char[] text, int start, int charCount, float width, float height, Font font, float fontSize, boolean wordWrap)
	{
		// The text array is kept by reference, not copied.
		this.text = text;
		this.start = start;
		// end is inclusive. For example, start 5 and charCount 3 give end 7. A charCount of 0
		// gives end = start - 1, and getText then returns an empty string.
		end = start + charCount - 1;
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		// Leading starts at the font's default for this size, and autoLeading stays true.
		leading = font.getDefaultLeading(fontSize);
		this.wordWrap = wordWrap;
	}

	/**
	 * Initializes class.
	 * 
	 * @param text Character array that contains text to display.
	 * @param start Character location at which to start.
	 * @param charCount Number of characters to display.
	 * @param width Width of text line.
	 * @param height Height of text.
	 * @param font Font controlling the appearance of the text.
	 * @param fontSize Point size of the text.
	 * @param wordWrap A value specifying whether word wrap is on.
	 * @param leading Leading (line spacing) of the text.
	 */
	public TextLineList(char[] text, int start, int charCount, float width, float height, Font font, float fontSize, boolean wordWrap, float leading)
	{
		this.text = text;
		this.start = start;
		end = start + charCount - 1;
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		this.leading = leading;
		this.wordWrap = wordWrap;
	}

	/**
	 * Adjusts the Attributes that adjust the bounds of a structure element.
	 *  
	 * @param textLineList Text renderer.
     * @param writer Writer for text.
	 * @param xLoc X location of text line.
	 * @param yLoc Y location of text line.
	 * @param currentLineIndex Index of current line.
	 * @param source List of Attributes.
	 * @param dest List of Attributes.
	 */
	private static AttributeTypeList applyBoundsAttributes(TextLineList textLineList, OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, AttributeTypeList source, AttributeTypeList dest)
	{
	    // Returns null when no attribute in source needed bounds, so callers can fall back to
	    // source itself. The copy is made only once, at the first attribute that changes.
	    int[] metrics = getSentinel();
		for(int i = 0; i < source.size(); i++)
		{
			AttributeObject att = (AttributeObject)source.getAttributeType(i);
			// Only bounds-dependent attributes that have a BBOX, HEIGHT or WIDTH key mapped to
			// null are filled in. Keys that already have values are left alone.
			if(att.isBoundsDependent() && (att.getAttributes().containsKey(Attribute.BBOX) && att.getAttributes().get(Attribute.BBOX) == null 
						|| att.getAttributes().containsKey(Attribute.HEIGHT) && att.getAttributes().get(Attribute.HEIGHT) == null
						|| att.getAttributes().containsKey(Attribute.WIDTH) && att.getAttributes().get(Attribute.WIDTH) == null))
			{
				// dest is created lazily, so an unchanged source is never copied.
				if(dest == null)
					dest = source.copy();
				// Counts the current line plus the lines that follow it up to the next new
				// paragraph, or up to an unfilled slot. For example, three lines at leading 12
				// give a bounds height of 36.
				int numLines = 1;
				for(int j = currentLineIndex + 1; j < textLineList.getLines().length && (textLineList.getLines()[j] != null) 
							&& !textLineList.getLines()[j].getNewParagraph(); j++)
				{
				    numLines++;
				    if(metrics != null)
				    	break;
				}
				// The attribute is copied before its bounds are applied, so the object in source
				// keeps its null values for later lines.
				AttributeObject newAtt = att.copy();
				dest.replace(i, newAtt);
				newAtt.applyBounds(xLoc, yLoc, numLines * textLineList.getLeading(), textLineList, (PageWriter)writer);
			}
			if(metrics != null)
				break;
		}
		return dest;
	}

	/**
	 * Makes adjustments to the visible lines when paragraph breaks are kept clean.
	 */
	private void adjustVisibleLines()
	{
	    // Keeps paragraph breaks clean at the bottom edge. A paragraph's first line is not left
	    // alone at the bottom, and its last line is not pushed alone onto the overflow. Requires
	    // visibleLineCount >= 1 whenever cleanParagraphBreaks is set.
	    int[] checks = getSentinel();
		if(cleanParagraphBreaks && !lines[visibleLineCount - 1].getHardReturn())
		{
			// With one visible line there is nothing to give back.
			if(visibleLineCount < 2)
				return;
			// The last visible line opens a paragraph that continues below, so it is hidden and
			// moves with the rest of its paragraph.
			if(lines[visibleLineCount - 1].getNewParagraph())
			{
				visibleLineCount--;
				if(checks == null)
					return;
			}
			// The first hidden line must exist before it can be inspected, so more lines are
			// calculated when every calculated line is visible.
			if(visibleLineCount == lineCount)
				overflowed = calculateLines(LineBreakMode.FIRST);
			// Only one line of the paragraph would overflow. One more line is moved down so that
			// at least two lines carry over together.
			if(lines[visibleLineCount].getHardReturn())
			{
				// If that leaves a single line of the paragraph visible, the paragraph's two
				// visible lines are both moved, so the whole paragraph carries over.
				if(lines[visibleLineCount - 2].getNewParagraph())
				{
					visibleLineCount -= 2;
					if(checks == null)
						return;
				}
				visibleLineCount--;
			}
		}
	}

	/**
	 * Writes left aligned lines.
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 */
	private void writeLines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize)
	{
	    int[] checks = getSentinel();
		// Must come before the first ' so that each line advances by this list's leading.
		writer.setLeading(leading);
		// An indent shifts only the first line of each paragraph, so each line needs its own text
		// matrix. writeWrappedLines does that.
		if(paragraphIndent != 0 && !optimize)
		{
			writeWrappedLines(writer, xLoc, yLoc, currentLineIndex, visibleLineCount, optimize);
			return;
		}
		// The text matrix is placed one leading above the first baseline, because the ' operator
		// moves down one leading before it shows text. For example, yLoc 100, baseLine 10 and
		// leading 12 put Tm at 98 and the first line at 110.
		yLoc = baseLine + yLoc - leading;
		writer.write_Tm(xLoc, yLoc);
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			writer.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), optimize);
			// yLoc tracks the baseline of the line just written.
			yLoc += leading;
			if(lines[i].getHardReturn())
			{
				// ' advances only by the leading. Paragraph spacing needs an explicit Tm at the
				// shifted position, and with zero spacing no Tm is written.
				yLoc += paragraphSpacing;
				if(paragraphSpacing != 0 && i < lines.length)
					writer.write_Tm(xLoc, yLoc);
			}
			if(checks != null)
				break;
		}
	}

	/**
	 * Draws the underlines.
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param lineWidth width of the Line.
	 * @param lineColor color of the line.
	 * @param borderColor color of the border.
	 * @param stroke unused.
     * @param lineThickness Width of line.
	 */
	private void drawUnderlines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, float lineWidth, Color lineColor, Color borderColor, boolean stroke, float lineThickness)
	{
	    // Adds only path segments or rectangles. Stroking or filling is left to the caller, for
	    // example write_S or write_B in renderLines. yLoc is the decoration's y position as given,
	    // not the baseline.
	    int[] checks = getSentinel();
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{		
			segment:
			{
				// Empty lines draw nothing but still advance yLoc.
				if(lines[i].getLength() > 0)
				{
					// With an outline color and a positive thickness, each line is a rectangle
					// lineWidth high. Otherwise it is a move/line pair.
					if(borderColor != null && lineThickness > 0) 
					{
						if(lines[i].getNewParagraph() && !optimize)
						{
							writer.write_re(xLoc + paragraphIndent, yLoc, lines[i].getWidth(fontSize), lineWidth);
							if(checks == null)
								break segment;
						}
						writer.write_re(xLoc, yLoc, lines[i].getWidth(fontSize), lineWidth);
						if(checks == null)
							break segment;
					}
					writer.setLineWidth(lineWidth);
					if(lines[i].getNewParagraph() && !optimize)
					{
						writer.write_m_(xLoc + paragraphIndent, yLoc);
						writer.write_l_(xLoc + paragraphIndent + lines[i].getWidth(fontSize), yLoc);
						if(checks != null)
						{
							writer.write_m_(xLoc, yLoc);
							writer.write_l_(xLoc + lines[i].getWidth(fontSize), yLoc);	
						}
					}
					else
				    {
				    	writer.write_m_(xLoc, yLoc);
				    	writer.write_l_(xLoc + lines[i].getWidth(fontSize), yLoc);	
				    }
				}
			}
			
			// Advances exactly as the text writers do, so decorations stay aligned with their
			// lines.
			yLoc += leading;
			if(lines[i].getHardReturn())
				yLoc += paragraphSpacing;
			if(checks != null)
				break;
		}
	}

	/**
	 * Writes left aligned tagged lines.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	private void writeLinesTagged(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
	    // Tagged variant of writeLines. A structure element is begun at the first written line and
	    // at each new paragraph, and ended at each hard return. Ends pair with begins only if each
	    // hard-return line is followed by a new-paragraph line.
	    int[] checks = getSentinel();
		writer.setLeading(leading);
		if(paragraphIndent != 0 && !optimize)
		{
			writeWrappedTagged(writer, xLoc, yLoc, currentLineIndex, visibleLineCount, optimize, structElement, atts, styles, hasSibling);
			return;
		}
		yLoc = baseLine + yLoc - leading;
		writer.write_Tm(xLoc, yLoc);
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			// Structure elements are opened only when taggedOutput is set. add() turns it on once
			// text has more than one paragraph.
			if(taggedOutput && (lines[i].getNewParagraph() || i == currentLineIndex))
			{
				createLineElement(this, writer, xLoc, yLoc, i, structElement, atts, styles, hasSibling);
			}
			writer.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += leading;
			if(lines[i].getHardReturn())
			{
				if (taggedOutput)
					Tag.end((PageWriter) writer);
				yLoc += paragraphSpacing;
				if(paragraphSpacing != 0 && i < lines.length)
					writer.write_Tm(xLoc, yLoc);
			}
			if(checks != null)
				break;
		}
		// Closes the element left open when the last line is in the middle of a paragraph.
		if(taggedOutput && !lines[visibleLineCount - 1].getHardReturn())
			Tag.end((PageWriter) writer);
	}

	/**
	 * Writes justified lines, stretching them to the width of the text block.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param hardReturn whether lines ending in a hard return are stretched too.
	 */
	private void writeJustifiedLines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, boolean hardReturn)
	{
		// Unlike writeLines, this method positions every line with its own Tm and shows it with
		// Tj/TJ, so yLoc starts on the first baseline.
		yLoc += getBaseLine();
		int[] checks = getSentinel();
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(getLines()[i].getLength() > 0)
			{
				// lines without spaces are stretched by character spacing
				if(getLines()[i].getSpaceCount() == 0 && (!getLines()[i].getHardReturn() || getLines()[i].getHardReturn() && hardReturn))
				{
					// A single character has no gap to spread into. This guard also keeps (length
					// - 1) from being zero in the spacing division.
					if(getLines()[i].getLength() > 1)
					{
						boolean spread = i < visibleLineCount - 1 || hardReturn || i == visibleLineCount - 1 && !getLines()[i].getHardReturn() && !hardReturn;
						if(spread)
						{
							if(getLines()[i].getNewParagraph())
							{
								// Spreads the free width over the gaps between characters. For
								// example, width 200, line width 170 and 7 characters give 30 / 6
								// = 5 per gap. A paragraph's first line first subtracts the
								// indent.
								writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
								if(checks != null)
								{
									writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
								}
							}
							else
							{
								writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
							}
						}
						if(!spread || checks != null)
						{
							writer.setCharacterSpacing(0);
							if(checks != null)
							{
								writer.setCharacterSpacing(0);
							}
						}
					}
				}
				else
				{
					// Clears spacing left over from a previous spread line, so lines with spaces
					// are stretched only through TJ.
					writer.setCharacterSpacing(0);
				}

				// The labeled block works as an if/else chain: the first matching case sets the
				// line's position and the others are skipped.
				position:
				{
					if(getLines()[i].getNewParagraph())
					{
						// In optimized mode, a hard-return line that is not stretched is placed so
						// it ends at the right edge, less the indent.
						if(optimize && !hardReturn && getLines()[i].getHardReturn())
						{
							writer.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
							if(checks == null)
								break position;
						}
						if(!optimize)
						{
							writer.write_Tm(getParagraphIndent() + xLoc, yLoc);
							if(checks == null)
								break position;
						}
						if(optimize && getLines()[i].getLength() > 1)
						{
							writer.write_Tm(xLoc, yLoc);
							if(checks == null)
								break position;
						}
						writer.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
						if(checks == null)
							break position;
					}
					if(optimize && !hardReturn && getLines()[i].getHardReturn())
					{
						writer.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
						if(checks != null)
							writer.write_Tm(xLoc, yLoc);
					}
					else
					{
						writer.write_Tm(xLoc, yLoc);
					}
				}

				output:
				{
					// Lines without spaces, and unstretched hard-return lines in mode 4, are shown
					// as written with Tj.
					if(getLines()[i].getSpaceCount() == 0)
					{
						writer.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), optimize);
						if(checks == null)
							break output;
					}
					if(getLines()[i].getHardReturn() && !hardReturn)
					{
						writer.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), optimize);
						if(checks == null)
							break output;
					}
					if(getLines()[i].getNewParagraph())
					{
						// Spreads the free width over the spaces with TJ. For example, width 200,
						// line width 180 and 4 spaces give 5 per space. A paragraph's first line
						// first subtracts the indent.
						writer.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), optimize);
						if(checks == null)
							break output;
					}
					writer.write_TJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), optimize);
				}
			}
			yLoc += getLeading();
			if(getLines()[i].getHardReturn())
				yLoc += getParagraphSpacing();
			if(checks != null)
				break;
		}
		// Resets character spacing so that later text on the page is not spread.
		writer.setCharacterSpacing(0);
	}

	/**
	 * Writes the justified tagged text to the document.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param hardReturn whether lines ending in a hard return are stretched too.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	private void writeJustifiedTagged(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, boolean hardReturn, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
		// Tagged variant of writeJustifiedLines, with the same positioning and spacing rules. The
		// first element is opened before the loop, at the first baseline.
		int[] checks = getSentinel();
		yLoc += getBaseLine();
		if(taggedOutput)
			createLineElement(this, writer, xLoc, yLoc, currentLineIndex, structElement, atts, styles, hasSibling);
		
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(getLines()[i].getLength() > 0)
			{
				// lines without spaces are stretched by character spacing
				if(getLines()[i].getSpaceCount() == 0 && (!getLines()[i].getHardReturn() || getLines()[i].getHardReturn() && hardReturn))
				{
					if(getLines()[i].getLength() > 1)
					{
						boolean spread = i < visibleLineCount - 1 || hardReturn || i == visibleLineCount - 1 && !getLines()[i].getHardReturn() && !hardReturn;
						if(spread)
						{
							if(getLines()[i].getNewParagraph())
							{
								writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize()) - getParagraphIndent()) / (getLines()[i].getLength() - 1));
								if(checks != null)
								{
									writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
								}
							}
							else
							{
								writer.setCharacterSpacing((getWidth() - getLines()[i].getWidth(getFontSize())) / (getLines()[i].getLength() - 1));
							}
						}
						if(!spread || checks != null)
						{
							writer.setCharacterSpacing(0);
							if(checks != null)
							{
								writer.setCharacterSpacing(0);
							}
						}
					}
				}
				else
				{
					writer.setCharacterSpacing(0);
				}

				position:
				{
					if(getLines()[i].getNewParagraph())
					{
						// The element for the first line was already opened before the loop.
						if(taggedOutput && i != currentLineIndex)
						{
							createLineElement(this, writer, xLoc, yLoc, i, structElement, atts, styles, hasSibling);
						}
						if(optimize && !hardReturn && getLines()[i].getHardReturn())
						{
							writer.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
							if(checks == null)
								break position;
						}
						if(!optimize)
						{
							writer.write_Tm(getParagraphIndent() + xLoc, yLoc);
							if(checks == null)
								break position;
						}
						if(optimize && getLines()[i].getLength() > 1)
						{
							writer.write_Tm(xLoc, yLoc);
							if(checks == null)
								break position;
						}
						writer.write_Tm(getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
						if(checks == null)
							break position;
					}
					if(optimize && !hardReturn && getLines()[i].getHardReturn())
					{
						writer.write_Tm(getWidth() - getLines()[i].getWidth(getFontSize()) + xLoc, yLoc);
						if(checks != null)
							writer.write_Tm(xLoc, yLoc);
					}
					else
					{
						writer.write_Tm(xLoc, yLoc);
					}
				}

				output:
				{
					if(getLines()[i].getSpaceCount() == 0)
					{
						writer.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), optimize);
						if(checks == null)
							break output;
					}
					if(getLines()[i].getHardReturn() && !hardReturn)
					{
						writer.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), optimize);
						if(checks == null)
							break output;
					}
					if(getLines()[i].getNewParagraph())
					{
						writer.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getParagraphIndent() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), optimize);
						if(checks == null)
							break output;
					}
					writer.writeTaggedTJ(text, lines[i].getStart(), lines[i].getLength(), (getWidth() - getLines()[i].getWidth(getFontSize())) / getLines()[i].getSpaceCount(), optimize);
				}
			}
			yLoc += getLeading();
			if(getLines()[i].getHardReturn())
			{
				if (taggedOutput)
					Tag.end((PageWriter) writer);
				yLoc += getParagraphSpacing();
			}
			if(checks != null)
				break;
		}
		// Spacing is reset before the last element is closed.
		writer.setCharacterSpacing(0);
		if(taggedOutput && !lines[visibleLineCount - 1].getHardReturn())
			Tag.end((PageWriter) writer);
	}

	/**
	 * Draw boxes or lines for justified text.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param hardReturn if the justified text has a hard return.
	 * @param lineWidth width of the Line.
	 * @param lineColor color of the line.
	 * @param borderColor color of the border.
	 * @param stroke unused.
	 * @param lineThickness Width of line.
	 */
	private void drawBoxes(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, boolean hardReturn, float lineWidth, Color lineColor, Color borderColor, boolean stroke, float lineThickness)
	{
		// Decorations for justified text. A stretched line spans the full width. A hard-return
		// line that is not stretched (hardReturn false) uses its own measured width.
		int[] checks = getSentinel();
		for(int i = currentLineIndex;i < currentLineIndex + visibleLineCount;i++)
		{
			segment:
			{
				if(borderColor != null && lineThickness > 0)
				{
					// Empty lines get no rectangle but still advance yLoc.
					if(lines[i].getLength() <= 0)
						break segment;
					if(optimize)
					{
						if(lines[i].getNewParagraph())
						{
							if(lines[i].getHardReturn() && !hardReturn)
							{
								writer.write_re(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc, width - paragraphIndent, lineWidth);
								if(checks == null)
									break segment;
							}
							writer.write_re(xLoc, yLoc, width - paragraphIndent, lineWidth);
							if(checks == null)
								break segment;
						}
						if(lines[i].getHardReturn() && !hardReturn)
						{
							writer.write_re(xLoc + width - lines[i].getWidth(fontSize), yLoc, width, lineWidth);
							if(checks == null)
								break segment;
						}
						writer.write_re(xLoc, yLoc, width, lineWidth);
						if(checks == null)
							break segment;
					}
					if(lines[i].getNewParagraph())
					{
						if(lines[i].getHardReturn() && !hardReturn)
						{
							writer.write_re(xLoc + paragraphIndent, yLoc, lines[i].getWidth(fontSize), lineWidth);
							if(checks == null)
								break segment;
						}
						writer.write_re(xLoc + paragraphIndent, yLoc, width, lineWidth);
						if(checks == null)
							break segment;
					}
					if(lines[i].getHardReturn() && !hardReturn)
					{
						writer.write_re(xLoc, yLoc, lines[i].getWidth(fontSize), lineWidth);
						if(checks == null)
							break segment;
					}
					writer.write_re(xLoc, yLoc, width, lineWidth);
					if(checks == null)
						break segment;
				}
				// Segments are added to the current path. The caller strokes them.
				if(lines[i].getLength() > 0)
				{
					writer.setLineWidth(lineWidth);
					if(optimize)
					{
						if(lines[i].getNewParagraph())
						{
							if(lines[i].getHardReturn() && !hardReturn)
							{
								writer.write_m_(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc);
								writer.write_l_(xLoc - paragraphIndent + width, yLoc);
								if(checks == null)
									break segment;
							}
							writer.write_m_(xLoc, yLoc);
							writer.write_l_(xLoc - paragraphIndent + width, yLoc);
							if(checks == null)
								break segment;
						}
						if(lines[i].getHardReturn() && !hardReturn)
						{
					    	writer.write_m_(xLoc + width - lines[i].getWidth(fontSize), yLoc);
					    	writer.write_l_(xLoc + width, yLoc);
							if(checks == null)
								break segment;
						}
						writer.write_m_(xLoc, yLoc);
						writer.write_l_(xLoc + width, yLoc);
						if(checks == null)
							break segment;
					}
					if(lines[i].getNewParagraph())
					{
						writer.write_m_(xLoc + paragraphIndent, yLoc);
						if(lines[i].getHardReturn() && !hardReturn)
						{
							writer.write_l_(xLoc + paragraphIndent + lines[i].getWidth(fontSize), yLoc);
							if(checks == null)
								break segment;
						}
						writer.write_l_(xLoc + width, yLoc);
						if(checks == null)
							break segment;
					}
					writer.write_m_(xLoc, yLoc);
					if(lines[i].getHardReturn() && !hardReturn)
					{
						writer.write_l_(xLoc + lines[i].getWidth(fontSize), yLoc);
						if(checks != null)
							writer.write_l_(xLoc + width, yLoc);
					}
					else
					{
						writer.write_l_(xLoc + width, yLoc);
					}
				}
			}
			yLoc += leading;
			if(lines[i].getHardReturn())
				yLoc += paragraphSpacing;
			if(checks != null)
				break;
		}
	}

	/**
	 * Links the structure element to the line item.
	 * 
	 * @param textLineList text renderer.
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	public static void createLineElement(TextLineList textLineList, OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
		// Increments the element count first, so style class names built below are unique per
		// element. For example, class "Body" at count 7 becomes "Body7".
		writer.getDocumentWriter().setElementCount(writer.getDocumentWriter().getElementCount() + 1);
		int[] checks = getSentinel();

		StructureElement se = null;
		
		// With siblings, only line 0 keeps the parent's tag type. Later paragraphs are tagged as
		// paragraphs.
		if(hasSibling)
		{
			if(currentLineIndex == 0)
			{
				se = new StructureElement(structElement.getTagType(), false);
			}
			else
			{
				se = new StructureElement(TagType.getParagraph(), false);
			}
		}
		else
		{
			se = new StructureElement(structElement.getTagType(), false);
		}
		
		// The new element shares the parent's tag properties and is attached under structElement.
		se.setTagProperties(structElement.getTagProperties());
		se.setParent(structElement);
		
		if(atts != null)
		{
			AttributeTypeList updatedAtts = applyBoundsAttributes(textLineList, writer, xLoc, yLoc, currentLineIndex, atts, null);
			
			// A range that starts in the middle of a paragraph gets a layout text indent of 0, so
			// the continued paragraph is not shown as indented.
			if(!textLineList.lines[currentLineIndex].getNewParagraph())
			{
				// The indent attribute is added to a copy, not to atts itself.
				if(updatedAtts == null)
					updatedAtts = atts.copy();
				AttributeObject newObj = new AttributeObject(AttributeOwner.LAYOUT);
				newObj.setTextIndent(0);
				updatedAtts.add(newObj);
			}
			se.setAttributeList(updatedAtts != null ? updatedAtts : atts);						
		}
		// Without attributes, the zero-indent attribute becomes the element's only attribute.
		if((atts == null || checks != null) && !textLineList.lines[currentLineIndex].getNewParagraph())
		{
			AttributeObject newObj = new AttributeObject(AttributeOwner.LAYOUT);
			newObj.setTextIndent(0);
			AttributeTypeList attList = new AttributeTypeList(1);
			attList.add(newObj);
			se.setAttributeList(attList);
		}
		
		if(styles != null)
		{
			AttributeClassList updatedStyles = null;
			// Each style whose bounds were filled in is replaced by a renamed class. Unchanged
			// styles keep their original class.
			for(int i = 0; i < styles.size(); i++)
			{
				AttributeTypeList updatedAtts = applyBoundsAttributes(textLineList, writer, xLoc, yLoc, currentLineIndex, styles.getAttributeClass(i).getAttributeObjects(), null);
				if(updatedAtts != null)
				{
					if(updatedStyles == null)
						updatedStyles = styles.copy();
					AttributeClass newClass = new AttributeClass(styles.getAttributeClass(i).getName() + Integer.toString(writer.getDocumentWriter().getElementCount()));
					newClass.setAttributeObjects(updatedAtts);
					updatedStyles.replace(i, newClass);
				}
				if(checks != null)
					break;
			}
			se.setClassList(updatedStyles != null ? updatedStyles : styles);
		}
		// Opens the marked content. Callers close it with Tag.end or endMarkedContent.
		se.begin((PageWriter) writer, null);
	}

	/**
	 * Write the wrapped lines for when there is a paragraph indent. 
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 */
	private void writeWrappedLines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize)
	{
		// Used when a paragraph indent is set. Every line gets its own Tm, because only paragraph
		// first lines are shifted by the indent.
		int[] checks = getSentinel();
		// As in writeLines, Tm sits one leading above the line and ' moves down onto it.
		yLoc = getBaseLine() + yLoc - leading;
		if(lines[currentLineIndex].getNewParagraph())
		{
			writer.write_Tm(paragraphIndent + xLoc, yLoc);
			if(checks != null)
			{
				writer.write_Tm(xLoc, yLoc);
			}
		}
		else
		{
			writer.write_Tm(xLoc, yLoc);
		}

		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(i != currentLineIndex)
			{
				if(lines[i].getNewParagraph())
				{
					// Here paragraph spacing is added before a new-paragraph line, not after a
					// hard-return line.
					yLoc += paragraphSpacing;
					writer.write_Tm(paragraphIndent + xLoc, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc, yLoc);
					}
				}
				else
					writer.write_Tm(xLoc, yLoc);
			}
			// An empty line skips ' but still advances yLoc. The next Tm resets the position
			// anyway.
			if(getLines()[i].getLength()  > 0)
				writer.write_SQuote(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += getLeading();
			if(checks != null)
				break;
		}
	}

	/**
	 * Writes the wrapped tagged text to the document.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	private void writeWrappedTagged(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
		// Opens one element at the start of the range, and closes it and opens another at every
		// new paragraph. The last one is closed after the loop.
		int[] checks = getSentinel();
		yLoc = getBaseLine() + yLoc - leading;
		if (taggedOutput)
			createLineElement(this, writer, xLoc, yLoc, currentLineIndex, structElement, atts, styles, hasSibling);
		
		if(getLines()[currentLineIndex].getNewParagraph())
		{
			writer.write_Tm(getParagraphIndent() + xLoc, yLoc);
			if(checks != null)
			{
				writer.write_Tm(xLoc, yLoc);
			}
		}
		else
		{
			writer.write_Tm(xLoc, yLoc);
		}

		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(i != currentLineIndex)
			{
				if(getLines()[i].getNewParagraph())
				{
					yLoc += getParagraphSpacing();
					if (taggedOutput)
					{
						Tag.end((PageWriter) writer);
						createLineElement(this, writer, xLoc, yLoc, i, structElement, atts, styles, hasSibling);
					}
					writer.write_Tm(getParagraphIndent() + xLoc, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc, yLoc);
					}
				}
				else
					writer.write_Tm(xLoc, yLoc);
			}
			if(getLines()[i].getLength()  > 0)
				writer.writeTaggedSQuote(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += getLeading();
			if(checks != null)
				break;
		}
		if (taggedOutput)
			Tag.end((PageWriter) writer);
	}

	/**
	 * Sets the shared check array.
	 * @param sentinel the check array.
	 */
	public static void setSentinel(int[] sentinel)
	{
		// The array is static, so setting it changes the behaviour of every instance.
		TextLineList.sentinel = sentinel;
	}


	/**
	 * Writes centered lines.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 */
	private void writeCenteredLines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize)
	{
		// Each line is positioned by its own Tm and shown with Tj, so yLoc starts on the first
		// baseline.
		yLoc += baseLine;
		int[] checks = getSentinel();
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(lines[i].getNewParagraph())
			{
				if(optimize)
				{
					writer.write_Tm(xLoc + (-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc + (paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
						writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
					}
				}
				else 
				{
					// Centers a paragraph's first line in the space left after the indent. For
					// example, indent 20, width 200 and line width 150 give an offset of (20 + 200
					// - 150) / 2 = 35.
					writer.write_Tm(xLoc + (paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
					}
				}
			}
			else
			{
				// For example, width 200 and line width 150 give an offset of (200 - 150) / 2 =
				// 25.
				writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
			}
			writer.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += leading;
			if(lines[i].getHardReturn())
				yLoc += paragraphSpacing;
			if(checks != null)
				break;
		}
	}

	/**
	 * Draws the underlines for centered text.
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param lineWidth width of the Line.
	 * @param lineColor color of the line.
	 * @param borderColor color of the border.
	 * @param stroke unused.
     * @param lineThickness Width of line.
	 */
	private void drawCenteredUnderlines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, float lineWidth, Color lineColor, Color borderColor, boolean stroke, float lineThickness)
	{
		// Centered decorations use the same x offsets as writeCenteredLines, so each underline
		// spans exactly its line.
		int[] checks = getSentinel();
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			segment:
			{
				if(lines[i].getLength() > 0)
				{
					if(borderColor != null && lineThickness > 0)
					{
						if(lines[i].getNewParagraph())
						{
							if(optimize)
							{
								writer.write_re((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc, lines[i].getWidth(fontSize), lineWidth);
								if(checks == null)
									break segment;
							}
							writer.write_re((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc, lines[i].getWidth(fontSize), lineWidth);
							if(checks == null)
								break segment;
						}
						writer.write_re((width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc, lines[i].getWidth(fontSize), lineWidth);
						if(checks == null)
							break segment;
					}
					writer.setLineWidth(lineWidth);
					if(lines[i].getNewParagraph())
					{
						if(optimize)
						{
							writer.write_m_((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc);
							writer.write_l_((-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc + lines[i].getWidth(fontSize), yLoc);
							if(checks == null)
								break segment;
						}
						writer.write_m_((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc);
						writer.write_l_((paragraphIndent + width - lines[i].getWidth(fontSize)) / 2 + xLoc + lines[i].getWidth(fontSize), yLoc);
						if(checks == null)
							break segment;
					}
					writer.write_m_((width - lines[i].getWidth(fontSize)) / 2 + xLoc, yLoc);
					writer.write_l_((width - lines[i].getWidth(fontSize)) / 2 + xLoc + lines[i].getWidth(fontSize), yLoc);
				}
			}
			yLoc += leading;
			if(lines[i].getHardReturn())
				yLoc += paragraphSpacing;
			if(checks != null)
				break;
		}
	}

	/**
	 * Draws the underlines for right aligned text.
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 * @param lineWidth width of the Line.
	 * @param lineColor color of the line.
	 * @param borderColor color of the border.
	 * @param stroke unused.
     * @param lineThickness Width of line.
	 */
	private void drawRightUnderlines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, float lineWidth, Color lineColor, Color borderColor, boolean stroke, float lineThickness)
	{
		// Right-aligned decorations end at xLoc + width, matching writeRightLines.
		int[] checks = getSentinel();
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{	
			segment:
			{
				if(borderColor != null && lineThickness > 0)
				{
					if(lines[i].getLength() <= 0)
						break segment;
					if(optimize && lines[i].getNewParagraph())
					{
						writer.write_re(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc, lines[i].getWidth(fontSize), lineWidth);
						if(checks == null)
							break segment;
					}
					writer.write_re(xLoc + width - lines[i].getWidth(fontSize), yLoc, lines[i].getWidth(fontSize), lineWidth);
					if(checks == null)
						break segment;
				}
				
				if(lines[i].getLength() > 0)
				{
					writer.setLineWidth(lineWidth);
					if(optimize && lines[i].getNewParagraph())
					{
						writer.write_m_(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc);
						writer.write_l_(xLoc - paragraphIndent + width, yLoc);
						if(checks != null)
						{
							writer.write_m_(xLoc + width - lines[i].getWidth(fontSize), yLoc);
							writer.write_l_(xLoc + width, yLoc);
						}
					}
					else
					{
			        	writer.write_m_(xLoc + width - lines[i].getWidth(fontSize), yLoc);
			        	writer.write_l_(xLoc + width, yLoc);
					}
				}
			}
			yLoc += leading;
			if(lines[i].getHardReturn())
			{
				yLoc += paragraphSpacing;
			}
			if(checks != null)
				break;
		}
	}

	/**
	 * Writes centered tagged lines.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize A value specifying whether text should be optimized.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	private void writeCenteredTagged(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
		// Tagged variant of writeCenteredLines, with the same element rules as writeLinesTagged.
		int[] checks = getSentinel();
		yLoc += baseLine;
		if(taggedOutput)
			createLineElement(this, writer, xLoc, yLoc, currentLineIndex, structElement, atts, styles, hasSibling);
		
		for(int i = currentLineIndex; i < currentLineIndex + visibleLineCount; i++)
		{
			if(lines[i].getNewParagraph())
			{
				if(taggedOutput && i != currentLineIndex)
				{
					createLineElement(this, writer, xLoc, yLoc, i, structElement, atts, styles, hasSibling);
				}
				if(optimize)
				{
					writer.write_Tm(xLoc + (-paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc + (paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
						writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
					}
				}
				else
				{
					writer.write_Tm(xLoc + (paragraphIndent + width - lines[i].getWidth(fontSize)) / 2, yLoc);
					if(checks != null)
					{
						writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
					}
				}
			}
			else
			{
				writer.write_Tm(xLoc + (width - lines[i].getWidth(fontSize)) / 2, yLoc);
			}
			writer.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += leading;
			if(lines[i].getHardReturn())
			{
				if (taggedOutput)
					Tag.end((PageWriter) writer);
				yLoc += paragraphSpacing;
			}
			if(checks != null)
				break;
		}
		if(taggedOutput && !lines[visibleLineCount - 1].getHardReturn())
			Tag.end((PageWriter) writer);
	}

	/**
	 * expands the capacity of lines in case the lines exceeds the original capacity.
	 */
	private void ensureCapacity()
	{
		// Called before every store, so after it lineCount < lines.length. The capacity grows
		// fourfold: 1, 4, 16, 64, and so on.
		if(lineCount >= lines.length)
		{
			TextLine[] temp = new TextLine[lines.length * 4];
			System.arraycopy(lines, 0, temp, 0, lines.length);
			lines = temp;
		}
	}

	/**
	 * Writes right aligned lines.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize optimize the text.
	 */
	private void writeRightLines(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize)
	{
		yLoc += baseLine;
		int[] checks = getSentinel();
		for(int i = currentLineIndex;i < currentLineIndex + visibleLineCount;i++)
		{
			if(optimize && lines[i].getNewParagraph())
			{
				// In optimized mode, a paragraph's first line ends short of the right edge by the
				// indent.
				writer.write_Tm(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc);
				if(checks != null)
				{
					writer.write_Tm(xLoc + width - lines[i].getWidth(fontSize), yLoc);
				}
			}
			else
				writer.write_Tm(xLoc + width - lines[i].getWidth(fontSize), yLoc);
			writer.write_Tj_(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += leading;
			if(lines[i].getHardReturn())
				yLoc += paragraphSpacing;
			if(checks != null)
				break;
		}
	}

	/**
	 * Writes right aligned tagged lines.
	 * 
	 * @param writer object that draws the text.
	 * @param xLoc x Location to start the text.
	 * @param yLoc Location to start the text.
	 * @param currentLineIndex Current Line Index.
	 * @param visibleLineCount Number of visible Lines.
	 * @param optimize A value specifying whether text should be optimized.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	private void writeRightTagged(OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, int visibleLineCount, boolean optimize, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
		// Tagged variant of writeRightLines, with the same element rules as writeLinesTagged.
		int[] checks = getSentinel();
		yLoc += baseLine;
		if(taggedOutput)
			createLineElement(this, writer, xLoc, yLoc, currentLineIndex, structElement, atts, styles, hasSibling);
		
		for(int i = currentLineIndex;i < currentLineIndex + visibleLineCount;i++)
		{
			if(lines[i].getNewParagraph() && taggedOutput)
			{
				if(i != currentLineIndex)
				{
					createLineElement(this, writer, xLoc, yLoc, i, structElement, atts, styles, hasSibling);
				}
			}
			if(optimize && lines[i].getNewParagraph())
			{
				writer.write_Tm(xLoc - paragraphIndent + width - lines[i].getWidth(fontSize), yLoc);
				if(checks != null)
				{
					writer.write_Tm(xLoc + width - lines[i].getWidth(fontSize), yLoc);
				}
			}
			else
				writer.write_Tm(xLoc + width - lines[i].getWidth(fontSize), yLoc);
			writer.writeTaggedTj(text, lines[i].getStart(), lines[i].getLength(), optimize);
			yLoc += leading;
			if(lines[i].getHardReturn())
			{
				if (taggedOutput)
					Tag.end((PageWriter) writer);
				yLoc += paragraphSpacing;
			}
			if(checks != null)
				break;
		}
		if(taggedOutput && !lines[visibleLineCount - 1].getHardReturn())
			Tag.end((PageWriter) writer);
	}

	/**
	 * Gets the shared check array.
	 * @return the check array.
	 */
	public static int[] getSentinel()
	{
		// May be null, which is the default.
		return sentinel;
	}

	static int[] getMarkers()
	{
		return sentinel;
	}

	static int[] getControlFlags()
	{
		return sentinel;
	}

	static int[] getLoopGuard()
	{
		return sentinel;
	}

	static int[] getFlags()
	{
		return sentinel;
	}

	public static int[] getLineTable()
	{
		return sentinel;
	}

	TextLine[] getLineArray()
	{
		return lines;
	}

	/**
	 * Gets whether output may contain tagged text.
	 */
	boolean isTagged()
	{
		return taggedOutput;
	}

	public boolean hasTags()
	{
		return taggedOutput;
	}

	/**
	 * Lays out the lines and lets a text of more than one paragraph be tagged paragraph by paragraph.
	 */
	public void prepareTags()
	{
		setLines(false);
		taggedOutput = getVisibleLineCount() > 1;
	}

	/**
	 * Gets whether the text has more than one paragraph: its lines then begin a structure element
	 * for each paragraph, within the element the owner gives them.
	 */
	public boolean isMultiline()
	{
		setLines(false);
		return taggedOutput;
	}

	public boolean requiresLayoutAttributes()
	{
		return isMultiline();
	}

	/**
	 * Gets whether the lines begin their own structure elements (a text of more than one paragraph).
	 */
	public boolean isStructured()
	{
		return pending && taggedOutput;
	}

	public void setStructured(boolean structured)
	{
		pending = taggedOutput = structured;
	}

	/**
	 * Lays out the lines before a tagged draw; the owner then writes the structure around them.
	 */
	public void prepareForTagging()
	{
		setLines(false);
		pending = true;
	}

	/**
	 * Gets the y location of the top of the tallest character in the first line.
	 * @param y The y location of the start of the text line.
	 * @return The y coordinate of the top of the tallest character in the first line.
	 */
	public float getAscentPosition(float y)
	{
		// Uses the font's default leading rather than this list's leading, so decoration positions
		// depend only on font and size.
		float basePos = font.getBaseLine(fontSize, font.getDefaultLeading(fontSize));
		float ascent = font.getAscent(fontSize);
		y = basePos + y - ascent;
		return y;
	}

	/**
	 * Returns the width of the selected line.
	 * @param lineIndex The index of the line.
	 * @return width of the line.
	 */
	public float getLineWidth(int lineIndex)
	{
		return lines[lineIndex].getWidth(getFontSize());
	}

	/**
	 * Gets count of lines within height specified that starts from line indicated by index.
	 * @param startingLineIndex The inclusive starting index of the line range within which to calculate line count.
	 * @param height The height.
	 * @return Count of lines within height specified that starts from line indicated by index.
	 * The starting line index is zero-based.
	 */
	public int countLinesWithin(int startingLineIndex, float height)
	{
		// Returns the number of lines from startingLineIndex that fit in height. For example,
		// height 50 and leading 12 give 4, capped at the last line. Unlike getLineCount, a height
		// below one leading is not raised to 1.
		int checks[] = getSentinel();
		float ordinate = lines[startingLineIndex].getYOffset();
		int visibleLines = (int)(height / leading);
		int finIndex = startingLineIndex + visibleLines - 1;
		int lastIndex = lineCount - 1;
		
   		if (finIndex >= lineCount)
   			finIndex = lastIndex;
   		
   		if (getParagraphSpacing() != 0)
   		{
	   		// Positive paragraph spacing pushes lines down. The count is reduced until the last
	   		// line's offset from the start leaves room for one full leading.
	   		if (getParagraphSpacing() > 0)
	   		{
	   			height -= leading;
	   			while((lines[finIndex].getYOffset() - ordinate) > height)
	   			{
	   				finIndex--;
	   				if(checks != null)
	   					break;
	   			}
	   		}
	   		else
	   		{
	   			// Negative spacing pulls lines up, so more lines may fit. The count grows while
	   			// the next line still fits.
	   			height -= leading;
	   			while(finIndex < lastIndex && (lines[finIndex + 1].getYOffset() - ordinate) <= height)
	   			{
	   				finIndex++;
	   				if(checks != null)
	   					break;
	   			}
	   		}
   		}
   		visibleLines = finIndex - startingLineIndex + 1;
		return visibleLines;
	}

	/**
	 * Splits the lines with the desired split point.
	 * 
     * @param ordinate The y location of the text.
	 * @param splitter A TextLineSplitter object that receives the split points.
	 */
	void splitLines(float ordinate, TextLineSplitter splitter)
	{
	    int[] checks = getSentinel();
		// Lays the lines out first, because visibleLineCount and the heights below depend on them.
		setLines(false);
		// With one visible line, or when all visible lines must stay together, no split point is
		// offered.
		if(visibleLineCount != 1)
		{
			int splitLineCount = getSplitLineCount();
			if(visibleLineCount != splitLineCount)
			{
				// bTop is the height of the lines that must stay together, and bBottom is the
				// height up to the last index where a clean split is allowed.
				float bTop = getTextHeight(splitLineCount) + ordinate;
				float bBottom = getTextHeight(getLastVisibleIndex()) + ordinate;
				if(splitter.getDesiredSplitPoint() >= bTop)
				{
					// When the desired point lies below the minimum block, the offered split is
					// the height of the lines that fit above that point.
					splitter.add(ordinate, bTop, getTextHeight(countLinesWithin(0, splitter.getDesiredSplitPoint() - ordinate)) + ordinate, bBottom, ordinate + height);
					if(checks == null)
						return;
				}
				splitter.add(ordinate, bTop, bBottom, height + ordinate);
			}
		}
	}

	/**
	 * Draws the lines used to underline or strike through the text.
	 * @param writer StreamWriter that writes the content.
	 * @param xLoc The x location to start.
	 * @param yLoc The y location to start.
	 * @param textAlign Align of the text.
	 * @param color Color of the fill color applied to text.
	 * @param visibleLineStart Number of index that the text starts at.
	 * @param visibleLines Number of lines to draw.
	 * @param optimze Indication to optimize the text.
	 * @param lineWidth Width of the line to draw.
	 * @param lineColor Color of the line to draw.
	 * @param stroke Indication to overline or underline.
	 * @param lineThickness Thickness of the text. 
	 */
	public void renderLines(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, int visibleLineStart, int visibleLines, boolean optimze, float lineWidth, Color lineColor, boolean stroke, float lineThickness)
	{
	    int[] checks = getSentinel();
		// Values 1 to 5 select left, centered, right, justified, and fully justified decorations.
		// Mode 5 also stretches hard-return lines. Any other value adds no path, but the paint
		// step below still runs.
		switch(textAlign.getValue())
		{
		default:
			break;

		case 1: // '\001'
			// The text color arrives here as lineColor and the outline color as borderColor.
			drawUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
			if(checks == null)
				break;
		case 2: // '\002'
			drawCenteredUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
			if(checks == null)
				break;
		
		case 3: // '\003'
			drawRightUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
			if(checks == null)
				break;
		
		case 4: // '\004'
			drawBoxes(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, false, lineWidth, color, lineColor, stroke, lineThickness);
			if(checks == null)
				break;
		
		case 5: // '\005'
			drawBoxes(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, true, lineWidth, color, lineColor, stroke, lineThickness);
			break;
		}
		// With an outline and a fill color, B fills and strokes the rectangles. Otherwise S
		// strokes the path.
		if(lineColor != null && lineThickness > 0)
		{
			if(color != null)
			{
				writer.write_B();
				if(checks == null)
					return;
			}
			writer.write_S();
		}
		else if(color != null)
		{
			writer.write_S();
		}
	}

	/**
	 * Draws the actual lines
	 * @param writer StreamWriter that draws the text.
	 * @param xLoc The x location to start.
	 * @param yLoc The y location to start.
	 * @param textAlign Align of the text.
	 * @param color Color of the fill color applied to text.
	 * @param lineColor Color of the line to draw.
	 * @param lineWidth Width of the line to draw.
	 * @param underline Indication to underline the text.
	 * @param visibleLineStart Number of index that the text starts at.
	 * @param visibleLines Number of lines to draw.
	 * @param optimze Indication to optimize the text.
	 * @param strikethrough Indication to strikethrough the text.
	 */
	public void renderText(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, Color lineColor, float lineWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimze, boolean strikethrough)
	{
	    int[] checks = getSentinel();
		// Lines must be current before the rendering state is set and lines are written.
		setLines(false);
		// An outline color with a positive width selects stroked text, filled as well when a fill
		// color is given. With no fill and no outline, the text is written in invisible mode.
		if(lineColor != null && lineWidth > 0)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
				writer.setStrokeColor(lineColor);
				writer.setFillColor(color);
				if(checks != null)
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
		if(!(lineColor != null && lineWidth > 0) || checks != null)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL);
				writer.setFillColor(color);
				if(checks != null)
				{
					writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				}
			}
			else
			{
				writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
			}
		}
		// The rendering mode and colors are set before text mode and the font, so they apply to
		// every line written below.
		writer.setTextMode();
		writer.setFont(font, fontSize);
		
		switch(textAlign.getValue())
		{
			default:
				break;
	
			case 1: // '\001'
				writeLines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze);
				if(checks == null)
					break;
			case 2: // '\002'
				writeCenteredLines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze);
				if(checks == null)
					break;
			case 3: // '\003'
				writeRightLines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze);
				if(checks == null)
					break;
			case 4: // '\004'
				writeJustifiedLines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, false);
				if(checks == null)
					break;
			case 5: // '\005'
				writeJustifiedLines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, true);
				break;
		}
		// Decorations are drawn only when there is a color to draw them with. applyDecorationStyle
		// runs first so the path is painted with its colors and a solid, butt-capped style.
		if(underline && (color != null || lineWidth > 0 && lineColor != null))
		{
			applyDecorationStyle(writer, color, lineColor, lineWidth);
			// Underline thickness comes from the font, and lineWidth is passed on as the outline
			// thickness.
			renderLines(writer, xLoc, getAscentPosition(yLoc), textAlign, color, visibleLineStart, visibleLines, optimze, font.getUnderlineThickness(fontSize), lineColor, true, lineWidth);
		}
		if(strikethrough && (color != null || lineWidth > 0 && lineColor != null))
		{
			applyDecorationStyle(writer, color, lineColor, lineWidth);
			renderLines(writer, xLoc, getDescentPosition(yLoc), textAlign, color, visibleLineStart, visibleLines, optimze, font.getStrikethroughThickness(fontSize), lineColor, false, lineWidth);
		}
	}

	/**
	 * Draws the actual lines
	 * @param writer StreamWriter that writes the content.
	 * @param xLoc The x location to start.
	 * @param yLoc The y location to start.
	 * @param textAlign Align of the text.
	 * @param color Color of the fill color applied to text.
	 * @param lineColor Color of the line to draw.
	 * @param lineWidth Width of the line to draw.
	 * @param underline Indication to underline the text.
	 * @param visibleLineStart Number of index that the text starts at.
	 * @param visibleLines Number of lines to draw.
	 * @param optimze Indication to optimize the text.
	 * @param strikethrough Indication to strikethrough the text.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 * @param hasSibling whether this instance has any siblings.
	 */
	public void renderStructuredText(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, Color lineColor, float lineWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimze, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
	{
	    // Lines are not recalculated here, so they must already be current.
	    int[] checks = getSentinel();
		if(lineColor != null && lineWidth > 0)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
				writer.setStrokeColor(lineColor);
				writer.setFillColor(color);
				if(checks != null)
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
		if(!(lineColor != null && lineWidth > 0) || checks != null)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL);
				writer.setFillColor(color);
				if(checks != null)
				{
					writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				}
			}
			else
			{
				writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
			}
		}
		writer.setTextMode();
		writer.setFont(font, fontSize);
		switch(textAlign.getValue())
		{
		default:
			break;

		case 1: // '\001'
			writeLinesTagged(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, structElement, atts, styles, hasSibling);
			if(checks == null)
				break;
		case 2: // '\002'
			writeCenteredTagged(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, structElement, atts, styles, hasSibling);
			if(checks == null)
				break;
		case 3: // '\003'
			writeRightTagged(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, structElement, atts, styles, hasSibling);
			if(checks == null)
				break;
		case 4: // '\004'
			writeJustifiedTagged(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, false, structElement, atts, styles, hasSibling);
			if(checks == null)
				break;
		case 5: // '\005'
			writeJustifiedTagged(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, true, structElement, atts, styles, hasSibling);
			break;
		}
		if(underline && (color != null || lineWidth > 0 && lineColor != null))
		{
			// Decorations are drawn as artifacts, so they stay out of the structure tree.
			drawLinesInArtifact(writer, xLoc, getAscentPosition(yLoc), textAlign, color, visibleLineStart, visibleLines, optimze, font.getUnderlineThickness(fontSize), lineColor, true, lineWidth);
		}
		if(strikethrough && (color != null || lineWidth > 0 && lineColor != null))
		{
			drawLinesInArtifact(writer, xLoc, getDescentPosition(yLoc), textAlign, color, visibleLineStart, visibleLines, optimze, font.getStrikethroughThickness(fontSize), lineColor, false, lineWidth);
		}
	}

	/**
	 * Draws the actual lines
	 * 
	 * @param writer StreamWriter that writes the content.
	 * @param xLoc The x location to start.
	 * @param yLoc The y location to start.
	 * @param textAlign Align of the text.
	 * @param color Color of the fill color applied to text.
	 * @param lineColor Color of the line to draw.
	 * @param lineWidth Width of the line to draw.
	 * @param underline Indication to underline the text.
	 * @param optimze Indication to optimize the text.
	 * @param strikethrough Indication to strikethrough the text.
	 * @param structElement the structure element of the tagged text.
	 * @param atts the Attribute of the tagged text.
	 * @param styles the Style of the tagged text.
	 */
	public void renderTaggedText(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, Color lineColor, float lineWidth, boolean underline, boolean optimze, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles)
	{
	    // Always renders lines 0 through visibleLineCount with hasSibling false.
	    int[] checks = getSentinel();
		if(lineColor != null && lineWidth > 0)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
				writer.setStrokeColor(lineColor);
				writer.setFillColor(color);
				if(checks != null)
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
		if(!(lineColor != null && lineWidth > 0) || checks != null)
		{
			if(color != null)
			{
				writer.setTextRenderingMode(TextRenderingMode.FILL);
				writer.setFillColor(color);
				if(checks != null)
				{
					writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				}
			}
			else
			{
				writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
			}
		}
		writer.setTextMode();
		writer.setFont(font, fontSize);

		switch(textAlign.getValue())
		{
		default:
			break;

		case 1: // '\001'
			writeLinesTagged(writer, xLoc, yLoc, 0, visibleLineCount, optimze, structElement, atts, styles, false);
			if(checks == null)
				break;
		case 2: // '\002'
			writeCenteredTagged(writer, xLoc, yLoc, 0, visibleLineCount, optimze, structElement, atts, styles, false);
			if(checks == null)
				break;
		case 3: // '\003'
			writeRightTagged(writer, xLoc, yLoc, 0, visibleLineCount, optimze, structElement, atts, styles, false);
			if(checks == null)
				break;
		case 4: // '\004'
			writeJustifiedTagged(writer, xLoc, yLoc, 0, visibleLineCount, optimze, false, structElement, atts, styles, false);
			if(checks == null)
				break;
		case 5: // '\005'
			writeJustifiedTagged(writer, xLoc, yLoc, 0, visibleLineCount, optimze, true, structElement, atts, styles, false);
			break;
		}
		boolean hasUnderline = false;
		if(underline && (color != null || lineWidth > 0 && lineColor != null))
		{
			drawLinesInArtifact(writer, xLoc, getAscentPosition(yLoc), textAlign, color, 0, visibleLineCount, optimze, font.getUnderlineThickness(fontSize), lineColor, true, lineWidth);
			hasUnderline = true;
		}
		boolean hasOverline = false;
		if(strikethrough && (color != null || lineWidth > 0 && lineColor != null))
		{
			drawLinesInArtifact(writer, xLoc, getDescentPosition(yLoc), textAlign, color, 0, visibleLineCount, optimze, font.getStrikethroughThickness(fontSize), lineColor, false, lineWidth);
			hasOverline = true;
		}
		// drawLinesInArtifact closes its own marked content, so the marked content and the text
		// object are closed here only when no decoration was drawn.
		if(!hasUnderline && !hasOverline)
		{
			writer.endMarkedContent();
			writer.write_ET();
		}
	}

	/**
	 * Applies defaulting of stroke color, fill color, line style, and line cap.
	 * 
	 * @param writer StreamWriter that writes the content.
	 * @param borderColor Color to stroke the border.
	 * @param lineColor Color of the line.
	 */
	public void applyStrokeDefaults(OperatorWriter writer, Color borderColor, Color lineColor)
	{
	    int[] checks = getSentinel();
		writer.setGraphicsMode();
		// Strokes with the line color when one is given, and otherwise with the border color.
		// Solid style and butt cap are always set.
		if(lineColor != null)
		{
			writer.setStrokeColor(lineColor);
			if(checks != null)
			{
				writer.setStrokeColor(borderColor);
			}
		}
		else
		{
			writer.setStrokeColor(borderColor);
		}
		if(borderColor != null)
			writer.setFillColor(borderColor);
		writer.setLineStyle(LineStyle.getSolid());
		writer.setLineCap(LineCap.BUTT);
	}

	/**
	 * Applies defaulting of stroke color, fill color, line style, and line cap.
	 * 
	 * @param writer StreamWriter that writes the content.
	 * @param borderColor Color to stroke the border.
	 * @param lineColor Color of the line.
	 * @param lineThickness Thickness of underline.
	 */
	public void applyDecorationStyle(OperatorWriter writer, Color borderColor, Color lineColor, float lineThickness)
	{
	    int[] checks = getSentinel();
		writer.setGraphicsMode();
		// With a positive thickness, strokes use the line color and fills use the border color
		// when both are given, and otherwise whichever one is present. With zero thickness, only
		// the border color strokes. Every path ends in solid style with a butt cap.
		if(lineThickness > 0)
		{
			if(lineColor != null && borderColor != null)
			{
				writer.setStrokeColor(lineColor);
				writer.setFillColor(borderColor);
				if(checks == null)
				{
					writer.setLineStyle(LineStyle.getSolid());
					writer.setLineCap(LineCap.BUTT);
					return;
				}
			}
			if(borderColor != null && lineColor == null)
			{
				writer.setStrokeColor(borderColor);
				if(checks == null)
				{
					writer.setLineStyle(LineStyle.getSolid());
					writer.setLineCap(LineCap.BUTT);
					return;
				}
			}
			if(borderColor != null || lineColor == null)
			{
				writer.setLineStyle(LineStyle.getSolid());
				writer.setLineCap(LineCap.BUTT);
				return;
			}
			writer.setStrokeColor(lineColor);
			if(checks == null)
			{
				writer.setLineStyle(LineStyle.getSolid());
				writer.setLineCap(LineCap.BUTT);
				return;
			}
		}
		if(borderColor != null)
			writer.setStrokeColor(borderColor);
		writer.setLineStyle(LineStyle.getSolid());
		writer.setLineCap(LineCap.BUTT);
	}

	/**
	 * Specifies whether lines are outdated.
	 * @param linesDirty A value specifying whether lines are outdated.
	 */
	void setDirty(boolean linesDirty)
	{
		this.linesDirty = linesDirty;
	}

	/**
	 * Adds TextLine to lines array and make adjustments to array capacity if necessary.
	 * 
	 * @param line TextLine to add.
	 */
	protected void add(TextLine line)
	{
		// Turns tagged output on once any line after the first starts a new paragraph. Nothing
		// here turns it off again.
		if(!taggedOutput && lineCount > 0)
			taggedOutput = line.getNewParagraph();
		ensureCapacity();
		lines[lineCount++] = line;
	}

	/**
	 * Gets the y location of the bottom of the smallest character in the first line.
	 * @param y The y location 
	 * @return The y coordinate of the bottom of the smallest character in the first line.
	 */
	public float getDescentPosition(float y)
	{
		float basePos = font.getBaseLine(fontSize, font.getDefaultLeading(fontSize));
		float descent = font.getDescent(fontSize);
		y = basePos + y - descent;  
		return y;
	}

	/**
	 * Draws the actual lines in an Artifact.
	 * @param writer StreamWriter that writes the content.
	 * @param xLoc The x location to start. 
	 * @param yLoc The y location to start. 
	 * @param textAlign Align of the text.
	 * @param color Color of the fill color applied to text.
	 * @param visibleLineStart Number of index that the text starts at.
	 * @param visibleLines Number of lines to draw.
	 * @param optimze Indication to optimize the text.
	 * @param lineWidth Width of the line to draw.
	 * @param lineColor Color of the line to draw.
	 * @param stroke Indication to overline or underline.
	 * @param lineThickness Thickness of the text.
	 */
	public void drawLinesInArtifact(OperatorWriter writer,float xLoc,float yLoc,TextAlign textAlign, Color color,int visibleLineStart,int visibleLines,boolean optimze,float lineWidth,Color lineColor,boolean stroke,float lineThickness){
		int[] checks = getSentinel();
		// Without tagged output, the current marked content is closed first, so the artifact is
		// not nested inside it.
		if (!taggedOutput)
			writer.endMarkedContent();
		writer.setGraphicsMode();
		Artifact.begin((PageWriter) writer);
		
		// Colors follow the same rules as applyDecorationStyle.
		if (lineThickness > 0)
		{
			if (lineColor != null && color != null)
			{
				writer.setStrokeColor(lineColor);
				writer.setFillColor(color);
			}
			else if (color != null && lineColor == null)
			{
				writer.setStrokeColor(color);
			}
			else if (color == null && lineColor != null)
				writer.setStrokeColor(lineColor);
		}
		else if (color != null)
		{
			writer.setStrokeColor(color);
		}
		
		writer.setLineCap(LineCap.BUTT);
		switch(textAlign.getValue())
		{
			default:
				break;
			case 1:
				drawUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
				if (checks == null)
					break;
			case 2:
				drawCenteredUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
				if (checks == null)
					break;
			case 3:
				drawRightUnderlines(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, lineWidth, color, lineColor, stroke, lineThickness);
				if (checks == null)
					break;
			case 4:	
				drawBoxes(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, false, lineWidth, color, lineColor, stroke, lineThickness);
				if (checks == null)
					break;
			case 5:	
				drawBoxes(writer, xLoc, yLoc, visibleLineStart, visibleLines, optimze, true, lineWidth, color, lineColor, stroke, lineThickness);
				break;
		}
		
		// Every path closes the artifact begun above with endMarkedContent.
		if (lineColor != null && lineThickness > 0)
		{
			if (color != null)
			{
				writer.write_B();
				if (checks == null)
				{
					writer.endMarkedContent();
					return;
				}
			}
			writer.write_S();
			if (checks == null)
			{
				writer.endMarkedContent();
				return;
			}
		}
		else if (color != null)
			writer.write_S();
		writer.endMarkedContent();
	}

	/**
	 * Specifies whether output may contain tagged text.
	 * @param taggedOutput A value specifying whether output may contain tagged text.
	 */
	public void setTaggedOutput(boolean taggedOutput)
	{
		this.taggedOutput = taggedOutput;
	}

	/**
	 * Gets a value indicating whether the lines are out of date.
     * @return A value indicating whether the lines are out of date.
	 */
	boolean isLinesDirty()
	{
		return linesDirty;
	}

	/**
     * Gets an array of TextLine objects.
     * @return An array of TextLine objects.
     */
    public TextLine[] getLines()
    {
    	return lines;
    }

    /**
     * Calculates text lines.
     * @param breakMode How to handle overflowing lines.
     * @return A value indicating whether text overflowed lines array bounds.
     */
    protected abstract boolean calculateLines(LineBreakMode breakMode);

    /**
     * Draws the actual lines
     * @param writer StreamWriter that writes the content.
     * @param x The x location to start. 
     * @param y The y location to start. 
     * @param textAlign Align of the text.
     * @param color Color of the fill color applied to text.
     * @param borderColor Color to stroke the border.
     * @param borderWidth Width of line used to stroke the border.
     * @param underline A value specifying whether text should be underlined.
     * @param optimizeText A value specifying whether text should be optimized.
     * @param strikethrough A value specifying whether text should be struck through.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, boolean optimizeText, boolean strikethrough)
    {
    	// Must run before visibleLineCount is read as an argument. The setLines inside renderText
    	// would come too late.
    	setLines(false);
    	renderText(writer, x, y, textAlign, color, borderColor, borderWidth, underline, 0, visibleLineCount, optimizeText, strikethrough);
    }

    /**
     * Draws the actual lines
     * @param writer StreamWriter that writes the content.
     * @param x The x location to start. 
     * @param y The y location to start. 
     * @param textAlign Align of the text.
     * @param backgroundColor Color of the fill color applied to text.
     * @param underline A value specifying whether text should be underlined.
     * @param visibleLineStart Number of index that the text starts at.
     * @param visibleLines Number of lines to draw.
     * @param optimizeText A value specifying whether text should be optimized.
     * @param strikethrough A value specifying whether text should be struck through.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color backgroundColor, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText, boolean strikethrough)
    {
    	// The caller supplies the line range. renderText refreshes the lines, but the range is not
    	// checked against visibleLineCount.
    	renderText(writer, x, y, textAlign, backgroundColor, null, 0, underline, visibleLineStart, visibleLines, optimizeText, strikethrough);
    }

    /**
     * Draws the actual lines
     * @param writer StreamWriter that writes the content.
     * @param x The x location to start. 
     * @param y The y location to start. 
     * @param textAlign Align of the text.
     * @param backgroundColor Color of the fill color applied to text.
     * @param underline A value specifying whether text should be underlined.
     * @param visibleLineStart Number of index that the text starts at.
     * @param visibleLines Number of lines to draw.
     * @param optimizeText A value specifying whether text should be optimized.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color backgroundColor, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText)
    {
    	renderText(writer, x, y, textAlign, backgroundColor, null, 0, underline, visibleLineStart, visibleLines, optimizeText, false);
    }

    /**
     * Draws the actual lines
     * @param writer StreamWriter that writes the content.
     * @param x The x location to start. 
     * @param y The y location to start. 
     * @param textAlign Align of the text.
     * @param backgroundColor Color of the fill color applied to text.
     * @param underline A value specifying whether text should be underlined.
     * @param optimizeText A value specifying whether text should be optimized.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color backgroundColor, boolean underline, boolean optimizeText)
    {
    	setLines(false);
    	renderText(writer, x, y, textAlign, backgroundColor, null, 0, underline, 0, visibleLineCount, optimizeText, false);
    }

    /**
     * Gets the count of lines that stay together at a split.
     * 
     * @return The count of lines that stay together at a split.
     */
    public int getSplitLineCount()
    {
    	final int two = 2;
    	final int three = 3;
    	
    	int count = 1;
    	
    	// With clean paragraph breaks, this counts how many lines at the top must stay together.
    	// It is 2 if only two lines are visible or line 1 ends the paragraph, 3 if line 2 ends it,
    	// and 2 otherwise. Without clean breaks it is 1.
    	if(cleanParagraphBreaks && visibleLineCount > 1 && !lines[0].getHardReturn())
    	{
    		if(visibleLineCount == two || lines[1].getHardReturn())
    			{
    			count = two;
    			}
    		else if(visibleLineCount >= three && lines[two].getHardReturn())
    			{
    			count = three;
    			}
    		else
    			{
    			count = two;
    			}
    	}
    	else
    		{
    		count = 1;
    		}
    	return count;
    }

    /**
     * Gets last visible index at which the lines may be split.
     * @return last visible index at which the lines may be split.
     */
    public int getLastVisibleIndex()
    {
    	int lastIndex;
    	// With clean breaks, backs off from the last visible line to the nearest hard return up to
    	// two lines up. For example, with 5 visible lines and no hard return at index 4, 3 or 2,
    	// the result is 3.
    	if(visibleLineCount <= 1)
    		lastIndex = 0;
    	else
    	{
    		lastIndex = visibleLineCount - 1;
    		if(cleanParagraphBreaks)
    		{
    			if(!lines[lastIndex].getHardReturn())
    			{
    				lastIndex--;
    				if(!lines[lastIndex].getHardReturn())
    				{
    					lastIndex--;
    					if(!lines[lastIndex].getHardReturn())
    						lastIndex++;
    				}
    			}
    		}
    	}
    	return lastIndex;
    }

    /**
     * Gets height of the lines that stay together at a split.
     * @return The height of the lines that stay together at a split.
     */
    public float getLinesHeight()
    {
    	// For example, 3 lines at leading 12 give 36.
    	return getSplitLineCount() * leading;
    }

    /**
     * Gets a value indicating whether leading is auto-calculated.
     * @return A value indicating whether leading is auto-calculated.
     */
    public boolean getAutoLeading()
    {
    	return autoLeading;
    }

    /**
     * Gets the y location of the base line.
     * @return Location of base line.
     */
    protected float getBaseLine()
    {
    	return baseLine;
    }

    /**
     * Gets a value indicating whether paragraph breaks are kept clean when the visible lines are counted.
     * @return A value indicating whether paragraph breaks are kept clean.
     */
    public boolean getCleanParagraphBreaks()
    {
    	return cleanParagraphBreaks;
    }

    /**
     * Gets end index of text.
     * @return End index of text.
     */
    protected int getEnd()
    {
    	return end;
    }

    /**
     * Gets the Font controlling the appearance of text.
     * @return The Font controlling the appearance of text.
     */
    public Font getFont()
    {
    	return font;
    }

    /**
     * Gets point size of text.
     * @return Point size of text.
     */
    public float getFontSize()
    {
    	return fontSize;
    }

    /**
     * Gets height of text block.
     * @return Height of text block.
     */
    public float getHeight()
    {
    	return height;
    }

    /**
     * Gets leading (line spacing) of text.
     * @return Leading (line spacing) of text.
     */
    public float getLeading()
    {
    	return leading;
    }

    /**
     * Gets count of TextLine objects.
     * @return Count of TextLine objects.
     */
    protected int getLineCount()
    {
    	return lineCount;
    }

    /**
     * Gets count of lines within height specified that starts from line indicated by index.
     * @param startingLineIndex The inclusive starting index of the line range within which to calculate line count.
     * @param height The height.
     * @return Count of lines within height specified that starts from line indicated by index.
     * The starting line index is zero-based.
     */
    public int getLineCount(int startingLineIndex, float height)
    {
    	int[] checks = getSentinel();
    	
    	// Never returns less than 1, even when height cannot hold a full line.
    	if (height <= leading)
    		return 1;
    	setLines(false);
    	float ordinate = lines[startingLineIndex].getYOffset();
    	// The 0.01 keeps heights that are an exact multiple of the leading from losing a line to
    	// float rounding. For example, 35.99999 / 12 + 0.01 gives 3.
    	int visibleLines = (int)((height/leading) + 0.01f);
   		int finIndex = startingLineIndex + visibleLines - 1;
   		int lastIndex = lineCount - 1;
   		
   		if (finIndex >= lineCount)
   			finIndex = lastIndex;
   		if (getParagraphSpacing() != 0)
   		{
	   		if (getParagraphSpacing() > 0)
	   		{
	   			// Same paragraph-spacing correction as in countLinesWithin.
	   			height -= leading;
	   			while((lines[finIndex].getYOffset() - ordinate) > height)
	   			{
	   				finIndex--;
	   				if(checks != null)
	   					break;
	   			}
	   		}
	   		else
	   		{
	   			height -= leading;
	   			while(finIndex < lastIndex && (lines[finIndex + 1].getYOffset() - ordinate) <= height)
	   			{
	   				finIndex++;
	   				if(checks != null)
	   					break;
	   			}
	   		}
   		}
   		visibleLines = finIndex - startingLineIndex + 1;
		return visibleLines;
    }

    /**
     * Gets maximum line width.
     * @return Maximum line width.
     */
    public float getMaximumWidth()
    {
    	int lineIndex = 0;
    	setLines(false);
    	int[] checks = getSentinel();
    	float maxWidth = 0;
    	
    	// Only visible lines are measured. With none, the result is 0.001.
    	while(lineIndex < visibleLineCount)
    	{
    		float lineWidth = lines[lineIndex].getWidth(fontSize);
    		if(lineWidth > maxWidth)
    			maxWidth = lineWidth;
    		lineIndex++;
    		if(checks != null)
    			break;
    	}
    	// The 0.001 margin keeps the result strictly above every measured line width.
    	return maxWidth + 0.001f;
    }

    /**
     * Gets overflow object based on text line list.
     * @param width The width of the lines to the object.
     * @param height Height of the object.
     * @return The overflow object based on text line list.
     */ 
    public abstract TextLineList getOverflow(float width, float height);

    /**
     * Gets the text that does not fit within the boundaries.
     * @return The text that does not fit within the boundaries.
     */
    public abstract String getOverflowText();

    /**
     * Gets size of paragraph indent.
     * @return Size of paragraph indent.
     */
    public float getParagraphIndent()
    {
    	return paragraphIndent;
    }

    /**
     * Gets spacing between paragraphs.
     * @return Spacing between paragraphs.
     */
    public float getParagraphSpacing()
    {
    	return paragraphSpacing;
    }

    /**
     * Gets the height needed to display the remaining text.
     * @param startingLineIndex Index of line to calculate height for.
     * @return The height needed to display the remaining text.
     */
    public float getRequiredHeight(int startingLineIndex)
    {
    	// Measure mode also lays out the text beyond the visible height, so the last line reflects
    	// the whole text. Example: offsets 0 and 48 at leading 12 give 60.001.
    	setLines(true);
    	return (lines[lineCount - 1].getYOffset() - lines[startingLineIndex].getYOffset()) + leading + 0.001f;
    }

    /**
     * Gets start index of text.
     * @return start index of text.
     */
    protected int getStart()
    {
    	return start;
    }

    /**
     * Gets the text controlled by the line list.
     * @return The text controlled by the line list.
     */
    public String getText()
    {
    	// end is inclusive, hence the +1. When end = start - 1, the result is an empty string.
    	return new String(text, start, end - start + 1);
    }

    /**
     * Gets text array.
     * @return text array.
     */
    protected char[] getTextArray()
    {
    	return text;
    }

    /**
     * Gets height of all visible text lines.
     * @return Height of all visible text lines.
     */
    public float getTextHeight()
    {
    	setLines(false);
    	return (lines[visibleLineCount - 1].getYOffset() - lines[0].getYOffset()) + leading + 0.001f;
    }

    /**
     * Gets the height of the given number of lines.
     * @param visibleLinesCount Number of visible lines.
     * @return The height of the given number of lines.
     */
    public float getTextHeight(int visibleLinesCount)
    {
    	setLines(false);
    	// visibleLinesCount must be at least 1. The height runs from the top of line 0 to one
    	// leading below the last counted line.
    	return (lines[visibleLinesCount - 1].getYOffset() - lines[0].getYOffset()) + leading + 0.001f;
    }

    /**
     * Gets the value of a single TextLine based on the index.
     * @param index The index of the TextLine.
     * @return The value of a single TextLine based on the index.
     */
    protected TextLine getTextLine(int index)
    {
    	return lines[index];
    }

    /**
     * Gets number of visible lines.
     * @return Number of visible lines.
     */
    public int getVisibleLineCount()
    {
    	setLines(false);
    	return visibleLineCount;
    }

    /**
     * Gets width of text block.
     * @return Width of text block.
     */
    public float getWidth()
    {
    	return width;
    }

    /**
     * get a value indicating whether the text uses the Kerned Characters from the Font's width table.
     * @return A value indicating whether the text uses the Kerned Characters from the Font's width table.
     */
    public boolean getkerningEnabled() 
    {
        return this.kerningEnabled;
    }

    /**
     * Gets the y offset of the first line that does not fit.
     * @return The y offset of the first line that does not fit, or 0 if all lines fit.
     */
    
    public float getOverflowY()
	{
	    float overFlowY = 0;
	    setLines(false);
	    // Returns 0 when every line fits. Otherwise returns the offset of the first hidden line,
	    // less the paragraph spacing when that line ends with a hard return and more than one line
	    // is visible.
	    if(lineCount > visibleLineCount) 
	    {
	    	if(visibleLineCount > 1 && lines[visibleLineCount].getHardReturn())
	    		overFlowY = lines[visibleLineCount].getYOffset() - paragraphSpacing;
	    	else
	    		overFlowY = lines[visibleLineCount].getYOffset();
	    }
	    return overFlowY;
	}

    /**
     * Gets a value indicating whether text overflowed.
     * @return A value indicating whether text overflowed.
     */
    public abstract boolean hasOverflow();

    /**
     * Recalculates the lines if they are out of date.
     */
    public void refreshLines()
    {
    	setLines(false);
    }

    /**
     * Initializes text lines.
     * @param wordWrap A value specifying whether word wrap is on.
     */
    protected abstract void initializeLines(boolean wordWrap);

    /**
     * Gets a value specifying whether output may contain tagged text.
     * @return A value specifying whether output may contain tagged text.
     */
    public boolean isTaggedOutput()
    {
    	return taggedOutput;
    }

    /**
     * Specifies whether leading is auto-calculated.
     * @param autoLeading A value specifying whether leading is auto-calculated.
     */
    public void setAutoLeading(boolean autoLeading)
    {
    	this.autoLeading = autoLeading;
    	// Turning auto leading on recomputes the leading from the font. Turning it off keeps the
    	// current value.
    	if(this.autoLeading)
    	{
    		linesDirty = true;
    		leading = font.getDefaultLeading(fontSize);
    	}
    }

    /**
     * Specifies whether paragraph breaks are kept clean when the visible lines are counted.
     * @param cleanParagraphBreaks true or false.
     */
    public void setCleanParagraphBreaks(boolean cleanParagraphBreaks)
    {
    	this.cleanParagraphBreaks = cleanParagraphBreaks;
    }

    /**
     * Sets end index of text.
     * @param end End index of text.
     */
    protected void setEnd(int end)
    {
    	this.end = end;
    }

    /**
     * Sets the Font controlling the appearance of text.
     * @param font The Font controlling the appearance of text.
     */
    public void setFont(Font font)
    {
    	linesDirty = true;
    	this.font = font;
    	// While autoLeading is set, the leading follows the font.
    	if(autoLeading)
    		leading = font.getDefaultLeading(fontSize);
    }

    /**
     * Sets point size of text.
     * @param fontSize Point size of text.
     */
    public void setFontSize(float fontSize)
    {
    	linesDirty = true;
    	this.fontSize = fontSize;
    	// While autoLeading is set, the leading follows the size.
    	if(autoLeading)
    		leading = font.getDefaultLeading(this.fontSize);
    }

    /**
     * Sets height of text block.
     * @param height Height of text block.
     */
    public void setHeight(float height)
    {
    	// Does not mark the lines dirty. Only the visible count is recomputed, unless the lines
    	// are already dirty, in which case setLines handles everything.
    	float tempHeight = this.height;
    	int[] checks = getSentinel();
		this.height = height;
    	// With no lines yet, only the height is stored.
    	if(lineCount == 0)
    		return;
    	if(linesDirty)
    	{
    		setLines(false);
    		if(checks == null)
    			return;
    	}
    	// Growing height may need lines that were not calculated yet. calculateLines is rerun only
    	// while overflowed is false.
    	if(height > tempHeight)
    	{
    		if(!overflowed)
    			overflowed = calculateLines(LineBreakMode.SECOND);
    		visibleLineCount = getLineCount(0, this.height);
    		adjustVisibleLines();
    		if(checks == null)
    			return;
    	}
    	visibleLineCount = getLineCount(0, this.height);
    	adjustVisibleLines();
    }

    /**
     * Sets leading (line spacing) of text.
     * @param leading Leading (line spacing) of text.
     */
    public void setLeading(float leading)
    {
		linesDirty = true;
    	// An explicit leading turns auto leading off, so later font or size changes keep it.
    	autoLeading = false;
    	this.leading = leading;
    }

    /**
     * Calculates the text lines.
     * @param measure A value indicating whether to only measure text.
     */
    protected void setLines(boolean measure)
    {
    	int[] checks = getSentinel();
    	// While kerning is enabled, every call lays out again. The flag is cleared during layout
    	// and restored afterwards.
    	boolean previous = this.kerningEnabled;
		
    	if(linesDirty || this.kerningEnabled)
    	{
    		// Order matters: the subclass resets its state, lineCount restarts at 0 so add()
    		// refills from index 0, and baseLine uses the current leading before lines are
    		// calculated.
    		initializeLines(wordWrap);
    		lineCount = 0;
    		baseLine = font.getBaseLine(fontSize, leading);
    		overflowed = calculateLines(measure ? LineBreakMode.THIRD : LineBreakMode.SECOND);
    		linesDirty = false;
    		this.kerningEnabled = false;
    		// Float.MAX_VALUE marks unbounded height, so every calculated line is visible.
    		if(height == Float.MAX_VALUE)
    		{
    			visibleLineCount = lineCount;
   				if(checks != null) 
					visibleLineCount = getLineCount(0, height);
    		}
    		else
    			visibleLineCount = getLineCount(0, height);
    		adjustVisibleLines();
    		if(checks == null)
    		{
    			this.kerningEnabled = previous;
    			return;
    		}
    	}	
    	// A measuring call after an up-to-date layout still calculates the rest of the text,
    	// unless the last pass already reported overflow.
    	if(measure && !overflowed)	
    	{
			overflowed = calculateLines(measure ? LineBreakMode.THIRD : LineBreakMode.SECOND);
    		linesDirty = false;
    	}
    	this.kerningEnabled = previous;
    }

    /**
     * Sets size of paragraph indent.
     * @param paragraphIndent Size of paragraph indent.
     */
    public void setParagraphIndent(float paragraphIndent)
    {
		linesDirty = true;
    	this.paragraphIndent = paragraphIndent;
    }

    /**
     * Sets spacing between paragraphs.
     * @param paragraphSpacing Spacing between paragraphs.
     */
    public void setParagraphSpacing(float paragraphSpacing)
    {
    	this.paragraphSpacing = paragraphSpacing;
    }

    /**
     * Sets start index of text.
     * @param start start index of text.
     */
    protected void setStart(int start)
    {
    	this.start = start;
    }

    /**
     * Sets the text characters.
     * @param text The text characters.
     */
    public void setText(String text)
    {
		linesDirty = true;
    	this.text = text.toCharArray();
    	start = 0;
    	// Resets the range to the whole string. An empty string gives end -1 and an empty getText.
    	end = this.text.length - 1;
    }

    /**
     * Sets the text characters.
     * @param text The text characters.
     */
    public void setText(char[] text)
    {
		linesDirty = true;
    	this.text = text;
    	start = 0;
    	end = this.text.length - 1;
    }

    /**
     * Sets text array.
     * @param text text array.
     */
    protected void setTextArray(char[] text)
    {
		linesDirty = true;
    	// Keeps start and end, so the new array must cover that range.
    	this.text = text;
    }

    /**
     * Sets width of text block.
     * @param width Width of text block.
     */
    public void setWidth(float width)
    {
		linesDirty = true;
    	this.width = width;
    }

    /**
     * Set a value indicating whether the text uses the Kerned Characters from the Font's width table.
     * @param kerningEnabled A value indicating whether the text uses the Kerned Characters from the Font's width table.
     * @return the kerningEnabled variable
     */
    public boolean setkerningEnabled(boolean kerningEnabled) 
    {
    	this.kerningEnabled = kerningEnabled;
        // Returns the value passed in.
        return kerningEnabled;
    }

    /**
     * Gets a value specifying the number of TextLine objects.
     * @return A value specifying the number of TextLine objects.
     */
    public int size()
    {
    	// Lays out first, so the count reflects the current settings.
    	setLines(false);
    	return lineCount;
    }



    /**
     * Draws the lines from <code>visibleLineStart</code> on.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText, boolean strikethrough)
    {
    	renderText(writer, x, y, textAlign, color, borderColor, borderWidth, underline, visibleLineStart, visibleLines, optimizeText, strikethrough);
    }

    /**
     * Draws the lines as tagged content of the given structure element.
     */
    public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, boolean optimizeText, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles)
    {
    	renderTaggedText(writer, x, y, textAlign, color, borderColor, borderWidth, underline, optimizeText, strikethrough, structElement, atts, styles);
    }

    public void drawTagged(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, boolean optimizeText, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles)
    {
    	draw(writer, x, y, textAlign, color, borderColor, borderWidth, underline, optimizeText, strikethrough, structElement, atts, styles);
    }

    /**
     * Begins the structure element of the paragraph that starts at the given line.
     */
    static void beginParagraphTag(TextLineList textLineList, OperatorWriter writer, float xLoc, float yLoc, int currentLineIndex, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean hasSibling)
    {
    	createLineElement(textLineList, writer, xLoc, yLoc, currentLineIndex, structElement, atts, styles, hasSibling);
    }

    void setDecorationStyle(OperatorWriter writer, Color borderColor, Color lineColor, float lineThickness)
    {
    	applyDecorationStyle(writer, borderColor, lineColor, lineThickness);
    }

    /**
     * The y position of the underline of the first line, as renderText places it.
     */
    float getUnderlineY(float y)
    {
    	return getAscentPosition(y);
    }

    float getStrikethroughY(float y)
    {
    	return getDescentPosition(y);
    }

    /**
     * Adds the underline or strikethrough of the given lines and paints it.
     */
    void drawDecoration(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, int visibleLineStart, int visibleLines, boolean optimize, float lineWidth, Color lineColor, boolean stroke, float lineThickness)
    {
    	renderLines(writer, xLoc, yLoc, textAlign, color, visibleLineStart, visibleLines, optimize, lineWidth, lineColor, stroke, lineThickness);
    }

    /**
     * Draws the decoration as an artifact of tagged content.
     */
    void drawTaggedDecoration(OperatorWriter writer, float xLoc, float yLoc, TextAlign textAlign, Color color, int visibleLineStart, int visibleLines, boolean optimize, float lineWidth, Color lineColor, boolean stroke, float lineThickness)
    {
    	drawLinesInArtifact(writer, xLoc, yLoc, textAlign, color, visibleLineStart, visibleLines, optimize, lineWidth, lineColor, stroke, lineThickness);
    }

    /**
     * Draws the given lines as tagged content; <code>continued</code> when the text goes on
     * in another element.
     */
    public void drawTagged(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean continued)
    {
    	renderStructuredText(writer, x, y, textAlign, color, borderColor, borderWidth, underline, visibleLineStart, visibleLines, optimizeText, strikethrough, structElement, atts, styles, continued);
    }

    public void drawLines(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText, boolean strikethrough)
    {
    	draw(writer, x, y, textAlign, color, borderColor, borderWidth, underline, visibleLineStart, visibleLines, optimizeText, strikethrough);
    }

    public void drawTaggedLines(OperatorWriter writer, float x, float y, TextAlign textAlign, Color color, Color borderColor, float borderWidth, boolean underline, int visibleLineStart, int visibleLines, boolean optimizeText, boolean strikethrough, StructureElement structElement, AttributeTypeList atts, AttributeClassList styles, boolean continued)
    {
    	drawTagged(writer, x, y, textAlign, color, borderColor, borderWidth, underline, visibleLineStart, visibleLines, optimizeText, strikethrough, structElement, atts, styles, continued);
    }
}
