/*
 * Lays out a character buffer into TextLines using a FormattedTextAreaStyle, then writes the slice
 * of those lines that fits the area's height onto a PDF page. If the document has no tag, text
 * goes out as plain runs; otherwise it is wrapped in structure-element and span tags with bounding
 * boxes. Layout is lazy: ensureLayout rebuilds the lines when a setter has cleared linesValid or
 * the style no longer equals the copy taken at the last layout. An area shows lineCount lines
 * starting at startLine, and getOverflowFormattedTextArea builds a derived area that shares the
 * same TextLines and chars and continues at the first line not shown. The drawing paths share
 * mutable fields (lastTm, lastRise, underlineActive, inTag, pendingLength, spanElement) that carry
 * text-matrix and tagging state from run to run and from line to line.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Draws formatted text with control over placement, style, and paragraph formatting. 
 */
public class FormattedTextArea extends RotatingPageElement implements IArea, ICoordinate, TextLayoutable {

	/**
	 * Buffer that is laid out and written; drawing reads slices of it by run start index and run
	 * length.
	 */
	private char chars[];
	private float width;
	/**
	 * Index into lines of the first line this area shows: 0 after a fresh layout, or the source
	 * area's startLine plus lineCount for a derived area.
	 */
	private int startLine = 0;
	/**
	 * Number of lines, counted from startLine, that fit the current height; recomputed by
	 * setHeight and ensureLayout.
	 */
	private int lineCount = 0;
	/**
	 * Line position that drawPending has reached with the current span's bounding boxes, so the
	 * next box knows how many lines of leading it covers.
	 */
	private int nextLine = 0;
	private float requiredHeight = 0;
	/**
	 * Subtracted from every line's y offset so the first shown line lands at the top of the area;
	 * 0 after a fresh layout.
	 */
	private float yOffset = 0;
	private String text;
	String label;
	
	private FormattedTextAreaStyle style; 
	/**
	 * Cleared by setters that affect wrapping; while false, ensureLayout rebuilds lines on the
	 * next draw or query.
	 */
	private boolean linesValid = false;
	private TextLines lines = null;

	/**
	 * Initializes a new instance of the FormattedTextArea class.
	 * 
	 * @param text The text of the FormattedTextArea.
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param width The width of the FormattedTextArea.
	 * @param height The height of the FormattedTextArea.
	 * @param fontOrFontFamily The font or font family of the text.
	 * @param fontSize The size of the text, specified in points.
	 * @param styleFlag The flag passed to the FormattedTextAreaStyle.
	 */
	public FormattedTextArea(final String text,
							 final float x, 
							 final float y,
							 final float width, 
							 final float height,
							 		 	FontFamily fontOrFontFamily, 
                                 final float fontSize,
                                 final boolean styleFlag) {
		// The char[] constructor already sets text from the array; the caller's String is kept
		// here instead of that copy.
		this(text.toCharArray(), 
				x,
				y,
				width, 
				height,
				new FormattedTextAreaStyle(fontOrFontFamily, 
                        fontSize,
                        styleFlag));
		this.text = text;
	}

	/**
	 * Initializes a new instance of the FormattedTextArea class.
	 * 
	 * @param text The text of the FormattedTextArea.
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param width The width of the FormattedTextArea.
     * @param height The height of the FormattedTextArea.
	 * @param style The FormattedTextAreaStyle of the text.
	 */
	public FormattedTextArea(final String text, 
							 final float x, 
							 final float y, 
							 final float width,
							 final float height,
							 FormattedTextAreaStyle style) {
		this(text.toCharArray(), 
				x,
				y, 
				width,
				height,
				style);
		this.text = text;
	}

	/**
	 * Initializes a new instance of the FormattedTextArea class.
	 * 
	 * @param text The text of the FormattedTextArea.
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param width The width of the FormattedTextArea.
	 * @param height The height of the FormattedTextArea.
	 * @param fontOrFontFamily The font or font family of the text.
	 * @param fontSize The size of the text, specified in points.
	 * @param styleFlag The flag passed to the FormattedTextAreaStyle.
	 */
	public FormattedTextArea(final char[] text, 
							 final float x, 
							 final float y,
							 final float width, 
							 final float height,
							 	   FontFamily fontOrFontFamily, 
                              final float fontSize,
                              final boolean styleFlag) {

		this(text, 
				x,
				y,
				width, 
				height,
				new FormattedTextAreaStyle(fontOrFontFamily, 
                        fontSize, 
                        styleFlag));
		this.text = new String(text);
	}

	/**
	 * Initializes a new instance of the FormattedTextArea class.
	 * 
	 * @param text The text of the FormattedTextArea.
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea.
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea.
     * @param width The width of the FormattedTextArea.
	 * @param height The height of the FormattedTextArea.
	 * @param style The FormattedTextAreaStyle of the text.
	 */
	public FormattedTextArea(final char[] text, 
							 final float x, 
							 final float y, 
							 final float width,
							 final float height,
							 FormattedTextAreaStyle style) {
		// Only stores the inputs; lines stays null until ensureLayout runs on the first draw,
		// height, or overflow query.
		super(x, y, height);
		this.text = new String(text);
		this.chars = text;
		this.width = width;
		this.style = style;
	}

	private int getParagraphLineCount(int startLine) {
		
		for (int x = startLine; x < (this.lineCount + this.startLine); x++) {
			TextLine line = this.lines.getLine(x);
			if (line.getHardReturn() || line.getEndParagraph()) {
				return (x - startLine) + 1;
			}
		}
		
		// Reached when no shown line breaks the paragraph; with startLine 0, lineCount 5 and a
		// start of 2, it gives 5 - 2 + 1 = 4.
		return (this.lineCount + this.startLine) - startLine + 1;
	}
	
