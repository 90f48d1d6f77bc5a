/*
 * Base of source objects that are loaded on demand. Subclasses supply loading, the loaded state,
 * the page the object became, and writing. resolve forwards to getObjectState; getEntry, getObject
 * and getDestination forward to getPage; write forwards to writeTo. getResolvedObject wraps a
 * loaded StreamObject and returns null for any other object. getDictionary returns the instance
 * itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An indirect object of a source document, loaded on demand.
 */
public abstract class IndirectObject
{
	public abstract PdfObject loadPdfObject(DocumentContext context);

	public abstract PdfObject getObjectState(DocumentContext context);

	public abstract PdfPage getPage();

	public abstract void writeTo(DocumentWriter writer);

	public PdfObject resolve(DocumentContext context)
	{
		return getObjectState(context);
	}

	/** Returns the loaded object as a stream, or null when it is no stream. */
	public ResolvedObject getResolvedObject(DocumentContext context)
	{
		PdfObject object = getObjectState(context);
		return object instanceof StreamObject ? new ResolvedObject((StreamObject)object) : null;
	}

	/** The page this object was loaded as, or null. */
	public PdfPage getEntry()
	{
		return getPage();
	}

	public PdfPage getObject()
	{
		return getPage();
	}

	/** The page the object leads to, or null when it has not been loaded as a page. */
	public PdfPage getDestination()
	{
		return getPage();
	}

	public IndirectObject getDictionary()
	{
		return this;
	}

	public void write(DocumentWriter writer)
	{
		writeTo(writer);
	}
}
