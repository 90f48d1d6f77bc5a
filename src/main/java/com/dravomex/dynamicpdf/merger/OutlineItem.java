/*
 * Reads the outline tree of a source document into linked items. load walks one level along its
 * Next entries in a loop and recurses into each First entry, resolving entries through the
 * document context. One identity set, shared by the whole walk, keeps any dictionary from being
 * read twice, so cycles and shared nodes end a chain instead of looping.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * An item of the outline (bookmarks) of a source document, linked to the
 * next item on its level and to its first child.
 */
class OutlineItem
{
	private PdfDictionary dictionary;
	private OutlineItem next;
	private OutlineItem first;
	private PdfString title;
	private PdfArray color;
	private PdfDictionary action;
	private int flags;

	OutlineItem(PdfDictionary dictionary)
	{
		this.dictionary = dictionary;
	}

	/** Reads this item, the items after it and their children. */
	void load(DocumentContext context)
	{
		// Compares dictionaries by identity, so two equal but separate dictionaries both count as
		// new.
		Set<PdfDictionary> visited = Collections.newSetFromMap(new IdentityHashMap<PdfDictionary, Boolean>());
		visited.add(dictionary);
		load(context, visited);
	}

	private void load(DocumentContext context, Set<PdfDictionary> visited)
	{
		OutlineItem item = this;
		int count = 0;
		// At most 100000 items are read on one level, and the rest of a longer chain is dropped.
		while(item != null && count++ < 100000)
		{
			OutlineItem following = item.readEntries(context, visited);
			// A Next that was already seen ends the level: for A to B and back to A, B gets no
			// next item.
			if(following != null && !visited.add(following.dictionary))
				following = null;
			item.next = following;
			item = following;
		}
	}

	// Reads the entries of this item and returns the next item, not yet loaded.
	private OutlineItem readEntries(DocumentContext context, Set<PdfDictionary> visited)
	{
		OutlineItem following = null;
		for(DictEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
		{
			PdfObject value;
			switch(entry.getKey().getHash())
			{
			case 346508069: // Title
				value = entry.getValue().resolve(context);
				if(value instanceof PdfString)
					title = (PdfString)value;
				break;
			case 3: // C
				value = entry.getValue().resolve(context);
				if(value instanceof PdfArray)
					color = (PdfArray)value;
				break;
			case 6: // F
				value = entry.getValue().resolve(context);
				if(value instanceof NumberObject)
					flags = ((NumberObject)value).intValue();
				break;
			case 1: // A
				value = entry.getValue().resolve(context);
				if(value instanceof PdfDictionary)
					action = (PdfDictionary)value;
				break;
			case 3825204: // Next
				value = entry.getValue().resolve(context);
				// Self-references are dropped here, and other repeats are caught by the visited
				// check in load.
				if(value instanceof PdfDictionary && value != dictionary)
					following = new OutlineItem((PdfDictionary)value);
				break;
			case 111619316: // First
				value = entry.getValue().resolve(context);
				// The child is marked as seen before it loads, so a First that leads back into the
				// tree is ignored entirely.
				if(value instanceof PdfDictionary && value != dictionary && visited.add((PdfDictionary)value))
				{
					first = new OutlineItem((PdfDictionary)value);
					first.load(context, visited);
				}
				break;
			}
		}
		return following;
	}

	OutlineItem getNext()
	{
		return next;
	}

	OutlineItem getFirst()
	{
		return first;
	}

	PdfDictionary getDictionary()
	{
		return dictionary;
	}

	PdfString getTitle()
	{
		return title;
	}

	PdfArray getColor()
	{
		return color;
	}

	/** The style flags (F): 1 italic, 2 bold. */
	int getFlags()
	{
		return flags;
	}

	PdfDictionary getAction()
	{
		return action;
	}
}