	private boolean fontApplied = false;
	/**
	 * True for areas built from another area; setContent, getCharText, getText, setStyle and
	 * setWidth then throw instead of acting.
	 */
	private boolean derived = false;
	private FontFamilyList fontFaces = new FontFamilyList();
    /**
     * Builds a continuation at the source area's x and y 0 with the given height, sharing its
     * lines and chars and starting after its last shown line. It assumes that start index is a
     * valid line in the shared lines. Unlike the private variant, it leaves nextLine at 0 and
     * vAlign at TOP.
     */
    public FormattedTextArea(FormattedTextArea content, float height) {
        super(content.getX(), 0, height);
        
        this.derived = true;
        this.fontFaces = content.getFontFaces();
        
        this.width = content.getWidth();
        this.startLine = content.getStartLineIndex() + content.getLineCount();
        this.lines = content.getLines();
        this.chars = content.chars;
        // Runs after super has stored the new height, so getHeight counts lines against the
        // continuation's own height.
        this.lineCount = this.lines.getLineCount(this.getHeight(),
                this.startLine);
        this.requiredHeight = this.lines.getRequiredHeight(this.startLine);
        // Moves the continuation's first line to the top: that line's y offset minus its ascender
        // is subtracted from every line when drawing.
        this.yOffset = content.getLines().getLine(this.startLine)
                .getYOffset()
                - content.getLines().getLine(this.startLine).getAscender();
        // Marking the layout valid and matching layoutStyle to style stops ensureLayout from
        // rebuilding, which would reset startLine and yOffset to 0 and lose the continuation
        // point.
        this.linesValid = true;
        this.style = content.getStyle();
        this.layoutStyle = this.style;
    }
    
    /**
     * Used only by getOverflowFormattedTextArea, which checks hasOverflowText first, so startLine
     * always names an existing line here.
     */
    private FormattedTextArea(FormattedTextArea content, float x, float y, float height) {
        super(x, y, height);
        
        this.derived = true;
        this.fontFaces = content.getFontFaces();
        
        this.width = content.getWidth();
        this.startLine = content.getStartLineIndex() + content.getLineCount();
        this.lines = content.getLines();
        this.chars = content.chars;
        this.lineCount = this.lines.getLineCount(this.getHeight(),
                this.startLine);
        this.requiredHeight = this.lines.getRequiredHeight(this.startLine);
        this.yOffset = content.getLines().getLine(this.startLine)
                .getYOffset()
                - content.getLines().getLine(this.startLine).getAscender();
        this.linesValid = true;
        this.style = content.getStyle();
        this.layoutStyle = this.style;
        // Starting nextLine at startLine lets drawPending's first-box test recognise the first
        // shown line of this continuation.
        this.nextLine = this.startLine;
        this.vAlign = content.getVAlign();
    }

	/**
	 * x of the text matrix when the current span or paragraph began; drawPending uses it as the
	 * left edge when a box stays on the same line.
	 */
	private float xStart = 0;
	/**
	 * y of the last bounding box recorded by drawPending; 0 means none recorded yet in this area.
	 */
	private float pendingY = 0;
	private boolean inTag = false;
	/**
	 * Index into chars where the open span's text begins; drawPending measures from here.
	 */
	private int tagStartIndex = 0;
	/**
	 * Characters written since the open span began; grown by drawRunTagged and reset to 0 by
	 * drawPending.
	 */
	private int pendingLength = 0;
	private float lastRise = 0;
	/**
	 * Last x written with a Tm operator, kept so repeated positioning to the same x is skipped.
	 */
	private float lastTm = 0;
	private VAlign vAlign = VAlign.TOP;
	/**
	 * Set while drawing tagged content when any shown line other than the last ends a paragraph;
	 * read back by endsWithHardReturn.
	 */
	private boolean hasHardReturn = false;
	private boolean hasTextRun = false;
	
	// Records the bounds of the open span element for the text written since it was started.
	private void drawPending(int line, FormattedTextAreaStyle style, PageWriter writer, float y, int start, int length) {
		if (this.spanElement != null) {
			boolean sameLine = false;
			float sx = 0;
			if (line + 1 == 0 || line + 1 == this.nextLine) {
				line += 2;
				sameLine = true;
				sx = this.xStart;
			} else {
				line++;
				sx = this.getX();
			}

			Font lastFont = style.getFont();
			float leading = lastFont.getDefaultLeading(style.font.size);
			float sy = 0;
			// The first box on the area's first line starts at the area top plus the
			// vertical-align offset. Later first boxes start one leading above the given y, and
			// subsequent boxes one leading above the previous box.
			if (this.pendingY == 0 && this.nextLine == this.getStartLineIndex()) {
				sy = this.getY() + this.lines.getVAlignOffset(this.vAlign, super.getHeight(), this.startLine, this.lineCount);
			} else if (this.pendingY == 0 && this.nextLine != 0) {
				sy = y - leading;
			} else {
				sy = this.pendingY - leading;
			}

			float height = 0;
			float width = 0;
			// When nextLine is still 0, one fewer leading is counted, so the first box does not
			// include the extra line added above.
			if (this.nextLine == 0) {
				height = leading * (float)(line - this.nextLine - 1);
			} else {
				height = leading * (float)(line - this.nextLine);
			}
			
			// The run text is copied out to measure its width in the style's font and size; the
			// width is capped at the area width so a wrapped span's box stays inside the area.
			char[] runChars = new char[length];
			System.arraycopy(this.chars, start, runChars, 0, length);

			width = lastFont.getTextWidth(runChars, style.font.size);

			if (width > this.getWidth()) {
				width = this.getWidth();
			}

			this.spanElement.addBoundingBox(style,
                    		   this, 
                    		   writer, 
                    		   height, 
                    		   sx,  
                    		   sy, 
                    		   width);

			this.pendingY = y;

			this.nextLine = line;
			if (sameLine) {
				this.nextLine--;
			}
		}

		// Reset even when no span is open, so the next span counts its characters from zero.
		this.pendingLength = 0;
	}
	
	private void applyAttributes(StructureElement tag,
							     AttributeTypeList attributeTypes,
								 AttributeClassList attributeClasses, 
								 int tagId) {
		if (attributeTypes != null) {
			for (int x = 0; x < attributeTypes.size(); x++) {
				AttributeObject attributeObject = attributeTypes.getAttributeType(x).copy();
				tag.getAttributeLists().add(attributeObject);
			}
		}

		if (attributeClasses != null) {
			for (int x = 0; x < attributeClasses.size(); x++) {
				AttributeClass ac = attributeClasses.getAttributeClass(x)
												    .cloneClass(null);
				// Each cloned class gets the marked-content id appended to its name, giving every
				// span its own class name; for example, class P with id 12 becomes P12.
				ac.setClassName(ac.getClassName() + tagId);
				tag.getClasses().add(ac);
			}
		}
	}
	
