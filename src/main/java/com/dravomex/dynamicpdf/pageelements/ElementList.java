/*
 * Collects page elements moved on to a following area. Its OffsetTable is created once, and
 * getOffsets always returns that same instance.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;

/**
 * The page elements moved to a following area, with the offsets inserted while moving them.
 */
public class ElementList
{
	private final ArrayList<PageElement> elements = new ArrayList<PageElement>();
	private final OffsetTable offsets = new OffsetTable();

	public void add(PageElement element)
	{
		elements.add(element);
	}

	public OffsetTable getOffsets()
	{
		return offsets;
	}
}
