/*
 * A PdfArray subclass parsed exactly like its base; DictEntry builds one for every array value, so
 * those values carry this type.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An array that is the value of a dictionary entry (a bead writes its rectangle as one).
 */
class DrawableValue extends PdfArray
{
	DrawableValue(PdfParseContext context, byte data[], int start)
	{
		super(context, data, start);
	}
}
