/*
 * Subclasses pass the bytes they were parsed from on to PdfObject.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Base of the PDF null object.
 */
public abstract class NullObject extends PdfObject
{
	protected NullObject(byte[] data)
	{
		super(data);
	}
}
