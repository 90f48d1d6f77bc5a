/*
 * Behaves exactly as FormFont. Being its own class matters because FormFont.equals compares
 * classes, so a FieldFont never equals a FormFont of the same font.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * The form font a list box draws its items with when its OpenType font cannot be used by form
 * fields directly.
 */
public class FieldFont extends FormFont
{
	public FieldFont(OpenTypeFont font, LineBreaker lineBreaker)
	{
		super(font, lineBreaker);
	}
}
