/*
 * Parses a PDF number at construction, keeping its value as a double and the span of its source
 * text, which draw writes back unchanged. The int accessors all truncate toward zero, so -3.7
 * gives -3.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A PDF numeric object: an integer or a real number such as 12, -3, +.5 or 4.
 */
public class NumberObject extends PdfObject implements PdfInteger
{
	private int start;
	private int end;
	private int next;
	private double number;

	NumberObject(byte[] data, int start)
	{
		super(data);
		this.start = start;
		int index = start;
		boolean negative = false;
		if(index < data.length && (data[index] == '-' || data[index] == '+'))
		{
			negative = data[index] == '-';
			index++;
		}
		double value = 0;
		for(; index < data.length && isNumber(index); index++)
			value = value * 10 + (data[index] - '0');
		// The fraction adds each digit scaled down by ten. For "-3.25" the integer part gives 3,
		// then 0.2 and 0.05 are added, and the sign makes -3.25; "+.5" gives 0.5.
		if(index < data.length && data[index] == '.')
		{
			double scale = 0.1;
			for(index++; index < data.length && isNumber(index); index++)
			{
				value += (data[index] - '0') * scale;
				scale /= 10;
			}
		}
		number = negative ? -value : value;
		// end marks the last digit and is used by draw. getEnd reports next instead, which lies
		// past trailing white space where the following token starts.
		end = index;
		next = skipTrailingWhiteSpace(end);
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
		return ObjectType.NUMBEROBJECT;
	}

	@Override
	public int intValue()
	{
		return (int)number;
	}

	public int getValue()
	{
		return (int)number;
	}

	public int getIntValue()
	{
		return (int)number;
	}

	public int getInt()
	{
		return (int)number;
	}

	public int getNumber()
	{
		return (int)number;
	}

	public float getFloat()
	{
		return (float)number;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if(isEnabled())
			writer.writeNumber(getData(), start, end - start);
	}

	public float floatValue()
	{
		return (float)number;
	}
}
