/*
 * A top-level numbered list that adds a page position to OrderedSubList. draw first tags the list
 * and its items, then has the item list draw them, so every item already carries the list's tag
 * when it is drawn.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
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
		// Defaults to Helvetica at 12 points with NUMERIC numbering.
		this(x, y, width, height, Font.getHelvetica(), 12.0f, NumberingStyle.NUMERIC);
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
		tagItems(this, writer, x, y);
		// Passes no saved stack and the height stored at construction.
		getListItems().drawContent(writer, x, y, null, height);
	}

	/**
	 * In a tagged document a list placed on a page gets an L structure element (unless it has a tag) under the
	 * document's root, and its items take it as their content tag, as nested lists do for their items.
	 */
	static void tagItems(SubList list, PageWriter writer, float x, float y)
	{
		if (writer.getDocument().getTag() == null || list.getListItems().size() == 0)
		{
			return;
		}
		if (list.getTag() == null)
		{
			StructureElement tag = new StructureElement(TagType.getList(), writer.getPage().getStructureFlag());
			// Marked as not user defined, since the list creates this tag itself.
			tag.setUserDefined(false);
			list.setTag(tag);
		}
		// Only a structure element is added to the structure tree, anchored at the first item and
		// x, y; any other tag is just shared with the items.
		if (list.getTag().isStructureElement())
		{
			((StructureElement) list.getTag()).addToStructure(writer, list.getListItems().getItem(0), x, y,
					writer.getDocument().getTagState(), false, true);
		}
		for (int i = 0; i < list.getListItems().size(); i++)
		{
			list.getListItems().getItem(i).setContentTag(list.getTag());
		}
	}
}
