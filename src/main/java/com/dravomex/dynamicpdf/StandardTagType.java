/*
 * Wraps a structure type name given at construction and returns it unchanged from getName, with no
 * checking of its value.
 */
package com.dravomex.dynamicpdf;

/** One of the standard structure types of tagged PDF (or a custom type written as is). */
public class StandardTagType extends TagType {

	private final String name;

	StandardTagType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
