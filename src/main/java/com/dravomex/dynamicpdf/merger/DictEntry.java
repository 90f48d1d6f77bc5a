/*
 * Parses one key and value pair of a PDF dictionary from raw bytes. Entries are chained through
 * next into a singly linked list that setNext builds. draw writes the pair only when the included
 * flag and the enabled flags of the key and value all hold. setIncluded, setEnabled, setActive and
 * setHidden all set that same included flag.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An entry of a parsed PDF dictionary: a name key followed by a value.
 */
public class DictEntry extends PdfEntry
{
	private NameObject key;
	private PdfObject value;
	private DictEntry next;
	private boolean included = true;

	DictEntry(PdfParseContext context, byte[] data, int start)
	{
		key = new NameObject(data, start);
		// The value is parsed from the offset where the key's name ends, so the key must be built
		// first.
		value = parseValue(context, data, key.getEnd());
	}

	// a name or an array value is made as the type its readers cast it to
	private static PdfObject parseValue(PdfParseContext context, byte[] data, int start)
	{
		// The first byte picks the branch: "/Fit" goes to PdfNumberingCode, "[0 0 612 792]" goes
		// to DrawableValue, and anything else goes to PdfObject.parse.
		switch(data[start])
		{
		case 47: // '/'
			return new PdfNumberingCode(data, start);
		case 91: // '['
			return new DrawableValue(context, data, start);
		default:
			return PdfObject.parse(context, data, start);
		}
	}

	public NameObject getKey()
	{
		return key;
	}

	@Override
	public NameObject getName()
	{
		return key;
	}

	@Override
	public PdfObject getValue()
	{
		return value;
	}

	public PdfObject getObject()
	{
		return value;
	}

	public PdfObject getEntryValue()
	{
		return value;
	}

	@Override
	public DictEntry getNext()
	{
		return next;
	}

	public DictEntry next()
	{
		return next;
	}

	void setNext(DictEntry next)
	{
		this.next = next;
	}

	public boolean isIncluded()
	{
		return included;
	}

	/** Sets whether the entry is written when its dictionary is drawn. */
	public void setIncluded(boolean included)
	{
		this.included = included;
	}

	public void setEnabled(boolean enabled)
	{
		this.included = enabled;
	}

	public void setActive(boolean active)
	{
		this.included = active;
	}

	/**
	 * Sets whether the entry is written when its dictionary is drawn: PdfChoiceField passes false for the
	 * I entry, which the list box field writes itself after V.
	 */
	public void setHidden(boolean written)
	{
		this.included = written;
	}

	public void draw(DocumentWriter writer)
	{
		// All three flags must hold. An entry whose value is disabled is dropped whole rather than
		// written as a key without a value.
		if(included && key.isEnabled() && value.isEnabled())
		{
			key.draw(writer);
			value.draw(writer);
		}
	}
}
