/*
 * Base of the XMP schemas: each subclass writes its own description through draw, and isPdfA
 * reports false unless a subclass overrides it.
 */
package com.dravomex.dynamicpdf.xmp;

/** Base class of the XMP schemas of a document's metadata. */
public abstract class XmpSchema {

	protected XmpSchema() {
	}

	/** Writes the schema's description to the XMP packet. */
	protected abstract void draw(XmpWriter writer);

	/** Whether the schema is the PDF/A identification schema. */
	public boolean isPdfA() {
		return false;
	}
}
