package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangle to be placed on a Page object in a PageElements collection.
 * 
 */
public class Rectangle extends RotatingPageElement implements IArea,
	ICoordinate, Expandable
{

	/**
	 * The default border width.
	 */
	private static final float defaultBorderWidth = 1;

	/**
	 * The default fill color.
	 */
	private static Color defaultFillColor = null;

	/**
	 * The default border color.
	 */
	private static Color defaultBorderColor = Grayscale.getBlack();

	/**
	 * The default border style.
	 */
	private static LineStyle defaultBorderStyle = LineStyle.getSolid ();

	/**
	 * The corner radius.
	 */
	private float cornerRadius = 0;

	/**
	 * The value passed to the base license check.
	 */
	private long uid = 1979032355532309791L;

	/**
	 * The width.
	 */
	private float width;

	/**
	 * The fill color.
	 */
	private Color fillColor;

	/**
	 * The border color.
	 */
	private Color borderColor;

	/**
	 * The border width.
	 */
	private float borderWidth;

	/**
	 * The border style.
	 */
	private LineStyle borderStyle;

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 */
	public Rectangle (float x, float y, float width, float height)
	{

		this (x, y, width, height,
			Rectangle.defaultBorderColor,
			Rectangle.defaultFillColor, Rectangle.defaultBorderWidth,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param border The border width.
	 */
	public Rectangle (float x, float y, float width, float height, float border)
	{

		this (x, y, width, height,
			Rectangle.defaultBorderColor,
			Rectangle.defaultFillColor,
			border,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param border The border width.
	 * @param fillColor The fill Color.
	 */
	public Rectangle (float x, float y, float width, float height, 
		float border, Color fillColor)
	{
		this (x, y, width, height,
			Rectangle.defaultBorderColor,
			fillColor, border,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param border The border width.
	 * @param borderStyle The border style.
	 */
	public Rectangle (float x, float y, float width, float height,
		float border, LineStyle borderStyle)
	{
		this (x, y, width, height,
			Rectangle.defaultBorderColor,
			Rectangle.defaultFillColor,
			border, borderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 */
	public Rectangle (float x, float y, float width, float height, 
		Color borderColor)
	{

		this (x, y, width, height, borderColor,
			Rectangle.defaultFillColor,
			Rectangle.defaultBorderWidth,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 * @param border The border width.
	 */
	public Rectangle (float x, float y, float width, float height, 
		Color borderColor, float border)
	{

		this (x, y, width, height, borderColor,
			Rectangle.defaultFillColor,
			border,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 * @param border The border width.
	 * @param borderStyle The border style.
	 */
	public Rectangle (float x, float y, float width, float height,
		Color borderColor, float border, LineStyle borderStyle)
	{
		this (x, y, width, height, borderColor,
			Rectangle.defaultFillColor,
			border, borderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 * @param fillColor The fill Color.
	 */
	public Rectangle (float x, float y, float width, float height, 
		Color borderColor, Color fillColor)
	{
		this (x, y, width, height, borderColor, fillColor,
			Rectangle.defaultBorderWidth,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 * @param fillColor The fill Color.
	 * @param border The border width.
	 */
	public Rectangle (float x, float y, float width, float height, 
		Color borderColor, Color fillColor, float border)
	{

		this (x, y, width, height, borderColor, fillColor, border,
			Rectangle.defaultBorderStyle);
	}

	/**
	 * Initializes a new instance of the Rectangle class.
	 *
	 * @param x The x coordinate anchor.
	 * @param y The y coordinate anchor.
	 * @param width The size of the element on the horizontal plane.
	 * @param height The size of the element on the vertical plane.
	 * @param borderColor The border Color.
	 * @param fillColor The fill Color.
	 * @param border The border width.
	 * @param borderStyle The border style.
	 */
	public Rectangle (float x, float y, float width, float height, 
		Color borderColor, Color fillColor, float border,
		LineStyle borderStyle) 
	{


		// The base class holds x, y and height; width and the styles live here. Every public
		// constructor ends here, so the border clamp below applies to all of them.
		super (x, y, height);
		this.width = width;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		// A border of zero or less is stored as 0, and drawRotated treats 0 as no border.
		this.borderWidth = border <= 0 ? 0 : border;
		this.borderStyle = borderStyle;

		// The super call runs the base check directly, bypassing the empty override in this class.
		super.checkLicense(uid);

	}

	/**
	 * Initializes a new instance of the Rectangle class from the remainder of another one.
	 *
	 * @param r The rectangle whose style is copied.
	 * @param x The x coordinate anchor.
	 * @param h The height.
	 */
	private Rectangle (Rectangle r, float x, float h)
	{
		// This builds the remainder of a split rectangle. It starts at y 0 of the next area and
		// copies width, colors and border settings from r.
		super (x, 0, h);
		this.width = r.width;
		this.fillColor = r.fillColor;
		this.borderColor = r.borderColor;
		this.borderWidth = r.borderWidth;
		this.borderStyle = r.borderStyle;

		super.checkLicense(uid);

	}

	/**
	 * Gets the license flags.
	 * @return The license flags.
	 */
	@Override
	public byte getLicenseFlags ()
	{
		return 49;
	}

	/**
	 * Adds instance to current area when it does not fit entirely on the
	 * page.
	 * @param avail The available height.
	 * @param area The area to which the element will be added.
	 * @param overflow The empty area .
	 */
	@Override
	public void addToArea (float avail, ContentArea area, ElementList overflow)
	{

		// Each case below returns only when the branch flag is zero.
		int dummy = TaggablePageElement.getBranchFlag();    
		// The rectangle starts at or below the available height, so it moves whole to overflow,
		// shifted up by avail. Example: avail 500 and y 620 leave y 120.
		if (getY() >= avail)
		{
			setY (getY() - avail);
			overflow.add(this);
			if (dummy == 0)
			{
				return;
			}
		}

		// The rectangle fits entirely in this area.
		if (getY() + getHeight() <= avail)
		{
			area.add(this);
			if (dummy == 0)
			{
				return;
			}
		}

		// The rectangle straddles the boundary. This part keeps avail - y of height and a new
		// rectangle carries the rest. Example: y 400, height 300 and avail 500 keep 100 here and
		// put 200 at y 0 in overflow.
		float h = getHeight();
		setHeight(avail - getY());
		area.add(this);
		// getHeight already returns the shortened height, so h - getHeight() is the remainder.
		overflow.add(new Rectangle(this, getX(), h - getHeight()));

	}

	/**
	 * Performs no license check for this element.
	 * @param flag The license flag.
	 */
	@Override
	protected void checkLicense (long flag)
	{
	}

	/**
	 * Does nothing for a rectangle.
	 * @param s The splitter.
	 */
	@Override
	public void visitY (TextLineSplitter s)
	{
	}

	/**
	 * Adjusts the y range for white space.
	 * @param v The offset table.
	 */
	void adjustForOffset (OffsetTable v)
	{
		// The offset at the top edge moves the rectangle, and the difference between the two
		// offsets stretches it over white space inserted inside its span. Example: 10 at the top,
		// 30 at the bottom and height 100 give y + 10 and height 120.
		float yStart = v.getValueAtOrBefore(getY());
		float yEnd = v.getValueAtOrBefore(getY() + getHeight());
		setY (getY() + yStart);
		setHeight(yEnd - yStart + getHeight());
	}

	/**
	 * Draws the instance on the pageWriter.
	 * @param pageWriter The pageWriter associated with the current page.
	 */
	@Override
	protected void drawRotated (PageWriter pageWriter)
	{
		// A setup branch only takes effect when the flag is zero; otherwise the next one runs as well.
		int flag = TaggablePageElement.getBranchFlag();

		boolean writeBorder = false;
		boolean writeFill = true;
		boolean writeRectangle = false;

		pageWriter.setGraphicsMode();

		// Tagging works as in Path: an untagged element gets a Figure structure element, and
		// writeBegin is matched by the writeEnd at the end.
		if (pageWriter.getDocument().getTag() != null)
		{
			if (getTag() == null)
			{
				setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement) getTag()).setOrder(getTagOrder());
			}

			getTag().writeBegin(pageWriter, this);
		}

		setup:
		{
			// Stroke state is set only for a positive border width, and fill state only for a
			// non-null fill color.
			if (borderWidth > 0 && fillColor != null)
			{

				pageWriter.setLineWidth(borderWidth);
				pageWriter.setStrokeColor(borderColor);
				pageWriter.setLineStyle(borderStyle);
				pageWriter.setFillColor(fillColor);

				if (flag == 0)
				{
					writeRectangle = true;
					writeBorder = true;
					break setup;
				}

			}

			if (borderWidth > 0)
			{

				pageWriter.setLineWidth(borderWidth);
				pageWriter.setStrokeColor(borderColor);
				pageWriter.setLineStyle(borderStyle);

				if (flag == 0)
				{
					writeRectangle = true;
					writeBorder = true;
					writeFill = false;
					break setup;
				}

			}

			if (fillColor != null)
			{

				pageWriter.setFillColor(fillColor);

				if (flag == 0)
				{
					writeRectangle = true;
				}

			}
		}

		// A None border style suppresses the stroke after setup, whatever branch ran.
		if (borderStyle == LineStyle.getNone ())
		{
			writeBorder = false;
		}

		if (writeRectangle)
		{
			paint:
			{
				// A radius of zero or less draws a plain re rectangle, which is already closed, so
				// B, f and S need no closing variant.
				if (cornerRadius <= 0)
				{

					pageWriter.write_re(getX(), getY(), width, getHeight());

					if (writeFill)
					{

						if (writeBorder)
						{
							pageWriter.write_B(); 
							if (flag == 0)
							{
								break paint;
							}
						}

						pageWriter.write_f(); 
						if (flag == 0)
						{
							break paint;
						}
					}

					pageWriter.write_S(); 
					if (flag == 0)
					{
						break paint;
					}
				}

				// The outline runs from (x + width - r, y) around all four corners back to (x + r,
				// y); the last edge comes from b, s or the implicit close of f. A radius over half
				// the width or height makes neighbouring arcs overlap.
				pageWriter.write_m_(getX() + width - cornerRadius, getY());

				// 0.447715 is 1 minus the usual 0.552285 Bezier circle constant, so each control
				// point sits that fraction of r from the corner. Example: r 10 puts it 4.48 from
				// the corner, 5.52 from the arc end.
				pageWriter.write_c(getX() + width - cornerRadius * 0.447715F, getY(),
					getX() + width, getY() + cornerRadius * 0.447715F,
					getX() + width, getY() + cornerRadius);

				pageWriter.write_l_(getX() + width, getY() + getHeight() - cornerRadius
				);

				pageWriter.write_c(getX() + width, getY() + getHeight() - cornerRadius * 0.447715F,
					getX() + width - cornerRadius * 0.447715F, getY() + getHeight(),
					getX() + width - cornerRadius, getY() + getHeight());

				pageWriter.write_l_(getX() + cornerRadius, getY() + getHeight());

				pageWriter.write_c(getX() + cornerRadius * 0.447715F,
					getY() + getHeight(),
					getX(), getY() + getHeight() - cornerRadius * 0.447715F,
					getX(), getY() + getHeight() - cornerRadius);

				pageWriter.write_l_(getX(), getY() + cornerRadius);

				pageWriter.write_c(getX(), getY() + cornerRadius * 0.447715F,
					getX() + cornerRadius * 0.447715F, getY(), getX() + cornerRadius, getY()
				);

				// On the closed rounded outline, b fills and strokes, f fills, and s strokes.
				if (writeFill)
				{

					if (writeBorder)
					{
						pageWriter.write_b_(); 
						if (flag == 0)
						{
							break paint;
						}
					}

					pageWriter.write_f(); 
					if (flag != 0)
					{
						pageWriter.write_s_(); 
					}
				}
				else
				{
					pageWriter.write_s_(); 
				}
			}
		}

		if (pageWriter.getDocument().getTag() != null)
		{
			Tag.writeEnd(pageWriter);
		}

	}

	/**
	 * Expands the size of the space below the element.
	 * @param v The offset table.
	 */
	@Override
	public void expand (OffsetTable v)
	{

	}

	/**
	 * Gets the border color.
	 * @return The border color.
	 */
	public Color getBorderColor ()
	{
		return borderColor;
	}

	/**
	 * Gets the style of the border.
	 * @return The border style.
	 */
	public LineStyle getBorderStyle ()
	{
		return borderStyle;
	}

	/**
	 * Gets the border width.
	 * @return The border width.
	 */
	public float getBorderWidth ()
	{
		return borderWidth;
	}

	/**
	 * Gets the corner radius.
	 * @return The corner radius.
	 */
	public float getCornerRadius ()
	{
		return cornerRadius;
	}

	/**
	 * Gets the fill color.
	 * @return The fill color.
	 */
	public Color getFillColor ()
	{
		return fillColor;
	}

	/**
	 * Gets the width of the element.
	 * @return The width.
	 */
	@Override
	public float getWidth ()
	{
		return width;
	}

	/**
	 * Sets the border color.
	 * @param value The value.
	 */
	public void setBorderColor (Color value)
	{
		borderColor = value;
	}

	/**
	 * Sets the style of the border.
	 * @param value The value.
	 */
	public void setBorderStyle (LineStyle value)
	{
		borderStyle = value;
	}

	/**
	 * Sets the border width.
	 * @param value The value.
	 */
	public void setBorderWidth (float value)
	{
		int dummy = TaggablePageElement.getFlowFlag();

		// A width of zero or less turns the border off in drawRotated.
		if (value <= 0)
		{
			value = 0;

			if (dummy != 0)
			{
				return;
			}
		}

		borderWidth = value;
	}

	/**
	 * Sets the corner radius.
	 * @param value The value.
	 */
	public void setCornerRadius (float value)
	{
		// Values of zero or less draw square corners.
		cornerRadius = value;
	}

	/**
	 * Sets the fill color.
	 * @param value The value.
	 */
	public void setFillColor (Color value)
	{
		fillColor = value;
	}

	/**
	 * Sets the width of the element.
	 * @param width The width.
	 */
	@Override
	public void setWidth (float width)
	{
		this.width = width;
	}
}
