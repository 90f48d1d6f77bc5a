/*
 * A resource whose draw hands the writer to the structure tree root's writeParentTree, so the root
 * decides what is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** The parent tree of a structure tree root, written as an object of its own. */
public class ClassMapReference extends Resource {

	private final StructureTreeRoot root;

	public ClassMapReference(StructureTreeRoot root) {
		this.root = root;
	}

	@Override
	public void draw(DocumentWriter writer) {
		root.writeParentTree(writer);
	}
}
