package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** A named set of attribute objects that structure elements refer to (an entry of the class map). */
public class AttributeClass extends OrderedItem {

	private final String name;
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

	public AttributeClass copy() {
		AttributeClass copy = new AttributeClass(name);
		copy.attributeObjects = attributeObjects.copy();
		return copy;
	}

	/** Writes the class map entry: the class name and its attribute object(s). */
	public void writeObject(DocumentWriter writer) {
		writer.writeName(name);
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