	private void drawTagged(PageWriter writer) {
		// Works in three phases. It first scans all lines for paragraph breaks and for raised or
		// underlined runs, then picks how to wrap the content in tags. Finally it writes each
		// shown line run by run, opening spans and recording bounding boxes as styles or
		// paragraphs change.
		this.ensureLayout();
		
		writer.setTextMode();
		
		AttributeTypeList spanAttributeTypes = null;
		AttributeClassList spanAttributeClasses = null;
		StructureElement element = null;
		
		// Scan all lines for paragraph breaks and for underlined or raised runs.
		for (int x = 0; x < this.lines.size(); x++) {
			TextLine line = this.lines.getLine(x);
			
			// The last line is skipped, so a paragraph end on the final line alone does not count
			// as a hard return.
			if (x < (this.lines.size() - 1)) {
				if (line.getHardReturn() || line.getEndParagraph()) {
					this.hasHardReturn = true;
				}
			}

			if (!this.hasTextRun) {
				for (Iterator i = line.getWords().wordIterator(); i.hasNext();) {
					TextWord word = (TextWord) i.next();
					for (Iterator j = word.getRuns().runIterator(); j.hasNext();) {
						TextRun run = (TextRun) j.next();
						if (0 != run.getRunStyle().textRise || run.getRunStyle().underline) {
							this.hasTextRun = true;
							break;
						}
					}
				}
			}
		}
		
		// A one-line layout never gets per-paragraph spans.
		if (this.lines.size() == 1) {
			this.hasHardReturn = false;
		}
		
		// With no tag, a new paragraph element is created. A structure-element tag is used as the
		// parent, and it is opened first when paragraphs or styled runs need child spans, whose
		// attributes then copy the parent's. Any other tag is opened and everything is written
		// inside it as an artifact.
		if (this.getTag() == null) {
			element = new StructureElement(TagType.getParagraph(), true);
		} else if (this.getTag().isStructureElement()) {
			element = (StructureElement)this.getTag();
			element.setOrder(this.getTagOrder());
			if (this.hasHardReturn || this.hasTextRun) {
				element.beginParentTag(writer, 
                       this,
                       writer
	                       .getDocument()
	                       .getStructureTree());
				spanAttributeTypes = element.getAttributeTypeList();
				spanAttributeClasses = element.getAttributeClassList();
			}
		} else {
			this.getTag().beginTag(writer, this);
			this.inArtifact = true;
		}

		// No span for artifacts. Plain single-paragraph text is written straight inside the
		// element's tag. Text with hard returns gets one span element per paragraph. Text with
		// styled runs alone gets its spans created run by run in beginSpan.
		StructureElement span;
		if (this.inArtifact) {
			span = null;
		} else if (!this.hasHardReturn && !this.hasTextRun) {
			element.beginTag(writer, this);
			this.inStructure = true;
			this.firstInBlock = false;
			span = null;
		} else {
			if (this.hasHardReturn) {
				span = new StructureElement((StandardTagType)element.getTagType(), true);
				span.setParent(element);
			} else {
				span = null;
			}
			if (!this.hasTextRun) {
				this.firstInBlock = false;
			}
		}

		// Recomputed below for the first paragraph only (lines up to its first break), since spans
		// are decided paragraph by paragraph.
		this.hasTextRun = false;
		FormattedTextAreaStyle lastRunStyle = this.style;
		// Despite its name, this x is the vertical-align offset added to every line's y.
		float x = this.lines.getVAlignOffset(this.vAlign, super.getHeight(), this.startLine, this.lineCount);
		ArrayList pagePanels = null;
		// Placeholder so panel is never null before the first underline starts; it is never added
		// to a list.
		Underline panel = new Underline(this, 0, 0, 0, Grayscale.getBlack());

		if (!this.inArtifact) {
			for (int m = this.startLine; m < (this.lineCount + this.startLine); m++) {
				TextLine line = this.lines.getLine(m);
				for (Iterator it = line.getWords().wordIterator(); it.hasNext();) {
					TextWord word = (TextWord) it.next();
					if (0 != word.getRuns().getRun(0).getRunStyle().textRise || word.getRuns().getRun(0).getRunStyle().underline) {
						this.hasTextRun = true;
						break;
					}
				}
				
				if (line.getHardReturn() || line.getEndParagraph()) {
					break;
				}
			}
		}

		float lastPlacement = 0;
		float y = 0;
		boolean inUnderline = false;
		float riseStart = 0;
		float placement;

		for (int m = this.startLine; m < (this.lineCount + this.startLine); m++) {
			TextLine line = this.lines.getLine(m);
			// Line y relative to the area top, after shifting the first shown line up by yOffset
			// and down by the alignment offset.
			y = line.getYOffset() - this.yOffset + x;
			
			// The first shown line is always drawn; any later line whose y passes the area height
			// stops the loop.
			if (m != this.startLine && y > this.getHeight()) {
				break;
			}

			if (line.getWords().getWordCount() > 0) {
				line.calculatePlacement();
				FloatHolder start = new FloatHolder(0);
				this.computeLineStart(writer, line, this.getY() + y, start);
				placement = start.value;

                // A paragraph span with no styled runs is opened once per paragraph, with a fresh
                // marked-content id and one bounding box covering the paragraph's lines from
                // getTextHeight.
                if (!this.hasTextRun && span != null && !this.inArtifact) {
                    
                    writer.getDocumentWriter().setMarkedContentId(writer.getDocumentWriter().getMarkedContentId() + 1);
                    span.beginTag(writer, null);
                    
                    this.applyAttributes(span,
                                     spanAttributeTypes, 
                                     spanAttributeClasses, 
                                     writer.getDocumentWriter().getMarkedContentId());
                    
                    // The count is clamped to at least 1 so the box height covers at least the
                    // current line.
                    int spanLineCount = this.getParagraphLineCount(m);
                    if (spanLineCount < 1) { 
                        spanLineCount = 1; 
                    }
                    this.nextLine = spanLineCount; 
                    float ny = m == 0 ? this.getY(): y;
                    
                    span.addBoundingBox(lastRunStyle,
                            this, 
                            writer, 
                            this.lines.getTextHeight(m,
                            spanLineCount),
                            placement, 
                            ny, 
                            this.getWidth());

                    this.inStructure = true;
                    this.hasTextRun = true;
                    this.firstInBlock = false;
                }	

				int runIndex = 0;
				int runLength = 0;
				ArrayList panels = null;
				for (Iterator it = line.getWords().wordIterator(); it.hasNext();) {
					TextWord word = (TextWord) it.next();
					TextRun lastRun = null;
					for (Iterator k = word.getRuns().runIterator(); k.hasNext();) {
						TextRun run = (TextRun) k.next();
						// An underline starts or stops only when the underline flag changes
						// between runs. A start opens a panel at the current x, offset 0.1 and
						// 0.05 times the font size (1 and 0.5 for 10 pt text).
						if (inUnderline != run.getRunStyle().underline) {
							if (run.getRunStyle().underline) {
								if (panels == null) {
									panels = new ArrayList();
								}
								panel = new Underline(this,
			                                          placement, 
			                                          0.1f * run.getRunStyle().font.size, 
			                                          .05f * run.getRunStyle().font.size, 
			                                          run.getRunStyle().font.color);
								panel.lineY = y;
								lastPlacement = placement;
							} else {
								// An ending underline stops before the previous run's trailing
								// width, so it does not extend under trailing space; it stops at
								// the current x when this is the word's first run.
								if (lastRun == null) {
									panel.endX = placement;
								} else {
									panel.endX = (placement - lastRun.getTrailingWidth());
								}

								panels.add(panel);
							}
						}
	
						inUnderline = run.getRunStyle().underline;
						// Runs that continue exactly where the accumulated text ends are merged.
						// Example: with runIndex 0 and runLength 5, a run starting at 5 extends
						// the length to cover it, while a run starting at 6 first flushes the five
						// characters in their style.
						if (runIndex + runLength != run.getStart()) {
							// Before flushing underlined or raised text, the text matrix is moved
							// back to where that text began: riseStart for raised text,
							// lastPlacement for underline only. The move is skipped when lastTm
							// already holds that x.
							if (runLength > 0 && (lastRunStyle.underline || lastRunStyle.textRise != 0)) {
								if (lastRunStyle.underline && lastRunStyle.textRise != 0) {
									writer.write_Tm(riseStart, this.getY() + y);
								} else if (lastRunStyle.underline) {
									if (lastPlacement != lastTm) {
										writer.write_Tm(lastPlacement, this.getY() + y);
										lastTm = lastPlacement;
									}
								} else if (riseStart != lastTm) {
									writer.write_Tm(riseStart, this.getY() + y);
									lastTm = riseStart;
								}
							}
								
							this.drawRunTagged(writer,
                                    lastRunStyle, 
                                    runIndex, 
                                    runLength, 
                                    line.getWordSpacing(), 
		                           span,
		                           spanAttributeClasses,
		                           spanAttributeTypes,
		                           element,
		                           m,
		                           y + this.getY());
			
							// Finished underline panels are stroked as soon as their text is
							// flushed; that leaves text mode, so the text matrix is set again at
							// the current x.
							if (lastRunStyle.underline) {
								if (panels != null) {
									if (panels.size() > 0) {
										this.drawUnderlinesPaged(writer, panels, y, pagePanels);
			
										if (lastTm != placement) {
											writer.write_Tm(placement, this.getY() + y);
											lastTm = placement;
										}
			
										panels.clear();
									}
								}
							}

							if (runLength > 0) {
								if (this.underlineActive != lastRunStyle.underline) {
									this.underlineActive = lastRunStyle.underline;
								}

								if (lastRunStyle.underline) {
									lastPlacement = placement;
								}
							}
							
							// When the text rise changes, the matrix is repositioned to the
							// current x so the new run starts where layout placed it.
							if (lastRise != lastRunStyle.textRise) {
								if (runLength > 0) {
									lastRise = lastRunStyle.textRise;
									if (lastTm != placement) {
										writer.write_Tm(placement, this.getY() + y);
										lastTm = placement;
									}
								}
							}
							runIndex = run.getStart();
							runLength = run.getLength();
							lastRunStyle = run.getRunStyle();
							if (lastRunStyle.underline && lastRunStyle.textRise != 0) {
								riseStart = placement;
								lastPlacement = placement;
							} else {
								riseStart = placement;
							}
						} else {
							runLength += run.getLength();
						}
						
						// Placement follows the layout's advance. Justified lines also add
						// character and word spacing: a 4-character run with one space, 0.5
						// character spacing and 2 word spacing adds 4 more.
						placement += run.getAdvance();
	
						if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
							placement += run.getLength() * line.getCharacterSpacing() +
								run.getSpaceCount() * line.getWordSpacing();
						}
						lastRun = run;
					}
				}

				// An underline still open at the end of the line closes at the line's end x.
				if (inUnderline) {
					panel.endX = placement;
					panels.add(panel);
					inUnderline = false;
				}

				if (lastRunStyle.underline) {
					if (runLength > 0) {
						if (lastTm != lastPlacement) {
							writer.write_Tm(lastPlacement, this.getY() + y);
							lastTm = lastPlacement;
						}
					}
				}

				// Flushes the text accumulated at the end of the line, which no later run boundary
				// triggers.
				this.drawRunTagged(writer,
                        lastRunStyle,
                        runIndex,
                        runLength,
                        line.getWordSpacing(),
                       span, 
                       spanAttributeClasses,
                       spanAttributeTypes,
                       element,
                       m,
                       y + this.getY());

				if (runLength > 0) {
					if (this.underlineActive != lastRunStyle.underline) {
						this.underlineActive = lastRunStyle.underline;
					}
					if (lastRise != lastRunStyle.textRise) {
						lastRise = lastRunStyle.textRise;
					}
				}
				
				// Underlines running into an underlined next line are kept and drawn with that line.
				if ((m + 1) < this.lines.size() && panels != null) {
					// pagePanels is never cleared, so carried panels are stroked again by each
					// later drawUnderlinesPaged call in this area.
					if (this.startsUnderlined(this.lines.getLine(m + 1))) {
						if (pagePanels == null) {
							pagePanels = new ArrayList();
						}
						for (Object carried : panels) {
							pagePanels.add(carried);
						}
					}
				} else if (panels != null && panels.size() > 0) {
					this.drawUnderlinesPaged(writer, panels, y, pagePanels);
				}
			}

			// A paragraph end closes the open paragraph or span tag, recording its last bounding
			// box. If more shown lines follow, a fresh paragraph span is prepared for them.
			if (line.getEndParagraph() || line.getHardReturn()) {
				if (!this.inArtifact) {
					if (this.inStructure) {
						this.drawPending(m, lastRunStyle, writer, y + this.getY(), this.tagStartIndex, this.pendingLength);
						Tag.endTag(writer);
						this.inStructure = false;
					}
	
					if ((m+1) < (this.lineCount + this.startLine)) {
						if (this.inTag) {
							this.drawPending(m, lastRunStyle, writer, y + this.getY(), this.tagStartIndex, this.pendingLength);
							Tag.endTag(writer);
							this.inTag = false;
						}
	
						span = new StructureElement((StandardTagType)element.getTagType(), true);
						// The new paragraph's first box starts at the x last written to the text
						// matrix.
						this.xStart = this.lastTm;
						span.setParent(element);
						this.firstInBlock = true;
						this.hasTextRun = false;
						// Looks ahead through the next paragraph only, stopping at its break, to
						// see whether it needs per-run spans.
						for (int x2 = (m+1); x2 < (this.lineCount + this.startLine); x2++) {
							TextLine forwardLine = this.lines.getLine(x2);
							for (Iterator it = forwardLine.getWords().wordIterator(); it.hasNext();) {
								TextWord word = (TextWord) it.next();
								if (0 != word.getRuns().getRun(0).getRunStyle().textRise || word.getRuns().getRun(0).getRunStyle().underline) {
									this.hasTextRun = true;
									break;
								}
							}
	
							if (forwardLine.getHardReturn() || forwardLine.getEndParagraph()) {
								break;
							}
						}
	
						// A plain next paragraph clears the tracked underline and rise, so
						// beginSpan's state comparison does not open spurious run spans.
						if (!this.hasTextRun) {
							if (lastRunStyle.underline || lastRunStyle.textRise > 0) {
								this.underlineActive = false;
								this.lastRise = 0;
							}
							this.firstInBlock = false;
						}
					}
				}
			}
		}
		
