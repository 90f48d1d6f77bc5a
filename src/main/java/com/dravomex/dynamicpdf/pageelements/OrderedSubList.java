/*
 * A nested numbered list that keeps its own numbering style. It creates its item list in the
 * constructor, after the base List fields are set, passing itself as the owner.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * A numbered list nested in a list item.
 */
public class OrderedSubList extends SubList
{
	private final OrderedListItemList items;
	private NumberingStyle bulletType;

	OrderedSubList(float width, float height, Font font, float fontSize, NumberingStyle bulletType, boolean rightToLeft)
	{
		super(width, height, font, fontSize, rightToLeft);
		this.bulletType = bulletType;
		this.items = new OrderedListItemList(this);
	}

	@Override
	public ListItemList getListItems()
	{
		return items;
	}

	@Override
	public NumberingStyle getBulletType()
	{
		return bulletType;
	}
}
