/*
 * Adds a link back to the containing list item. It stays null until setParentListItem is called,
 * and an OrderedList on a page inherits it too.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * A list nested in a list item.
 */
public abstract class SubList extends List
{
	private ListItem parentItem;

	protected SubList(float width, float height, Font font, float fontSize, boolean rightToLeft)
	{
		super(width, height, font, fontSize, rightToLeft);
	}

	/**
	 * The list item this list is nested in.
	 */
	ListItem getParentItem()
	{
		return parentItem;
	}

	void setParentListItem(ListItem parentItem)
	{
		this.parentItem = parentItem;
	}
}
