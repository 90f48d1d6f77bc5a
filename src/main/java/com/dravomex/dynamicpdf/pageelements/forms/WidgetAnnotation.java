/*
 * Static helpers that the button and combo box fields call while writing. drawFlattened paints an
 * appearance on the page, and writeEntries writes the annotation entries from geometry the caller
 * passes. openCharacteristics starts the MK dictionary, which the caller must finish and close.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * What the form fields of the button and the combo box write alike for their widget: its
 * flattened drawing, its annotation entries and the start of its MK dictionary.
 */
final class WidgetAnnotation
{
	private static final byte[] typeKey = { 'T', 'y', 'p', 'e' };
	private static final byte[] subtypeKey = { 'S', 'u', 'b', 't', 'y', 'p', 'e' };
	private static final byte[] annotName = { 'A', 'n', 'n', 'o', 't' };
	private static final byte[] widgetName = { 'W', 'i', 'd', 'g', 'e', 't' };
	private static final byte[] rectKey = { 'R', 'e', 'c', 't' };
	private static final byte[] characteristicsKey = { 'M', 'K' };
	private static final byte[] borderColorKey = { 'B', 'C' };
	private static final byte[] backgroundColorKey = { 'B', 'G' };

	private WidgetAnnotation()
	{
	}

	/**
	 * Draws the appearance onto the page at the element's place, as for a flattened form.
	 */
	static void drawFlattened(PageWriter pw, FormElement element, Resource appearance)
	{
		// Saving and restoring the graphics state keeps the translation from affecting later page
		// content.
		pw.write_q_();
		// Moves the origin to the element's lower left in PDF space, taken as toPdfY of its top
		// plus its height. For example, y 100 with height 20 uses toPdfY(120).
		pw.write_cm(1.0F, 0.0F, 0.0F, 1.0F, pw.getDimensions().toPdfX(element.getX()),
			pw.getDimensions().toPdfY(element.getY() + element.getHeight()));
		// Rotations are reduced modulo 360, so 450 behaves as 90.
		int rotate = element.getRotate() % 360;
		if (rotate == 90 || rotate == 270)
		{
			// For quarter turns the drawing is shifted by the height minus the width: width 100
			// and height 20 shift it by -80.
			pw.write_cm(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, -(element.getWidth() - element.getHeight()));
		}
		pw.write_Do(appearance);
		pw.write_Q();
	}

	/**
	 * Writes the Type, Subtype, F, P and Rect entries and the border style of the widget.
	 */
	static void writeEntries(DocumentWriter writer, FormElement element, int pageIndex, float x1, float y1,
		float x2, float y2)
	{
		writer.writeName(typeKey);
		writer.writeName(annotName);
		writer.writeName(subtypeKey);
		writer.writeName(widgetName);
		// F is left out when no annotation flags are set.
		if (element.getAnnotationFlags() != FormFieldFlags2.NONE)
		{
			writer.writeName((byte) 'F');
			writer.writeNumber(element.getAnnotationFlags().getValue());
		}
		writer.writeName((byte) 'P');
		writer.writeReferenceShallow(writer.getPageObject(pageIndex));
		writer.writeName(rectKey);
		writer.writeArrayOpen();
		writer.writeNumber(x1);
		writer.writeNumber(y1);
		writer.writeNumber(x2);
		writer.writeNumber(y2);
		writer.writeArrayClose();
		// No border style is written when the element has none.
		if (element.getBorderStyle() != null)
		{
			element.getBorderStyle().draw(writer);
		}
	}

	/**
	 * Opens the MK dictionary with the rotation and the border and background colours of the
	 * element; the caller adds its own entries and closes it.
	 */
	static void openCharacteristics(DocumentWriter writer, FormElement element)
	{
		writer.writeName(characteristicsKey);
		writer.writeDictionaryOpen();
		int rotate = element.getRotate() % 360;
		// R is written only for a positive remainder, so 0 and 360 give no entry.
		if (rotate > 0)
		{
			writer.writeName((byte) 'R');
			writer.writeNumber(rotate);
		}
		if (element.getBorderColor() != null)
		{
			writer.writeName(borderColorKey);
			element.getBorderColor().drawArray(writer);
		}
		if (element.getBackgroundColor() != null)
		{
			writer.writeName(backgroundColorKey);
			element.getBackgroundColor().drawArray(writer);
		}
	}
}
