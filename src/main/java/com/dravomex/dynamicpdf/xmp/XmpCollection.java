/*
 * Subclasses supply their item count and write themselves to an XmpWriter; the base holds no
 * state.
 */
package com.dravomex.dynamicpdf.xmp;

/** Base class of XMP collections (arrays, language alternatives, jobs). */
public abstract class XmpCollection {

	protected XmpCollection() {
	}

	/** Number of items in the collection. */
	public abstract int size();

	/** Writes the collection to the XMP packet. */
	public abstract void draw(XmpWriter writer);
}
