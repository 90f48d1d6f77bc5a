/*
 * Exposes one outline item of a source document for copying. Title, action, style and colour are
 * read from the item on demand. Children are built once from the item's First entry and use the
 * same document. drawEntries writes the dictionary entries that the outline does not produce
 * itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An outline entry (bookmark) of a source document.
 */
public class PdfOutline
{
	private PdfDocument document;
	private OutlineItem item;
	private PdfOutlineList children;

	PdfOutline(PdfDocument document, OutlineItem item)
	{
		this.document = document;
		this.item = item;
	}

	/** The title of the entry. */
	public String getText()
	{
		// A missing Title gives an empty string, not null.
		return item.getTitle() == null ? "" : item.getTitle().getValue();
	}

	PdfString getTitle()
	{
		return item.getTitle();
	}

	/** The action of the entry (A entry), or null. */
	public Action getAction()
	{
		// Each call wraps the source action in a new ImportedAction.
		return item.getAction() == null ? null : new ImportedAction(item.getAction());
	}

	/** The style of the title, from its style flags (F). */
	public TextStyle getStyle()
	{
		// Only the low two bits of F count: F = 6 gives 6 & 3 = 2, so BOLD.
		switch(item.getFlags() & 3)
		{
		case 1:
			return TextStyle.ITALIC;
		case 2:
			return TextStyle.BOLD;
		case 3:
			return TextStyle.BOLD_ITALIC;
		default:
			return TextStyle.REGULAR;
		}
	}

	/** The colour of the title, or null. */
	public RgbColor getColor()
	{
		PdfArray array = item.getColor();
		// Needs at least three items, and the first three must all be numbers. Extra items are
		// ignored. Any non-number among the three gives null rather than a partial colour.
		if(array == null || array.getItemCount() < 3)
			return null;
		for(int i = 0; i < 3; i++)
		{
			if(!(array.getItem(i) instanceof NumberObject))
				return null;
		}
		return new RgbColor(((NumberObject)array.getItem(0)).getFloat(), ((NumberObject)array.getItem(1)).getFloat(),
			((NumberObject)array.getItem(2)).getFloat());
	}

	PdfArray getColorArray()
	{
		return item.getColor();
	}

	/** The child entries, or null when there are none. */
	public PdfOutlineList getChildOutlines()
	{
		// Built on first use and kept; an item without First stays null on every call.
		if(children == null && item.getFirst() != null)
			children = new PdfOutlineList(document, item.getFirst());
		return children;
	}

	/** Writes the entries of the source that the outline does not write itself (Dest, SE ...). */
	void drawEntries(DocumentWriter writer)
	{
		for(DictEntry entry = item.getDictionary().getFirstEntry(); entry != null; entry = entry.getNext())
		{
			// Keys the outline writes itself are skipped so they are not written twice. Every
			// other entry is written as it stands.
			switch(entry.getKey().getHash())
			{
			case 346508069: // Title
			case 277293402: // Parent
			case 4401526: // Prev
			case 3825204: // Next
			case 111619316: // First
			case 3284212: // Last
			case 62872500: // Count
			case 3: // C
			case 1: // A
			case 6: // F
				break;
			default:
				entry.draw(writer);
			}
		}
	}
}
