/*
 * Base of the numbered and bulleted lists. It holds the formatting values its IListProperties
 * getters return. Measuring, splitting and drawing are delegated to the item list a subclass
 * supplies through getListItems, with the ObjectStack arguments passed through unchanged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.ObjectStack;

/**
 * Base class of the lists: the formatting its items take over and the item list that measures,
 * splits and draws them.
 */
public abstract class List extends TaggablePageElement implements IListProperties
{
	/**
	 * Set at construction. getListFormat returns width, while getListWidth and setAvailableWidth
	 * read and write height.
	 */
	private float width;
	private float height;
	/**
	 * Defaults until a setter changes them: left bullet and text alignment, level 1, black text,
	 * and outline width 1 with no outline color.
	 */
	private Align bulletAlign = Align.LEFT;
	private float bulletAreaWidth;
	private String bulletPrefix = "";
	private float bulletSize;
	private String bulletSuffix = "";
	private Font font;
	private float fontSize;
	private float leading;
	private float leftIndent;
	private int level = 1;
	private float listItemBottomMargin;
	private float listItemTopMargin;
	private float paragraphIndent;
	private float rightIndent;
	private boolean rightToLeft;
	private boolean strikeThrough;
	private TextAlign textAlign = TextAlign.LEFT;
	private Color textColor = Grayscale.getBlack();
	private Color textOutlineColor;
	private float textOutlineWidth = 1.0f;

	/**
	 * A list width wide with items of the given font, size and direction; the leading is the
	 * font's default leading.
	 */
	protected List(float width, float height, Font font, float fontSize, boolean rightToLeft)
	{
		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		this.rightToLeft = rightToLeft;
		// The font must be non-null here. Leading is computed once from it, so it stays as it was
		// until setLeading is called.
		this.leading = font.getDefaultLeading(fontSize);
		// The bullet is drawn in the bullet area at the item's left edge and the text starts
		// leftIndent in, where sub-lists start too: by default the area holds a number of two
		// digits and its suffix, and the text starts right after it.
		this.bulletAreaWidth = 2.0f * fontSize;
		// With fontSize 12, both bulletAreaWidth and leftIndent become 24. They are separate
		// fields afterwards, so setBulletAreaWidth does not move leftIndent.
		this.leftIndent = bulletAreaWidth;
	}

	/**
	 * The items of the list.
	 */
	public abstract ListItemList getListItems();

	/**
	 * The numbering of the items; NONE for bulleted lists.
	 */
	public NumberingStyle getBulletType()
	{
		// Subclasses with numbered items override this; otherwise every list reports NONE.
		return NumberingStyle.NONE;
	}

	/**
	 * The width the items are laid out in.
	 */
	float getListFormat()
	{
		return width;
	}

	/**
	 * The height available to the items.
	 */
	float getListWidth()
	{
		return height;
	}

	void setAvailableWidth(float height)
	{
		this.height = height;
		// The value is stored on the list and handed to the item list's setWidth in the same call,
		// so the two stay in step.
		getListItems().setWidth(height);
	}

	/**
	 * The height the items need from the position saved on stack.
	 */
	float measure(ObjectStack stack)
	{
		// Delegates entirely to the item list, passing the stack through unchanged.
		return getListItems().measureHeight(stack);
	}

	/**
	 * Records in objectStack where the items are split to fit availableHeight.
	 */
	void paginate(ObjectStack newStack, ObjectStack objectStack, float availableHeight)
	{
		// newStack and objectStack reach split in the same order; the list keeps no state of its
		// own about the split.
		getListItems().split(newStack, objectStack, availableHeight);
	}

	/**
	 * Draws the items from the position saved on stack, at most height high; returns the y below
	 * the last item drawn.
	 */
	float draw(PageWriter writer, float x, float y, ObjectStack stack, float height)
	{
		// Uses the x and y passed in rather than a stored position, since List keeps none.
		return getListItems().drawContent(writer, x, y, stack, height);
	}

	public Align getBulletAlign()
	{
		return bulletAlign;
	}

	public void setBulletAlign(Align bulletAlign)
	{
		this.bulletAlign = bulletAlign;
	}

	public float getBulletAreaWidth()
	{
		return bulletAreaWidth;
	}

	public void setBulletAreaWidth(float bulletAreaWidth)
	{
		this.bulletAreaWidth = bulletAreaWidth;
	}

	public String getBulletPrefix()
	{
		return bulletPrefix;
	}

	public void setBulletPrefix(String bulletPrefix)
	{
		this.bulletPrefix = bulletPrefix;
	}

	public float getBulletSize()
	{
		return bulletSize;
	}

	public void setBulletSize(float bulletSize)
	{
		this.bulletSize = bulletSize;
	}

	public String getBulletSuffix()
	{
		return bulletSuffix;
	}

	public void setBulletSuffix(String bulletSuffix)
	{
		this.bulletSuffix = bulletSuffix;
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setFontSize(float fontSize)
	{
		// Like setFont, this leaves the leading, bullet area width and left indent computed in the
		// constructor unchanged.
		this.fontSize = fontSize;
	}

	public float getLeading()
	{
		return leading;
	}

	public void setLeading(float leading)
	{
		this.leading = leading;
	}

	public float getLeftIndent()
	{
		return leftIndent;
	}

	public void setLeftIndent(float leftIndent)
	{
		this.leftIndent = leftIndent;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * Starts at 1; the setter stores any value as given.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

	public float getListItemBottomMargine()
	{
		return listItemBottomMargin;
	}

	/**
	 * The setter is spelled Margin while its getter keeps the Margine spelling that
	 * IListProperties requires.
	 */
	public void setListItemBottomMargin(float listItemBottomMargin)
	{
		this.listItemBottomMargin = listItemBottomMargin;
	}

	public float getListItemTopMargine()
	{
		return listItemTopMargin;
	}

	public void setListItemTopMargin(float listItemTopMargin)
	{
		this.listItemTopMargin = listItemTopMargin;
	}

	public float getParagraphIndent()
	{
		return paragraphIndent;
	}

	public void setParagraphIndent(float paragraphIndent)
	{
		this.paragraphIndent = paragraphIndent;
	}

	public float getRightIndent()
	{
		return rightIndent;
	}

	public void setRightIndent(float rightIndent)
	{
		this.rightIndent = rightIndent;
	}

	public boolean getRightToLeft()
	{
		return rightToLeft;
	}

	public void setRightToLeft(boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	public boolean getStrikeThrough()
	{
		return strikeThrough;
	}

	public void setStrikeThrough(boolean strikeThrough)
	{
		this.strikeThrough = strikeThrough;
	}

	public TextAlign getTextAlign()
	{
		return textAlign;
	}

	public void setTextAlign(TextAlign textAlign)
	{
		this.textAlign = textAlign;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public Color getTextOutlineColor()
	{
		return textOutlineColor;
	}

	/**
	 * Null by default, and that is what getTextOutlineColor returns until it is set.
	 */
	public void setTextOutlineColor(Color textOutlineColor)
	{
		this.textOutlineColor = textOutlineColor;
	}

	public float getTextOutlineWidth()
	{
		return textOutlineWidth;
	}

	public void setTextOutlineWidth(float textOutlineWidth)
	{
		this.textOutlineWidth = textOutlineWidth;
	}
}
