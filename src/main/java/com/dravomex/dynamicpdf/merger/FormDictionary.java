/*
 * Wraps a parsed source object as an output Resource. draw writes the start of an indirect object,
 * lets the object write itself, then writes the end. getPdfObject and getRoot both return the same
 * wrapped object.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object of a source form (such as its default resources) written to
 * the output document as an indirect object.
 */
public class FormDictionary extends Resource
{
	private PdfObject object;

	public FormDictionary(PdfObject object)
	{
		this.object = object;
	}

	public PdfObject getPdfObject()
	{
		return object;
	}

	public PdfObject getRoot()
	{
		return object;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		object.draw(writer);
		writer.writeEndObject();
	}
}
