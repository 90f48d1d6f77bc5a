/*
 * Draws text with page numbers filled in. draw works out the current page index, the page total
 * and the section the page falls in. It lets PageNumberingFormatter replace the tokens, then lays
 * the result out in the label's rectangle in black, left aligned.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.ReadCursor;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.SectionList;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A label whose text holds page numbering tokens (%%CP%%, %%TP%%, %%SP%%, %%ST%%, %%PR%%) that are
 * replaced on each page by the current page number, the total, the section page number, the
 * section total and the section prefix.
 */
public class PageNumberingLabel extends TaggablePageElement implements IArea
{
	private String text;
	private float x;
	private float y;
	private float width;
	private float height;
	private Font font;
	private float fontSize;

	public PageNumberingLabel(String text, float x, float y, float width, float height, Font font, float fontSize)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
	}

	/**
	 * The section of the document the page at pageIndex belongs to, or null.
	 */
	private static Section sectionOf(SectionList sections, int pageIndex)
	{
		Section found = null;
		// The last section in list order whose first page is at or before pageIndex wins: sections
		// starting at 0 and 5 give the second for page index 7. A null list or no match returns
		// null.
		for (int i = 0; sections != null && i < sections.getCount(); i++)
		{
			Section section = sections.getSection(i);
			if (section.getPageIndex() <= pageIndex)
			{
				found = section;
			}
		}
		return found;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		// The writer numbers pages from 1.
		int pageIndex = writer.getPageNumber() - 1;
		// The total counts every page of the document.
		int pageTotal = writer.getDocument().getPages().size();
		Section section = sectionOf(writer.getDocument().getSections(), pageIndex);
		// Page index 7 in a section starting at 5 is section page 3; without a section it is the
		// document page, 8.
		int sectionPage = section == null ? pageIndex + 1 : pageIndex - section.getPageIndex() + 1;
		// The last section is still open (count -1): it runs to the document's last page.
		int sectionTotal = section == null ? pageTotal
			: section.getSectionPageCount() < 0 ? pageTotal - section.getPageIndex() : section.getSectionPageCount();
		ReadCursor length = new ReadCursor(0);
		char[] formatted = new PageNumberingFormatter(this, text.toCharArray())
			.format(section, length, pageIndex + 1, pageTotal, sectionPage, sectionTotal);
		// Only the first length.value chars of the formatted buffer are drawn.
		char[] shown = new char[length.value];
		System.arraycopy(formatted, 0, shown, 0, length.value);
		// The writer is switched to text mode before the text lines write to it.
		writer.setTextMode();
		font.getTextLines(shown, width, height, fontSize)
			.draw(writer, x, y, TextAlign.LEFT, Grayscale.getBlack(), null, 0.0f, false, false, false);
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}
}
