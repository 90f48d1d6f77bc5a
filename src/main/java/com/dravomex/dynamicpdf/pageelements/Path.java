package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Iterator;

/**
 * An outline of a freehand drawing object.
 * 
 */
public class Path extends TaggablePageElement implements ICoordinate
{

	/** 
	 * The default linewidth.
	 */
	private static final float defaultLineWidth = 1;

	/** 
	 * The default closepath.
	 */
	private static final boolean defaultClosePath = false;

	/** 
	 * The default line color.
	 */
	private static Color defaultLineColor = Grayscale.getBlack();
 
	/** 
	 * The default fill color.
	 */
	private static Color defaultFillColor = null;

	/** 
	 * The default line style.
	 */
	private static LineStyle defaultLineStyle = LineStyle.getSolid();


	/**
	 * Subpaths associated with the current Path.
	 */
	private SubPathList subPaths = new SubPathList();

	/** 
	 * The starting x coordinate.
	 */
	private float x = 0;

	/** 
	 * The starting y coordinate.
	 */
	private float y = 0;

	/**
	 * The lineWidth.
	 */
	private float lineWidth = defaultLineWidth;

	/** 
	 * The fill color.
	 */
	private Color fillColor = Path.defaultFillColor;

	/** 
	 * The line color.
	 */
	private Color lineColor = Path.defaultLineColor;

	/** 
	 * The line style.
	 */
	private LineStyle lineStyle = LineStyle.getSolid();

	/** 
	 * The line cap.
	 */
	private LineCap lineCap = LineCap.BUTT;

	/** 
	 * The line join.
	 */
	private LineJoin lineJoin = LineJoin.MITER;

	/** 
	 * The miter limit.
	 */
	private float miterLimit = 10F;

	/** 
	 * The close path.
	 */
	private boolean closePath;
    
	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 */
	public Path(float x, float y) 
	{
		// Every shorter constructor delegates to the full one, so the width clamp there applies to
		// all of them.
		this(x, y, Path.defaultLineColor, Path.defaultFillColor,
			defaultLineWidth, defaultLineStyle, defaultClosePath);
	}	   

	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 * @param color The Color.
	 */
	public Path(float x, float y, Color color) 
	{
		this(x, y, color, Path.defaultFillColor,
			defaultLineWidth, defaultLineStyle, defaultClosePath);
	}	   

	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 * @param color The Color.
	 * @param lineWidth The line width.
	 * @param lineStyle The LineStyle.
	 */
	public Path(float x, float y, Color color, float lineWidth, 
		LineStyle lineStyle) 
	{   
		this(x, y, color, Path.defaultFillColor, 
			lineWidth, lineStyle, defaultClosePath);
	}

	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 * @param color The Color.
	 * @param lineWidth The line width.
	 * @param lineStyle The LineStyle.
	 * @param closePath If true, the path will be closed.
	 */
	public Path(float x, float y, Color color, float lineWidth, 
		LineStyle lineStyle, boolean closePath) 
	{   
		this(x, y, color, Path.defaultFillColor, 
			lineWidth, lineStyle, closePath);
	}

	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 * @param lineColor The line Color.
	 * @param fillColor The fill Color.
	 */
	public Path(float x, float y, Color lineColor, Color fillColor) 
	{
		this(x, y, lineColor, fillColor, 
			defaultLineWidth, defaultLineStyle, defaultClosePath);
	}	   

	/**
	 * Initializes a new instance of the Path class.
	 * @param x The x coordinate of the starting point.
	 * @param y The y coordinate of the starting point.
	 * @param lineColor The line Color.
	 * @param fillColor The fill Color.
	 * @param lineWidth The line width.
	 * @param lineStyle The LineStyle.
	 * @param closePath If true, the path will be closed.
	 */
	public Path(float x, float y, Color lineColor, Color fillColor, 
		float lineWidth, LineStyle lineStyle, boolean closePath) 
	{
		this.x = x;
		this.y = y;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		// A width of zero or less is stored as 0, and draw treats 0 as no stroke.
		this.lineWidth = lineWidth <= 0 ? 0 : lineWidth;
		this.lineStyle = lineStyle;
		this.closePath = closePath;
	}

