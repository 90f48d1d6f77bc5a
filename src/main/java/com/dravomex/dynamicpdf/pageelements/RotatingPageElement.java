package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides an abstract base class for rotating elements.
 * 
 */
public abstract class RotatingPageElement extends TaggablePageElement 
	implements ICoordinate
{

	/** 
	 * The default angle.
	 */
	private static final float defaultAngle = 0F;

	/**
	 * The x dimension.
	 */
	private float x;

	/**
	 * The y dimension.
	 */
	private float y;

	/** 
	 * The height.
	 */
	private float height;

	/**
	 * The rotation angle.
	 */
	private float angle;
	    
    /**
     * Initializes a new instance of the RotatingPageElement class.
     * @param x The x coordinate anchor.
     * @param y The y coordinate anchor.
     * @param h The height.
     */
    protected RotatingPageElement(float x, float y, float h)
    {
        this(x, y, h, RotatingPageElement.defaultAngle);
    }
        
    /**
     * Initializes a new instance of the RotatingPageElement class.
     * @param x The x coordinate anchor.
     * @param y The y coordinate anchor.
     * @param h The height.
     * @param a The rotation angle.
     */

    protected RotatingPageElement(float x, float y, float h, float a)
    {
        this.x = x;
        this.y = y;
        this.height = h;
        this.angle = a;
    }        
    
    /**
     * Adds instance to current area when it does not fit entirely on the
     * page.
     * @param avail The available height.
     * @param area The area to which the element will be added.
     * @param overflow The empty area.
     */
    @Override
    public void addToArea(float avail, ContentArea area, ElementList overflow)
    {
		// Each case below returns only when the branch flag is zero.
		int dummy = TaggablePageElement.getBranchFlag();

		// The element starts below the available height, so it is deferred whole, shifted up by
		// avail. Example: avail 500 and y 620 leave y 120. A y equal to avail falls through to the
		// next case.
		if (avail < this.y)
		{
			this.y -= avail;
			overflow.add(this);
			if (dummy == 0)
			{				
				return;
			}
		}

		// The element crosses the boundary. It is not split: it moves whole to y 0 of the next
		// area, and an offset is recorded in the overflow list's table.
		if (avail < y + height)
		{
			overflow.add(this);
			overflow.getOffsets().addSegment(0, height, avail - y);
			y = 0;
			if (dummy == 0)
			{
				return;
			}
		}

		area.add(this);
    }
	
	/**
	 * Adjusts the y range for white space.
	 * @param v The offset table.
	 */
	@Override
	public void visitHandler(OffsetTable v)
	{
		// This moves y by the offset recorded at or before its own top; the height is unchanged.
		this.setY(this.getY()+ v.getValueAtOrBefore(this.getY()));
	}		
	
	/**
	 * Adds the vertical range of the element to the splitter.
	 * @param s The splitter.
	 */
	@Override
	public void visitY (TextLineSplitter s)
	{
		// This registers the occupied range from y to y + height.
		s.add(this.y, this.y + this.height);
	}
    
    /**
     * Draws the instance on the pageWriter.
     * @param pageWriter The pageWriter associated with the current page.
     */
    @Override
    public void draw(PageWriter pageWriter)
    {
		int dummy = TaggablePageElement.getContinueFlag();

        if (pageWriter.getDocument().getTag() != null)
        {
            pageWriter.getDocument().requireLicense(3);
        }

		// A zero angle skips the transform. Otherwise the rotation is about (x, y), and
		// resetDimensions must follow drawRotated so later elements are not rotated.
		if (this.angle != 0)
		{      		
			pageWriter.setDimensionsSimpleRotate(this.getX(), this.getY(), this.angle);
			drawRotated(pageWriter);
			pageWriter.resetDimensions();

			if (dummy != 0)
			{
				return;
			}
		}
		
		drawRotated(pageWriter);
    }
    
    /**
     * Draws the instance on the pageWriter.
     * @param pageWriter The pageWriter associated with the current page.
     */
    protected abstract void drawRotated(PageWriter pageWriter);

	/**
	 * Specifies the rotation angle in degrees.
	 */
	public float getAngle()
	{
		return this.angle;
	}
    
	/**
	 * Specifies the height of the element
	 */	
	public float getHeight()
	{
		return this.height;
	}
	
	/**
	 * The x coordinate of the rotation anchor. 
	 */
	@Override
	public float getX()
	{
		return this.x;
	}
	
	/**
	 * The y coordinate of the rotation anchor. 
	 */
	@Override
	public float getY()
	{
		return this.y;
	}
	
	/**
	 * Specifies the rotation angle in degrees.
	 * @param value The rotation angle in degrees.
	 */
	public void setAngle(float value)
	{
		this.angle = value;
	}
	
	/**
	 * Specifies the height of the element
     * @param height A float value that specifies the element's height.
	 */
	public void setHeight(float height)
	{
		this.height = height;
	}
	
	/**
	 * The x coordinate of the rotation anchor. 
     * @param x A float value that specifies the x coordinate of the rotation
     * anchor.
	 */
	@Override
	public void setX(float x)
	{
		this.x = x;
	}

	/**
	 * The y coordinate.
     * @param y A float value that specifies the y coordinate of the rotation
     * anchor.
	 */
	@Override
	public void setY(float y)
	{
		this.y = y;
	}
}
