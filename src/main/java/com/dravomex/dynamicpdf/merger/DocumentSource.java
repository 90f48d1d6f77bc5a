/*
 * Base of the document sources. open and getContext both forward to openContext, so a subclass
 * only has to implement openContext, and every context opened must be closed by its caller.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Where the bytes of a source document come from.
 */
public abstract class DocumentSource
{
	/** Opens a new context for reading the document. */
	public abstract DocumentContext openContext();

	public DocumentContext open()
	{
		return openContext();
	}

	public DocumentContext getContext()
	{
		return openContext();
	}
}
