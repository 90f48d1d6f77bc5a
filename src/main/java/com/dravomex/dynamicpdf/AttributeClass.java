/*
 * Holds a class name and an AttributeTypeList. copy() and cloneClass() build new classes of the
 * same name, and writeObject writes the name followed by the attribute objects for the class map.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A named set of attribute objects that structure elements refer to (an entry of the class map). */
public class AttributeClass extends OrderedItem {

	private String name;
	private AttributeTypeList attributeObjects = new AttributeTypeList();

	public AttributeClass(String name) {
		super(0, 0);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return name;
	}

	public AttributeTypeList getAttributeObjects() {
		return attributeObjects;
	}

	public void setAttributeObjects(AttributeTypeList attributeObjects) {
		this.attributeObjects = attributeObjects;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Delegates to setName, so a subclass overriding setName covers both setters.
	 */
	public void setClassName(String name) {
		setName(name);
	}

	/** A copy whose attribute objects also get the given attributes (Attribute to value), if any. */
	public AttributeClass cloneClass(java.util.HashMap attributes) {
		AttributeClass copy = new AttributeClass(name);
		for (int i = 0; i < attributeObjects.size(); i++) {
			// Each object is copied with its own copy() before the extra attributes are merged in
			// with putAll, which overwrites entries that have the same key.
			AttributeObject object = attributeObjects.getAttributeType(i).copy();
			if (attributes != null) {
				object.getAttributes().putAll(attributes);
			}
			copy.attributeObjects.add(object);
		}
		return copy;
	}

	public AttributeClass copy() {
		AttributeClass copy = new AttributeClass(name);
		copy.attributeObjects = attributeObjects.copy();
		return copy;
	}

	/** Writes the class map entry: the class name and its attribute object(s). */
	public void writeObject(DocumentWriter writer) {
		writer.writeName(name);
		// A single object is written bare; any other count, zero included, is written as an array,
		// so a class with no objects writes an empty array.
		if (attributeObjects.size() == 1) {
			attributeObjects.getAttributeType(0).write(writer);
			return;
		}
		writer.writeArrayOpen();
		for (int i = 0; i < attributeObjects.size(); i++) {
			attributeObjects.getAttributeType(i).write(writer);
		}
		writer.writeArrayClose();
	}
}
