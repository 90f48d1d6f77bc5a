/*
 * Wraps a merged bead dictionary as an ObjectState, so asking the loaded object for its resource
 * returns the bead itself.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

/**
 * An indirect object loaded as an article bead.
 */
class BeadState extends ObjectState
{
	private MergeDictionary bead;

	BeadState(DocumentContext context, MergeDictionary bead)
	{
		this.bead = bead;
	}

	@Override
	public Resource getResource()
	{
		return bead;
	}
}
