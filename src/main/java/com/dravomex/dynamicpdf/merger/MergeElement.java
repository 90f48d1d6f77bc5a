package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An element written to the output for a stream of a source document.
 */
abstract class MergeElement
{
	private MergeSettings owner;

	MergeElement(MergeSettings owner)
	{
		this.owner = owner;
	}

	MergeSettings getOwner()
	{
		return owner;
	}

	public abstract void draw(DocumentWriter writer);
}