	/** 
	 * Gets the license flags.
	 * @return The license flags.
	 */
	@Override
	public byte getLicenseFlags()
	{
		return 50;
	}

	/** 
	 * Performs no license check for this element.
	 * @param versionFlag The version flag.
	 */
	@Override
	protected void checkLicense(long versionFlag)
	{
	}

	/**
	 * Computes the rectangular bounds of the path.
	 * @param pageWriter A pageWriter object.
	 * @param x The starting x coordinate.
	 * @param y The starting y coordinate.
	 * @return The left, top, right and bottom bounds.
	 */
	public float[] computeBounds(PageWriter pageWriter, float x, float y)
	{

		// The x and y parameters seed the running minimums. right and top start at the starting
		// point or 0, whichever is larger, so the maximums never fall below 0, even when every
		// point is negative.
		float right = Math.max(0, x), top = Math.max(0, y), bottom = 0;
		int flag = TaggablePageElement.getContinueFlag();
		// Every endpoint and control point is counted, so the box covers the control polygon and
		// can be larger than the curve actually drawn.
		for (Iterator<SubPath> enumerator = getSubPaths().getEnumerator();
			enumerator.hasNext();)
		{
			SubPath tempSubPath = enumerator.next();
			if (tempSubPath instanceof CurveSubPath)
			{

				if (((CurveSubPath)tempSubPath).getX() < x)
				{
					x = ((CurveSubPath)tempSubPath).getX();
				}
				if (((CurveSubPath)tempSubPath).getX() > right)
				{
					right = ((CurveSubPath)tempSubPath).getX();
				}
				if (((CurveSubPath)tempSubPath).getDestinationControlPointX() 
					< x)
				{
					x = ((CurveSubPath)tempSubPath).getDestinationControlPointX();
				}
				if (((CurveSubPath)tempSubPath).getDestinationControlPointX() 
					> right)
				{
					right = ((CurveSubPath)tempSubPath).getDestinationControlPointX();
				}
				if (((CurveSubPath)tempSubPath).getSourceControlPointX() < x)
				{
					x = ((CurveSubPath)tempSubPath).getSourceControlPointX();
				}
				if (((CurveSubPath)tempSubPath).getSourceControlPointX() > right)
				{
					right = ((CurveSubPath)tempSubPath).getSourceControlPointX();
				}
				if (((CurveSubPath)tempSubPath).getY() < y)
				{
					y = ((CurveSubPath)tempSubPath).getY();
				}
				if (((CurveSubPath)tempSubPath).getY() > top)
				{
					top = ((CurveSubPath)tempSubPath).getY();
				}
				if (((CurveSubPath)tempSubPath).getDestinationControlPointY() 
					< y)
				{
					y = ((CurveSubPath)tempSubPath).getDestinationControlPointY();
				}
				if (((CurveSubPath)tempSubPath).getDestinationControlPointY() > top)
				{
					top = ((CurveSubPath)tempSubPath).getDestinationControlPointY();
				}
				if (((CurveSubPath)tempSubPath).getSourceControlPointY() < y)
				{
					y = ((CurveSubPath)tempSubPath).getSourceControlPointY();
				}
				if (((CurveSubPath)tempSubPath).getSourceControlPointY() > top)
				{
					top = ((CurveSubPath)tempSubPath).getSourceControlPointY();
				}
			}
			if (tempSubPath instanceof LineSubPath)
			{

				if (((LineSubPath)tempSubPath).getX() < x)
				{
					x = ((LineSubPath)tempSubPath).getX();
				}
				if (((LineSubPath)tempSubPath).getX() > right)
				{
					right = ((LineSubPath)tempSubPath).getX();
				}
				if (((LineSubPath)tempSubPath).getY() < y)
				{
					y = ((LineSubPath)tempSubPath).getY();
				}
				if (((LineSubPath)tempSubPath).getY() > top)
				{
					top = ((LineSubPath)tempSubPath).getY();
				}
			}
			if (tempSubPath instanceof CurveFromSubPath)
			{

				if (((CurveFromSubPath)tempSubPath).getX() < x)
				{
					x = ((CurveFromSubPath)tempSubPath).getX();
				}
				if (((CurveFromSubPath)tempSubPath).getX() > right)
				{
					right = ((CurveFromSubPath)tempSubPath).getX();
				}
				if (((CurveFromSubPath)tempSubPath).getSourceControlPointX() < x)
				{
					x = ((CurveFromSubPath)tempSubPath).getSourceControlPointX();
				}
				if (((CurveFromSubPath)tempSubPath).getSourceControlPointX() > right)
				{
					right = ((CurveFromSubPath)tempSubPath).getSourceControlPointX();
				}
				if (((CurveFromSubPath)tempSubPath).getY() < y)
				{
					y = ((CurveFromSubPath)tempSubPath).getY();
				}
				if (((CurveFromSubPath)tempSubPath).getY() > top)
				{
					top = ((CurveFromSubPath)tempSubPath).getY();
				}
				if (((CurveFromSubPath)tempSubPath).getSourceControlPointY() < y)
				{
					y = ((CurveFromSubPath)tempSubPath).getSourceControlPointY();
				}
				if (((CurveFromSubPath)tempSubPath).getSourceControlPointY() > top)
				{
					top = ((CurveFromSubPath)tempSubPath).getSourceControlPointY();
				}
			}
			if (tempSubPath instanceof CurveToSubPath)
			{

				if (((CurveToSubPath)tempSubPath).getX() < x)
				{
					x = ((CurveToSubPath)tempSubPath).getX();
				}
				if (((CurveToSubPath)tempSubPath).getX() > right)
				{
					right = ((CurveToSubPath)tempSubPath).getX();
				}
				if (((CurveToSubPath)tempSubPath).getDestinationControlPointX() < x)
				{
					x = ((CurveToSubPath)tempSubPath).getDestinationControlPointX();
				}
				if (((CurveToSubPath)tempSubPath).getDestinationControlPointX()
					> right)
				{
					right = ((CurveToSubPath)tempSubPath).getDestinationControlPointX();
				}
				if (((CurveToSubPath)tempSubPath).getY() < y)
				{
					y = ((CurveToSubPath)tempSubPath).getY();
				}
				if (((CurveToSubPath)tempSubPath).getY() > top)
				{
					top = ((CurveToSubPath)tempSubPath).getY();
				}
				if (((CurveToSubPath)tempSubPath).getDestinationControlPointY()
					< y)
				{
					y = ((CurveToSubPath)tempSubPath).getDestinationControlPointY();
				}
				if (((CurveToSubPath)tempSubPath).getDestinationControlPointY() > top)
				{
					top = ((CurveToSubPath)tempSubPath).getDestinationControlPointY();
				}
			}

			if (flag == 0)
			{
				break;
			}
		}
 
		// Subpath coordinates are relative to the content area, and the left margin moves them
		// into page space. Only the left edge is clamped to 0; right is not.
		x = pageWriter.getPage().getDimensions().getLeftMargin() + x;
		if (x < 0)
		{
			x = 0;
		}
		right = right + pageWriter.getPage().getDimensions().getLeftMargin();
		// y is clamped before the flip, so a point above the content area maps onto the top margin
		// line.
		if (y < 0)
		{
			y = 0;
		}
		// This flips to the bottom-up PDF axis, measured from below the top margin. Example: page
		// height 792, top margin 36 and minimum y 100 give 792 - 36 - 100 = 656.
		bottom = pageWriter.getPage().getDimensions().getHeight() - pageWriter.getPage().getDimensions().getTopMargin() - y;
		// The largest y maps to the lowest PDF coordinate.
		top = pageWriter.getPage().getDimensions().getHeight() - pageWriter.getPage().getDimensions().getTopMargin() - top;

		return new float[] {x, top, right, bottom};
	}	
    
