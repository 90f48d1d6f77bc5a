/*
 * Describes a run of pages by its first page index, numbering style, prefix and starting number,
 * plus optional background and stamp templates. draw writes the section as one key and dictionary
 * pair of the page label number tree, leaving out every entry that equals its default.
 * sectionPageCount stays -1 until setTotalPages gives it a value.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A section of a document: a run of pages with its own page numbering (written as a page label) and templates.
 */
public class Section {

	private static final byte[] startName = { 83, 116 }; // St
	private static final byte[] prefixName = { 80 }; // P

	/**
	 * 0-based index of the section's first page; draw writes it as the number tree key.
	 */
	private int pageIndex;
	private NumberingStyle numberingStyle = NumberingStyle.NUMERIC;
	private String prefix = "";
	private int startingPageNumber = 1;
	private int sectionPageCount = -1;
	private Template template;
	private Template stampTemplate;

	/** A section starting at the first page. */
	public Section() {
		this(0, NumberingStyle.NUMERIC, "", null);
	}

	public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, Template template) {
		this.pageIndex = pageIndex;
		// A null style or prefix falls back to NUMERIC or "", so prefix.length() in draw never
		// meets a null from here.
		this.numberingStyle = numberingStyle == null ? NumberingStyle.NUMERIC : numberingStyle;
		this.prefix = prefix == null ? "" : prefix;
		this.template = template;
	}

	/** A section of a merged document, its pages numbered from startingPageNumber. */
	public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, int startingPageNumber) {
		// Goes through the template constructor with no template, then replaces the default
		// starting number of 1.
		this(pageIndex, numberingStyle, prefix, (Template) null);
		this.startingPageNumber = startingPageNumber;
	}

	/** Index of the section's first page in the document. */
	public int getPageIndex() {
		return pageIndex;
	}

	/** Number of pages in the section, or -1 while the section is open. */
	public int getSectionPageCount() {
		return sectionPageCount;
	}

	public void setTotalPages(int count) {
		this.sectionPageCount = count;
	}

	public NumberingStyle getNumberingStyle() {
		return numberingStyle;
	}

	public void setNumberingStyle(NumberingStyle numberingStyle) {
		this.numberingStyle = numberingStyle;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		// A null prefix becomes "", as it does in the constructor.
		this.prefix = prefix == null ? "" : prefix;
	}

	public int getStartingPageNumber() {
		return startingPageNumber;
	}

	public void setStartingPageNumber(int startingPageNumber) {
		this.startingPageNumber = startingPageNumber;
	}

	/** Template drawn behind the page content of the section's pages. */
	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	/** Template drawn over the page content of the section's pages. */
	public Template getStampTemplate() {
		return stampTemplate;
	}

	public void setStampTemplate(Template stampTemplate) {
		this.stampTemplate = stampTemplate;
	}

	/** Writes the section's entry of the page label number tree: its page index and label dictionary. */
	public void draw(DocumentWriter writer) {
		// The page index key is written right before its dictionary; number tree keys must ascend,
		// so the caller draws sections in page order.
		writer.writeNumber(pageIndex);
		writer.writeDictionaryOpen();
		byte style = styleCode();
		// Styles without a code leave out /S, so those pages get a label made of the prefix alone.
		if (style != 0) {
			writer.writeName((byte) 'S');
			writer.writeName(style);
		}
		// An empty prefix is left out rather than written as an empty string.
		if (prefix.length() > 0) {
			writer.writeName(prefixName);
			writer.writeText(prefix);
		}
		// 1 is the default for /St, so it is written only when it differs; e.g. a start of 5 with
		// style R labels the first page V.
		if (startingPageNumber != 1) {
			writer.writeName(startName);
			writer.writeNumber(startingPageNumber);
		}
		writer.writeDictionaryClose();
	}

	/** The page label style name (D, a, A, r, R), or 0 for none. */
	private byte styleCode() {
		// Any other style value yields 0, which draw reads as no /S entry; e.g.
		// VAR_ROMAN_UPPERCASE gives R.
		switch (numberingStyle.getValue()) {
			case NumberingStyle.VAR_NUMERIC:
				return 'D';
			case NumberingStyle.VAR_ALPHABETIC_LOWERCASE:
				return 'a';
			case NumberingStyle.VAR_ALPHABETIC_UPPERCASE:
				return 'A';
			case NumberingStyle.VAR_ROMAN_LOWERCASE:
				return 'r';
			case NumberingStyle.VAR_ROMAN_UPPERCASE:
				return 'R';
			default:
				return 0;
		}
	}
}
