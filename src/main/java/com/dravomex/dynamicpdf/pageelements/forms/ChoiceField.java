/*
 * Gives list box and combo box elements an owned item list, an optional font, and fixed defaults
 * for the font size and the export flag.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;

/**
 * Base class of the form elements that offer a list of items: list box and combo box.
 */
public abstract class ChoiceField extends FormElement
{
	/**
	 * Returned directly by getItems, so callers add and select items in place.
	 */
	private final ChoiceItemList items = new ChoiceItemList();
	private Font font = null;

	protected ChoiceField(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
	}

	public ChoiceItemList getItems()
	{
		return items;
	}

	/**
	 * The font of the items; null uses the form's default font.
	 */
	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * The font size of the items; 0 sizes the text to fit.
	 */
	public float getFontSize()
	{
		// Always 0 here.
		return 0.0F;
	}

	public boolean isNoExport()
	{
		return false;
	}
}
