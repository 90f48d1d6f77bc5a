/*
 * Parses a true or false keyword from a byte array and writes the value back when enabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The PDF keywords <code>true</code> and <code>false</code>.
 */
public class PdfBoolean extends PdfObject
{
	private int start;
	private int next;
	private boolean value;

	PdfBoolean(byte[] data, int start)
	{
		super(data);
		this.start = start;
		// Only the first byte is checked, so anything not starting with t is false. The keyword
		// length, 4 or 5, plus any trailing white space gives getEnd.
		value = data[start] == 't';
		next = skipTrailingWhiteSpace(start + (value ? 4 : 5));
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
		return ObjectType.BOOLEANOBJECT;
	}

	public boolean getValue()
	{
		return value;
	}

	public boolean booleanValue()
	{
		return value;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if(isEnabled())
			writer.writeBoolean(value);
	}
}
