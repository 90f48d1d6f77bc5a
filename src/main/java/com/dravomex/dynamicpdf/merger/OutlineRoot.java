/*
 * Reads an outline root dictionary and loads its first item. getFirst stays null when the
 * dictionary is null, the entry is absent, or its value does not resolve to a dictionary.
 */
package com.dravomex.dynamicpdf.merger;

public class OutlineRoot
{
	private OutlineItem first;
	public OutlineRoot(DocumentContext context, PdfDictionary dictionary)
	{
		int[] guard = PdfObject.getGuardArray();
		this.first = null;
		DictEntry entry = null;
		if (dictionary != null)
			entry = dictionary.getFirstEntry();
		while ( (entry != null))
		{
			// key hash of the entry holding the first item
			if (entry.getKey().getHash() == 111619316)
			{
				PdfObject first = entry.getValue().resolve(context);
				if ( (first == null) || (first.getType() != ObjectType.DICTIONARYOBJECT))
					return;
				this.first = new OutlineItem((PdfDictionary)entry.getValue().resolve(context));
				// The item is loaded against the same context before the scan stops.
				this.first.load(context);
				if (guard != null)
					return;
			}
			entry = entry.getNext();
			if (guard == null)
				break;
		}
	}
	public OutlineItem getFirst()
	{
		return first;
	}
}
