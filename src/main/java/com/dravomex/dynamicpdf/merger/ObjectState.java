/*
 * Gives every getter a null default that subclasses override for what they hold. writeTo and
 * drawReference build on getObject and getResource, so a subclass that overrides those gets
 * working writes without more code.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * What an indirect object of a source document has been loaded as: a plain
 * object, a page, a stream, a form field, an article bead ...
 */
public abstract class ObjectState
{
	public PdfObject getObject()
	{
		return null;
	}

	public PdfPage getPage()
	{
		return null;
	}

	/** The resource that writes the object to the output document, or null. */
	public Resource getResource()
	{
		return null;
	}

	public PdfObjectEntry getContents()
	{
		return null;
	}

	public MergeSettings getSettings()
	{
		return null;
	}

	/** Writes the object itself (not a reference to it). */
	public void writeTo(DocumentWriter writer)
	{
		if(getObject() == null)
			writer.writeNull();
		else
			getObject().draw(writer);
	}

	/** Writes a reference to the object as an object of the output document. */
	public void drawReference(DocumentWriter writer)
	{
		// Without a resource there is no output object to point at, so null takes the place of the
		// reference.
		if(getResource() == null)
			writer.writeNull();
		else
			writer.writeReference(getResource());
	}
}
