/*
 * Adapts a StructureTreeRoot to ObjectIndexTable by passing index lookups straight to it, and
 * keeps the root for later access.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ObjectIndexTable;
import com.dravomex.dynamicpdf.StructureTreeRoot;

/**
 * The parent tree indexes of the structure tree root that an imported structure tree is merged into.
 */
class RootIndexTable implements ObjectIndexTable
{
	private StructureTreeRoot root;

	RootIndexTable(StructureTreeRoot root)
	{
		this.root = root;
	}

	public int[] findIndexesOf(int referenceNumber)
	{
		return root.findIndexesOf(referenceNumber);
	}

	StructureTreeRoot getRoot()
	{
		return root;
	}
}