		// Closes whatever tag is still open after the last line; the final span's box is recorded
		// with a line past the shown range so it counts as a new line.
		writer.setCharacterSpacing(0); 
		if (inTag || this.inStructure) {
			if (!this.inArtifact) {
				if (spanElement != null) {
					this.drawPending((this.lineCount) + startLine, lastRunStyle, writer, y + this.getY(), this.tagStartIndex, this.pendingLength);
				}
				Tag.endTag(writer);
			}
		}
		if (this.inArtifact) { Tag.endTag(writer); }
		writer.setTextRise(0);
	}
	
	/**
	 * Sets fill color, font, size and text rise before an untagged run is written.
	 */
	private void applyTextState(PageWriter writer, FormattedTextAreaStyle style) {
		if (!this.fontApplied) {
			this.fontApplied = true;
		}

		writer.setFillColor(style.font.color);

		writer.setFont(style.getFont(), style.font.size);
		writer.setTextRise(style.textRise);
	}
	
	private void drawRun(final PageWriter writer, 
							 final FormattedTextAreaStyle style, 
							 final int start,
							 final int length,
							 final float width) {
		
		// Zero-length flushes, such as the first one at a line's start, write nothing. A non-zero
		// word spacing selects TJ so spaces can be widened; otherwise the text goes out as a
		// single Tj.
		if (length > 0) {
			this.applyTextState(writer, style);
			if (width != 0) {
				writer.write_TJ(chars, start, length, width, false);
			} else {
				writer.write_Tj_(chars, start, length, false);
			}
		}
	}
	
	private void drawRunTagged(final PageWriter writer, 
			 final FormattedTextAreaStyle style, 
			 final int start,
			 final int length,
			 final float width,
			 final StructureElement paraTag,
			 final AttributeClassList paraAttributeClasses,
			 final AttributeTypeList paraAttributeTypes,
			 final StructureElement outerTag,
			 final int line,
			 final float y) {
	
		if (length > 0) {
			this.beginSpan(writer,
					style, 
					paraTag, 
					paraAttributeClasses, 
					paraAttributeTypes, 
					outerTag, 
					line, 
					y, 
					start, 
					length);
	
			if (width != 0) {
				writer.writeTaggedTJ(this.chars, start, length, width, false);
			} else {
				writer.writeTaggedTj(this.chars, start, length, false);
			}
			
			// Accumulates the characters written so drawPending can measure the span's width from
			// tagStartIndex.
			this.pendingLength+=length;
		}
	}

	/**
	 * Opens a new span only when the underline or rise state differs from the open span's, or when
	 * firstInBlock forces one; otherwise it just sets the run's color, font and rise.
	 */
	private void beginSpan(PageWriter writer, 
						 FormattedTextAreaStyle lastRunStyle, 
						 StructureElement paraTag,
						 AttributeClassList paraAttributeClasses,
						 AttributeTypeList paraAttributeTypes,
						 StructureElement outerTag,
						 int line,
						 float y,
						 int start,
						 int length) {
		
		if (!this.fontApplied) {
			this.fontApplied = true;
		}
		
		if ((this.underlineActive == lastRunStyle.underline) && !this.firstInBlock && this.lastRise == lastRunStyle.textRise) {
			writer.setFillColor(lastRunStyle.font.color);
			writer.setFont(lastRunStyle.getFont(), lastRunStyle.font.size);
			writer.setTextRise(lastRunStyle.textRise);
			return;
		}
		
		if (!this.inArtifact) {
			if (this.inTag) {
				// The copy carries the closing span's underline and rise to drawPending, leaving
				// the run's own style untouched.
				FormattedTextAreaStyle clone = new FormattedTextAreaStyle(lastRunStyle);
				clone.underline = this.underlineActive;
				clone.textRise = this.lastRise;
				this.drawPending(line, clone, writer, y, this.tagStartIndex, this.pendingLength);
				Tag.endTag(writer);
			}

			// Each span gets its own marked-content id, which also suffixes the class names copied
			// onto it.
			this.spanElement = new StructureElement(TagType.getSpan(), true);
			DocumentWriter documentWriter = writer.getDocumentWriter();
			documentWriter.setMarkedContentId(documentWriter.getMarkedContentId() + 1);
			this.applyAttributes(this.spanElement,
								 paraAttributeTypes, 
								 paraAttributeClasses, 
								 documentWriter.getMarkedContentId());
			this.xStart = this.lastTm;
			// Spans nest under the paragraph span when one exists, otherwise directly under the
			// outer element, and inherit its default-attribute setting.
			if (paraTag == null) {
				spanElement.setParent(outerTag);
				spanElement.setIncludeDefaultAttributes(outerTag.getIncludeDefaultAttributes());
			} else {
				spanElement.setParent(paraTag);
				spanElement.setIncludeDefaultAttributes(paraTag.getIncludeDefaultAttributes());
			}

			this.spanElement.beginTag(writer, null);

			this.tagStartIndex = start;
			this.inTag = true;
			this.firstInBlock = false;
		}

		writer.setFillColor(lastRunStyle.font.color);
		writer.setFont(lastRunStyle.getFont(), lastRunStyle.font.size);
		writer.setTextRise(lastRunStyle.textRise);
	}

	private void computeLineStart(final PageWriter writer, 
								  final TextLine line, 
								  float y, 
								  final FloatHolder placement) {

		// x starts at the area's left edge plus the paragraph's left indent; a line that opens a
		// paragraph adds the first-line indent.
		placement.value = super.getX() + line.getStyle().paragraph.leftIndent;
		if (line.getNewParagraph()) {
			placement.value += line.getStyle().paragraph.indent;
		}

		// 2 is centered, 3 is right aligned
		switch (line.getStyle().paragraph.align.getValue()) {
		case 2:
			// Example: a maximum width of 200 and a line width of 150 shift a centered line by 25
			// and a right-aligned one by 50.
			placement.value += (line.getMaximumWidth() - line.getWidth()) / 2;
			break;
		case 3:
			placement.value += (line.getMaximumWidth() - line.getWidth());
			break;
		default:
		}
		
		// Character spacing is set per line, because justified lines spread characters
		// differently; drawing resets it to 0 at the end.
		writer.setCharacterSpacing(line.getCharacterSpacing());

		writer.write_Tm(placement.value, y);
		this.lastTm = placement.value;
	}
	
	/**
	 * Strokes each panel as a solid, butt-capped line between its start and end x, at the area's y
	 * plus the line y plus the panel offset. It then returns to text mode, so the caller must set
	 * the text matrix again.
	 */
	private void drawUnderlines(final PageWriter writer, final ArrayList panels, final float y) {
		writer.setGraphicsMode();

		writer.setLineCap(LineCap.BUTT);
		writer.setLineStyle(LineStyle.getSolid());
		for (int z = 0; z <= (panels.size() - 1); z++) {
			Underline panel = (Underline)panels.get(z);
			writer.setStrokeColor(panel.color);
			writer.setLineWidth(panel.lineWidth);
			writer.write_m_(panel.startX, super.getY() + y + panel.offset);
			writer.write_l_(panel.endX, super.getY() + y + panel.offset);
			writer.write_S();
		}
		
		if (writer.getDocument().getTag() != null) {
			this.inTag = true;
		}
		writer.setTextMode();
	}

	private void drawUnderlinesPaged(final PageWriter writer, final ArrayList panels, final float y, final ArrayList orphanPanels) {
		// Underlines are drawn outside the current marked content and inside an artifact, so they
		// are not part of the tagged text.
		writer.closeMarkedContent();
		writer.setGraphicsMode();
		Artifact.beginArtifact(writer);

		writer.setLineCap(LineCap.BUTT);
		writer.setLineStyle(LineStyle.getSolid());
		for (int z = 0; z <= (panels.size() - 1); z++) {
			Underline panel = (Underline)panels.get(z);
			writer.setStrokeColor(panel.color);
			writer.setLineWidth(panel.lineWidth);
			writer.write_m_(panel.startX, super.getY() + panel.lineY + panel.offset);
			writer.write_l_(panel.endX, super.getY() + panel.lineY + panel.offset);
			writer.write_S();
		}

		// Panels carried from earlier lines use their own lineY, so they land on the line where
		// they were made.
		if (orphanPanels != null) {
			for (int z = 0; z <= (orphanPanels.size() - 1); z++) {
				Underline panel = (Underline)orphanPanels.get(z);
				writer.setStrokeColor(panel.color);
				writer.setLineWidth(panel.lineWidth);
				writer.write_m_(panel.startX, super.getY() + panel.lineY + panel.offset);
				writer.write_l_(panel.endX, super.getY() + panel.lineY + panel.offset);
				writer.write_S();
			}
		}
		
		writer.closeMarkedContent();
		writer.setTextMode();
		
	}

    @Override
    public byte getLicenseFlags() {
        return 67;
    }

    @Override
    protected void setLayoutFlags(long id) {
    }
	
	/**
	 * The span element currently open; drawPending records bounding boxes only while this is
	 * non-null.
	 */
	private StructureElement spanElement = null;
	/**
	 * Forces beginSpan to open a new span even when the run's style matches the tracked state.
	 */
	private boolean firstInBlock = true;
	
	/**
	 * True while the paragraph element's own tag is open, for content with neither paragraph
	 * breaks nor styled runs.
	 */
	private boolean inStructure = false;
	/**
	 * True when the area's tag is not a structure element; content is then written without spans
	 * or bounding boxes.
	 */
	private boolean inArtifact = false;
	/**
	 * Underline state of the open span, compared with each run's style in beginSpan.
	 */
	private boolean underlineActive = false;
	void setContent(final String value) {
		// Derived areas share their lines with the source area, so their content cannot be
		// changed.
		if (this.derived) {
			throw new GeneratorException(MESSAGES[3]);
		}
		
		this.linesValid = false;
		this.chars = value.toCharArray();
	}
	
	@Override
    protected void drawRotated(final PageWriter writer) {
		// A tagged document takes the tagging path; otherwise lines are written as plain runs with
		// the same merging of adjacent runs.
		if (writer.getDocument().getTag() != null) {
			this.drawTagged(writer);
			return;
		}
		
		this.ensureLayout();
		writer.setTextMode();

		FormattedTextAreaStyle lastRunStyle = this.style;
		float x = this.lines.getVAlignOffset(this.vAlign, super.getHeight(), this.startLine, this.lineCount);
		int runIndex;
		int runLength = 0;
		boolean inUnderline = false;
		float y = 0;

		float placement;
		Underline panel = new Underline(this, 0, 0, 0, Grayscale.getBlack());

		// Here m counts from 0 within the shown lines, so the line index is m plus startLine.
		for (int m = 0; m < this.lineCount; ++m) {
			TextLine line = this.lines.getLine(m + this.startLine);
			y = line.getYOffset() - this.yOffset + x;
			
			// The first shown line is always written; a later line whose y passes the area height
			// stops drawing.
			if (m != 0 && y > this.getHeight()) {
				break;
			}

			if (line.getWords().getWordCount() > 0) {
				line.calculatePlacement();
				runIndex = 0;
				runLength = 0;
				FloatHolder start = new FloatHolder(0);
				this.computeLineStart(writer, line, this.getY() + y, start);
				placement = start.value;
				ArrayList panels = null;
				
				for (Iterator it = line.getWords().wordIterator(); it.hasNext();) {
					TextWord word = (TextWord) it.next();
					TextRun lastRun = null;
					for (Iterator k = word.getRuns().runIterator(); k.hasNext();) {
						TextRun run = (TextRun) k.next();
						if (inUnderline != run.getRunStyle().underline) {
							if (run.getRunStyle().underline) {
								if (panels == null) {
									panels = new ArrayList();
								}
								panel = new Underline(this,
				                                          placement, 
				                                          0.1f * run.getRunStyle().font.size, 
				                                          .05f * run.getRunStyle().font.size, 
				                                          run.getRunStyle().font.color);
							} else {
								if (lastRun == null) {
									panel.endX = placement;
								} else {
									panel.endX = (placement - lastRun.getTrailingWidth());
								}
								
								panels.add(panel);
							}
						}

						inUnderline = run.getRunStyle().underline;
						// Same merging as the tagged path: contiguous runs grow runLength, and a
						// gap flushes the accumulated text in the previous style.
						if (runIndex + runLength != run.getStart()) {
							this.drawRun(writer, 
									lastRunStyle, 
									runIndex, 
									runLength, 
									line.getWordSpacing());
							runIndex = run.getStart();
							runLength = run.getLength();
							lastRunStyle = run.getRunStyle();
						} else {
							runLength += run.getLength();
						}
						
						placement += run.getAdvance();
						
						if (line.getStyle().paragraph.align == TextAlign.JUSTIFY) {
							placement += run.getLength() * line.getCharacterSpacing() +
							run.getSpaceCount() * line.getWordSpacing();
						}
						lastRun = run;
					}
				}

				if (inUnderline) {
					panel.endX = placement;
					panels.add(panel);

					inUnderline = false;
				}

				this.drawRun(writer, lastRunStyle, runIndex, runLength, line.getWordSpacing());
				
				// Underlines are stroked after their line's text, once per line.
				if (panels != null) {
					this.drawUnderlines(writer, panels, y);
				}
			}

		}
		writer.setCharacterSpacing(0.0f);
		writer.setTextRise(0);
	}

	/**
	 * Gets the text of the FormattedTextArea.
	 */
	String getCharText() {
		// Derived areas share their buffer with the source area, so they refuse to return it as
		// their own text.
		if (this.derived) {
			throw new GeneratorException(MESSAGES[2]);
		}
		
		return new String(this.chars);
	}

	/**
	 * Gets the FontFamilyList that contains embedded fonts used in this FormattedTextArea
	 */
	public FontFamilyList getFontFaces() {
		return this.fontFaces;
	}

	/**
	 * Gets the height of the FormattedTextArea.
	 */
	@Override
    public float getHeight() {
		return super.getHeight();
	}

	protected int getLineCount() {
		return this.lineCount;
	}

	protected TextLines getLines() {
		return this.lines;
	}

	/**
	 * Gives the last line at which the shown text may be split. By default this is the
	 * second-to-last shown line; when orphan lines are not allowed, it steps back up to two lines
	 * looking for a paragraph end.
	 */
	protected int getMaxSplitPointLine() {
		if (this.lineCount <= 1) {
			return this.startLine;
		}
		
		int line = this.startLine + this.lineCount - 2;

		if (this.lines.getLine(line).getEndParagraph()) {
			return line + this.startLine;
		}
		
		if (!this.lines.getLine(line).getStyle().paragraph.allowOrphanLines) {
			--line;

			if (this.lines.getLine(line).getEndParagraph()) {
				return line + this.startLine;
			}
			
			--line;

			if (this.lines.getLine(line).getEndParagraph()) {
				return line + this.startLine;
			}
			
			return line + 1;
		}

		return line + this.startLine;
	}

	protected int getMinSplitPointLine() {

		if (this.lines.getLine(this.startLine).getStyle().paragraph.allowOrphanLines || this.lines.getLine(this.startLine).getEndParagraph() || this.lineCount <= 1) {
			return this.startLine;
		}
		
		if (this.lineCount == 2 || this.lines.getLine(this.startLine + 1).getEndParagraph()) {
			return this.startLine + 1;
		}

		if (this.lineCount == 3 || this.lines.getLine(this.startLine + 2).getEndParagraph()) {
			return this.startLine + 2;
		}
		
		return this.startLine + 1;
	}

	/**
	 * Retrieves the FormattedTextArea that can be fit in the remaining space in the bounds of the original FormattedTextArea.
	 */
	public FormattedTextArea getOverflowFormattedTextArea() {
		return this.getOverflowFormattedTextArea(super.getX(), 
				super.getY(), 
				this.getHeight());
	}

	/**
	 * Retrieves the FormattedTextArea that can be fit in the remaining space at the specified position in the bounds of the original FormattedTextArea.
	 *
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea. 
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea. 
	 */
	public FormattedTextArea getOverflowFormattedTextArea(final float x,
														  final float y) {
		return this.getOverflowFormattedTextArea(x, y, this.getHeight());
	}
	
	/**
	 * Retrieves the FormattedTextArea that can be fit in the remaining space in the specified rectangular region.
	 *
	 * @param x The x-coordinate of the upper-left corner of the FormattedTextArea. 
	 * @param y The y-coordinate of the upper-left corner of the FormattedTextArea. 
	 * @param height The height of the FormattedTextArea.
	 */
	public FormattedTextArea getOverflowFormattedTextArea(final float x, 
								  						  final float y,
								  						  final float height) {
		// hasOverflowText runs the layout first; null means every line fit. The tag and tag order
		// are copied so the continuation joins the same structure.
		if (this.hasOverflowText()) {
			FormattedTextArea re = new FormattedTextArea(this, x, y, height);
            re.setTag(this.getTag());
            re.setTagOrder(this.getTagOrder());
			
			return re;
		}
		return null;
	}

	/**
	 * Forces the layout so the height reflects the current text, style and width.
	 */
	public float getRequiredHeight() {
		this.ensureLayout();
		return this.requiredHeight;
	}

	/**
	 * Index of the last line that fits between the area top and the given bottom, using the count
	 * without a minimum. Example: y 100, bottom 300, startLine 2 and 8 lines fitting give 9.
	 */
	protected int getSplitPointLine(float bottom) {
		return this.startLine
				+ this.lines.getLineCountNoMin(bottom - this.getY(),
						this.startLine) - 1;
	}

	protected int getStartLineIndex() {
		return this.startLine;
	}

	/**
	 * Gets the FormattedTextAreaStyle of the FormattedTextArea.
	 */
	public FormattedTextAreaStyle getStyle() {
		return this.style;
	}

	/**
	 * Gets the text of the FormattedTextArea.
	 */
	public String getText() {
		if (this.derived) {
			throw new GeneratorException(MESSAGES[1]);
		}
		
		return this.text;
	}

	/**
	 * Gets the VAlign of the text.
	 */
	public VAlign getVAlign() {
		return this.vAlign;
	}

	/**
	 * Gets the width of the FormattedTextArea.
	 */
	@Override
    public float getWidth() {
		return this.width;
	}

	protected float getYOffset() {
		return this.yOffset;
	}

	/**
	 * Reports the styled-run flag as drawTagged left it; before drawing it is false.
	 */
	public boolean hasPendingRun() {
		return this.hasTextRun;
	}
	
	/**
	 * True when lines remain after the shown range, for example 12 lines with startLine 0 and
	 * lineCount 10.
	 */
	public boolean hasOverflowText() {
		this.ensureLayout();
		return (this.startLine + this.lineCount) < this.lines.size();
	}

	/**
	 * Set only by drawTagged, so it is false before tagged drawing.
	 */
	public boolean endsWithHardReturn() {
		return this.hasHardReturn;
	}

	public float getFirstLineOffset() {
		return TextLine.leadingOf(this.lines.getLine(0));
	}

	/**
	 * Sets the height of the FormattedTextArea.
	 *
	 * @param value The height of the FormattedTextArea.
	 */
	@Override
    public void setHeight(final float value) {
		super.setHeight(value);
		// A height change only recounts fitting lines, since wrapping depends on width and style;
		// without a valid layout, ensureLayout will count later.
		if (this.linesValid) {
			this.lineCount = this.lines.getLineCount(this.getHeight(),
					this.startLine);
		}
	}
	
	/**
	 * Sets the FormattedTextAreaStyle of the FormattedTextArea.
	 */
	public void setStyle(final FormattedTextAreaStyle value) {
		if (this.derived) {
			throw new GeneratorException(MESSAGES[0]);
		}
		
		// Drops the layout so the next draw or query wraps the text with the new style.
		this.linesValid = false;
		this.style = value;
	}

	/**
	 * Sets the text of the FormattedTextArea.
	 *
	 * @param value The text of the FormattedTextArea.
	 */
	public void setText(final String value) {
		this.linesValid = false;
		this.text = value;
		this.chars = value.toCharArray();
	}
	
	/**
	 * Sets the text of the FormattedTextArea.
	 *
	 * @param value The text of the FormattedTextArea.
	 */
	@Override
	public void setText(final char[] value) {
		this.linesValid = false;
		this.chars = value;
	}

	/**
	 * Sets the VAlign of the text.
	 *
	 * @param value The VAlign of the text.
	 */
	public void setVAlign(VAlign value) {
		// No relayout is needed; the alignment offset is computed while drawing.
		this.vAlign = value;
	}

    /**
     * Five exception messages, indexed by the operation refused on a derived area: setStyle 0,
     * getText 1, getCharText 2, setContent 3, setWidth 4.
     */
    private static final String[] MESSAGES;
	
	/**
	 * Sets the width of the FormattedTextArea.
	 */
	@Override
    public void setWidth(final float value) {
		if (this.derived) {
			throw new GeneratorException(MESSAGES[4]);
		}
		
		// Width drives wrapping, so the layout is dropped, and chars is rebuilt from text to match
		// the string last given as text.
		this.linesValid = false;
		this.width = value;
        this.chars = this.text.toCharArray();
	}

	static {
		// Fills the five-entry MESSAGES array in two passes, each decoding segments with
		// decodeString under a different key.
		String[] arr = new String[5]; java.util.Arrays.fill(arr, "");
		int i = 0;
		int len = "".length();
		char length = ':';
		int index = -1;
		int next;
		while (true) {
			int start = index + 1;
			String key = decodeString(0x17, toXorChars(""));
			next = i + 1;
			arr[i] = key;
			index = length + start;
			if (index >= len) {
				break;
			}
			length = ""
					.charAt(index);
			i = next;
		}

		len = ""
				.length();
		length = '9';
		index = -1;
		while (true) {
			index++;
			String key = decodeString(0x10, toXorChars(""));
			int following = next + 1;
			arr[next] = key;
			index += length;
			if (index >= len) {
				break;
			}
			length = ""
					.charAt(index);
			next = following;
		}
		MESSAGES = arr;
	}

	/**
	 * Flips a one-character input with 0x70; longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char cs[] = s.toCharArray();
		if (cs.length == 1) {
			cs[0] = (char) (cs[0] ^ 0x70);
		}
		return cs;
	}

	/**
	 * Decodes in place by XORing each char with the key and with one of seven values chosen by
	 * position modulo 7, then interns the result.
	 */
	private static String decodeString(int key, char[] c) {
		for (int i = 0; i < c.length; i++) {
			int sw;
			switch (i % 7) {
			case 0:
				sw = 0x3a;
				break;
			case 1:
				sw = 0x59;
				break;
			case 2:
				sw = 0x55;
				break;
			case 3:
				sw = 0x14;
				break;
			case 4:
				sw = 0x7a;
				break;
			case 5:
				sw = 0x37;
				break;
			default:
				sw = 0x70;
				break;
			}
			c[i] = (char) (sw ^ key ^ c[i]);
		}
		return new String(c).intern();
	}

	/**
	 * Returns the underline flag of the line's first run, or false when the line has no words.
	 */
	private boolean startsUnderlined(TextLine line) {
		for (Iterator it = line.getWords().wordIterator(); it.hasNext();) {
			TextWord word = (TextWord) it.next();
			for (Iterator k = word.getRuns().runIterator(); k.hasNext();) {
				TextRun run = (TextRun) k.next();
				return run.getRunStyle().underline;
			}
		}
		
		return false;
	}

	/**
	 * Copy of style taken at the last layout; because ensureLayout compares it with equals,
	 * changing the style object in place also triggers a relayout.
	 */
	private FormattedTextAreaStyle layoutStyle;

	/**
	 * Rebuilds the lines from the whole buffer whenever the layout is invalid or the style
	 * changed, then resets startLine and yOffset to 0 and recounts the fitting lines and required
	 * height.
	 */
	private void ensureLayout() {
		if (this.linesValid && this.layoutStyle.equals(style)) {
			return;
		}

		// A copy is stored rather than the style itself, so in-place edits to style make the
		// equality check fail.
		layoutStyle = new FormattedTextAreaStyle(style);
		lines = new TextLines(this, this, chars, 0);
		startLine = 0;
		
		yOffset = 0;
		lineCount = lines.getLineCount(getHeight(), 0);
		requiredHeight = lines.getRequiredHeight(0);

		linesValid = true;
	}
}
