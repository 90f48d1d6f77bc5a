/*
 * Keeps the media box and crop box found for a page and converts them to page dimensions. A box
 * missing any of its four numbers is never stored, and a page with no media box gets a 612 by 792
 * default.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;

/**
 * The boxes of a page: its media box and its crop box, own or inherited
 * from the page tree.
 */
public class PageList2
{
	// Letter size, the default media box
	private static final float DEFAULT_WIDTH = 612f;
	private static final float DEFAULT_HEIGHT = 792f;

	private PageRefWrapper mediaBox;
	private PageRefWrapper cropBox;

	PageList2()
	{
	}

	void add(PageRefWrapper box)
	{
		if(box.isValid())
			mediaBox = box;
	}

	void addSecondary(PageRefWrapper box)
	{
		if(box.isValid())
			cropBox = box;
	}

	PageList2 copy()
	{
		// The copy shares the box objects. Setting a box on it replaces only the copy's reference,
		// so this object is left unchanged.
		PageList2 copy = new PageList2();
		copy.mediaBox = mediaBox;
		copy.cropBox = cropBox;
		return copy;
	}

	PageRefWrapper getCropBox()
	{
		return cropBox == null ? mediaBox : cropBox;
	}

	private static PageDimensions toDimensions(PageRefWrapper box)
	{
		if(box == null)
			return new PageDimensions(new Dimensions(0f, 0f, DEFAULT_WIDTH, DEFAULT_HEIGHT), 0f);
		// Coordinates are taken as they stand, as left, bottom, right and top, with rotation 0.
		return new PageDimensions(new Dimensions(box.getLeft().getFloat(), box.getBottom().getFloat(),
			box.getRight().getFloat(), box.getTop().getFloat()), 0f);
	}

	/** The dimensions of the media box. */
	public PageDimensions getDimensions()
	{
		return toDimensions(mediaBox);
	}

	/** The dimensions of the visible area: the crop box, else the media box. */
	public PageDimensions getCatalog()
	{
		return toDimensions(getCropBox());
	}
}
