/*
 * Holds the width and style type written into a widget's border style dictionary, and both can be
 * changed after construction. SOLID is one shared instance, so calling its setters changes it for
 * every field that uses it.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border style of a form field's widget: its width and its style type, one of the PDF
 * border style names S (solid), D (dashed), B (beveled), I (inset) and U (underline).
 */
public class BorderStyle
{
	/** A solid border of width 1. */
	public static final BorderStyle SOLID = new BorderStyle('S', 1);

	private char type;
	private int borderWidth;

	private BorderStyle(char type, int borderWidth)
	{
		this.type = type;
		this.borderWidth = borderWidth;
	}

	public char getType()
	{
		return type;
	}

	public void setType(int type)
	{
		// The int is narrowed to a char, keeping only its low 16 bits.
		this.type = (char) type;
	}

	public int getBorderWidth()
	{
		return borderWidth;
	}

	public void setThinBorder()
	{
		borderWidth = BorderThickness.VAR_THIN;
	}

	public void setMediumBorder()
	{
		borderWidth = BorderThickness.VAR_MEDIUM;
	}

	public void setThickBorder()
	{
		borderWidth = BorderThickness.VAR_THICK;
	}

	/**
	 * Writes the /BS border style dictionary of the widget.
	 */
	public void draw(DocumentWriter writer)
	{
		writer.writeName(new byte[] { 66, 83 });
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'W');
		writer.writeNumber(borderWidth);
		writer.writeName((byte) 'S');
		// The type is written as a one-byte name, so a char above 255 loses its high bits.
		writer.writeName((byte) type);
		writer.writeDictionaryClose();
	}
}
