/*
 * Represents a parsed null keyword by its place in the source bytes, so getEnd tells where the
 * next token starts.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The PDF keyword <code>null</code>.
 */
public class PdfNull extends NullObject
{
	private int start;
	private int next;

	PdfNull(byte[] data, int start)
	{
		super(data);
		this.start = start;
		// Four bytes for the keyword, capped at the data length for truncated input, then any
		// whitespace after it.
		next = skipTrailingWhiteSpace(Math.min(start + 4, data.length));
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return next;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.NULLOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		// A disabled null writes nothing at all.
		if(isEnabled())
			writer.writeNull();
	}
}
