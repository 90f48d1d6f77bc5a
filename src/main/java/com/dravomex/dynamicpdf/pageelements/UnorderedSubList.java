/*
 * Pairs a bullet style with its own item list. The item list is built with this sub list and reads
 * the bullet style back from it when it draws bullets.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * A bulleted list nested in a list item.
 */
public class UnorderedSubList extends SubList
{
	private final UnorderedListItemList items;
	private UnorderedListStyle bulletStyle;

	UnorderedSubList(float width, float height, Font font, float fontSize, UnorderedListStyle bulletStyle, boolean rightToLeft)
	{
		super(width, height, font, fontSize, rightToLeft);
		this.bulletStyle = bulletStyle;
		this.items = new UnorderedListItemList(this);
	}

	@Override
	public ListItemList getListItems()
	{
		return items;
	}

	public UnorderedListStyle getBulletStyle()
	{
		return bulletStyle;
	}
}
