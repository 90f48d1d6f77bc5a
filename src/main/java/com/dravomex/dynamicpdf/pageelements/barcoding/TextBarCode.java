/*
 * Adds the text shown under a linear bar code: whether it appears, and its font, size, color and
 * alignment. The shorter constructors chain to the longest, so by default the text is shown in
 * Helvetica at 8 points. The text color starts black and the alignment centered, and the bar
 * code's value and geometry go to the base class unchanged.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the linear bar codes that can show their value as text below the bars.
 */
public abstract class TextBarCode extends BarCode
{
	private static final float defaultFontSize = 8f;

	private boolean showText;
	private Font font;
	private float fontSize;
	private Color textColor = Grayscale.getBlack();
	private Align textAlign = Align.CENTER; // the bar codes switch on LEFT 0, CENTER 1, RIGHT 2 (Align's values)

	protected TextBarCode(String value, float x, float y, float height, float xDimension)
	{
		this(value, x, y, height, xDimension, true);
	}

	protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText)
	{
		this(value, x, y, height, xDimension, showText, Font.getHelvetica(), defaultFontSize);
	}

	protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText,
		Font font, float fontSize)
	{
		super(value, x, y, height, xDimension);
		this.showText = showText;
		this.font = font;
		this.fontSize = fontSize;
	}

	/**
	 * Begins the marked content of this bar code in a tagged document.
	 */
	void beginTaggedContent(PageWriter writer)
	{
		// Tagged content uses the base element's writeTag with nothing added.
		writeTag(writer);
	}

	public boolean getShowText()
	{
		return showText;
	}

	public Font getFont()
	{
		return font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public Align getTextAlign()
	{
		return textAlign;
	}
}
