package com.dravomex.dynamicpdf;

/** A custom structure type, role mapped to a standard one. */
public class NamedTagType extends TagType {

	private String name;
	private final TagType tagType;

	public NamedTagType(String name, TagType tagType) {
		this.name = name;
		this.tagType = tagType;
	}

	@Override
	public String getName() {
		return name;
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
		return true;
	}
}
