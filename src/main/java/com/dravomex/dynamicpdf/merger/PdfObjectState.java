/*
 * Wraps a loaded object so it can be written as a separate indirect object. The object is framed
 * by begin-object and end-object markers around its own output.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An indirect object loaded as a plain PDF object. It is written to the
 * output document as an indirect object of its own.
 */
class PdfObjectState extends ObjectState
{
	private PdfObject object;
	private Resource resource;

	PdfObjectState(PdfObject object)
	{
		this.object = object;
	}

	@Override
	public PdfObject getObject()
	{
		return object;
	}

	@Override
	public Resource getResource()
	{
		// Built on the first call and cached, so every call returns the same resource; a null
		// object gives null.
		if(resource == null && object != null)
			resource = new ObjectCopy(object);
		return resource;
	}

	private static class ObjectCopy extends Resource
	{
		private PdfObject object;

		ObjectCopy(PdfObject object)
		{
			this.object = object;
		}

		@Override
		public void draw(DocumentWriter writer)
		{
			writer.writeBeginObject();
			object.draw(writer);
			writer.writeEndObject();
		}
	}
}
