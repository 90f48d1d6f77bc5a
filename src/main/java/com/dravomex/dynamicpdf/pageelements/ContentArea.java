/*
 * Holds a page writer, a TableLayout and a position where page elements are placed, collecting the
 * elements added to it in order. x and y can be changed after construction, while the writer and
 * layout stay fixed.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * An area of a page that page elements are laid out and drawn in, starting at x and y.
 */
public class ContentArea
{
	private final PageWriter writer;
	private final TableLayout layout;
	private final ArrayList<PageElement> elements = new ArrayList<PageElement>();
	private float x;
	private float y;

	public ContentArea(PageWriter writer, TableLayout layout, float x, float y)
	{
		this.writer = writer;
		this.layout = layout;
		this.x = x;
		this.y = y;
	}

	/**
	 * Elements are kept in the order they are added, duplicates included.
	 */
	public void add(PageElement element)
	{
		elements.add(element);
	}

	public PageWriter getWriter()
	{
		return writer;
	}

	public TableLayout getLayout()
	{
		return layout;
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public void setY(float y)
	{
		this.y = y;
	}
}
