/*
 * Collects a page's text items in the order they are added; getItems returns the list itself, so
 * changes a caller makes to it show here.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * The text items (<code>EncodedStream</code>) found in the content of one page, in order.
 */
class ContentState
{
	private ArrayList items = new ArrayList();

	ArrayList getItems()
	{
		return items;
	}

	void add(EncodedStream item)
	{
		items.add(item);
	}
}
