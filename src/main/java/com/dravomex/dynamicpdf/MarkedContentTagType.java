/*
 * The name is fixed at construction, and the package-private constructor means instances are made
 * only inside this package.
 */
package com.dravomex.dynamicpdf;

/** A tag that only marks content (it has no structure element). */
public class MarkedContentTagType extends TagType {

	private final String name;

	MarkedContentTagType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	boolean isMarkedContent() {
		return true;
	}
}
