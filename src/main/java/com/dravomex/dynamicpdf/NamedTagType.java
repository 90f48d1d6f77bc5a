/*
 * Keeps a custom name beside a standard TagType; an empty name makes the object answer as that
 * standard type.
 */
package com.dravomex.dynamicpdf;

/** A custom structure type, role mapped to a standard one; without a name (an emptied one) it is the standard type. */
public class NamedTagType extends TagType {

	private String name;
	private final TagType tagType;

	public NamedTagType(String name, TagType tagType) {
		this.name = name;
		this.tagType = tagType;
	}

	@Override
	public String getName() {
		return isNamed() ? name : tagType.getName();
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The standard type the name is mapped to. */
	public TagType getTagType() {
		return tagType;
	}

	@Override
	public boolean isNamed() {
		// The name must not be null: a null from the constructor or setName throws
		// NullPointerException here and in getName.
		return name.length() > 0;
	}
}
