package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A numbered list placed on a page: its items are drawn from (x, y) down, at most height high.
 */
public class OrderedList extends OrderedSubList
{
	private float x;
	private float y;
	private float height;

	public OrderedList(float x, float y, float width, float height)
	{
		this(x, y, width, height, Font.getHelvetica(), 12.0f, NumberingStyle.NUMERIC);
	}

	public OrderedList(float x, float y, float width, float height, Font font, float fontSize)
	{
		this(x, y, width, height, font, fontSize, NumberingStyle.NUMERIC);
	}

	public OrderedList(float x, float y, float width, float height, Font font, float fontSize, NumberingStyle bulletType)
	{
		super(width, height, font, fontSize, bulletType, false);
		this.x = x;
		this.y = y;
		this.height = height;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		getListItems().drawContent(writer, x, y, null, height);
	}
}