	/**
	 * Draws the path to the page.
	 * @param pageWriter The pageWriter instance associated with the current page.
	 */
	@Override
	public void draw(PageWriter pageWriter)
	{

		// writeFill starts true and is cleared only for stroke-only paths. writePath is set only
		// when a stroke or fill is configured; with neither, no path or paint operator is written.
		boolean writeStroke = false;
		boolean writeFill = true;
		boolean writePath = false;
        
		super.draw(pageWriter);
		// A setup branch only takes effect when the flow flag is set; otherwise the next one runs as well.
		int flag = TaggablePageElement.getContinueFlag();
		pageWriter.setGraphicsMode();

		// In a tagged document, an untagged path gets a Figure structure element whose order comes
		// from getTagOrder.
		if (pageWriter.getDocument().getTag() != null)
		{
			if (getTag() == null)
			{
				setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement)getTag()).setOrder(getTagOrder());
			}

			// draw has no early return, so this writeBegin is always matched by the writeEnd at
			// the end.
			getTag().writeBegin(pageWriter, this);
		}

		setup:
		{
			// Graphics state is set before the path is built, because the paint operator uses
			// whatever state is current when it runs.
			if (lineWidth > 0 && fillColor != null)
			{

				pageWriter.setLineWidth(lineWidth);
				pageWriter.setStrokeColor(lineColor);
				pageWriter.setLineStyle(lineStyle);
				pageWriter.setFillColor(fillColor);

				if (flag != 0)
				{
					writePath = true;
					writeStroke = true;
					break setup;
				}

			}

			if (lineWidth > 0)
			{

				pageWriter.setLineWidth(lineWidth);
				pageWriter.setStrokeColor(lineColor);
				pageWriter.setLineStyle(lineStyle);

				if (flag != 0)
				{
					writePath = true;
					writeStroke = true;
					writeFill = false;
					break setup;
				}

			}

			if (fillColor != null)
			{

				pageWriter.setFillColor(fillColor);

				if (flag != 0)
				{
					writePath = true;
				}

			}
		}

		// A None line style turns the stroke off even when a width is set. It is checked after
		// setup, so it overrides every branch.
		if (lineStyle == LineStyle.getNone())
		{
			writeStroke = false;
		}

		if (writePath)
		{
			// Cap, join and miter limit are written only when something will be painted.
			pageWriter.setLineCap(lineCap);
			pageWriter.setLineJoin(lineJoin);
			pageWriter.setMiterLimit(miterLimit);

			// The moveto to the starting point must come first, because each subpath continues
			// from the current point.
			pageWriter.write_m_(x, y);

			subPaths.draw(pageWriter);

			paint:
			{
				// Closed paths use b (close, fill, stroke), f (fill) or s (close, stroke). Filling
				// closes open subpaths implicitly, so f needs no closing variant.
				if (closePath)
				{
					if (writeFill)
					{
						if (writeStroke)
						{
							pageWriter.write_b_(); 
							if (flag != 0)
							{
								break paint;
							}
						}
						pageWriter.write_f(); 
						if (flag != 0)
						{
							break paint;
						}
					}
					pageWriter.write_s_(); 
					if (flag != 0)
					{
						break paint;
					}
				}

				// Open paths use B (fill and stroke), f (fill) or S (stroke).
				if (writeFill)
				{
					if (writeStroke)
					{
						pageWriter.write_B();  
						if (flag != 0)
						{
							break paint;
						}
					}
					pageWriter.write_f();  
					if (flag == 0)
					{
						pageWriter.write_S();  
					}
				}
				else
				{
					pageWriter.write_S();  
				}
			}
		}

		if (pageWriter.getDocument().getTag() != null)
		{
			Tag.writeEnd(pageWriter);
		}

	}

	/** 
	 * Gets a value indicating whether it will close the path.
	 */
	public boolean getClosePath() 
	{
		return this.closePath;
	}   

	/**
	 * Gets the fill color.
	 */
	public Color getFillColor() 
	{
		return this.fillColor;
	}   

	/**
	 * Gets the type of ending to be used for all open ends of the stroke.
	 */
	public LineCap getLineCap() 
	{
		return this.lineCap;
	}   

	/**
	 * Gets the line color.
	 */
	public Color getLineColor() 
	{
		return this.lineColor;
	}   

	/**
	 * Gets the style to be used at the joins between segments of a polyline.
	 */
	public LineJoin getLineJoin() 
	{
		return this.lineJoin;
	}   

	/**
	 * Gets the style of line to be used.
	 */
	public LineStyle getLineStyle() 
	{
		return this.lineStyle;
	}   

	/**
	 * Gets the width of line.
	 */
	public float getLineWidth() 
	{
		return this.lineWidth;
	}   

	/**
	 * Gets the maximum length of spikes produced by the miter joins.
	 */
	public float getMiterLimit() 
	{
		return this.miterLimit;
	}   

	/**
	 * Gets the collection of SubPath objects associated with the Path object.
	 */
	public SubPathList getSubPaths() 
	{
		return this.subPaths;
	}   

	/**
	 * Gets the x coordinate of the initial point of the subpath.
	 */
	@Override
	public float getX() 
	{
		return this.x;
	}   

	/**
	 * Sets the x coordinate of the initial point of the subpath.
	 */
	@Override
	public void setX(float x)
	{
		this.x = x;
	}

	/**
	 * Gets the y coordinate of the initial point of the subpath.
	 */
	@Override
	public float getY() 
	{
		return this.y;
	}   

	/**
	 * Sets the y coordinate of the initial point of the subpath.
	 */
	@Override
	public void setY(float y)
	{
		this.y = y;
	}


	/**
	 * Sets a value indicating whether to close the path.
	 */
	public void setClosePath(boolean closePath) 
	{
		this.closePath = closePath;
	}   

	/** 
	 * Sets the fill color.
	 */
	public void setFillColor(Color fillColor) 
	{
		this.fillColor = fillColor;
	}   

	/** 
	 * Sets the type of ending to be used for all open ends of the stroke.
	 */
	public void setLineCap(LineCap lineCap) 
	{
		this.lineCap = lineCap;
	}   

	/** 
	 * Sets the line color.
	 */
	public void setLineColor(Color lineColor) 
	{
		this.lineColor = lineColor;
	}   

	/** 
	 * Sets the style to be used at the joins between segments of a polyline.
	 */
	public void setLineJoin(LineJoin lineJoin) 
	{
		this.lineJoin = lineJoin;
	}   

	/** 
	 * Sets the style of line to be used.
	 */
	public void setLineStyle(LineStyle lineStyle) 
	{
		this.lineStyle = lineStyle;
	}   

	/** 
	 * Sets the width of line.
	 */
	public void setLineWidth(float lineWidth) 
	{
		// A width of zero or less turns the stroke off in draw.
		int dummy = TaggablePageElement.getFlowFlag();    
		if (lineWidth <= 0)
		{
			this.lineWidth = 0; 
			if (dummy != 0)
			{
				return;
			}
		}
		this.lineWidth = lineWidth;
	}

	/** 
	 * Sets the maximum length of spikes produced by the miter joins.
	 */
	public void setMiterLimit(float miterLimit) 
	{
		// This is written on every painted path whatever the join, but PDF applies it only to
		// miter joins.
		this.miterLimit = miterLimit;
	}
}
