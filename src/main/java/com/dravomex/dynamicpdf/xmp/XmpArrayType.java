/*
 * Implementations report the array kind through getValue alone.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * The kind of an XMP array (0 ordered, 1 unordered, 2 alternative), as its value gives it.
 */
public interface XmpArrayType
{
	int getValue();
}
