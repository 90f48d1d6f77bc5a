/*
 * Gives two-dimensional bar codes a position, angle, color and module size, and leaves the
 * symbol's width and height to subclasses. The module size, xDimension, is stored in page units
 * and can be read or set in millimetres or mils through fixed factors. In tagged output the symbol
 * is wrapped in a Figure structure element made on first use.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base class of the two-dimensional bar codes, whose size follows from the encoded symbol.
 */
public abstract class Dim2Barcode extends TaggablePageElement implements ICoordinate
{
	private float x;
	private float y;
	private float angle;
	private float xDimension = 1f;
	private int pixelsPerXDimension = 3;
	private Color color = Grayscale.getBlack();

	protected Dim2Barcode(float x, float y)
	{
		this.x = x;
		this.y = y;
		super.setRequiredLicenseLevel(3);
	}

	@Override
	public byte getLicenseFlags()
	{
		return 0x20;
	}

	/**
	 * Begins the Figure marked content of the symbol in a tagged document.
	 */
	void beginTag(PageWriter writer)
	{
		if (getTag() == null)
		{
			// The element is made once and kept, so later drawing reuses it with its order.
			setTag(new StructureElement(TagType.getFigure(), true));
			((StructureElement) getTag()).setOrder(getTagOrder());
		}
		getTag().beginMarkedContent(writer, this);
	}

	public abstract float getSymbolHeight();

	public abstract float getSymbolWidth();

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getAngle()
	{
		return angle;
	}

	public Color getColor()
	{
		return color;
	}

	public int getPixelsPerXDimension()
	{
		return pixelsPerXDimension;
	}

	public float getXDimension()
	{
		return xDimension;
	}

	public void setXDimension(float xDimension)
	{
		this.xDimension = xDimension;
	}

	public float getXDimensionMilliMeters()
	{
		// An xDimension of 1 reads as about 0.3528 millimetres; setting 1 millimetre stores about
		// 2.835.
		return xDimension * 0.35277778f;
	}

	public void setXDimensionMilliMeters(float millimeters)
	{
		setXDimension(millimeters / 0.35277778f);
	}

	public float getXDimensionMils()
	{
		// An xDimension of 1 reads as about 13.89 mils; setting 1 mil stores 0.072.
		return xDimension * 13.888889f;
	}

	public void setXDimensionMils(float mils)
	{
		setXDimension(mils / 13.888889f);
	}
}
