/*
 * Subclasses supply the owning settings and write their element through draw. The constructor
 * keeps nothing.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An element written to the output for a stream of a source document.
 */
abstract class MergeElement
{
	MergeElement(MergeSettings owner)
	{
	}

	abstract MergeSettings getOwner();

	public abstract void draw(DocumentWriter writer);
}
