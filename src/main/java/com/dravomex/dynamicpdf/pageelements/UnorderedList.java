/*
 * Places a bulleted list at a fixed point on a page. Drawing runs the base drawing, tags the
 * items, then draws them down from (x, y) and stops once height is used up.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A bulleted list placed on a page: its items are drawn from (x, y) down, at most height high.
 */
public class UnorderedList extends UnorderedSubList
{
	private float x;
	private float y;
	private float height;

	public UnorderedList(float x, float y, float width, float height)
	{
		this(x, y, width, height, Font.getHelvetica(), 12.0f, UnorderedListStyle.DISC);
	}

	public UnorderedList(float x, float y, float width, float height, Font font, float fontSize, UnorderedListStyle bulletStyle)
	{
		super(width, height, font, fontSize, bulletStyle, false);
		this.x = x;
		this.y = y;
		this.height = height;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		OrderedList.tagItems(this, writer, x, y);
		// A null stack starts the drawing at the first item.
		getListItems().drawContent(writer, x, y, null, height);
	}
}
